/*
 * Holds the scan button, the ScanView display and a nullable ScanFileViewModel for the scan
 * screen. The views come through the constructor, and the model field stays null until a subclass
 * assigns it.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.mvvm.scan.ScanFileViewModel;

public abstract class FragmentScanFileBinding extends ViewDataBinding {
    @NonNull
    public final Button btnScan;
    @NonNull
    public final com.ixdetro.player.widget.ScanView scanView;
    @Nullable
    protected ScanFileViewModel viewModel;

    protected FragmentScanFileBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button btnScan
            , com.ixdetro.player.widget.ScanView scanView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnScan = btnScan;
        this.scanView = scanView;
    }

}
