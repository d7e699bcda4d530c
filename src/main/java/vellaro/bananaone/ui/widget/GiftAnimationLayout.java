/*
 * Inflates layout_gift_anim and drives its effects: a pulsing light, seven stars with staggered
 * durations, a jewel, and a box animation on the background. The effects start as soon as the
 * views are built. Setting a listener starts the box animation, which hides the effects while it
 * runs, replays them when it ends and then calls the listener's onSuccess. updateAnimations is the
 * single switch between the playing and hidden states.
 */
package vellaro.bananaone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyraren.lagusleep.R;

public class GiftAnimationLayout extends LinearLayout {

    /**
     * The order matters, because each id's index sets its star's duration in initViews.
     */
    private final int[] starIds = new int[]{R.id.imgStar1, R.id.imgStar2, R.id.imgStar3, R.id.imgStar4,
            R.id.imgStar5, R.id.imgStar6,
            R.id.imgStar7
    };
    private Context context;
    private RelativeLayout background;
    private ImageView jewelryImage, faceImage;
    private ImageView lightImage, bottomImage, topImage;
    /**
     * alphaAnimation drives only the light; each star loads its own copy of the same alpha
     * resource so the durations can differ.
     */
    private Animation alphaAnimation, jewelryAnimation, boxAnimation;
    private Animation[] starAnimations;
    private ImageView[] starImages;
    private OnAnimSuccessListener animSuccessListener;

    public GiftAnimationLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_gift_anim, this, true);
        this.context = context;
        initViews();
    }

    public GiftAnimationLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.layout_gift_anim, this, true);
        this.context = context;
        initViews();
    }

    public GiftAnimationLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_gift_anim, this, true);
        this.context = context;
        initViews();
    }

    /**
     * Plays the box animation; the listener hears onSuccess when it ends.
     */
    public void setOnAnimSuccessListener(OnAnimSuccessListener listener) {
        this.animSuccessListener = listener;
        // Each call restarts the box animation, so calling again replays the whole sequence and
        // reports to the new listener.
        background.startAnimation(boxAnimation);
    }

    private void initViews() {
        lightImage = (ImageView) findViewById(R.id.imgLigh);
        faceImage = (ImageView) findViewById(R.id.imgBorringFace);
        jewelryImage = (ImageView) findViewById(R.id.imgJewelry);
        bottomImage = (ImageView) findViewById(R.id.bottom);
        topImage = (ImageView) findViewById(R.id.imgTop);
        background = (RelativeLayout) findViewById(R.id.background);

        alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha);
        jewelryAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_jewelry);
        boxAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_box);

        boxAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the light, stars, jewel and face for as long as the box animation runs.
                updateAnimations(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateAnimations(true);
                // With a null listener the effects are still replayed; only the callback is
                // skipped.
                if (animSuccessListener != null) {
                    animSuccessListener.onSuccess();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        lightImage.setAnimation(alphaAnimation);

        starAnimations = new Animation[starIds.length];
        starImages = new ImageView[starIds.length];
        for (int i = 0; i < starIds.length; i++) {
            starImages[i] = (ImageView) findViewById(starIds[i]);
            starAnimations[i] = AnimationUtils.loadAnimation(context, R.anim.anim_alpha);
            // Durations by index: 0, 3 and 6 get 600 ms; 1 and 4 get 1 × 300 = 300 ms; 2 and 5 get
            // 2 × 300 = 600 ms. Stars 1 and 4 therefore pulse twice as fast as the rest.
            if (i % 3 == 0) {
                starAnimations[i].setDuration(600);
            } else {
                starAnimations[i].setDuration((i % 3) * 300);
            }
            starImages[i].setAnimation(starAnimations[i]);
        }

        // Starts the effects at once, before any box animation has run.
        updateAnimations(true);

    }

    private void updateAnimations(boolean play) {
        if (play) {
            lightImage.setVisibility(View.VISIBLE);
            // reset followed by start restarts each animation from its first frame even if it
            // already ran. setAnimation then reattaches it to the view that the hidden branch
            // cleared.
            alphaAnimation.reset();
            alphaAnimation.start();
            lightImage.setAnimation(alphaAnimation);

            for (int i = 0; i < starIds.length; i++) {
                starImages[i].setVisibility(View.VISIBLE);
                starAnimations[i].reset();
                starAnimations[i].start();
                starImages[i].setAnimation(starAnimations[i]);
            }

            jewelryImage.setVisibility(View.VISIBLE);
            jewelryAnimation.reset();
            jewelryAnimation.start();
            jewelryImage.setAnimation(jewelryAnimation);
        } else {
            // Each animation is cleared before its view is hidden. The face image is hidden here,
            // and the playing branch leaves it unchanged.
            lightImage.clearAnimation();
            lightImage.setVisibility(View.INVISIBLE);

            for (int i = 0; i < starIds.length; i++) {
                starImages[i].setVisibility(View.INVISIBLE);
                starImages[i].clearAnimation();
            }

            jewelryImage.setVisibility(View.INVISIBLE);
            jewelryImage.clearAnimation();

            faceImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called once per box animation, after the effects have restarted.
     */
    public interface OnAnimSuccessListener {
        void onSuccess();
    }

}
