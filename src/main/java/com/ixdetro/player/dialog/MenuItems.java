/*
 * Factory methods that build ListItem menu entries, each pairing label text from string resources
 * with a click listener. Depending on the item, the listener starts playback through
 * PlaybackController, changes playlists or files through PlaylistManager, opens a dialog through
 * DialogUtils, or posts an event on RxBus. Arguments are captured by the lambdas, so each action
 * uses the objects passed when the item was built. createLayoutItem and createSortItem build a
 * parent item whose click opens a popup of child items, and those children post ScrollState
 * events.
 */
package com.ixdetro.player.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.FileUtils;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.util.Vault;
import com.ixdetro.commonlibrary.widget.manager.FolderBean;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.music.base.AlbumItemBean;
import com.ixdetro.commonlibrary.widget.manager.music.base.LabelCountBean;
import com.ixdetro.player.R;
import com.ixdetro.player.callback.PositionListener;
import com.ixdetro.player.model.ListItem;
import com.ixdetro.player.mvvm.equalizer.EqualizerFragment;
import com.ixdetro.player.mvvm.setting.SettingFragment;
import com.ixdetro.player.mvvm.sleep.SleepTimeFragment;
import com.ixdetro.player.mvvm.theme.ThemeChooseFragment;
import com.ixdetro.player.transition.FragmentTransition;
import com.ixdetro.player.transition.ScrollState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuItems {

    public static ListItem createPlayAllItem(PositionListener page) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.play_all));
        // Plays the page as its floating play button does.
        item.setClickListener((v, i) -> page.onPositionChanged(3));
        return item;
    }

    public static ListItem createPlayAudioItem(FolderBean folder) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.play_audio));
        // folder.folderPath is read at click time, and playback starts at index 0 of the returned
        // list.
        item.setClickListener((v, i) -> PlaybackController.getInstance().playList(PlaylistManager.getInstance().getSongsInFolder(folder.folderPath), 0));
        return item;
    }

    public static ListItem createPlayVideoItem(FolderBean folder) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.play_video));
        // Same as createPlayAudioItem but with the list from getSongsInFolderByType1.
        item.setClickListener((v, i) -> PlaybackController.getInstance().playList(PlaylistManager.getInstance().getSongsInFolderByType1(folder.folderPath), 0));
        return item;
    }

    public static ListItem createPlayAllMediaItem(FolderBean folder) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.play_all_media));
        item.setClickListener((v, i) -> PlaybackController.getInstance().playList(PlaylistManager.getInstance().getAllSongsInFolder(folder.folderPath), 0));
        return item;
    }

    public static ListItem createShareItem(String path) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.share));
        // The share uses the clicked view's context and a list holding just this one path.
        item.setClickListener((v, i) -> AppUtils.shareFiles(v.getContext(), Collections.singletonList(path)));
        return item;
    }

    public static ListItem createLockItem(MediaBean media) {
        ListItem item = new ListItem();
        // The lock state is read once at build time, and both the label and the toast text follow
        // it even if the state changes before the click; the same saveToVault call runs for both
        // lock and unlock.
        boolean lockAction = !media.isLocked();
        int textRes = lockAction ? R.string.title_lock : R.string.title_unlock;
        item.setText(AppUtils.getStringById(textRes));
        item.setClickListener((v, i) -> {
            boolean res = Vault.saveToVault(media);
            int msg;
            if (res) {
                msg = lockAction ? R.string.lock_success : R.string.unlock_success;
            } else {
                msg = lockAction ? R.string.lock_failed : R.string.unlock_failed;
            }

            ToastUtils.showResourceToast(msg);
        });
        return item;
    }

    public static ListItem createLockItems(List<MediaBean> media) {
        // The first entry alone decides the label for the whole list, and an empty list throws
        // IndexOutOfBoundsException here at build time.
        boolean lockAction = !media.get(0).isLocked();
        int textRes = lockAction ? R.string.title_lock : R.string.title_unlock;
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(textRes));
        item.setClickListener((v, i) -> DialogUtils.showLockProgressDialog(v.getContext(), media));
        return item;
    }

    public static ListItem createDeleteCollectionItem(PlaylistBean playlist) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.menu_delete));
        // The deletion runs on the disk I/O executor so the click handler returns at once.
        item.setClickListener((v, i) -> AppExecutors.getInstance().getDiskIO().execute(() -> PlaylistManager.getInstance().deletePlaylist(playlist)));
        return item;
    }

    public static ListItem createDeleteMediaItem(FolderBean media) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.menu_delete));
        // The path is deleted directly, without a confirmation dialog.
        item.setClickListener((v, i) -> FileUtils.deleteFilePath(media.folderPath));
        return item;
    }

    public static ListItem createDetailItem(MediaBean media) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.menu_detail));
        item.setClickListener((v, i) -> DialogUtils.showMediaInfoDialog(v.getContext(), media));
        return item;
    }

    public static ListItem createNextPlayItem(MediaBean media) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.menu_next_play));
        item.setClickListener((v, i) -> PlaybackController.getInstance().playNext(media, false));
        return item;
    }

    public static ListItem createAudioNextPlayItem(MediaBean media) {
        ListItem item = new ListItem();
        // The type is set on the object returned by clone, and that object, not the media that was
        // passed in, is queued on click.
        MediaBean audio = (MediaBean) media.clone();
        audio.setType(2);
        item.setText(AppUtils.getStringById(R.string.menu_audio_next_play));
        item.setClickListener((v, i) -> PlaybackController.getInstance().playNext(audio, false));
        return item;
    }

    public static ListItem createVideoNextPlayItem(MediaBean media) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.menu_video_next_play));
        item.setClickListener((v, i) -> PlaybackController.getInstance().playNext(media, false));
        return item;
    }

    public static ListItem createSingleAddPlayingItem(MediaBean media) {
        return createAddPlayingItem(Collections.singletonList(media));
    }

    public static ListItem createAddPlayingItem(List<MediaBean> medias) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.menu_add_playing));
        item.setClickListener((v, i) -> DialogUtils.saveSongsToMenu(v.getContext(), medias));
        return item;
    }

    public static ListItem createAddPlayItem(List<MediaBean> medias) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.menu_add_play));
        // The fully qualified name picks a PlaylistManager other than the one imported at the top
        // of this file.
        item.setClickListener((v, i) -> com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().addSongs(medias));
        return item;
    }

    public static ListItem createSingleDeleteItem(MediaBean media) {
        return createDeleteItems(Collections.singletonList(media));
    }

    public static ListItem createDeleteItems(List<MediaBean> medias) {
        return createDeleteItemWithListener(medias, null);
    }

    public static ListItem createDeleteItemWithListener(List<MediaBean> medias, DialogInterface.OnDismissListener listener) {
        ListItem item = new ListItem();
        String content;
        // The confirmation text is built once: for one item it shows that item's title, and for
        // three items the delete_all_song_confirm format receives the number 3.
        if (medias.size() == 1) {
            content = String.format(AppUtils.getStringById(R.string.delete_song_confirm), medias.get(0).getTitle());
        } else {
            content = String.format(AppUtils.getStringById(R.string.delete_all_song_confirm), medias.size());
        }
        item.setText(AppUtils.getStringById(R.string.menu_delete));
        // The dialog is created on click, and the deletion and the dismiss listener run only when
        // the confirming button is pressed.
        item.setClickListener((v, i) -> DialogUtils.showConfirmDialogById(v.getContext(), R.string.delete_song_title, content, (dialog, which) -> {
            dialog.dismiss();
            // A new ArrayList hands the manager its own mutable list, even when medias is an
            // immutable singleton list from createSingleDeleteItem.
            PlaylistManager.getInstance().deleteSongsAsync(new ArrayList<>(medias), true);
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        }));

        return item;
    }

    public static ListItem createPlayAudioCollectionItem(PlaylistBean playlist) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.play_audio));
        // Filters the playlist by type 2, the same value createAudioNextPlayItem sets on its
        // clone.
        item.setClickListener((v, i) -> PlaybackController.getInstance().playList(PlaylistManager.getInstance().getPlaylistSongsByType(playlist, 2), 0));
        return item;
    }

    public static ListItem createPlayVideoCollectionItem(PlaylistBean playlist) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.play_video));
        // Filters the playlist by type 1.
        item.setClickListener((v, i) -> PlaybackController.getInstance().playList(PlaylistManager.getInstance().getPlaylistSongsByType(playlist, 1), 0));
        return item;
    }

    public static ListItem createPlayAllCollectionItem(PlaylistBean playlist) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.play_all_media));
        item.setClickListener((v, i) -> PlaybackController.getInstance().playList(PlaylistManager.getInstance().getPlaylistSongs(playlist), 0));
        return item;
    }

    public static ListItem createPlayAllGroupItem(AlbumItemBean album) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.play_all));
        item.setClickListener((v, i) -> PlaybackController.getInstance().playList(PlaylistManager.getInstance().getSongsOfArtistRef(album), 0));
        return item;
    }

    public static ListItem createPlayAllSourceItem(LabelCountBean labelCount) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.play_all));
        // The label text of the LabelCountBean is passed as the artist argument of
        // getSongsByArtist.
        item.setClickListener((v, i) -> PlaybackController.getInstance().playList(PlaylistManager.getInstance().getSongsByArtist(labelCount.getLabel()), 0));
        return item;
    }

    public static ListItem createEqualizerItem() {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.navigation_equalizer));
        // For the navigation items, the type field holds a drawable resource id instead of a type
        // code.
        item.setType(R.drawable.ic_equal);
        // A new EqualizerFragment instance is created on each click and posted as a
        // FragmentTransition for whichever subscriber handles navigation.
        item.setClickListener((v, i) -> RxBus.getInstance().post(new FragmentTransition(EqualizerFragment.newInstance())));
        return item;
    }

    public static ListItem createSettingsItem() {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.navigation_settings));
        item.setType(R.drawable.ic_settings);
        item.setClickListener((v, i) -> RxBus.getInstance().post(new FragmentTransition(SettingFragment.newInstance())));
        return item;
    }

    public static ListItem createThemesItem() {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.navigation_themes));
        item.setType(R.drawable.ic_theme);
        item.setClickListener((v, i) -> RxBus.getInstance().post(new FragmentTransition(ThemeChooseFragment.newInstance())));
        return item;
    }

    public static ListItem createSleepTimerItem() {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.navigation_sleep_timer));
        item.setType(R.drawable.ic_sleep_time);
        item.setClickListener((v, i) -> RxBus.getInstance().post(new FragmentTransition(SleepTimeFragment.newInstance())));
        return item;
    }

    public static ListItem createFeedbackItem(Context context) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.feed_back));
        item.setType(R.drawable.ic_feedback);
        // Uses the context captured at build time, not the clicked view's context as
        // createShareItem does.
        item.setClickListener((v, i) -> FeedbackHelper.openFeedback(context));
        return item;
    }

    public static ListItem createAboutItem(Context context) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.about));
        item.setType(R.drawable.ic_about);
        item.setClickListener((v, i) -> DialogUtils.showAboutDialog(context));
        return item;
    }

    public static ListItem createSupportUsItem(Context context) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.support_us));
        item.setType(R.drawable.ic_rate_score);
        item.setClickListener((v, i) -> DialogUtils.showRateDialog(context));
        return item;
    }

    public static ListItem createRemoveItem(MediaBean media, PlaylistBean playlist) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.menu_remove_menu_item));
        item.setClickListener((v, i) -> PlaylistManager.getInstance().addSongToPlaylistAsync(playlist, media));
        return item;
    }

    public static ListItem createLayoutItem(View anchor, int layout) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.title_layout));
        item.setType(R.drawable.menu_right_arrow);
        // The popup lists the clicked item's own children, which are attached further down before
        // the item is returned.
        item.setClickListener((v, i) -> DialogUtils.showListPopup(anchor, i.getChildren(), true));
        List<ListItem> children = new ArrayList<>();
        // A single listener serves all four children and matches the tapped text against the
        // string resources, so "three" posts offset 2 with maxOffset 3; text that matches none of
        // them posts a ScrollState with nothing set.
        ListItem.ItemClickListener listener = (v, i) ->
        {
            String text = i.getText();
            ScrollState state = new ScrollState();
            if (text.equals(AppUtils.getStringById(R.string.title_layout_one))) {
                state.setOffset(2);
                state.setMaxOffset(1);
            } else if (text.equals(AppUtils.getStringById(R.string.title_layout_two))) {
                state.setOffset(2);
                state.setMaxOffset(2);
            } else if (text.equals(AppUtils.getStringById(R.string.title_layout_three))) {
                state.setOffset(2);
                state.setMaxOffset(3);
            } else if (text.equals(AppUtils.getStringById(R.string.title_layout_four))) {
                state.setOffset(2);
                state.setMaxOffset(4);
            }

            RxBus.getInstance().post(state);
        };
        ListItem layoutOne = new ListItem(AppUtils.getStringById(R.string.title_layout_one));
        layoutOne.setClickListener(listener);
        ListItem layoutTwo = new ListItem(AppUtils.getStringById(R.string.title_layout_two));
        layoutTwo.setClickListener(listener);
        ListItem layoutThree = new ListItem(AppUtils.getStringById(R.string.title_layout_three));
        layoutThree.setClickListener(listener);
        ListItem layoutFour = new ListItem(AppUtils.getStringById(R.string.title_layout_four));
        layoutFour.setClickListener(listener);
        // Values 1 to 4 check the matching child; any other value leaves all four unchecked.
        if (layout == 1) {
            layoutOne.setChecked(true);
        } else if (layout == 2) {
            layoutTwo.setChecked(true);
        } else if (layout == 3) {
            layoutThree.setChecked(true);
        } else if (layout == 4) {
            layoutFour.setChecked(true);
        }
        children.add(layoutOne);
        children.add(layoutTwo);
        children.add(layoutThree);
        children.add(layoutFour);
        item.setChildren(children);
        return item;
    }

    public static ListItem createSortItem(View anchor, int sortBy) {
        ListItem item = new ListItem();
        item.setText(AppUtils.getStringById(R.string.sort));
        item.setType(R.drawable.menu_right_arrow);
        item.setClickListener((v, i) -> DialogUtils.showListPopup(anchor, i.getChildren(), true));
        List<ListItem> children = new ArrayList<>();
        ListItem.ItemClickListener listener = (v, i) ->
        {
            ScrollState state = new ScrollState();
            String text = i.getText();
            // Sort children post offset 1, layout children offset 2; maxOffset is 4 for
            // title_media and 3 for the date-added entry, which are the same sortBy values that
            // mark each entry checked below.
            if (text.equals(AppUtils.getStringById(R.string.title_media))) {
                state.setOffset(1);
                state.setMaxOffset(4);
            } else if (text.equals(AppUtils.getStringById(R.string.title_sort_date_add))) {
                state.setOffset(1);
                state.setMaxOffset(3);
            }
            RxBus.getInstance().post(state);
        };
        ListItem firstItem = new ListItem(AppUtils.getStringById(R.string.title_media));
        firstItem.setClickListener(listener);
        ListItem secondItem = new ListItem(AppUtils.getStringById(R.string.title_sort_date_add));
        secondItem.setClickListener(listener);
        // Any sortBy other than 4 or 3 leaves both entries unchecked.
        if (sortBy == 4) {
            firstItem.setChecked(true);
        } else if (sortBy == 3) {
            secondItem.setChecked(true);
        }
        children.add(firstItem);
        children.add(secondItem);
        item.setChildren(children);

        return item;
    }
}
