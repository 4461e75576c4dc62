// Stand-in for Firebase Analytics (not served): nothing leaves the device; events and user
// properties are written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
  private static final String TAG = "FirebaseAnalytics";
  private static FirebaseAnalytics instance;

  private FirebaseAnalytics() {
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  public void logEvent(String name, Bundle params) {
    Log.d(TAG, "event " + name + " " + params);
  }

  public void setUserId(String id) {
    Log.d(TAG, "user id " + id);
  }

  public void setUserProperty(String name, String value) {
    Log.d(TAG, "user property " + name + "=" + value);
  }
}
