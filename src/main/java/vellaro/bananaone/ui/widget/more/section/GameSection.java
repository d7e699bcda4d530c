package vellaro.bananaone.ui.widget.more.section;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import vellaro.bananaone.ui.widget.more.model.AppItem;

import com.cyraren.lagusleep.R;

import java.util.List;

/**
 * Grid cells of the game list: icon and title on the ads-place background. In landscape the title
 * keeps to one line.
 */
public class GameSection extends StatelessSection {
	private final Context context;
	private final boolean isLandscape;
	private final List<AppItem> apps;
	private final int defaultIcon;
	private final int adsPlace;
	private final OnItemClickListener listener;

	/**
	 * The item layout must hold myImageViewIcon and myTextViewTitle. defaultIcon is a drawable,
	 * adsPlace the cell background, and listener may be null.
	 */
	public GameSection(Context context, boolean isLandscape, List<AppItem> apps, int itemLayoutId, int defaultIcon, int adsPlace, OnItemClickListener listener) {
		super(SectionParameters.builder().itemResourceId(itemLayoutId).build());
		this.context = context;
		this.isLandscape = isLandscape;
		this.apps = apps;
		this.defaultIcon = defaultIcon;
		this.adsPlace = adsPlace;
		this.listener = listener;
	}

	@Override
	public int getContentItemsTotal() {
		// apps must not be null; its size is the cell count.
		return apps.size();
	}

	@Override
	public RecyclerView.ViewHolder getItemViewHolder(View view) {
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		AppItem app = apps.get(position);

		itemHolder.itemView.setBackgroundResource(adsPlace);
		itemHolder.title.setText(app.getTitle());
		itemHolder.title.setMaxLines(isLandscape ? 1 : 2);
		// A null or empty icon skips Picasso and shows the default at once. Otherwise the default
		// shows while loading and on error.
		if (app.getIcon() != null && !app.getIcon().isEmpty())
			Picasso.get().load(app.getIcon()).placeholder(defaultIcon).error(defaultIcon).into(itemHolder.icon);
		else
			itemHolder.icon.setImageDrawable(context.getResources().getDrawable(defaultIcon));
		// Reports the position within this section as it was at bind time. Taps are ignored when
		// there is no listener.
		itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(position);
			}
		});
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private static class ItemViewHolder extends RecyclerView.ViewHolder {
		private final ImageView icon;
		private final TextView title;

		ItemViewHolder(View view) {
			super(view);
			icon = view.findViewById(R.id.myImageViewIcon);
			title = view.findViewById(R.id.myTextViewTitle);
		}
	}
}
