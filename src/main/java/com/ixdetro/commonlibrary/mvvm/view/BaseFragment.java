/*
 * Base fragment that creates its data-binding view and view model once, keeps the root in
 * containerView and returns that same view on every later onCreateView. The first onCreateView
 * resolves the view model from the subclass's generic superclass, sets its arguments, calls
 * initView and viewModel.load(), then finds or builds a toolbar. Every call rebinds the view
 * model's LiveData events to the current view lifecycle. loadData waits until the fragment is
 * visible, and setUserVisibleHint and onActivityCreated share the loaded flag so it runs once.
 * Child fragments go into ViewIds.fragment_container through the child fragment manager, tagged
 * and back-stacked by canonical class name, which handleBackPressed uses to pass back presses down
 * the chain.
 */
package com.ixdetro.commonlibrary.mvvm.view;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.ixdetro.commonlibrary.LayoutIds;
import com.ixdetro.commonlibrary.ViewIds;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseViewModel;
import com.ixdetro.commonlibrary.mvvm.viewmodel.ViewModelFactory;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.util.Permissions;
import com.ixdetro.commonlibrary.util.StatusBarUtils;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.widget.ViewSwitcher;
import com.ixdetro.commonlibrary.widget.ViewSwitcher.StateView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Fragment基础类, 提供ViewModel和进度条展示等支持.
 */
public abstract class BaseFragment<D extends DatabaseCache, VDB extends ViewDataBinding, VM extends BaseViewModel<D>> extends Fragment implements FragmentManager.OnBackStackChangedListener {

    /**
     * Set in onBackStackChanged() from entry count-1 of getChildFragmentManager(), or null when the count is 0.
     */
    protected String backStackTag;
    /**
     * Obtained in createBindingView only while null; the ViewModelProvider keyed on this fragment
     * returns the same instance on later calls.
     */
    protected VM viewModel;
    protected VDB binding;
    /**
     * Root returned by onCreateView: either the binding root or, after setupToolbar, the wrapper
     * holding the toolbar and that root. A non-null value means initView and load() have already
     * run.
     */
    protected ViewGroup containerView;
    protected Toolbar toolbar;
    /**
     * Created by onViewCreated when isToolbarEnabled() is true, or lazily by showEmptyStatus, and
     * set back to null by releaseStatusView, so it can be created and dropped several times.
     */
    private StateView statusView;
    /**
     * Makes loadData run at most once per instance. setUserVisibleHint and onActivityCreated both check and set it, so only the
     * first of them loads.
     */
    private boolean loaded = false;

    /**
     * Called once per view model factory, that is, only when the view model is first obtained.
     */
    protected abstract D createRepository();

    private void onHideStatusRequest(Void aVoid) {
        hideStatus();
    }

