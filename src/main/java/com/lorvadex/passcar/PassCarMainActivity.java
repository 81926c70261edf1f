/*
 * Hosts a WebView that loads the LINK_URL extra and exposes AndroidBridge to the page as
 * passCarBridge. Bridge methods are called off the main thread; most post a Message to
 * getItemHandler, which touches the WebView on the main thread and answers by evaluating the
 * JavaScript function name the page supplied. Image requests run startGetImage, checkPermission,
 * getImage, onActivityResult and returnJavascriptCallback, with onRequestPermissionsResult
 * re-entering startGetImage after a prompt. callbackParams and imageCallbackParams are single
 * shared slots, so a later request replaces an earlier unanswered callback. Host-app actions go to
 * the listener held by PassCarService.
 */
package com.lorvadex.passcar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvadex.passcar.listener.PassCarListener;
import com.lorvadex.passcar.util.ImageUtils;
import com.lorvadex.passcar.vo.Body;
import com.lorvadex.passcar.vo.Header;
import com.lorvadex.passcar.vo.ImageCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 패스카 메인 엑티비티
 */
public class PassCarMainActivity extends AppCompatActivity {

    private static final String TAG = PassCarMainActivity.class.getSimpleName();

    /**
     * Assigned in onCreate only after the SDK check passes; every handler branch and image
     * callback writes to the page through it.
     */
    private WebView wvPassCar;
    /**
     * JavaScript function name used to answer GET_ITEM, REMOVE_ITEM, CLEAR_ITEM and GO_BACL_URL;
     * only getItem and goBackUrl set it, so remove and clear replies go to whichever name was
     * stored last.
     */
    private String callbackParams;
    /**
     * JavaScript function name for camera and gallery results, including permission and cancel
     * failures.
     */
    private String imageCallbackParams;

    /**
     * Output location handed to the camera app in getImage and read back by Glide in
     * onActivityResult.
     */
    private Uri cameraImageUri = null;

    /**
     * Requested together when checkPermission fails for the gallery; these are the same two
     * storage permissions checkPermission tests.
     */
    private static final String[] PERMISSIONS_GALLERY = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Camera requests also need both storage permissions, matching the three checks in
     * checkPermission.
     */
    private static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Used both as activity request codes and as permission request codes, so
     * onRequestPermissionsResult can hand the same code back to startGetImage.
     */
    private static final int ACT_CAMERA = 30000;
    private static final int ACT_GALLERY = 30001;
    private static final int CALL_SETTING = 30002;

    /**
     * 웹뷰에서 사용할 수 있는 Javascript Interface
     */
    public class AndroidBridge {
        /**
         * Message codes; each bridge method that needs the main thread posts one of these to
         * getItemHandler. Inside this class CALL_SETTING resolves to 1005, not the activity's
         * 30002.
         */
        private static final int GET_ITEM = 1000;
        private static final int SET_ITEM = 1001;
        private static final int REMOVE_ITEM = 1002;
        private static final int CLEAR_ITEM = 1003;
        private static final int GO_BACL_URL = 1004;
        private static final int CALL_SETTING = 1005;
        private static final int CALL_VAS_SETTING_DETAIL = 1006;
        private static final int SEND_EMAIL = 1007;
        private static final int SET_VISIBLE_ASSETS = 1008;
        private static final int EXTERNAL_SVC_CARD = 1009;
        private static final int START_MDLS = 1010;
        /**
         * Page-scoped key/value store held in memory for as long as this bridge lives; setItem
         * writes it on the bridge thread while the handler reads it on the main thread, hence the
         * locks.
         */
        private HashMap<String, String> itemMap = new HashMap<>();

