/*
 * Wraps an OkHttp response body so that every chunk read from it posts a ProgressEvent with the
 * body's content length, the chunk size and the request URL; contentLength and contentType pass
 * through unchanged.
 */
package com.ixdetro.commonlibrary.net.download;

import com.ixdetro.commonlibrary.rxbus.RxBus;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private BufferedSource bufferedSource;
    private String url;

    public ProgressResponseBody(ResponseBody responseBody, String url) {
        this.responseBody = responseBody;
        this.url = url;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // -1 marks end of stream, so no event is posted then and the chunk sizes add up to
                // exactly the bytes delivered.
                if (bytesRead != -1) {
                    RxBus.getInstance().post(new ProgressEvent(ProgressResponseBody.this.contentLength(), bytesRead, url));
                }
                return bytesRead;
            }
        };
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one stream and each byte is
        // reported once.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }
}
