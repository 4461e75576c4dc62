package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.load.j_2;
import com.bumptech.glide.load.p.n_2;
import com.bumptech.glide.load.p.o;
import com.bumptech.glide.load.p.r;
import com.ixdetro.commonlibrary.util.FileUtils;
import com.ixdetro.commonlibrary.util.Logger;

import f.c.a.i_2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Loads the album art of the audio file named by an {@link AudioSourceKey} as an InputStream.
 */
public class AlbumArtLoader implements n_2<AudioSourceKey, InputStream> {

    /**
     * A loader builds a new fetcher for each request through this interface.
     */
    public interface AlbumArtFetcher {
        com.bumptech.glide.load.n.d_2<InputStream> createFetcher(AudioSourceKey model);
    }

    /**
     * Every loader made here reads art from the audio file itself. The multiFactory argument is
     * not used.
     */
    public static class AlbumArtLoaderFactory implements o<AudioSourceKey, InputStream> {

        @Override
        public n_2<AudioSourceKey, InputStream> b(r multiFactory) {
            return new AlbumArtLoader(new EmbeddedArtFetcherFactory());
        }
    }

    private static class EmbeddedArtFetcherFactory implements AlbumArtFetcher {

        @Override
        public com.bumptech.glide.load.n.d_2<InputStream> createFetcher(final AudioSourceKey model) {
            return new com.bumptech.glide.load.n.d_2<InputStream>() {
                @Override
                public void f(i_2 priority, com.bumptech.glide.load.n.d_2.a<? super InputStream> callback) {
                    try {
                        // A new retriever is made for each load. The finally block releases it
                        // whether art was found, missing or failed.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(model.path);
                            byte b[] = null;
                            // If reading the embedded picture fails, the error is ignored so the
                            // file fallback below can still run.
                            try {
                                b = retriever.getEmbeddedPicture();
                            } catch (Exception ignored) {
                            }
                            // Embedded bytes win. The file lookup runs only when the file has no
                            // embedded picture.
                            if (b != null) callback.e(new ByteArrayInputStream(b));
                            else loadFromFile(retriever, callback);
                        } catch (Exception e) {
                            // A bad data source or a fallback error is logged and passed to the
                            // callback as a RuntimeException instead of thrown.
                            Logger.logException(e);
                            callback.c(new RuntimeException("cannot find audio album"));
                        } finally {
                            retriever.release();
                        }
                    } catch (Throwable thrown) {
                        // Only what escapes the inner handling reaches here, such as a failure
                        // from the retriever constructor or from release().
                        throw sneakyThrow(thrown);
                    }
                }

                // rethrows any throwable unchanged, including checked ones such as those of release()
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }

                // There is nothing to close or cancel, because the retriever is released before f
                // returns.
                @Override
                public void b() {
                }

                @Override
                public void cancel() {
                }

                @Override
                public Class<InputStream> a() {
                    return InputStream.class;
                }

                @Override
                public com.bumptech.glide.load.a d() {
                    // Reported as LOCAL because the bytes come from a file on the device.
                    return com.bumptech.glide.load.a.LOCAL;
                }
            };
        }

        /**
         * Used only when no embedded picture exists. If the named file is missing, the callback
         * gets a RuntimeException.
         */
        private void loadFromFile(MediaMetadataRetriever retriever, com.bumptech.glide.load.n.d_2.a<? super InputStream> callback) {
            String albumArt = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (FileUtils.fileExists(albumArt)) {
                File file = new File(albumArt);
                try {
                    callback.e(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                callback.c(new RuntimeException("cannot find audio album"));
            }
        }
    }

    AlbumArtFetcher artFetcher;

    public AlbumArtLoader(AlbumArtFetcher artFetcher) {
        this.artFetcher = artFetcher;
    }

    @Override
    public n_2.a<InputStream> a(AudioSourceKey audioSourceKey, int width, int height, j_2 options) {
        // Each request gets a new fetcher from artFetcher, paired with a key built from the model.
        return new n_2.a<>(
                new f.c.a.t.c_2(audioSourceKey), //just wraps model into key object
                artFetcher.createFetcher(audioSourceKey));
    }

    @Override
    public boolean b(AudioSourceKey audioSourceKey) {
        return true;
    }

}
