package com.ixdetro.player.network;

import k.c0;
import k.u;

/**
 * Passes chain.n() straight to chain.d() and returns its result, adding nothing of its own.
 */
public class ProceedInterceptor implements u{

    @Override
    public c0 a(u.a chain) {
        return chain.d(chain.n());
    }
}
