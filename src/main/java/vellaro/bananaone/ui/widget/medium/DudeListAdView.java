/*
 * Shows one entry from a dude list as a house native ad. loadDudes first checks network
 * connectivity, then reads the list on a background thread through DudeRepository. Back on the
 * main thread it requires a non-empty list and a dude config with a non-zero count before
 * rendering. renderDudes inflates a small or a full layout, picks one entry at random and fills
 * the icon, title, description, rating and button, with clicks routed to openTrackingUrl.
 * setLayoutAndLoad must set layoutId first because renderDudes reads it.
 */
package vellaro.bananaone.ui.widget.medium;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;


import com.squareup.picasso.Picasso;

import vellaro.bananaone.data.model.DudeList;
import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.widget.medium.style.AdSize;
import vellaro.bananaone.ui.widget.medium.style.AdStyle;
import vellaro.bananaone.ui.widget.medium.style.NativeAdTemplate;

import adkit.core.data.remote.model.config.DudeConfig;
import app.core.data.source.local.AdConstants;
import app.core.data.source.local.DudeRepository;
import adkit.core.callback.LoadCallback;
import app.core.util.NetworkChecker;
import app.core.util.BroadcastHelper;
import app.core.util.RandomUtil;

import com.cyraren.lagusleep.R;

import java.util.List;

class DudeListAdView extends NativeAdTemplate {

    /**
     * Kept as a field so the task started by loadDudes stays referenced by this view.
     */
    private AsyncTask<Void, Void, List<DudeModel>> loadTask;

    public  DudeListAdView(Context context, AdStyle style){
        super(context, style);
    }

    @Override
    public void setOnLoadedResponse(LoadCallback loadResponse) {
        this.loadCallback = loadResponse;
    }

    /**
     * Load dudes from the server
     */
    public void loadDudes(){
        // With no connection, the callback gets onFailed at once and no task is started.
        if(!NetworkChecker.getInstance(context).isConnected()){
            if(loadCallback != null)
                loadCallback.onFailed();
            return;
        }
        // doInBackground reads the list off the main thread, and onPostExecute runs on the main
        // thread, where it touches the views.
        loadTask = new AsyncTask<Void, Void, List<DudeModel>>(){

            @Override
            protected List<DudeModel> doInBackground(Void... voids) {
                List<DudeModel> dudeModels = null;

                // Any exception from the repository is printed and becomes a null result, which
                // onPostExecute treats as a failure.
                try{
                    DudeList dudeList = DudeRepository.load(context);
                    if(dudeList != null)
                        dudeModels  = dudeList.getDudes();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                return dudeModels;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(List<DudeModel> dudeModels) {
                super.onPostExecute(dudeModels);
                // get the instance
                DudeConfig dudeConfig = adManager.getDudeConfig();
                // Failure cases are a null or empty list, a missing dude config, or a count of 0.
                // A count of 3 with a single dude still renders, because the count is only
                // compared with zero here.
                if(dudeModels != null && !dudeModels.isEmpty() && dudeConfig != null && dudeConfig.getCount() != 0){
                    // populate the adView with the dudes
                    renderDudes(dudeModels);

                    //notify the caller
                    if(loadCallback != null)
                        loadCallback.onSuccess();
                }else
                    // notify the caller
                    if(loadCallback != null)
                        loadCallback.onFailed();
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Render the retrieved ad items
     */
    private void renderDudes(List<DudeModel> dudes){

        removeAllViews();
        //set the layout according to the style
        View adView;
        // Only the Banner size uses the small layout; Medium and any other size use the layout id
        // from setLayoutAndLoad.
        if(style.getSize() == AdSize.Banner)
            adView = inflater.inflate(
                    R.layout.native_layout_small, null);
        else
            adView = inflater.inflate(layoutId, null);
        removeAllViews();
        // An adaptive medium layout fills the parent's height; other layouts wrap their content.
        if(layoutId == R.layout.native_layout_medium_adaptive)
            addView(adView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        else
            addView(adView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

        // The bounds passed are 0 and size minus 1, the first and last valid indices; for a list
        // of 4 they are 0 and 3.
        int index = RandomUtil.randomInt(0, dudes.size() - 1);
        final DudeModel dude = dudes.get(index);

        ImageView imageView = adView.findViewById(R.id.native_ad_icon_image);
        TextView titleView = adView.findViewById(R.id.primary);
        Button button = adView.findViewById(R.id.cta);

        // Without an icon URL, the image view keeps what the layout gives it. Picasso shows the
        // placeholder while loading and again on error.
        if(dude.getIconUrl() != null && !dude.getIconUrl().isEmpty()){
            Picasso.get().load(dude.getIconUrl())
                    .placeholder(R.drawable.ic_placeholding).error(R.drawable.ic_placeholding).into(imageView);
        }

        RatingBar ratingBar = adView.findViewById(R.id.ratingBar);
        // Only the Medium size binds the main image, its click handler and the body text, and
        // shows the rating bar. Other sizes hide the rating bar and put the description in the
        // secondary text view.
        if(style.getSize() == AdSize.Medium){
            final ImageView mainImage = adView.findViewById(R.id.native_ad_main_image);
            if(dude.getImageUrl() != null && !dude.getImageUrl().isEmpty()){
                Picasso.get().load(dude.getImageUrl())
                        .placeholder(R.drawable.ic_placeholding).error(R.drawable.ic_placeholding).into(mainImage);
            }
            mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTrackingUrl(dude.getClickUrl());
                }
            });
            TextView secondaryText = adView.findViewById(R.id.body);
            // display the dude details
            secondaryText.setText(dude.getDescription());
            // display the rating bar
            ratingBar.setVisibility(View.VISIBLE);
        }else{
            // hide the rating bar
            ratingBar.setVisibility(View.GONE);
            // display the dude details
            TextView secondaryText = adView.findViewById(R.id.secondary);
            secondaryText.setText(dude.getDescription());
        }




        // The rating bar is disabled so that it only displays the dude's rating and cannot be
        // changed by touch.
        ratingBar.setRating(dude.getRating());
        ratingBar.setEnabled(false);
        titleView.setText(dude.getTitle());
        button.setText(dude.getButtonText());
        // The button and, for Medium, the main image both open the same click URL.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTrackingUrl(dude.getClickUrl());
            }
        });


        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // The sponsored label is always hidden for these entries.
        sponsoredLabel.setVisibility(View.GONE);

        // set the text color
        applyTextColors(adView);
    }



    /**
     * Replaces every {SOURCE} with "1" and every {ADS_TYPE} with AdConstants.adsType before
     * opening the result. For example, "?s={SOURCE}" becomes "?s=1", and String.replace changes
     * all occurrences, not just the first.
     */
    public void openTrackingUrl(String url){
        String uri = url
                .replace("{SOURCE}", "1")
                .replace("{ADS_TYPE}", AdConstants.adsType);
        BroadcastHelper.openUrl(context, uri);
    }

    @Override
    protected void setLayoutAndLoad(int layoutId) {
        // layoutId must be set before loadDudes, because renderDudes reads it when the task
        // finishes.
        this.layoutId = layoutId;
        loadDudes();
    }
}
