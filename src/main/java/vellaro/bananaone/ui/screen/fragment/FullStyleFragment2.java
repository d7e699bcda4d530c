/*
 * Shows one randomly chosen loaded item as a full-screen card in one of two layouts. onCreate
 * picks the layout once. Each setupView inflates it into the FrameLayout made in onCreateView,
 * binds views and starts the load. When the items arrive, onDudesLoaded picks an index and
 * fillItem writes that item's texts, rating, icon and image into the views. A click on the action
 * button or the root opens the item's click link through loadAdUrl, and the close button goes
 * back.
 */
package vellaro.bananaone.ui.screen.fragment;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import vellaro.bananaone.data.model.DudeModel;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import app.core.data.source.local.AdConstants;
import app.core.util.RandomUtil;

import com.cyraren.lagusleep.R;

import java.util.ArrayList;
import java.util.List;

public class FullStyleFragment2 extends BaseFragment implements View.OnClickListener {

    private ImageView bgImage;
    private Button actionButton;
    private TextView titleView, descView;
    private MaterialRatingBar ratingBar;
    private RoundedImageView iconImage;
    private int itemIndex = 0;
    /**
     * layoutIndex always indexes this two-entry array.
     */
    private final int[] layoutIds = new int[]{R.layout.fragment_style_4_1, R.layout.fragment_style_4_2};
    /**
     * Set only in onCreate, so a view rebuilt after a configuration change keeps the same layout.
     */
    private int layoutIndex;


    private void bindViews(View v) {

        bgImage = (ImageView) v.findViewById(R.id.myImageViewbg);
        v.findViewById(R.id.myButtonClose).setOnClickListener(this);
        actionButton = (Button) v.findViewById(R.id.myButtonAction);

        // The whole root is clickable as well, so a tap anywhere on the card opens the link.
        actionButton.setOnClickListener(this);
        v.findViewById(R.id.root).setOnClickListener(this);
        // Tints the action button with a randomly picked color.
        actionButton.getBackground().setColorFilter(owner.getResources().getColor(AdConstants.BUTTON_COLORS[RandomUtil.randomInt(0, AdConstants.BUTTON_COLORS.length - 1)]), PorterDuff.Mode.SRC_IN);
        titleView = (TextView) v.findViewById(R.id.myTextViewTitle);
        descView = (TextView) v.findViewById(R.id.myTextViewDes);
        ratingBar = (MaterialRatingBar) v.findViewById(R.id.ratingBar);
        iconImage = (RoundedImageView) v.findViewById(R.id.myImageViewIcon);

    }

    private void setupView() {

        container.removeAllViews();
        // The inflated view is not attached on inflate; it is added to the container after
        // binding.
        View v = inflater.inflate(layoutIds[layoutIndex], null, false);
        // Cleared on each rebuild because onDudesLoaded appends, and fillItem reads by itemIndex.
        dudes = new ArrayList<>();
        bindViews(v);
        loadDudes();
        container.addView(v);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(getActivity());
        this.inflater = inflater;
        setupView();
        return this.container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // With two layouts this asks randomInt for a value between 0 and 1.
        layoutIndex = RandomUtil.randomInt(0, layoutIds.length - 1);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Close works even before the list has loaded, unlike the click paths below.
        if (id == R.id.myButtonClose) {
            owner.onBackPressed();
        } else if ((id == R.id.myButtonAction || id == R.id.root) && !dudes.isEmpty()) {
            // Clicking either the action button or the root opens the currently chosen item's
            // link once the list has loaded.
            loadAdUrl(dudes.get(itemIndex).getClickUrl());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        setupView();
    }

    @Override
    protected void onDudesLoaded(List<DudeModel> items) {

        super.onDudesLoaded(items);
        // Items go into the list made by the latest setupView, whose bound views fillItem then
        // fills.
        dudes.addAll(items);
        try {
            // A single item needs no random pick, so index 0 is set directly.
            if (dudes.size() == 1) {
                itemIndex = 0;
            } else {
                itemIndex = RandomUtil.randomInt(0, dudes.size() - 1);
            }
            // Any exception while filling the views closes the screen instead of leaving a
            // half-filled card.
            fillItem();
        } catch (Exception e) {
            e.printStackTrace();
            owner.onBackPressed();

        }

    }

    private void fillItem() {
        // All fields come from the same itemIndex, so the text, rating and images shown belong to
        // one item.
        actionButton.setText(dudes.get(itemIndex).getButtonText());
        titleView.setText(dudes.get(itemIndex).getTitle());
        descView.setText(dudes.get(itemIndex).getDescription());
        ratingBar.setRating(dudes.get(itemIndex).getRating());

        // Icon and background use the same placeholder and error drawable, so a failed image still
        // fills its view.
        Picasso.get().load(dudes.get(itemIndex).getIconUrl()).placeholder(R.drawable.ic_placeholding).error(R.drawable.ic_placeholding).into(iconImage);
        Picasso.get().load(dudes.get(itemIndex).getImageUrl()).placeholder(R.drawable.ic_placeholding).error(R.drawable.ic_placeholding).into(bgImage);

    }

}
