/*
 * Shows a theme picker: the static show delegates to a single ThemeDialogHelper, which builds a
 * MaterialDialog with a color chooser over the library's primary colors and their sub-shades. The
 * selected value reaches the listener through ThemeSelectedAction.
 */
package com.ixdetro.player.dialog;

import android.content.Context;

import com.ixdetro.player.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorPalette;
import com.afollestad.materialdialogs.color.DialogColorChooserExtKt;

public final class ThemeDialogs {
    public static final ThemeDialogHelper INSTANCE = new ThemeDialogHelper();

    public static final void show(Context context, ThemeDialogs.OnThemeSelectedListener callback) {
        INSTANCE.show(context, callback);
    }


    public static interface OnThemeSelectedListener {
        void onThemeSelected(int theme);
    }

    public static final class ThemeDialogHelper {
        /**
         * The constructor is private, so INSTANCE is the only helper.
         */
        private ThemeDialogHelper() {
        }

        public final void show(Context context, ThemeDialogs.OnThemeSelectedListener callback) {
            MaterialDialog dialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
            dialog.title(R.string.navigation_themes, null);
            ColorPalette palette = ColorPalette.INSTANCE;
            // The chooser's selection callback is a ThemeSelectedAction that wraps the listener;
            // the OK and cancel buttons below have no handlers of their own.
            DialogColorChooserExtKt.colorChooser(dialog, palette.getPrimary(), palette.getPrimarySub(), null, true, true, true, false, new ThemeSelectedAction(callback));
            dialog.positiveButton(R.string.ok, null, null);
            dialog.negativeButton(android.R.string.cancel, null, null);
            dialog.show();
        }
    }
}
