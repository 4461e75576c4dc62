// Stand-in for the androidx data-binding runtime (not served): an ArrayList that tells its
// OnListChangedCallbacks about the inserts, changes and removals the app makes (add, addAll, set,
// remove, clear).
package androidx.databinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the androidx class, this stub does not override addAll(int, Collection) or removeRange,
 * so a bulk insert at an index or a range removal changes the list without calling any callback.
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
  private final List<OnListChangedCallback> callbacks = new ArrayList<>();

  @Override
  public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
    if (!callbacks.contains(callback)) {
      callbacks.add(callback);
    }
  }

  @Override
  public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
    callbacks.remove(callback);
  }

  @Override
  public boolean add(T object) {
    super.add(object);
    notifyInserted(size() - 1, 1);
    return true;
  }

  @Override
  public void add(int index, T object) {
    super.add(index, object);
    notifyInserted(index, 1);
  }

  @Override
  public boolean addAll(Collection<? extends T> collection) {
    int start = size();
    boolean added = super.addAll(collection);
    if (added) {
      notifyInserted(start, size() - start);
    }
    return added;
  }

  @Override
  public void clear() {
    int oldSize = size();
    super.clear();
    if (oldSize != 0) {
      notifyRemoved(0, oldSize);
    }
  }

  @Override
  public T remove(int index) {
    T removed = super.remove(index);
    notifyRemoved(index, 1);
    return removed;
  }

  @Override
  public boolean remove(Object object) {
    int index = indexOf(object);
    if (index >= 0) {
      remove(index);
      return true;
    }
    return false;
  }

  @Override
  public T set(int index, T object) {
    T old = super.set(index, object);
    for (OnListChangedCallback callback : new ArrayList<>(callbacks)) {
      callback.onItemRangeChanged(this, index, 1);
    }
    return old;
  }

  private void notifyInserted(int start, int count) {
    for (OnListChangedCallback callback : new ArrayList<>(callbacks)) {
      callback.onItemRangeInserted(this, start, count);
    }
  }

  private void notifyRemoved(int start, int count) {
    for (OnListChangedCallback callback : new ArrayList<>(callbacks)) {
      callback.onItemRangeRemoved(this, start, count);
    }
  }
}
