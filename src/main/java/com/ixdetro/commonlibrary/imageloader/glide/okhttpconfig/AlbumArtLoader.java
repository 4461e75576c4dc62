/*
 * Plugs into Glide as the loader for AudioSourceKey models, turning an audio file path into an
 * InputStream of its artwork. The factory builds a loader around the embedded-art fetcher factory,
 * and buildLoadData pairs a cache key made from the model with a new DataFetcher for each request.
 * That fetcher opens a MediaMetadataRetriever on the path and returns the embedded picture bytes
 * when there are any. Otherwise it falls back to loadFromFile. The retriever is released before
 * loadData returns, and the stream field links loadData to cleanup.
 */
package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.ixdetro.commonlibrary.util.FileUtils;
import com.ixdetro.commonlibrary.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the album art of the audio file named by an {@link AudioSourceKey} as an InputStream.
 */
public class AlbumArtLoader implements ModelLoader<AudioSourceKey, InputStream> {

    /**
     * Turns a model into a DataFetcher; buildLoadData calls it once for each request.
     */
    public interface AlbumArtFetcher {
        DataFetcher<InputStream> createFetcher(AudioSourceKey model);
    }

    public static class AlbumArtLoaderFactory implements ModelLoaderFactory<AudioSourceKey, InputStream> {

        @Override
        public ModelLoader<AudioSourceKey, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each build gives a new loader with its own fetcher factory, and teardown has nothing
            // to release.
            return new AlbumArtLoader(new EmbeddedArtFetcherFactory());
        }

        @Override
        public void teardown() {
        }
    }

    private static class EmbeddedArtFetcherFactory implements AlbumArtFetcher {

        @Override
        public DataFetcher<InputStream> createFetcher(final AudioSourceKey model) {
            return new DataFetcher<InputStream>() {
                @Override
                public void loadData(Priority priority, final DataFetcher.DataCallback<? super InputStream> callback) {
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            // Throws for a missing or unreadable path, including a null one, and
                            // the outer catch turns that into onLoadFailed.
                            retriever.setDataSource(model.path);
                            byte b[] = null;
                            try {
                                // A failure here is swallowed and leaves b null, so the file
                                // fallback still runs.
                                b = retriever.getEmbeddedPicture();
                            } catch (Exception ignored) {
                            }
                            // Embedded bytes go straight to the caller and are never stored in
                            // stream.
                            if (b != null) callback.onDataReady(new ByteArrayInputStream(b));
                            else loadFromFile(retriever, new DataFetcher.DataCallback<InputStream>() {
                                @Override
                                public void onDataReady(InputStream data) {
                                    // Only this branch sets stream, so cleanup closes nothing when
                                    // the art came from embedded bytes.
                                    stream = data;
                                    callback.onDataReady(data);
                                }

                                @Override
                                public void onLoadFailed(Exception e) {
                                    callback.onLoadFailed(e);
                                }
                            });
                        } catch (Exception e) {
                            Logger.logException(e);
                            // The original exception is only logged, and Glide receives a generic
                            // RuntimeException.
                            callback.onLoadFailed(new RuntimeException("cannot find audio album"));
                        } finally {
                            // Runs on success and on failure, after the callbacks have already
                            // fired, so the retriever never outlives loadData.
                            retriever.release();
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                // rethrows any throwable unchanged, including checked ones such as those of release()
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }

                private InputStream stream;

                // The stream opened by the file lookup is closed here. There is nothing to cancel,
                // because the retriever is released before loadData returns.
                @Override
                public void cleanup() {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                @Override
                public void cancel() {
                }

                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public DataSource getDataSource() {
                    // Reports the art as read from the device rather than fetched over the
                    // network.
                    return DataSource.LOCAL;
                }
            };
        }

        /**
         * Takes the album metadata value as a file path. If a file exists there, it is opened and
         * passed on; otherwise, or if opening fails, the callback gets onLoadFailed. For example,
         * a value that names no existing file fails with the same message as a retriever error.
         */
        private void loadFromFile(MediaMetadataRetriever retriever, DataFetcher.DataCallback<? super InputStream> callback) {
            String albumArt = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (FileUtils.fileExists(albumArt)) {
                File file = new File(albumArt);
                try {
                    callback.onDataReady(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    callback.onLoadFailed(e);
                }
            } else {
                callback.onLoadFailed(new RuntimeException("cannot find audio album"));
            }
        }
    }

    AlbumArtFetcher artFetcher;

    public AlbumArtLoader(AlbumArtFetcher artFetcher) {
        this.artFetcher = artFetcher;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(AudioSourceKey audioSourceKey, int width, int height, Options options) {
        // ObjectKey compares by AudioSourceKey's equals and hashCode, so requests for the same
        // path share cached results; width, height and options are not used.
        return new ModelLoader.LoadData<>(
                new ObjectKey(audioSourceKey), //just wraps model into key object
                artFetcher.createFetcher(audioSourceKey));
    }

    @Override
    public boolean handles(AudioSourceKey audioSourceKey) {
        // Accepts every AudioSourceKey, including one with a null path, and any failure comes
        // later through the fetcher.
        return true;
    }

}
