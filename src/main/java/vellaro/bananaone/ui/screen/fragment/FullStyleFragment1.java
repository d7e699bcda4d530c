/*
 * Runs a swipeable slider of loaded items whose screen background follows the selected page.
 * onCreateView wraps everything in a fresh FrameLayout, and setupView inflates the slider layout
 * into it, resets the list, binds views and starts the base class's background load. Once items
 * arrive, onDudesLoaded keeps up to six of them and setupPager builds the adapter and flippers.
 * Each page selection reloads the background from that item's image, and the image's dominant
 * color tints the image view. A configuration change runs setupView again, so the whole view and
 * the load are redone.
 */
package vellaro.bananaone.ui.screen.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.widget.slider.PagerFlipper;
import vellaro.bananaone.ui.widget.slider.SliderAdapter;

import app.core.util.RandomUtil;

import com.cyraren.lagusleep.R;

import java.util.ArrayList;
import java.util.List;

public class FullStyleFragment1 extends BaseFragment implements View.OnClickListener {


    private ViewPager viewPager;
    private ImageView backgroundImage;
    private SliderAdapter sliderAdapter;
    private PagerFlipper leftFlipper, rightFlipper;
    private RelativeLayout rootLayout;
    /**
     * Index into dudes of the selected page; loadBackground reads it, so it must stay within the
     * list's range.
     */
    private int currentPage = 0;
    // Picasso holds its Target weakly, so the background's Target is kept here while it loads.
    private Target backgroundTarget;


    private void setupView() {

        // Clears the previous view first, so a rebuild after a configuration change does not stack
        // a second slider on the first.
        container.removeAllViews();
        View v = inflater.inflate(R.layout.fragment_slider, null, false);
        // A fresh list for each rebuild, because onDudesLoaded appends to it and would otherwise
        // add the old items again.
        dudes = new ArrayList<>();
        bindViews(v);
        // loadDudes cancels any earlier load, so only the latest load fills this new list.
        loadDudes();
        container.addView(v);

    }

    private void setupPager() {

        sliderAdapter = new SliderAdapter(owner, dudes);
        viewPager.setAdapter(sliderAdapter);
        leftFlipper = new PagerFlipper(viewPager, sliderAdapter);
        rightFlipper = new PagerFlipper(viewPager, sliderAdapter);
        leftFlipper.setFlipEnabled(true);
        rightFlipper.setFlipEnabled(true);
        // Only rightFlipper is installed as the transformer for page swipes.
        viewPager.setPageTransformer(false, rightFlipper);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored before loadBackground, which picks its image by this index.
                currentPage = position;
                loadBackground();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        currentPage = 0;
        // Loads the background for page 0 directly, since no page has been selected yet when the
        // pager is first built.
        loadBackground();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.myButtonClose) {
            owner.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        setupView();
    }

    private void bindViews(View v) {

        viewPager = (ViewPager) v.findViewById(R.id.viewPage);

        backgroundImage = (ImageView) v.findViewById(R.id.myImageViewbg);
        rootLayout = (RelativeLayout) v.findViewById(R.id.root);
        v.findViewById(R.id.myButtonClose).setOnClickListener(this);

        // Resets the page to 0 because a rebuilt view starts its pager from the first page.
        currentPage = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is created here rather than inflated, so setupView can swap its content on
        // a configuration change.
        this.container = new FrameLayout(getActivity());
        this.inflater = inflater;
        setupView();

        return this.container;
    }

    // Shows at most six items, taken as a run from a random start.
    @Override
    protected void onDudesLoaded(List<DudeModel> items) {
        super.onDudesLoaded(items);
        int maxCount = 6;
        if (items.size() > maxCount) {
            // For 10 items the start comes from randomInt(0, 4) and end is start plus 6; with
            // start 4 the run is indices 4 to 9, the last valid index, as long as randomInt stays
            // within its bounds.
            int start = RandomUtil.randomInt(0, items.size() - maxCount);
            int end = start + maxCount;


            for (int i = start; i < end; i++) {
                dudes.add(items.get(i));
            }
        } else {
            if (items.size() == 0) {
                owner.onBackPressed();
            }
            dudes.addAll(items);
        }

        // The pager is built only after dudes is filled, since the adapter and the first
        // background both read it.
        setupPager();

    }


    private int extractColor(Bitmap bitmap) {

        Palette palette = Palette.from(bitmap).generate();

        // The gray given here is returned when the palette finds no dominant color.
        return palette.getDominantColor(Color.parseColor("#403f4d"));
    }


    private void loadBackground() {


        // The same drawable serves as placeholder and error image, and the Target is stored in
        // backgroundTarget while the load runs.
        Picasso.get().load(dudes.get(currentPage).getImageUrl()).error(R.drawable.bg_loading_full_white).placeholder(R.drawable.bg_loading_full_white).into(backgroundTarget = new Target() {


            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // A recycled bitmap cannot be drawn, so it is skipped and the old background
                // stays.
                if (bitmap != null && !bitmap.isRecycled()) {
                    rootLayout.setBackground(new BitmapDrawable(bitmap));

                    // The extracted color goes on the image view while the bitmap fills the root
                    // layout.
                    backgroundImage.setBackgroundColor(extractColor(bitmap));


                }

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                rootLayout.setBackground(placeHolderDrawable);
            }
        });


    }


}
