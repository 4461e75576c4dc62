// Stand-in for Firebase Remote Config (not served): the settings object callers build. Nothing is
// fetched (see FirebaseRemoteConfig), so the fetch interval has no effect and is not kept.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

  private FirebaseRemoteConfigSettings() {
  }

  public static class Builder {

    public Builder setMinimumFetchIntervalInSeconds(long seconds) {
      return this;
    }

    public FirebaseRemoteConfigSettings build() {
      return new FirebaseRemoteConfigSettings();
    }
  }
}
