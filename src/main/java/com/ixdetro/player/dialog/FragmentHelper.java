/*
 * Finds or creates fragments by class name, and walks from the activity's home fragment down to
 * the fragment that acts as a PanelController. findHomeFragment resolves the activity from any
 * context and looks up the fragment tagged with HomeFragment's canonical name. findPlayerFragment
 * starts there and follows getHostFragment links through FragmentHost wrappers.
 * findOrInstantiateFragment treats the class name as the tag and reuses a registered fragment
 * before building a new one by reflection.
 */
package com.ixdetro.player.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import com.ixdetro.commonlibrary.mvvm.view.FragmentHost;
import com.ixdetro.commonlibrary.util.ActivityUtils;
import com.ixdetro.player.callback.PanelController;
import com.ixdetro.player.mvvm.main.HomeFragment;

import java.lang.reflect.InvocationTargetException;

public class FragmentHelper {

    /**
     * Lookups only succeed if the home fragment was added with this same tag.
     */
    public static String homeFragmentTag = HomeFragment.class.getCanonicalName();

    public static Fragment instantiateFragment(FragmentManager fragmentManager, String name) {
        return findOrInstantiateFragment(fragmentManager, name, null);
    }

    public static Fragment findOrInstantiateFragment(FragmentManager fragmentManager, String name, Bundle args) {
        // The class name serves as the tag, so the fragment must have been added under its own
        // name for reuse to happen.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            try {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                Class<? extends Fragment> cl = FragmentFactory.loadFragmentClass(classLoader, name);
                // Needs a public no-argument constructor; any reflective failure is printed and
                // the method returns null.
                fragment = cl.getConstructor().newInstance();
                // Arguments are set only on a new instance; a fragment found by tag keeps its
                // existing arguments.
                fragment.setArguments(args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        return fragment;
    }

    public static PanelController findPlayerFragment(Context context) {
        Fragment fragment = findHomeFragment(context);
        if (fragment == null) {
            return null;
        }

        // Unwrap nested host fragments until a PanelController is reached
        while (!(fragment instanceof PanelController)) {
            // If getHostFragment returns null, the next pass takes the else branch and the method
            // returns null.
            if (fragment instanceof FragmentHost) {
                fragment = ((FragmentHost) fragment).getHostFragment();
            } else {
                break;
            }
        }
        return (fragment instanceof PanelController) ? (PanelController) fragment : null;
    }

    public static Fragment findHomeFragment(Context context) {
        Activity activity = ActivityUtils.findActivity(context);
        // Returns null when the context has no activity or the activity is not an
        // AppCompatActivity.
        if (activity instanceof AppCompatActivity) {
            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
            return fragmentManager.findFragmentByTag(homeFragmentTag);
        }
        return null;
    }
}
