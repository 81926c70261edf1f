/*
 * Runs the bank service inside a WebView and acts as the native side of that page. Every
 * navigation goes through loadUrl, which adds a version query parameter. The page calls in through
 * the "bankJs" interface, whose calls reach the presenter and this class's AppView methods.
 * Results from those calls and from child activities go back to the page as
 * javascript:window.appInterface.callback(id, payload) URLs. The flags pendingLoad,
 * registeringBank and clearHistoryOnFinish work with onActivityResult and onResume to decide when
 * currentUrl is loaded, reloaded or held back. onCreate must set up the presenter and the WebView
 * before onResume runs reloadOnResume.
 */
package com.evmevik.b1s.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.evmevik.b1s.B1SServerJavascriptInterface;
import com.evmevik.b1s.Bank1SSDK;
import com.evmevik.b1s.R;
import com.evmevik.bank1s.data.UserDataManager;
import com.evmevik.b1s.network.BankApiFactory;
import com.evmevik.b1s.network.JsScripts;
import com.evmevik.b1s.network.model.BaseResponse;
import com.evmevik.b1s.network.model.MenuMainStateResponse;
import com.evmevik.b1s.network.model.PinAuthRequest;
import com.evmevik.b1s.network.model.SHResultData;
import com.evmevik.b1s.network.model.SelectMenuItemRequest;
import com.evmevik.b1s.network.model.StartThirdAppData;
import com.evmevik.b1s.ui.accountreg.BankAccountPresenter;
import com.evmevik.b1s.ui.base.BaseActivity;
import com.evmevik.b1s.ui.contract.AppContract;
import com.evmevik.b1s.ui.view.B1SWebChromeClient;
import com.evmevik.b1s.utils.AppExecutors;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.DialogUtils;
import com.evmevik.b1s.utils.ImageUtils;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.NetworkUtils;
import com.evmevik.b1s.utils.PrefsManager;
import com.evmevik.b1s.utils.UrlRouter;
import com.evmevik.b1s.utils.WiseB1SSecureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 은행용 WebView Container
 */
public class B1SActivity extends BaseActivity implements AppContract.AppView {

    /**
     * Intent extra keys. extraUrl supplies the start page in onCreate; the other two carry a page
     * callback id and its payload back in results for request 6003.
     */
    public static String extraCallbackId = "com.evmevik.b1s.EXTRA_CALLBACK_ID";
    public static String extraCallbackData = "com.evmevik.b1s.EXTRA_CALLBACK_DATA";
    public static String extraUrl = "com.evmevik.b1s.EXTRA_URL";

    private WebView webView;
    private String currentUrl;
    private BankAccountPresenter presenter;
    private Dialog loadingDialog;
    private FileChooserChromeClient chromeClient;

    /**
     * True while currentUrl still has to be loaded. reloadOnResume loads it and clears the flag;
     * join, service-status and some confirm results set it again so the next resume loads the new
     * currentUrl.
     */
    private boolean pendingLoad = true;
    /**
     * One-shot flag: the next onPageFinished clears the WebView history and resets it, so back
     * navigation cannot return to pages from before a new service URL.
     */
    private boolean clearHistoryOnFinish = false;
    /**
     * reloadOnResume does nothing while this is set; the registerUser callbacks clear it and load
     * currentUrl themselves.
     */
    private boolean registeringBank = false; // 은행등록 요청 진행 중인지 여부
    /**
     * Set by clearInput; reloadOnResume uses it to show the error dialog again when user info is
     * still missing on a later resume.
     */
    private boolean networkErrorShown = false; // 네트워크접속오류대화창 show 검사값

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ImageUtils 촬영/조회 결과를 웹으로 전달하는 콜백 (onActivityResult 에서 호출됨)
    ImageUtils.ImageCallback2 imageCallback = new ImageUtils.ImageCallback2() {
        @Override
        public void onEncoded(String b64Result) {
            // Sends the base64 image to the page through a script from JsScripts. The 10005 result
            // path calls this with an empty string when no photo Uri is found.
            loadUrl(JsScripts.cameraCallbackScript(b64Result));
        }
    };
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    //임시 촬영 이미지 파일명
    private String imageFileName = "bank1sImg.jpg";

    /**
     * Only builds the path in the app-specific external Pictures directory; it does not create the
     * file. The camera app writes to it through EXTRA_OUTPUT.
     */
    private File createImageFile() throws IOException {
        File storageDir = new File(getHostContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageFileName);
        LogUtils.log("storageDir.exists() : " + storageDir.exists());
        return storageDir;
    }

    //임시 촬영 이미지 파일 삭제
    private void deleteTempImage() {
        File storageDir = new File(getHostContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageFileName);
        // The boolean result is ignored, so a missing file is not an error.
        storageDir.delete();
    }

