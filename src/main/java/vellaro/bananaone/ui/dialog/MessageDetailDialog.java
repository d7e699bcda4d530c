/*
 * Shows one MessageBot as a dialog with its title, description, button text and an icon loaded by
 * Picasso; tapping the button reports the bot to the registered OnActionListener and then closes
 * the dialog. newInstance packs the bot into the arguments under "key_Data", and onCreateDialog
 * reads it back from the same key.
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

import vellaro.bananaone.data.model.MessageBot;

import app.core.util.BroadcastHelper;
import com.cyraren.lagusleep.R;

public class MessageDetailDialog  extends DialogFragment implements
        View.OnClickListener{

    private ImageView iconView;
    private TextView titleView,descriptionView;
    private Button actionButton;
    /**
     * Read from the arguments in onCreateDialog and handed to the listener on click; null until
     * then.
     */
    private MessageBot bot=null;


    public static MessageDetailDialog newInstance(MessageBot messageBot)
    {
        MessageDetailDialog dialog=new MessageDetailDialog();
        Bundle bundle=new Bundle();
        // The key must match the one read in onCreateDialog.
        bundle.putParcelable("key_Data",messageBot);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message_detail,null);

        actionButton=view.findViewById(R.id.myButtonAction);
        titleView=view.findViewById(R.id.myTextViewTitle);
        descriptionView=view.findViewById(R.id.myTextViewDes);
        iconView=view.findViewById(R.id.myImageViewIcon);

        actionButton.setOnClickListener(this);

        bot=getArguments().getParcelable("key_Data");
        if(bot==null)
        {
            // dismiss() does not stop this method, so a null bot returns here, with a plain dialog
            // that the dismissal removes.
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        titleView.setText(bot.getTitle());

        // Descriptions of type 1 go through BroadcastHelper.decode before display; every other
        // type is shown as given.
        if(bot.getType()==1)
        {

            descriptionView.setText(BroadcastHelper.decode(bot.getDescription()));
        }else
        {
            descriptionView.setText(bot.getDescription());
        }
        actionButton.setText(bot.getButtonText());
        // The placeholder shows while the icon loads and also stays in its place when loading
        // fails.
        Picasso.get().load(bot.getIconUrl()).placeholder(R.drawable.ic_placeholding)
                .error(R.drawable.ic_placeholding)
                .into(iconView);
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.MyTransparentDialogUpdate);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.myButtonAction)
        {
            // With no listener set, the button only dismisses.
            if(actionListener!=null)
            {
                actionListener.onAction(bot);
            }
            dismiss();
        }
    }

    /**
     * Not part of the arguments, so after the fragment is recreated it is null until
     * setOnActionListener is called again.
     */
    private OnActionListener actionListener;


    public void setOnActionListener(OnActionListener listener)
    {
        this.actionListener=listener;
    }
    public interface OnActionListener
    {
        void onAction(MessageBot bot);
    }


}
