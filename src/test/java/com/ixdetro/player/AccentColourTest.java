package com.ixdetro.player;

import static com.afollestad.materialdialogs.actions.DialogActionExtKt.getActionButton;
import static com.ixdetro.player.TestMedia.find;
import static com.ixdetro.player.TestMedia.first;
import static com.ixdetro.player.TestMedia.idleUntil;
import static com.ixdetro.player.TestMedia.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.color.ColorPalette;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.player.mvvm.main.HomeFragment;
import com.ixdetro.player.mvvm.setting.SettingFragment;
import com.ixdetro.player.mvvm.theme.ThemeChooseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings' accent colour row, opened from HomeActivity's drawer. A class of its own: the app keeps its theme in singletons. */
@RunWith(RobolectricTestRunner.class)
public class AccentColourTest {
  @Test public void accentColourRowSetsChosenColour() throws Exception {
    FragmentActivity activity = TestMedia.launch();
    // The first start's theme chooser covers home; the app keeps that start in a singleton, so only the class's first test sees it.
    if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof ThemeChooseFragment) activity.onBackPressed();
    View settings = openFromDrawer(activity, R.string.navigation_settings, SettingFragment.class);
    settings.findViewById(R.id.ll_fragment_setting_accent_color).performClick();
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    RecyclerView grid = first(dialog.getWindow().getDecorView(), RecyclerView.class);
    idleUntil(() -> grid.findViewHolderForAdapterPosition(4) != null);
    grid.findViewHolderForAdapterPosition(4).itemView.performClick(); // a tap on the fifth colour
    getActionButton(dialog, WhichButton.POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    int chosen = ColorPalette.INSTANCE.getPrimary()[4];
    assertEquals(Integer.toHexString(chosen), Integer.toHexString(ThemeManager.getInstance().getAccentColor()));
    assertEquals(chosen, AppPrefs.getPrefs().getInt("key_accent_color", 0));

    // The visualizer switch asks for the microphone in the app the first time, not in system settings.
    settings.findViewById(R.id.switch_fragment_setting_visualizer).performClick();
    idleUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
    assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
  }

  @Test public void drawerHeaderTogglesLightAndTheDrawerKeepsItsRowsInTheNewColour() throws Exception {
    FragmentActivity activity = TestMedia.launch();
    // The first start's theme chooser covers home; the app keeps that start in a singleton, so only the class's first test sees it.
    if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof ThemeChooseFragment) activity.onBackPressed();
    idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof HomeFragment);
    ViewGroup drawer = activity.findViewById(R.id.nav_view);
    boolean light = ThemeManager.getInstance().isLight();
    drawer.getChildAt(1).performClick(); // the header picture toggles light and dark
    assertEquals(!light, ThemeManager.getInstance().isLight());
    idleUntil(() -> find(drawer, activity.getString(R.string.navigation_settings)) != null);
    TextView settings = (TextView) find(drawer, activity.getString(R.string.navigation_settings));
    idleUntil(() -> settings.getCurrentTextColor() == ThemeManager.getInstance().getTertiaryColor());
    assertEquals(Integer.toHexString(ThemeManager.getInstance().getTertiaryColor()), Integer.toHexString(settings.getCurrentTextColor()));
    assertEquals(8, first(drawer, RecyclerView.class).getAdapter().getItemCount());
  }
}
