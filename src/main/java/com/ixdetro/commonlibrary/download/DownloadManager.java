/*
 * A single shared download manager that fetches files with resumable HTTP Range requests and keeps
 * one DownloadInfo per URL in a map. startDownload finds or creates the task, checks the network,
 * and by the task's status either sends a request that starts at the saved byte count or only
 * changes the status. The response body is written to disk on an io thread through handleBody and
 * saveFile, which read the same map by URL. The DownloadObserver then gets its events on the main
 * thread.
 */
package com.ixdetro.commonlibrary.download;

import android.util.Log;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.R;
import com.ixdetro.commonlibrary.net.download.DownloadApi;
import com.ixdetro.commonlibrary.net.download.DownloadInfo;
import com.ixdetro.commonlibrary.net.download.DownloadListener;
import com.ixdetro.commonlibrary.net.download.DownloadObserver;
import com.ixdetro.commonlibrary.net.download.DownloadUtils;
import com.ixdetro.commonlibrary.net.download.ProgressInterceptor;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DownloadManager {
    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile DownloadManager instance;
    /**
     * Computed once when the class loads: the external storage root followed by "download" and a
     * trailing separator. Every new task is placed in this directory.
     */
    private static final String downloadDirectory =
            android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "download" + File.separator;

    private DownloadApi service;

    /**
     * A Hashtable, so each single get or put is synchronized. Nothing in this class removes an
     * entry, so a URL's info and its byte count stay for the manager's lifetime and a later call
     * resumes from there.
     */
    private Map<String, DownloadInfo> tasks = new Hashtable<>();

    /**
     * The ProgressInterceptor is the client's only interceptor. The RxJava2 adapter lets
     * downloadRange return a stream. The base URL is fixed, and each call passes the task's full
     * URL as an argument.
     */
    private DownloadManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new ProgressInterceptor());


        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(builder.build());
        retrofitBuilder.baseUrl("http://lyrics.kugou.com/");
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        service = retrofitBuilder
                .build()
                .create(DownloadApi.class);
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from building two managers.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private void handleBody(String url, ResponseBody body) {
        saveFile(body, url);
    }

    /**
     * Runs on an io thread inside doOnNext, so the whole body is written before the observer sees
     * the item. With no task for the URL it returns without reading the body. Stream close
     * failures in the finally block are only logged.
     */
    private void saveFile(ResponseBody body, String url) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        DownloadInfo info = getTasks().get(url);
        if (info == null) {
            return;
        }
        try {
            is = body.byteStream();
            File file = new File(info.getFileDir());
            if (!file.exists()) {
                file.mkdirs();
            }
            // Written to getFileDir()/getName() through a 2048-byte buffer. I/O errors are
            // rethrown so the stream ends in an error for the observer.
            File fos_file = new File(file, info.getName());
            // Append mode plus the truncate below. Example: loadBytes 1000 and a 1500-byte file
            // leave 1000 bytes, and the ranged body is written from byte 1000 on.
            fos = new FileOutputStream(fos_file, true);
            // Cut back to the saved offset the Range request resumes from, then append after it.
            fos.getChannel().truncate(info.getLoadBytes());
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // 下载完成
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                Log.e("saveFile", e.getMessage());
            }
        }
    }

    /**
     * A null URL reports onError with no info and an empty message, and creates no task. Otherwise
     * the task is recorded before the network check, so an offline call still registers the URL.
     */
    public void startDownload(String url, DownloadListener listener) {

        if (url == null) {
            if (listener != null)
                listener.onError(null, "");
            return;
        }

        DownloadInfo info = tasks.get(url);

        if (info == null) {
            info = new DownloadInfo(url, DownloadUtils.getFileNameFromUrl(url),
                    downloadDirectory);
            tasks.put(url, info);
        }

        if (!AppUtils.isNetworkAvailable()) {

            if (listener != null)
                listener.onError(info, BaseApplication.getInstance().getString(R.string.error_no_network));

            ToastUtils.showToast(AppUtils.getStringById(R.string.error_no_network));
            return;
        }

        // 按下载状态决定是发起下载请求还是只更新状态
        if (info.getStatus() == 4 || info.getStatus() == 0 || info.getStatus() == 5 || info.getStatus() == 2) {
            // "bytes=N-" asks for everything from byte N. Example: loadBytes 0 sends "bytes=0-",
            // the whole file; 1000 sends "bytes=1000-". The request and the file write run on io
            // threads, and the observer runs on the main thread.
            service.downloadRange("bytes=" + info.getLoadBytes() + "-", info.getUrl())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnNext(body -> handleBody(url, body))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DownloadObserver(info, listener));
        } else if (info.getStatus() == 3) {
            // The map returns the same object as info here, because info was read from it or just
            // put into it. Status 3 sends no request and becomes 4; any status not listed sends
            // nothing and leaves the listener uncalled.
            if (tasks.get(info.getUrl()) != null) {
                tasks.get(info.getUrl()).setStatus(4);
            }
        } else {
            info.getStatus();
        }

    }

    /**
     * Returns the live map, not a copy. saveFile reads tasks through this method.
     */
    public Map<String, DownloadInfo> getTasks() {
        return tasks;
    }
}
