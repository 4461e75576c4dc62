/*
 * Coordinates Firebase sign-in through Google or Facebook and caches the signed-in user as JSON in
 * preferences under "user". showLoginDialog either hands back the cached user at once or shows a
 * dialog with two buttons. The buttons call login with type 1 for Facebook or 2 for Google. login
 * checks Play services for Google, stores the callback in OnePxActivity's static field and starts
 * that activity, which reports back through the dialog's wrapping callback. That wrapper closes
 * the dialog, posts TaggedEvent tag 1 and saves the user. logout signs out of Firebase, clears
 * "user" and posts tag 2.
 */
package com.ixdetro.player.mvvm.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.TaggedEvent;
import com.ixdetro.player.R;
import com.ixdetro.player.model.UserInfo;
import com.ixdetro.player.widget.dialog.CustomDialog;

/**
 * 登录统一处理
 */
public class LoginManager {

    /**
     * Receives the outcome of one login attempt. error may be null or empty, and every caller here
     * passes 0 for requestCodeError.
     */
    public interface LoginCallback {
        void onSuccess(UserInfo userInfo);

        void onError(String error, int requestCodeError);
    }

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile LoginManager instance;

    public static LoginManager getInstance() {
        // The first check skips the lock once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (null == instance) {
            synchronized (LoginManager.class) {
                if (null == instance) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both entry points pass only the platform code to login: 1 for Facebook, 2 for Google, the
     * same codes OnePxActivity reads from its "platform" extra.
     */
    private void loginWithFacebook(Activity activity, LoginCallback callback, View view) {
        login(activity, 1, callback);
    }

    private void loginWithGoogle(Activity activity, LoginCallback callback, View view) {
        login(activity, 2, callback);
    }

    private void login(Context context, int type, LoginCallback callback) {
        // When already signed in, no UI is shown and the cached user is returned. If "user" is
        // absent, Gson turns the null string into a null UserInfo.
        if (isLoggedOut()) {
            // With a null context the callback gets a null message and code 0, and no activity is
            // started.
            if (null == context) {
                callback.onError(null, 0);
                return;
            }
            if (type == 2) {
                GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                // Any status other than 0 (success) aborts the Google path. A problem the user can
                // resolve also gets Play services' error dialog with request code 2404, which
                // requires the context to be an Activity.
                int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
                if (status != 0) {
                    if (googleApiAvailability.isUserResolvableError(status)) {
                        googleApiAvailability.getErrorDialog((Activity) context, status, 2404).show();
                    }
                    callback.onError("google player not support", 0);
                    return;
                }
            }
            // The callback is stored before the activity starts because OnePxActivity reads it
            // from a static field. A second login replaces the first one's callback.
            OnePxActivity.setLoginCallback(callback);
            if (type == 2) {
                // Requests the email and an ID token; OnePxActivity exchanges that token for a
                // Firebase credential.
                GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
                gso.requestEmail();
                gso.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
                GoogleSignInOptions googleSignInOptions = gso.build();
                GoogleSignInClient googleClient = GoogleSignIn.getClient(context, googleSignInOptions);
                OnePxActivity.startGoogleLogin(context, googleClient.getSignInIntent());
            } else {
                OnePxActivity.startFacebookLogin(context);
            }
        } else {
            callback.onSuccess(
                    BaseApplication
                            .getAppComponent()
                            .getGson()
                            .fromJson(
                                    BaseApplication
                                            .getAppComponent()
                                            .getPreferences()
                                            .getString(
                                                    "user",
                                                    null
                                            ),
                                    UserInfo.class
                            )
            );
        }
    }

    /**
     * Copies the photo URL when one exists, plus the email and display name. A null user gives
     * null, which finishLogin treats as failure.
     */
    public UserInfo toUserInfo(FirebaseUser mUser) {
        if (null != mUser) {
            UserInfo userInfo = new UserInfo();
            if (null != mUser.getPhotoUrl()) {
                userInfo.setPhotoUrl(mUser.getPhotoUrl().toString());
            }

            userInfo.setEmail(mUser.getEmail());
            userInfo.setName(mUser.getDisplayName());
            return userInfo;
        } else {
            return null;
        }
    }

    /**
     * Signed-in state comes from FirebaseAuth alone, so a cached "user" entry does not count while
     * Firebase has no current user.
     */
    public boolean isLoggedOut() {
        return FirebaseAuth.getInstance().getCurrentUser() == null;
    }

    public void showLoginDialog(LoginCallback callback) {
        if (isLoggedOut()) {
            // The dialog is built on the foreground activity from the activity stack. With none,
            // the callback gets an error and nothing is shown.
            Activity activity = BaseApplication.getAppComponent()
                    .getActivityStack()
                    .getCurrentActivity();
            if (null == activity) {
                callback.onError("没配置全局Context", 0);
                return;
            }
            CustomDialog.Builder builder = CustomDialog.Builder.with(activity);
            builder.customView(R.layout.view_dialog_login);
            builder.setTitle(R.string.login_title);
            CustomDialog dialog = builder.build();
            // Wraps the caller's callback so the dialog closes first. A non-null user is posted
            // with tag 1 and saved as JSON before the caller is told, and a null caller is
            // skipped.
            LoginCallback loginCallback = new LoginCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    dialog.dismiss();
                    if (null != userInfo) {
                        RxBus.getInstance().post(new TaggedEvent(1, userInfo));
                        BaseApplication.getAppComponent()
                                .getPreferences()
                                .edit()
                                .putString("user", BaseApplication.getAppComponent().getGson().toJson(userInfo))
                                .apply();
                    }
                    if (null != callback) {
                        callback.onSuccess(userInfo);
                    }
                }

                @Override
                public void onError(String error, int requestCodeError) {
                    dialog.dismiss();
                    if (null != callback) {
                        callback.onError(error, requestCodeError);
                    }
                }
            };
            // Both buttons share the same wrapped callback, and each click starts its own flow.
            dialog.findViewById(R.id.iv_view_dialog_facebook).setOnClickListener(v -> LoginManager.this.loginWithFacebook(activity, loginCallback, v));
            dialog.findViewById(R.id.iv_view_dialog_google).setOnClickListener(v -> LoginManager.this.loginWithGoogle(activity, loginCallback, v));
            dialog.setCancelable(true);
            dialog.show();
        } else if (null != callback) {
            callback.onSuccess(
                    BaseApplication
                            .getAppComponent()
                            .getGson()
                            .fromJson(
                                    BaseApplication
                                            .getAppComponent()
                                            .getPreferences()
                                            .getString(
                                                    "user",
                                                    null
                                            ),
                                    UserInfo.class
                            )
            );
        }
    }

    /**
     * Writing null under "user" removes the cached entry, and tag 2 lets subscribers clear their
     * user state.
     */
    public void logout() {
        FirebaseAuth.getInstance().signOut();
        BaseApplication.getAppComponent()
                .getPreferences()
                .edit()
                .putString("user", null)
                .apply();
        RxBus.getInstance().post(new TaggedEvent(2, null));
    }
}
