/*
 * Follows the vault's forgotten-password path to a Google sign-in, with Play services shadowed as
 * present. Every write of the "user" preference and every TaggedEvent posted on RxBus is recorded
 * as JSON. The test then clicks through the vault dialog, the login dialog and the Google button,
 * builds the started OnePxActivity and answers its account request with a Google account. The
 * sign-in must store and announce the user, clear the vault password and show the password-setting
 * dialog, and end by clearing the user again. The listener and the subscription are removed at the
 * end.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.TaggedEvent;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.mvvm.login.OnePxActivity;
import com.ixdetro.player.widget.dialog.CustomDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Installs the shadow below for the whole test class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTest.PlayServicesPresent.class)
public class SignInTest {
  /** The device has Google Play services. */
  @Implements(GoogleApiAvailability.class)
  public static class PlayServicesPresent {
    /**
     * Reports success for any context, so the Google path is taken.
     */
    @Implementation protected int isGooglePlayServicesAvailable(Context context) {
      return ConnectionResult.SUCCESS;
    }
  }

  @Test public void forgotVaultPatternSignsInWithGoogleThenResetsIt() {
    Gson gson = BaseApplication.getAppComponent().getGson();
    SharedPreferences prefs = BaseApplication.getAppComponent().getPreferences();
    List<String> userWrites = new ArrayList<>();
    // Records each value written under "user", including null when the value is removed, in the
    // order of the writes.
    SharedPreferences.OnSharedPreferenceChangeListener watch = (p, key) -> {
      if ("user".equals(key)) userWrites.add(p.getString(key, null));
    };
    prefs.registerOnSharedPreferenceChangeListener(watch);
    List<String> events = new ArrayList<>();
    // Uses the app's own Gson; the expected {"tag":null} shows that it writes null fields.
    Disposable sub = RxBus.getInstance().subscribe(TaggedEvent.class, e -> events.add(gson.toJson(e)));
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().resume().get();
    activity.setTheme(R.style.AppTheme);
    // Sets a vault password so that there is one for the flow to clear.
    AppPrefs.setVaultPassword("01258");

    // Vault dialog → "forgot password" → login dialog → Google.
    DialogUtils.showVaultDialog(activity, null);
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_view_dialog_vault_forget_pw).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.iv_view_dialog_google).performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(OnePxActivity.class.getName(), started.getComponent().getClassName());
    // Robolectric records started activities without launching them, so OnePxActivity is built
    // from the recorded intent and gets the same extras.
    OnePxActivity onePx = Robolectric.buildActivity(OnePxActivity.class, started).create().get();

    // The account chooser answers with a Google account.
    ShadowActivity.IntentForResult chooser = shadowOf(onePx).getNextStartedActivityForResult();
    // The account request must use request code 1000.
    assertEquals(1000, chooser.requestCode);
    shadowOf(onePx).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
        .putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com")
        .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
    // Runs the work posted while the result was handled.
    shadowOf(Looper.getMainLooper()).idle();

    // The expected name is the part of the account name before the @.
    String user = "{\"name\":\"ann\",\"email\":\"ann@example.com\",\"photoUrl\":null}";
    assertEquals(user, userWrites.get(0));
    assertEquals("{\"tag\":" + user + "}", events.get(0));
    assertTrue(onePx.isFinishing());
    // The pattern is cleared and set anew; the vault's sign-in ends with logout.
    assertNull(AppPrefs.getVaultPassword());
    CustomDialog again = (CustomDialog) ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.pw_setting_title), again.getBinding().tvTitle.getText().toString());
    // Exactly two writes: the signed-in user, then null at logout.
    assertEquals(2, userWrites.size());
    assertNull(userWrites.get(1));
    assertNull(prefs.getString("user", null));
    assertEquals("{\"tag\":null}", events.get(1));
    sub.dispose();
    prefs.unregisterOnSharedPreferenceChangeListener(watch);
  }
}
