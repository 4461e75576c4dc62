// Stand-in for Google sign-in (play-services-auth, not served): the sign-in Intent is the
// system's account chooser for Google accounts on the device, so signing in needs no network.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
  static final String GOOGLE_ACCOUNT_TYPE = "com.google";

  private final GoogleSignInOptions options;

  GoogleSignInClient(Context context, GoogleSignInOptions options) {
    this.options = options;
  }

  public Intent getSignInIntent() {
    GoogleSignIn.lastOptions = options;
    return AccountManager.newChooseAccountIntent(null, null, new String[] {GOOGLE_ACCOUNT_TYPE},
        null, null, null, null);
  }
}
