/*
 * Retrofit endpoint that streams the file at an absolute url, sending the given text as the RANGE
 * header to fetch part of it.
 */
package com.ixdetro.commonlibrary.net.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 用于断点下载时使用
 */
public interface DownloadApi {
    @Streaming
    @GET
    Observable<ResponseBody> downloadRange(@Header("RANGE") String range, @Url String url);
}
