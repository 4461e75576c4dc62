/*
 * Provides an Rx-based per-second ticker with an end callback, and converts durations between
 * ISO-8601-style text, milliseconds and clock strings.
 */
package com.ixdetro.commonlibrary.util;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
    public static Disposable countdownWithEnd(long seconds, Consumer<Long> setTextAction, Consumer<Long> countDownEndAction) {
        // intervalRange emits 0 through seconds, the first value at once and then one per second.
        // For seconds=3 it emits 0,1,2,3 at 0,1,2,3 s, and the end action fires with 3. The value
        // passed on is elapsed ticks, not time remaining. Disposing the result stops the ticks.
        Disposable disposable = Flowable.intervalRange(0L, seconds + 1, 0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(event -> {
            if (setTextAction != null) {
                setTextAction.accept(event);
            }
            if (countDownEndAction != null && (seconds - event == 0)) {
                countDownEndAction.accept(event);
            }
        }).subscribe();
        return disposable;
    }

    public static Disposable countdown(int seconds, Consumer<Long> countDownEndAction) {
        return countdownWithEnd(seconds, null, countDownEndAction);
    }


    /**
     * Reads hour, minute and second fields ending in H, M and S, taken after a PT prefix or from
     * the start. For example, "PT1H2M3S" gives h=1, m=2, s=3 and returns 3723000, and "2M30S"
     * gives 150000. A null string throws NullPointerException, text with no markers returns 0, and
     * a non-integer field throws NumberFormatException.
     */
    public static long parseDurationMillis(String duration) {
        int h = 0;
        int m = 0;
        int s = 0;

        int indexOfH = duration.indexOf("H");
        int indexOfM = duration.indexOf("M");
        int indexOfS = duration.indexOf("S");
        int indexPT = duration.indexOf("PT");

        if (indexOfH > -1) {
            if (indexPT > -1) {
                h = Integer.parseInt(duration.substring(indexPT + 2, indexOfH));
            } else {
                h = Integer.parseInt(duration.substring(0, indexOfH));
            }
        }

        if (indexOfM > -1) {
            if (indexOfH > -1) {
                m = Integer.parseInt(duration.substring(indexOfH + 1, indexOfM));
            } else if (indexPT > -1) {
                m = Integer.parseInt(duration.substring(indexPT + 2, indexOfM));
            } else {
                m = Integer.parseInt(duration.substring(0, indexOfM));
            }
        }

        if (indexOfS > -1) {
            if (indexOfM > -1) {
                s = Integer.parseInt(duration.substring(indexOfM + 1, indexOfS));
            } else if (indexOfH > -1) {
                s = Integer.parseInt(duration.substring(indexOfH + 1, indexOfS));
            } else if (indexPT > -1) {
                s = Integer.parseInt(duration.substring(indexPT + 2, indexOfS));
            } else {
                s = Integer.parseInt(duration.substring(0, indexOfS));
            }
        }


        long result = s * 1000L + m * 60 * 1000L + h * 60 * 60 * 1000L;
        return result;
    }

    public static String formatDuration(long milliseconds) {
        // Zero, negative values and values of a full day or more all show as 00:00.
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long seconds = milliseconds / 1000;

        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / 3600);
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        // Hours appear only when non-zero and are not padded: 3723000 ms gives 1:02:03, and 65000
        // ms gives 01:05.
        return h > 0 ? formatter.format("%d:%02d:%02d", h, m, s).toString()
                : formatter.format("%02d:%02d", m, s).toString();
    }
}
