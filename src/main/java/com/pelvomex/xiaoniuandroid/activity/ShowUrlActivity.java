/*
 * Shows a web page in a WebView and picks the page and title from the "type" int extra of the
 * launching Intent. For the nearby-place types 4 to 7 it first starts an AMap location request.
 * onLocationChanged forwards each fix to mHandler, which on success stores latitude and longitude
 * in this activity and in NiuApplication, stops updates and calls loadUrl with isLocation true, so
 * toUrl adds the coordinates and keywords to showUrl. Other types load showUrl directly, except
 * the mall type, which POSTs the signed form built by getPostUrlData. onPause and onDestroy stop
 * location updates; onResume restarts them while no fix has arrived.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.graphics.Bitmap;
import android.location.Location;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class ShowUrlActivity extends NiuBaseActivity implements AMapLocationListener {
    public static final String TAG = "ShowUrlActivity";
    /**
     * These values are matched against the "type" extra; onResume tests the range
     * SHOW_LOGISTICS_PARK..SHOW_AUTO_PARTS, so the four location types must stay contiguous (4 to
     * 7).
     */
    public static final int SHOW_MORE = 1;
    public static final int SHOW_MALL = 2;
    public static final int SHOW_AGREENT = 3;
    public static final int SHOW_LOGISTICS_PARK = 4;
    public static final int SHOW_PARKING_LOT = 5;
    public static final int SHOW_GAS_STATION = 6;
    public static final int SHOW_AUTO_PARTS = 7;
    public static final int SHOW_SHIJIAO = 8;
    public static final int SHOW_NEWS = 9;
    /** 高德地址查询关键词 */
    private String keywords;
    /** 需要显示的网页 */
    private WebView webview;
    /** 需要显示的网页地址*/
    private String showUrl;

    /** 标题 */
    private String title;
    /** 标题 */
    private TextView activity_title;
    /** 错误提示 */
    private EmptyLayout error_layout;
    /** 缓存区路径 */
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**当前显示的web*/
    private int showType;
    /**
     * 定位最小时间 单位为毫秒
     */
    public static final long LOCATION_UPDATE_MIN_TIME = 10 * 1000;
    /**
     * 和定位变化的最小距离，单位为米
     */
    public static final float LOCATION_UPDATE_MIN_DISTANCE = 5;
    /**
     * 定位开始
     */
    public static final int MSG_LOCATION_START = 0;
    /**
     * 定位结束
     */
    public static final int MSG_LOCATION_FINISH = 1;
    /**
     * 定位停止
     */
    public static final int MSG_LOCATION_STOP = 2;
    /**
     * 高德定位
     */
    private LocationManagerProxy mLocationManagerProxy = null;

    /**
     * 经度
     */
    double longitude;
    /**
     * 纬度
     */
    double latitude;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, which looks up every view by id and starts
        // the first load.
        setContentView(R.layout.activity_show_url);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the location proxy whenever the screen leaves the foreground; onResume decides
        // whether to start it again.
        stopLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 定位成功前被 onPause 停掉的，回来时重新定位（成功后 latitude、longitude 才有值）
        if (mLocationManagerProxy == null && latitude == 0 && longitude == 0
                && showType >= SHOW_LOGISTICS_PARK && showType <= SHOW_AUTO_PARTS) {
            // For example, a gas-station screen paused before its first fix comes back with a null
            // proxy and 0/0 coordinates, so location starts again here.
            setLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopLocation checks for a null proxy, so calling it again after onPause has already
        // stopped updates only logs and clears the field.
        stopLocation();
    }

    /**
     * 重新开始定位
     */
    private void startLocation() {
        LogUtils.printLog(ShowUrlActivity.class, "startlocation=" + DateUtils.getStringByDate(new Date()));
        // Requests updates from the "lbs" provider at most every 10 s (10 * 1000 ms) or after 5 m
        // of movement, with this activity as listener, then enables GPS. The proxy stays in the
        // field, and a non-null value is what onResume reads as "request running".
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.requestLocationData("lbs", LOCATION_UPDATE_MIN_TIME,
                LOCATION_UPDATE_MIN_DISTANCE, this);
        mLocationManagerProxy.setGpsEnable(true);
        LogUtils.printLog(ShowUrlActivity.class, "endlocation=" + DateUtils.getStringByDate(new Date()));
    }

    private void stopLocation() {
        Log.d("NiuService", "定位服务关闭");
        // Removes this listener and destroys the proxy before clearing the field; the field is set
        // to null even when no proxy existed.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }

    private void initView() {
        // A missing "type" gives -1, which falls to the default branch: no location starts and
        // loadUrl does nothing for -1.
        showType = getIntent().getIntExtra("type", -1);
        showUrl = getIntent().getStringExtra("Url");
        title = getIntent().getStringExtra("title");
        activity_title = (TextView) findViewById(R.id.activity_title);
        error_layout = (EmptyLayout) findViewById(R.id.error_layout);
        webview = (WebView) findViewById(R.id.webview);
        // Starts from the activity's own title; only the branches below replace it, and loadUrl
        // overwrites it again for types 1 to 3.
        String strTitle = getTitle().toString();
        switch (showType) {
            case ShowUrlActivity.SHOW_LOGISTICS_PARK: //物流园信息
                strTitle = getString(R.string.title_logistics_park_text);
                keywords = strTitle;
                // The fix reaches mHandler through the message queue, so the page loads only after
                // initView has finished and the WebView settings below are in place.
                setLocation();
                break;
            case ShowUrlActivity.SHOW_PARKING_LOT://停车场信息
                strTitle = getString(R.string.title_parking_lot_text);
                keywords = strTitle;
                setLocation();
                break;
            case ShowUrlActivity.SHOW_GAS_STATION://加油站
                strTitle = getString(R.string.title_gas_station);
                keywords = "加油站,中石油,中石化";
                setLocation();
                break;
            case ShowUrlActivity.SHOW_AUTO_PARTS://汽配汽修
                strTitle = getString(R.string.title_auto_parts);
                keywords = "汽修,汽配";
                setLocation();
                break;
            case ShowUrlActivity.SHOW_NEWS://新闻
                strTitle = getString(R.string.xiaoniu_info);
                break;
            default:
                keywords = getString(R.string.title_logistics_park_text);
                break;
        }
        activity_title.setText(strTitle);
        View btn_back_activity = findViewById(R.id.btn_back_activity);
        // Returns RESULT_OK to the caller and plays the slide-out animation; the hardware back key
        // goes through onKeyDown instead.
        btn_back_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        // Only the mall type clears cache and history, so each opening of the mall starts with no
        // back history for onKeyDown to walk.
        if (showType == ShowUrlActivity.SHOW_MALL) {
            webview.clearCache(true);
            webview.clearHistory();
        }
        // JavaScript is on for every type; pinch zoom is allowed but the on-screen zoom controls
        // are hidden.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(false);
        // 自适应屏幕
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.requestFocus();
        // The client must be set before loadUrl so links stay inside this WebView and each
        // finished page hides the loading layout.
        webview.setWebViewClient(new UrlWebViewClient());
        // With false, the location types load nothing yet; their page waits for the handler's call
        // with true.
        loadUrl(showType, false);
    }

    private void setLocation() {

        // Stopping first drops any earlier proxy and listener, so calling this while a request is
        // active replaces it instead of registering a second listener.
        stopLocation();
        startLocation();

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Null fixes are dropped; the rest are posted to mHandler, so the page loads on the thread
        // that created the handler.
        if (location != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = location;
            msg.what = ShowUrlActivity.MSG_LOCATION_FINISH;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Required by the listener interface; all fix handling goes through the AMapLocation overload
     * above.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * dispatchMessage is overridden instead of handleMessage, so a Runnable attached to a message
     * is not run; only MSG_LOCATION_FINISH is acted on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {

            switch (msg.what) {
                // 定位完成
                case MSG_LOCATION_FINISH:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    // Only error code 0 proceeds; any other code is ignored and updates keep
                    // running, so a later fix can still load the page.
                    if (loc.getAMapException().getErrorCode() == 0) {
                        LogUtils.printLog(ShowUrlActivity.class,
                                "locationSuccess=" + DateUtils.getStringByDate(new Date()));
                        latitude = loc.getLatitude();
                        longitude = loc.getLongitude();
                        NiuApplication.getInstance().setLongitude(longitude);
                        NiuApplication.getInstance().setLatitude(latitude);

                        // Updates stop after the first accepted fix, so the page loads once, and
                        // onResume sees non-zero coordinates and does not restart location.
                        stopLocation();
                        loadUrl(showType, true);
                    }
                    break;
            }
        };
    };

    public void loadUrl(int type, boolean isLocation) {
        // The loading state is shown before every branch and hidden by onPageFinished; for
        // location types called with false it stays up until the fix arrives.
        error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        switch (type) {
            case SHOW_MORE:
                activity_title.setText("小牛红包");
                if (!TextUtils.isEmpty(showUrl)) {
                    // The field itself is changed, so the suffix is appended again on each call
                    // with this type; an empty or null URL is loaded unchanged.
                    showUrl = showUrl + "/4";
                }
                webview.loadUrl(showUrl);
                break;
            case SHOW_MALL:
                activity_title.setText("小牛商城");

                String postData = getPostUrlData();
                // Sends the form string from getPostUrlData as UTF-8 bytes to the mall address
                // instead of opening showUrl.
                webview.postUrl(AppConfig.XIAONIU_MALL,
                        EncodingUtils.getBytes(postData, "UTF-8"));
                break;
            case SHOW_AGREENT:
                activity_title.setText(getResources().getString(R.string.title_xieyi));
                webview.loadUrl(showUrl);
                break;
            case SHOW_LOGISTICS_PARK:
            case SHOW_PARKING_LOT:
            case SHOW_GAS_STATION:
            case SHOW_AUTO_PARTS:
                // 定位成功后才加载
                if (isLocation) {
                    toUrl();
                }
                break;
            case SHOW_NEWS:
                webview.loadUrl(showUrl);
                break;
            default:
                break;
        }
    }

    /**
     * 找网络地址
     */
    private void toUrl() {
        // Adds "locations" as longitude then latitude joined by a comma, e.g. 116.4 and 39.9 give
        // "116.4,39.9", then adds "keywords" from the branch chosen in initView.
        String url = showUrl;
        url = StringUtils.getUrl(url, "locations", longitude + "," + latitude);
        url = StringUtils.getUrl(url, "keywords", keywords);
        System.out.println("showUrl----------->" + url);
        webview.loadUrl(url);
    }

    /**
     * Keeps all navigation inside this WebView and hides the loading layout when each page
     * finishes.
     */
    private class UrlWebViewClient extends WebViewClient {
        private int index = 0;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in the same view and returns true, so no external browser is
            // opened.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            error_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on any certificate error, so such a page is not shown.
            handler.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 改写物理按键——返回的逻辑
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webview.canGoBack()) {
                webview.goBack();// 返回前一个页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The sign input is secret, then "access_token"+token only when a token is stored, then
     * "app_key"+key, "timestamp"+ms, "version"+version and "param"+JSON, then the secret again; it
     * is URL-encoded as UTF-8 and passed through Utils.encryption32.
     */
    private String getPostUrlData() {
        String strAppSecret = "YOUR_APP_SECRET";
        String strAppKey = "YOUR_APP_KEY";
        String strVersion = "2.8.9";
        // One timestamp value feeds both the sign and the form, so the two always match.
        String strTimestamp = "" + System.currentTimeMillis();
        JsonObject jsonParam = new JsonObject();
        JsonObject jsonHeader = new JsonObject();
        jsonHeader.addProperty("userAgent", "android");
        jsonParam.add("header", jsonHeader);
        String strToken = NiuApplication.getInstance().getSharedPreferencesUtils()
                .loadStringSharedPreference("token");
        // 计算sign

        String strSignContent = strAppSecret
                + (!TextUtils.isEmpty(strToken) && strToken.length() > 0 ? "access_token" + strToken : "") + "app_key"
                + strAppKey + "timestamp" + strTimestamp + "version" + strVersion + "param" + jsonParam.toString()
                + strAppSecret;
        try {
            // If encoding throws, the unencoded string goes on to encryption32 as it is.
            strSignContent = URLEncoder.encode(strSignContent, "UTF-8");
        } catch (Exception ex) {

        }
        strSignContent = Utils.encryption32(strSignContent);


        // Unlike the sign input, the form values are not URL-encoded; with no stored token the
        // body starts "access_token=&app_key=".
        return "access_token="
                + (!TextUtils.isEmpty(strToken) && strToken.length() > 0 ? strToken : "") + "&app_key="
                + strAppKey + "&sign=" + strSignContent + "&timestamp=" + strTimestamp + "&version=" + strVersion
                + "&param=" + jsonParam.toString();
    }

}
