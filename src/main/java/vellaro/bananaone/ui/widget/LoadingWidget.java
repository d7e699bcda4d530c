/*
 * A panel that switches between a loading view with an indicator and an error view with a message
 * and a retry control, in light or dark colours. The theme comes from the loading_theme attribute
 * and falls back to Light in code. showLoading, showConnectionError and showError each choose
 * which inner layout is visible and make the widget visible, while hide makes it gone. The loading
 * flag they set decides whether retry clicks reach the listener given to setOnclick.
 */
package vellaro.bananaone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wang.avi.AVLoadingIndicatorView;

import vellaro.bananaone.ui.widget.medium.style.AdTheme;

import com.cyraren.lagusleep.R;

public class LoadingWidget extends LinearLayout {

    private TextView errorMessageView;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private AVLoadingIndicatorView loadingIndicator;
    private TextView loadingText;
    private ImageView networkIcon;
    private TextView retryText;
    private View.OnClickListener onClickListener = null;
    /**
     * Starts true, so retry clicks are ignored until hide, showConnectionError or showError has
     * run.
     */
    private boolean loading = true;

    public LoadingWidget(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.loading_custom_data_layout, this, true);
        // Without attributes the theme stays Light.
        applyAttributes(null);
    }

    public LoadingWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.loading_custom_data_layout, this, true);
        applyAttributes(attributeSet);
    }

    public void hide() {
        loading = false;

        setVisibility(GONE);
    }

    /**
     * The listener receives the retry view as its argument; setting null stops all forwarding.
     */
    public void setOnclick(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void applyAttributes(AttributeSet attributeSet) {
        AdTheme mode = AdTheme.Light;
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.LoadingWidgetAttr);
            // An absent attribute reads as 0 and is still passed to AdTheme.fromValue. Whatever it
            // returns, only Light selects the light colours, and everything else takes the dark
            // branch.
            int i = typedArray.getInt(R.styleable.LoadingWidgetAttr_loading_theme, 0);
            // The value is read out before recycle, because the TypedArray must not be used after
            // it is returned.
            typedArray.recycle();
            mode = AdTheme.fromValue(i);
        }

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        errorLayout = (LinearLayout) findViewById(R.id.ll_connection_lost);
        loadingLayout = (LinearLayout) findViewById(R.id.myLayoutLoading);

        // These three views are searched only within errorLayout's subtree, while loadingText is
        // searched from the widget root.
        errorMessageView = (TextView) errorLayout.findViewById(R.id.tv_error_message);
        retryText = (TextView) errorLayout.findViewById(R.id.myLayoutRetry);
        networkIcon = (ImageView) errorLayout.findViewById(R.id.myImageViewNetworkIcon);
        loadingText = (TextView) findViewById(R.id.mytextViewLoading);

        // The retry click is forwarded only while loading is false, which holds after hide,
        // showConnectionError and showError, and only if a listener has been set.
        errorLayout.findViewById(R.id.myLayoutRetry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null && !loading) {
                    onClickListener.onClick(view);
                }
            }
        });

        // Light uses black text with teal for retry, the indicator and the network icon. The dark
        // branch uses pale grey and white text with amber. SRC_IN recolours the icon to the accent
        // colour while keeping its shape.
        if (mode == AdTheme.Light) {
            errorMessageView.setTextColor(ContextCompat.getColor(getContext(), R.color.md_black_1000));
            retryText.setTextColor(ContextCompat.getColor(getContext(), R.color.md_teal_500));
            loadingIndicator.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.md_teal_500));
            networkIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.md_teal_500), PorterDuff.Mode.SRC_IN);
            loadingText.setTextColor(ContextCompat.getColor(getContext(), R.color.md_black_1000));
        } else {
            errorMessageView.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_200));
            retryText.setTextColor(ContextCompat.getColor(getContext(), R.color.md_amber_500));
            loadingIndicator.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.md_amber_500));
            networkIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.md_amber_500), PorterDuff.Mode.SRC_IN);
            loadingText.setTextColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));

        }

    }

    /**
     * Sets loading to false, so the retry view passes clicks on to the listener.
     */
    public void showConnectionError() {
        loading = false;
        // getText keeps any styling in the string resource, unlike the getString used in
        // showLoading.
        errorMessageView.setText(getContext().getText(R.string.check_network_connection));
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * Sets loading to true, so retry clicks are ignored while the loading panel is shown.
     */
    public void showLoading() {
        loadingText.setText(getContext().getString(R.string.msg_loading));
        loading = true;
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void showError(String msg) {
        loading = false;
        // msg goes straight to the TextView, so a null msg shows an empty message.
        errorMessageView.setText(msg);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }
}
