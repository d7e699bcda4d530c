/*
 * A card that shows one DudeModel as an icon, title, description and rating; the action button and
 * the whole row both open the model's click URL. The constructor stores the model and then
 * inflates and binds everything, so the card shows that one model for its lifetime. openLink fills
 * the URL's placeholders, flags a hosting UtilizeActivity so it backs out on return, and opens the
 * link through BroadcastHelper.
 */
package vellaro.bananaone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.screen.owner.UtilizeActivity;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import app.core.data.source.local.AdConstants;
import app.core.util.BroadcastHelper;
import com.cyraren.lagusleep.R;

public class RecommendItemView extends CardView {

    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private MaterialRatingBar ratingBar;
    private LinearLayout rootLayout;
    
    private DudeModel model;
    private Context context;

    public RecommendItemView(Context context, DudeModel model) {
        super(context);
        // The model has to be set before bindView, which reads it for every field.
        this.model = model;
        bindView(context, null);
    }

    private void openLink() {
        String clickUrl = this.model.getClickUrl();
        // Every {SOURCE} becomes 1 and every {ADS_TYPE} becomes AdConstants.adsType. For example,
        // x?s={SOURCE}&t={ADS_TYPE} becomes x?s=1&t= followed by that value.
        final String dest  = clickUrl.replace("{SOURCE}", "1")
                .replace("{ADS_TYPE}", AdConstants.adsType);
        
        // The flag is set only when the card was created with the UtilizeActivity itself as its
        // context; any other host stays open after the user returns.
        if(context instanceof UtilizeActivity) {
            ((UtilizeActivity)context).setAdShown(true);
        }
        
        BroadcastHelper.openUrl(context, dest);
    }

    private void bindView(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.item_recomment_share, this, true);
        setCardBackgroundColor(context.getResources().getColor(R.color.md_grey_50));

        // The context is stored here because openLink reads it later.
        this.context = context;
        rootLayout = (LinearLayout) findViewById(R.id.root);
        descriptionView = (TextView) findViewById(R.id.description);
        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.icon);
        ratingBar = (MaterialRatingBar) findViewById(R.id.ratingBar);
        
        descriptionView.setText(model.getDescription());
        titleView.setText(model.getTitle());
        
        // A null or empty URL loads the placeholder drawable directly. Otherwise the placeholder
        // shows while loading and again if the load fails.
        if(model.getIconUrl() != null && !model.getIconUrl().equals("")) {
            Picasso.get().load ((model.getIconUrl()))
                    .placeholder(R.drawable.ic_placeholding)
                    .error(R.drawable.ic_placeholding)
                    .into(iconView);
        } else {
            Picasso.get().load(R.drawable.ic_placeholding).into(iconView);
        }
        
        ratingBar.setRating(model.getRating());
        
         // The button and the root layout run the same openLink, so a tap anywhere on the card
         // follows the link.
         findViewById(R.id.myButtonAction).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink();
            }
        });
         
         rootLayout.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View view) {
                 openLink();
             }
         });
        
    }
}
