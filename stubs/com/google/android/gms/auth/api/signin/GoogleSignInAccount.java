// Stand-in for Google sign-in (play-services-auth, not served): the account chosen on the device.
// play-services-base has a GoogleSignInAccount too, but it can only be built through its internal
// (minified) factories, so this one is used.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
  private final String idToken;

  GoogleSignInAccount(String idToken) {
    this.idToken = idToken;
  }

  /** Null unless the options asked for an id token (requestIdToken). */
  public String getIdToken() {
    return idToken;
  }
}
