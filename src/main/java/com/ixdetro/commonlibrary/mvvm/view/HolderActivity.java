/*
 * Host screen opened by startFragmentActivity. Its fragment_name and data extras reach its
 * HoldViewModel as arguments through BaseActivity's bindViewModel.
 */
package com.ixdetro.commonlibrary.mvvm.view;

import android.graphics.Color;
import android.os.Bundle;

import com.ixdetro.commonlibrary.LayoutIds;
import com.ixdetro.commonlibrary.databinding.BaseFrameBinding;
import com.ixdetro.commonlibrary.mvvm.viewmodel.HoldViewModel;
import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.repository.DatabaseCache;

public class HolderActivity extends DatabaseActivity<BaseFrameBinding, HoldViewModel<DatabaseCache<AppDatabase>>> {

    @Override
    protected int getLayoutId(){
        return LayoutIds.activity_holder;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // The layout must contain ViewIds.toolbar, since the toolbar is dereferenced here; both
        // colours are parsed from fixed hex strings.
        toolbar.setTitleTextColor(Color.parseColor("#62DC78"));
        toolbar.setBackgroundColor(Color.parseColor("#151515"));
    }

}
