/*
 * Adapts an ObservableList to a RecyclerView, with an optional header row at position 0 and an
 * optional load-more footer after the last item, so each list index is shifted by getHeaderCount()
 * when turned into an adapter position. A DataObserver registered on the list turns each list
 * change into the matching notify call. The drag helper unregisters that observer while it
 * reorders the list itself. Selection works either on one position or on many items keyed by
 * hashCode. Binding a row near the end can start the next page through the load-more listener.
 * toggleSelection and the drag and grid support need the adapter attached to a RecyclerView first.
 */
package com.ixdetro.commonlibrary.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetro.commonlibrary.ui.layout.LayoutManagers;
import com.ixdetro.commonlibrary.ui.state.LoadCallback;
import com.ixdetro.commonlibrary.ui.state.Retryable;
import com.ixdetro.commonlibrary.ui.base.BaseStateLayout;
import com.ixdetro.commonlibrary.util.AppUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses implement getItemType, whose result onCreateViewHolder inflates directly as a layout
 * resource, and override the empty bind and selection hooks they need.
 */
public abstract class BaseListAdapter<D> extends RecyclerView.Adapter<QuickViewHolder> {

    /**
     * Its retry() is called by checkLoadMore right after the footer is switched to status 0.
     */
    private Retryable loadMoreListener;
    /**
     * Created at most once by attachItemTouchHelper; once it is non-null, later attach calls
     * return early.
     */
    private ItemTouchHelper itemTouchHelper;
    private boolean dragEnabled;
    private ItemEventListener<D> itemListener;
    private LayoutInflater inflater;
    /**
     * Zero means no header; any other value adds one row at position 0 and shifts every item
     * position by one.
     */
    private int headerLayoutId;
    // movement flags for drag
    private int dragDirs = 15;
    // movement flags for swipe
    private int swipeDirs = 32;
    private boolean swipeEnabled;
    private boolean singleSelect;
    /**
     * The most recently created footer view; while it is null, setLoadMoreStatus and checkLoadMore
     * do nothing.
     */
    private BaseStateLayout loadMoreView;
    /**
     * List index, header excluded, of the selected item in single-select mode; it starts at 0.
     */
    private int selectedPosition;
    /**
     * Receives onRangeChanged when a drag ends and onDataLoaded with the removed item after a
     * swipe.
     */
    private LoadCallback<D> dragSwipeListener;
    /**
     * Replace the list through setItems so that the observer moves to the new list.
     */
    public ObservableList<D> items;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled;

    private boolean selectable;

    private SelectionListener<D> selectionListener;

    /**
     * toggleSelection fills this in toggle order, and selectAll rebuilds it from items;
     * getSelectedItems and the listener get this same list.
     */
    private List<D> selectedItems = new ArrayList<>();

    /**
     * Maps an item's hashCode to 1 for selected or 0 for unselected, so items with equal hashCodes
     * share one entry.
     */
    private SparseIntArray selectionStates = new SparseIntArray();

    /**
     * Also decides the state recorded for items bound for the first time in updateSelectionState.
     */
    private boolean allSelected = false;

    /**
     * Holds the adapter only through a SoftReference.
     */
    private DataObserver observer = new DataObserver(this);

    protected BaseListAdapter() {
        items = new ObservableArrayList<>();
        // setItems removes the observer from this same list before adding it, so it ends up
        // registered once.
        setItems(items);

    }

    /**
     * Each callback adds the header count to the list index before notifying, and does nothing
     * once the adapter reference is cleared.
     */
    private class DataObserver extends ObservableList.OnListChangedCallback<ObservableList<D>> {

        private SoftReference<BaseListAdapter> adapterRef;

        DataObserver(BaseListAdapter adapter) {
            adapterRef = new SoftReference(adapter);
        }


