package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches an image URL with OkHttp and hands its body over as an InputStream.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {

    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * loadData sets this field and cancel reads it, possibly from another thread. volatile makes the
     * newest call visible there.
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return null;
    }

    @Override
    public void cleanup() {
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
        Call tempCall = call;
        // The field is read once into a local, so the null check and cancel act on the same call.
        if (tempCall != null) {
            tempCall.cancel();
        }
    }

    @Override
    public DataSource getDataSource() {
        return null;
    }


    @Override
    public void loadData(Priority priority, final DataFetcher.DataCallback<? super InputStream> callback) {
        //synch okhttp call
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            String value = headerEntry.getValue();
            requestBuilder.addHeader(key, value);
        }
        Request request = requestBuilder.build();

        // The call is stored before it runs so that cancel can stop it while execute blocks.
        call = callFactory.newCall(request);
        Response response;
        try {
            // This runs synchronously on the calling thread through the Firebase performance
            // wrapper.
            response = FirebasePerfOkHttpClient.execute(call);
            responseBody = response.body();
        } catch (IOException e) {
            //Notify load failed with exception
            e.printStackTrace();
            callback.onLoadFailed(new IOException("Request failed", e));
            return;
        }
        if (!response.isSuccessful()) {
            callback.onLoadFailed(new IOException("Request failed with code: " + response.code()));
            return;
        }
        //use okhttp _response input stream and callback
        long contentLength = responseBody.contentLength();
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        // The stream is kept in a field so that cleanup can close it after use.
        callback.onDataReady(stream);
    }
}
