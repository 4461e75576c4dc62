package com.ixdetro.commonlibrary.http;

public final class AuthInterceptorProvider implements g.a.b<AuthInterceptor> {

    /**
     * One shared factory, but every get() still returns a new AuthInterceptor.
     */
    private static final AuthInterceptorProvider INSTANCE = new AuthInterceptorProvider();

    public static g.a.b<AuthInterceptor> create() {
        return INSTANCE;
    }

    @Override
    public AuthInterceptor get() {
        return new AuthInterceptor();
    }
}
