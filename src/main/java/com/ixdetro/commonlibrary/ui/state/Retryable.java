/*
 * Single-method interface through which a caller asks an object to retry.
 */
package com.ixdetro.commonlibrary.ui.state;

public interface Retryable {
  void retry();
}
