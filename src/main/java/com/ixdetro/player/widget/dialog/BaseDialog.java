package com.ixdetro.player.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A themed dialog that button callbacks close through onDismiss().
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Closes the dialog; the dismiss listener, if any, runs as for dismiss().
     */
    public void onDismiss() {
        dismiss();
    }
}
