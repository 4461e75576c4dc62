/*
 * Hosts the search screen. Typing in the edit box feeds SearchViewModel's suggestion loader, and
 * the child area first shows the hot-search list. A clicked suggestion, a submitted query or any
 * other ItemHolder posted on RxBus comes back through onSearchItemClicked. That handler fills the
 * box, clears the suggestions, swaps in a results fragment and records the query in history. The
 * textWatcherEnabled flag is shared by the watcher and that handler, so filling the box from code
 * does not start a new suggestion request.
 */
package com.ixdetro.player.mvvm.search;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.TransitionInflater;

import com.ixdetro.commonlibrary.mvvm.view.FragmentHost;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.widget.slide.SlidingPanelLayout;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.FragmentSearchBinding;
import com.ixdetro.player.dialog.AppPrefs;
import com.ixdetro.player.dialog.FragmentHelper;
import com.ixdetro.player.dialog.SongItem;
import com.ixdetro.player.mvvm.main.HomeActivity;
import com.ixdetro.player.mvvm.search.holder.SearchHolderFragment;
import com.ixdetro.player.mvvm.search.hot.HotSearchFragment;
import com.ixdetro.player.transition.ItemHolder;

public class SearchFragment extends ThemedFragment<FragmentSearchBinding, SearchViewModel> implements FragmentHost {

    /**
     * This stays true except during the setText call made from code in onSearchItemClicked.
     */
    private boolean textWatcherEnabled = true;

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView() {
        super.initView();

        // The subscription is handed to the view model through addDisposable, so its lifetime
        // follows that list rather than this fragment.
        viewModel.addDisposable(RxBus.getInstance().subscribe(ItemHolder.class,
                this::onSearchItemClicked));
        // The hot-search list fills the child area until a search replaces it.
        addFragment(
                HotSearchFragment.newInstance(),
                false);


        viewModel.resultsReadyEvent.observe(this, this::onResultsReady);

        setupToolbar();

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    private void setupToolbar() {
        binding.etSearch.setOnEditorActionListener(this::onEditorAction);
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (textWatcherEnabled) {
                    // Each keystroke calls loadSuggestions, which cancels the previous request, so
                    // only suggestions for the latest text arrive.
                    viewModel.loadSuggestions(s);
                }
            }
        });

        AppUtils.showKeyboard(binding.etSearch);
    }

    /**
     * Any editor action submits, whatever its actionId. Returning false for empty text lets the
     * default action handling go ahead.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return submitSearch(textView.getText().toString().trim());
    }

    /**
     * This does not search directly. It posts an ItemHolder on RxBus, which this fragment's own
     * subscription receives in onSearchItemClicked, so typed queries and clicked suggestions
     * follow the same path. It returns false for null or empty input, which after the callers'
     * trim includes text that is all blanks.
     */
    private boolean submitSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            return false;
        }

        SongItem item = new SongItem();
        item.setContent(query);
        RxBus.getInstance().post(new ItemHolder(item, 2));

        return true;
    }

    private void onSearchItemClicked(ItemHolder itemHolder) {
        // keep the text watcher from loading suggestions for the set text
        textWatcherEnabled = false;
        binding.etSearch.setText(itemHolder.item.getPlainText());
        textWatcherEnabled = true;

        // With the suggestion list emptied, updateEmptyView below makes flContent visible for the
        // results fragment.
        viewModel.items.clear();

        updateEmptyView();

        // FragmentHelper supplies the fragment keyed by the canonical name of
        // SearchHolderFragment. Its arguments carry the clicked item and the source tag.
        Fragment fragment = FragmentHelper.findOrInstantiateFragment(this.getChildFragmentManager(),
                SearchHolderFragment.class.getCanonicalName(),
                SearchHolderFragment.createArguments(itemHolder.getItem(),
                        "from_search"));
        addFragment(fragment);

        // History stores the item's plain text, so suggestions, typed queries and hot items are
        // all recorded the same way.
        AppPrefs.addSearchHistory(itemHolder.getItem().getPlainText());

        AppUtils.hideKeyboard(binding.etSearch);
    }

    /**
     * Suggestions have arrived, so flContent hides unless the response held none.
     */
    private void onResultsReady(Void empty) {
        updateEmptyView();
    }

    /**
     * Stores the transition name in the arguments bundle under "transition_name".
     */
    public static SearchFragment newInstance(String transitionName) {
        Bundle args = new Bundle();
        args.putString("transition_name", transitionName);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments( args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The move transition is set before super.onCreate so it is in place while creation
        // proceeds. Shared-element transitions exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSharedElementEnterTransition(TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_search_confirm) {
            // The text is trimmed the same way as in onEditorAction. Null text is passed as null,
            // which submitSearch treats as empty. The menu click counts as handled even when
            // nothing is submitted.
            submitSearch(binding.etSearch.getText() != null ? binding.etSearch.getText().toString().trim() : null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem is checked for null because this menu may not contain the search confirm item.
        if (menu.findItem(R.id.menu_search_confirm) != null) {
            menu.findItem(R.id.menu_search_confirm).getIcon().setColorFilter(ThemeManager.getInstance().getTertiaryColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void updateEmptyView() {
        // flContent is visible exactly when the suggestion list is empty. For example, clearing
        // the list for a search leaves size 0 and shows flContent; once 5 suggestions arrive,
        // flContent is hidden.
        binding.flContent.setVisibility(viewModel.items.size() == 0
                ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void applyThemeToViews() {
        super.applyThemeToViews();
        binding.etSearch.setDeleteIconColor(AppUtils.getColorById(R.color.base_color_text_grey));
        // Invalidating the menu makes onPrepareOptionsMenu run again, which re-tints the confirm icon with the
        // current tertiary color.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public Fragment getHostFragment() {
        // Returns the child fragment tagged with backStackTag, or null when no tag is set.
        return backStackTag != null ? getChildFragmentManager().findFragmentByTag(backStackTag) : null;
    }

    @Override
    public void setFragmentVisible(boolean visible) {

    }

    @Override
    public boolean handleBackPressed() {
        // Back first tries to collapse the player panel when the host is HomeActivity and
        // setPanelState reports that it acted. Only otherwise does it hide the keyboard and defer
        // to the base handling.
        if (getActivity() instanceof HomeActivity
                && ((HomeActivity) getActivity()).setPanelState(SlidingPanelLayout.PanelState.COLLAPSED)) {
            return true;
        }

        AppUtils.hideKeyboard(binding.etSearch);
        return super.handleBackPressed();
    }
}
