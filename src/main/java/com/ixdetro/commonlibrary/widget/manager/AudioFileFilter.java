package com.ixdetro.commonlibrary.widget.manager;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.util.Permissions;
import com.ixdetro.commonlibrary.util.Vault;
import com.ixdetro.commonlibrary.util.YoutubeUtils;
import com.ixdetro.commonlibrary.widget.manager.music.base.FlagHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 媒体扫描器
 * Finds the device's audio and video files (MediaStore plus a walk of the external storage),
 * stores them in the library (PlaylistManager and its Room tables) and tells listeners. All disk
 * work runs on the disk executor; listener callbacks and the "music loaded" FlagHolder are
 * delivered on the main thread.
 */
public class AudioFileFilter {
    private static volatile AudioFileFilter instance;
    private final CopyOnWriteArrayList<ScanListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Scans requested and not yet done. It drops before the listeners hear onScanFinished, so they
     * see the count without their own scan.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();
    private boolean loaded;

    private AudioFileFilter() {
    }

    public static AudioFileFilter getInstance() {
        if (instance == null) {
            synchronized (AudioFileFilter.class) {
                if (instance == null) {
                    instance = new AudioFileFilter();
                }
            }
        }
        return instance;
    }

    public void scan() {
        pendingCount.incrementAndGet();
        AppExecutors.getInstance().getDiskIO().execute(this::performScan);
    }

    public boolean isScanning() {
        return pendingCount.get() > 0;
    }

    public int getPendingCount() {
        return pendingCount.get();
    }

    /**
     * 0 until a scan has searched the storage, which needs the storage permission.
     */
    public long getLastScanTime() {
        return AppPrefs.getPrefs().getLong("key_last_scan_time", 0);
    }

    public void addListener(ScanListener listener) {
        // A listener registered twice is still told once.
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }

    /**
     * A media file by its extension, outside the vault and hidden or .nomedia folders.
     */
    public boolean accept(File file) {
        return MediaScanner.getInstance().isMediaFile(file) && isAllowed(file.getAbsolutePath());
    }

