/*
 * Hosts a web view for health service pages and answers commands sent from page script through
 * handleScriptCommand. Replies go to window.appInterface.callback with the callback ID the page
 * supplied. The agreePage extra decides whether the view is attached as a basic view and how the
 * back and close actions behave. The requestUrl extra is the first page, and its token query
 * parameter is saved to UserInfo before loading; that token and the uid built from it are later
 * the decryption inputs for the sendUserInfo command. Screens started with request code 777 reload
 * the current page on an OK result, and PIN results rebuild a URL and reload it with a fresh
 * token.
 */
package com.evmevik.healthnotifier.ui.screen.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;

import com.evmevik.healthnotifier.HealthManager;
import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.base.MainBaseWebActivity;
import com.evmevik.healthnotifier.constants.ScrappingType;
import com.evmevik.healthnotifier.data.UserInfo;
import com.evmevik.healthnotifier.secure.HideKey;
import com.evmevik.healthnotifier.ui.popup.BasePopup;
import com.evmevik.healthnotifier.ui.popup.TermsPopup;
import com.evmevik.healthnotifier.ui.screen.auth.AuthActivity;
import com.evmevik.healthnotifier.ui.screen.auth.InfoUpdateActivity;
import com.evmevik.healthnotifier.ui.view.webkit.CustomWebView;
import com.evmevik.healthnotifier.util.AESUtility;
import com.evmevik.healthnotifier.util.Log;
import com.evmevik.healthnotifier.util.SharedPrefsUtility;
import com.evmevik.healthnotifier.util.StringUtility;

import org.json.JSONObject;

public class WebActivity extends MainBaseWebActivity {
    /**
     * Held so that onDestroy can dismiss a popup that is still showing; it is cleared on dismiss
     * and when a result arrives.
     */
    private TermsPopup termsPopup = null;

    private void runCallbackScript(String callbackID, String params) {
        // quote turns the ID into an escaped script string, but params goes in raw, so it must
        // already be valid script such as a JSON object; a null params prints as the literal null.
        // For example, ID cb1 with state Y gives javascript:window.appInterface.callback("cb1",
        // {"state":"Y"});
        String script = String.format("javascript:window.appInterface.callback(%s, %s);", JSONObject.quote(callbackID), params);
        Log.log(logTag, "requestLoadCallbackScript : " + script);
        loadScript(script);
    }

    private void callbackWithState(String callbackID, String state) {
        // quote escapes the state, so a value containing quotes still yields valid JSON; for
        // example, Y becomes {"state":"Y"}.
        String params = String.format("{\"state\":%s}", JSONObject.quote(state));
        runCallbackScript(callbackID, params);
    }

    private void refreshToken(String url) {
        // The token is stored before the new page starts loading.
        saveToken(url);
        loadPageUrl(url);
    }

    private void saveToken(String url) {
        // The query holds the token, so it is left out of the log
        Log.log(logTag, "updateToken url : " + Uri.parse(url).buildUpon().clearQuery().build());
        Uri uri = Uri.parse(url);
        String token = uri.getQueryParameter("token");
        // A URL with no token query parameter, or an empty one, leaves the stored uid and auth
        // token unchanged.
        if (StringUtility.isNotEmpty(token)) {
            String key = HideKey.getSecureKey();
            UserInfo userInfo = UserInfo.getInstance();
            // The uid is the token followed by the secure key. sendUserInfo later uses this uid as
            // the key and the token itself as the IV.
            userInfo.setUid(token + key);
            userInfo.setAuthToken(token);
        }
    }

    private void initEmpty() {
    }

    private void sendUserInfoCallback(String callbackID, String name, String birth) {
        // Both values are quoted, so names or dates containing quotes or backslashes still produce
        // valid JSON.
        String params = String.format("{\"name\":%s ,\"birth\": %s }", JSONObject.quote(name), JSONObject.quote(birth));
        runCallbackScript(callbackID, params);
    }

