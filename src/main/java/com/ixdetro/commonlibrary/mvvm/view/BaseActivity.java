/*
 * Base activity that builds its screen from a data-binding layout, gets a view model through
 * ViewModelProvider with a factory that wraps the subclass's repository, and turns the view
 * model's LiveData events into navigation, toasts, toolbar changes and status-view states.
 * onCreate inflates the layout, asynchronously by default on a fresh start, and then runs
 * initLayout. initLayout resolves the view model, sets up the toolbar, binds events, calls the
 * subclass's setupView and then viewModel.load(). The viewModel, binding, contentView and toolbar
 * fields stay null until then, so subclasses should use them only from setupView onward. Fragments
 * are stacked in ViewIds.fragment_container, using their canonical class name as both tag and
 * back-stack name.
 */
package com.ixdetro.commonlibrary.mvvm.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.ixdetro.commonlibrary.AttrResIds;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.BindingIds;
import com.ixdetro.commonlibrary.ColorIds;
import com.ixdetro.commonlibrary.ViewIds;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseViewModel;
import com.ixdetro.commonlibrary.mvvm.viewmodel.ViewModelFactory;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.state.DownloadState;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.util.Permissions;
import com.ixdetro.commonlibrary.util.StatusBarUtils;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.widget.ViewSwitcher;
import com.ixdetro.commonlibrary.widget.ViewSwitcher.StateView;

import java.util.List;
import java.util.Map;

/**
 * Activity基础类, 提供ViewModel和进度条展示等支持.
 * 
 */
public abstract class BaseActivity<D extends DatabaseCache, VDB extends ViewDataBinding, VM extends BaseViewModel<D>> extends AppCompatActivity implements DownloadState, FragmentManager.OnBackStackChangedListener {

    /**
     * Set in initLayout only while null. The ViewModelProvider keyed on this activity hands back
     * the same instance after a configuration change.
     */
    public VM viewModel;
    protected VDB binding;
    protected View contentView;
    /**
     * Created only when isStatusEnabled() returns true. Every status method checks it for null, so
     * with the default false they do nothing.
     */
    private StateView statusView;
    protected Toolbar toolbar;

    /**
     * Called each time the view model factory is built, which happens only when viewModel is still
     * null in initLayout.
     */
    protected abstract D createRepository();

    private void setActionBarTitle(final String title){
        getSupportActionBar().setTitle(title);
    }

    /**
     * Async inflation callback. The layout was inflated without a parent, so binding it and
     * setting it as the content view here attaches it. initLayout gets null because this path runs
     * only when there was no saved state.
     */
    private void onViewInflated(View view, int resid, ViewGroup viewGroup){
        binding = DataBindingUtil.bind(view);
        setContentView(binding.getRoot());
        initLayout(null);
    }

    private ViewModelProvider.Factory createViewModelFactory() {
        return ViewModelFactory.getInstance(getApplication(), new RepositoryHolder<>(createRepository()));
    }

