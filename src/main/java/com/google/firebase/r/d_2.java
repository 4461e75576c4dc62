package com.google.firebase.r;

import android.content.Context;

import com.google.firebase.components.n_2;
import com.google.firebase.components.u;
import com.google.firebase.components.z;
import com.google.firebase.s.b;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Decides, from the stored heart beat times, which heart beat should be sent for an SDK.
 */
public class d_2 implements f_2 {

  /**
   * Naming each thread makes heart beat work easy to pick out in thread dumps.
   */
  private static final ThreadFactory threadFactory =
      new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
          return new Thread(runnable, "heartbeat-information-executor");
        }
      };

  /** Lazily created heart beat storage. */
  private b<g_2> storageProvider;

  /**
   * With core size 0, max 1 and an unbounded queue, at most one thread runs; tasks wait in order,
   * and an idle thread ends after 30 seconds.
   */
  private d_2(final Context context, Set<e_2> heartBeatSourceSet) {
    this(
        new z<>(
            new b<g_2>() {
              @Override
              public g_2 get() {
                return g_2.a(context);
              }
            }),
        heartBeatSourceSet,
        new ThreadPoolExecutor(
            0,
            1,
            30 /*keepAliveTime*/,
            TimeUnit.SECONDS /*keepTimeUnit*/,
            new LinkedBlockingQueue<Runnable>(),
            threadFactory));
  }

  /**
   * Package-private so storage, sources and executor can be passed in directly instead of built
   * from a Context.
   */
  d_2(
      b<g_2> storageProvider,
      Set<e_2> heartBeatSourcesSet,
      Executor backgroundExecutor) {
    this.storageProvider = storageProvider;
  }

  /**
   * The factory hands the container's Context and set of e_2 to the private constructor.
   */
  public static n_2<f_2> b() {
    return n_2.a(f_2.class)
        .b(u.i(Context.class))
        .b(u.k(e_2.class))
        .e(container -> new d_2(container.a(Context.class), container.b(e_2.class)))
        .c();
  }

  /*
   * Returns which heart beat should be sent: COMBINED when both the SDK and the global heart beat
   * are due, GLOBAL or SDK when only one of them is due, and NONE otherwise.
   */
  @Override
  public f_2.a a(String sdk) {
    // One timestamp feeds both checks, so the SDK and global decisions use the same instant.
    long now = System.currentTimeMillis();
    boolean sendHeartBeatForSdk = storageProvider.get().d(sdk, now);
    boolean sendGlobalHeartBeat = storageProvider.get().c(now);

    // COMBINED must be tested first; otherwise both flags true would fall into the GLOBAL branch.
    if (sendHeartBeatForSdk && sendGlobalHeartBeat) {
      return f_2.a.COMBINED;
    } else if (sendGlobalHeartBeat) {
      return f_2.a.GLOBAL;
    } else if (sendHeartBeatForSdk) {
      return f_2.a.SDK;
    }
    return f_2.a.NONE;
  }
}