    private void showTermsPopup(final String type) {
        Log.log("TAG", "showTermsPopup type = " + type);
        // Unknown type codes map to NOT_MATCHED, and then no popup is shown.
        final ScrappingType scrappingType = ScrappingType.fromCode(type);
        if (scrappingType == ScrappingType.NOT_MATCHED) {
            return;
        }

        TermsPopup popup = new TermsPopup(this, scrappingType, new BasePopup.PopupListener() {
            @Override
            public void onResult(BasePopup popup, int selection, Object data) {
                // Confirming records the scrapping type and starts authentication with 777; an OK
                // result from it reloads this page in onActivityResult.
                termsPopup = null;
                UserInfo.getInstance().setScrappingType(scrappingType);
                Intent authActivity = new Intent(WebActivity.this, AuthActivity.class);
                startActivityForResult(authActivity, 777);
            }
        });
        this.termsPopup = popup;
        popup.setOwnerActivity(this);
        // Clearing the reference on dismiss keeps onDestroy from dismissing a popup that is
        // already gone.
        this.termsPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                termsPopup = null;
            }
        });
        this.termsPopup.show();
    }

    private void loadRequestUrl() {
        // A missing intent, or a missing or empty requestUrl, only shows a toast, and no page is
        // loaded.
        if (getIntent() != null) {
            String requestUrl = getIntent().getStringExtra("requestUrl");
            if (StringUtility.isNotEmpty(requestUrl)) {
                showDefaultProgress();
                saveToken(requestUrl);
                loadPageUrl(requestUrl);
            } else {
                showToast("서비스 요청 URL이 없습니다!!");
            }
        } else {
            showToast("서비스 요청 URL이 없습니다!!");
        }
    }

    @Override
    protected void handleScriptCommand(String command, String params) {
        Log.log(logTag, "branchScriptCommand command = " + command);
        Log.log(logTag, "branchScriptCommand param = " + params);

        // Each branch parses params as JSON. A parse error or a missing required key is caught,
        // and the command is dropped, in most branches silently and without a callback.
        if ("userInfo".equals(command)) {
            try {
                JSONObject obj = new JSONObject(params);
                String callbackID = obj.getString("callbackId");
                UserInfo userInfo = UserInfo.getInstance();
                sendUserInfoCallback(callbackID, userInfo.getUserName(), userInfo.getResidentFront());
            } catch (Throwable e) {
            }
        } else if ("openWeb".equals(command)) {
            try {
                JSONObject obj = new JSONObject(params);
                String url = obj.getString("url");

                // Opens another instance of this activity with agreePage set, so that instance
                // attaches the basic web view and simply finishes on back.
                Intent intent = new Intent(WebActivity.this, WebActivity.class);
                intent.putExtra("requestUrl", url);
                intent.putExtra("agreePage", true);
                startActivity(intent);
            } catch (Throwable e) {
            }
        } else if ("medicalInfo".equals(command)) {
            try {
                JSONObject obj = new JSONObject(params);
                String callbackID = obj.getString("callbackId");
                String type = obj.getString("type");

                Log.log(logTag, "isEmptyHealthData : " + UserInfo.getInstance().isInfoEmpty());

                // The stored info for the requested type is returned as raw script, so it must
                // already be valid JSON text.
                if (!UserInfo.getInstance().isInfoEmpty()) {
                    String userResponseData = UserInfo.getInstance().getInfo(type);
                    Log.log(logTag, "callBackID : " + callbackID + "   userResponseData : " + userResponseData);
                    if (StringUtility.isNotEmpty(userResponseData)) {
                        runCallbackScript(callbackID, userResponseData);
                        return;
                    }
                }
                // Reached when no info is stored or the value for this type is empty; the page
                // then gets null, so a parsed request always receives a callback.
                runCallbackScript(callbackID, null);
            } catch (Throwable e) {
            }
        } else if ("scrapAgree".equals(command)) {
            try {
                JSONObject obj = new JSONObject(params);
                String type = obj.getString("type");
                showTermsPopup(type);
            } catch (Throwable e) {
            }
        } else if ("updateHealthInfo".equals(command)) {
            // Uses the same request code as authentication, so an OK result here also reloads the
            // current page.
            Intent intent = new Intent(WebActivity.this, InfoUpdateActivity.class);
            startActivityForResult(intent, 777);
        } else if ("sendUserInfo".equals(command)) {
            try {
                JSONObject obj = new JSONObject(params);

                String name = obj.getString("name");
                String phone = obj.getString("phone");
                String birth = obj.getString("birth");

                UserInfo userInfo = UserInfo.getInstance();
                String key = userInfo.getUid();
                String ivKey = userInfo.getAuthToken();

                // Both values come from saveToken. If no token has been saved, nothing is
                // decrypted and the stored user info is left as it is.
                if (StringUtility.isNotEmpty(ivKey) && StringUtility.isNotEmpty(key)) {
                    String decName = AESUtility.decrypt(key, ivKey, name);
                    String decPhone = AESUtility.decrypt(key, ivKey, phone);
                    String decBirth = AESUtility.decrypt(key, ivKey, birth);
                    // If any of the three fails to decrypt, none of the fields is written.
                    if (decName == null || decPhone == null || decBirth == null) {
                        Log.log(logTag, "[Script][sendUserInfo] 복호화 실패");
                    } else {
                        userInfo.setUserName(decName);
                        userInfo.setPhone(decPhone);
                        userInfo.setResidentFront(decBirth);
                    }
                } else {
                    Log.log(logTag, "[Script][sendUserInfo] 암호화 키를 찾을수가 없네요.");
                }
            } catch (Throwable e) {
                Log.log(logTag, "[Script][sendUserInfo] failed : " + e);
            }
        } else if ("insrAppUrl".equals(command)) {
            try {
                String url = new JSONObject(params).getString("url");
                openBrowser(url);
            } catch (Throwable e) {
            }
        } else if ("callNumber".equals(command)) {
            // 전화하기 명령어
            try {
                JSONObject obj = new JSONObject(params);
                String phoneNumber = obj.getString("msg");
                dialPhone(phoneNumber);
            } catch (Throwable e) {
            }
        } else if ("selectMenuItem".equals(command)) {
            try {
                JSONObject jsonParams = new JSONObject(params);
                // optString yields an empty string when menuid is absent, so that case skips both
                // the preference and the bridge call.
                String menuid = jsonParams.optString("menuid");
                if (StringUtility.isNotEmpty(menuid)) {
                    // Menu 2001 also saves param.state under MAIN_VIEW_STATE, which
                    // getMainViewState reads back. The full original params are then forwarded to
                    // the bridge for every menu ID.
                    if ("2001".equals(menuid)) {
                        JSONObject subParam = jsonParams.optJSONObject("param");
                        if (subParam != null) {
                            SharedPrefsUtility.putPref(this, "MAIN_VIEW_STATE", subParam.optString("state"));
                        }
                    }

                    HealthManager.getInstance().getBridgeInterface().selectMenuItem(params);
                }
            } catch (Throwable e) {
            }
        } else if ("getMainViewState".equals(command)) {
            try {
                JSONObject jsonParams = new JSONObject(params);
                String callbackId = jsonParams.getString("callbackId");
                // Falls back to Y when no state has ever been saved.
                String stateValue = SharedPrefsUtility.getPref(this, "MAIN_VIEW_STATE", "Y");
                callbackWithState(callbackId, stateValue);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void closeWebView() {
        // An agree page closes as an activity; any other page closes the whole screen.
        if (pageReady) {
            closeActivity();
        } else {
            closeScreen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.log(logTag, "#####################################################################");
        Log.log(logTag, " # WEB Activity : OnActivityResult");
        Log.log(logTag, " # requestCode =" + requestCode + " / resultCode=" + resultCode + " / data= " + data);
        Log.log(logTag, "#####################################################################");

        // 인증서 결과값이 정상적이면
        if (777 == requestCode && Activity.RESULT_OK == resultCode) {
            reloadCurrentPage();
        } else
            // 간편인증 리턴
            if (1010 == resultCode) {
                // With result code 1010, only request codes 2002, 3003 and 4000 are handled; any
                // other request code is ignored.
                if (2002 == requestCode ||
                        3003 == requestCode ||
                        4000 == requestCode) {

                    // serviceParams defaults to empty and is appended to serviceUrl as it is, so
                    // it must carry its own separator; for example, a URL ending in ?a=1 plus
                    // &token=t gives ?a=1&token=t, and refreshToken then saves t.
                    String serviceParams = "";
                    String serviceUrl = null;

                    if (data.hasExtra("serviceParams")) {
                        serviceParams = data.getStringExtra("serviceParams");
                        Log.log(logTag, "@@ EXTRA_SERVICE_PARAMS = " + serviceParams);
                    }

                    if (data.hasExtra("serviceUrl")) {
                        serviceUrl = data.getStringExtra("serviceUrl");
                        Log.log(logTag, "@@ EXTRA_SERVICE_URL = " + serviceUrl);
                    }
                    
                    if (StringUtility.isNotEmpty(serviceUrl)) {
                        // PIN 결과값 이용해 재 호출
                        showProgressDialog(false, null);
                        // refreshToken saves the new token from the combined URL before loading
                        // it.
                        refreshToken(serviceUrl + serviceParams);
                    } else { //불완전한 경우
                        Log.log(logTag, "@@ PIN serviceUrl error");
                    }
                }
            }
    }

    @Override
    public void onBackPressed() {
        // An agree page finishes at once without walking back through its history.
        if (pageReady) {
            finish();
        } else {
            // History is walked back one page per press until the main page or the first page is
            // reached, and then the screen closes.
            if (canGoBackPage() && !isOnMainPage()) {
                goBackPage();
            } else {
                Log.log(logTag, "##  closeHealthService  >>>  ");
                closeScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_webview);

        if (getIntent() != null) {
            // pageReady stays false when the extra is absent, which selects the full web view and
            // the history-based back behaviour.
            pageReady = getIntent().getBooleanExtra("agreePage", false);
        }

        initEmpty();
        createListeners();

        CustomWebView webView = (CustomWebView) findViewById(R.id.healthWebView);
        if (pageReady) {
            attachBasicWebView(webView);
        } else {
            attachWebView(webView);
        }
        // The first page is loaded only after a web view has been attached.
        loadRequestUrl();
        // Below Lollipop, a CookieSyncManager instance must exist before web view cookies can be
        // synced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
    }

    @Override
    protected void onDestroy() {
        // A popup still showing when its activity is destroyed would leak its window, so it is
        // dismissed first.
        if (this.termsPopup != null) {
            this.termsPopup.dismiss();
            this.termsPopup = null;
        }

        // Remove web view
        removeWebView((RelativeLayout) findViewById(R.id.rootLayout));

        // The web view is removed from the layout before the base class finishes destroying the
        // activity.
        super.onDestroy();
    }
}
