/*
 * Offers two update options, health and insurance. Picking one shows a TermsPopup; its result
 * stores the chosen ScrappingType on the UserInfo singleton and starts AuthActivity for a result
 * under request code 777. A RESULT_OK coming back marks the update completed and shows a message,
 * and leaving the screen after that reports RESULT_OK to the caller; result code -100 closes this
 * screen at once. The isSendFinishEvent extra makes leaving an uncompleted screen call closeScreen
 * instead of finish.
 */
package com.evmevik.healthnotifier.ui.screen.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.constants.ScrappingType;
import com.evmevik.healthnotifier.data.UserInfo;
import com.evmevik.healthnotifier.ui.common.BaseActivity;
import com.evmevik.healthnotifier.ui.popup.BasePopup;
import com.evmevik.healthnotifier.ui.popup.TermsPopup;
import com.evmevik.healthnotifier.ui.view.TitleLayout;

/**
 * The Class InfoUpdateActivity.
 */
public class InfoUpdateActivity extends BaseActivity {

    /** The send finish event. */
    private boolean sendFinishEvent = false;

    /** is success. */
    private boolean completed = false;

    /**
     * Sets the up back button.
     */
    private void setupBackButton() {
        TitleLayout titleLayout = findViewById(R.id.titleLayout);
        titleLayout.setBackButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Completion takes priority: once it is set, the back button returns RESULT_OK
                // with an empty intent, even when sendFinishEvent is true.
                if (completed) {
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                } else if (sendFinishEvent) {
                    // The return skips finish, so closeScreen alone decides how the screen closes.
                    closeScreen();
                    return;
                }

                finish();
            }
        });
    }

    private void setupScrappingButtons() {

        //health.
        View searchHealthLayout = findViewById(R.id.searchHealthLayout);
        ImageView healthImageView = searchHealthLayout.findViewById(R.id.iconImageView);
        healthImageView.setBackgroundResource(R.drawable.ico_med);
        TextView topContentTextView = searchHealthLayout.findViewById(R.id.topContentTextView);
        TextView downContentTextView = searchHealthLayout.findViewById(R.id.downContentTextView);
        topContentTextView.setText(R.string.update_list_search_health_content_top);
        downContentTextView.setText(R.string.update_list_search_health_content_down);
        View healthUpdateButton = searchHealthLayout.findViewById(R.id.itemSelectButton);
        healthUpdateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTermsPopup(ScrappingType.HEALTH_SERVICE);
            }
        });

        //insurance.
        View searchInsuranceLayout = findViewById(R.id.searchInsuranceLayout);
        View insuranceUpdateButton = searchInsuranceLayout.findViewById(R.id.itemSelectButton);
        insuranceUpdateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTermsPopup(ScrappingType.PERSONAL_INSURANCE);
            }
        });
    }

    private void showTermsPopup(final ScrappingType type) {
        TermsPopup termPopup = new TermsPopup(this, type, new BasePopup.PopupListener() {

            @Override
            public void onResult(BasePopup popup, int buttonType, Object data) {
                // This runs for whatever buttonType the popup reports. The type is stored before
                // AuthActivity starts because AuthCertMainFragment reads it from UserInfo to
                // choose insurance or health collection after the keypad result.
                UserInfo.getInstance().setScrappingType(type);

                //update check.
                Intent intent = new Intent(InfoUpdateActivity.this, AuthActivity.class);
                // The same 777 is matched in onActivityResult, so both places must agree.
                startActivityForResult(intent, 777);
            }
        });
        termPopup.setOwnerActivity(this);
        termPopup.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //success!
        if (requestCode == 777 && resultCode == RESULT_OK) {
            // Only this flag changes here; the RESULT_OK for the caller is set later, when the
            // user leaves by back press or the back button.
            completed = true;
            showMessageDialog(getString(R.string.update_info_completed_text));
        } else if (requestCode == 777 && resultCode == -100) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (completed) {
            Intent resultIntent = new Intent();
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if (sendFinishEvent) {
            closeScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_update_main);

        // The flag is read once at creation; without the extra it stays false.
        if (getIntent() != null) {
            sendFinishEvent = getIntent().getBooleanExtra("isSendFinishEvent", false);
        }

        setupBackButton();
        setupScrappingButtons();
    }
}
