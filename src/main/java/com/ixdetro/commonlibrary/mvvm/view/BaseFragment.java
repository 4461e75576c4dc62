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
     * Set in p() from entry count-1 of F(), or null when the count is 0.
     */
    protected String backStackTag;
    protected VM viewModel;
    protected VDB binding;
    protected ViewGroup containerView;
    protected Toolbar toolbar;
    private StateView statusView;
    /**
     * Makes loadData run at most once per instance. O1 and s0 both check and set it, so only the
     * first of them loads.
     */
    private boolean loaded = false;

    protected abstract D createRepository();

    private void onHideStatusRequest(Void aVoid) {
        hideStatus();
    }

    private void onOpenActivityRequest(Map map) {
        Class<?> targetActivity = (Class<?>) map.get("class_name");
        Bundle data = (Bundle) map.get("data");
        // The request is silently dropped when the host is not a BaseActivity.
        if (z() instanceof BaseActivity) {
            ((BaseActivity) z()).startActivityWithBundle(targetActivity, data);
        }
    }

    private void onOpenFragmentRequest(Map map) {
        String fragmentName = (String) map.get("fragment_name");
        Bundle data = (Bundle) map.get("data");
        if (z() instanceof BaseActivity) {
            ((BaseActivity) z()).startFragmentActivity(fragmentName, data);
        }
    }

    private void onBackRequested(Void aVoid) {
        if (z() != null) {
            z().onBackPressed();
        }
    }

    private void onExitRequested(Void aVoid) {
        if (z() != null) {
            z().onBackPressed();
        }
    }

    private void onRetryClick(View view) {
        viewModel.onLongClickView(view);
    }

    private void onSettingsClick(View view) {
        viewModel.addDisposable(Permissions.requestStoragePermission((AppCompatActivity) z()));
    }

    private void onRetryTap(View view) {
        viewModel.onLongClickView(view);
    }

    private void onSettingsTap(View view) {
        viewModel.addDisposable(Permissions.requestStoragePermission((AppCompatActivity) z()));
    }

    /**
     * Creates the status view over containerView on first use, then shows state 5.
     * releaseStatusView nulls it, so the next load start builds a fresh one.
     */
    private void showEmptyStatus() {
        if (statusView == null) {
            statusView = ViewSwitcher.getInstance().create(containerView, view -> onRetryTap(view), view -> onSettingsTap(view));
        }
        statusView.show(5);
    }

    private ViewModelProvider.Factory createViewModelFactory() {
        return ViewModelFactory.getInstance(BaseApplication.getInstance(), new RepositoryHolder<>(createRepository()));
    }

    /**
     * Resets to state 0 before clearing, then drops the reference so showEmptyStatus recreates it.
     */
    private void releaseStatusView() {
        if (statusView != null) {
            statusView.show(0);
            statusView.clear();
            statusView = null;
        }
    }

    /**
     * Runs on every C0 call. Title, colour, home-button and icon events are observed only if an
     * action bar exists and the toolbar is visible at that moment.
     */
    private void bindViewModel() {
        viewModel.binding = binding;
        viewModel.errorEvent.g(d0(), this::onDataError);
        viewModel.toast.g(d0(), this::showLoadingStatus);
        viewModel.onLoadStart.g(d0(), this::onShowLoadingRequest);
        viewModel.onLoadEnd.g(d0(), this::onHideLoadingRequest);
        viewModel.onEmpty.g(d0(), this::onHideStatusRequest);
        viewModel.dataEvent.g(d0(), this::onOpenActivityRequest);
        viewModel.intentEvent.g(d0(), this::startActivity);
        viewModel.extrasEvent.g(d0(), this::onOpenFragmentRequest);
        viewModel.finishEvent.g(d0(), this::onBackRequested);
        viewModel.refreshEvent.g(d0(), this::onExitRequested);
        viewModel.visibilityEvent.g(d0(), this::setToolbarVisibility);
        if (getActionBar() != null && toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
            viewModel.subtitleEvent.g(d0(), this::setToolbarTitle);
            viewModel.iconEvent.g(d0(), this::setToolbarTextColor);
            viewModel.stateEvent.g(d0(), this::setHomeButton);
            viewModel.titleEvent.g(d0(), this::setNavigationIcon);
        }
    }

    /**
     * If the layout has no toolbar and visibilityEvent holds VISIBLE, the layout is wrapped in a
     * vertical LinearLayout with a toolbar on top, and containerView becomes the wrapper. An
     * existing toolbar is hidden only for GONE; a null or any other value makes it the action bar.
     */
    private void setupToolbar(){
        toolbar = containerView.findViewById(ViewIds.toolbar);
        if (toolbar == null){
            if (viewModel.visibilityEvent.e() != null && viewModel.visibilityEvent.e() == View.VISIBLE){
                LinearLayout wrapper = new LinearLayout(G());
                wrapper.setOrientation(LinearLayout.VERTICAL);
                // The wrapper takes the content_layout id only when the layout lacks it, so the id
                // never appears twice.
                if (containerView.findViewById(ViewIds.content_layout) == null){
                    wrapper.setId(ViewIds.content_layout);
                }
                toolbar = (Toolbar) LayoutInflater.from(G()).inflate(LayoutIds.layout_toolbar, wrapper, false);
                if (z() instanceof AppCompatActivity){
                    ((AppCompatActivity) z()).setSupportActionBar(toolbar);
                }
                wrapper.addView(toolbar);
                // C0 has already detached containerView from its parent, which addView requires.
                wrapper.addView(containerView);
                containerView = wrapper;
            }
        } else {
            if (viewModel.visibilityEvent.e() != null && viewModel.visibilityEvent.e() == View.GONE){
                toolbar.setVisibility(View.GONE);
            } else if (z() instanceof AppCompatActivity){
                ((AppCompatActivity) z()).setSupportActionBar(toolbar);
            }
        }
    }

    /**
     * The model class is argument 1 of the direct superclass when it has two or more type
     * arguments, else argument 0. For a base declared as <Binding, Model>, index 1 is the model. A
     * superclass without type arguments falls back to BaseViewModel.
     */
    private ViewGroup createBindingView(LayoutInflater inflater, ViewGroup container){
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        if (viewModel == null){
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
        binding.setVariable(BindingIds.viewModel, viewModel);
        return (ViewGroup) binding.w();
    }

    private void setToolbarVisibility(Integer code) {
        if (code == View.VISIBLE) {
            if (z() instanceof AppCompatActivity){
                ((AppCompatActivity) z()).setSupportActionBar(toolbar);
            }
            toolbar.setVisibility(View.VISIBLE);
        } else if (toolbar == null){
            return;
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
        getActionBar().u(16);
        getActionBar().s(resid);
    }

    /**
     * SRC_IN replaces the drawable's colours with the theme icon colour but keeps its alpha. A
     * null drawable leaves the current icon unchanged.
     */
    private void setNavigationIcon(final Integer resid){
        Drawable navigationIcon = ContextCompat.e(toolbar.getContext(), resid);
        if (navigationIcon != null){
            navigationIcon.setColorFilter(new PorterDuffColorFilter(ThemeManager.getInstance().getIconColor(), PorterDuff.Mode.SRC_IN));
            toolbar.setNavigationIcon(navigationIcon);
        }
    }

    /**
     * Resets the status first. showError then switches to state 2 or 4 only if a status view still
     * exists.
     */
    private void onDataError(Exception exception) {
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
    public View C0(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        if (containerView == null) {
            containerView = createBindingView(inflater, container);
            if (containerView.getParent() != null) {
                ((ViewGroup) containerView.getParent()).removeView(containerView);
            }
            viewModel.arguments = E();
            initView();
            viewModel.load();
            setupToolbar();
        }
        if (container != null){
            if (containerView.getParent() != null){
                ((ViewGroup) containerView.getParent()).removeView(containerView);
            }
            container.addView(containerView);
        }
        bindViewModel();
        binding.r();

        F().addOnBackStackChangedListener(this);

        // Ends any pending transition and detaches, so the view returned here never has a parent.
        ViewGroup parent = (ViewGroup) containerView.getParent();
        if (parent != null) {
            parent.endViewTransition(containerView);
            parent.removeView(containerView);
        }

        containerView.setClickable(true);
        // Top padding grows by the status-bar height on content_layout if present, else on the
        // whole view. Example: top padding 8 with a status bar of 24 becomes 32.
        if (shouldShowToolbar() && G() != null){
            View anchor = containerView.findViewById(ViewIds.content_layout);
            if (anchor == null){
                anchor = containerView;
            }
            anchor.setPadding(anchor.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(G()) + anchor.getPaddingTop(), anchor.getPaddingRight(), anchor.getPaddingBottom());
        }
        return containerView;
    }

    @Override
    public boolean b0() {
        return super.b0();
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 加载页面数据
     */
    protected void loadData() {
        viewModel.onCreated();
    }

    @Override
    public void I0(boolean isVisibleToUser) {
        super.I0(isVisibleToUser);
        if (loaded) {
            if (!isVisibleToUser) {
                this.onFragmentVisible();
            }
        }
    }

    /**
     * Data loads once, on the first visible call after the view exists. onFragmentVisible fires on
     * every visible call.
     */
    @Override
    public void O1(boolean isVisibleToUser) {
        super.O1(isVisibleToUser);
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
        if (z() instanceof AppCompatActivity){
            return ((AppCompatActivity) z()).M();
        }
        return null;
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * 是否需要为状态栏留出顶部间距
     */
    protected boolean shouldShowToolbar(){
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
     * done. Otherwise F().G0() runs. Returns false only when the count is 0.
     */
    public boolean handleBackPressed(){
        int count = F().d0();
        if (count > 0){
            Fragment fragment = F().Y(F().c0(count - 1).a());
            if (fragment instanceof BaseFragment){
                if (((BaseFragment) fragment).handleBackPressed()){
                    return true;
                }
            }
            F().G0();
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
     * A null exception gives no toast but is still passed to Logger.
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

    /**
     * Here the status view is created only when isToolbarEnabled returns true, which is false by
     * default.
     */
    @Override
    public void X0(View view, Bundle savedInstanceState) {
        super.X0(view, savedInstanceState);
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
        if (toFragment.h0()){
            return;
        }

        FragmentTransaction transaction = F().j();
        FragmentManager fragmentManager = F();
        Fragment fromFragment = fragmentManager.X(ViewIds.fragment_container);
        // Without shared elements the default animations are always applied. Tags are canonical
        // class names, as in BaseActivity.
        if (sharedElements != null && sharedElements.size() > 0){
            transaction.s(ViewIds.fragment_container, toFragment, toFragment.getClass().getCanonicalName());
            for (View view : sharedElements){
                if (view != null){
                    String key = d.i.o.v.K(view);
                    transaction.addSharedElement(view, key);
                }
            }
        } else {
            transaction.setCustomAnimations(AttrResIds.fragment_enter,
                    AttrResIds.fragment_exit,
                    AttrResIds.fragment_pop_enter,
                    AttrResIds.fragment_pop_exit);
            transaction.c(ViewIds.fragment_container, toFragment, toFragment.getClass().getCanonicalName());
        }
        if (addToBackStack){
            transaction.h(toFragment.getClass().getCanonicalName());
        }
        if (fromFragment != null){
            transaction.q(fromFragment);
        }
        transaction.k();
    }

    public void showLoadingStatus(final String text) {
        if (statusView != null) {
            statusView.show(1);
        }
    }


    /**
     * Covers the case where b0() is already true once the view exists. loaded is shared with O1,
     * so loadData still runs once.
     */
    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        if (containerView != null){
            if (b0()) {
                if (!loaded) {
                    loaded = true;
                    loadData();
                    this.onFragmentVisible();
                }
            }
        }
    }

    @Override
    public void p(){
        int count = F().d0();
        backStackTag = count != 0 ? F().c0(count - 1).a() : null;
    }
}
