/*
 * Pairs a fragment with an array of four animation resource ids, which defaults to slide-in and
 * slide-out animations.
 */
package com.ixdetro.player.transition;

import androidx.fragment.app.Fragment;

import com.ixdetro.player.R;

public class FragmentTransition {

    private int [] animations;
    Fragment fragment;

    public FragmentTransition(Fragment fragment) {
        this.fragment = fragment;
        animations = new int[]{R.anim.slide_right_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_right_out};
    }

    public FragmentTransition(Fragment fragment, int[] animations) {
        this.fragment = fragment;
        // Keeps the caller's array itself, so later changes to that array show through
        // getAnimations.
        this.animations = animations;
    }

    public int[] getAnimations() {
        return animations;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
