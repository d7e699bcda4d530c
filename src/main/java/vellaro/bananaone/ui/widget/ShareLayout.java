/*
 * A share row of a title and an image button, inflated from layout_share_item and styled from the
 * shareType attributes. Each attribute is optional: shareBg tints the button background, shareSrc
 * sets its image and shareTitle sets the text. Anything left unset keeps what the layout defines.
 */
package vellaro.bananaone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.cyraren.lagusleep.R;

public class ShareLayout extends ConstraintLayout {

    private TextView titleView;
    private ImageButton shareButton;

    public ShareLayout(Context context) {
        super(context);
        // Built in code without attributes, the row keeps the layout's defaults.
        applyAttributes(context, null);
    }

    public ShareLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyAttributes(context, attributeSet);
    }

    public ShareLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        applyAttributes(context, attributeSet);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.layout_share_item, this, true);

        shareButton = (ImageButton) findViewById(R.id.myButtonActionShare);
        titleView = (TextView) findViewById(R.id.myTextViewTitle);

        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.shareType);

            // -1 marks a missing resource, since getResourceId returns the given default when the
            // attribute is absent.
            int bgId = typedArray.getResourceId(R.styleable.shareType_shareBg, -1);
            int srcId = typedArray.getResourceId(R.styleable.shareType_shareSrc, -1);
            String title = typedArray.getString(R.styleable.shareType_shareTitle);

            if (bgId != -1) {
                // mutate gives this button its own drawable state, so the MULTIPLY tint does not
                // spread to other views that share the same background drawable.
                shareButton.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), bgId), PorterDuff.Mode.MULTIPLY);
            }
            if (srcId != -1) {
                shareButton.setImageResource(srcId);
            }
            if (title != null) {
                titleView.setText(title);
            }
            // The array is recycled only after all three values have been read, and it is not used
            // afterwards.
            typedArray.recycle();
        }


    }
}
