/*
 * Shows a promotional dialog for a DudeModel passed through fragment arguments, with its title,
 * description, button text and icon, and opens the model's click URL when the action button is
 * tapped. newInstance() stores the model and a force flag in the arguments. onCreateDialog() reads
 * them back, picks one of two layouts and a random top image and button background, and binds the
 * views. The force flag hides the icon and sends the click URL unchanged; otherwise the URL's
 * placeholders are filled in before it is opened.
 */
package vellaro.bananaone.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;

import vellaro.bananaone.data.model.DudeModel;

import com.cyraren.lagusleep.R;
import app.core.data.source.local.AdConstants;
import app.core.util.BroadcastHelper;
import app.core.util.RandomUtil;

public class SuggestAppDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    private ImageView topImageView;
    private Button actionButton;
    private DudeModel dudeModel = null;
    private boolean force = false;
    private int layoutVariant = 1;

    /**
     * The model and flag go into the arguments Bundle, which the fragment keeps if the system
     * recreates it. The keys here must match the ones read in onCreateDialog().
     */
    public static SuggestAppDialog newInstance(DudeModel dudeModel, boolean force) {
        SuggestAppDialog dialog = new SuggestAppDialog();
        Bundle args = new Bundle();
        args.putParcelable("key_Data", dudeModel);
        args.putBoolean("KEY_FORCE", force);

        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        layoutVariant = RandomUtil.randomInt(1, 2);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The layout resource is looked up by name at runtime, so layoutVariant 2 loads
        // dialog_suggest_app_2; each such name needs a matching layout resource.
        View dialogView = inflater.inflate(getResources().getIdentifier("dialog_suggest_app_" + layoutVariant, "layout", getContext().getPackageName()), null);


        actionButton = (Button) dialogView.findViewById(R.id.myButtonAction);
        titleView = (TextView) dialogView.findViewById(R.id.myTextViewTitle);
        messageView = (TextView) dialogView.findViewById(R.id.myTextViewDes);
        iconView = (ImageView) dialogView.findViewById(R.id.myImageViewIcon);
        // findViewById returns null when the chosen layout has no view with this id, which the
        // check below allows for.
        topImageView = (ImageView) dialogView.findViewById(R.id.myImageViewTop);

        // One id picks both the top image and the button background so they match. For example,
        // layoutVariant 2 with id 3 gives bg_top_dialog_2_3 and button_selector_round_positive_3.
        int id = RandomUtil.randomInt(1, 3);
        if (topImageView != null) {
            String drawableName = String.format("bg_top_dialog_%d_%d", layoutVariant, id);

            topImageView.setImageResource(getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName()));
        }

        // close
        View closeButton = dialogView.findViewById(R.id.myImageButtonClose);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        int buttonBg = getResources().getIdentifier("button_selector_round_positive_" + id, "drawable", getContext().getPackageName());
        actionButton.setBackgroundResource(buttonBg);

        dudeModel = getArguments().getParcelable("key_Data");
        force = getArguments().getBoolean("KEY_FORCE");

        // dismiss() does not stop this method, so a null model returns here, with a plain dialog
        // that the dismissal removes.
        if (dudeModel == null) {
            this.dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        titleView.setText(dudeModel.getTitle());
        messageView.setText(dudeModel.getDescription());
        actionButton.setText(dudeModel.getButtonText());

        // With force the icon is hidden. Otherwise a non-empty icon URL is loaded by Picasso,
        // which shows the placeholder while loading and on error; a null or empty URL shows the
        // placeholder alone.
        if (force) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            if (dudeModel.getIconUrl() != null && !dudeModel.getIconUrl().equals("")) {
                Picasso.get().load(dudeModel.getIconUrl())
                        .placeholder(R.drawable.ic_placeholding)
                        .error(R.drawable.ic_placeholding)
                        .into(iconView);
            } else {
                Picasso.get().load(R.drawable.ic_placeholding).into(iconView);
            }
        }

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyTransparentDialogUpdate);
        dialogBuilder.setView(dialogView);

        return dialogBuilder.create();
    }

    @Override
    public void onClick(View view) {
        // The action button opens the link and then dismisses; the close button only dismisses.
        if (view.getId() == R.id.myButtonAction) {
            openLink(dudeModel);
            this.dismiss();
        } else if (view.getId() == R.id.myImageButtonClose) {
            this.dismiss();
        }
    }

    /**
     * Without force, {SOURCE} becomes 1 and {ADS_TYPE} becomes AdConstants.adsType, so a URL
     * ending in src={SOURCE} ends in src=1. With force the stored URL is opened as it is.
     */
    private void openLink(DudeModel dudeModel) {
        String url = dudeModel.getClickUrl();
        if (!force) {
            url = url.replace("{SOURCE}", "1")
                    .replace("{ADS_TYPE}", AdConstants.adsType);
        }
        BroadcastHelper.openUrl(getActivity(), url);
    }

}
