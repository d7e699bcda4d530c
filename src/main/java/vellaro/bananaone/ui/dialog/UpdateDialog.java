/*
 * Shows an update prompt whose text and button behavior depend on the update type in the config
 * read from AdManager. Type 0 is an optional update: both buttons dismiss the dialog, and the
 * update button first opens the update link. Any other type is forced: the message changes, and
 * both buttons finish the activity and end the process. One instance is kept in a static field
 * until releaseInstance() clears it.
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

import com.cyraren.lagusleep.R;
import adkit.core.data.remote.model.config.AdConfig;
import app.core.util.AdManager;
import app.core.util.BroadcastHelper;
import app.core.util.RandomUtil;

public class UpdateDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private AdManager adManager;
    private AdConfig updateInfo;
    private Button updateButton;
    private ImageView topImageView;
    /**
     * Shared by all callers; getInstance() returns this same fragment until releaseInstance() sets
     * it back to null.
     */
    private static UpdateDialog instance;

    public static UpdateDialog getInstance() {
        if (instance == null) {
            instance = new UpdateDialog();
        }

        return instance;
    }

    /**
     * Only clears the static field; a dialog already on screen stays up.
     */
    public void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_update, null);


        adManager = AdManager.getInstance(getContext());
        // The config is read each time the dialog is created, and onClick uses the update type
        // read here.
        updateInfo = adManager.getConfig();

        titleView = (TextView) dialogView.findViewById(R.id.myTextViewTitle);
        messageView = (TextView) dialogView.findViewById(R.id.myTextViewMsg);
        updateButton = (Button) dialogView.findViewById(R.id.myButtonUpdate);
        View closeButton = dialogView.findViewById(R.id.myImageButtonClose);
        closeButton.setOnClickListener(this);
        topImageView = (ImageView) dialogView.findViewById(R.id.myImageViewTop);
        updateButton.setOnClickListener(this);

        // One id picks both the top image and the matching button background. This layout always
        // uses the variant-1 top images, so id 2 gives bg_top_dialog_1_2.
        int id = RandomUtil.randomInt(1, 3);
        if (topImageView != null) {

            String drawableName = String.format("bg_top_dialog_1_%d", id);
            topImageView.setImageResource(getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName()));
        }
        int buttonBg = getResources().getIdentifier("button_selector_round_positive_" + id, "drawable", getContext().getPackageName());
        updateButton.setBackgroundResource(buttonBg);

        titleView.setText(getString(R.string.new_version));

        // 0 means an optional update; every other value shows the forced-update text.
        if (updateInfo.getUpdateType() == 0) {
            messageView.setText(getString(R.string.suggest_update));
        } else {
            messageView.setText(getString(R.string.force_update));
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyTransparentDialogUpdate);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        dialogBuilder.setView(dialogView);

        return dialogBuilder.create();
    }

    @Override
    public void onClick(View view) {
        // With a forced update, closing does not return to the app: the activity finishes and the
        // process exits.
        if (view.getId() == R.id.myImageButtonClose) {
            if (updateInfo.getUpdateType() == 0) {
                this.dismiss();
            } else {
                this.getActivity().finish();
                System.exit(0);
            }
        }
        else if (view.getId() == R.id.myButtonUpdate) {
            // A non-empty update URL comes first; a null or empty URL falls back to this app's
            // store listing, found by its package name.
            if (updateInfo.getUpdateUrl() != null
                    && !updateInfo.getUpdateUrl().isEmpty()) {
                BroadcastHelper.openUrl(getContext(), updateInfo.getUpdateUrl());
            } else {
                BroadcastHelper.openStoreListing(getContext(), getActivity().getPackageName());
            }

            if (updateInfo.getUpdateType() == 0) {
                this.dismiss();
            } else {
                this.getActivity().finish();
                System.exit(0);
            }
        }
    }

}
