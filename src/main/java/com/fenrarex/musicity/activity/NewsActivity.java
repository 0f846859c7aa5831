/*
 * Displays one news item passed in the "news" Intent extra: a picture banner, the category label,
 * and the body HTML fetched by news id and rendered in a WebView. onCreate and pull-to-refresh
 * both call fetchRefresh, which starts the spinner and calls openNews. The JSONObject callback
 * wraps the "content" field in inline CSS and loads it into the WebView. The spinner stops on a
 * null response, empty content, a failure, or in CleanWebViewClient.onPageFinished once the HTML
 * has rendered. That client also keeps the WebView from following links and cancels loads that hit
 * SSL errors.
 */
package com.fenrarex.musicity.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.fenrarex.easybanner.EasyBanner;
import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.base.BaseActivity;
import com.fenrarex.musicity.model.BannerData;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.News;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleContentRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements KalleBase.OnHttpResponseListener {
    /**
     * banner 图的显示
     */
    private EasyBanner newsBanner;

    private News news;
    /**
     * 列表刷新支持
     */
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * 访问服务器的http请求
     **/
    private KalleContentRequest contentRequest;
    /**
     * html 内容渲染
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // A translucent status bar with the light-status-bar flag draws dark icons over the
        // content behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The caller must supply the "news" extra; its category, picture list and id are all read
        // during onCreate.
        news = getIntent().getParcelableExtra("news");
        newsBanner = findViewById(R.id.news_banner);
        TextView sublabel = findViewById(R.id.sublabel);
        sublabel.setText(news.getCategoryName());

        /* 下拉刷新 */
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setProgressViewEndTarget(true, 400);
        // As in the other list screens, the user must drag 200 dp, converted to pixels by screen
        // density.
        refreshLayout.setDistanceToTriggerSync((int)(200 * getResources().getDisplayMetrics().density));
        refreshListener = () -> fetchRefresh();
        refreshLayout.setOnRefreshListener(refreshListener);

        /* 轮播图 */
        initializeBanner();
        /* 秀场内容获取 */
        contentRequest = new KalleContentRequest(this);
        contentRequest.setResponseListener(this);

        // The WebView and the request must both be set up before fetchRefresh, because the
        // response is loaded into webView.
        initializeWebView();
        fetchRefresh();
    }

    private void initializeBanner() {
        List<BannerData> bannerData = new ArrayList<>();
        // Each picture URL becomes one BannerData with an empty second field, in list order.
        for (String pictureUrl : news.getPictureList()){
            bannerData.add(new BannerData(pictureUrl, ""));
        }
        newsBanner.loadImage((banner, item, view, position) -> {
            // String URLs are prefixed with CONST.url_upload after getLargeMediaUrl; any other
            // value is cast to an Integer drawable resource. Both fall back to slide_1 while
            // loading and on error.
            if(item instanceof BannerData) {
                BannerData data = (BannerData) item;
                if(data.getBannerUrl() instanceof String) {
                    String url = CONST.url_upload + CONST.getLargeMediaUrl((String) data.getBannerUrl());
                    Glide.with(NewsActivity.this).load(url).placeholder(R.drawable.slide_1).error(R.drawable.slide_1).into((ImageView)view);
                } else {
                    int resource = (Integer)(data.getBannerUrl());
                    Glide.with(NewsActivity.this).load(resource).placeholder(R.drawable.slide_1).error(R.drawable.slide_1).into((ImageView)view);
                }
            }
        });
        newsBanner.setBannerData(bannerData);
    }

    private void fetchRefresh() {
        refreshLayout.setRefreshing(true);
        contentRequest.openNews(news.getNewsId());
    }

    /**
     * Images are scaled to the column width, and the body gets 35px margins, 20px text and
     * wrapping of long words.
     */
    private static final String css = "<style type=\"text/css\"> img{  width:100%;  height:auto;}"
        + "body{  margin-right:35px;  margin-left:35px;  margin-top:35px;  font-size:20px;  color: #5c6164;  word-wrap:break-word;}</style>";

    private void initializeWebView() {
        webView = findViewById(R.id.news_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // Network images start out blocked and are unblocked at the end of this method, so the
        // final setting lets them load.
        webSettings.setBlockNetworkImage(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // This call replaces the NORMAL layout set just above, so text autosizing is in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new CleanWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        // Mixed content is never allowed, so an https page will not load http subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.getSettings().setBlockNetworkImage(false);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cookies, including third-party ones, are accepted for this WebView.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    @Override
    public void onHttpSucceed(int requestType) {
    }

    @Override
    public void onHttpSucceed(int requestType, int position) {
    }

    @Override
    public void onHttpSucceed(int requestType, JSONObject object) {
        // A null object only stops the spinner, leaving any page already shown in place.
        if(object == null) {
            refreshLayout.setRefreshing(false);
        } else {
            String content = object.optString("content");
            if(!TextUtils.isEmpty(content)) {
                String html = "<html><header>" + css + "</header>" + "<body>"+content+"</body>"+"</html>";
                // The HTML is loaded with a null base URL and no history URL, encoded as utf-8.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            } else {
                /* 没有内容可加载时 onPageFinished 不会被调用 */
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onHttpSucceed(int requestType, JSONArray dataArray) {
    }

    @Override
    public void onHttpSucceed(int requestType, String result) {
    }

    @Override
    public void onHttpFailed(int requestType) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onHttpFailed(int requestType, long wechatTransactionId) {
    }

    /**
     * The client holds the activity weakly so that the WebView does not keep it alive.
     */
    protected static class CleanWebViewClient extends WebViewClient {
        private WeakReference<NewsActivity> activityWeakReference;

        public CleanWebViewClient(NewsActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both overloads route to one method, so the rule is the same on every API level.
            return overrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return overrideUrlLoading(view, request.getUrl().toString());
        }

        /* 拦截所有页面跳转 */
        private boolean overrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView never navigates, so links inside the content do
            // nothing.
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Returning true tells the WebView not to handle key events, leaving them to the host
            // app.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This is where the spinner stops after the HTML has finished rendering.
            activityWeakReference.get().refreshLayout.setRefreshing(false);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any load that hits an SSL error is cancelled rather than continued.
            handler.cancel();
        }
    }
}
