/*
 * Hosts a WebView that loads the sales page and acts as a bridge between the page and native code.
 * Every navigation is intercepted and passed to redirect, which picks an action from substrings of
 * the URL: picking images, recording video, key-value storage in SApplication, dialing, setting
 * the push alias, or opening a payment link. The page gets answers through javascript: URLs that
 * call its callback functions. redirect stores the upload host in uploadFileUrl before opening a
 * picker, and onActivityResult later uploads each returned file to that host. Push is resumed in
 * onCreate and stopped in onDestroy.
 */
package com.ixnelor.jh.salesperson.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;

import com.ixnelor.jh.salesperson.R;
import com.ixnelor.jh.salesperson.SApplication;
import com.ixnelor.jh.salesperson.imgselect.imgloader.ImgSelectActivity;
import com.ixnelor.jh.salesperson.tools.okhttp.HttpInterface;
import com.ixnelor.jh.salesperson.tools.okhttp.RequestMethod;
import com.ixnelor.jh.salesperson.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidWebviewActivity extends Activity {
    private WebView webView;
    /**
     * Holds the message field of the latest upload response; it is reset before each parse.
     */
    String callbackName = "";

    /**
     * Request code for the video recorder; image picking uses the literal 10.
     */
    private static final int CODE_VIDEO = 3;

    String dealerUrl = "http://portal.example/dealer/main.html";
    /**
     * Loaded at start-up, and its host is the one allowed to use the setval, getval and delval
     * calls.
     */
    String salesUrl = "http://portal.example/sales/main.html";
    String storeUrl = "http://portal.example/store/main.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_android_webview);
        webView = findViewById(R.id.base_webview_wv);
        setWebviewAttr();
        webView.loadUrl(salesUrl);

        // Paired with stopPush in onDestroy, so push runs only while this screen exists.
        JPushInterface.resumePush(this);


        checkPermission();
    }

    /**
     * 录音 和 拍照权限
     */
    private void checkPermission() {

        // If any one of the four permissions is missing, all four are requested together under
        // request code 1001.
        if (ContextCompat.checkSelfPermission(AndroidWebviewActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(AndroidWebviewActivity.this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.CALL_PHONE},
                            1001);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent without extras makes getExtras() return null, and that exception ends in the
        // catch block below.
        if(intent == null) return;

        try {
            Object page = intent.getExtras().get("page");
            if(page != null) {
                String pageName = intent.getExtras().get("page").toString();
                if(pageName != null) {
                    // Passes the push page name to the page's jpush function, escaped because it
                    // sits inside single quotes.
                    webView.loadUrl("javascript:jpush('page','" + escapeJs(pageName) + "')");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * webview 设置
     */
    private void setWebviewAttr() {
        WebSettings ws = webView.getSettings();
        webView.getSettings().setSupportZoom(true);
        ws.setUseWideViewPort(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each page load come from the network, not the WebView cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                redirect(view, url);
                // Returning true means the WebView never follows a link itself; redirect decides
                // whether anything loads.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     *
     * @param view
     * @param url
     * imgselector  打开相册
     * videoselector  打开视频录制
     * setval   设置键值对
     * getval  获取键值
     * delval  删除键值
     */
    public void redirect(WebView view, String url){
        // 打开相册
        if (url.contains("imgselector")) {
            // The order of branches matters: image and video picking are checked before the host
            // check below, so any page can trigger them. If num cannot be parsed, for example when
            // it is missing and comes back as "", up to 9 images may be picked.
            String num = getValueByName(url,"num");
            int number = 9;
            try {
                number = Integer.parseInt(num);
            } catch (Exception e) {
            }
            // The upload host has to be stored before the picker opens, because uploadFile reads
            // it when the result returns.
            uploadFileUrl = getValueByName(url,"host");
            openImgSelect(number);
            // 打开视频录制
        } else if (url.contains("videoselector")) {
            uploadFileUrl = getValueByName(url,"host");
            doChooseVideo();
            // key values only for the portal's own pages
        } else if ((url.contains("setval") || url.contains("getval") || url.contains("delval"))
                && !Uri.parse(salesUrl).getHost().equals(Uri.parse(view.getUrl() + "").getHost())) {
            // View.getUrl() + "" turns a null current URL into the text "null", so Uri.parse
            // always gets a string. A key-value request from a page on another host is dropped
            // without any callback.
            return;
            // 设置键值对
        } else if (url.contains("setval")) {
            String key = getValueByName(url,"key");
            String value = getValueByName(url,"value");
            SApplication.getInstance().setKeyValue(key, value);
            // The page is told the value was saved by calling its setvalback function.
            webView.loadUrl("javascript:setvalback(true)");
            // 获取键值对
        } else if (url.contains("getval")) {
            String key = getValueByName(url, "key");
            String value = SApplication.getInstance().getValue(key);
            // The stored value is escaped before it goes into the quoted JavaScript argument; a
            // missing key arrives as ''.
            webView.loadUrl("javascript:getvalback(true,'"+ escapeJs(value) +"')");
            // 删除键值对
        } else if (url.contains("delval")) {
            String key = getValueByName(url,"key");
            SApplication.getInstance().delValue(key);
            webView.loadUrl("javascript:delvalback(true)");
        } else if (url.startsWith("tel:")) {
            // For "tel:12345", split gives "12345", which opens the dialer without placing the
            // call.
            String phone = url.split(":")[1];
            Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
            startActivity(intent);
        } else if (url.contains("jgreg")) {
            String uid = getValueByName(url,"uid");
            // The uid from the URL becomes the push alias, with sequence number 1.
            JPushInterface.setAlias(this, 1, uid);
        } else if (url.startsWith("weixin://wap/pay?")) {
            // The payment URL is handed to whichever app handles its scheme, through an
            // ACTION_VIEW intent.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));// url为 weixin://wap/pay?xxxxx
            startActivity(intent);
        } else {
            if (url.startsWith("tbopen://")) {
                return;
            }

            // Every other URL loads in this WebView with a fixed Referer header.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", "http://portal.example");
            view.loadUrl(url, headers);
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // Null passes through, so concatenating it into a script gives the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the later escapes are not doubled again; for example
        // it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 根据参数名获取值
     * @param url
     * @param name
     * @return
     */
    public static String getValueByName(String url ,String name){
        String value = "";
        // Everything up to and including the first colon is cut off; "x:key=a&value=b" leaves
        // "key=a&value=b", so for the name key the result is "a".
        url = url.substring(url.indexOf(":") + 1);
        String[] array = url.split("&");
        for (String string : array) {
            // The first &-separated part that contains the name wins; if no part matches, the
            // result is "".
            if(string.contains(name)){
                value = string.replace(name + "=", "");
                break;
            }
        }
        return value;
    }

    /**
     * 打开相册
     * @param num
     */
    private void openImgSelect(int num) {
        Intent intent = new Intent(this, ImgSelectActivity.class);
        intent.putExtra("is_select_num", num);
        // Request code 10 sends the chosen paths back to onActivityResult.
        startActivityForResult(intent, 10);
    }

    /**
     * 打开视频录制
     */
    private void doChooseVideo( ) {
        Intent intent = new Intent(this, ChannelVideoActivity.class);
        intent.putExtra("isChat",true);
        // The slide-up enter animation must be set right after the launch call for it to apply.
        startActivityForResult(intent, CODE_VIDEO);
        overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker usually returns null data, so nothing is uploaded.
        if(data == null) return;

        if (requestCode == 10){
            // Each selected image is uploaded on its own, and each upload produces its own
            // fileuploadback call.
            ArrayList<String> pathList = data.getStringArrayListExtra("select_Img_List");
            for (int i = 0; i < pathList.size(); i++) {
                uploadFile(pathList.get(i));
            }
        } else if (requestCode == CODE_VIDEO) {
            // The recorder sends back a single file path under the extra path.
            String path = data.getStringExtra("path");
            uploadFile(path);
        }
    }

    private String uploadFileUrl = "";

    /**
     * 文件路径
     * @param filePath
     */
    private void uploadFile(String filePath) {
        // The upload goes to whatever host the last picker request stored.
        RequestMethod.uploadFile(uploadFileUrl, filePath, new HttpInterface.UpdateCallBack() {
            @Override
            public void onProgress(float progress, long total, int id) {

            }

            @Override
            public void onSuccess(Object response) {
                Log.i("<<<<<<<<<", response.toString());
                callbackName = "";
                try {
                    // The message field of the JSON reply goes to the page's fileuploadback; a
                    // reply that is not JSON is only logged.
                    JSONObject obj = new JSONObject(response.toString());
                    callbackName = obj.optString("message");
                    webView.loadUrl("javascript:fileuploadback(true,'"+ escapeJs(callbackName) +"')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Object response) {
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Screens opened with is_apply set ask for confirmation first, and the screen finishes
        // only when the dialog's button is pressed.
        if(getIntent().getBooleanExtra("is_apply", false)) {
            CommonUtil.getDialog(this,  R.string.dialog_msg_apply, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // The return stops the default back handling while the dialog is showing.
            return;
        }

        super.onBackPressed();
    }

    /**
     * 删除webview缓存字段
     */
    public static final void deleteWebViewDataBase(final WebView view){

        // The WebView is destroyed right away on the calling thread; the database cleanup then
        // runs on a new background thread.
        destroyWebviewCache(view);


        new Thread(new Runnable() {

            public void run() {


                // The path is built from the package name under the app's private databases
                // folder.
                String databasePath = "/data/data/"
                        + SApplication.getInstance().getPackageName() + "/databases/";
                String databaseFullPath = databasePath + "webview.db";

                File databaseFile = new File(databaseFullPath);

                // Both webview.db and webviewCache.db are deleted only when webview.db exists as a
                // plain file.
                if (databaseFile != null && databaseFile.exists() && !databaseFile.isDirectory()) {
                    try {
                        SApplication.getInstance().deleteDatabase("webview.db");
                        SApplication.getInstance().deleteDatabase("webviewCache.db");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // 删除 WebView 的cache 文件
    private static final void destroyWebviewCache(final WebView view){
        view.destroyDrawingCache();
        view.destroy();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down and push stopped before the activity itself is destroyed.
        deleteWebViewDataBase(webView);
        JPushInterface.stopPush(this);
        super.onDestroy();
    }
}
