// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks Android for runtime
// permissions through a headless fragment (whose requestPermissions goes to the system dialog)
// and emits one Permission per requested name.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {
  private static final String TAG = "RxPermissions";
  private static final int REQUEST_CODE = 42;

  private final PermissionsFragment fragment;

  public RxPermissions(FragmentActivity activity) {
    fragment = findOrAddFragment(activity.getSupportFragmentManager());
  }

  private static PermissionsFragment findOrAddFragment(FragmentManager manager) {
    Fragment existing = manager.findFragmentByTag(TAG);
    if (existing instanceof PermissionsFragment) {
      return (PermissionsFragment) existing;
    }
    PermissionsFragment added = new PermissionsFragment();
    manager.beginTransaction().add(added, TAG).commitNow();
    return added;
  }

  private boolean isGranted(String permission) {
    return ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
        == PackageManager.PERMISSION_GRANTED;
  }

  /** Emits a Permission for each name, in order; granted ones at once, the rest after asking. */
  public Observable<Permission> requestEach(final String... permissions) {
    return Observable.defer(() -> request(permissions));
  }

  private Observable<Permission> request(String... permissions) {
    List<Observable<Permission>> answers = new ArrayList<>();
    List<String> toAsk = new ArrayList<>();
    synchronized (fragment.pending) {
      for (String permission : permissions) {
        // Only the granted check is made here; the real RxPermissions also emits a denial at once,
        // without asking, for a permission revoked by policy.
        if (isGranted(permission)) {
          answers.add(Observable.just(new Permission(permission, true)));
          continue;
        }
        AsyncSubject<Permission> answer = fragment.pending.get(permission);
        if (answer == null) {
          answer = AsyncSubject.create();
          fragment.pending.put(permission, answer);
          toAsk.add(permission);
        }
        answers.add(answer);
      }
    }
    if (!toAsk.isEmpty()) {
      final String[] names = toAsk.toArray(new String[0]);
      new Handler(Looper.getMainLooper()).post(() -> fragment.requestPermissions(names, REQUEST_CODE));
    }
    return Observable.concat(answers);
  }

  /** Headless fragment that receives the result of the system permission dialog. */
  public static class PermissionsFragment extends Fragment {
    final Map<String, AsyncSubject<Permission>> pending = new HashMap<>();

    public PermissionsFragment() {
      setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
      if (requestCode != REQUEST_CODE) {
        return;
      }
      for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
        AsyncSubject<Permission> answer;
        synchronized (pending) {
          answer = pending.remove(permissions[i]);
        }
        if (answer != null) {
          // The answer carries no rationale flag, unlike the real library, whose Permission also
          // records whether a rationale should be shown.
          answer.onNext(new Permission(permissions[i],
              grantResults[i] == PackageManager.PERMISSION_GRANTED));
          answer.onComplete();
        }
      }
    }
  }
}
