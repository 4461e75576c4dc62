/*
 * Receives two notifications: a changed range, given as start and size, and loaded data of type D.
 */
package com.ixdetro.commonlibrary.ui.state;

public interface LoadCallback<D> {
  void onRangeChanged(int start, int size);
  void onDataLoaded(D data);
}
