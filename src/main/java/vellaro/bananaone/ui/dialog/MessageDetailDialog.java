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
import app.resources.DrawableIds;
import app.resources.IdIds;
import app.resources.LayoutIds;
import app.core.res.StyleIds;

/**
 * Dialog showing one MessageBot with an icon, a title, a description and a single action button.
 */
public class MessageDetailDialog  extends DialogFragment implements
        View.OnClickListener{

    private ImageView iconView;
    private TextView titleView,descriptionView;
    private Button actionButton;
    private MessageBot bot=null;


    /**
     * The bot travels in the arguments bundle under "key_Data" so it survives recreation.
     */
    public static MessageDetailDialog newInstance(MessageBot messageBot)
    {
        MessageDetailDialog dialog=new MessageDetailDialog();
        Bundle bundle=new Bundle();
        bundle.putParcelable("key_Data",messageBot);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void X() {
        super.X();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view= LayoutInflater.from(f()).inflate(LayoutIds.dialog_message_detail,null);

        actionButton=view.findViewById(IdIds.myButtonAction);
        titleView=view.findViewById(IdIds.myTextViewTitle);
        descriptionView=view.findViewById(IdIds.myTextViewDes);
        iconView=view.findViewById(IdIds.myImageViewIcon);

        actionButton.setOnClickListener(this);

        // Reads the same "key_Data" key written in newInstance.
        bot=(MessageBot) n().getParcelable("key_Data");
        if(bot==null)
        {
            // Execution continues after this call, so a null bot still reaches the getters below.
            v0();
        }
        titleView.setText(bot.getTitle());

        // Type 1 descriptions are stored encoded and are decoded before display; other types are
        // shown as is.
        if(bot.getType()==1)
        {

            descriptionView.setText(BroadcastHelper.decode(bot.getDescription()));
        }else
        {
            descriptionView.setText(bot.getDescription());
        }
        actionButton.setText(bot.getButtonText());
        // The placeholder also serves as the error image, so a failed load looks the same as a
        // pending one.
        Picasso.get().load(bot.getIconUrl()).placeholder(DrawableIds.ic_placeholding)
                .error(DrawableIds.ic_placeholding)
                .into(iconView);
        AlertDialog.Builder builder=new AlertDialog.Builder(f(),StyleIds.MyTransparentDialogUpdate);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==IdIds.myButtonAction)
        {
            if(actionListener!=null)
            {
                actionListener.onAction(bot);
            }
            // The listener runs before the dialog is closed, and closing happens whether or not a
            // listener is set.
            v0();
        }
    }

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
