/*
 * Contract for a host that returns its Fragment and takes a visibility flag.
 */
package com.ixdetro.commonlibrary.mvvm.view;

import androidx.fragment.app.Fragment;

public interface FragmentHost {
    Fragment getHostFragment();
    void setFragmentVisible(boolean visible);
}
