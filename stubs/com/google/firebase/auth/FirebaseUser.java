// Stand-in for Firebase Authentication (not served): a user signed in on this device.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
  private final String uid;
  private final String providerId;
  private final String email;
  private final String displayName;
  private final String photoUrl;

  FirebaseUser(String uid, String providerId, String email, String displayName, String photoUrl) {
    this.uid = uid;
    this.providerId = providerId;
    this.email = email;
    this.displayName = displayName;
    this.photoUrl = photoUrl;
  }

  public String getUid() {
    return uid;
  }

  /**
   * Returns the stored id; Firebase's real FirebaseUser always returns "firebase" here.
   */
  public String getProviderId() {
    return providerId;
  }

  public String getEmail() {
    return email;
  }

  public String getDisplayName() {
    return displayName;
  }

  public Uri getPhotoUrl() {
    return photoUrl == null ? null : Uri.parse(photoUrl);
  }
}