        /**
         * 핸들러 처리
         */
        @SuppressLint("HandlerLeak")
        private Handler getItemHandler = new Handler() {
            // The handler is built with the no-argument constructor while onCreate runs, so it
            // runs on the main looper, where WebView calls and activity starts are allowed; codes
            // not listed are ignored.
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case GET_ITEM:
                        // A missing key gives null, which String.valueOf turns into the text null;
                        // JSONObject.quote then escapes the value, so with callback cb and value
                        // a"b the page runs cb("a\"b").
                        String key = (String)msg.obj;
                        String value;
                        synchronized (itemMap) {
                            value = itemMap.get(key);
                        }

                        // 웹뷰 콜백 호출
                        callJavascript(callbackParams + "(" +
                                JSONObject.quote(String.valueOf(value)) + ")");
                        break;

                    // Removing an absent key changes nothing; the page callback is called with no
                    // arguments either way.
                    case REMOVE_ITEM:
                        String removeKey = (String)msg.obj;

                        synchronized (itemMap) {
                            itemMap.remove(removeKey);
                        }

                        // 웹뷰 콜백 호출
                        wvPassCar.loadUrl("javascript:" + callbackParams + "()");
                        break;

                    // Empties the whole store, then calls the callback with no arguments.
                    case CLEAR_ITEM:
                        synchronized (itemMap) {
                            itemMap.clear();
                        }

                        // 웹뷰 콜백 호출
                        wvPassCar.loadUrl("javascript:" + callbackParams + "()");
                        break;

                    // The URL arrives as Base64 over percent-encoded text, so it is Base64-decoded
                    // first and URL-decoded second.
                    case GO_BACL_URL:
                        String goBackUrl = (String)msg.obj;
                        goBackUrl = Uri.decode(new String(Base64.decode(goBackUrl, Base64.DEFAULT)));

                        // Searches the history from the current entry back to the first; the reply
                        // is (matchIndex, currentIndex) with -1 when nothing matches, e.g. history
                        // A,B,C at index 2 with target A answers (0,2).
                        WebBackForwardList list = wvPassCar.copyBackForwardList();
                        int index = -1;
                        int currentIndex = list.getCurrentIndex();
                        for (int idx = currentIndex; idx >= 0; idx--) {
                            String histUrl = list.getItemAtIndex(idx).getUrl();
                            // Quotes are stripped and whitespace trimmed from the target, and the
                            // comparison ignores case; the current entry itself can match.
                            if(histUrl.equalsIgnoreCase(goBackUrl.replace("\"", "").trim())){
                                index = idx;
                                break;
                            }
                        }

                        // 웹뷰 콜백 호출
                        wvPassCar.loadUrl("javascript:" + callbackParams + "("+ index +","+list.getCurrentIndex()+")");
                        break;

                    // Opens the system details screen for this app's package.
                    case CALL_SETTING:

                        Context context = PassCarMainActivity.this;
                        if(null != context) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName()));