    public boolean isAllowed(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith(Vault.vaultDir)) {
            return false;
        }
        File file = new File(path);
        for (File folder = file.getParentFile(); folder != null; folder = folder.getParentFile()) {
            if (!isFolderAllowed(folder)) {
                return false;
            }
        }
        return !file.getName().startsWith(".");
    }

    private boolean isFolderAllowed(File folder) {
        return !folder.getName().startsWith(".") && !new File(folder, ".nomedia").exists()
                && !folder.getAbsolutePath().startsWith(Vault.vaultDir);
    }

    public void scanFile(File file) {
        AppExecutors.getInstance().getDiskIO().execute(() -> storeFile(file));
    }

    /**
     * From FileWatcher: a file that still exists is added, a gone one leaves the library.
     */
    public void onFileChanged(File file) {
        AppExecutors.getInstance().getDiskIO().execute(() -> {
            if (file.exists()) {
                storeFile(file);
            } else {
                MediaBean media = PlaylistManager.getInstance().findSongByPath(file.getAbsolutePath());
                if (media != null) {
                    removeMedia(Collections.singletonList(media));
                }
            }
        });
    }

    public void onDirectoryRemoved(String path) {
        AppExecutors.getInstance().getDiskIO().execute(() ->
                removeMedia(PlaylistManager.getInstance().getMissingSongsInFolder(path + File.separator)));
    }

    private void performScan() {
        try {
            List<MediaBean> stored = AppDatabase.getDatabase().getVideoDao().getAllMedia();
            // The library is filled from the database once, before the listeners reload from it.
            if (!loaded) {
                restoreLibrary(stored);
                loaded = true;
            }
            AppExecutors.getInstance().getMainThreadExecutor().execute(() -> {
                for (ScanListener listener : listeners) {
                    listener.onScanStart();
                }
            });
            // Without the storage permission only the stored library is loaded, and the scan
            // time stays unset so the first scan after the grant still runs.
            if (Permissions.hasStoragePermission()) {
                searchStorage(stored);
                AppPrefs.getPrefs().edit().putLong("key_last_scan_time", System.currentTimeMillis()).apply();
            }
        } catch (RuntimeException e) {
            Logger.logException(e);
        }
        pendingCount.decrementAndGet();
        AppExecutors.getInstance().getMainThreadExecutor().execute(() -> {
            for (ScanListener listener : listeners) {
                listener.onScanFinished();
            }
            RxBus.getInstance().post(new FlagHolder(true));
        });
    }

    private void searchStorage(List<MediaBean> stored) {
        Map<String, MediaBean> found = new LinkedHashMap<>();
        for (MediaBean media : LocalMediaQuery.getAllSongs()) {
            found.put(media.getPath(), media);
        }
        for (MediaBean media : LocalMediaQuery.getVideos(BaseApplication.getInstance())) {
            found.put(media.getPath(), media);
        }
        // MediaStore may miss files (and has no provider under Robolectric), so the storage
        // folders are walked as well.
        walkFolder(Environment.getExternalStorageDirectory(), found);

        Set<String> storedPaths = new HashSet<>();
        List<MediaBean> missing = new ArrayList<>();
        for (MediaBean media : stored) {
            storedPaths.add(media.getPath());
            // YouTube entries have no file.
            if (!YoutubeUtils.isVideoId(media.getPath()) && !new File(media.getPath()).exists()) {
                missing.add(media);
            }
        }
        removeMedia(missing);
        for (MediaBean media : found.values()) {
            // Songs already stored keep their play counts, lock and edits.
            if (!storedPaths.contains(media.getPath())) {
                media.setModifiedTime(new File(media.getPath()).lastModified());
                PlaylistManager.getInstance().saveSong(media);
            }
            notifyFileFound(media.getPath());
        }
    }

    private void walkFolder(File folder, Map<String, MediaBean> found) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (isFolderAllowed(file)) {
                    walkFolder(file, found);
                }
            } else if (!found.containsKey(file.getAbsolutePath()) && accept(file)) {
                MediaBean media = readMedia(file);
                if (media != null) {
                    found.put(media.getPath(), media);
                }
            }
        }
    }

    /**
     * Audio follows LocalMediaQuery's rule (over 1 MiB, over 6 s where the length is known) and
     * returns null otherwise. The title falls back to the file name, the album to the folder name.
     */
    private MediaBean readMedia(File file) {
        MediaBean media = new MediaBean();
        media.setPath(file.getAbsolutePath());
        String title = null;
        String artist = null;
        String album = null;
        String width = null;
        String height = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            media.setDuration(TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration));
        } catch (RuntimeException e) {
            Logger.logException(e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        if (media.getType() == 2 && (file.length() <= 1024 * 1024
                || (media.getDuration() > 0 && media.getDuration() <= 1000 * 6))) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        media.setTitle(!TextUtils.isEmpty(title) ? title : (dot > 0 ? name.substring(0, dot) : name));
        media.setProvider(artist);
        media.setAlbumName(!TextUtils.isEmpty(album) ? album : file.getParentFile().getName());
        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
            media.setResolution(width + "x" + height);
        }
        if (media.getType() == 1) {
            media.setCoverUrl(media.getPath());
        }
        // Seconds, as MediaStore's DATE_MODIFIED.
        media.setCreateTime(file.lastModified() / 1000);
        return media;
    }

    private void storeFile(File file) {
        if (accept(file) && PlaylistManager.getInstance().findSongByPath(file.getAbsolutePath()) == null) {
            MediaBean media = readMedia(file);
            if (media != null) {
                media.setModifiedTime(file.lastModified());
                PlaylistManager.getInstance().saveSong(media);
                notifyFileFound(media.getPath());
            }
        }
    }

    /**
     * Deletes the rows, tells the lists (QueueItem song deleted) and reloads the library so the
     * playlists drop them too.
     */
    private void removeMedia(List<MediaBean> medias) {
        if (medias.isEmpty()) {
            return;
        }
        for (MediaBean media : medias) {
            AppDatabase.getDatabase().getVideoDao().deleteMedia(media);
            RxBus.getInstance().post(new QueueItem(media, 1));
            Logger.logMessage("扫描移除：" + media.getPath());
        }
        restoreLibrary(AppDatabase.getDatabase().getVideoDao().getAllMedia());
    }

    private void restoreLibrary(List<MediaBean> songs) {
        PlaylistManager.getInstance().restoreFromCache(new SearchResult(songs,
                AppDatabase.getDatabase().getMediaDao().getAll(),
                AppDatabase.getDatabase().getPlaylistDao().getAll()));
    }

    private void notifyFileFound(String path) {
        AppExecutors.getInstance().getMainThreadExecutor().execute(() -> {
            for (ScanListener listener : listeners) {
                listener.onFileFound(path);
            }
        });
    }

    /**
     * Callbacks arrive on the main thread.
     */
    public interface ScanListener {
        void onScanStart();

        void onScanFinished();

        void onFileFound(String path);
    }

    public interface ItemClickListener {
        void onItemChanged(MediaBean item, int position, View view, int viewId);
    }
}
