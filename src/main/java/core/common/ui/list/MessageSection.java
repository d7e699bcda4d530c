package core.common.ui.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import vellaro.bananaone.data.model.MessageBot;

import app.core.util.BroadcastHelper;

import com.cyraren.lagusleep.R;

import java.util.List;

/**
 * Rows of the message centre: icon, title and text, with unread titles in bold. A compact list keeps
 * each text to one line; the detail dialog shows it whole.
 */
public class MessageSection extends StatelessSection {
	private final Context context;
	private final boolean compact;
	private final List<MessageBot> messages;
	private final ItemClickListener listener;

	public MessageSection(Context context, boolean compact, List<MessageBot> messages, ItemClickListener listener) {
		// Only the item layout is set, so the section has rows only.
		super(SectionParameters.builder().itemResourceId(R.layout.item_message).build());
		this.context = context;
		this.compact = compact;
		this.messages = messages;
		this.listener = listener;
	}

	@Override
	public int getContentItemsTotal() {
		return messages.size();
	}

	@Override
	public RecyclerView.ViewHolder getItemViewHolder(View view) {
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		MessageBot bot = messages.get(position);

		itemHolder.title.setText(bot.getTitle());
		// Set on every bind because recycled rows keep the previous typeface.
		itemHolder.title.setTypeface(null, bot.isRead() ? Typeface.NORMAL : Typeface.BOLD);
		// Type 1 texts are stored encoded, as MessageDetailDialog reads them.
		itemHolder.description.setText(bot.getType() == 1 ? BroadcastHelper.decode(bot.getDescription()) : bot.getDescription());
		// Set both ways because a recycled TextView keeps its last limit.
		itemHolder.description.setMaxLines(compact ? 1 : Integer.MAX_VALUE);
		// A null or empty URL shows the placeholder directly. Otherwise the placeholder shows
		// while loading and on error.
		if (bot.getIconUrl() != null && !bot.getIconUrl().isEmpty())
			Picasso.get().load(bot.getIconUrl()).placeholder(R.drawable.ic_placeholding).error(R.drawable.ic_placeholding).into(itemHolder.icon);
		else
			itemHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_placeholding));
		// position is the row's index within this section, which is also its index in messages. It
		// is captured at bind time.
		itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, clicks do nothing.
				if (listener != null)
					listener.onItemClick(position);
			}
		});
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}

	private static class ItemViewHolder extends RecyclerView.ViewHolder {
		private final ImageView icon;
		private final TextView title;
		private final TextView description;

		ItemViewHolder(View view) {
			super(view);
			icon = view.findViewById(R.id.myImageViewIcon);
			title = view.findViewById(R.id.myTextViewTitle);
			description = view.findViewById(R.id.myTextViewDes);
		}
	}
}
