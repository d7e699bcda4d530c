package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * A dialog around a content view that holds a text field; the field is the first EditText found
 * in the content.
 */
public class InputDialog extends Dialog {

  public interface ContextProvider {
    Context getContext();
  }

  private View contentView;
  private EditText inputView;

  public InputDialog(Context context) {
    super(context);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    contentView = view;
    inputView = findInput(view);
  }

  public View getContentView() {
    return contentView;
  }

  public EditText getInputView() {
    return inputView;
  }

  private static EditText findInput(View view) {
    if (view instanceof EditText) {
      return (EditText) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        EditText found = findInput(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
