/*
 * Dagger factory that returns a new AuthInterceptor on each get(). create() always returns the one
 * shared, stateless factory.
 */
package com.ixdetro.commonlibrary.http;

import dagger.internal.Factory;

public final class AuthInterceptorProvider implements Factory<AuthInterceptor> {

    private static final AuthInterceptorProvider INSTANCE = new AuthInterceptorProvider();

    public static Factory<AuthInterceptor> create() {
        return INSTANCE;
    }

    @Override
    public AuthInterceptor get() {
        return new AuthInterceptor();
    }
}