                            // The request code here is the bridge's 1005, which onActivityResult
                            // excludes from the cancel reply, so leaving settings with
                            // RESULT_CANCELED sends no image failure.
                            startActivityForResult(intent, CALL_SETTING);
                        }
                        break;

                    // This and the host-app actions below do nothing when no listener is
                    // registered on PassCarService; the message object is passed through
                    // unchanged.
                    case CALL_VAS_SETTING_DETAIL:
                        PassCarListener listener = PassCarService.getInstance().getListener();

                        if(null != listener){
                            String detailParam = (String)msg.obj;
                            listener.settingDetail(PassCarMainActivity.this, detailParam);
                        }
                        break;

                    case SEND_EMAIL:
                        PassCarListener emailListener = PassCarService.getInstance().getListener();

                        if(null != emailListener){
                            emailListener.sendEmail();
                        }
                        break;
                    case SET_VISIBLE_ASSETS:
                        PassCarListener assetsListener = PassCarService.getInstance().getListener();
                        if(null != assetsListener){
                            assetsListener.isVisibleAssetsData((String)msg.obj);
                        }
                        break;
                    case EXTERNAL_SVC_CARD:
                        PassCarListener externalSvcCardListener = PassCarService.getInstance().getListener();
                        if(null != externalSvcCardListener){
                            externalSvcCardListener.refreshExternalSvcCard((String)msg.obj);
                        }
                        break;
                    // Closes this activity only after the listener has been told to start; with no
                    // listener the activity stays open.
                    case START_MDLS:
                        PassCarListener startMdlsListener = PassCarService.getInstance().getListener();
                        if(null != startMdlsListener){
                            startMdlsListener.startMdls((String)msg.obj);
                            finishPassCar();
                        }
                        break;
                }
            }
        };

        /**
         * Also called from the START_MDLS branch on the main thread.
         */
        @JavascriptInterface
        public void finishPassCar(){
            finish();
        }

        @JavascriptInterface
        public void callSetting(String callback, String param){
            Message msg = new Message();
            msg.what = CALL_SETTING;
            getItemHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void startVasSettingDetail(String param){
            Message msg = new Message();
            msg.what = CALL_VAS_SETTING_DETAIL;
            msg.obj = param;
            getItemHandler.sendMessage(msg);
        }

        /**
         * Stores the callback, then starts the permission check and camera launch directly from
         * the bridge call rather than through the handler.
         */
        @JavascriptInterface
        public void callCamera(String callback, String param){
            imageCallbackParams = callback;

            // 카메라 호출
            startGetImage(ACT_CAMERA);
        }

        @JavascriptInterface
        public void callGallery(String callback, String param){
            imageCallbackParams = callback;

            // 갤러리 호출
            startGetImage(ACT_GALLERY);
        }

        /**
         * The callback is stored before posting so the handler answers with it; a second getItem
         * or goBackUrl before the handler runs replaces it, and both replies go to the newer name.
         */
        @JavascriptInterface
        public void getItem(String callback, String key) {
            callbackParams = callback;

            Message msg = new Message();
            msg.what = GET_ITEM;
            msg.obj = key;
            getItemHandler.sendMessage(msg);
        }
        @JavascriptInterface
        public void goBackUrl(String callback, String url) {
            callbackParams = callback;

            Message msg = new Message();
            msg.what = GO_BACL_URL;
            msg.obj = url;
            getItemHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void startMdls(String param){
            Message msg = new Message();
            msg.what = START_MDLS;
            msg.obj = param;
            getItemHandler.sendMessage(msg);
        }

        /**
         * Runs on the bridge thread and sends no callback; a null value is stored as null, which
         * getItem later reports as the text null.
         */
        @JavascriptInterface
        public void setItem(final String key, final String value) {
            // 데이터를 서비스 어플리케이션 영역에 저장한다.
            synchronized (itemMap) {
                itemMap.put(key, value);
            }
        }

        /**
         * The string is forwarded as-is; it is not parsed as a boolean here.
         */
        @JavascriptInterface
        public void isVisibleAssetsData(String isVisible){
            Message message = new Message();
            message.what = SET_VISIBLE_ASSETS;
            message.obj = isVisible;
            getItemHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void refreshExternalSvcCard(String param){
            Message msg = new Message();
            msg.what = EXTERNAL_SVC_CARD;
            msg.obj = param;
            getItemHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void sendEmail(){
            Message msg = new Message();
            msg.what = SEND_EMAIL;
            getItemHandler.sendMessage(msg);
        }

        /**
         * Expects Base64 over percent-encoded JSON carrying a url field, which is opened with
         * ACTION_VIEW; malformed JSON is printed and dropped.
         */
        @JavascriptInterface
        public void reqExternalWebBrowser(String url) {

            url = Uri.decode(new String(Base64.decode(url.getBytes(), Base64.DEFAULT)));
            try {
                JSONObject REqJson = new JSONObject(url);
                String reqURL = REqJson.optString("url", "");

                Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(reqURL));
                startActivity(emailIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * tel: links open the dialer and are consumed; every other URL returns false so the WebView
     * loads it itself.
     */
    public class MyWebViewClient extends WebViewClient {

        /**
         * Newer WebView versions call this request-based overload; the String overload below
         * serves older ones, and both apply the same tel: rule.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            String telUrl = request.getUrl().toString();


            if(telUrl.startsWith("tel:")) {
                // ACTION_DIAL only fills in the number, so no call permission is needed.
                Intent emailIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUrl));
                startActivity(emailIntent);
                return true;
            }

            return false;
        }

        /**
         * 전화걸기
         * @param view
         * @param url
         * @return
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String telUrl = url;

            if(telUrl.startsWith("tel:")) {
                Intent emailIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(emailIntent);
                return true;
            }
            return false;
        }
    }

    /**
     * permission 확인
     * @param requestCode
     * @return
     */
    private boolean checkPermission(int requestCode) {
        if(ACT_CAMERA == requestCode) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
            ) {
                return false;
            }
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

            return true;
        } else {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

            return true;

        }
    }

    /**
     * Camera capture writes to a fresh URI from ImageUtils kept in cameraImageUri; any other code
     * opens the image picker on external storage images. The result arrives in onActivityResult
     * under the same code.
     */
    private void getImage(int requestCode) {
        Intent intent;

        if(ACT_CAMERA == requestCode) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraImageUri = ImageUtils.getImageUri(this);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, ACT_CAMERA);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, ACT_GALLERY);
        }

    }

    /**
     * 처리결과값 callback
     * @param gResult
     * @param galleryImg
     * @param errorCode
     */
    private void returnJavascriptCallback(boolean gResult, String galleryImg, String errorCode) {
        Gson gson = new Gson();
        ImageCallback callback = new ImageCallback();
        Header header = new Header();
        header.setIsSuccess(gResult);

        if(!gResult) {
            header.setErrorCode(getApplicationContext(), errorCode);
        }

        Body body = new Body();
        body.setImages(new String[]{galleryImg});
        callback.setBody(body);
        callback.setHeader(header);

        // javascript 인터페이스를 통한 callback 호출
        String jsonString = gson.toJson(callback);

        // Posting to the WebView queues the script on the UI thread whatever thread the caller is
        // on.
        wvPassCar.post(new Runnable() {
            @Override
            public void run() {
                        // 웹뷰 콜백 호출
                        callJavascript(imageCallbackParams + "(" + JSONObject.quote(jsonString) + ")");
            }
        });
    }

    /**
     * evaluateJavascript exists from API 19; older releases run the script as a javascript: URL.
     * The script's return value is discarded.
     */
    private void callJavascript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wvPassCar.evaluateJavascript(script, null);
        } else {
            wvPassCar.loadUrl("javascript:" + script);
        }
    }

    /**
     * 전달받은 권한별 작업을 처리
     * @param requestCode
     */
    private void startGetImage(int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getImage(requestCode);
        } else {
            if (checkPermission(requestCode)) {
                getImage(requestCode);
            } else {

                if (ACT_CAMERA == requestCode) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA, requestCode);
                } else {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_GALLERY, requestCode);
                }
            }
        }
    }

    /**
     * Both image paths decode the captured or picked image to a Bitmap with Glide, encode it with
     * ImageUtils.getBitmapString and reply; a load failure or an encoding exception replies false
     * with an empty error code.
     */
    @SuppressWarnings("deprecation")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(Activity.RESULT_OK == resultCode) { // 정상적으로 값이 전달되는 경우
            if(requestCode == ACT_CAMERA) {
                Glide.with(getApplicationContext()).asBitmap().load(cameraImageUri).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        returnJavascriptCallback(false, "", "");
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            String resultImg = ImageUtils.getBitmapString(resource);
                            returnJavascriptCallback(true, resultImg, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            returnJavascriptCallback(false, "", "");
                        }
                    }
                });
            } else if(requestCode == ACT_GALLERY) {
                // For the gallery the image URI comes from the returned intent's data rather than
                // cameraImageUri.
                Glide.with(getApplicationContext()).asBitmap().load(data.getData()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        returnJavascriptCallback(false, "", "");
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        try {
                            String resultImg = ImageUtils.getBitmapString(resource);
                            returnJavascriptCallback(true, resultImg, "");
                        }catch (Exception e) {
                            e.printStackTrace();
                            returnJavascriptCallback(false, "", "");
                        }
                    }
                });
            }

        } else if(Activity.RESULT_CANCELED == resultCode) {
            // A cancel from the camera or gallery is reported as a failure; the settings screen
            // code 1005 is excluded.
            if(requestCode != AndroidBridge.CALL_SETTING) {
                returnJavascriptCallback(false, "","");
            }

        } else if(PassCarService.PASSCAR_ACTIVITY_RESULT_OK == resultCode) {
            // When an activity started with REQ_SETTING_DETAIL returns PASSCAR_ACTIVITY_RESULT_OK,
            // this activity closes too.
            if(PassCarService.REQ_SETTING_DETAIL == requestCode) {
                finish();
            }


        }
    }

    /**
     * Back is handed to the page's PASSCAR_goback function; the system back never finishes this
     * activity directly.
     */
    @Override
    public void onBackPressed() {
        wvPassCar.loadUrl("javascript:PASSCAR_goback()");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 19 a dialog explains the block and finishes on OK; returning early leaves no
        // layout or WebView set up.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setMessage(R.string.block_sdk_version);
            ad.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id){
                    dialog.dismiss();
                    finish();
                }
            });
            ad.show();
            return;
        }


        setContentView(R.layout.activity_pass_car_main);

        Intent intent = getIntent();
        wvPassCar = (WebView)findViewById(R.id.wv_passcar);
        wvPassCar.getSettings().setJavaScriptEnabled(true);
        wvPassCar.getSettings().setDomStorageEnabled(true);
        // Cached files are cleared once at start, after which LOAD_CACHE_ELSE_NETWORK prefers
        // cache written during this session.
        wvPassCar.clearCache(true);
        // The bridge and client are attached before loadUrl, so the first page can already call
        // passCarBridge.
        wvPassCar.addJavascriptInterface(new AndroidBridge(), "passCarBridge");
        wvPassCar.setWebViewClient(new MyWebViewClient());
        wvPassCar.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The URL comes from the LINK_URL extra set by PassCarService.startPassCar.
        String url = intent.getStringExtra(PassCarService.LINK_URL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTP resources on an HTTPS page are blocked.
            wvPassCar.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Fixes text scale at 100% so the system font size does not change the page layout.
            wvPassCar.getSettings().setTextZoom(100);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wvPassCar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wvPassCar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        wvPassCar.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The host listener is told the screen is finishing before the superclass tears the
        // activity down.
        PassCarListener listener = PassCarService.getInstance().getListener();
        if(null != listener){
            listener.onFinishSDK();
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied permission sends a failure with PER001 for camera and PER002 otherwise; if
        // all are granted startGetImage runs again, re-checks and launches. An empty result array,
        // delivered when the prompt is interrupted, counts as granted here, so the check simply
        // repeats.
        boolean ret = true;
        // 권한처리가 됬는지 확인한다.
        for(int i = 0; i < grantResults.length; i++) {
            if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                ret = false;
            }
        }

        if(ret) {
            startGetImage(requestCode);
        } else {
            returnJavascriptCallback(false, "", requestCode == ACT_CAMERA ? "PER001" : "PER002");
        }
    }
}
