// Stand-in for the androidx data-binding runtime (not served): ObservableField holds one value and
// notifies listeners (property id 0) when a different value is set.
package androidx.databinding;

public class ObservableField<T> extends BaseObservable {
  private T value;

  public T get() {
    return value;
  }

  public void set(T value) {
    if (value != this.value) {
      this.value = value;
      notifyPropertyChanged(0);
    }
  }
}
