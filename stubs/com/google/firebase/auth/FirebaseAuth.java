// Stand-in for Firebase Authentication (not served): signs in on the device only. The user is
// built from the credential (the claims of a Google id token; a Facebook token only gives an
// id) and kept in the app's preferences until signOut.
package com.google.firebase.auth;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
  private static FirebaseAuth instance;

  private final SharedPreferences prefs;
  private FirebaseUser currentUser;

  private FirebaseAuth(android.content.Context context) {
    prefs = context.getSharedPreferences("firebase_auth_local", 0);
    String uid = prefs.getString("uid", null);
    if (uid != null) {
      currentUser = new FirebaseUser(uid, prefs.getString("provider", null),
          prefs.getString("email", null), prefs.getString("name", null),
          prefs.getString("photo", null));
    }
  }

  /** The running application (firebase-common's FirebaseApp needs google-services values this app doesn't ship). */
  private static android.content.Context application() {
    try {
      return (android.content.Context) Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static synchronized FirebaseAuth getInstance() {
    if (instance == null) {
      instance = new FirebaseAuth(application());
    }
    return instance;
  }

  public FirebaseUser getCurrentUser() {
    return currentUser;
  }

  public Task<AuthResult> signInWithCredential(AuthCredential credential) {
    FirebaseUser user;
    try {
      user = userFrom(credential);
    } catch (Exception e) {
      return Tasks.forException(e);
    }
    currentUser = user;
    prefs.edit()
        .putString("uid", user.getUid())
        .putString("provider", user.getProviderId())
        .putString("email", user.getEmail())
        .putString("name", user.getDisplayName())
        .putString("photo", user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString())
        .apply();
    return Tasks.forResult(new AuthResult());
  }

  public void signOut() {
    currentUser = null;
    prefs.edit().clear().apply();
  }

  private static FirebaseUser userFrom(AuthCredential credential) throws Exception {
    if (credential.idToken != null) {
      String[] parts = credential.idToken.split("\\.");
      if (parts.length < 2) {
        throw new IllegalArgumentException("malformed id token");
      }
      JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE),
          StandardCharsets.UTF_8));
      // Unlike Firebase, which checks the token on its servers and assigns its own uid, this uid
      // is the provider id, a colon and the unverified sub claim.
      return new FirebaseUser(credential.provider + ":" + claims.getString("sub"),
          credential.provider, claims.optString("email", null), claims.optString("name", null),
          claims.optString("picture", null));
    }
    if (credential.accessToken == null) {
      throw new IllegalArgumentException("credential has no token");
    }
    // A new access token for the same Facebook user gives a different UUID and so a different uid,
    // unlike Firebase.
    String id = UUID.nameUUIDFromBytes(credential.accessToken.getBytes(StandardCharsets.UTF_8))
        .toString();
    return new FirebaseUser(credential.provider + ":" + id, credential.provider, null, null, null);
  }
}
