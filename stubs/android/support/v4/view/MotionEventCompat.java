// Stand-in for the old support library's MotionEventCompat (used by slidinguppanel 3.4.0, which
// is built against android.support): the platform calls it wrapped.
package android.support.v4.view;

import android.view.MotionEvent;

public final class MotionEventCompat {
  private MotionEventCompat() {
  }

  public static int getActionMasked(MotionEvent event) { return event.getActionMasked(); }
  public static int getActionIndex(MotionEvent event) { return event.getActionIndex(); }
  public static int getPointerCount(MotionEvent event) { return event.getPointerCount(); }
  public static int getPointerId(MotionEvent event, int index) { return event.getPointerId(index); }
  public static int findPointerIndex(MotionEvent event, int pointerId) { return event.findPointerIndex(pointerId); }
  public static float getX(MotionEvent event, int index) { return event.getX(index); }
  public static float getY(MotionEvent event, int index) { return event.getY(index); }
}