    private void initLayout(Bundle savedInstanceState){
        if (viewModel == null) {
            // The class comes from AppUtils.resolveTypeArgument, given this activity and
            // BaseViewModel.class; the unchecked cast to VM relies on it.
            Class modelClass = AppUtils.resolveTypeArgument(this, BaseViewModel.class);
            viewModel = (VM) new ViewModelProvider(this, createViewModelFactory()).get(modelClass);
        }
        final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // In either inflation path, the first child of android.R.id.content is the layout root
        // that was just passed to setContentView.
        contentView = content.getChildAt(0);

        toolbar = contentView.findViewById(ViewIds.toolbar);
        if (toolbar != null){
            // The toolbar becomes the support action bar only when visibilityEvent already holds
            // View.VISIBLE. A null or any other value hides it, and bindViewModel then skips the
            // title, colour and home-button observers.
            if (viewModel.visibilityEvent.getValue() != null && viewModel.visibilityEvent.getValue() == View.VISIBLE){
                setSupportActionBar(toolbar);
            } else {
                toolbar.setVisibility(View.GONE);
            }
        }
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(ColorIds.status_bar));
        // onBackStackChanged is empty here; subclasses can override it.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Events are bound before setupView and load(), so the observers exist once loading
        // starts. The status view is created last and wraps contentView, which must be a ViewGroup
        // when isStatusEnabled() is true, or the cast fails.
        bindViewModel();
        setupView(savedInstanceState);
        viewModel.load();
        if (isStatusEnabled()){
            statusView = ViewSwitcher.getInstance().create((ViewGroup) contentView, this::onRetryClick, this::onSettingsClick);
        }
    }

    private void bindViewModel(){
        // The layout must declare the BindingIds.viewModel variable; otherwise setVariable returns
        // false and binds nothing.
        binding.setVariable(BindingIds.viewModel, viewModel);
        viewModel.binding = binding;
        // finishEvent finishes the activity, onEmpty hides the status view, retryEvent presses
        // back and closeEvent shows the error status. dataEvent and extrasEvent open an activity
        // or HolderActivity from a map, fragmentEvent adds an overlay fragment, and intentEvent
        // starts the given intent.
        viewModel.finishEvent.observe(this, this::onFinishRequest);
        viewModel.onEmpty.observe(this, this::onHideStatusRequest);
        viewModel.errorEvent.observe(this, this::onError);
        viewModel.loadingEvent.observe(this, this::showLoading);
        viewModel.retryEvent.observe(this, this::onBackRequest);
        viewModel.closeEvent.observe(this, this::onErrorRequest);
        viewModel.dataEvent.observe(this, this::onOpenActivityRequest);
        viewModel.extrasEvent.observe(this, this::onOpenFragmentRequest);
        viewModel.fragmentEvent.observe(this, this::showFragment);
        viewModel.intentEvent.observe(this, this::startActivity);
        // Intent extras, possibly null, become the view model's arguments. For HolderActivity
        // these are the fragment_name and data extras set by startFragmentActivity.
        viewModel.arguments = getIntent().getExtras();
        // Same visibility condition as in initLayout, plus a non-null support action bar, which
        // setActionBarTitle and setHomeButton dereference.
        if (toolbar != null && viewModel.visibilityEvent.getValue() != null && viewModel.visibilityEvent.getValue() == View.VISIBLE && getSupportActionBar() != null){
            viewModel.toolbarTitleEvent.observe(this, this::setActionBarTitle);
            viewModel.titleColorEvent.observe(this, this::setToolbarTextColor);
            viewModel.homeButtonEvent.observe(this, this::setHomeButton);
        }
    }

    /**
     * The status view's retry callback forwards the clicked view to viewModel.onLongClickView.
     */
    private void onRetryClick(View view){
        viewModel.onLongClickView(view);
    }

    private void onSettingsClick(View view){
        // The permission request's return value is passed to addDisposable so that the view model
        // holds it.
        viewModel.addDisposable(Permissions.requestStoragePermission(this));
    }

    private void setToolbarTextColor(final Integer resid){
        toolbar.setTitleTextColor(resid);
    }

    private void setHomeButton(final Integer resid){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(resid);
    }

    private void onFinishRequest(final Void aVoid){
        finish();
    }

    private void onHideStatusRequest(final Void aVoid){
        hideStatus();
    }

    private void onBackRequest(final Void aVoid){
        onBackPressed();
    }

    private void onErrorRequest(final Void aVoid){
        showErrorStatus();
    }

    /**
     * Expects "class_name" holding a Class and "data" holding a Bundle or null. Values of any
     * other type fail the casts with ClassCastException.
     */
    private void onOpenActivityRequest(final Map map){
        Class<?> targetActivity = (Class<?>) map.get("class_name");
        Bundle data = (Bundle) map.get("data");
        startActivityWithBundle(targetActivity, data);
    }

    /**
     * Expects "fragment_name" as a String and an optional "data" Bundle, both forwarded unchanged
     * to startFragmentActivity.
     */
    private void onOpenFragmentRequest(final Map map){
        String fragmentName = (String) map.get("fragment_name");
        Bundle data = (Bundle) map.get("data");
        startFragmentActivity(fragmentName, data);
    }

    protected abstract int getLayoutId();

    protected abstract void setupView(Bundle savedInstanceState);

    /**
     * Async inflation is used only when there is no saved state; returning false forces the
     * synchronous setContentView path.
     */
    protected boolean isAsyncInflateEnabled() {
        return true;
    }

    protected boolean isStatusEnabled() {
        return false;
    }

    public void showErrorStatus() {
        if (statusView != null) {
            statusView.show(3);
        }
    }

    /**
     * error must not be null, since getMessage is called on it. The status view gets code 2 when
     * AppUtils reports no network and code 4 otherwise.
     */
    public void onError(Exception error) {
        ToastUtils.showToast(error.getMessage());
        Logger.logException(error);
        if (statusView != null) {
            if (!AppUtils.isNetworkAvailable()) {
                statusView.show(2);
            } else {
                statusView.show(4);
            }
        }
    }

    /**
     * The text is not used; only the status view is switched.
     */
    public void showLoading(final String text) {
        if (statusView != null) {
            statusView.show(1);
        }
    }

    public void startActivityWithBundle(Class<?> activity, Bundle bundle) {
        startActivityWithOptions(activity, bundle, null);
    }

    /**
     * A null bundle adds no extras, and null options start the activity without an options bundle.
     */
    public void startActivityWithOptions(Class<?> activity, Bundle bundle, androidx.core.app.ActivityOptionsCompat options) {
        Intent intent = new Intent(this, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (options != null){
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    public void startFragmentActivity(String fragmentCls, Bundle bundle) {
        // HolderActivity receives the fragment class name under "fragment_name" and the bundle, as
        // a nested extra, under "data".
        Intent intent = new Intent(this, HolderActivity.class);
        intent.putExtra("fragment_name", fragmentCls);
        if (bundle != null) {
            intent.putExtra("data", bundle);
        }
        startActivity(intent);
    }

    /**
     * 默认动画进入
     */
    public void addFragment(Fragment toFragment) {
        // Adds the fragment on top of the current one with a back-stack entry, using the four
        // AttrResIds animations as enter, exit, pop-enter and pop-exit.
        replaceFragment(toFragment, true, null, new int[]{
                AttrResIds.fragment_enter,
                AttrResIds.fragment_exit,
                AttrResIds.fragment_pop_enter,
                AttrResIds.fragment_pop_exit});
    }

    /**
     * 将toFragment放入Fragment容器中
     */
    public void replaceFragment(Fragment toFragment, boolean addToBackStack, List<View> sharedElements, int[] transitSet) {
        // A null fragment, or one already added, is ignored, so repeated calls with the same
        // instance commit nothing.
        if (toFragment == null){
            return;
        }
        if (toFragment.isAdded()){
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment currently in the container is hidden below rather than removed. If the
        // transaction is on the back stack, popping it shows that fragment again.
        Fragment fromFragment = fragmentManager.findFragmentById(ViewIds.fragment_container);
        // With shared elements, the new fragment replaces the container's fragments and each
        // non-null view is mapped to its transition name. Otherwise it is added over the existing
        // one, with custom animations only when transitSet has exactly four entries.
        if (sharedElements != null && sharedElements.size() > 0){
            transaction.replace(ViewIds.fragment_container, toFragment, toFragment.getClass().getCanonicalName());
            for (View view : sharedElements){
                if (view != null){
                    String key = ViewCompat.getTransitionName(view);
                    transaction.addSharedElement(view, key);
                }
            }
        } else {
            if (transitSet != null && transitSet.length == 4){
                transaction.setCustomAnimations(transitSet[0], transitSet[1], transitSet[2], transitSet[3]);
            }
            transaction.add(ViewIds.fragment_container, toFragment, toFragment.getClass().getCanonicalName());
        }
        if (addToBackStack){
            // Example: adding B over A hides A and records B's canonical class name; popping that
            // entry removes B and shows A again.
            transaction.addToBackStack(toFragment.getClass().getCanonicalName());
        }
        if (fromFragment != null){
            transaction.hide(fromFragment);
        }
        // commit() runs asynchronously, and the fragment library throws IllegalStateException if
        // it is called after the state has been saved.
        transaction.commit();
    }

    public void showFragment(Fragment toFragment){
        addFragmentTo(toFragment, ViewIds.overlay_container);
    }

    public void addFragmentTo(Fragment fragment, int viewId){
        if (fragment == null){
            return;
        }
        // Duplicates are detected by tag, so a second fragment of the same class is ignored even
        // when it targets a different container.
        Fragment exists = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getCanonicalName());
        if (exists != null){
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(viewId, fragment, fragment.getClass().getCanonicalName());
        transaction.show(fragment);
        transaction.commit();
    }

    public void hideStatus() {
        if (statusView != null) {
            statusView.show(0);
        }
    }

    /**
     * DownloadState is answered with fixed values: isFinished and isRunning both return true.
     */
    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    public boolean isCancelled() {
        // Because isRunning() returns true, the first branch runs and compares getStatus() with a
        // second read of the same "designed_width" preference.
        int s = getStatus();
        if (isRunning()){
            return s != BaseApplication.getAppComponent().getPreferences().getInt("designed_width", 0);
        } else {
            return s != BaseApplication.getAppComponent().getPreferences().getInt("designed_height", 0);
        }
    }

    @Override
    public int getStatus() {
        // Reads the int preference "designed_width" from the app component's preferences, or 0
        // when it is unset.
        return BaseApplication.getAppComponent().getPreferences().getInt("designed_width", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables AppCompat vector drawables from resources before any layout is inflated.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        if (isAsyncInflateEnabled() && savedInstanceState == null) {
            AsyncLayoutInflater asyncInflater = new AsyncLayoutInflater(this);
            // AsyncLayoutInflater inflates off the main thread and calls back on it; until that
            // callback runs, binding, viewModel and toolbar are null.
            asyncInflater.inflate(getLayoutId(), null, (view, i, viewGroup) -> onViewInflated(view, i, viewGroup));
        } else {
            binding = DataBindingUtil.setContentView(this, getLayoutId());
            initLayout(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusView != null) {
            // Releases the status view created in initLayout, if there is one.
            statusView.clear();
        }
    }

    @Override
    public void onBackStackChanged() {}
}
