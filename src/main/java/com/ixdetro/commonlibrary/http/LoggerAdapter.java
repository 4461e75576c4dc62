package com.ixdetro.commonlibrary.http;

import com.ixdetro.commonlibrary.util.Logger;

/**
 * Sends every message passed to a() to the app's Logger.
 */
public class LoggerAdapter implements k.h0.a.b {
    @Override
    public void a(String message) {
        Logger.logMessage(message);
    }
}
