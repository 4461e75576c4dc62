package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import f.c.a.i_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import k.a0;
import k.d0;

/**
 * Fetches an image URL with OkHttp and hands its body over as an InputStream.
 */
public class OkHttpStreamFetcher implements com.bumptech.glide.load.n.d_2<InputStream> {

    private final k.e_2.a callFactory;
    private final com.bumptech.glide.load.p.g_2 glideUrl;
    private InputStream stream;
    private d0 responseBody;
    /**
     * f sets this field and cancel reads it, possibly from another thread. volatile makes the
     * newest call visible there.
     */
    private volatile k.e_2 call;

    public OkHttpStreamFetcher(k.e_2.a callFactory, com.bumptech.glide.load.p.g_2 glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public Class<InputStream> a() {
        return null;
    }

    @Override
    public void b() {
        //close and release latest response
        try {
            // The stream is closed before the body. An IOException from closing it is ignored so
            // the body still gets closed.
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // do nothing
        }

        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public void cancel() {
        //cancel on going request
        k.e_2 tempCall = call;
        // The field is read once into a local, so the null check and cancel act on the same call.
        if (tempCall != null) {
            tempCall.cancel();
        }
    }

    @Override
    public com.bumptech.glide.load.a d() {
        return null;
    }


    @Override
    public void f(i_2 priority, final com.bumptech.glide.load.n.d_2.a<? super InputStream> callback) {
        //synch okhttp call
        a0.a requestBuilder = new a0.a();
        requestBuilder.i(glideUrl.h());
        for (Map.Entry<String, String> headerEntry : glideUrl.e().entrySet()) {
            String key = headerEntry.getKey();
            String value = headerEntry.getValue();
            requestBuilder.a(key, value);
        }
        a0 request = requestBuilder.b();

        // The call is stored before it runs so that cancel can stop it while execute blocks.
        call = callFactory.a(request);
        try {
            // This runs synchronously on the calling thread through the Firebase performance
            // wrapper.
            responseBody = FirebasePerfOkHttpClient.execute(call).e();
        } catch (IOException e) {
            //Notify load failed with exception
            e.printStackTrace();
            callback.c(new IOException("Request failed with code: "));
            return;
        }
        //use okhttp _response input stream and callback
        long contentLength = responseBody.n();
        stream = f.c.a.u.c_2.i(responseBody.e(), contentLength);
        // The stream is kept in a field so that b can close it after use.
        callback.e(stream);
    }
}
