/*
 * Static helpers that read values from the context's current theme, plus color arithmetic and
 * soft-keyboard handling for MaterialDialog input fields. Most attribute readers obtain a
 * one-element TypedArray for the attribute, read index 0 with a fallback, and recycle the array in
 * a finally block so it is released even when the read throws. The color helpers build on one
 * another: createColorStateList and getContrastOverlayColor both read the primary text color and
 * use withAlpha, and isDarkColor decides between black and white.
 */
package app.ui.theme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class ThemeAttributes {
  // Black or white at 30% alpha, picked to contrast with the theme's primary text color.
  public static int getContrastOverlayColor(Context context) {
    // If the theme lacks the attribute, the color is 0, which isDarkColor counts as dark, so the
    // overlay comes out black.
    int textColor = getAttrColorOrZero(context, android.R.attr.textColorPrimary);
    // Color.BLACK has alpha 255, so 255 * 0.3 = 76.5 rounds to an alpha of 77.
    return withAlpha(isDarkColor(textColor) ? Color.BLACK : Color.WHITE, 0.3f);
  }
  public static int getColorRes(Context context, int id) {
    return androidx.core.content.ContextCompat.getColor(context, id);
  }

  public static Drawable getAttrDrawable(Context context, int attribute) {
    return getAttrDrawableOrDefault(context, attribute, null);
  }

  /**
   * Returns -1 when the theme does not set the attribute.
   */
  public static int getAttrDimension(Context context, int attribute) {
    return getAttrDimensionPixelSize(context, attribute, -1);
  }
  public static int getAttrColorOrZero(Context context, int colorAttrResId) {
    return getAttrColor(context, colorAttrResId, 0);
  }

  public static boolean getAttrBoolean(Context context, int booleanAttrResId) {
    return getAttrBooleanOrDefault(context, booleanAttrResId, false);
  }
  public static String getAttrString(Context context, int attribute) {
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = context.getTheme();
    theme.resolveAttribute(attribute, typedValue, true);
    // typedValue.string stays null when the attribute does not resolve to a string, and null is
    // then returned.
    return (String) typedValue.string;
  }

  private static int getAttrDimensionPixelSize(Context context, int attribute, int fallbackDimension) {
    int dimension;
    Resources.Theme theme = context.getTheme();
    TypedArray ta = theme.obtainStyledAttributes(new int[] {attribute});
    try {
      dimension = ta.getDimensionPixelSize(0, fallbackDimension);
    } finally {
      ta.recycle();
    }
    return dimension;
  }

  public static int withAlpha(int originalColor, float alpha) {
    // Scales the color's own alpha instead of replacing it: an opaque color at 0.4 gets 255 * 0.4
    // = 102, while a color already at alpha 100 gets 40.
    int alphaBytes = Math.round(Color.alpha(originalColor) * alpha);
    return Color.argb(alphaBytes, Color.red(originalColor), Color.green(originalColor), Color.blue(originalColor));
  }

  public static void showKeyboard(final DialogInterface dialog, final MaterialDialog.Builder builder) {
    // Precondition: the dialog must be a MaterialDialog, otherwise the cast throws
    // ClassCastException.
    final MaterialDialog materialDialog = (MaterialDialog) dialog;
    // Without an input field there is nothing to focus, so the method returns without posting.
    if(materialDialog.getInputEditText() == null) return;
    // post defers the focus request and showSoftInput to the edit text's message queue, so they
    // run after the current UI-thread work instead of inside this call.
    materialDialog.getInputEditText().post(new Runnable() {
      public void run() {
        InputMethodManager keyboard;
        materialDialog.getInputEditText().requestFocus();
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE, and a null manager skips
        // the request.
        keyboard = (InputMethodManager) builder.getContext().getSystemService("input_method");
        if (keyboard != null)
          keyboard.showSoftInput(materialDialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
      }
    });
  }

  public static int getAttrColor(Context context, int colorAttrResId, int fallbackColor) {
    Resources.Theme theme = context.getTheme();
    TypedArray ta = theme.obtainStyledAttributes(new int[] {colorAttrResId});
    try {
      return ta.getColor(0, fallbackColor);
    } finally {
      ta.recycle();
    }
  }

  public static ColorStateList getAttrColorStateList(Context context, int attr, ColorStateList fallbackColorStateList) {
    Resources.Theme theme = context.getTheme();
    TypedArray ta = theme.obtainStyledAttributes(new int[] {attr});
    try {
      TypedValue value = ta.peekValue(0);
      if (value == null) {
        return fallbackColorStateList;
      } else if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
        return createColorStateList(context, value.data);
      } else {
        ColorStateList result = ta.getColorStateList(0);
        return result != null ? result : fallbackColorStateList;
      }
    } finally {
      ta.recycle();
    }
  }

  // Integer value of an alignment as stored in the theme attribute.
  private static int toGravityIndex(GravityEnum align) {
    // These numbers must match the ones getAttrAlignment decodes, so that the fallback passes
    // through unchanged when the attribute is unset.
    switch (align) {
      case START: return 0;
      case CENTER: return 1;
      case END: return 2;
      default: return 0;
    }
  }

  public static GravityEnum getAttrAlignment(Context context, int attribute, GravityEnum fallbackJustification) {
    TypedArray arr = context.getTheme().obtainStyledAttributes(new int[] {attribute});
    try {
      // Any stored value other than 1 or 2, including 0 or an unexpected 5, maps to START.
      switch (arr.getInt(0, toGravityIndex(fallbackJustification))) {
        case 2: return GravityEnum.END;
        case 1: return GravityEnum.CENTER;
        default: return GravityEnum.START;
      }
    } finally {
      arr.recycle();
    }
  }

  private static Drawable getAttrDrawableOrDefault(Context context, int attribute, Drawable defaultValue) {
    Resources.Theme theme = context.getTheme();
    TypedArray ta = theme.obtainStyledAttributes(new int[] {attribute});
    Drawable drawable;
    try {
      drawable = ta.getDrawable(0);
      // When no drawable is set and no default is given, the result is null.
      if (drawable == null && defaultValue != null) {
        drawable = defaultValue;
      }
    } finally {
      ta.recycle();
    }
    return drawable;
  }

  public static boolean getAttrBooleanOrDefault(Context context, int booleanAttrResId, boolean fallbackBoolean) {
    Resources.Theme theme = context.getTheme();
    TypedArray ta = theme.obtainStyledAttributes(new int[] {booleanAttrResId});
    try {
      return ta.getBoolean(0, fallbackBoolean);
    } finally {
      ta.recycle();
    }
  }

  public static boolean isDarkColor(int color) {
    // Weighs red, green and blue by 0.299, 0.587 and 0.114 and ignores alpha. Mid gray 128 gives 1
    // - 128/255, about 0.498, and counts as light, while 127 gives about 0.502 and counts as dark.
    return 1.0D - (0.299D * Color.red(color) + 0.587D * Color.green(color) + 0.114D * Color.blue(color)) / 255.0D >= 0.5D;
  }

  public static void setBackgroundCompat(View view, Drawable drawable) {
    // setBackground exists only from Jelly Bean on, so earlier versions use the older
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackgroundDrawable(drawable);
    } else {
      view.setBackground(drawable);
    }
  }
  public static void hideKeyboard(DialogInterface dialog, MaterialDialog.Builder builder) {
    final MaterialDialog materialDialog = (MaterialDialog) dialog;
    if (materialDialog.getInputEditText() == null) {
      return;
    } else {
      InputMethodManager keyboard = (InputMethodManager) builder.getContext().getSystemService("input_method");
      if (keyboard != null) {
        // The window token comes from the focused view first and from the dialog's root view
        // second; with neither, the keyboard is left as it is.
        View currentFocus = materialDialog.getCurrentFocus();
        IBinder windowToken = null;
        if (currentFocus != null) {
          windowToken = currentFocus.getWindowToken();
        } else if (materialDialog.getView() != null) {
          windowToken = materialDialog.getView().getWindowToken();
        }
        if (windowToken != null) {
          keyboard.hideSoftInputFromWindow(windowToken, 0);
        }
      }

    }
  }

  public static ColorStateList createColorStateList(Context context, int baseColor) {
    int defaultColor = getAttrColorOrZero(context, android.R.attr.textColorPrimary);
    // A base color of 0 falls back to the primary text color, which is itself 0 when the theme
    // lacks it.
    int disabledBase = baseColor == 0 ? defaultColor : baseColor;
    // States are matched in order and the empty set matches any state, so it must come last. For a
    // base of 0xFF336699 the disabled color is 0x66336699, since 255 * 0.4 = 102 = 0x66.
    return new ColorStateList(new int[][] { new int[] { -android.R.attr.state_enabled }, new int[0] },
            new int[] { withAlpha(disabledBase, 0.4f), disabledBase });
  }

  /**
   * Returns false for a null or empty array. equals is called on each element, so elements must be
   * non-null, while a null value matches no element under the equals contract.
   */
  public static <T> boolean contains(T value, T[] array) {
    if(array != null && array.length != 0) {
      int length = array.length;

      for(int index = 0; index < length; ++index) {
        T item = array[index];
        if(item.equals(value)) {
          return true;
        }
      }
    }
    return false;
  }
}
