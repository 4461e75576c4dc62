/*
 * Builds and shows the app's dialogs and popups as static helpers: themed popup and list menus, a
 * rating prompt, an about box, a confirmation box, a media details view, a save-to-playlist
 * picker, a playlist name editor, a lock progress animation and a pattern lock for the vault. Each
 * method builds a CustomDialog, AlertDialog or popup, colours it from ThemeManager, wires
 * listeners and shows it, and the class keeps no state between calls. Results leave through
 * PlaylistManager, AppPrefs, toasts and events posted on RxBus, such as a FragmentTransition that
 * opens the vault page or a PositionHolder after unlocking. Several dialogs lead into others: the
 * save picker opens the playlist editor, the lock progress dialog opens the vault, and a
 * successful login from the vault reopens the vault dialog.
 */
package com.ixdetro.player.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.google.android.material.textfield.TextInputLayout;
import com.ixdetro.commonlibrary.AppHelper;
import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.decoration.DividerItemDecoration;
import com.ixdetro.commonlibrary.model.Choice;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.ActivityUtils;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.FileUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.util.TimeUtils;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.util.Vault;
import com.ixdetro.commonlibrary.widget.AutoEditText;
import com.ixdetro.commonlibrary.widget.ColoredPopupMenu;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.QueueItem;
import com.ixdetro.player.R;
import com.ixdetro.player.transition.FragmentTransition;
import com.ixdetro.player.transition.PositionHolder;
import com.ixdetro.player.model.ListItem;
import com.ixdetro.player.model.UserInfo;
import com.ixdetro.player.menu.MenuAdapter;
import com.ixdetro.player.mvvm.bottomsheet.DialogMenuSaveAdapter;
import com.ixdetro.player.mvvm.localartist.ViewPageFragment;
import com.ixdetro.player.mvvm.login.LoginManager;
import com.ixdetro.player.widget.PatternLockView;
import com.ixdetro.player.widget.RateStarsView;
import com.ixdetro.player.widget.dialog.BaseDialog;
import com.ixdetro.player.widget.dialog.CustomDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Holder of static helpers only; each one creates and shows views directly, so it has to be called
 * from the UI thread.
 */
public class DialogUtils {

