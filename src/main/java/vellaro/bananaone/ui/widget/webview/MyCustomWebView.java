package vellaro.bananaone.ui.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the HTML ads and games: scripts, DOM storage and autoplay are on, and the page is fitted
 * to the view's width.
 */
public class MyCustomWebView extends WebView {

    public MyCustomWebView(Context context) {
        super(context);
        init();
    }

    public MyCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyCustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Run from every constructor, so views made in code and from XML get the same settings.
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The wide viewport with overview mode lets a page laid out wider than the view zoom out
        // to its width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Media may start without a tap, so a page's sound or video can play as soon as it loads.
        settings.setMediaPlaybackRequiresUserGesture(false);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    }
}