    private void clearWebCache() {
        LogUtils.log("clearCache");
        // webView is null before onCreate finishes and after onDestroy, so cache clearing is
        // skipped in those states.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
        }
    }

    /************************************************************
     * 재접속할때 리로드페지지, 새로운 페지지를 url로 내려보낸다.
     ************************************************************/
    private void reloadOnResume() {
        // Stops when the close flag is stored (onPageFinished sets it for a non-service page) or
        // when no user info exists. Only the missing-user-info case with an earlier error dialog
        // shows the error again through clearInput.
        if (PrefsManager.getInstance(getHostContext()).getValue("PREF_KEY_CLOSE") != null || DeviceUtil.getUserInfoJson(getHostContext()) == null) {
            if (DeviceUtil.getUserInfoJson(getHostContext()) == null && networkErrorShown) {
                clearInput();
            }
            return;
        }

        // onCreate always supplies a default URL, so this is normally true; registration in
        // progress blocks any load until its callback runs.
        if (currentUrl != null) {
            if (registeringBank) {
                return;
            }
            //1. 첫 페지지가 내려질때
            if (pendingLoad) {
                // The flag is cleared before loading, so a second call from showProgress or
                // onResume does not load the page twice.
                pendingLoad = false;
                loadUrl(currentUrl);
            }
            //2. UserDataManager상태값이 dirty인경우 wv를 다시 리로드한다.
            else {
                // Reloads only when the shared user data was marked dirty, but clears the dirty
                // mark in both cases.
                if (UserDataManager.getInstance().isDirty())
                    webView.reload();
                UserDataManager.getInstance().clearDirty();
            }
        }

    }

    // url 의 호스트가 서비스 도메인인지 확인한다.
    private static boolean isServiceDomain(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals("portal.example") || host.endsWith(".portal.example")
                || host.equals("partner.example") || host.endsWith(".partner.example"));
    }

    // javascript: 문자열 리터럴 안에 들어갈 값을 이스케이프한다.
    private static String escapeJsString(String value) {
        // A null value becomes the text null. Because callers wrap the result in single quotes,
        // the page receives the string 'null', not a null value.
        if (value == null) {
            return "null";
        }
        // The extra 16 characters leave room for a few escapes; the StringBuilder grows if more
        // are needed.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Backslash and both quote marks get a backslash, so the value cannot end the
            // surrounding JavaScript string literal. For example, a'b becomes a\'b.
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void loadUrl(String url) {
        LogUtils.log("loadUrl : " + url);
        if (url != null && !url.isEmpty()) {
            try {
                Uri uri = Uri.parse(url);
                if (uri.isHierarchical()) {
                    // getBooleanQueryParameter reads any value other than false or 0 as true, so a
                    // URL that already carries a version name is left as it is.
                    boolean versionParam = uri.getBooleanQueryParameter("version", false);
                    if (!versionParam) {
                        String value = DeviceUtil.getAppVersionName(B1SActivity.this);
                        StringBuffer versionBuffer = new StringBuffer(url);
                        if (url.contains("?")) {
                            versionBuffer.append("&version=" + value);
                        } else {
                            versionBuffer.append("?version=" + value);
                        }
                        url = versionBuffer.toString();
                    }

                }
            } catch (Exception ex) {
            }
        }
        // Runs for every URL, including javascript: calls and null or empty input, before the
        // WebView load.
        DeviceUtil.setDataFromUri(url);
        // After onDestroy webView is null, so late callbacks only update DeviceUtil and load
        // nothing.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    // wv 생성 및 초기화
    private void initWebView() {
        // Called from onCreate after the presenter exists, because the JS interface below is given
        // that presenter.
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new PageViewClient());

        // B1SJavaScriptInterface 를 wv에 추가한다.
        B1SServerJavascriptInterface bankJs = Bank1SSDK.getInstance().getB1SJavaScriptInterface();
        // The interface object is shared through Bank1SSDK, so it gets this activity's presenter
        // and an activity provider before being attached. Page scripts reach it as the global
        // object bankJs.
        if (null != bankJs) {
            LogUtils.log("addJavascriptInterface");
            bankJs.setPresenter(presenter);
            bankJs.setCallback(new B1SServerJavascriptInterface.ActivityProvider() {
                @Override
                public Activity provideActivity() {
                    return getBankHost();
                }
            });
            webView.addJavascriptInterface(Bank1SSDK.getInstance().getB1SJavaScriptInterface(), "bankJs");
        }
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setFocusable(true);

        // A fully transparent background lets the layout behind the WebView show through until a
        // page paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Kept in a field because onActivityResult must reach its pending file callbacks and
        // camera Uri.
        chromeClient = new FileChooserChromeClient();
        webView.setWebChromeClient(chromeClient);

        UrlRouter.attachWebView(webView);
    }

    /**
     * Handles the page lifecycle: it routes URLs, shows and hides the loading dialog, and shows
     * dialogs whose OK button closes the whole bank service when a load fails or lands outside the
     * service domains.
     */
    private class PageViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("shouldOverrideUrlLoading loadUrl : " + url);
            // When UrlRouter.handleUrl returns true the URL has been handled natively and the
            // WebView does not navigate; otherwise the default lets the WebView load it. Both
            // overloads share this rule.
            if (UrlRouter.handleUrl(getBankHost(), url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtils.log("shouldOverrideUrlLoading loadUrl : " + request.getUrl().toString());
            String url = request.getUrl().toString();
            if (UrlRouter.handleUrl(getBankHost(), url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Returning true tells the WebView not to handle these keys, so the back key reaches
         * onBackPressed, which asks the page to go back.
         */
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: // dpad left
                case KeyEvent.KEYCODE_DPAD_RIGHT: // dpad right
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
            return super.shouldOverrideKeyEvent(view, event);
        }

        // web 에러 발생 시 호출되어 처리됨.
        private void handleLoadError(WebView view, int errorCode, String description, Uri failingUri) {
            LogUtils.logWarning("handleError::" + errorCode);
            String host = failingUri.getHost();
            String scheme = failingUri.getScheme();
            if (NetworkUtils.isNetworkAvailable(getHostContext()) == true) {
                // Each call first closes the current message dialog, so repeated errors leave a
                // single dialog on screen.
                dismissMessage();
                messageDialog = DialogHelper.showOneButtonDialog(getHostContext(), null, getString(R.string.b1s_result_error_message_url), getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Bank1SSDK.getInstance().closeBank1SService(getHostContext());
                    }
                });
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.setCancelable(false);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors for subresources such as images or scripts are ignored; only a failed main
            // document shows the dialog.
            if (!request.isForMainFrame()) {
                return;
            }
            Uri failingUrl = request.getUrl();
            handleLoadError(view, error.getErrorCode(), error.getDescription().toString(), failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Uri failingUri = Uri.parse(failingUrl);
            handleLoadError(view, errorCode, description, failingUri);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.log("onPageStarted::" + url);
            super.onPageStarted(view, url, favicon);
            // Any host message dialog and any earlier loading dialog are closed first, so only one
            // loading dialog exists per navigation.
            getBankHost().dismissMessage();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A failure to show the loading dialog is ignored so the page load goes on.
            try {
                loadingDialog = DialogHelper.showLoadingDialog(getBankHost(), false, null);
            } catch (Exception e) {

            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.logWarning("onPageFinished::" + url);
            // onProgressChanged at 100 may already have closed this dialog; both places check
            // isShowing first.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // History is cleared only after the new page finishes, so that page becomes the first
            // history entry.
            if (clearHistoryOnFinish) {
                view.clearHistory();
                clearHistoryOnFinish = false;
            }
            if (NetworkUtils.isNetworkAvailable(getHostContext()) == false) {
                cancelProgress();
                dismissMessage();
                if (networkDialog != null && networkDialog.isShowing()) {
                    networkDialog.dismiss();
                }
                networkDialog = DialogHelper.showOneButtonDialog(getHostContext(), null, getString(R.string.b1s_dialog_network_not_disconnect), getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Besides closing the service, OK shuts down the shared AppExecutors.
                        Bank1SSDK.getInstance().closeBank1SService(getHostContext());
                        AppExecutors.getInstance().shutdown();
                    }
                });
                networkDialog.setCancelable(false);
                networkDialog.setCanceledOnTouchOutside(false);

            } else if (url != null) {
                // 서비스 도메인을 벗어난 페이지는 종료 처리한다.
                if (!isServiceDomain(url)) {
                    // Stores the close flag that makes reloadOnResume skip all later loads, then
                    // asks the user to close the service.
                    PrefsManager.getInstance(getHostContext()).putValue("PREF_KEY_CLOSE", "true");

                    dismissMessage();
                    Dialog retryDialog = DialogHelper.showOneButtonDialog(getHostContext(), null, getString(R.string.b1s_result_error_message_url), getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Bank1SSDK.getInstance().closeBank1SService(getHostContext());
                        }
                    });
                    retryDialog.setCanceledOnTouchOutside(false);
                    retryDialog.setCancelable(false);
                }
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Reposts form data without asking the user.
            resend.sendToTarget();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // A 404 for a favicon is dropped silently. Every other HTTP error is only logged, and
            // no dialog is shown.
            if (errorResponse.getStatusCode() == 404) {
                if (null != request.getUrl() && request.getUrl().toString().contains("favicon.")) {
                    return;
                }
            }
            LogUtils.logWarning("onReceivedHttpError");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the request, so the page does not load over a
            // certificate error. The dialog below is shown only while online.
            super.onReceivedSslError(view, handler, error);

            LogUtils.logWarning("onReceivedSslError");

            if (NetworkUtils.isNetworkAvailable(getHostContext()) == true) {
                dismissMessage();
                messageDialog = DialogHelper.showOneButtonDialog(getHostContext(), null, getString(R.string.b1s_result_error_message_url), getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Bank1SSDK.getInstance().closeBank1SService(getHostContext());
                    }
                });
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.setCancelable(false);
            }
        }
    }

    /**
     * Holds the page's pending file callbacks: the Uri[] one answered under request 5002 and the
     * single-Uri one answered under 5001. It also starts the camera or gallery for the file
     * chooser.
     */
    class FileChooserChromeClient extends B1SWebChromeClient {

        @Override
        public Activity getActivity() {
            return B1SActivity.this;
        }

        /**
         * Pending multi-file callback. It is answered and cleared in onActivityResult, or answered
         * with null right away when a permission is missing.
         */
        private ValueCallback<Uri[]> fileCallbackArray;

        @Override
        public void setFileCallback(ValueCallback<Uri[]> fileCallback) {
            this.fileCallbackArray = fileCallback;
        }

        @Override
        public ValueCallback<Uri[]> getFileCallback() {
            return fileCallbackArray;
        }

        private ValueCallback<Uri> fileCallback;

        // content Uri 의 실제 파일 경로를 조회한다.
        public String getRealPath(Context context, Uri fileUri) {
            Cursor cursor = null;
            try {
                String[] proj = {"_data"};
                cursor = context.getContentResolver().query(fileUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        public void setSingleFileCallback(ValueCallback<Uri> fileCallback) {
            this.fileCallback = fileCallback;
        }

        public ValueCallback<Uri> getSingleFileCallback() {
            return fileCallback;
        }

        /**
         * Remembered so that onActivityResult can use it when the camera returns no data Uri.
         */
        private Uri cameraUri = null;
        public Uri getCameraUri() {
            return cameraUri;
        }

        /**
         * On Android M and later, checks camera and storage permissions. If any is missing it
         * requests all three with request code 0 and at once answers both pending callbacks with
         * null, so the page must try again after the user grants them.
         */
        @Override
        public void setCaptureEnabled(boolean isCapture) {
            int noAuthCamera = 0;
            final String[] permiCamera = {Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            LogUtils.log("runCamera : " + isCapture);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permiCamera) {
                    if (!hasPermission(permission)) {
                        noAuthCamera = 1;
                        break;
                    }
                }

                if (noAuthCamera != 0) {
                    requestMissingPermissions(permiCamera, 0);
                    if (getFileCallback() != null) {
                        getFileCallback().onReceiveValue(null);
                        setFileCallback(null);
                    }
                    if (getSingleFileCallback()!= null) {
                        getSingleFileCallback().onReceiveValue(null);
                        setSingleFileCallback(null);
                    }
                    return;
                }
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            try {
                File imageFile = createImageFile();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N on, file: Uris cannot be passed to other apps, so the file is
                    // shared through a FileProvider whose authority is the host package name plus
                    // ".bank1s.fileprovider". That authority must match a provider declared for
                    // the app.
                    cameraUri = FileProvider.getUriForFile(getActivity(), getHostContext().getPackageName() + ".bank1s.fileprovider", imageFile);
                } else {
                    cameraUri = Uri.fromFile(imageFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            } catch (IOException ex) {
            }

            // For a plain pick, a gallery chooser is shown with the camera intent added as an
            // extra option. Both paths use request 5002, so onActivityResult handles them the same
            // way.
            if (!isCapture) {
                Intent selectionIntent = new Intent(Intent.ACTION_PICK);
                selectionIntent.setType("vnd.android.cursor.dir/image");
                selectionIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                Intent chooserIntent = Intent.createChooser(selectionIntent, null);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intent});

                startActivityForResult(chooserIntent, 5002);
            } else {
                startActivityForResult(intent, 5002);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtils.log("onProgressChanged" + newProgress);
            // At 100% progress the loading dialog is closed even if onPageFinished has not arrived
            // yet.
            if (newProgress == 100) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }

        @Override
        protected Dialog showJsDialog(Activity activity, String message, JsResult result, boolean isConfirm) {
            dismissMessage();
            messageDialog = super.showJsDialog(activity, message, result, isConfirm);
            return messageDialog;
        }
    }

    /**
     * Does not call super, so the back key never finishes the activity by itself; the page's
     * goBack() script decides what happens.
     */
    @Override
    public void onBackPressed() {
        LogUtils.log("onBackPressed");
        loadUrl("javascript:goBack()");
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Overide : Activity
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate builds the start URL, then creates the presenter, then sets up the WebView; the
        // first page load waits for onResume.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_b1s);

        Intent intent = getIntent();
        if(intent != null && intent.hasExtra(extraUrl)) {
            currentUrl = intent.getStringExtra(extraUrl);
            // DeviceUtil receives the raw extra before the version parameter is added.
            DeviceUtil.setDataFromUri(currentUrl);
            if(currentUrl != null && !currentUrl.isEmpty()) {
                // Unlike loadUrl, this appends version without checking for one. The later
                // loadUrl(currentUrl) reads the version name as true and adds no second parameter.
                String value = DeviceUtil.getAppVersionName(this);
                StringBuffer versionBuffer = new StringBuffer(currentUrl);
                if(currentUrl.contains("?")) {
                    versionBuffer.append("&version="+value);
                } else {
                    versionBuffer.append("?version="+value);
                }
                currentUrl = versionBuffer.toString();
            }
        }

        // Must come before initWebView, which passes this presenter to the shared JS interface.
        presenter = new BankAccountPresenter();
        presenter.attachView(this);

        if (null == currentUrl) { // 기본 웹페이지 주소
            currentUrl = new StringBuffer("https://portal.example/bank/prv/main").toString();
        }
        initWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logWarning(requestCode + "########################## resultCode = " + resultCode);

        Uri result = null;
        if (5001 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (chromeClient == null || chromeClient.getSingleFileCallback() == null)
                    return;

                Uri results = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();

                String strImagePath = results.getPath();

                try {
                    Bitmap bit = BitmapFactory.decodeFile(strImagePath);

                    File file = new File(strImagePath);

                    FileOutputStream out = new FileOutputStream(file);
                    // Rewrites the picked image at JPEG quality 10 to the same path before the
                    // page gets it. Any exception, including a null bitmap from decodeFile, is
                    // caught, and the Uri is still delivered.
                    bit.compress(Bitmap.CompressFormat.JPEG, 10, out);
                    out.close();

                } catch (Exception ex) {

                }

                chromeClient.getSingleFileCallback().onReceiveValue(results);
                chromeClient.setSingleFileCallback(null);
            }

        } else if (5002 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {

                if (chromeClient == null || chromeClient.getFileCallback() == null)
                    return;
                // A camera capture written to EXTRA_OUTPUT may return no intent or no data Uri; in
                // that case the remembered cameraUri is used so the page still gets the file.
                if(data == null) {
                    data = new Intent();
                }
                if (data.getData() == null) {
                    data.setData(chromeClient.getCameraUri());
                }

                try {

                    String strImagePath = data.getData().getPath();

                    Bitmap bit = BitmapFactory.decodeFile(strImagePath);

                    File file = new File(strImagePath);

                    FileOutputStream out = new FileOutputStream(file);
                    // Compresses the file in place like the 5001 path; failures are caught and do
                    // not stop the callback.
                    bit.compress(Bitmap.CompressFormat.JPEG, 10, out);
                    out.close();

                } catch (Exception ex) {

                }

                // parseResult builds the Uri array from the result code and the data Uri.
                chromeClient.getFileCallback().onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                chromeClient.setFileCallback(null);

            } else {

                // Cancelled or failed picks answer both pending callbacks with null and clear
                // them.
                if (chromeClient == null)
                    return;

                if (chromeClient.getFileCallback() != null) {
                    chromeClient.getFileCallback().onReceiveValue(null);
                    chromeClient.setFileCallback(null);
                }
                if (chromeClient.getSingleFileCallback() != null) {
                    chromeClient.getSingleFileCallback().onReceiveValue(null);
                    chromeClient.setSingleFileCallback(null);
                }
            }

        }
        else if (10005 == requestCode) {
            result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();

            if (result == null) {
                result = ImageUtils.getInstance().getPhotoUri();
                if (result != null) {
                    ImageUtils.getInstance().loadContent(this, result, imageCallback);
                } else {
                    imageCallback.onEncoded("");
                }
            } else {
                String path =  chromeClient.getRealPath(this, result);
                result = Uri.parse("file://" + path);
                ImageUtils.getInstance().loadContent(this, result, imageCallback);
            }

        } else if (6003 == requestCode) {
            // Passes the returned callback id and data to the page only when both extras are
            // present.
            if (data == null)
                return;
            LogUtils.logWarning("DD_ACCT_LOGIN ########################## data.hasExtra(\"callbackId\") = " + data.hasExtra(extraCallbackId));
            if (data.hasExtra(extraCallbackId) && data.hasExtra(extraCallbackData)) {
                showTitledInfo(data.getStringExtra(extraCallbackId), data.getStringExtra(extraCallbackData));
            }
        }

        // Results without data stop here, so the branches below can read extras directly.
        if (data == null)
            return;

        if (B1STermWebActivity.REQUEST_CODE_TERM == requestCode) {
            // Sends the term result to the page under the callback id that B1STermWebActivity
            // returned.
            String cid = data.getStringExtra(B1STermWebActivity.EXTRA_TERM_RESULT_CALLBACK_ID);
            String termResult = data.getStringExtra(B1STermWebActivity.EXTRA_TERM_RESULT);
            LogUtils.log("result term : " + termResult);
            showTitledInfo(cid, termResult);
        } else if (Bank1SSDK.B1SSDK_REQUEST_CODE_CONFIRM == requestCode) {

            if (Bank1SSDK.B1SSDK_RESULT_CODE_OK == resultCode) {
                String serviceUrl = null;
                if(data.hasExtra("serviceUrl")) {
                    serviceUrl = data.getStringExtra("serviceUrl");
                    LogUtils.logWarning("@@ EXTRA_SERVICE_URL = " + serviceUrl);
                }

                if(serviceUrl != null) {
                    serviceUrl += new String();
                    currentUrl = serviceUrl;
                    DeviceUtil.setDataFromUri(currentUrl);

                    // Registration runs only when an access token exists and neither a bank key
                    // nor user data is stored; otherwise currentUrl is loaded on the next resume
                    // through pendingLoad.
                    String bankKey = PrefsManager.getInstance(getBankHost()).getValue("PREF_KEY_BANK_KEY");
                    String userData = PrefsManager.getInstance(getBankHost()).getValue("PREF_KEY_USER_DATA");
                    String accessToken = DeviceUtil.getAccessToken(getBankHost());
                        if (accessToken.length() > 0 && (bankKey == null || bankKey.length() <= 0) && (userData == null || userData.length() <= 0)) {
                            // Set before the request so that the onResume that follows this result
                            // does not load the page early.
                            registeringBank = true;
                            BankApiFactory.createBankApi().registerUser(DeviceUtil.getAccessToken(getBankHost()), WiseB1SSecureUtil.getInstance().getParamApiKey() ,DeviceUtil.getUserKey(getHostContext())).enqueue(new Callback<BaseResponse>() {
                                @Override
                                public void onFailure(Call<BaseResponse> call, Throwable t) {
                                    LogUtils.log("onFailure");
                                    // Success and failure take the same path: load currentUrl once
                                    // on the UI thread and clear history when it finishes. The
                                    // response body is not examined.
                                    if (registeringBank) {
                                        registeringBank = false;
                                        clearHistoryOnFinish = true;
                                        getBankHost().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadUrl(currentUrl);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                    if (registeringBank) {
                                        registeringBank = false;
                                        clearHistoryOnFinish = true;
                                        getBankHost().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadUrl(currentUrl);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        else {
                            // onResume follows this result, and reloadOnResume then loads the new
                            // currentUrl and clears the old history.
                            pendingLoad = true;
                            clearHistoryOnFinish = true;
                        }
                }
                else {
                    LogUtils.logWarning("서비스 URL이 없습니다");
                }
            }
        } else if (Bank1SSDK.B1SSDK_REQUEST_CODE_JOIN == requestCode) {
            if (Bank1SSDK.B1SSDK_RESULT_CODE_OK == resultCode) {
                String serviceUrl = null;
                if(data.hasExtra("serviceUrl")) {
                    serviceUrl = data.getStringExtra("serviceUrl");
                    LogUtils.logWarning("@@ EXTRA_SERVICE_URL = " + serviceUrl);
                }

                if(serviceUrl != null) {
                    // The new URL waits for the next resume through pendingLoad.
                    currentUrl = serviceUrl;
                    pendingLoad = true;
                }
            }
        } else if(Bank1SSDK.B1SSDK_REQUEST_CODE_PIN_AUTH == requestCode) {
            // The callback id was stored by setInput. With a non-OK result sysError stays null and
            // is sent to the page as the literal null.
            String cid = PrefsManager.getInstance(this).getValue("PREF_KEY_CALLBACK");
            String sysError = null;
            if(Bank1SSDK.B1SSDK_RESULT_CODE_OK == resultCode) {
                if(data.hasExtra("serviceParam")) {
                    sysError = data.getStringExtra("serviceParam");
                }
            }

            if(cid != null && !cid.isEmpty()) {
                showTitledInfo(cid,sysError);
                // Cleared after use, so a later PIN-auth result without a new setInput call sends
                // nothing.
                PrefsManager.getInstance(this).putValue("PREF_KEY_CALLBACK", null);
            }
        } else if(Bank1SSDK.B1SSDK_REQUEST_CODE_SERVICE_STATUS == requestCode) {
            if(Bank1SSDK.B1SSDK_RESULT_CODE_OK == resultCode) {
                String serviceUrl = null;
                if (data.hasExtra("serviceUrl")) {
                    serviceUrl = data.getStringExtra("serviceUrl");
                    LogUtils.logWarning("@@ EXTRA_SERVICE_URL = " + serviceUrl);
                }

                if(serviceUrl != null) {
                    // A new URL is loaded on the next resume; otherwise the "reload" extra reloads
                    // the current page right away.
                    currentUrl = serviceUrl;
                    pendingLoad = true;
                } else {
                    if(data.hasExtra("reload")) {
                        boolean isReload = data.getBooleanExtra("reload", false);
                        if(isReload) {
                            if(webView != null) {
                                webView.reload();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The temp image and web cache are cleared before the WebView is destroyed, because
        // clearWebCache needs a live WebView. Setting webView to null afterwards turns later loads
        // into no-ops.
        super.onDestroy();

        deleteTempImage(); //촬영한 임시 이미지 파일 삭제
        clearWebCache(); //웹 캐시 삭제

        cancelProgress();
        if(loadingDialog != null &&  loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assumes onCreate has already created webView.
        LogUtils.logTagged("onResume", currentUrl + " //// isNotLoad : " + webView.canGoBack() + " , " + pendingLoad + "," + UserDataManager.getInstance().isDirty());
        reloadOnResume();
    }

    // END OF Overide : Activity
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Overide : AppView
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void showProgress() {
        // When the presenter signals progress, a pending first load is started at once instead of
        // waiting for a resume.
        if (pendingLoad) {
            reloadOnResume();
        }
    }

    @Override
    public void hideProgress() {
        LogUtils.log("closeWeb");
    }

    @Override
    public void dismissDialog() {
        if(isFinishing()) {
            return;
        }
        cancelProgress();
        progressDialog = DialogHelper.showLoadFailDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelProgress();
                presenter.requestUserData();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelProgress();
                showError("F");
            }
        });
    }

    @Override
    public void showInfo(String json) {
        StartThirdAppData appData = JsonUtils.fromJson(json,StartThirdAppData.class);
        if(appData != null) {
            dismissMessage();
            messageDialog = DialogHelper.showTwoButtonDialog(this, null, appData.getMessage(), getString(R.string.b1s_ok), getString(R.string.b1s_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(appData != null) {
                        String urlScheme = appData.getScheme();
                        String urlHost = appData.getHost();
                        String urlParams = appData.getParams();
                        String marketUrl = appData.getStoreURL();

                        String url = null;
                        if (urlHost != null && urlScheme != null) {
                            if (urlParams != null) {
                                url = String.format("%1$s://%2$s?%3$s", urlScheme, urlHost, urlParams);
                            } else {
                                url = String.format("%1$s://%2$s", urlScheme, urlHost);
                            }
                        }

                        if(appData.getPackageName() != null) {
                            Intent startIntent = getPackageManager().getLaunchIntentForPackage(appData.getPackageName());
                            if (startIntent != null)  {
                                try {
                                    // If no activity handles the scheme URL, the plain launch
                                    // intent is used instead.
                                    startActivity(url != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(url)) : startIntent);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(startIntent);
                                }

                            } else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + appData.getPackageName())));
                                }catch (ActivityNotFoundException e) {
                                    // 마켓 앱이 없으면 웹 스토어 주소로 연다.
                                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse((marketUrl != null ? marketUrl : "market://details?id=" + appData.getPackageName()).replace("market://", "https://play.google.com/store/apps/"))));
                                }
                            }
                        }
                    }

                }
            }, null);

        }

    }

    @Override
    public void showMessage(String msg) {
        dismissMessage(); //대화창 닫기
        // Replaces any current message dialog with a one-button dialog that has no click listener.
        messageDialog = DialogHelper.showOneButtonDialog(this, null, msg, getString(R.string.b1s_ok), null);
    }

    @Override
    public void showTitledToast(String title, String message) {
        LogUtils.log("responseRegBankInfo" + title + "," );
        // Only the title is escaped. The message is inserted as-is, so it must already be a
        // JavaScript expression such as JSON text. The same rule holds for the other callback
        // methods below.
        loadUrl(String.format("javascript:window.appInterface.callback('%s', %s);", escapeJsString(title), message));
    }

    @Override
    public void showTitledMessage(String title, String message) {
        LogUtils.log("responseSchAcntBank" + title + "," );
        loadUrl(String.format("javascript:window.appInterface.callback('%s', %s);", escapeJsString(title), message));
    }

    @Override
    public void showTitledInfo(String title, String message) {
        LogUtils.log("responseData" + title + "," + message );
        // For example, title cb1 and message {"a":1} give
        // javascript:window.appInterface.callback('cb1', {"a":1});. Posting to the WebView runs
        // the load on its UI thread whatever thread calls this.
        final String temp = String.format("javascript:window.appInterface.callback('%s', %s);", escapeJsString(title), message);
        if(webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(temp);
                }
            });
        } else {
            loadUrl(temp);
        }

    }

    @Override
    public void openPage(String data) {
        LogUtils.log("param : " + data );

        // Only menu id 2001 has an effect: it stores a non-empty state under
        // PREF_KEY_MAIN_ON_OFF_DATA. A missing or empty state keeps the stored value, and other
        // ids are ignored.
        SelectMenuItemRequest param = JsonUtils.fromJson(data,SelectMenuItemRequest.class);
        String code = param.getMenuid();
        if(code != null) {
            switch (code) {
                case "2001":
                    String state = null;
                    if(param.getParam() != null) {
                        state = param.getParam().getState();
                    }
                    if(state != null && !state.isEmpty()) {
                        PrefsManager.getInstance(this).putValue("PREF_KEY_MAIN_ON_OFF_DATA", state);
                    }
                    break;
            }
        }

        LogUtils.log("test data : " + PrefsManager.getInstance(this).getValue("PREF_KEY_MAIN_ON_OFF_DATA") );
    }

    @Override
    public void navigate(String cid) { // 저장해둔 메인 on/off 상태를 callback한다.
        // Returns the stored main state to the page, using "Y" when nothing has been stored yet;
        // nothing is sent without a callback id.
        if(cid == null || cid.isEmpty()) {
            return;
        }
        String data = PrefsManager.getInstance(this).getValue("PREF_KEY_MAIN_ON_OFF_DATA");
        if(data == null || data.isEmpty()) {
            data = "Y";
        }
        MenuMainStateResponse temp = new MenuMainStateResponse();
        temp.setState(data);
        showTitledInfo(cid, new Gson().toJson(temp));
    }

    @Override
    public void setTitledInput(String title, String message) {
        LogUtils.log("responseSchAcntDtlList" );
        // A null message makes the page run its cancel function instead of the callback.
        if(message == null) {
            loadUrl("javascript:cancelSchAcntDtlList()");
        } else {
            loadUrl(String.format("javascript:window.appInterface.callback('%s', %s);", escapeJsString(title), message));
        }
    }

    @Override
    public void showToast(String url) {
        // These three delegate to the inherited openWebPage, openSelectBank and openTermWeb;
        // openSelectBank is skipped for a null or empty URL.
        openWebPage(url);
    }

    @Override
    public void showNotice(String url) {
        if(url != null && !url.isEmpty()){
            openSelectBank(url);
        }
    }

    @Override
    public void showWarning(String url) {
        openTermWeb(url);
    }

    @Override
    public void showConfirm(String title, final String message, final String btnName, final DialogInterface.OnClickListener listener) {
        // The old dialog is closed on the calling thread, and the new one is created on the main
        // thread through AppExecutors. The dialog field is set only when that task runs. The two
        // titled variants below work the same way.
        dismissMessage();
        Runnable runnable = new Runnable()  {
            @Override
            public void run() {
               messageDialog = DialogUtils.showAccountDialog(B1SActivity.this, title, message, btnName, listener);
            }
        };
        AppExecutors.getInstance().getMainThread().execute(runnable);
    }

    @Override
    public void showTitledConfirm(String title, final String message, final DialogInterface.OnClickListener listener) {
        dismissMessage();
        Runnable runnable = new Runnable()  {
            @Override
            public void run() {
                messageDialog = DialogUtils.showOneButtonDialog(B1SActivity.this, title, message, getString(R.string.b1s_ok), listener);
            }
        };
        AppExecutors.getInstance().getMainThread().execute(runnable);
    }

    @Override
    public void showAlert(DialogInterface.OnClickListener listener) { //Cancel
        // Shows a two-button update-cancel dialog with the listener passed in; there is no
        // separate listener for the second button.
        dismissMessage();
        messageDialog = DialogHelper.showTwoButtonDialog(this, null, getString(R.string.b1s_dialog_update_cancel_msg), getString(R.string.b1s_cancel_update), getString(R.string.b1s_not_cancel), listener, null);
    }

    @Override
    public void showTitledAlert(String title, final String message, final DialogInterface.OnClickListener listener) {
        dismissMessage();
        Runnable runnable = new Runnable()  {
            @Override
            public void run() {
                messageDialog = DialogHelper.showOneButtonDialog(B1SActivity.this, title, message, getString(R.string.b1s_ok), listener);
            }
        };
        AppExecutors.getInstance().getMainThread().execute(runnable);
    }

    @Override
    public void showTitledError(String title, String message) {
        LogUtils.log("responseSchAcntList" + title + ",");
        loadUrl(String.format("javascript:window.appInterface.callback('%s', %s);", escapeJsString(title), message));
    }

    @Override
    public void showError(String message) { // close
        cancelProgress();
        Bank1SSDK.getInstance().closeBank1SService(getHostContext());
    }

    @Override
    public void finishView() {
        // Acts only when offline; while online this method does nothing.
        if(!NetworkUtils.isNetworkAvailable(getHostContext())) {
            dismissMessage();
            messageDialog = DialogHelper.showOneButtonDialog(getHostContext(), null, getString(R.string.b1s_dialog_network_not_disconnect), getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Bank1SSDK.getInstance().closeBank1SService(getHostContext());
                }
            });
        }
    }

    @Override
    public void clearInput() {
        // Set in both branches, so reloadOnResume shows this dialog again later if user info stays
        // missing.
        networkErrorShown = true;
        if(!NetworkUtils.isNetworkAvailable(getHostContext())) {
            dismissMessage();

            // No dialog is created while the activity is finishing. Offline shows the network
            // message, and online shows the non-cancelable URL error; OK closes the service in
            // both cases.
            if(!isFinishing()) {
                messageDialog = DialogHelper.showOneButtonDialog(getHostContext(), null, getString(R.string.b1s_dialog_network_not_disconnect), getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Bank1SSDK.getInstance().closeBank1SService(getHostContext());
                    }
                });
            }
        }
        else {
            dismissMessage();
            if(!isFinishing()) {
                messageDialog = DialogHelper.showOneButtonDialog(getHostContext(), null, getString(R.string.b1s_result_error_message_url), getString(R.string.b1s_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Bank1SSDK.getInstance().closeBank1SService(getHostContext());
                    }
                });
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.setCancelable(false);
            }
        }
    }

    @Override
    public void uploadImgKitkat() {
        final SHResultData shResult = new SHResultData();
        // Only on API 19 exactly does this start an ImageUtils capture and report "T"; every other
        // version reports "F". The page is told through a script posted to the WebView.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            shResult.setIsKitkat("T");
            ImageUtils.getInstance().startCapture(this);
        } else {
            shResult.setIsKitkat("F");
        }

        webView.post(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                loadUrl(JsScripts.kitkatCallbackScript(gson.toJson(shResult)));
            }
        });
    }

    @Override
    public void setInput(String strMsg) {
        LogUtils.log("param : " + strMsg );
        // Stores the page's callback id so the later PIN-auth result in onActivityResult can
        // answer it.
        PinAuthRequest param = JsonUtils.fromJson(strMsg,PinAuthRequest.class);
        PrefsManager.getInstance(this).putValue("PREF_KEY_CALLBACK", param.getCallbackId());
    }

}