    /**
     * Show popup menu
     *
     * @param view      anchor view
     * @param menuId    menu resource id
     * @param clickLis  menu click listener
     */
    public static void showPopupMenu(Context context, View view, final int menuId, PopupMenu.OnMenuItemClickListener clickLis) {
        // Creates the popup anchored on the given view and uses the current theme's icon resource;
        // its text colour comes from the same theme's secondary text colour.
        ColoredPopupMenu popupMenu = new ColoredPopupMenu(context, view, 0, 0,
                ThemeManager.getInstance().getIconRes());
        popupMenu.setTextColor(ThemeManager.getInstance().getSecondaryTextColor());

        // The menu resource is inflated into the popup's own menu before show, so the items exist
        // when it opens, and the caller's listener receives each item click.
        popupMenu.getMenuInflater().inflate(menuId, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(clickLis);
        popupMenu.show();
    }

    /**
     * show list popup
     *
     */
    public static void showListPopupWithListener(final View anchorView, List<ListItem> items, boolean isRadio, AdapterView.OnItemClickListener onItemClickListener) {
        final ListPopupWindow listPopup = new ListPopupWindow(anchorView.getContext());

        // The background is a drawable resource tinted at runtime; if getDrawable returns null,
        // the popup gets a null background instead of failing.
        Drawable background = ContextCompat.getDrawable(anchorView.getContext(), R.drawable.custom_drawable_pop_bg);
        if (background != null) {
            // SRC_ATOP paints the primary text colour only over the drawable's opaque pixels, so
            // its shape stays and only its colour changes.
            background.setColorFilter(ThemeManager.getInstance().getPrimaryTextColor(), PorterDuff.Mode.SRC_ATOP);
        }

        listPopup.setBackgroundDrawable(background);
        listPopup.setDropDownGravity(Gravity.END);
        // A negative offset of 8dp, converted to pixels, moves the popup up by that amount from
        // its default place below the anchor.
        listPopup.setVerticalOffset(-ActivityUtils.dpToPx(8.0F));
        // Modal makes the popup focusable and lets it take touches outside itself, and such a
        // touch dismisses it.
        listPopup.setModal(true);

        // When isRadio is true, the adapter is told to draw radio markers beside the items.
        final MenuAdapter menuAdapter = new MenuAdapter(items);
        menuAdapter.setShowRadio(isRadio);

        // Fixed width of 220dp converted to pixels, independent of the anchor's width.
        listPopup.setWidth(ActivityUtils.dpToPx(220.0F));
        listPopup.setAnchorView(anchorView);
        listPopup.setAdapter(menuAdapter);
        // The popup is dismissed before any callback runs. A tap calls the item's click listener,
        // then its after-click listener if set, then the optional outer listener.
        listPopup.setOnItemClickListener((parent, view, position, id) -> {
            listPopup.dismiss();
            // The item is read back from the adapter by position, not from the list passed in. A
            // null item skips both item listeners, but the outer listener is still called.
            ListItem listItem = (ListItem) menuAdapter.getItem(position);
            if (listItem != null) {
                if (listItem.getClickListener() != null) {
                    listItem.getClickListener().onItemClick(view, listItem);
                }
                if (listItem.getAfterClickListener() != null) {
                    listItem.getAfterClickListener().onItemClick(view, listItem);
                }
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        });
        listPopup.show();
    }

    /**
     * show list popup
     *
     */
    public static void showListPopup(final View anchorView, List<ListItem> items, boolean isRadio) {
        // Same popup with no outer listener, so only each item's own listeners react to a tap.
        showListPopupWithListener(anchorView, items, isRadio, null);
    }

    /**
     * Show rate score dialog
     *
     * @param context context
     */
    public static void showRateDialog(final Context context) {
        // The prompt time is stored before the dialog is even built, so it is recorded even if the
        // user closes the dialog without rating.
        AppPrefs.setLastRateScoreTime(System.currentTimeMillis());

        CustomDialog.Builder builder = CustomDialog.Builder.with(context);
        builder.customView(R.layout.view_dialog_rate_score);
        final CustomDialog dialog = builder.build();

        // set rate callback
        RateStarsView rateStarsView = dialog.findViewById(R.id.rate_dialog_rate_score_view);
        // Any star selection closes the dialog first and then routes by score: a rate above 4,
        // such as 5, opens the store rating page, while 4 or lower opens feedback and shows the
        // low-stars message.
        rateStarsView.setOnRateSelectedListener(rate -> {
            dialog.dismiss();
            if (rate > 4) {
                FeedbackHelper.openStoreRating(context);
            } else {
                FeedbackHelper.openFeedback(context);
                ToastUtils.showResourceMessage(R.string.support_us_dialog_low_stars, false);
            }
        });

        TextView tvTitle = dialog.findViewById(R.id.tv_dialog_rate_score_title);
        tvTitle.setTextColor(ThemeManager.getInstance().getSecondaryTextColor());

        // The prompt can be dismissed without a rating, in which case neither the store nor the
        // feedback page opens.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Save single song to playlist
     *
     * @param context Context
     * @param media   media to save
     */
    public static void saveSongToMenu(Context context, MediaBean media) {
        // Wraps the song in an immutable one-element list. The save dialog copies it into a new
        // ArrayList before it passes it to PlaylistManager.
        saveSongsToMenu(context, Collections.singletonList(media));
    }

    /**
     * Save some songs to playlist
     *
     * @param context Context
     * @param songs   songs to save
     */
    public static void saveSongsToMenu(final Context context, final List<MediaBean> songs) {
        // Same picker with no dismiss callback.
        showSaveToMenuDialog(context, songs, null);
    }

    /**
     * Show save to menu dialog
     *
     * @param context          context
     * @param songs            songs
     * @param dismissListener  dismiss listener
     */
    public static void showSaveToMenuDialog(final Context context,
                                            final List<MediaBean> songs,
                                            final DialogInterface.OnDismissListener dismissListener) {
        // prepare dialog
        CustomDialog.Builder builder = CustomDialog.Builder.with(context);
        // The background is a fixed dark grey rather than a theme colour, and further down the
        // name, title and select texts are set to white to match it.
        builder.customView(R.layout.view_dialog_menu_song_save);
        builder.backgroundColor(AppUtils.getColorById(R.color.grey_850));
        final CustomDialog dialog = builder.build();
        dialog.show();

        // get root view
        final View rootView = dialog.getContentView();
        // The content view is read only after the dialog is shown. If it is null, the method
        // returns and none of the listeners below are wired.
        if (rootView == null) return;

        // init create menu container
        final View createMenuContainer = rootView.findViewById(R.id.ll_view_dialog_menu_save_create_container);
        // Tapping the create row opens the playlist editor with a null playlist, which puts it in
        // create mode, using the tapped view's context.
        createMenuContainer.setOnClickListener((rootView1) -> DialogUtils.showEditMenuDialog(rootView1.getContext(), null));

        // init right text view
        final TextView tvDialogMenuSaveSelect = rootView.findViewById(R.id.tv_view_dialog_menu_song_save_select);
        // init menu adapter
        final DialogMenuSaveAdapter adapter = new DialogMenuSaveAdapter();
        // The select label follows the adapter's selected count: 0 shows the selected_all string,
        // and any other count fills the menu_select_number format, so 3 selected puts 3 into that
        // text.
        adapter.setCountListener(number -> {
            if (number == 0) {
                tvDialogMenuSaveSelect.setText(R.string.selected_all);
            } else {
                tvDialogMenuSaveSelect.setText(String.format(AppUtils.getStringById(R.string.menu_select_number), number));
            }
        });
        // set right text click listener
        tvDialogMenuSaveSelect.setOnClickListener(view -> {
            // The label works as a two-step control. With no playlists it does nothing. Outside
            // select mode, a tap enters select mode. In select mode, a tap saves to every checked
            // playlist and closes the dialog, or leaves select mode if none is checked.
            if (adapter.items.size() == 0) return;
            if (adapter.getSelectMode()) {
                // save selected
                List<PlaylistBean> selected = new ArrayList<>();
                for (Choice<PlaylistBean> choice : adapter.items) {
                    if (choice.getSelected()) {
                        selected.add(choice.getValue());
                    }
                }
                if (selected.size() != 0) {
                    // save to selected playlists
                    PlaylistManager.getInstance().addSongsToPlaylists(selected, new ArrayList<>(songs));
                    ToastUtils.showResourceToast(R.string.add_menu_item_success);
                    dialog.dismiss();
                    return;
                }
            }
            // switch select mode
            adapter.setSelectMode(!adapter.getSelectMode());
        });
        // setup views
        int onlyColor = AppUtils.getColorById(R.color.white);
        ((TextView) rootView.findViewById(R.id.tv_view_dialog_menu_song_save_name)).setTextColor(onlyColor);
        ((TextView) rootView.findViewById(R.id.tv_view_dialog_menu_song_save_title)).setTextColor(onlyColor);
        tvDialogMenuSaveSelect.setTextColor(onlyColor);

        // setup songs recyclerview
        final RecyclerView rvSongDisplay = rootView.findViewById(R.id.rcv_view_dialog_menu_song_save_display);
        rvSongDisplay.setLayoutManager(new LinearLayoutManager(context));
        rvSongDisplay.addItemDecoration(new DividerItemDecoration());
        rvSongDisplay.setAdapter(adapter);
        // A plain tap on a row saves the songs to that one playlist and closes the dialog. The
        // other events are ignored, and long clicks return false so they are not consumed.
        adapter.setItemListener(new BaseListAdapter.ItemEventListener<Choice<PlaylistBean>>() {
            @Override
            public void onItemClick(Choice<PlaylistBean> choice, int position, View itemView) {
                // The playlist is fetched from the adapter by position; the choice argument passed
                // to the callback is not used.
                PlaylistBean playlist = ((Choice<PlaylistBean>) adapter.getItem(position)).getValue();
                PlaylistManager.getInstance().addSongsToPlaylist(playlist, new ArrayList<>(songs));
                ToastUtils.showResourceToast(R.string.add_menu_item_success);
                dialog.dismiss();
            }

            @Override
            public boolean onItemLongClick(Choice<PlaylistBean> data, int position, View view) {
                return false;
            }

            @Override
            public void onItemChildClick(Choice<PlaylistBean> data, int position, Object particleId, int particlePosition, View particleView) {
            }

            @Override
            public void onItemChildClickWithPayload(Choice<PlaylistBean> data, int position, Object particleId, int particlePosition, View particleView, int payload) {
            }

            @Override
            public boolean onItemChildLongClick(Choice<PlaylistBean> data, int position, Object particleId, int particlePosition, View particleView) {
                return false;
            }

            @Override
            public void onItemChanged(Choice<PlaylistBean> data, int position, View view, int payload) {
            }
        });

        // listen playlist created event
        final Disposable playlistCreatedDisposable = RxBus.getInstance()
                .subscribe(QueueItem.class, action -> {
                    // Only bus events with type 1 and index 2 are used, and each one appends its
                    // playlist as an unselected choice at the end of the list. The subscription
                    // lives until the dismiss listener below disposes it.
                    if (action.getType() == 1 && action.getIndex() == 2) {
                        adapter.items.add(new Choice<>(action.getPlaylist(), false));
                    }
                });

        // map data
        List<PlaylistBean> playlists = PlaylistManager.getInstance().getUserPlaylists();
        // Current user playlists are wrapped as unselected choices and appended after any items
        // already present, in the order PlaylistManager returns them.
        List<Choice<PlaylistBean>> mapped = new ArrayList<>();
        for (PlaylistBean playlist : playlists) {
            mapped.add(new Choice<>(playlist, false));
        }
        adapter.items.addAll(mapped);

        // On dismiss, the bus subscription is disposed first so no later playlist event reaches
        // this adapter, and then the caller's dismiss listener runs if one was given.
        dialog.setOnDismissListener(dialog1 -> {
            if (playlistCreatedDisposable != null && !playlistCreatedDisposable.isDisposed()) {
                playlistCreatedDisposable.dispose();
            }
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog1);
            }
        });
        dialog.show();
    }

    /**
     * Show about dialog
     *
     * @param context context
     */
    public static void showAboutDialog(final Context context) {
        CustomDialog.Builder builder = CustomDialog.Builder.with(context);
        builder.customView(R.layout.view_dialog_about);
        final CustomDialog dialog = builder.build();

        final TextView tvTitle = dialog.findViewById(R.id.tv_dialog_about_title);
        final TextView tvVersion = dialog.findViewById(R.id.tv_dialog_about_version_name);
        final TextView tvChangeLogTip = dialog.findViewById(R.id.tv_dialog_about_name);
        TextView tvPrivacy = dialog.findViewById(R.id.tv_dialog_about_privacy);
        tvPrivacy.setTextColor(ThemeManager.getInstance().getAccentColor());
        tvTitle.setTextColor(ThemeManager.getInstance().getSecondaryTextColor());
        tvVersion.setTextColor(ThemeManager.getInstance().getSecondaryTextColor());
        tvChangeLogTip.setTextColor(ThemeManager.getInstance().getSecondaryTextColor());
        tvVersion.setText(AppUtils.getVersionName());
        // The declaration string takes the current year from the device calendar as its single
        // argument, so the shown year follows the clock with no code change.
        tvChangeLogTip.setText(AppUtils.getFormattedString(R.string.about_dialog_declaration,
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        // findViewById called on a view whose own id matches returns that view itself, so the
        // listener is set on tvPrivacy. The dialog closes before the privacy page opens.
        tvPrivacy.findViewById(R.id.tv_dialog_about_privacy).setOnClickListener((view4) -> {
            dialog.dismiss();
            FeedbackHelper.openPrivacyPolicy(view4.getContext());
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Show vault operator dialog
     *
     * @param context  context
     * @param playlist favorites playlist
     */
    public static void showVaultDialog(final Context context, PlaylistBean playlist) {
        // get password
        final String pw = AppPrefs.getVaultPassword();
        // A one-element array lets the lambdas and the anonymous listener below change the flag
        // after creation. True means set-password mode: no password is stored yet, or the old one
        // has just been verified.
        final boolean[] set = {TextUtils.isEmpty(pw)}; // whether should set password or not

        // With a stored password and the vault not locked, the vault page opens at once through a
        // FragmentTransition on the bus, and no dialog is shown.
        if (!set[0] && !AppHelper.vaultLocked) {
            RxBus.getInstance().post(new FragmentTransition(ViewPageFragment.newInstance(playlist, "from_play_list")));
        } else {
            // show password setting dialog
            CustomDialog.Builder builder = CustomDialog.Builder.with(context);
            builder.customView(R.layout.view_dialog_vault);
            // set title text
            builder.setTitle(set[0] ? R.string.pw_setting_title : R.string.pw_input_title);
            final CustomDialog dialog = builder.build();
            final PatternLockView patternLockView = (PatternLockView) dialog.findViewById(R.id.lv_view_dialog_vault_container);
            // setup lock dialog
            patternLockView.addPatternListener(new PatternLockView.PatternLockViewListener() {

                // State for the two-step set flow: the first completed pattern waits here until a
                // second one confirms or rejects it, and both fields live as long as this
                // listener.
                private boolean firstInput = true; // whether user has input before or not
                private String firstPattern = null; // first input password

                @Override
                public void onComplete(List<PatternLockView.Dot> pattern) {
                    // complete input passwords
                    String ps = PatternLockView.patternToString(patternLockView, pattern);

                    // check input length
                    if (ps.length() < 5) {
                        // Patterns shorter than 5 characters are rejected in every mode: the view
                        // shows the wrong state, input is blocked, and after 500 ms input comes
                        // back and the pattern is cleared.
                        ToastUtils.showResourceToast(R.string.pu_input_request);
                        // view mode 2 marks a wrong pattern, 0 a correct one
                        patternLockView.setViewMode(2);
                        patternLockView.setInputEnabled(false);
                        // The delay keeps the wrong-state drawing on screen for half a second
                        // before the pattern is cleared.
                        AppExecutors.getInstance().postDelayed(() -> {
                            patternLockView.setInputEnabled(true);
                            patternLockView.clearPattern();
                        }, 500);
                    } else if (!set[0]) {
                        // resetting pw by old pw: present correct or incorrect password dialog
                        if (TextUtils.equals(dialog.getBinding().tvTitle.getText().toString(), AppUtils.getStringById(R.string.input_old_pw))) {
                            boolean isValid = TextUtils.equals(pw, ps);
                            // notify result
                            if (isValid) {
                                dialog.getBinding().tvTitle.setText(R.string.pw_setting_title);
                                // Raising set[0] sends the next completions down the
                                // set-new-pattern branch, which stores the new pattern. pw still
                                // holds the old value, but set[0] keeps it from being compared again.
                                set[0] = true;
                                patternLockView.clearPattern();
                                ToastUtils.showResourceToast(R.string.set_new_pw);
                            } else {
                                // A wrong old pattern leaves the title unchanged, so the dialog
                                // stays in old-password mode and input resumes after the same 500
                                // ms pause.
                                ToastUtils.showResourceToast(R.string.pw_input_error);
                                patternLockView.setInputEnabled(false);
                                AppExecutors.getInstance().postDelayed(() -> {
                                    patternLockView.setInputEnabled(true);
                                    patternLockView.clearPattern();
                                }, 500);
                            }
                        } else {
                            // input pw
                            boolean isValid = TextUtils.equals(pw, ps);
                            // Plain unlock: a match paints the correct state, closes the dialog
                            // and opens the vault page, while a mismatch paints the wrong state
                            // and retries after 500 ms.
                            patternLockView.setViewMode(isValid ? 0 : 2);
                            if (!isValid) { // input wrong password
                                ToastUtils.showResourceToast(R.string.pw_input_error);
                                patternLockView.setInputEnabled(false);
                                AppExecutors.getInstance().postDelayed(() -> {
                                    patternLockView.setInputEnabled(true);
                                    patternLockView.clearPattern();
                                }, 500);
                            } else { // input correct
                                dialog.dismiss();
                                RxBus.getInstance().post(new FragmentTransition(ViewPageFragment.newInstance(playlist, "from_play_list")));
                            }
                        }
                    } else { // pw not exists: should show pw setting dialog
                        // The first entry of a new pattern is only held here and the user is asked
                        // to repeat it; nothing is saved yet.
                        if (firstInput) {
                            patternLockView.clearPattern();
                            firstPattern = ps;
                            ToastUtils.showResourceToast(R.string.pw_input_second);
                            firstInput = false;
                        } else {
                            // A matching second entry saves the pattern to AppPrefs and opens the
                            // vault. A mismatch drops the first entry, so the next completion
                            // starts the pair again: entries A then B reset, and then A then A
                            // saves A.
                            if (TextUtils.equals(firstPattern, ps)) {
                                dialog.dismiss();
                                AppPrefs.setVaultPassword(firstPattern);
                                RxBus.getInstance().post(new FragmentTransition(ViewPageFragment.newInstance(playlist, "from_play_list")));
                            } else {
                                ToastUtils.showResourceToast(R.string.pw_input_second_error);
                                patternLockView.clearPattern();
                                firstPattern = null;
                                firstInput = true;
                            }
                        }
                    }
                    Logger.logWithTag(getClass().getName(), "Pattern onComplete: ");
                }

                @Override
                public void onProgress(List<PatternLockView.Dot> progressPattern) {
                    Logger.logWithTag(getClass().getName(), "Pattern progress: ");
                }

                @Override
                public void onCleared() {
                    Logger.logWithTag(getClass().getName(), "Pattern onCleared: ");
                }

                @Override
                public void onStarted() {
                    Logger.logMessage("Pattern onStarted: ");
                }
            });
            // setup lock view data
            patternLockView.setNormalStateColor(ThemeManager.getInstance().getAccentColor());
            patternLockView.setCorrectStateColor(AppUtils.getColorById(R.color.orange_a100));
            patternLockView.setWrongStateColor(AppUtils.getColorById(R.color.red_300));

            // main bottom operator
            final TextView tvModify = dialog.findViewById(R.id.tv_view_dialog_vault_modify_pw);
            final TextView tvForget = dialog.findViewById(R.id.tv_view_dialog_vault_forget_pw);
            // set listener
            tvModify.setOnClickListener((view) -> {
                // Modify is refused while set[0] is true. Otherwise it only rewrites the title,
                // which sends the next completed pattern to the old-password check.
                if (set[0]) {
                    ToastUtils.showResourceToast(R.string.can_not_modify_pw_for_setting);
                } else {
                    ToastUtils.showResourceToast(R.string.input_old_pw);
                    dialog.getBinding().tvTitle.setText(R.string.input_old_pw);
                }
            });
            tvForget.setOnClickListener((view) -> {
                // Forget is refused in set mode. Otherwise the dialog closes and a login is
                // required; on success the stored password is set to null, the user is logged out,
                // and this method runs again to read the password afresh.
                if (set[0]) {
                    ToastUtils.showResourceToast(R.string.can_not_reset_pw_for_setting);
                } else {
                    dialog.dismiss();
                    // authorize user to go further
                    LoginManager.getInstance().showLoginDialog(new LoginManager.LoginCallback() {
                        @Override
                        public void onError(String error, int errorCode) {
                            // A login error only shows a toast; the vault dialog is already closed
                            // and is not reopened.
                            ToastUtils.showToast(error);
                        }

                        @Override
                        public void onSuccess(UserInfo sink) {
                            AppPrefs.setVaultPassword(null); // reset pw
                            ToastUtils.showResourceMessage(R.string.reset_pw_success, false);
                            LoginManager.getInstance().logout();
                            // show dialog again
                            showVaultDialog(context, playlist);
                        }
                    });
                }
            });

            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Show edit playlist dialog
     *
     * @param playlist specifies operate with an existing playlist or not
     */
    public static void showEditMenuDialog(final Context context, final PlaylistBean playlist) {
        CustomDialog.Builder builder = CustomDialog.Builder.with(context);
        builder.customView(R.layout.view_menu_song_edit);
        // A null playlist selects create mode: the create title, an empty field, and a submit that
        // calls createPlaylistAsync. Otherwise the field is prefilled and submit renames that
        // playlist.
        builder.setTitle(playlist == null ? R.string.menu_create_title : R.string.menu_edit_title);
        builder.negativeButton(R.string.cancel, new CustomDialog.ButtonCallback() {
            @Override
            public void onClick(BaseDialog dialogInterface, View view) {
                dialogInterface.onDismiss();
            }
        });
        builder.positiveButton(R.string.submit, new CustomDialog.ButtonCallback() {
            @Override
            public void onClick(BaseDialog dialogInterface, View itemView) {
                CustomDialog customDialog = (CustomDialog) dialogInterface;
                final AutoEditText etInput = customDialog.findViewById(R.id.et_view_menu_song_edit_input);
                // The input is trimmed, so a name made only of spaces counts as empty and the
                // dialog stays open with a toast.
                String input = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(input)) { // check whether input empty or not
                    ToastUtils.showResourceToast(R.string.input_can_not_empty);
                } else {
                    dialogInterface.onDismiss();
                    AppUtils.hideKeyboard(etInput);

                    // edit playlist
                    if (playlist != null) {
                        // The title is written into the passed object before updatePlaylist, so
                        // the caller's own instance also holds the new name.
                        playlist.title = input;
                        PlaylistManager.getInstance().updatePlaylist(playlist);
                    } else {
                        // create new playlist
                        PlaylistManager.getInstance().createPlaylistAsync(input);
                    }
                }
            }
        });
        final CustomDialog dialog = builder.build();
        // set text
        final AutoEditText etInput = dialog.findViewById(R.id.et_view_menu_song_edit_input);
        if (playlist != null) {
            etInput.setText(playlist.title);
        }

        dialog.show();
        // The keyboard is raised after show, when the field is in a visible window, and the
        // dismiss listener hides it again when the dialog is dismissed.
        AppUtils.showKeyboard(etInput);
        dialog.setOnDismissListener(dialog1 -> AppUtils.hideKeyboard(etInput));
    }

    /**
     * Show lock progress dialog
     *
     * @param context context
     * @param data    songs to lock or unlock
     */
    public static void showLockProgressDialog(Context context, List<MediaBean> data) {
        // The list must not be empty, because the first item's lock flag alone decides the
        // direction for the whole batch: a locked first item makes this an unlock even if other
        // items are unlocked.
        boolean lock = !data.get(0).isLocked(); // whether lock media files
        boolean isAlbum = false;
        // Only when unlocking, a single item with media type 2 is enough to set isAlbum, which
        // later makes the view button post PositionHolder 1 instead of 0.
        if (!lock) {
            for (MediaBean bean : data) {
                if (bean.getMediaType() == 2) {
                    isAlbum = true;
                    break;
                }
            }
        }
        // count of data
        final int sum = data.size();
        // count of saved vaults
        final int saved = Vault.countSaved(data);

        // create dialog
        CustomDialog.Builder builder = CustomDialog.Builder.with(context);
        // sum and saved feed the result text once the animation ends; for example, 10 items with 7
        // saved report 7 and 3.
        builder.customView(R.layout.view_dialog_lock_progress);

        builder.negativeButton(R.string.cancel, new CustomDialog.ButtonCallback() {
            @Override
            public void onClick(BaseDialog baseDialog, View view) {
                baseDialog.onDismiss();
            }
        });
        // Copied into a final local because isAlbum is reassigned in the loop, and a lambda can
        // capture only effectively final locals.
        final boolean finalIsAlbum = isAlbum;
        // View closes the dialog. After locking, it opens the vault dialog for the favourites
        // playlist, which may ask for the pattern; after unlocking, it posts a PositionHolder
        // instead.
        builder.positiveButton(R.string.view, (baseDialog, view) -> {
            baseDialog.onDismiss();
            if (lock) {
                showVaultDialog(view.getContext(), PlaylistManager.getInstance().getFavoritePlaylist());
            } else {
                // view unlock items
                RxBus.getInstance().post(new PositionHolder(finalIsAlbum ? 1 : 0));
            }
        });

        CustomDialog dialog = builder.build();
        // Both buttons start disabled and are enabled only when the animation reports a fraction
        // of exactly 1.0, its final frame, which is also when the result text is filled in.
        dialog.getBinding().btnCancel.setEnabled(false);
        dialog.getBinding().btnOk.setEnabled(false);

        // lottie result
        final LottieAnimationView first = dialog.findViewById(R.id.lt_view_dialog_lock_progress_animation);
        // handle result message
        first.addAnimatorUpdateListener(anim -> {
            if (anim.getAnimatedFraction() == 1.0F) {
                dialog.getBinding().btnCancel.setEnabled(true);
                dialog.getBinding().btnOk.setEnabled(true);
                ((TextView)dialog.findViewById(R.id.tv_view_dialog_lock_progress_result))
                        .setText(AppUtils.getFormattedString(
                                lock ? R.string.lock_result : R.string.unlock_result,
                                saved,
                                sum - saved));
            }
        });
        // set animation
        LottieCompositionFactory.fromAsset(context, lock ? "locking.json" : "unlocking.json")
                .addListener(result -> {
                    // Lottie loads the asset asynchronously; the view is made visible and played
                    // only once the composition arrives, and a load failure is only logged.
                    first.setVisibility(View.VISIBLE);
                    first.setComposition(result);
                    first.playAnimation();
                })
                .addFailureListener(Logger::logException);
        // The dialog is shown at once, possibly before the composition has loaded.
        dialog.show();
    }

    /**
     * Show media file info
     *
     * @param context  Context
     * @param mediaBean media bean
     */
    public static void showMediaInfoDialog(final Context context, final MediaBean mediaBean) {
        // dialog init
        CustomDialog.Builder builder = CustomDialog.Builder.with(context);
        builder.setTitle(R.string.menu_detail);
        builder.customView(R.layout.view_dialog_media_info);
        // Both buttons only close the dialog, since the fields are shown read-only.
        builder.negativeButton(R.string.cancel, (baseDialog, view) -> baseDialog.onDismiss());
        builder.positiveButton(R.string.ok, (baseDialog, view) -> {
            baseDialog.onDismiss();
        });
        final CustomDialog dialog = builder.build();
        dialog.show();

        // Binding runs after show, once the content view exists; passing false for canEdit
        // disables the name, artist and album fields.
        bindMediaInfo(dialog.getContentView(), mediaBean, false);
    }

    /**
     * Show confirm dialog
     *
     * @param titleRes  title resource id
     * @param message   message
     * @param okListener listener
     */
    public static void showConfirmDialogById(Context context, int titleRes, final String message, DialogInterface.OnClickListener okListener) {
        // Resolves the title resource to text and delegates to the string version.
        final String title = AppUtils.getStringById(titleRes);
        showConfirmDialog(context, title, message, okListener);
    }

    /**
     * Show confirm dialog
     *
     * @param title    title
     * @param message  message
     * @param listener listener
     */
    public static void showConfirmDialog(Context context, final String title, final String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The caller's listener runs on OK, and Cancel only dismisses.
        builder.setPositiveButton(R.string.ok, listener);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private static void bindMediaInfo(View rootView, MediaBean data, boolean canEdit) {
        // Returns quietly when the dialog has no content view.
        if (rootView == null) return;

        // setup
        EditText etFileName = rootView.findViewById(R.id.et_view_dialog_media_info_file_name);
        EditText etArtist = rootView.findViewById(R.id.et_view_dialog_media_info_artist);
        EditText etAlbum = rootView.findViewById(R.id.et_view_dialog_media_info_album);
        TextView tvDuration = rootView.findViewById(R.id.tv_view_dialog_media_info_duration);
        TextView tvSize = rootView.findViewById(R.id.tv_view_dialog_media_info_file_size);
        EditText etPath = rootView.findViewById(R.id.et_view_dialog_media_info_path);

        etFileName.setText(data.getTitle());
        etArtist.setText(data.getProvider());
        etAlbum.setText(data.getAlbumName());
        // The size from FileUtils is divided by 1024*1024 = 1,048,576 before formatting, so
        // 5,242,880 gives 5 in the file_size string.
        tvSize.setText(String.format(AppUtils.getStringById(R.string.file_size), FileUtils.getFileSize(data.getPath()) / (1024 * 1024)));
        tvDuration.setText(TimeUtils.formatDuration(data.getDuration()));
        etPath.setText(data.getPath());

        // setup colors
        int secondaryTextColor = ThemeManager.getInstance().getSecondaryTextColor();
        etFileName.setTextColor(secondaryTextColor);
        etArtist.setTextColor(secondaryTextColor);
        etAlbum.setTextColor(secondaryTextColor);
        tvSize.setTextColor(secondaryTextColor);
        tvDuration.setTextColor(secondaryTextColor);
        etPath.setTextColor(secondaryTextColor);
        // install accent color
        final TextInputLayout tilFileName = rootView.findViewById(R.id.til_view_dialog_media_info_file_name);
        final TextInputLayout tilArtist = rootView.findViewById(R.id.til_view_dialog_media_info_artist);
        final TextInputLayout tilAlbum = rootView.findViewById(R.id.til_view_dialog_media_info_album);
        TextInputLayout tilPath = rootView.findViewById(R.id.til_view_dialog_media_info_file_path);
        int accentColor = ThemeManager.getInstance().getAccentColor();
        ((TextView) rootView.findViewById(R.id.tv_view_dialog_media_info_duration_title)).setTextColor(accentColor);
        ((TextView) rootView.findViewById(R.id.tv_view_dialog_media_info_file_size_title)).setTextColor(accentColor);
        tilFileName.setDefaultHintTextColor(ColorStateList.valueOf(accentColor));
        tilArtist.setDefaultHintTextColor(ColorStateList.valueOf(accentColor));
        tilAlbum.setDefaultHintTextColor(ColorStateList.valueOf(accentColor));
        tilPath.setDefaultHintTextColor(ColorStateList.valueOf(accentColor));

        // set state
        etFileName.setEnabled(canEdit);
        etArtist.setEnabled(canEdit);
        etAlbum.setEnabled(canEdit);
        tvDuration.setEnabled(false);
        tvSize.setEnabled(false);
        etPath.setEnabled(false);
    }
}
