/*
 * Abstract holder for the theme chooser's views and its ThemeChooseViewModel. The subclass passes
 * the cover image, theme list and container by position into public final fields. Its setter fills
 * mViewModel, which starts null.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.player.mvvm.theme.ThemeChooseViewModel;

public abstract class FragmentThemeChooseBaseBinding extends ViewDataBinding {
    public final ImageView cover;
    public final RecyclerView themeList;
    public final RelativeLayout container;
    protected ThemeChooseViewModel mViewModel;

    protected FragmentThemeChooseBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView cover
        , RecyclerView themeList
        , RelativeLayout container
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cover = cover;
        this.themeList = themeList;
        this.container = container;
    }
}
