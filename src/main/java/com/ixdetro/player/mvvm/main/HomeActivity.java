/*
 * Hosts the main screen: a drawer, a fragment container and a sliding bottom panel that holds a
 * mini player view. setupView either requests storage permission or, on recreation, calls
 * initPlayback directly. initPlayback subscribes to RxBus events, and once a library scan has
 * finished, onMusicLoaded builds the panel through setupPanel a single time, guarded by presenter
 * being null. After that, player-dismiss events add or remove the player view, playback events
 * rebind the visualizer, and panel state drives drawer locking and the orientation listener. Back
 * presses unwind player window state, drawer, panel and fragment back stack in that order.
 */
package com.ixdetro.player.mvvm.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.image.ImageLoader;
import com.ixdetro.commonlibrary.image.glide.GlideImageRequest;
import com.ixdetro.commonlibrary.mvvm.view.BaseFragment;
import com.ixdetro.commonlibrary.mvvm.view.FragmentHost;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.EmptyEvent;
import com.ixdetro.commonlibrary.rxbus.event.MessageEvent;
import com.ixdetro.commonlibrary.rxbus.event.StringEvent;
import com.ixdetro.commonlibrary.theme.ThemeItem;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.ActivityUtils;
import com.ixdetro.commonlibrary.util.AnalyticsReporter;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.util.Permissions;
import com.ixdetro.commonlibrary.util.StatusBarUtils;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.BasePlayer;
import com.ixdetro.commonlibrary.widget.manager.IntValue;
import com.ixdetro.commonlibrary.widget.manager.PlayerDismissEvent;
import com.ixdetro.commonlibrary.widget.manager.PlayerLayout;
import com.ixdetro.commonlibrary.widget.manager.PlayerManager;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.exoplayer.ExoVideoPlayer;
import com.ixdetro.commonlibrary.widget.manager.music.base.FlagHolder;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.video.base.BaseVideoView;
import com.ixdetro.commonlibrary.widget.slide.SlidingPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedActivity;
import com.ixdetro.player.binding.HomeBinding;
import com.ixdetro.player.callback.PanelController;
import com.ixdetro.player.dialog.AppPrefs;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.dialog.FeedbackHelper;
import com.ixdetro.player.dialog.FragmentHelper;
import com.ixdetro.player.dialog.ScreenOrientationListener;
import com.ixdetro.player.model.TrackMeta;
import com.ixdetro.player.mvvm.theme.ThemeChooseFragment;
import com.ixdetro.player.transition.FragmentTransition;
import com.ixdetro.player.transition.SlidingPanelHolder;
import com.ixdetro.player.transition.TransitionStub;
import com.ixdetro.player.transition.ViewHolderStub;
import com.ixdetro.player.widget.AudioControlView;

