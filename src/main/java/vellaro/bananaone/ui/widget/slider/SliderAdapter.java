package vellaro.bananaone.ui.widget.slider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.screen.owner.BaseOwnerActivity;

import app.core.data.source.local.AdConstants;
import app.core.util.BroadcastHelper;

import com.cyraren.lagusleep.R;

import java.util.List;

/**
 * One promo card per page. A tap on the card or its button opens the promo link and marks the ad as
 * shown, so the owner closes itself when the user comes back.
 */
public class SliderAdapter extends PagerAdapter {
    private final BaseOwnerActivity owner;
    private final List<DudeModel> dudes;

    public SliderAdapter(BaseOwnerActivity owner, List<DudeModel> dudes) {
        this.owner = owner;
        this.dudes = dudes;
    }

    @Override
    public int getCount() {
        return dudes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final DudeModel dude = dudes.get(position);
        // Inflated unattached, because the page is added to the container below, as PagerAdapter
        // expects.
        View page = LayoutInflater.from(owner).inflate(R.layout.item_slider, container, false);

        ImageView icon = page.findViewById(R.id.myImageViewIcon);
        if (dude.getIconUrl() != null && !dude.getIconUrl().isEmpty())
            Picasso.get().load(dude.getIconUrl()).placeholder(R.drawable.ic_placeholding).error(R.drawable.ic_placeholding).into(icon);
        else
            icon.setImageResource(R.drawable.ic_placeholding);
        ((TextView) page.findViewById(R.id.myTextViewTitle)).setText(dude.getTitle());
        ((TextView) page.findViewById(R.id.myTextViewDes)).setText(dude.getDescription());
        MaterialRatingBar ratingBar = page.findViewById(R.id.ratingBar);
        ratingBar.setRating(dude.getRating());
        // The bar only displays the rating, so it is disabled against touch changes.
        ratingBar.setEnabled(false);
        Button action = page.findViewById(R.id.myButtonAction);
        action.setText(dude.getButtonText());

        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getClickUrl() must not be null, as openLink calls replace on it.
                openLink(dude.getClickUrl());
            }
        };
        page.setOnClickListener(open);
        action.setOnClickListener(open);

        // The adapter must add the page itself before returning it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The source is the one the owner screen was started with (at least 1).
     */
    private void openLink(String url) {
        // A missing extra gives 1, and 0 or less is raised to 1. Example: SOURCE 3 makes {SOURCE}
        // into 3, SOURCE 0 makes it 1.
        int source = Math.max(1, owner.getIntent().getIntExtra("SOURCE", 1));
        // Marked before the link opens, so the owner already sees the flag when the user returns.
        owner.setAdShown(true);
        BroadcastHelper.openUrl(owner, url.replace("{SOURCE}", source + "").replace("{ADS_TYPE}", AdConstants.adsType));
    }
}
