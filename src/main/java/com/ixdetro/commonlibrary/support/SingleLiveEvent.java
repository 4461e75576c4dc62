package com.ixdetro.commonlibrary.support;

import android.util.Log;

import androidx.lifecycle.j_2;
import androidx.lifecycle.o;
import androidx.lifecycle.p;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A value set through l reaches observers at most once, even if they re-register later.
 */
public class SingleLiveEvent<T> extends o<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void g(j_2 owner, final p<? super T> observer) {
        if (f()) {
            Log.w("SingleLiveData", "Multiple observers registered but only one will be notified of changes.");
        }

        super.g(owner, new p<T>() {
            @Override
            public void a(T t) {
                // Only the first wrapper to find the flag set clears it. Other observers of the
                // same value are skipped.
                if (pending.compareAndSet(true, false)) {
                    observer.a(t);
                }
            }
        });
    }

    @Override
    public void l(T t) {
        // The flag must be set before super.l so the wrappers find it when notified.
        pending.set(true);
        super.l(t);
    }

    public void setNull() {
        l(null);
    }
}
