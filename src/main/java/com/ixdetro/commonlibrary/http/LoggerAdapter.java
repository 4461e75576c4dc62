/*
 * Connects OkHttp's HttpLoggingInterceptor to the app's Logger by passing each log line to
 * Logger.logMessage.
 */
package com.ixdetro.commonlibrary.http;

import com.ixdetro.commonlibrary.util.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

public class LoggerAdapter implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Logger.logMessage(message);
    }
}
