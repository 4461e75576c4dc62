/*
 * Shows the theme list held by ThemeChooseViewModel and draws the chosen background into the cover
 * view. When the view model fires pickImageEvent, it opens the image picker with request code 2 if
 * storage permission is granted, and otherwise requests the permission. The picked image's path
 * returns through onActivityResult and goes to the view model's setCustomImagePath.
 * applyBackground chooses how to load the background from the theme item's type.
 */
package com.ixdetro.player.mvvm.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.image.ImageLoader;
import com.ixdetro.commonlibrary.image.glide.GlideImageRequest;
import com.ixdetro.commonlibrary.theme.ThemeItem;
import com.ixdetro.commonlibrary.util.MediaPathResolver;
import com.ixdetro.commonlibrary.util.Permissions;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.FragmentThemeChooseBaseBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ThemeChooseFragment extends ThemedFragment<FragmentThemeChooseBaseBinding, ThemeChooseViewModel> {

    public static Fragment newInstance() {
        return new ThemeChooseFragment();
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_choose;
    }

    @Override
    protected void initView() {
        super.initView();
        // Lets this fragment take part in the options menu.
        setHasOptionsMenu(true);
        // The fragment is the lifecycle owner, so LiveData drops this observer when the fragment
        // is destroyed.
        viewModel.pickImageEvent.observe(this, this::onPickImageRequested);
    }

    @Override
    protected void applyBackground(ThemeItem item, boolean isAnim) {
        super.applyBackground(item, isAnim);
        RequestBuilder<Drawable> requestBuilder;
        // item types: 3 = drawable resource, 1 = plain color, 2 = custom image
        if (item.getType() == 3) {
            // For type 3 the int value is loaded by Glide as a resource id.
            requestBuilder = Glide.with(this).load(item.getValue());
        } else if (item.getType() == 1) {
            // For type 1 the value is a color, wrapped in a ColorDrawable so Glide can draw it.
            requestBuilder = Glide.with(this).load(new ColorDrawable(item.getValue()));
        } else if (item.getType() == 2) {
            // Custom images go through the app's ImageLoader: the item's text, the file path, is
            // the model and its value is the placeholder resource. The early return skips the
            // Glide into() call below.
            ImageLoader imageLoader = BaseApplication.getAppComponent().getImageLoader();
            Context context = getContext();
            GlideImageRequest.Builder builder = GlideImageRequest.builder();
            builder.setView(binding.cover);
            builder.setPlaceholderRes(item.getValue());
            builder.setModel(item.getText());
            imageLoader.load(context, builder.build());
            return;
        } else {
            // Any other type leaves the cover as the superclass call set it.
            return;
        }
        requestBuilder.into(binding.cover);
    }

    private void onPickImageRequested(Void unused) {
        if (Permissions.hasStoragePermission()) {
            // Request code 2 must match the check in onActivityResult.
            MediaPathResolver.pickImage(this, 2);
        } else {
            Permissions.requestStoragePermission((AppCompatActivity) getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results and other request codes are ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // Turns the content Uri into a file path; onItemClick later checks that path with
            // FileUtils.fileExists.
            String path = MediaPathResolver.getRealPath(getContext(), uri);
            viewModel.setCustomImagePath(path);
        }
    }
}