        @Override
        public void onChanged(ObservableList<D> sender) {
            BaseListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                AppUtils.checkMainThread();
                // A full refresh needs no position offset.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(ObservableList<D> sender, int positionStart, int itemCount) {
            BaseListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                AppUtils.checkMainThread();
                adapter.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(ObservableList<D> sender, int positionStart, int itemCount) {
            BaseListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                AppUtils.checkMainThread();
                // Example: an insert at list index 0 with a header gives start 1, so the scroll to
                // the top below runs only without a header.
                int start = positionStart + getHeaderCount();
                adapter.notifyItemRangeInserted(start, itemCount);
                if (start == 0 ){
                    if (recyclerView != null){
                        if (recyclerView.getLayoutManager() != null){
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemRangeMoved(ObservableList<D> sender, int fromPosition, int toPosition,
                                     int itemCount) {
            BaseListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                AppUtils.checkMainThread();
                int fromAdapter = fromPosition + getHeaderCount();
                int toAdapter = toPosition + getHeaderCount();
                // A block move is relayed as itemCount single moves. Example: from 2 to 5 with 2
                // items and a header gives notifyItemMoved(3, 6) and then notifyItemMoved(4, 7).
                for (int i = 0; i < itemCount; i++) {
                    adapter.notifyItemMoved(fromAdapter + i, toAdapter + i);
                }
                // Like removal below, this switches the footer to the empty status when the list
                // holds no items.
                if (adapter.loadMoreEnabled){
                    if (adapter.items.size() == 0){
                        // empty status
                        adapter.setLoadMoreStatus(4);
                    }
                }
            }
        }


        @Override
        public void onItemRangeRemoved(ObservableList<D> sender, int positionStart, int itemCount) {
            BaseListAdapter adapter = adapterRef.get();
            if (adapter != null) {
                AppUtils.checkMainThread();
                // Example: removing 2 items from list index 0 with a header notifies the range
                // starting at adapter position 1.
                adapter.notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
                // After the last item is removed, the footer shows the empty status.
                if (adapter.loadMoreEnabled){
                    if (adapter.items.size() == 0){
                        // empty status
                        adapter.setLoadMoreStatus(4);
                    }
                }
            }
        }
    }

    /**
     * Single-select compares the row's list index with selectedPosition. Multi-select reads the
     * hashCode state and records first-seen items according to allSelected. With selection off in
     * both modes it returns without calling onSelectionChanged.
     */
    private void updateSelectionState(QuickViewHolder holder, D item, List<Object> payloads) {
        // Example: adapter position 3 with a header gives list index 2.
        int position = holder.getAdapterPosition() - getHeaderCount();
        boolean selected = false;
        if (isSingleSelect()) {
            if (selectedPosition == position) {
                selected = true;
            }
        } else {
            if (isSelectable()) {
                // The -1 default marks an item that has not been bound or toggled since the states
                // were last cleared.
                int state = selectionStates.get(item.hashCode(), -1);
                if (state == -1) {
                    if (allSelected){
                        selected = true;
                        selectionStates.put(item.hashCode(), 1);
                    } else {
                        selected = false;
                        selectionStates.put(item.hashCode(), 0);
                    }
                } else if (state == 1) {
                    selected = true;
                }
            } else {
                return;
            }
        }
        onSelectionChanged(selected, item, holder);
    }

    /**
     * holder is null when toggleSelection targets a row that is not laid out, because
     * findViewHolderForAdapterPosition returns null for it.
     */
    protected void onSelectionChanged(boolean selected, D item, QuickViewHolder holder){

    }

    /**
     * Called for every row that is neither header nor footer, before updateSelectionState.
     */
    protected void onBindItem(QuickViewHolder holder, D item, List<Object> payloads){

    }

    protected void onBindOther(QuickViewHolder holder, Object item, List<Object> payloads){

    }

    /**
     * Called from onBindViewHolder for the header row, with an empty payload list when bound
     * without payloads.
     */
    protected void onBindHeader(QuickViewHolder holder, List<Object> payloads){

    }

    /**
     * position is a list index, not an adapter position. Returns true when either mode handles it
     * and false for a negative position or when selection is off.
     */
    public boolean toggleSelection(int position){
        if (position < 0){
            return false;
        }
        if (isSingleSelect()){
            // Selecting the already selected position changes nothing yet still returns true;
            // otherwise the new row is told true before the old one is told false.
            if (selectedPosition != position){
                onSelectionChanged(true, items.get(position), (QuickViewHolder)getRecyclerView().findViewHolderForAdapterPosition(position + getHeaderCount()));
                onSelectionChanged(false, items.get(selectedPosition), (QuickViewHolder)getRecyclerView().findViewHolderForAdapterPosition(selectedPosition + getHeaderCount()));
                selectedPosition = position;
            }
            return true;
        } else {
            if (isSelectable()){
                QuickViewHolder holder = (QuickViewHolder)getRecyclerView().findViewHolderForAdapterPosition(position + getHeaderCount());
                int key = items.get(position).hashCode();
                // SparseIntArray.get returns 0 for a missing key, so an unseen item counts as
                // unselected and becomes selected.
                if (selectionStates.get(key) == 0){
                    selectionStates.put(key, 1);
                    selectedItems.add(items.get(position));
                    onSelectionChanged(true, items.get(position), holder);
                } else {
                    selectionStates.put(key, 0);
                    selectedItems.remove(items.get(position));
                    onSelectionChanged(false, items.get(position), holder);
                }
                // Recomputed by count: with 5 items and 5 selected, allSelected becomes true.
                if (selectedItems.size() == items.size()){
                    allSelected = true;
                } else {
                    allSelected = false;
                }
                if (selectionListener != null){
                    selectionListener.onSelectionChanged(selectedItems, allSelected);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * viewType is ignored; the result is always built by the linear factory.
     */
    public RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView, int viewType){
        LayoutManagers.LayoutManagerFactory layoutManagerFactory = LayoutManagers.createLinearLayout();
        return layoutManagerFactory.create(recyclerView);
    }

    /**
     * Takes an adapter position: with a header, getItem(1) returns items.get(0).
     */
    public D getItem(int position){
        return items.get(position - getHeaderCount());
    }

    public int getHeaderCount() {
        if (headerLayoutId != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public ItemEventListener<D> getItemListener() {
        return itemListener;
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    /**
     * Returns the internal list itself, which later selection changes keep modifying.
     */
    public List<D> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Always equals getHeaderCount(); the grid span lookup uses it.
     */
    private int getHeaderOffset() {
        int offset = 0;
        offset += getHeaderCount();
        return offset;
    }

    /**
     * Runs once per adapter. The callback reads dragEnabled and swipeEnabled on each query, so
     * later changes to them take effect.
     */
    private void attachItemTouchHelper(RecyclerView recyclerView) {
        if (itemTouchHelper != null || recyclerView == null) {
            return;
        }
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            private int fromPosition;
            private int toPosition;

            private boolean isValidPosition(int position) {
                // Checks a list index, header already subtracted.
                return position > -1 && position < items.size();
            }

            @Override
            public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
                return super.getMoveThreshold(viewHolder);
            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeThreshold(viewHolder);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Calls super first so ItemTouchHelper's own bookkeeping runs.
                super.onSelectedChanged(viewHolder, actionState);
                // idle: the drag has ended, listen to the list again
                if (actionState == 0){
                    // Restores the observer that onMoved removed before reordering the list.
                    items.addOnListChangedCallback(observer);
                    if (dragSwipeListener != null) {
                        dragSwipeListener.onRangeChanged(fromPosition, toPosition);
                    }
                    fromPosition = toPosition = -1; // a swipe ends here too: don't replay the last drag
                // dragging started
                } else if (actionState == 2){
                    // fromPosition and toPosition come straight from getAdapterPosition(), with no header
                    // subtracted.
                    fromPosition = viewHolder.getAdapterPosition();
                }
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Header rows, the load-more footer and rows of type Integer.MAX_VALUE - 1 get zero
                // flags, so they cannot be dragged or swiped.
                int viewType = BaseListAdapter.this.getItemViewType(viewHolder.getAdapterPosition());
                if (viewType != Integer.MIN_VALUE + 1 && viewType != Integer.MAX_VALUE - 1 && viewType != Integer.MAX_VALUE) {
                    return ItemTouchHelper.Callback.makeMovementFlags(dragDirs, swipeDirs);
                }
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Returning true only for matching view types makes ItemTouchHelper call onMoved,
                // so items never trade places across types.
                return viewHolder.getItemViewType() == target.getItemViewType();
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Removing from items fires the observer's onItemRangeRemoved, which does the
                // notify call.
                D item = items.remove(viewHolder.getAdapterPosition() - getHeaderCount());
                if (dragSwipeListener != null) {
                    dragSwipeListener.onDataLoaded(item);
                }
            }

            @Override
            public void onMoved(
                    RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos,
                    RecyclerView.ViewHolder target, int toPos, int x, int y) {
                // Calls super first so ItemTouchHelper's own bookkeeping runs before the list
                // changes.
                super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
                // stop listening while the items are reordered by hand
                items.removeOnListChangedCallback(observer);
                // List indexes; the adapter positions are read again below for the notify call.
                int from = source.getAdapterPosition() - getHeaderCount();
                int to = target.getAdapterPosition() - getHeaderCount();
                // If either index lies outside the list, nothing is swapped but notifyItemMoved
                // still runs.
                if (isValidPosition(from) && isValidPosition(to)) {
                    if (from < to) {
                        // Adjacent swaps shift the run: from 1 to 3 gives swap(1, 2) then swap(2,
                        // 3), so the item lands at 3 and items 2 and 3 move up one.
                        for (int i = from; i < to; i++) {
                            Collections.swap(items, i, i + 1);
                        }
                    } else {
                        for (int i = from; i > to; i--) {
                            Collections.swap(items, i, i - 1);
                        }
                    }
                }
                int sourcePosition = source.getAdapterPosition();
                toPosition = target.getAdapterPosition();
                // With the observer removed the swaps were silent, so this one call tells
                // RecyclerView about the move.
                BaseListAdapter.this.notifyItemMoved(sourcePosition, toPosition);
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return swipeEnabled;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return dragEnabled;
            }

        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The grid span lookup uses this to give these rows the full width.
     */
    private boolean isReservedType(int viewType) {
        return viewType == Integer.MIN_VALUE + 1 || viewType == Integer.MAX_VALUE - 1
                || viewType == Integer.MAX_VALUE;
    }

    /**
     * Walks up the parents to the nearest SwipeRefreshLayout and reports its state; returns false
     * with no RecyclerView or when a parent is not a ViewGroup first.
     */
    private boolean isRefreshing() {
        ViewGroup viewGroup = this.recyclerView;
        if (viewGroup != null) {
            do {
                ViewParent parent = viewGroup.getParent();
                if (!(parent instanceof ViewGroup)) {
                    return false;
                }
                viewGroup = (ViewGroup) parent;
            } while (!(viewGroup instanceof SwipeRefreshLayout));
            return  ((SwipeRefreshLayout)viewGroup).isRefreshing();
        } else {
            return false;
        }
    }

    /**
     * The value is inflated as a layout id in onCreateViewHolder, and reserved values are treated
     * as header or footer.
     */
    protected abstract int getItemType(D item);

    @Override
    public int getItemCount() {
        // Example: 10 items, a header and load-more enabled give 12.
        int itemCount = 0;

        if (items != null) {
            itemCount += items.size();
        }
        if (loadMoreEnabled) {
            itemCount++;
        }
        itemCount += getHeaderCount();

        return itemCount;
    }

    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    // Integer.MIN_VALUE + 1 marks the header, Integer.MAX_VALUE the load-more footer
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerLayoutId != 0) {
            return Integer.MIN_VALUE + 1;
        } else if (position - getHeaderCount() < items.size()) {
            D item = items.get(position - getHeaderCount());
            return getItemType(item);
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    @Override
    public final void onBindViewHolder(QuickViewHolder holder, int position) {
        // Binding without payloads passes an empty list to the three-argument overload.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    /**
     * Skips while the footer is already loading or a swipe refresh is running; otherwise it marks
     * loading before calling the listener, so later binds return early until the status changes.
     */
    private void checkLoadMore(int position) {
        if (loadMoreEnabled && loadMoreView != null) {
            // Fires only for the last four positions. Example: with getItemCount() = 20, only positions 16 to
            // 19 trigger it.
            if (position < getItemCount() - 4) {
                return;
            }

            // already loading
            if (loadMoreView.getStatus() == 0) {
                return;
            }
            if (isRefreshing()){
                return;
            }
            // Set before retry() so a bind during the listener call already sees status 0.
            setLoadMoreStatus(0);

            if (loadMoreListener != null) {
                loadMoreListener.retry();
            }
        }
    }

    @Override
    public void onBindViewHolder(QuickViewHolder holder, int position, List<Object> payloads) {
        int viewType = getItemViewType(position);
        // Every type other than header and footer is bound as an item, including Integer.MAX_VALUE
        // - 1.
        if (viewType != Integer.MIN_VALUE + 1 && viewType != Integer.MAX_VALUE) {
            D item = items.get(position - getHeaderCount());
            onBindItem(holder, item, payloads);
            updateSelectionState(holder, items.get(position - getHeaderCount()), payloads);
        } else {
            if (viewType == Integer.MIN_VALUE + 1) {
                onBindHeader(holder, payloads);
            }
        }
        // Runs for every bound row, header and footer included.
        checkLoadMore(position);
    }

    @Override
    public QuickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Cached from the first parent's context and reused for later holders.
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view;
        if (viewType == Integer.MIN_VALUE + 1) {
            view = inflater.inflate(headerLayoutId, parent, false);
        } else if (viewType == Integer.MAX_VALUE) {
            // A new footer is made each time, and loadMoreView keeps only the latest one.
            loadMoreView = new BaseStateLayout(parent.getContext());
            view = loadMoreView;
        } else {
            view = inflater.inflate(viewType, parent, false);
        }
        // The holder is given the adapter itself.
        QuickViewHolder holder = new QuickViewHolder(view, viewType, this);
        initHolder(holder);
        return holder;
    }

    /**
     * Rebinds only the item click, not the long click.
     */
    protected void resetHolder(QuickViewHolder holder) {
        holder.bindItemClick();
    }

    protected void initHolder(QuickViewHolder holder) {
        // Header and footer rows get no click listeners.
        if (holder.getViewType() != Integer.MAX_VALUE && holder.getViewType() != Integer.MIN_VALUE + 1) {
            holder.bindItemClick();
            holder.bindLongClick();
        }
    }

    public void unregisterDataObserver() {
        items.removeOnListChangedCallback(observer);
    }

    public void registerDataObserver() {
        items.addOnListChangedCallback(observer);
    }

    /**
     * Updates only the keys already in selectionStates; items never bound pick up the selected
     * state through allSelected when bound.
     */
    public void selectAll(){
        allSelected = true;
        // Putting a value at an existing key keeps each key at its index, so the index loop visits
        // every entry once.
        for (int i = 0; i < selectionStates.size(); i++){
            selectionStates.put(selectionStates.keyAt(i), 1);
        }
        notifyDataSetChanged();
        selectedItems.clear();
        selectedItems.addAll(items);
        if (selectionListener != null){
            selectionListener.onSelectionChanged(selectedItems, true);
        }
    }

    /**
     * No notify call follows, so RecyclerView is not told that the positions shifted.
     */
    public void setHeaderLayoutId(int headerLayoutId) {
        this.headerLayoutId = headerLayoutId;
    }

    /**
     * Turning selection off clears both stores; the listener is told in either case.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable){
            selectionStates.clear();
            selectedItems.clear();
        }
        if (selectionListener != null){
            selectionListener.onSelectableChanged(selectable);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // toggleSelection, isRefreshing and the observer's scroll to the top all read this field.
        this.recyclerView = recyclerView;

        // The helper is made here only if drag or swipe was enabled before attaching; the setters
        // handle enabling later.
        if (swipeEnabled || dragEnabled){
            attachItemTouchHelper(recyclerView);
        }

        // reserved rows span the full width, other positions are offset by the header
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Only a layout manager set before attaching gets the span lookup.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The adapter is read from the RecyclerView each time a span size is needed.
                    BaseListAdapter adapter = (BaseListAdapter) recyclerView.getAdapter();
                    if (adapter != null) {
                        final int viewType = adapter.getItemViewType(position);
                        if (isReservedType(viewType)) {
                            return gridLayoutManager.getSpanCount();
                        }
                    }
                    // Other rows defer to the earlier lookup with the header removed: with a
                    // header, position 5 asks it for 4; without one, the span is 1.
                    return (spanSizeLookup != null) ? spanSizeLookup.getSpanSize(position
                            - getHeaderOffset()) : 1;
                }
            });
        }
    }

    protected int getExtraType(Object item){
        return 0;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        // Attaches only while attached to a window and when enabling. Disabling keeps the helper,
        // whose isLongPressDragEnabled() then returns false.
        if (recyclerView != null && recyclerView.isAttachedToWindow() && swipeEnabled){
            attachItemTouchHelper(recyclerView);
        }
    }

    /**
     * Changes the item count by one without a notify call.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Attaches only when enabling while attached to a window.
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        if (recyclerView != null && recyclerView.isAttachedToWindow() && dragEnabled){
            attachItemTouchHelper(recyclerView);
        }
    }

    public void setItemListener(ItemEventListener<D> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Reattaching does not re-add the observer; registerDataObserver or setItems does.
        items.removeOnListChangedCallback(observer);
        this.recyclerView = null;
    }

    /**
     * The old list is unsubscribed and the new one subscribed before a full refresh; selection
     * state keyed by hashCode is kept.
     */
    public void setItems(ObservableList<D> items) {
        this.items.removeOnListChangedCallback(observer);
        items.addOnListChangedCallback(observer);
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener<D> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLoadMoreListener(Retryable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setDragSwipeListener(LoadCallback<D> dragSwipeListener) {
        this.dragSwipeListener = dragSwipeListener;
    }

    /**
     * Mirrors selectAll: existing keys are set to 0, and items bound later are recorded as
     * unselected because allSelected is false.
     */
    public void deselectAll(){
        allSelected = false;
        for (int i = 0; i < selectionStates.size(); i++){
            selectionStates.put(selectionStates.keyAt(i), 0);
        }
        notifyDataSetChanged();
        selectedItems.clear();
        if (selectionListener != null){
            selectionListener.onSelectionChanged(selectedItems, false);
        }
    }

    /**
     * Ignored when load-more is off or no footer has been created.
     */
    public void setLoadMoreStatus(int status) {
        if (loadMoreEnabled) {
            BaseStateLayout loadMoreView = this.loadMoreView;
            if (loadMoreView != null) {
                loadMoreView.setStatus(status);
            }
        }
    }

    /**
     * Told when selection is switched on or off and given the live selected list with the
     * all-selected flag after each change.
     */
    public interface SelectionListener<D>{

        void onSelectableChanged(boolean selectable);

        void onSelectionChanged(List<D> selectedItems, boolean allSelected);
    }

    /**
     * Set through setItemListener and returned by getItemListener.
     */
    public interface ItemEventListener<T> {

        /**
         * @param data     the binding item data
         * @param position the binding item data position
         */
        void onItemClick(T data, int position, View view);

        /**
         * @param data     the binding item data
         * @param position the binding item data position
         */
        boolean onItemLongClick(T data, int position, View view);

        /**
         * @param data          the holder item data
         * @param position      the holder item data position
         * @param particleView       the clicked view
         */
        void onItemChildClick(T data, int position, Object particleId, int particlePosition, View particleView);

        /**
         * @param data          the holder item data
         * @param position      the holder item data position
         * @param particleView       the clicked view
         */
        void onItemChildClickWithPayload(T data, int position, Object particleId, int particlePosition, View particleView, int payload);

        /**
         * @param data     the holder item data
         * @param position the holder item data position
         * @param particleView child view
         */
        boolean onItemChildLongClick(T data, int position, Object particleId, int particlePosition,
                                        View particleView);

        /**
         * payload carries an int passed along with the change.
         */
        void onItemChanged(T data, int position, View view, int payload);


    }


}