    private void onOpenActivityRequest(Map map) {
        Class<?> targetActivity = (Class<?>) map.get("class_name");
        Bundle data = (Bundle) map.get("data");
        // Navigation is passed to a BaseActivity host; any other host drops the request silently.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startActivityWithBundle(targetActivity, data);
        }
    }

    private void onOpenFragmentRequest(Map map) {
        String fragmentName = (String) map.get("fragment_name");
        Bundle data = (Bundle) map.get("data");
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startFragmentActivity(fragmentName, data);
        }
    }

    /**
     * finishEvent and refreshEvent both map to the host's back press. A detached fragment, whose
     * getActivity() is null, ignores them.
     */
    private void onBackRequested(Void aVoid) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void onExitRequested(Void aVoid) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Callbacks for the status view created in onViewCreated. onRetryTap and onSettingsTap do the
     * same for the one created by showEmptyStatus.
     */
    private void onRetryClick(View view) {
        viewModel.onLongClickView(view);
    }

    private void onSettingsClick(View view) {
        // The host must be an AppCompatActivity, or the cast throws ClassCastException.
        viewModel.addDisposable(Permissions.requestStoragePermission((AppCompatActivity) getActivity()));
    }

    private void onRetryTap(View view) {
        viewModel.onLongClickView(view);
    }

    private void onSettingsTap(View view) {
        viewModel.addDisposable(Permissions.requestStoragePermission((AppCompatActivity) getActivity()));
    }

    /**
     * Triggered by onLoadStart. Creates the status view over containerView if none exists, then
     * shows state code 5.
     */
    private void showEmptyStatus() {
        if (statusView == null) {
            statusView = ViewSwitcher.getInstance().create(containerView, view -> onRetryTap(view), view -> onSettingsTap(view));
        }
        statusView.show(5);
    }

    private ViewModelProvider.Factory createViewModelFactory() {
        // Takes the application from BaseApplication.getInstance(), not from the host activity.
        return ViewModelFactory.getInstance(BaseApplication.getInstance(), new RepositoryHolder<>(createRepository()));
    }

    /**
     * Runs on onLoadEnd: shows code 0, clears the view and drops it, so the next onLoadStart
     * builds a new one.
     */
    private void releaseStatusView() {
        if (statusView != null) {
            statusView.show(0);
            statusView.clear();
            statusView = null;
        }
    }

    /**
     * Runs on every onCreateView call. Title, colour, home-button and icon events are observed only if an
     * action bar exists and the toolbar is visible at that moment.
     */
    private void bindViewModel() {
        // Observers are tied to getViewLifecycleOwner(), so they stop when the current view is
        // destroyed.
        viewModel.binding = binding;
        // errorEvent shows the error; loadingEvent, onLoadStart and onLoadEnd drive the status
        // view; onEmpty hides it. dataEvent and extrasEvent navigate through the host, and
        // visibilityEvent shows or hides the toolbar.
        viewModel.errorEvent.observe(getViewLifecycleOwner(), this::onDataError);
        viewModel.loadingEvent.observe(getViewLifecycleOwner(), this::showLoadingStatus);
        viewModel.onLoadStart.observe(getViewLifecycleOwner(), this::onShowLoadingRequest);
        viewModel.onLoadEnd.observe(getViewLifecycleOwner(), this::onHideLoadingRequest);
        viewModel.onEmpty.observe(getViewLifecycleOwner(), this::onHideStatusRequest);
        viewModel.dataEvent.observe(getViewLifecycleOwner(), this::onOpenActivityRequest);
        viewModel.intentEvent.observe(getViewLifecycleOwner(), this::startActivity);
        viewModel.extrasEvent.observe(getViewLifecycleOwner(), this::onOpenFragmentRequest);
        viewModel.finishEvent.observe(getViewLifecycleOwner(), this::onBackRequested);
        viewModel.refreshEvent.observe(getViewLifecycleOwner(), this::onExitRequested);
        viewModel.visibilityEvent.observe(getViewLifecycleOwner(), this::setToolbarVisibility);
        if (getActionBar() != null && toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
            viewModel.toolbarTitleEvent.observe(getViewLifecycleOwner(), this::setToolbarTitle);
            viewModel.titleColorEvent.observe(getViewLifecycleOwner(), this::setToolbarTextColor);
            viewModel.homeButtonEvent.observe(getViewLifecycleOwner(), this::setHomeButton);
            viewModel.titleEvent.observe(getViewLifecycleOwner(), this::setNavigationIcon);
        }
    }

    private void setupToolbar(){
        // Searches only inside the current containerView, so on the first call the toolbar must be
        // part of the fragment's own layout.
        toolbar = containerView.findViewById(ViewIds.toolbar);
        if (toolbar == null){
            // Without a toolbar in the layout, one is created only when visibilityEvent already
            // holds View.VISIBLE; a null value creates none.
            if (viewModel.visibilityEvent.getValue() != null && viewModel.visibilityEvent.getValue() == View.VISIBLE){
                LinearLayout wrapper = new LinearLayout(getContext());
                wrapper.setOrientation(LinearLayout.VERTICAL);
                // The wrapper takes ViewIds.content_layout only if the layout lacks that id. The
                // status-bar padding in onCreateView therefore lands on the wrapper or on the
                // layout's own content_layout view.
                if (containerView.findViewById(ViewIds.content_layout) == null){
                    wrapper.setId(ViewIds.content_layout);
                }
                // The wrapper is passed only for layout parameters, with attachToRoot false, so
                // the toolbar is added explicitly below, above the content.
                toolbar = (Toolbar) LayoutInflater.from(getContext()).inflate(LayoutIds.layout_toolbar, wrapper, false);
                if (getActivity() instanceof AppCompatActivity){
                    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
                }
                wrapper.addView(toolbar);
                // onCreateView has already detached containerView from its parent, which addView requires.
                wrapper.addView(containerView);
                // binding.getRoot() still points at the inner layout, while containerView now
                // points at the wrapper.
                containerView = wrapper;
            }
        } else {
            // With a toolbar in the layout, only an explicit View.GONE hides it; null or any other
            // value makes it the host's support action bar. This differs from BaseActivity, where
            // null hides the toolbar.
            if (viewModel.visibilityEvent.getValue() != null && viewModel.visibilityEvent.getValue() == View.GONE){
                toolbar.setVisibility(View.GONE);
            } else if (getActivity() instanceof AppCompatActivity){
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            }
        }
    }

    private ViewGroup createBindingView(LayoutInflater inflater, ViewGroup container){
        // Inflated against container for layout parameters but not attached; onCreateView attaches
        // it.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        if (viewModel == null){
            // The view model class comes from the direct superclass's type arguments. It takes
            // index 1 when there are two or more, index 0 when there is one, and
            // BaseViewModel.class when the superclass is not parameterized.
            Type type = getClass().getGenericSuperclass();
            Class modelCls;
            if (type instanceof ParameterizedType){
                ParameterizedType valueType = (ParameterizedType) type;
                Type[] genericTypes = valueType.getActualTypeArguments();
                modelCls = (Class) (genericTypes.length > 1 ? genericTypes[1] : genericTypes[0]);
            } else {
                modelCls = BaseViewModel.class;
            }
            viewModel = (VM) new ViewModelProvider(this, createViewModelFactory()).get(modelCls);
        }
        // The layout must declare the BindingIds.viewModel variable for binding expressions to see
        // it.
        binding.setVariable(BindingIds.viewModel, viewModel);
        return (ViewGroup) binding.getRoot();
    }

    /**
     * Called for each visibilityEvent value. VISIBLE re-registers the toolbar as the support
     * action bar and then shows it; any other value hides it; without a toolbar nothing happens.
     */
    private void setToolbarVisibility(Integer code) {
        if (toolbar == null){
            return;
        } else if (code == View.VISIBLE) {
            if (getActivity() instanceof AppCompatActivity){
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            }
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    private void setToolbarTitle(final String title){
        toolbar.setTitle(title);
    }

    private void setToolbarTextColor(final Integer resid){
        toolbar.setTitleTextColor(resid);
    }

    private void setHomeButton(final Integer resid){
        // Needs a non-null action bar, which bindViewModel checked before observing
        // homeButtonEvent.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeAsUpIndicator(resid);
    }

    private void setNavigationIcon(final Integer resid){
        // titleEvent carries a drawable resource id. The drawable is tinted with the theme's
        // tertiary colour using SRC_IN, which keeps its shape and replaces its colours; a null
        // drawable leaves the icon unchanged.
        Drawable navigationIcon = ContextCompat.getDrawable(toolbar.getContext(), resid);
        if (navigationIcon != null){
            navigationIcon.setColorFilter(new PorterDuffColorFilter(ThemeManager.getInstance().getTertiaryColor(), PorterDuff.Mode.SRC_IN));
            toolbar.setNavigationIcon(navigationIcon);
        }
    }

    private void onDataError(Exception exception) {
        // Hides the status first; showError may then switch it again depending on network
        // availability.
        hideStatus();
        showError(exception);
    }

    private void onShowLoadingRequest(final Void aVoid) {
        showEmptyStatus();
    }

    private void onHideLoadingRequest(final Void aVoid){
        releaseStatusView();
    }

    public VM getViewModel() {
        return viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Only the first call builds the view. Later calls reuse the cached containerView, so
        // initView and load() run once per instance.
        if (containerView == null) {
            containerView = createBindingView(inflater, container);
            if (containerView.getParent() != null) {
                ((ViewGroup) containerView.getParent()).removeView(containerView);
            }
            // Arguments are set before initView and load() so that both can read them.
            viewModel.arguments = getArguments();
            initView();
            viewModel.load();
            // setupToolbar may replace containerView with a wrapper, so it runs before the view is
            // moved into container below.
            setupToolbar();
        }
        // When a container is given, the view is first moved into it; it is taken out again
        // further down before being returned.
        if (container != null){
            if (containerView.getParent() != null){
                ((ViewGroup) containerView.getParent()).removeView(containerView);
            }
            container.addView(containerView);
        }
        // Rebound on every call, then pending bindings are executed immediately instead of on the
        // next frame.
        bindViewModel();
        binding.executePendingBindings();

        // The child manager reports changes to onBackStackChanged, which keeps backStackTag
        // current.
        getChildFragmentManager().addOnBackStackChangedListener(this);

        // The fragment manager attaches the returned view itself, so the view must have no parent.
        // endViewTransition first ends any transition the parent still runs on it, so that
        // removeView takes effect.
        ViewGroup parent = (ViewGroup) containerView.getParent();
        if (parent != null) {
            parent.endViewTransition(containerView);
            parent.removeView(containerView);
        }

        // A clickable root consumes touches, so they do not reach views beneath it.
        containerView.setClickable(true);
        // When viewModel.isFirstLoad() is true, the status bar height is added to the current top
        // padding of content_layout, or of the root if there is none; for example, 8 px of padding
        // with a 24 px status bar becomes 32 px.
        if (shouldShowToolbar() && getContext() != null){
            View anchor = containerView.findViewById(ViewIds.content_layout);
            if (anchor == null){
                anchor = containerView;
            }
            anchor.setPadding(anchor.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(getContext()) + anchor.getPaddingTop(), anchor.getPaddingRight(), anchor.getPaddingBottom());
        }
        return containerView;
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 加载页面数据
     */
    protected void loadData() {
        // Default load step; it runs at most once, through setUserVisibleHint or
        // onActivityCreated.
        viewModel.onCreated();
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        // The framework passes true when the fragment becomes hidden. So onFragmentVisible runs
        // when it is shown again, and only after data has loaded.
        super.onHiddenChanged(isVisibleToUser);
        if (loaded) {
            if (!isVisibleToUser) {
                this.onFragmentVisible();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored before the view exists, in which case onActivityCreated handles the first load.
        // Each visible hint calls onFragmentVisible, and the first one also calls loadData.
        if (containerView != null) {
            if (isVisibleToUser) {
                if (!loaded) {
                    loaded = true;
                    loadData();
                }
                this.onFragmentVisible();
            }
        }
    }

    protected ActionBar getActionBar(){
        if (getActivity() instanceof AppCompatActivity){
            return ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        // Returns null for hosts that are not AppCompat activities; callers check for it.
        return null;
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * 是否需要为状态栏留出顶部间距
     */
    protected boolean shouldShowToolbar(){
        // Makes the status-bar padding in onCreateView depend on viewModel.isFirstLoad().
        return viewModel.isFirstLoad();
    }


    protected abstract int getLayoutId();

    /**
     * 是否已加载数据
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * If the top child entry is a BaseFragment that handles the press itself, nothing more is
     * done. Otherwise getChildFragmentManager().popBackStack() runs. Returns false only when the count is 0.
     */
    public boolean handleBackPressed(){
        // Example: with child stack [A, B], where B is a BaseFragment with no children of its own,
        // B returns false, so B's entry is popped and true is returned.
        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count > 0){
            // Entry names equal tags, because replaceFragment uses the canonical class name for
            // both.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(getChildFragmentManager().getBackStackEntryAt(count - 1).getName());
            if (fragment instanceof BaseFragment){
                if (((BaseFragment) fragment).handleBackPressed()){
                    return true;
                }
            }
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /**
     * 隐藏状态布局
     */
    public void hideStatus(){
        if (statusView != null){
            statusView.show(0);
        }
    }

    /**
     * 默认动画进入
     */
    public void addFragment(Fragment toFragment) {
        // Adds with a back-stack entry; replaceFragment supplies the fixed animations.
        addFragment(toFragment, true);
    }

    public void onFragmentVisible(){}

    /**
     * 默认动画进入
     */
    public void addFragment(Fragment toFragment, boolean addToBackStack) {
        replaceFragment(toFragment, addToBackStack, null);
    }

    /**
     * Unlike BaseActivity.onError, a null exception skips the toast but is still passed to Logger.
     * The status view shows code 2 without network and code 4 otherwise.
     */
    public void showError(Exception exception) {
        if (exception != null){
            ToastUtils.showToast(exception.getMessage());
        }
        Logger.logException(exception);
        if (statusView != null) {
            if (!AppUtils.isNetworkAvailable()) {
                statusView.show(2);
            } else {
                statusView.show(4);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isToolbarEnabled() decides whether the status view is created over containerView; it
        // returns false by default.
        if (isToolbarEnabled()){
            if (statusView == null) {
                statusView = ViewSwitcher.getInstance().create(containerView,
                        v -> onRetryClick(v),
                        v -> onSettingsClick(v));
            }

        }
    }

    /**
     * 将toFragment放入Fragment容器中
     */
    public void replaceFragment(Fragment toFragment, boolean addToBackStack, List<View> sharedElements) {
        if (toFragment == null){
            return;
        }
        if (toFragment.isAdded()){
            return;
        }

        // Uses the child fragment manager, so ViewIds.fragment_container must be inside this
        // fragment's own view.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fromFragment = fragmentManager.findFragmentById(ViewIds.fragment_container);
        if (sharedElements != null && sharedElements.size() > 0){
            transaction.replace(ViewIds.fragment_container, toFragment, toFragment.getClass().getCanonicalName());
            for (View view : sharedElements){
                if (view != null){
                    String key = ViewCompat.getTransitionName(view);
                    transaction.addSharedElement(view, key);
                }
            }
        } else {
            // Without shared elements, the four AttrResIds animations are always applied.
            transaction.setCustomAnimations(AttrResIds.fragment_enter,
                    AttrResIds.fragment_exit,
                    AttrResIds.fragment_pop_enter,
                    AttrResIds.fragment_pop_exit);
            transaction.add(ViewIds.fragment_container, toFragment, toFragment.getClass().getCanonicalName());
        }
        if (addToBackStack){
            transaction.addToBackStack(toFragment.getClass().getCanonicalName());
        }
        // The previous child is hidden, not removed, and shown again when popping the back stack
        // reverses the transaction.
        if (fromFragment != null){
            transaction.hide(fromFragment);
        }
        transaction.commit();
    }

    public void showLoadingStatus(final String text) {
        // The text is not used; only the status view is switched.
        if (statusView != null) {
            statusView.show(1);
        }
    }


    /**
     * Covers the case where getUserVisibleHint() is already true once the view exists. loaded is shared with setUserVisibleHint,
     * so loadData still runs once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (containerView != null){
            if (getUserVisibleHint()) {
                if (!loaded) {
                    loaded = true;
                    loadData();
                    // Here onFragmentVisible runs only with the first load; later visibility goes
                    // through setUserVisibleHint and onHiddenChanged.
                    this.onFragmentVisible();
                }
            }
        }
    }

    @Override
    public void onBackStackChanged(){
        int count = getChildFragmentManager().getBackStackEntryCount();
        backStackTag = count != 0 ? getChildFragmentManager().getBackStackEntryAt(count - 1).getName() : null;
    }
}
