// Stand-in for the androidx data-binding adapters (not served): TextViewBindingAdapter.setText,
// which skips the update when the text is unchanged so the cursor and selection stay put.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

  public static void setText(TextView view, CharSequence text) {
    CharSequence old = view.getText();
    if (TextUtils.equals(text, old) || (text == null && old.length() == 0)) {
      return;
    }
    view.setText(text);
  }
}
