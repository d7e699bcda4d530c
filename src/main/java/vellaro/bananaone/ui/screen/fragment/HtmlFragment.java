/*
 * Shows one randomly picked loaded item as a full web page, with a loading overlay and a
 * ten-second timeout. onCreateView inflates the layout, and bindViews sets up the web view's
 * clients, shows the overlay and starts the base class's load. onDudesLoaded picks an item, fills
 * the {SOURCE} and {ADS_TYPE} placeholders in its HTML link and loads it into the web view. It
 * then arms the timeout and records the shown time in adManager. No network, an empty link, a web
 * error or a page still loading at the timeout all call finishAffinity on the owner.
 */
package vellaro.bananaone.ui.screen.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.wang.avi.AVLoadingIndicatorView;

import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.widget.webview.MyCustomWebView;

import app.core.data.source.local.AdConstants;
import app.core.util.BroadcastHelper;
import app.core.util.NetworkChecker;
import app.core.util.RandomUtil;

import com.cyraren.lagusleep.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HtmlFragment extends BaseFragment {

    private int dudeIndex = 0;
    private MyCustomWebView webView;
    private LinearLayout loadingLayout;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Starts true so the timeout closes the screen if progress never reaches the threshold.
     */
    private boolean pageLoading = true;

    /**
     * Created with the fragment, so it posts to the thread the fragment was built on.
     */
    private Handler timeoutHandler = new Handler();

    // Closes the app if the page is still loading when the timeout fires.
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (pageLoading) {
                owner.finishAffinity();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The timeout must not close the owner after this screen has gone.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Only calls super, so the web view and its loaded page stay as they are on a
        // configuration change.
        super.onConfigurationChanged(newConfig);
    }


    private void bindViews(View v) {

        webView = (MyCustomWebView) v.findViewById(R.id.myWebviewBanner);
        loadingLayout = (LinearLayout) v.findViewById(R.id.myLayoutLoading);
        loadingIndicator = (AVLoadingIndicatorView) v.findViewById(R.id.avi);
        loadingIndicator.show();

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // The alert is confirmed at once and true is returned, so no dialog is shown and
                // the page's script goes on.
                result.confirm();

                return true;

            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress is reported from 0 to 100; at 30 or more the overlay goes and the
                // timeout no longer closes the screen, while a later report below 30 arms it
                // again.
                if (progress >= 30) {
                    loadingLayout.setVisibility(View.GONE);
                    pageLoading = false;
                } else {
                    pageLoading = true;
                }

            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any reported error closes the owner together with the activities below it in its
                // task.
                owner.finishAffinity();
            }
        });
        webView.getSettings().setAllowContentAccess(true);
        // The overlay stays until onProgressChanged reports at least 30.
        loadingLayout.setVisibility(View.VISIBLE);
        dudes = new ArrayList<>();
        // The load starts from view binding, so the item list is ready only after onCreateView.
        loadDudes();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_full_html, container, false);
        bindViews(v);
        return v;
    }

    @Override
    protected void onDudesLoaded(List<DudeModel> items) {
        super.onDudesLoaded(items);
        dudes.addAll(items);
        // Picks any index from 0 to size minus 1; for one item that is 0.
        dudeIndex = RandomUtil.randomInt(0, dudes.size() - 1);
        if (NetworkChecker.getInstance(owner).isConnected()) {
            String adUrl = dudes.get(dudeIndex).getHtmlUrl();
            if (adUrl == null || adUrl.equals("")) {
                owner.finishAffinity();
            } else {
                adUrl = adUrl.replace("{SOURCE}", source + "").replace("{ADS_TYPE}", AdConstants.adsType);
                BroadcastHelper.loadUrl(webView, adUrl);
                // 10000 ms is ten seconds; if progress reaches 30 after four seconds, pageLoading
                // is false by then and the runnable does nothing.
                timeoutHandler.postDelayed(timeoutRunnable, 10000);
                Date date = new Date();
                // The shown time is recorded when loading starts, not when the page has finished.
                adManager.setLastShownTime(date.getTime());
            }
        } else {
            owner.finishAffinity();
        }


    }
}
