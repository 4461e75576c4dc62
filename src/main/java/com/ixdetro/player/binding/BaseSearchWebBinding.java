/*
 * Abstract data-binding base for a web search screen, keeping final references to a progress bar
 * and a web view that a subclass finds in its layout and passes to the constructor.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.ixdetro.commonlibrary.widget.CustomWebView;

public abstract class BaseSearchWebBinding extends ViewDataBinding {
    public final ProgressBar loadingBar;
    public final CustomWebView webView;

    protected BaseSearchWebBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar loadingBar, CustomWebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.loadingBar = loadingBar;
        this.webView = webView;
    }
}
