/*
 * Builds a rate-the-app alert dialog from a Builder's settings and pairs it with a native ad view
 * that keeps loading in the background. The constructor inflates the custom layout and adds up to
 * three buttons. It fills the icon, title and message, using defaults where none were set, and
 * starts the first ad load at once. Each dismissal starts another load, so a later show() can find
 * an ad ready. The adLoading flag is the state shared between loadAd(), the load callback and
 * show(), which hides the ad area unless a load is pending or an ad is loaded.
 */
package vellaro.bananaone.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import vellaro.bananaone.ui.widget.medium.NativeAdsLayout;

import com.cyraren.lagusleep.R;
import adkit.core.callback.LoadCallback;
import app.core.util.RandomUtil;

public class RateAppDialog {
    private AlertDialog.Builder alertBuilder;
    private AlertDialog dialog;
    private RelativeLayout iconContainer;
    private NativeAdsLayout adLayout;
    /**
     * True from each loadAd() call until the load callback reports success or failure; show()
     * reads it to decide whether to keep room for the ad.
     */
    private boolean adLoading = false;

    /**
     * Holds color resource ids, not packed colors; one is picked at random for the icon strip of
     * each dialog instance.
     */
    private final int[] colors = new int[]{
            R.color.md_blue_200, R.color.md_indigo_200,
            R.color.md_teal_200, R.color.md_red_300,
            R.color.md_purple_200
    };

    public RateAppDialog(Builder builder) {
        View view = LayoutInflater.from(builder.context).inflate(R.layout.layout_custom_dialog, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.context, R.style.MyAlertDialogTheme);

        dialogBuilder.setView(view);
        this.alertBuilder = dialogBuilder;

        // A button is added only when its text is non-null and non-empty, so a listener given with
        // empty text is dropped. Setting all three texts gives positive, negative and neutral
        // buttons.
        if (builder.firstButtonText != null && !builder.firstButtonText.isEmpty()) {
            this.alertBuilder.setPositiveButton(builder.firstButtonText, builder.firstButtonListener);
        }

        if (builder.secondButtonText != null && !builder.secondButtonText.isEmpty()) {
            this.alertBuilder.setNegativeButton(builder.secondButtonText, builder.secondButtonListener);
        }

        if (builder.thirdButtonText != null && !builder.thirdButtonText.isEmpty()) {
            this.alertBuilder.setNeutralButton(builder.thirdButtonText, builder.thirdButtonListener);
        }

        // The dialog is created before the lookups below, but it holds the same inflated view, so
        // the changes made to that view afterwards still appear in it.
        dialog = this.alertBuilder.create();

        adLayout = view.findViewById(R.id.myNativeAdsLayout);
        iconContainer = view.findViewById(R.id.myLayoutIcon);
        adLayout.setExit(builder.exit);
        // Both outcomes clear adLoading. Failure collapses the ad area with GONE so the dialog
        // shrinks, and success makes it visible even while the dialog is already on screen.
        adLayout.setOnLoadedResponse(new LoadCallback() {
            @Override
            public void onFailed() {
                adLoading = false;
                adLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                adLoading = false;
                adLayout.setVisibility(View.VISIBLE);
            }
        });

        ImageView iconView = view.findViewById(R.id.myImageViewIcon);
        // -1 is the Builder's unset marker, so a dialog built without setIcon shows the question
        // icon.
        if (builder.iconRes == -1) {
            builder.iconRes = R.drawable.ic_question;
        }

        // The bounds passed are 0 and colors.length - 1, which is 0 and 4 with the five entries
        // above.
        int colorIndex = RandomUtil.randomInt(0, colors.length - 1);

        iconContainer.setVisibility(View.VISIBLE);
        iconView.setImageResource(builder.iconRes);
        // getColor resolves the chosen resource id into the color value the background needs.
        iconContainer.setBackgroundColor(builder.context.getResources().getColor(colors[colorIndex]));

        TextView titleView = (TextView) view.findViewById(R.id.myTextViewTitle);
        TextView messageView = (TextView) view.findViewById(R.id.myTextViewMessage);

        // A null or empty title or message falls back to the stock rate strings.
        if (builder.title != null && !builder.title.isEmpty()) {
            titleView.setText(builder.title);
        } else {
            titleView.setText(R.string.rate_this_app);
        }

        if (builder.message != null && !builder.message.isEmpty()) {
            messageView.setText(builder.message);
        } else {
            messageView.setText(R.string.rate_me);
        }

        // Reloading on every dismissal refreshes the ad for the next show() of this same instance.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadAd();
            }
        });
        // The first load starts during construction, before show() is ever called.
        loadAd();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void loadAd() {
        adLoading = true;
        adLayout.loadAd();
    }

    public void show() {
        // Visibility is decided when show() runs. With a load pending or an ad loaded the area
        // stays visible, otherwise it is hidden. A load that finishes later still changes it
        // through the callback.
        if (adLoading || adLayout.isAdLoaded()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String firstButtonText;
        private String secondButtonText;
        private String thirdButtonText;
        private boolean exit;
        private DialogInterface.OnClickListener firstButtonListener;
        private DialogInterface.OnClickListener secondButtonListener;
        private DialogInterface.OnClickListener thirdButtonListener;
        /**
         * -1 means no icon was chosen; the constructor swaps in the default and writes it back
         * into this Builder.
         */
        private int iconRes = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        public Builder setFirstButton(String buttonText, DialogInterface.OnClickListener listener) {
            this.firstButtonText = buttonText;
            this.firstButtonListener = listener;

            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setThirdButton(String buttonText, DialogInterface.OnClickListener listener) {
            this.thirdButtonText = buttonText;
            this.thirdButtonListener = listener;

            return this;
        }

        public Builder setExit(boolean exit) {
            this.exit = exit;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;

            return this;
        }

        public Builder setSecondButton(String buttonText, DialogInterface.OnClickListener listener) {
            this.secondButtonText = buttonText;
            this.secondButtonListener = listener;

            return this;
        }

        /**
         * Each build() creates a new dialog, view and ad load from the current settings, so one
         * Builder can produce several dialogs.
         */
        public RateAppDialog build() {

            return new RateAppDialog(this);
        }

    }
}
