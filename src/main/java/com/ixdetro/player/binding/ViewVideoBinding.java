/*
 * Base for the video view binding. Its constructor receives the player's ten views, from the ad
 * container and background image to the play buttons and the name and provider labels. It forwards
 * the binding component, root and local field count to ViewDataBinding and keeps only the root and
 * panel RelativeLayouts as public fields.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ViewVideoBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rlRoot;
    @NonNull
    public final RelativeLayout rlPanel;

    protected ViewVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FrameLayout flAdContainer
            , ImageView ivContainerBg
            , ImageView ivPlay
            , ImageView ivPlayList
            , LinearLayout llTitleContainer
            , RelativeLayout rlRoot
            , RelativeLayout rlControlContainer
            , RelativeLayout rlPanel
            , TextView tvName
            , TextView tvProvider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rlRoot = rlRoot;
        this.rlPanel = rlPanel;
    }

}
