/*
 * Runs a Google or Facebook sign-in inside a window one pixel in size and reports the Firebase
 * result to a statically stored callback. LoginManager sets the callback and starts this activity
 * with a "platform" extra. Platform 2 launches the wrapped Google sign-in intent with request code
 * 1000; any other value starts Facebook's read-permission login for email. Results come back
 * through onActivityResult to either the Google handler or Facebook's CallbackManager, and each
 * token is exchanged for a Firebase credential. finishLogin turns the Firebase user into UserInfo,
 * reports it and closes the activity; onDestroy clears the callback.
 */
package com.ixdetro.player.mvvm.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.player.model.UserInfo;

import com.google.android.gms.tasks.Task;

import java.util.Collections;

public class OnePxActivity extends AppCompatActivity {

    /**
     * Static so LoginManager can set it before this activity exists. Only one pending login is
     * tracked at a time.
     */
    private static LoginManager.LoginCallback loginCallback;
    /**
     * Created in onCreate before the Facebook login is launched, so Facebook results can be routed
     * through handleActivityResult.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results taken by the Google or Facebook handling stop here; everything else goes to the
        // default handling.
        if (handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logMessage("一像素activity启动");
        Window window = getWindow();
        // Shrinks the window to 1×1 pixels at the top end corner, so the activity can receive
        // results while showing almost nothing.
        window.setGravity(Gravity.END | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        registerFacebookCallback();
        // A missing "platform" extra defaults to 2, the Google path. The "data" extra holds the
        // sign-in intent LoginManager built, launched with the 1000 that handleActivityResult
        // checks.
        if (getIntent().getIntExtra("platform", 2) == 2) {
            startActivityForResult((Intent) getIntent().getParcelableExtra("data"), 1000);
        } else {
            com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(OnePxActivity.this, Collections.singletonList("email"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static callback once this screen is gone, so finishLogin drops any later
        // result.
        loginCallback = null;
    }

    private void signInWithFacebookToken(AccessToken accessToken) {
        // Exchanges the Facebook access token for a Firebase credential. The completion listener
        // is scoped to this activity.
        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
        FirebaseAuth.getInstance()
                .signInWithCredential(credential)
                .addOnCompleteListener(this, this::onFacebookFirebaseSignIn);
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the Google sign-in failed or was cancelled, and
            // that case is handled below as a failure.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (null == account) {
                return;
            }
            // Only the ID token is passed; the access-token argument is null.
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            FirebaseAuth.getInstance()
                    .signInWithCredential(credential)
                    .addOnCompleteListener(this, this::onGoogleFirebaseSignIn);
        } catch (ApiException e) {
            Logger.logMessage("signInResult:failed code=" + e.getStatusCode());
            // The null user makes finishLogin report an error and close.
            finishLogin(null);
        }
    }

    private void registerFacebookCallback() {
        callbackManager = CallbackManager.Factory.create();
        // Cancel and error notify the stored callback when one is set, then close. Success goes on
        // to the Firebase exchange, which closes later through finishLogin.
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                if (null != loginCallback) {
                    loginCallback.onError("取消", 0);
                }
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                if (null != loginCallback) {
                    loginCallback.onError(error.getMessage(), 0);
                }
                finish();
            }

            @Override
            public void onSuccess(LoginResult result) {
                onFacebookSuccess(result);
            }
        });
    }

    /**
     * Takes the current Firebase user only on success; on failure it logs the exception and passes
     * null. finishLogin judges success by whether a user exists.
     */
    private void onFacebookFirebaseSignIn(Task task) {
        FirebaseUser user = null;
        if (task.isSuccessful()) {
            Logger.logMessage("signInWithCredential:success");
            user = FirebaseAuth.getInstance().getCurrentUser();
        } else {
            Logger.logMessage("signInWithCredential:failure" + task.getException());
        }
        finishLogin(user);
    }

    /**
     * Same handling as the Facebook completion, used for the Google credential.
     */
    private void onGoogleFirebaseSignIn(Task task) {
        FirebaseUser user = null;
        if (task.isSuccessful()) {
            Logger.logMessage("signInWithCredential:success");
            user = FirebaseAuth.getInstance().getCurrentUser();
        } else {
            Logger.logMessage("signInWithCredential:failure" + task.getException());
        }
        finishLogin(user);
    }

    private void onFacebookSuccess(LoginResult result) {
        signInWithFacebookToken(result.getAccessToken());
    }

    /**
     * Must be called before startFacebookLogin or startGoogleLogin, because the value is read only
     * when the flow finishes.
     */
    public static void setLoginCallback(LoginManager.LoginCallback callback) {
        OnePxActivity.loginCallback = callback;
    }

    /**
     * Platform 1 selects the Facebook branch in onCreate.
     */
    public static void startFacebookLogin(Context context) {
        Intent intent = new Intent(context, OnePxActivity.class);
        intent.putExtra("platform", 1);
        context.startActivity(intent);
    }

    /**
     * Platform 2 plus the Google sign-in intent under "data", which onCreate launches for a
     * result.
     */
    public static void startGoogleLogin(Context context, Intent loginIntent) {
        Intent intent = new Intent(context, OnePxActivity.class);
        intent.putExtra("platform", 2);
        intent.putExtra("data", loginIntent);
        context.startActivity(intent);
    }

    /**
     * A null user becomes null UserInfo and is reported as an error with an empty message and code
     * 0. The activity finishes in every case.
     */
    private void finishLogin(FirebaseUser user) {
        UserInfo userInfo = LoginManager.getInstance().toUserInfo(user);
        if (null == loginCallback) {
            // No receiver is registered any more; the outcome is dropped.
        } else if (null == userInfo) {
            loginCallback.onError("", 0);
        } else {
            loginCallback.onSuccess(userInfo);
        }
        finish();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 is the Google launch. RESULT_OK (-1) goes on to read the account. Any other
        // result reports "取消", finishes, and then still falls through to the Facebook manager
        // below.
        if (requestCode == 1000) {
            if (resultCode == -1) {
                handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
                return true;
            } else {
                if (null != loginCallback) {
                    loginCallback.onError("取消", 0);
                }
                finish();
            }
        }
        // Any result not handled above goes to Facebook's CallbackManager. Its return value tells
        // onActivityResult whether the result was consumed.
        if (null != callbackManager) {
            return callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

}
