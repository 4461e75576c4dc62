/*
 * Launches no screen of its own. It passes the launching intent's action to the shared
 * PlaybackController inside onCreate and then finishes at once.
 */
package com.ixdetro.player.mvvm.appshort;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetro.commonlibrary.widget.manager.PlaybackController;

public class AppShortActivity extends AppCompatActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Hands the shortcut's action over and closes right away
    PlaybackController.getInstance().handleIntentAction(this, getIntent().getAction());
    finish();
  }
}
