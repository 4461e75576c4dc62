/*
 * Base list fragment that takes its repository from the application component, themes a background
 * image and the toolbar navigation icon, and logs a screen view each time the page becomes
 * visible. initView finds the background view and calls bindThemeConfig with the current theme.
 * bindThemeConfig subscribes to ThemeChangedEvent on the RxBus, hands that subscription to the
 * view model through addDisposable, and applies the theme straight away. Each later event runs
 * applyBackground again, and the event's light flag decides whether the navigation tint is
 * reapplied. Subclasses decide through isBackgroundEnabled whether the image view is touched at
 * all.
 */
package com.ixdetro.player.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.image.glide.GlideImageRequest;
import com.ixdetro.commonlibrary.mvvm.view.BaseFragment;
import com.ixdetro.commonlibrary.mvvm.view.BaseListFragment;
import com.ixdetro.commonlibrary.mvvm.view.FragmentHost;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseListViewModel;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeChangedEvent;
import com.ixdetro.commonlibrary.theme.ThemeItem;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AnalyticsReporter;
import com.ixdetro.player.R;
import com.ixdetro.player.mvvm.theme.ThemeChangeListener;

/**
 * 通用基于MVVM的列表Fragment，支持主题背景
 *
 * @param <I> 泛型参数
 * @param <VM> ViewModel
 */
public abstract class ThemedListFragment<I, VM extends BaseListViewModel<DatabaseCache<LarkDatabase>,I>>
    extends BaseListFragment<I,DatabaseCache<LarkDatabase>, VM> {

  /**
   * Found in initView and written only by applyBackground, and only when isBackgroundEnabled
   * returns true.
   */
  private ImageView rootBackground;

  /**
   * The repository comes from LarkApp's component rather than being built here.
   */
  @Override protected DatabaseCache<LarkDatabase> createRepository() {
    return LarkApp.getLarkComponent().getRepository();
  }

  /**
   * Supplies the bundle sent with the screen-view log; it is null until a view model is attached.
   */
  protected Bundle getPageBundle() {
    if (viewModel != null) {
      return viewModel.arguments;
    }
    return null;
  }

  /**
   * 获取自定义页面名称
   */
  protected String getPageName() {
    // Subclasses may override this; if the override returns null or an empty string,
    // onFragmentVisible falls back to the simple class name.
    return getClass().getSimpleName();
  }

  /**
   * 初始化View
   */
  @Override protected void initView() {
    // The lookup below reads containerView, so the superclass setup has to run first.
    super.initView();
    rootBackground = containerView.findViewById(R.id.iv_root_bg);
    bindThemeConfig(ThemeManager.getInstance().getCurrentItem());
  }

  /**
   * 观察者模式，绑定主题切换事件
   *
   * @param themeItem 主题项
   */
  protected void bindThemeConfig(ThemeItem themeItem) {
    // viewModel must be non-null here; each call adds one more subscription, which is routed to
    // applyThemeEvent.
    viewModel.addDisposable(RxBus.getInstance().subscribe(ThemeChangedEvent.class, this::applyThemeEvent));
    // The first apply always passes true, so the navigation icon is tinted at start-up whatever
    // the theme's lightness.
    applyBackground(themeItem, true);
  }

  /**
   * 主题切换事件
   *
   * @param themeEvent 主题切换事件
   */
  private void applyThemeEvent(ThemeChangedEvent themeEvent) {
    // The event's isLight value becomes applyNavigation, so the tint is refreshed only for events
    // that report a light theme.
    applyBackground(themeEvent.getTheme(), themeEvent.isLight());
  }

  @Override public void onFragmentVisible() {
    super.onFragmentVisible();
    String pageName = getPageName();
    // The simple class name is the page name, and the canonical name is the class;
    // getCanonicalName returns null for anonymous or local classes.
    AnalyticsReporter.logScreenView(TextUtils.isEmpty(pageName) ? getClass().getSimpleName() : pageName,
        getClass().getCanonicalName(), getPageBundle());

    // 当前页面持有子Fragment时，子Fragment已加载则同步通知其可见
    if (this instanceof FragmentHost) {
      // Visibility is passed to the hosted child only once that child reports isLoaded, so a child
      // that has not loaded yet is not told it is visible.
      Fragment fragment = ((FragmentHost) this).getHostFragment();
      if (fragment instanceof BaseFragment) {
        BaseFragment baseFragment = (BaseFragment) fragment;
        if (baseFragment.isLoaded()) {
          baseFragment.onFragmentVisible();
        }
      }
    }
  }

  /**
   * 是否开启背景图
   */
  protected abstract boolean isBackgroundEnabled();

  /**
   * Toolbar导航图标着色，并通知ViewModel主题变化
   */
  protected void applyNavigationTint() {
    // Both the toolbar and its navigation icon may be absent; SRC_ATOP keeps the icon's shape and
    // paints it in the theme's tertiary color.
    if (toolbar != null) {
      int color = ThemeManager.getInstance().getTertiaryColor();
      if (toolbar.getNavigationIcon() != null) {
        toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      }
    }
    // The view model is told about the theme change only if it implements ThemeChangeListener.
    if (viewModel instanceof ThemeChangeListener) {
      ((ThemeChangeListener) viewModel).onThemeChanged();
    }
  }

  /**
   * 背景应用，增加背景效果
   *
   * @param themeItem 主题项
   * @param applyNavigation 是否同时应用导航图标着色
   */
  protected void applyBackground(ThemeItem themeItem, boolean applyNavigation) {
    // When this is false the background view is never touched, but the navigation tint below can
    // still run.
    if (isBackgroundEnabled()) {
      // 1: 颜色资源, 3: 图片资源, 2: 网络图片（无地址时回退为颜色）
      if (themeItem.getType() == 1) {
        // For type 1, the value is read as a color resource id and drawn as a solid ColorDrawable.
        rootBackground.setImageDrawable(
            new ColorDrawable(ContextCompat.getColor(BaseApplication.getInstance(), themeItem.getValue())));
      } else if (themeItem.getType() == 3) {
        // For type 3, the value is used directly as a drawable resource id.
        rootBackground.setImageResource(themeItem.getValue());
      } else if (themeItem.getType() == 2) {
        // For type 2 with non-empty text, the text is the Glide model loaded into the view and the
        // value is the placeholder resource. For example, type 2 with empty text falls through to
        // the solid-color branch that uses the value. Any other type leaves the background
        // unchanged.
        if (!TextUtils.isEmpty(themeItem.getText())) {
          BaseApplication.getAppComponent()
              .getRepository()
              .load(rootBackground.getContext(),
                  GlideImageRequest.builder()
                      .setView(rootBackground)
                      .setPlaceholderRes(themeItem.getValue())
                      .setModel(themeItem.getText())
                      .build());
        } else {
          rootBackground.setImageDrawable(
              new ColorDrawable(ContextCompat.getColor(BaseApplication.getInstance(), themeItem.getValue())));
        }
      }
    }
    // This runs whether or not backgrounds are enabled.
    if (applyNavigation) {
      applyNavigationTint();
    }
  }
}
