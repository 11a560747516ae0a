/*
 * Styles an EditText using named ColorManager colors: a transparent rectangle outlined in
 * button_background_disabled becomes its background through ButtonStyler, and text and hint colors
 * come from holo_theme and text_hint.
 */
package net.pelvevik.androidcolocator.bindings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;

import com.allevan.android.goevent.gcframework.util.ButtonStyler;
import com.allevan.android.goevent.goframework.manager.ColorManager;
import com.allevan.vancouverpride.R;

public class EditTextStyler {
  public static final void applyTheme(EditText editText) {
    // A null field is ignored rather than styled.
    if (editText == null) return;
    ButtonStyler.applyBackground(editText, buildBackground(editText.getContext(),
      ColorManager.getInstance(editText.getContext()).getColor("button_background_disabled")));
    editText.setTextColor(ColorManager.getInstance(editText.getContext()).getColor("holo_theme"));
    editText.setHintTextColor(ColorManager.getInstance(editText.getContext()).getColor("text_hint"));
  }

  private static Drawable buildBackground(Context context, int color) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(Color.TRANSPARENT);
    drawable.setShape(GradientDrawable.RECTANGLE);
    // Stroke width is the edit_text_size dimension in whole pixels; the transparent fill leaves
    // only the outline visible.
    drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.edit_text_size), color);
    return drawable;
  }
}
