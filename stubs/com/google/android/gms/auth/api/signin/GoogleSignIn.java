// Stand-in for Google sign-in (play-services-auth, not served): reads the account the system
// account chooser returned and builds a local account from it. The id token is a local,
// unsigned token ("header.claims." in base64url JSON) carrying sub, email and name.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleSignIn {
  /** Status code of a cancelled sign-in (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
  private static final int SIGN_IN_CANCELLED = 12501;

  static GoogleSignInOptions lastOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;

  private GoogleSignIn() {
  }

  public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
    return new GoogleSignInClient(context, options);
  }

  public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
    String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
    String type = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
    if (name == null || !GoogleSignInClient.GOOGLE_ACCOUNT_TYPE.equals(type)) {
      return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "no account chosen")));
    }
    GoogleSignInOptions options = lastOptions;
    String id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    String displayName = name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
    String idToken = null;
    if (options.getServerClientId() != null) {
      try {
        // A real id token is a JWT signed by Google with iss, iat and exp claims; this one carries
        // only aud, sub, email and name, and sub is a UUID derived from the account name.
        JSONObject claims = new JSONObject()
            .put("aud", options.getServerClientId())
            .put("sub", id)
            .put("email", name)
            .put("name", displayName);
        idToken = encode("{\"alg\":\"none\"}") + "." + encode(claims.toString()) + ".";
      } catch (JSONException e) {
        return Tasks.forException(e);
      }
    }
    return Tasks.forResult(new GoogleSignInAccount(idToken));
  }

  private static String encode(String text) {
    return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
  }
}
