package com.ixdetro.player.dialog;

import android.content.Context;

import com.ixdetro.player.R;

import f.a.a.d_2;

/**
 * Entry point for the theme chooser. The static show delegates to the single INSTANCE helper.
 */
public final class ThemeDialogs {
    public static final ThemeDialogHelper INSTANCE = new ThemeDialogHelper();

    public static final void show(Context context, ThemeDialogs.OnThemeSelectedListener callback) {
        INSTANCE.show(context, callback);
    }


    public static interface OnThemeSelectedListener {
        void onThemeSelected(int theme);
    }

    public static final class ThemeDialogHelper {
        private ThemeDialogHelper() {
        }

        /**
         * A new dialog is built on every call. The selection action wraps callback, so the index
         * chosen in the dialog reaches it.
         */
        public final void show(Context context, ThemeDialogs.OnThemeSelectedListener callback) {
            d_2 dialog = new d_2(context, null, 2, null);
            d_2.p(dialog, R.string.navigation_themes, null, 2, null);
            f.a.a.q.d_2 palette = f.a.a.q.d_2.c;
            f.a.a.q.g_2.e(dialog, palette.a(), palette.b(), null, false, true, true, false, new ThemeSelectedAction(callback), 76, null);
            d_2.m(dialog, R.string.ok, null, null, 6, null);
            d_2.j(dialog, android.R.string.cancel, null, null, 6, null);
            dialog.show();
        }
    }
}
