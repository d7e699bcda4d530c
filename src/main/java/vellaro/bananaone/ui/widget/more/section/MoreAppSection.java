package vellaro.bananaone.ui.widget.more.section;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import vellaro.bananaone.data.model.DudeModel;

import app.core.data.source.local.AdConstants;
import app.core.util.BroadcastHelper;

import com.cyraren.lagusleep.R;

import java.util.List;

/**
 * Rows of promoted apps on the ads-place background: icon, title, description, rating and action
 * button. A tap opens the app's promo link. In landscape the description keeps to one line.
 */
public class MoreAppSection extends StatelessSection {
	private final Context context;
	private final boolean isLandscape;
	private final List<DudeModel> dudes;
	private final int defaultIcon;
	private final int adsPlace;

	/**
	 * The item layout must hold the icon, title, description, rating bar and action button ids
	 * read in ItemViewHolder. defaultIcon is a drawable and adsPlace the row background.
	 */
	public MoreAppSection(Context context, boolean isLandscape, List<DudeModel> dudes, int itemLayoutId, int defaultIcon, int adsPlace) {
		super(SectionParameters.builder().itemResourceId(itemLayoutId).build());
		this.context = context;
		this.isLandscape = isLandscape;
		this.dudes = dudes;
		this.defaultIcon = defaultIcon;
		this.adsPlace = adsPlace;
	}

	@Override
	public int getContentItemsTotal() {
		return dudes.size();
	}

	@Override
	public RecyclerView.ViewHolder getItemViewHolder(View view) {
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		final DudeModel dude = dudes.get(position);

		itemHolder.itemView.setBackgroundResource(adsPlace);
		itemHolder.title.setText(dude.getTitle());
		itemHolder.description.setText(dude.getDescription());
		itemHolder.description.setMaxLines(isLandscape ? 1 : 2);
		itemHolder.ratingBar.setRating(dude.getRating());
		// The bar only displays the rating, so it is disabled against touch changes.
		itemHolder.ratingBar.setEnabled(false);
		itemHolder.action.setText(dude.getButtonText());
		// A null or empty icon URL shows the default at once. Picasso uses it while loading and on
		// error.
		if (dude.getIconUrl() != null && !dude.getIconUrl().isEmpty())
			Picasso.get().load(dude.getIconUrl()).placeholder(defaultIcon).error(defaultIcon).into(itemHolder.icon);
		else
			itemHolder.icon.setImageDrawable(context.getResources().getDrawable(defaultIcon));

		// One listener for row and button, so both open the same link.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// {SOURCE} is always 1 here and {ADS_TYPE} comes from AdConstants.adsType.
				// Example: "…?s={SOURCE}" becomes "…?s=1". getClickUrl() must not be null.
				String url = dude.getClickUrl().replace("{SOURCE}", "1").replace("{ADS_TYPE}", AdConstants.adsType);
				BroadcastHelper.openUrl(context, url);
			}
		};
		itemHolder.itemView.setOnClickListener(open);
		itemHolder.action.setOnClickListener(open);
	}

	private static class ItemViewHolder extends RecyclerView.ViewHolder {
		private final ImageView icon;
		private final TextView title;
		private final TextView description;
		private final MaterialRatingBar ratingBar;
		private final Button action;

		ItemViewHolder(View view) {
			super(view);
			icon = view.findViewById(R.id.myImageViewIcon);
			title = view.findViewById(R.id.myTextViewTitle);
			description = view.findViewById(R.id.myTextViewDes);
			ratingBar = view.findViewById(R.id.ratingBar);
			action = view.findViewById(R.id.myButtonAction);
		}
	}
}
