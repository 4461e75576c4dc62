/*
 * Keeps one FileObserver per watched directory path and forwards changes to files inside it to
 * AudioFileFilter. watch and unwatch share a concurrent map from path to observer, so a path is
 * observed at most once. An observer that sees its own directory deleted or moved unregisters
 * itself before reporting the removal.
 */
package com.ixdetro.commonlibrary.widget.manager;

import android.os.FileObserver;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileWatcher {
    private static FileWatcher instance;
    private Map<String, DirectoryObserver> observers = new ConcurrentHashMap<>();

    private FileWatcher() {
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static FileWatcher getInstance() {
        if (instance == null) {
            instance = new FileWatcher();
        }
        return instance;
    }

    public void watch(String path) {
        // Repeated watch calls for the same path leave the existing observer running.
        if (!observers.containsKey(path)) {
            DirectoryObserver observer = new DirectoryObserver(path);
            observers.put(path, observer);
            observer.startWatching();
        }
    }

    public void unwatch(String path) {
        DirectoryObserver observer = observers.remove(path);
        if (observer != null) {
            observer.stopWatching();
        }
    }

    private class DirectoryObserver extends FileObserver {
        private String path;

        private DirectoryObserver(String path) {
            super(path, CLOSE_WRITE | MOVED_FROM | MOVED_TO | DELETE | DELETE_SELF | MOVE_SELF);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String path) {
            if (event == CLOSE_WRITE || event == DELETE || event == MOVED_FROM || event == MOVED_TO) {
                if (!TextUtils.isEmpty(path)) {
                    // The event carries a name relative to the watched directory, so it is
                    // resolved against the stored path.
                    File file = new File(this.path, path);
                    // a finished write is only passed on for an empty file
                    if (event != CLOSE_WRITE || file.length() == 0L) {
                        AudioFileFilter.getInstance().onFileChanged(file);
                    }
                }
            } else if (event == DELETE_SELF || event == MOVE_SELF) {
                // The observer leaves the map first, so a later watch on the same path creates a
                // new observer.
                unwatch(this.path);
                AudioFileFilter.getInstance().onDirectoryRemoved(this.path);
            }
        }
    }
}
