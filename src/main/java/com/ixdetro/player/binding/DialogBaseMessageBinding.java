/*
 * Holds the five views of a message dialog (title and message text, a middle container, and cancel
 * and ok buttons) as public final fields, so callers reach them without lookups. A subclass finds
 * the views and passes them to the constructor, which forwards the binding component, root and
 * local field count to ViewDataBinding before storing each view.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogBaseMessageBinding extends ViewDataBinding {
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final Button btnOk;
    @NonNull
    public final LinearLayout llMiddleContainer;
    @NonNull
    public final TextView tvMessage;
    @NonNull
    public final TextView tvTitle;

    protected DialogBaseMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button btnCancel
            , Button btnOk
            , LinearLayout llMiddleContainer
            , TextView tvMessage
            , TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.llMiddleContainer = llMiddleContainer;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

}