public class HomeActivity extends ThemedActivity<HomeBinding, HomeViewModel>
        implements ScreenOrientationListener.OrientationListener {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. A second press
     * within 2000 ms of it sends the user to the home screen instead.
     */
    private long lastBackPressTime = 0;

    /**
     * Created in initPresenter and null until the panel is built. onMusicLoaded checks this to
     * build the panel only once.
     */
    private ScreenOrientationListener presenter;

    /**
     * Created lazily by getPlayerView and kept while the bottom container is emptied and refilled,
     * so the same instance is re-added when the player shows again.
     */
    private PlayerLayout playerView;

    /**
     * Handles ViewHolderStub events by calling the player view's detach hook. The event is ignored
     * before any player view exists.
     */
    private void onPlayerControlEvent(ViewHolderStub event) {
        if (this.playerView != null) {
            this.playerView.onDetachedHook();
        }
    }

    /**
     * Sets the collapsed panel height to 60 dp so the mini player strip peeks out, then slides the
     * container back on screen. Nothing happens while getPanelHeight already returns 60.
     */
    private void showMiniPlayer() {
        if (this.binding.slidingPanel.getPanelHeight() != 60) {
            this.binding.slidingPanel.setPanelHeight(ActivityUtils.dpToPx(60.0F));
            setContainerSlid(true);
        }
    }

    private void showSlideContent() {
        setContainerSlid(true);
    }

    /**
     * A panel height of 0 hides the mini player strip. The check skips the call when the height is
     * already 0.
     */
    private void hideMiniPlayer() {
        if (this.binding.slidingPanel.getPanelHeight() != 0) {
            this.binding.slidingPanel.setPanelHeight(0);
        }
    }

    private void hidePanelContent() {
        setContainerSlid(false);
    }

    /**
     * Each subscription is registered with the view model through addDisposable. Together they
     * route library-scan results, fragment navigation, drawer item clicks, panel-state requests
     * and player control events to this activity.
     */
    private void registerEventListeners() {
        viewModel.addDisposable(RxBus.getInstance().subscribe(FlagHolder.class, event -> onMusicLoaded(event)));
        viewModel.addDisposable(RxBus.getInstance().subscribe(FragmentTransition.class, event -> onOpenFragment(event)));
        viewModel.addDisposable(RxBus.getInstance().subscribe(TrackMeta.class, event -> onNavigationItemClicked(event)));
        viewModel.addDisposable(RxBus.getInstance().subscribe(SlidingPanelHolder.class, event -> onPanelStateRequested(event)));
        viewModel.addDisposable(RxBus.getInstance().subscribe(ViewHolderStub.class, event -> onPlayerControlEvent(event)));
    }

    /**
     * With gone false, the player view is attached and registered with PlaybackController only
     * when the container is empty. The panel changes are then posted to the sliding panel's queue,
     * and the controller is refreshed 500 ms later. With gone true, the view is removed and the
     * strip is hidden, also through posted calls.
     */
    private void updatePlayerPanel(boolean gone) {
        if (!gone) {
            if (binding.bottomContainer.getChildCount() == 0) {
                (this.binding).bottomContainer.addView(getPlayerView());
                PlaybackController.getInstance().setPlayerView(getPlayerView());
            }
            (this.binding).slidingPanel.post(() -> showMiniPlayer());
            (this.binding).slidingPanel.post(() -> showSlideContent());
            (this.binding).slidingPanel.postDelayed(
                    () -> PlaybackController.getInstance().refresh(), 500);
        } else {
            (this.binding).bottomContainer.removeAllViews();
            (this.binding).slidingPanel.post(() -> hideMiniPlayer());
            (this.binding).slidingPanel.post(() -> hidePanelContent());
        }
    }

    /**
     * Slides the bottom container horizontally. True moves it to translationX 0 and resets the
     * translation of the player view's first child. False pushes it right by its own width, off
     * screen. Each branch returns early when the container is already at its target.
     */
    private void setContainerSlid(boolean bottom) {
        if (bottom) {
            if (this.binding.bottomContainer.getTranslationX() == 0) {
                return;
            }
            this.binding.bottomContainer.setTranslationX(0);
            ((ViewGroup)this.binding.bottomContainer.getChildAt(0)).getChildAt(0).setTranslationX(0);
        } else {
            if (this.binding.bottomContainer.getTranslationX() == this.binding.bottomContainer.getWidth()) {
                return;
            }
            this.binding.bottomContainer.setTranslationX(this.binding.bottomContainer.getWidth());
        }
    }

    /**
     * The view model is bound on every call, not only at creation, so callers always get a view
     * tied to this activity's view model.
     */
    private PlayerLayout getPlayerView() {
        if (this.playerView == null) {
            this.playerView = new AudioControlView(this);
        }
        this.playerView.bindViewModel(viewModel);
        return this.playerView;
    }

    /**
     * Resolves a fragment from the key string carried by a navigation item.
     */
    private Fragment createFragment(String name) {
        return FragmentHelper.instantiateFragment(getSupportFragmentManager(), name);
    }

    /**
     * Builds the home UI once the library is ready. It creates the orientation presenter and shows
     * HomeFragment, then wires the panel listener, the selection LiveData and the header padding.
     * On the first launch it also opens the theme chooser through the RxBus fragment route.
     */
    private void setupPanel() {
        initPresenter();
        replaceFragment(
                HomeFragment.newInstance(1),
                false,
                null,
                null);
        binding.slidingPanel.addPanelSlideListener(new SlidingPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (playerView != null) {
                    playerView.onPanelSlide(panel, slideOffset);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                // The drawer is locked closed while the player panel is expanded. The orientation
                // listener runs only when the panel is expanded and the current view is a
                // BaseVideoView; every other state stops it.
                setDrawerLocked(newState == PanelState.EXPANDED);
                if (newState == PanelState.EXPANDED
                        && PlaybackController.getInstance().getCurrentView() instanceof BaseVideoView) {
                    presenter.start();
                } else {
                    presenter.stop();
                }
                if (playerView != null) {
                    playerView.onPanelStateChanged(panel, previousState, newState);
                }
            }

        });
        // Selection mode: the count goes to the header title, the selectable flag shows or hides
        // the header, and the all-selected flag swaps the select-all icon.
        viewModel.selectedCount.observe(this, (Integer count) -> setCountText(count));
        viewModel.selectable.observe(this, (Boolean visible) -> updateBottomBar(visible));
        viewModel.allSelected.observe(this, (Boolean selected) -> updateSelectAllIcon(selected));

        // keep the selection bar below the status bar
        binding.headerContainer.setPadding(
                binding.headerContainer.getPaddingLeft(),
                StatusBarUtils.getStatusBarHeight(this) + binding.headerContainer.getPaddingTop(),
                binding.headerContainer.getPaddingRight(),
                binding.headerContainer.getPaddingBottom());

        // The flag is cleared before the event is posted, so the theme chooser opens on the first
        // launch only.
        if (AppPrefs.isFirstTimeEnter()) {
            AppPrefs.setFirstTimeEnter(false);
            RxBus.getInstance()
                    .post(new FragmentTransition(ThemeChooseFragment.newInstance()));
        }
    }

    /**
     * Subscribes to dismiss events before checking the current media. If media is already loaded,
     * the player panel is shown at once without waiting for an event.
     */
    private void initPresenter() {
        viewModel.addDisposable(RxBus.getInstance().subscribe(PlayerDismissEvent.class, event -> onPlayerVisibilityChanged(event)));
        presenter = new ScreenOrientationListener(this, this);
        registerPlaybackListener();
        if (PlaybackController.getInstance().getCurrentMedia() != null) {
            updatePlayerPanel(false);
        }
    }

    /**
     * The trigger for visualizer setup depends on the current player. ExoVideoPlayer signals
     * through EmptyEvent, and any other player through IntValue state changes. TransitionStub
     * events trigger setup in both cases.
     */
    private void registerPlaybackListener() {
        viewModel.addDisposable(RxBus.getInstance().subscribe(TransitionStub.class, event -> onAudioEvent(event)));
        io.reactivex.disposables.Disposable disposable;
        if (PlayerManager.getInstance().getCurrentPlayer() instanceof ExoVideoPlayer) {
            disposable = RxBus.getInstance().subscribe(EmptyEvent.class, event -> onMusicSessionStarted(event));
        } else {
            disposable = RxBus.getInstance().subscribe(IntValue.class, value -> onPlaybackStateChanged(value));
        }
        viewModel.addDisposable(disposable);
    }

    /**
     * Runs after the storage permission result, or directly on recreation. A scan is started only
     * when none is running and none has completed, that is, when the last scan time is 0.
     */
    private void initPlayback() {
        registerEventListeners();
        PlaybackController.getInstance().attach(this);
        if (!AudioFileFilter.getInstance().isScanning()
                && (AudioFileFilter.getInstance().getLastScanTime() == 0)) {
            AudioFileFilter.getInstance().scan();
        }
        // A scan that ended before this screen listened (LarkApp starts one) has loaded the library.
        if (!AudioFileFilter.getInstance().isScanning() && AudioFileFilter.getInstance().getLastScanTime() != 0) {
            onMusicLoaded(new FlagHolder(true));
        }
    }

    /**
     * Binds the visualizer to the current audio session. It skips binding without record-audio
     * permission, when the session id is -1, or when the id equals BasePlayer.sessionId. The
     * switch_visualizer preference, false by default, decides whether the visualizer is enabled or
     * disabled.
     */
    private void setupVisualizer() {
        if (!Permissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            return;
        }
        int sessionId = PlaybackController.getInstance().getAudioSessionId();
        if ((BasePlayer.sessionId == sessionId)
                || (sessionId == -1)) {
            return;
        }
        binding.visualizer.setAudioSessionId(sessionId);
        if (BaseApplication.getAppComponent().getPreferences().getBoolean("switch_visualizer", false)) {
            (this.binding).visualizer.enable();
        } else {
            binding.visualizer.disable();
        }
    }

    private void setCountText(Integer count) {
        (this.binding).headerTitle.setText(String.valueOf(count));
    }

    /**
     * Shows the selection header while items are selectable. showHeader is false only when the
     * home fragment's "data" argument is the favorite playlist. The hosted fragment's visible flag
     * is set to the opposite of the selection state.
     */
    private void updateBottomBar(Boolean visible) {
        binding.headerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        Fragment fragment = FragmentHelper.findHomeFragment(this);
        boolean favoritePlaylist = true;
        if (fragment instanceof BaseFragment) {
            Object obj = ((BaseFragment) fragment).getViewModel().arguments == null ? null
                        : ((BaseFragment) fragment).getViewModel().arguments.getSerializable("data");
            if (obj instanceof PlaylistBean) {
                favoritePlaylist = !PlaylistManager.getInstance().isFavoritePlaylist((PlaylistBean) obj);
            }
        }
        viewModel.showHeader.set(favoritePlaylist);
        if (fragment instanceof FragmentHost) {
            ((FragmentHost) fragment).setFragmentVisible(!visible);
        }
    }

    /**
     * When everything is selected, the button offers unselect-all; otherwise it offers select-all.
     * Either icon is tinted with the theme's tertiary color.
     */
    private void updateSelectAllIcon(Boolean isAllSelected) {
        binding.searchButton.setImageResource(isAllSelected ? R.drawable.ic_unselect_all : R.drawable.ic_select_all);
        binding.searchButton.setColorFilter(ThemeManager.getInstance().getTertiaryColor());
    }

    /**
     * isDismissed true removes the player panel, and false shows it.
     */
    private void onPlayerVisibilityChanged(PlayerDismissEvent event) {
        updatePlayerPanel(event.isDismissed());
    }

    private void onAudioEvent(TransitionStub transition) {
        setupVisualizer();
    }

    private void onMusicSessionStarted(EmptyEvent event) {
        setupVisualizer();
    }

    /**
     * Only state value 3 triggers visualizer setup.
     */
    private void onPlaybackStateChanged(IntValue value) {
        if (value.getValue() == 3) {
            setupVisualizer();
        }
    }

    /**
     * Playback setup runs for every emitted permission result, and the result is not inspected.
     */
    private void onPermissionGranted(com.tbruyelle.rxpermissions2.Permission permission) {
        initPlayback();
    }

    private void onMusicLoaded(FlagHolder event) {
        // Pending restore is cleared before the panel is built, and only for enabled events.
        // Every scan's end posts the event; the panel is built once (setupPanel sets presenter).
        if (event.getEnabled() && presenter == null) {
            PlaybackController.getInstance().setPendingRestore(false);
            setupPanel();
        }
    }

    /**
     * Collapses the player panel before swapping fragments, then passes the transition's fragment
     * and animations to replaceFragment.
     */
    private void onOpenFragment(FragmentTransition transition) {
        setPanelState(PanelState.COLLAPSED);
        replaceFragment(transition.getFragment(), true, null, transition.getAnimations());
    }

    /**
     * Items with a key open their fragment, log a click name matched from the label, and close the
     * drawer. For example, the navigation_equalizer label logs "equalizer". Items without a key
     * are matched by label. Support-us and about show a dialog and return with the drawer still
     * open. Feedback opens feedback and then closes the drawer. Any other label is ignored.
     */
    private void onNavigationItemClicked(TrackMeta item) {
        if (!TextUtils.isEmpty(item.getKey())) {
            addFragment(createFragment(item.getKey()));
            String event;
            if (TextUtils.equals(item.getLabel(), AppUtils.getStringById(R.string.navigation_themes))) {
                event = "theme";
            } else if (TextUtils.equals(item.getLabel(), AppUtils.getStringById(R.string.navigation_equalizer))) {
                event = "equalizer";
            } else if (TextUtils.equals(item.getLabel(), AppUtils.getStringById(R.string.navigation_scan))) {
                event = "scan";
            } else if (TextUtils.equals(item.getLabel(), AppUtils.getStringById(R.string.navigation_sleep_timer))) {
                event = "sleep_time";
            } else if (TextUtils.equals(item.getLabel(), AppUtils.getStringById(R.string.navigation_settings))) {
                event = "setting";
            } else {
                // An unmatched label still opens its fragment; it just logs nothing.
                event = null;
            }
            if (event != null) {
                AnalyticsReporter.logClickEvent(event);
            }
        } else if (TextUtils.equals(item.getLabel(), AppUtils.getStringById(R.string.support_us))) {
            DialogUtils.showRateDialog(this);
            AnalyticsReporter.logClickEvent("rate");
            return;
        } else if (TextUtils.equals(item.getLabel(), AppUtils.getStringById(R.string.feed_back))) {
            AnalyticsReporter.logClickEvent("feedback");
            FeedbackHelper.openFeedback(this);
        } else if (TextUtils.equals(item.getLabel(), AppUtils.getStringById(R.string.about))) {
            AnalyticsReporter.logClickEvent("about");
            DialogUtils.showAboutDialog(this);
            return;
        } else {
            return;
        }
        binding.drawerLayout.closeDrawers();
    }

    private void onPanelStateRequested(SlidingPanelHolder request) {
        setPanelState(request.getListener());
    }

    /**
     * Returns true only when the state actually changed. onBackPressed relies on a false result to
     * move on to fragment back handling. The drawer lock follows the requested state.
     */
    public boolean setPanelState(PanelState state) {
        PanelState currentState = binding.slidingPanel.getPanelState();
        if (currentState != state) {
            binding.slidingPanel.setPanelState(state);
            setDrawerLocked(state == PanelState.EXPANDED);
            return true;
        }
        return false;
    }

    public void setDrawerLocked(boolean locked) {
        binding.drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Recolors the drawer texts, header and buttons with the tertiary color and the visualizer
     * with the accent color. It also calls the player view's attach hook when a player view
     * exists.
     */
    @Override
    protected void notifyThemeChanged() {
        super.notifyThemeChanged();
        viewModel.adapter.notifyDataSetChanged();
        int mColor = ThemeManager.getInstance().getTertiaryColor();
        binding.videoText.setTextColor(mColor);
        binding.songDesc.setTextColor(mColor);
        binding.songText.setTextColor(mColor);
        binding.videoDesc.setTextColor(mColor);
        binding.bottomText.setTextColor(mColor);
        int accentColor = ThemeManager.getInstance().getAccentColor();
        binding.visualizer.setColor(accentColor);
        if (playerView != null) {
            playerView.onAttachedHook();
        }
        binding.toggleButton.setColorFilter(mColor);
        binding.menuButton.setColorFilter(mColor);
        binding.shareButton.setColorFilter(mColor);
        binding.settingsButton.setColorFilter(mColor);
        binding.closeButton.setColorFilter(mColor);
        binding.headerTitle.setTextColor(mColor);
        binding.headerContainer.setBackgroundColor(ThemeManager.getInstance().getSecondaryTextColor());

    }

    /**
     * Paints the drawer background by theme type. Type 1 loads the value as a color drawable, type
     * 3 loads the value directly, and type 2 loads the text as the image model with the value as
     * placeholder. postEvent also runs notifyThemeChanged.
     */
    @Override
    protected void applyBackground(ThemeItem themeItem, boolean postEvent) {
        super.applyBackground(themeItem, postEvent);
        if (themeItem.getType() == 1) {
            com.bumptech.glide.Glide.with(this)
                    .load(new ColorDrawable(themeItem.getValue()))
                    .into(binding.navBackground);

        } else if (themeItem.getType() == 3) {
            com.bumptech.glide.Glide.with(this)
                    .load(themeItem.getValue())
                    .into(binding.navBackground);

        } else if (themeItem.getType() == 2) {
            ImageLoader imageLoader = BaseApplication.getAppComponent().getImageLoader();
            GlideImageRequest.Builder builder = GlideImageRequest.builder();
            builder.setView(binding.navBackground);
            builder.setPlaceholderRes(themeItem.getValue());
            builder.setModel(themeItem.getText());
            imageLoader.load(this, builder.build());
        }
        if (postEvent)
            this.notifyThemeChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * On a fresh start, the activity asks for storage permission and handles the result on the
     * main thread. A recreated activity skips the request and sets up playback at once.
     */
    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        if (savedInstanceState == null) {
            viewModel.addDisposable(new com.tbruyelle.rxpermissions2.RxPermissions(this)
                    .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(permission -> onPermissionGranted(permission)));
        } else {
            initPlayback();
        }
        StatusBarUtils.setupDrawer(this, binding.drawerLayout, 0);
    }

    /**
     * Whatever orientation is reported, the requested orientation is set back to the user's
     * setting.
     */
    @Override
    public void onOrientationChanged2(ScreenOrientationListener.Orientation orientation) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Back handling order: a player in window state 1 moves to state 2; an open drawer closes; a
     * collapsed player fragment is initialized; a panel not already collapsed is collapsed. Next,
     * the back-container fragment may consume the press, and then the back stack pops. With an
     * empty stack, the first press shows a toast and a second press within 2000 ms goes home.
     * Example: presses at t=0 and t=1500 give a toast and then home, while t=0 and t=2500 give two
     * toasts.
     */
    @Override
    public void onBackPressed() {
        if ((playerView != null)
                && (playerView.getPlayer() != null)
                && playerView.getPlayer().getWindowState() == 1) {
            playerView.getPlayer().setWindowState(2);
            return;
        }
        if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawers();
            return;
        }
        PanelController panel = FragmentHelper.findPlayerFragment(this);
        if ((panel != null)
                && panel.isCollapsed()) {
            panel.initialize();
            return;
        }
        if (!setPanelState(PanelState.COLLAPSED)) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_back_container_id);
            if (fragment instanceof BaseFragment
                    && ((BaseFragment) fragment).handleBackPressed()) {
                return;
            }
            if ((getSupportFragmentManager().getBackStackEntryCount() == 0)) {
                if ((System
                        .currentTimeMillis() - this.lastBackPressTime)
                            > 2000) {
                    ToastUtils.showToast(AppUtils.getStringById(R.string.come_back_home));
                    this.lastBackPressTime = System.currentTimeMillis();
                } else {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    // Launches the home screen instead of finishing, so the activity stays alive
                    // in the background.
                    startActivity(home);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Landscape maps to screen mode 1, and every other orientation to mode 2.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PlaybackController.getInstance().setScreenMode(1);
        } else {
            PlaybackController.getInstance().setScreenMode(2);
        }
    }

    /**
     * Detaches from the shared PlaybackController, stops orientation listening and releases the
     * player view before releasing the controller itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlaybackController.getInstance().detach(this);
        if (presenter != null)
            presenter.stop();
        if (playerView != null)
            playerView.release();
        binding.slidingPanel.removePanelSlideListener(playerView);
        PlaybackController.getInstance().release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id);
            if (fragment instanceof HomeFragment) {
                binding.drawerLayout.openDrawer(Gravity.START);
                AnalyticsReporter.logClickEvent("navigation");
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A permission marked as denied is unmarked on each resume. If it is now held, for example
        // after being granted outside the app, a MessageEvent with true is posted so subscribers
        // can react.
        if (Permissions.isMarkedDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Permissions.setPermissionMarked(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
            if (Permissions.hasStoragePermission()) {
                RxBus.getInstance().post(new MessageEvent(Manifest.permission.WRITE_EXTERNAL_STORAGE, true));
            }
        }
        if (Permissions.isMarkedDenied(Manifest.permission.RECORD_AUDIO)) {
            Permissions.setPermissionMarked(Manifest.permission.RECORD_AUDIO, false);
            if (Permissions.hasRecordAudio()) {
                RxBus.getInstance().post(new MessageEvent(Manifest.permission.RECORD_AUDIO, true));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Logger.logStartupTime();
        }
    }

    /**
     * Takes the name of the top back stack entry, or HomeFragment's canonical name when the stack
     * is empty. It stores that name as the current home tag and broadcasts it as a StringEvent.
     */
    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        String tag = getSupportFragmentManager().getBackStackEntryCount() != 0
                ? getSupportFragmentManager()
                        .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName()
                : HomeFragment.class.getCanonicalName();
        FragmentHelper.homeFragmentTag = tag;
        RxBus.getInstance().post(new StringEvent(tag));
    }

}
