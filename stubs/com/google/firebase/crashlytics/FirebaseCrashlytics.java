// Stand-in for Firebase Crashlytics (not served): non-fatal exceptions are written to the log
// instead of being uploaded.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
  private static final String TAG = "FirebaseCrashlytics";
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  private FirebaseCrashlytics() {
  }

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void recordException(Throwable throwable) {
    if (throwable != null) {
      Log.w(TAG, "non-fatal exception", throwable);
    }
  }
}
