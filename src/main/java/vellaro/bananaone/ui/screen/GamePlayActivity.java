package vellaro.bananaone.ui.screen;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import vellaro.bananaone.ui.widget.webview.MyCustomWebView;

import com.cyraren.lagusleep.R;

/**
 * Plays a game of the game list in a web view: the extras give its page ("url_home"), "title",
 * "icon" and "rotate" (1 = landscape). The icon and title show until the page has loaded; links stay in
 * the game's view, and Back steps back through its pages before it closes the screen.
 */
public class GamePlayActivity extends AppCompatActivity {

    private MyCustomWebView webView;
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url_home");
        // Without a page there is nothing to play, so the screen closes before any layout or web
        // view is set up.
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        String title = getIntent().getStringExtra("title");
        String icon = getIntent().getStringExtra("icon");
        // Any rotate value other than 1, a missing extra included, gives portrait.
        setRequestedOrientation(getIntent().getIntExtra("rotate", 0) == 1
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(R.layout.activity_game_play);
        if (title != null)
            setTitle(title);

        loadingLayout = findViewById(R.id.myLayoutLoading);
        ((TextView) findViewById(R.id.myTextViewTitle)).setText(title);
        ImageView iconView = findViewById(R.id.myImageViewIcon);
        if (icon != null && !icon.isEmpty())
            Picasso.get().load(icon).placeholder(R.drawable.ic_placeholding).error(R.drawable.ic_placeholding).into(iconView);
        else
            iconView.setImageResource(R.drawable.ic_placeholding);

        webView = findViewById(R.id.myWebviewGame);
        // Setting a client keeps link navigation inside this view instead of handing it to another
        // app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView stays null when onCreate ended early on a missing page, hence the checks in each
        // lifecycle method.
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onPause() {
        // The page is paused before the activity, and destroyed before it in onDestroy.
        if (webView != null)
            webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the game's own page history first and closes the screen only when none is
        // left.
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
