package vellaro.bananaone.ui.widget.slider;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the promo slider: side pages are turned away, shrunk and dimmed, the current one
 * stands flat. With flipping off, or a single page, every page stays flat.
 */
public class PagerFlipper implements ViewPager.PageTransformer {
    private static final float MAX_ROTATION = 30f;
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    private final ViewPager viewPager;
    private final SliderAdapter adapter;
    private boolean flipEnabled = false;

    public PagerFlipper(ViewPager viewPager, SliderAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    @Override
    public void transformPage(View page, float position) {
        // Resets every property set below, since a page may still carry values from a pass with
        // flipping on.
        if (!flipEnabled || adapter.getCount() < 2) {
            page.setRotationY(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setAlpha(1f);
            return;
        }
        // Pages more than one width away are treated as fully turned.
        float offset = Math.max(-1f, Math.min(1f, position));
        float distance = Math.abs(offset);
        // Eight view widths of camera distance keeps the turned page's perspective mild.
        page.setCameraDistance(viewPager.getWidth() * 8f);
        // Each side page turns about the edge facing the current page: left pages about their
        // right edge, right pages about their left.
        page.setPivotX(offset < 0 ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() / 2f);
        // Worked numbers: at position 0.5 a page turns -15 degrees, scales to 0.925 and fades to
        // 0.8. At 1 or beyond it is -30, 0.85 and 0.6.
        page.setRotationY(-MAX_ROTATION * offset);
        page.setScaleX(1f - (1f - MIN_SCALE) * distance);
        page.setScaleY(1f - (1f - MIN_SCALE) * distance);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
