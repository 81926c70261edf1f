/*
 * Fills the settings list with FAQ titles fetched from the server and opens a selected entry in
 * MainSettingContentsFragment. getList posts a FaqRefreshRunnable, which calls refreshList and
 * then getFaqList. The response returns through FaqApiListener to onFaqResult, which hands it to
 * populateFaqList. Each item gets a FaqClickListener that calls onFaqClick with its Faq.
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
import com.priralio.smartotp.framework.api.ApiManagerVasKt;
import com.priralio.smartotp.framework.api.Result;
import com.priralio.smartotp.framework.network.protocol.GetFaqList;
import com.priralio.smartotp.framework.vo.setting.Faq;
import com.priralio.smartotp.ui.common.ErrorManager;

import java.util.ArrayList;
import java.util.List;

public class MainSettingFAQFragment extends MainSettingListFragment {
    private static final String TAG = MainSettingFAQFragment.class.getSimpleName();

    private TextView titleView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.home_setting_step1_faq));

        view.findViewById(R.id.authButton).setVisibility(View.GONE);
    }


    public void refreshList() {
        getFaqList();
    }

    /**
     * Posting defers the request until the view's message queue runs it on the main thread; when
     * there is no view yet, nothing is requested.
     */
    @Override
    public void getList() {
            if (getView() != null) {
                getView().post(new FaqRefreshRunnable(this));
            }
    }

    /**
     * Appends one ContentItem per Faq to the adapter's current items, or to a new list when those
     * are null or empty, then notifies the adapter. Each successful result therefore adds to what
     * is already shown. A null response or a null FAQ list returns before the adapter is touched.
     */
    private void populateFaqList(GetFaqList.ResGetFaqList data) {
        MainSettingAdapter adapter = getAdapter();
        ArrayList<MainSettingAdapter.ContentItem> list = adapter.getContentItems();

        if(list == null || list.isEmpty()) {
            list = new ArrayList<>();
        }

        if(data == null) {
            return;
        }

        List<Faq> items = data.getFaqList();

        if(items == null) {
            return;
        }

        for(Faq item : items) {
            MainSettingAdapter.ContentItem contentItem = new MainSettingAdapter.ContentItem();
            contentItem.setTitle(item.getTitle());
            contentItem.setOnClickListener(new FaqClickListener(this, item));
            list.add(contentItem);
        }
        adapter.setContentItems(list);
        adapter.notifyDataSetChanged();
    }

    private void getFaqList() {
        // Dims the screen, then requests the list on this fragment's lifecycle coroutine context.
        setDim(true);
        ApiManagerVasKt.getFaqList(ApiManager.INSTANCE, getLifecycleScopeForJava().getCoroutineContext(), getContext(), new FaqApiListener(this));
    }

    public void onFaqResult(int apiId, Result result) {
        if(ErrorManager.ApiErrorControl(this, result)) {
            GetFaqList.ResGetFaqList data = (GetFaqList.ResGetFaqList) result.getApiResponse();
            populateFaqList(data);
        }
    }

    /**
     * Passes the screen title as the main title, plus the FAQ's title and content. No date is set,
     * so the contents screen hides its date row. titleView is bound in onViewCreated, so this
     * needs the view to exist.
     */
    public void onFaqClick(Faq item, View view) {
        Faq data = item;

        Fragment fragment = new MainSettingContentsFragment();
            Bundle bundle = new Bundle();
            bundle.putString(MainSettingContentsFragment.KEY_MAIN_TITLE, titleView.getText().toString());
            bundle.putString(MainSettingContentsFragment.KEY_CONTENT, data.getContent());
            bundle.putString(MainSettingContentsFragment.KEY_TITLE, data.getTitle());
            fragment.setArguments(bundle);

            if (getBaseActivity() != null) {
                getBaseActivity().addFragment(fragment);
            }
    }
}
