/*
 * Lists the app's open-source licenses and opens the selected one in MainSettingContentsFragment.
 * getList fetches the license response through ApiManager and appends one titled ContentItem per
 * license. Each item is wired to an OpenSourceLicenseClickListener that calls onLicenseItemClick.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.priralio.smartotp.R;
import com.priralio.smartotp.framework.api.ApiManager;
import com.priralio.smartotp.framework.api.response.ResOpenSourceLicense;
import com.priralio.smartotp.framework.vo.setting.OpenSourceLicense;

import java.util.ArrayList;

public class MainSettingOpenlicenseFragment extends MainSettingListFragment {
    private TextView titleView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.home_setting_step2_app_info_open_license));
    }

    @Override
    public void getList() {
        // The call returns its result directly, with no listener or coroutine context, so the list
        // is built within getList itself.
        ResOpenSourceLicense resOpenSourceLicense = ApiManager.INSTANCE.getOpenSourceLicense(getContext()).getApiResponse();

        MainSettingAdapter adapter = getAdapter();
        ArrayList<MainSettingAdapter.ContentItem> list = adapter.getContentItems();
        // Items are appended to whatever the adapter already holds; a null or empty list is
        // replaced with a new one.
        if(list == null || list.isEmpty()) {
            list = new ArrayList<>();
        }

        for(OpenSourceLicense t : resOpenSourceLicense.getOpenSourceLicenses()) {
            MainSettingAdapter.ContentItem item = new MainSettingAdapter.ContentItem();
            item.setTitle(t.getTitle());
            item.setOnClickListener(new OpenSourceLicenseClickListener(this, t));
            list.add(item);
        }

        adapter.setContentItems(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Plain newlines in the license text become <br/>, so MainSettingContentsFragment, which
     * renders content as HTML, keeps the line breaks. The main title is read from titleView. No
     * date is passed, so the date row stays hidden.
     */
    public void onLicenseItemClick(OpenSourceLicense data, View view) {
        Fragment fragment = new MainSettingContentsFragment();
            Bundle bundle = new Bundle();
            bundle.putString(MainSettingContentsFragment.KEY_MAIN_TITLE, titleView.getText().toString());
            bundle.putString(MainSettingContentsFragment.KEY_CONTENT, data.getContents().replace("\n", "<br/>"));
            bundle.putString(MainSettingContentsFragment.KEY_TITLE, data.getTitle());


            fragment.setArguments(bundle);

            if (getBaseActivity() != null) {
                getBaseActivity().addFragment(fragment);
            }
    }

}
