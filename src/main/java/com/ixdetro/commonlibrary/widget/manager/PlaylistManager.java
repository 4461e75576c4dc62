/*
 * Keeps the media library and its playlists in a process-wide singleton of four concurrent maps
 * and mirrors changes into the AppDatabase DAOs. The maps start empty and are filled by
 * restoreFromCache, which swaps in fresh maps built from a SearchResult without touching the
 * database or posting events. Query methods only read the maps, filtering out locked entries in
 * most cases and sorting with MediaPathResolver comparators. Most mutations run on the
 * AppExecutors disk-I/O executor: each writes to the database first, updates the maps only when
 * the DAO result is non-negative, then posts a QueueItem on RxBus and may show a toast. Playlists
 * are keyed by title, and special behaviour is chosen by comparing titles with string resources or
 * the literal "local_play_list_name".
 */
package com.ixdetro.commonlibrary.widget.manager;

import android.text.TextUtils;

import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.util.MediaPathResolver;
import com.ixdetro.commonlibrary.util.SongSorter;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.util.Vault;
import com.ixdetro.commonlibrary.util.YoutubeUtils;
import com.ixdetro.commonlibrary.widget.manager.music.base.AlbumItemBean;
import com.ixdetro.commonlibrary.widget.manager.music.base.LabelCountBean;
import com.ixdetro.commonlibrary.widget.manager.music.base.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 播放列表管理器
 * 在内存保存播放列表
 * 缓存到本地
 */
public class PlaylistManager {
    /**
     * Published through double-checked locking; volatile makes sure a thread that sees a non-null
     * reference also sees the finished constructor.
     */
    private static volatile PlaylistManager instance;
    /**
     * Library songs keyed by file path (or video id); the same path key is used by saveSong,
     * addSong, deleteSongs and the favorite-removal path rewrite.
     */
    private volatile Map<String, MediaBean> songsByPath = new ConcurrentHashMap<>();
    /**
     * Song lists per playlist id, kept index-aligned with the item lists in itemsByPlaylistId so
     * that moveItem can swap both at the same positions.
     */
    private volatile Map<Long, List<MediaBean>> songsByPlaylistId = new ConcurrentHashMap<>();
    /**
     * Playlists keyed by title, not id, so a second playlist with an equal title replaces the
     * first here; findPlaylistById must therefore scan the values.
     */
    private volatile Map<String, PlaylistBean> playlistsByName = new ConcurrentHashMap<>();
    /**
     * Database item rows per playlist id, filled lazily through getOrCreateItems and used to find
     * which playlists hold a given path.
     */
    private volatile Map<Long, List<PlaylistItemBean>> itemsByPlaylistId = new ConcurrentHashMap<>();

    private PlaylistManager() {
    }

    /**
     * Returns the single shared manager, creating it on first call under the class lock.
     */
    public static PlaylistManager getInstance() {
        if (instance == null) {
            synchronized (PlaylistManager.class) {
                if (instance == null) {
                    instance = new PlaylistManager();
                }
            }
        }
        return instance;
    }

    // ==================== Query（读取，不改状态） ====================

    public List<MediaBean> getSongsByType(int type) {
        List<MediaBean> list = new ArrayList<>();
        for (MediaBean media : songsByPath.values()) {
            // Video-id paths are never returned here; getMissingSongs returns exactly those
            // instead.
            if (YoutubeUtils.isVideoId(media.getPath())) {
                continue;
            }
            // A song counts only when its stored type still agrees with the type MediaUtils
            // derives from its path, it is unlocked, and that type equals the requested one.
            if (media.getType() == MediaUtils.getMediaType(media.getPath()) && !media.isLocked() && media.getType() == type) {
                list.add(media);
            }
        }

        // Sorted by the reversed MediaPathResolver comparator 1, so the comparator's largest
        // values come first.
        Collections.sort(list, Collections.reverseOrder(MediaPathResolver.comparatorFor(1)));
        return list;
    }

    /**
     * Unlike getSongsByType, this matches on getMediaType rather than getType and does not exclude
     * locked songs, so the two can disagree for the same type argument.
     */
    public int countSongsByType(int type) {
        int count = 0;
        for (MediaBean media : songsByPath.values()) {
            if (media.getMediaType() == type && !YoutubeUtils.isVideoId(media.getPath()) && media.getType() == MediaUtils.getMediaType(media.getPath())) {
                ++count;
            }
        }
        return count;
    }

    public PlaylistBean findPlaylistByName(String name) {
        return playlistsByName.get(name);
    }

    /**
     * Linear scan over the title-keyed map; returns the first playlist met in iteration order
     * whose id matches, or null when none does.
     */
    public PlaylistBean findPlaylistById(long id) {
        for (PlaylistBean playlist : playlistsByName.values()) {
            if (playlist.id == id) {
                return playlist;
            }
        }
        return null;
    }

    /**
     * Exact path lookup in the library map; returns null when the path was never saved or
     * restored.
     */
    public MediaBean findSongByPath(String path) {
        return songsByPath.get(path);
    }

    /**
     * Returns a new list each call, so callers may sort or edit it without affecting the cache;
     * element order follows the map's iteration order.
     */
    public List<PlaylistBean> getAllPlaylists() {
        return new ArrayList<>(playlistsByName.values());
    }

    /**
     * Recently played and recently added are computed from the whole library rather than from
     * stored items; vault and local playlists return the cached list itself, which may be null if
     * the id has no entry.
     */
    public List<MediaBean> getPlaylistSongs(PlaylistBean playlist) {
        if (playlist.title.equals(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_recently_played))) {
            return getRecentlyPlayed();
        }
        if (playlist.title.equals(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_recently_added))) {
            return getRecentlyAdded();
        }
        if (isFavoritePlaylist(playlist) || isLocalPlaylist(playlist)) {
            return songsByPlaylistId.get(playlist.id);
        }
        List<MediaBean> source = songsByPlaylistId.get(playlist.id);
        List<MediaBean> result = new ArrayList<>();
        // Other playlists hide locked songs, and the result is a copy, so edits to it do not reach
        // the cache.
        for (MediaBean media : source) {
            if (!media.isLocked()) {
                result.add(media);
            }
        }
        return result;
    }


    /**
     * Treats a null list, which getPlaylistSongs can return for vault or local playlists with no
     * cached entry, as zero.
     */
    public Integer countSongsInPlaylist(PlaylistBean playlist) {
        List<MediaBean> songs = getPlaylistSongs(playlist);
        return songs == null ? 0 : songs.size();
    }

    /**
     * Same title dispatch as getPlaylistSongs, but the local playlist gets no special case and a
     * missing song list yields an empty list instead of null.
     */
    public List<MediaBean> getPlaylistSongsByType(PlaylistBean playlist, int type) {
        if (playlist.title.equals(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_recently_played))) {
            return getRecentlyPlayedByType(type);
        }
        if (playlist.title.equals(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_recently_added))) {
            return getRecentlyAddedByType(type);
        }

        List<MediaBean> source = songsByPlaylistId.get(playlist.id);
        List<MediaBean> result = new ArrayList<>();
        if (source != null) {
            boolean isFavorite = isFavoritePlaylist(playlist);
            for (MediaBean media : source) {
                // Equivalent to "isFavorite or not locked": vault playlists keep locked songs, all
                // others drop them.
                if (media.getMediaType() == type && ((!isFavorite && !media.isLocked()) || isFavorite)) {
                    result.add(media);
                }
            }
        }
        return result;
    }

    /**
     * Selection is by play count: any unlocked song with getPlayNumber above zero is listed, and
     * addSong raises that count on every call, then sorted by reversed comparator 3.
     */
    public List<MediaBean> getRecentlyAdded() {
        List<MediaBean> list = new ArrayList<>();
        for (MediaBean media : songsByPath.values()) {
            if (media.getPlayNumber() <= 0 || media.isLocked()) {
                continue;
            }
            list.add(media);
        }
        Collections.sort(list, Collections.reverseOrder(MediaPathResolver.comparatorFor(3)));

        return list;
    }

    /**
     * Same rule as getRecentlyAdded with an added getMediaType filter.
     */
    public List<MediaBean> getRecentlyAddedByType(int type) {
        List<MediaBean> list = new ArrayList<>();
        for (MediaBean media : songsByPath.values()) {
            if (media.getPlayNumber() <= 0 || media.getMediaType() != type || media.isLocked()) {
                continue;
            }
            list.add(media);
        }
        Collections.sort(list, Collections.reverseOrder(MediaPathResolver.comparatorFor(3)));

        return list;
    }

    /**
     * A song is listed once its update time is non-zero, which addSong sets to the current time;
     * sorted by reversed comparator 2.
     */
    public List<MediaBean> getRecentlyPlayed() {
        List<MediaBean> list = new ArrayList<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            if (entry.getValue().getUpdateTime() == 0 || entry.getValue().isLocked()) {
                continue;
            }
            list.add(entry.getValue());
        }
        Collections.sort(list, Collections.reverseOrder(MediaPathResolver.comparatorFor(2)));
        return list;
    }

    /**
     * Same rule as getRecentlyPlayed, additionally restricted to one getMediaType value.
     */
    public List<MediaBean> getRecentlyPlayedByType(int type) {
        List<MediaBean> list = new ArrayList<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            if (entry.getValue().getUpdateTime() == 0 || entry.getValue().getMediaType() != type || entry.getValue().isLocked()) {
                continue;
            }
            list.add(entry.getValue());
        }
        Collections.sort(list, Collections.reverseOrder(MediaPathResolver.comparatorFor(2)));

        return list;
    }

    /**
     * Substring match with String.contains, so it is case-sensitive and an empty tag matches every
     * titled song; songs with a null title are skipped, and order follows map iteration.
     */
    public List<MediaBean> searchSongsByTag(String tag, int type) {
        List<MediaBean> list = new LinkedList<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            if (entry.getValue().isLocked()) {
                continue;
            }
            if (entry.getValue().getMediaType() == type && MediaUtils.getMediaType(entry.getValue().getPath()) == entry.getValue().getType() && entry.getValue().getTitle() != null && entry.getValue().getTitle().contains(tag)) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Membership is checked against the playlist titled by the playlist_favorite resource, while
     * isFavoritePlaylist and getFavoritePlaylist use the playlist_vault title.
     */
    public boolean isFavoriteSong(MediaBean media) {
        if (media == null) return false;

        PlaylistBean favPlaylist = findPlaylistByName(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_favorite));
        // A favorite playlist not (yet) cached holds nothing. MediaBean equality decides membership.
        List<MediaBean> favSongs = favPlaylist == null ? null : songsByPlaylistId.get(favPlaylist.id);
        if (favSongs != null) {
            return favSongs.contains(media);
        }
        return false;

    }

    /**
     * Title comparison against the playlist_vault resource; TextUtils.equals tolerates a null
     * title, and a null playlist yields false.
     */
    public boolean isFavoritePlaylist(PlaylistBean playlist) {
        return playlist != null && TextUtils.equals(playlist.title, AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_vault));
    }

    /**
     * Matches four resource titles; the local playlist is not among them, so callers that exclude
     * built-in playlists also test isLocalPlaylist.
     */
    public boolean isSystemPlaylist(PlaylistBean playlist) {
        return playlist.title.equals(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_favorite)) || playlist.title.equals(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_recently_played))
                || playlist.title.equals(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_recently_added))
                || playlist.title.equals(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_vault));
    }

    /**
     * Identified solely by the literal title used by addSongsToLocalPlaylist and
     * appendToLocalPlaylist when they create it.
     */
    public boolean isLocalPlaylist(PlaylistBean playlist) {
        return playlist != null && TextUtils.equals(playlist.title, "local_play_list_name");
    }

    /**
     * Builds one AlbumItemBean per distinct (album, cover, artist) as judged by
     * AlbumItemBean.equals; the cover is the song's own path, and the list contains check makes
     * this quadratic in the number of matches.
     */
    public List<AlbumItemBean> getSongRefs() {
        List<AlbumItemBean> arrayList = new ArrayList<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            if (entry.getValue().isLocked()) {
                continue;
            }
            if (entry.getValue().getMediaType() == 2 && MediaUtils.getMediaType(entry.getValue().getPath()) == entry.getValue().getType()) {
                AlbumItemBean ref = new AlbumItemBean();
                ref.setAlbumName(entry.getValue().getAlbumName());
                ref.setCover(entry.getValue().getPath());
                ref.setArtistName(entry.getValue().getProvider());
                if (!arrayList.contains(ref)) {
                    arrayList.add(ref);
                }
            }
        }
        return arrayList;
    }

    /**
     * Same construction as getSongRefs, limited to songs whose provider equals the given artist; a
     * null artist matches songs with a null provider.
     */
    public List<AlbumItemBean> getSongRefsByArtist(String artist) {
        List<AlbumItemBean> arrayList = new ArrayList<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            if (entry.getValue().isLocked()) {
                continue;
            }
            if (entry.getValue().getMediaType() == 2 && TextUtils.equals(entry.getValue().getProvider(), artist) && MediaUtils.getMediaType(entry.getValue().getPath()) == entry.getValue().getType()) {
                AlbumItemBean ref = new AlbumItemBean();
                ref.setAlbumName(entry.getValue().getAlbumName());
                ref.setCover(entry.getValue().getPath());
                ref.setArtistName(entry.getValue().getProvider());
                if (!arrayList.contains(ref)) {
                    arrayList.add(ref);
                }
            }
        }
        return arrayList;
    }

    /**
     * Derived as all playlists minus those counted by countSystemPlaylists, so it equals
     * getUserPlaylists().size().
     */
    public int countUserPlaylists() {
        return countPlaylists() - countSystemPlaylists();
    }

    public int countPlaylists() {
        return playlistsByName.size();
    }

    /**
     * Counts playlists that are either one of the four resource-titled ones or the local playlist.
     */
    public int countSystemPlaylists() {
        int result = 0;
        for (Map.Entry<String, PlaylistBean> entry : playlistsByName.entrySet()) {
            if (isSystemPlaylist(entry.getValue()) || isLocalPlaylist(entry.getValue())) {
                ++result;
            }
        }

        return result;
    }

    /**
     * Complement of countSystemPlaylists: keeps every playlist that is neither resource-titled nor
     * local.
     */
    public List<PlaylistBean> getUserPlaylists() {
        List<PlaylistBean> result = new ArrayList<>();
        for (Map.Entry<String, PlaylistBean> entry : playlistsByName.entrySet()) {
            if (isSystemPlaylist(entry.getValue()) || isLocalPlaylist(entry.getValue())) {
                continue;
            }
            result.add(entry.getValue());
        }

        return result;
    }

    /**
     * Groups unlocked songs by provider; this filter tests getType, whereas getSongsByArtist tests
     * getMediaType, so counts may differ from that list's size.
     */
    public List<LabelCountBean> getArtistSummaries() {
        Map<String, LabelCountBean> artistMap = new HashMap<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            if (entry.getValue().isLocked()) {
                continue;
            }
            if (entry.getValue().getType() == 2 && MediaUtils.getMediaType(entry.getValue().getPath()) == entry.getValue().getType()) {
                LabelCountBean artist = artistMap.get(entry.getValue().getProvider());
                if (artist == null) {
                    artist = new LabelCountBean();
                    artist.setLabel(entry.getValue().getProvider());
                    artistMap.put(entry.getValue().getProvider(), artist);
                }
                // Each matching song adds one, so two songs by the same provider give that label a
                // count two above its starting value.
                artist.setCount(artist.getCount() + 1);
            }
        }
        return new ArrayList<>(artistMap.values());
    }

    /**
     * Returns unlocked songs whose provider equals the tag exactly, in map iteration order.
     */
    public List<MediaBean> getSongsByArtist(String tag) {
        List<MediaBean> list = new ArrayList<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            if (entry.getValue().isLocked()) {
                continue;
            }
            if (entry.getValue().getMediaType() == 2 && TextUtils.equals(entry.getValue().getProvider(), tag) && MediaUtils.getMediaType(entry.getValue().getPath()) == entry.getValue().getType()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Groups unlocked, still-existing files by parent directory absolute path; each folder appears
     * once however many cached songs it holds.
     */
    public List<FolderBean> getFolders() {
        Map<String, FolderBean> folderMap = new HashMap<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            if (entry.getValue().isLocked()) {
                continue;
            }
            File song = new File(entry.getValue().getPath());
            if (!song.exists()) {
                continue;
            }
            File folder = song.getParentFile();
            FolderBean fb = folderMap.get(folder.getAbsolutePath());
            if (fb == null) {
                fb = new FolderBean();
                fb.folderName = folder.getName();
                fb.folderPath = folder.getAbsolutePath();
                // The song number is counted from the directory listing through MediaScanner, not
                // from the cache, so media files never added to the library are included; a null
                // listing leaves the count untouched.
                File[] files = folder.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (MediaScanner.getInstance().isMediaFile(file)) {
                            ++fb.songNumber;
                        }
                    }
                }
                folderMap.put(folder.getAbsolutePath(), fb);
            }

        }

        return new ArrayList<>(folderMap.values());
    }

    /**
     * Selects by getMediaType 1 without a locked check; the folder test is a plain string prefix,
     * so "/a/b" also matches paths under "/a/bc".
     */
    public List<MediaBean> getSongsInFolderByType1(String folder) {
        List<MediaBean> list = new LinkedList<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            if (entry.getValue().getMediaType() == 1) {
                File song = new File(entry.getValue().getPath());

                if (song.getPath().startsWith(folder) && song.exists()) {
                    list.add(entry.getValue());
                }
            }

        }

        return list;
    }

    /**
     * Unlocked songs of getMediaType 2 whose stored type matches their path type, under the folder
     * prefix and still present on disk.
     */
    public List<MediaBean> getSongsInFolder(String folder) {
        List<MediaBean> list = new LinkedList<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            if (entry.getValue().isLocked()) {
                continue;
            }
            if (entry.getValue().getMediaType() == 2 && MediaUtils.getMediaType(entry.getValue().getPath()) == entry.getValue().getType()) {
                File song = new File(entry.getValue().getPath());

                if (song.getPath().startsWith(folder) && song.exists()) {
                    list.add(entry.getValue());
                }
            }
        }

        return list;
    }

    /**
     * No type or lock filter: every cached entry whose path starts with the folder and whose file
     * exists.
     */
    public List<MediaBean> getAllSongsInFolder(String folder) {
        List<MediaBean> list = new LinkedList<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            File song = new File(entry.getValue().getPath());
            if (song.getPath().startsWith(folder) && song.exists()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * The reverse of getAllSongsInFolder: entries under the folder prefix whose file no longer
     * exists.
     */
    public List<MediaBean> getMissingSongsInFolder(String folder) {
        List<MediaBean> list = new LinkedList<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            File song = new File(entry.getValue().getPath());
            if (song.getPath().startsWith(folder) && !song.exists()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Returns the unlocked entries whose path is a video id, which getSongsByType always skips,
     * sorted the same way by reversed comparator 1.
     */
    public List<MediaBean> getMissingSongs() {
        List<MediaBean> list = new ArrayList<>();
        for (MediaBean media : songsByPath.values()) {
            if (YoutubeUtils.isVideoId(media.getPath()) && !media.isLocked()) {
                list.add(media);
            }
        }
        Collections.sort(list, Collections.reverseOrder(MediaPathResolver.comparatorFor(1)));

        return list;
    }

    /**
     * Matching uses only the album name of the ref; its cover and artist are not compared.
     */
    public List<MediaBean> getSongsOfArtistRef(AlbumItemBean ref) {
        List<MediaBean> list = new ArrayList<>();
        for (Map.Entry<String, MediaBean> entry : songsByPath.entrySet()) {
            if (entry.getValue().getMediaType() == 2 && entry.getValue().getAlbumName().equals(ref.getAlbumName())
                    && MediaUtils.getMediaType(entry.getValue().getPath()) == entry.getValue().getType()
                    && !entry.getValue().isLocked()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Sorts the cached list in place, newest modifiedTime first (o2 is compared against o1), and
     * returns the live list, so the order persists for later readers; null when the playlist or
     * its list is not cached.
     */
    public List<MediaBean> getLocalPlaylistSongs() {
        PlaylistBean local = findPlaylistByName("local_play_list_name");
        if (local != null) {
            List<MediaBean> songs = songsByPlaylistId.get(local.id);
            if (songs != null) {
                Collections.sort(songs, (o1, o2) -> {
                    long createTime1 = o2.getModifiedTime();
                    long createTime2 = o1.getModifiedTime();
                    return createTime1 < createTime2 ? -1 : (createTime1 == createTime2 ? 0 : 1);
                });
            }
            return songs;
        }
        return null;
    }

    /**
     * Resolves the playlist titled by playlist_vault, the same title isFavoritePlaylist tests.
     */
    public PlaylistBean getFavoritePlaylist() {
        return findPlaylistByName(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_vault));
    }

    // ==================== 初始化 ====================

    /**
     * 从缓存初始化到内存（不发事件，不写库）
     */
    public void restoreFromCache(SearchResult searchResult) {
        // All four maps are built anew in these locals and then replace the fields at once, so a
        // restore replaces the previous state rather than merging into it, and a reader on another
        // thread never sees a map half-built.
        Map<String, MediaBean> songsByPath = new ConcurrentHashMap<>();
        Map<Long, List<MediaBean>> songsByPlaylistId = new ConcurrentHashMap<>();
        Map<String, PlaylistBean> playlistsByName = new ConcurrentHashMap<>();
        Map<Long, List<PlaylistItemBean>> itemsByPlaylistId = new ConcurrentHashMap<>();

        // Every song is indexed by path; only unlocked songs get their parent directory watched.
        for (MediaBean s : searchResult.getSongs()) {
            songsByPath.put(s.getPath(), s);
            Logger.logMessage("内存加载：" + s.toString());
            if (!s.isLocked()) {
                scanParentFolder(s);
            }
        }

        List<PlaylistBean> playlists = searchResult.getPlaylists();
        if (playlists != null) {
            for (PlaylistBean p : playlists) {
                // Registers the playlist under its title and makes sure both per-id lists exist,
                // so an empty playlist still has non-null entries after restore.
                playlistsByName.put(p.title, p);
                List<MediaBean> songs = songsByPlaylistId.get(p.id);
                if (songs == null) {
                    songs = new ArrayList<>();
                    songsByPlaylistId.put(p.id, songs);
                }
                List<PlaylistItemBean> items = itemsByPlaylistId.get(p.id);
                if (items == null) {
                    items = new ArrayList<>();
                    itemsByPlaylistId.put(p.id, items);
                }
                Logger.logMessage("歌单：" + p.toString());
                // Scans the whole item list once per playlist, so restore cost grows with
                // playlists times items.
                for (PlaylistItemBean item : searchResult.getPlaylistItems()) {
                    if (item.getPlaylistId() == p.id) {
                        MediaBean song = songsByPath.get(item.getPath());
                        // Items whose path is not in the library are dropped from both the item
                        // list and the song list, keeping the two aligned.
                        if (song == null) continue;
                        items.add(item);
                        // Each playlist holds its own clone, so changing the type or modified time
                        // below leaves the library entry in songsByPath unchanged.
                        MediaBean temp = (MediaBean) song.clone();

                        if (isLocalPlaylist(p)) {
                            // For the local playlist the item's create time becomes the song's
                            // modified time, which getLocalPlaylistSongs later sorts by.
                            temp.setModifiedTime(item.getCreateTime());
                            if (MediaUtils.getMediaType(item.getPath()) == 1 && item.isAsAudioPlay()) {
                                temp.setType(2);
                            }
                        }
                        // An item path whose derived type is 1 but marked asAudioPlay is stored as
                        // type 2; otherwise the type is re-derived from the path, dropping
                        // whatever type was saved.
                        if (MediaUtils.getMediaType(item.getPath()) == 1 && item.isAsAudioPlay()) {
                            temp.setType(2);
                        } else {
                            temp.setType(MediaUtils.getMediaType(temp.getPath()));
                        }
                        songs.add(temp);
                        Logger.logMessage("歌单item：" + item.toString());
                    }
                }
            }
        }
        this.songsByPath = songsByPath;
        this.songsByPlaylistId = songsByPlaylistId;
        this.playlistsByName = playlistsByName;
        this.itemsByPlaylistId = itemsByPlaylistId;
    }


    /**
     * 监听歌曲所在文件夹
     */
    private void scanParentFolder(MediaBean media) {
        // A song path with no parent, or whose parent is not an existing directory, is skipped
        // without watching anything.
        File parent = new File(media.getPath()).getParentFile();

        if (parent != null && parent.isDirectory()) {
            FileWatcher.getInstance().watch(parent.getAbsolutePath());
        }
    }


    /**
     * 写入歌单条目并同步内存缓存
     */
    private void addSongsToPlaylists(List<PlaylistBean> playlists, List<MediaBean> mediaBeans, boolean useMediaModifiedTime) {

        // Runs on the disk-I/O executor via addSongsAsync; null playlists in the list are skipped.
        for (PlaylistBean playlist : playlists) {

            if (playlist == null) {
                continue;
            }
            // Several songs go through one batch insert; a single song uses the per-row path below
            // that re-reads the stored row.
            if (mediaBeans.size() > 1) {
                List<PlaylistItemBean> items = new ArrayList<>();
                for (int i = 0; i < mediaBeans.size(); i++) {
                    MediaBean mediaBean = mediaBeans.get(i);
                    if (mediaBean == null) continue;
                    PlaylistItemBean item = new PlaylistItemBean();
                    item.setPath(mediaBean.getPath());
                    item.setPlaylistId(playlist.id);
                    // The asAudioPlay flag is taken from type 2 here, and restoreFromCache reads
                    // it back to reset the clone's type.
                    item.setAsAudioPlay(mediaBean.getType() == 2);
                    if (useMediaModifiedTime) {
                        item.setCreateTime(mediaBean.getModifiedTime());
                    }
                    items.add(item);
                    // Songs are written to the library when not cached yet, and always for the
                    // vault playlist so any changed fields reach the database.
                    if (songsByPath.get(mediaBean.getPath()) == null || isFavoritePlaylist(playlist)) {
                        saveSong(mediaBean);
                    }
                    List<MediaBean> songs = getOrCreateSongs(playlist.id);
                    if (!songs.contains(mediaBean)) {
                        songs.add(mediaBean);
                    }
                }

                // After the batch insert the cached items are replaced wholesale by the database
                // rows, so ids and defaults come from the database rather than from the beans
                // built above.
                AppDatabase.getDatabase().getPlaylistDao().insert(items);

                List<PlaylistItemBean> itemList = getOrCreateItems(playlist.id);
                itemList.clear();
                itemList.addAll(AppDatabase.getDatabase().getPlaylistDao().getByPlaylistId(playlist.id));

                // One event is posted per playlist for the whole batch rather than one per song.
                RxBus.getInstance().post(new QueueItem(playlist, 5, 4));
            } else {
                MediaBean mediaBean = mediaBeans.get(0);
                if (mediaBean == null) continue;
                PlaylistItemBean item = new PlaylistItemBean();
                item.setPath(mediaBean.getPath());
                item.setPlaylistId(playlist.id);
                item.setAsAudioPlay(mediaBean.getType() == 2);
                // When modified times are used, insert-or-replace lets a re-added path overwrite
                // its existing row with the new create time; otherwise a plain insert is used, and
                // a result of -1 counts as failure.
                long result = -1;
                if (useMediaModifiedTime) {
                    item.setCreateTime(mediaBean.getModifiedTime());
                    result = AppDatabase.getDatabase().getPlaylistDao().insertOrReplaceAndReturnId(item);
                } else {
                    result = AppDatabase.getDatabase().getPlaylistDao().insertAndReturnId(item);
                }
                // The row is re-read so the cached item carries its database id; an equal cached
                // item is replaced in place, keeping its position.
                if (result > -1) {
                    item = AppDatabase.getDatabase().getPlaylistDao().getByPlaylistAndPath(item.getPlaylistId(), item.getPath());
                    if (item != null) {
                        if (!getOrCreateItems(item.getPlaylistId()).contains(item)) {
                            getOrCreateItems(item.getPlaylistId()).add(item);
                        } else {

                            getOrCreateItems(item.getPlaylistId()).set(getOrCreateItems(item.getPlaylistId()).indexOf(item), item);
                        }
                        List<MediaBean> songs = getOrCreateSongs(playlist.id);
                        if (!songs.contains(mediaBean)) {
                            songs.add(mediaBean);
                        }
                        // Unlike the batch branch, the library entry is only cached here, not
                        // written to the database, unless the playlist is the vault one.
                        if (songsByPath.get(mediaBean.getPath()) == null) {
                            songsByPath.put(mediaBean.getPath(), mediaBean);
                        }
                        RxBus.getInstance().post(new QueueItem(item, 2));
                        Logger.logMessage("添加歌单item成功" + item.toString());
                        if (isFavoritePlaylist(playlist)) {
                            saveSong(mediaBean);
                        }
                    }
                } else {
                    Logger.logMessage("添加歌单item失败" + item.toString());
                }

            }

            // Keeps cached items newest first by create time (returns 1 when o1 is older),
            // matching the order getLocalPlaylistSongs gives the songs.
            Collections.sort(getOrCreateItems(playlist.id), (o1, o2) -> {
                long createTime1 = o1.getCreateTime();
                long createTime2 = o2.getCreateTime();
                return createTime1 < createTime2 ? 1 : (createTime1 == createTime2 ? 0 : -1);
            });
        }
    }

    /**
     * Lazily creates and stores an empty list so callers can add to the result directly.
     */
    private List<PlaylistItemBean> getOrCreateItems(long playlistId) {
        List<PlaylistItemBean> itemBeans = itemsByPlaylistId.get(playlistId);
        if (itemBeans == null) {
            itemBeans = new ArrayList<>();
            itemsByPlaylistId.put(playlistId, itemBeans);
        }
        return itemBeans;
    }

    /**
     * 获得歌单歌曲类型
     */
    public MediaBean toSongInfo(PlaylistItemBean i) {
        // Builds a probe with the item's path and a type from its asAudioPlay flag and looks it up
        // via MediaBean.equals in the playlist's cached songs; returns the cached song when found,
        // else the bare probe.
        List<MediaBean> songs = songsByPlaylistId.get(i.getPlaylistId());
        MediaBean info = new MediaBean();
        info.setPath(i.getPath());
        info.setType(i.isAsAudioPlay() ? 2 : 1);
        int index = songs != null ? songs.indexOf(info) : -1;

        if (index > -1) {
            MediaBean temp = songs.get(index);
            return temp;
        }
        return info;
    }

    /**
     * Records a play: the update time is set now and the play count becomes the cached count plus
     * one, or the bean's own count plus one if the path is not cached.
     */
    private void addSong(MediaBean media) {
        boolean isNewData = false;
        // A zero update time marks a song never played before; only then are the recently played
        // and recently added events sent.
        if (media.getUpdateTime() == 0) {
            isNewData = true;
        }

        media.setUpdateTime(System.currentTimeMillis());
        boolean persisted = false;
        if (songsByPath.get(media.getPath()) != null) {
            persisted = true;
            media.setPlayNumber(songsByPath.get(media.getPath()).getPlayNumber() + 1);
        } else {
            media.setPlayNumber(media.getPlayNumber() + 1);
        }

        // Written before the cache is touched, so a failed insert leaves both the map and the
        // events untouched.
        long result = AppDatabase.getDatabase().getVideoDao().insertMedia(media);
        if (result > -1) {
            songsByPath.put(media.getPath(), media);
            if (!persisted) {
                RxBus.getInstance().post(new QueueItem(media, 2));
                Logger.logMessage("添加歌曲成功" + media);
            }
            // Example: an uncached bean with update time 0 and play number 0 becomes play number
            // 1, gets a code 2 event, then both the recently played and recently added playlists
            // get code 3 events.
            if (isNewData) {
                RxBus.getInstance().post(new QueueItem(findPlaylistByName(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_recently_played)), 3));
                if (media.getPlayNumber() == 1) {
                    RxBus.getInstance().post(new QueueItem(findPlaylistByName(AppUtils.getStringById(com.ixdetro.commonlibrary.Strings.playlist_recently_added)), 3));
                }
            }
        }
    }

    /**
     * Runs on the executor from createPlaylistAsync; the playlist is re-read by title to obtain
     * its database id before caching, and its item list is left to be created lazily.
     */
    private void createPlaylist(String tile) {
        PlaylistBean playlist = new PlaylistBean(tile, "", System.currentTimeMillis(), System.currentTimeMillis(), ThemeManager.getInstance().nextRandomIndex());
        long result = AppDatabase.getDatabase().getMediaDao().insert(playlist);
        if (result > -1) {
            // A row that cannot be read back returns silently, so no toast, cache entry or event
            // follows.
            playlist = AppDatabase.getDatabase().getMediaDao().findByPath(playlist.title);
            if (playlist == null) return;

            ToastUtils.showResourceToast(com.ixdetro.commonlibrary.Strings.playlist_create_success);
            Logger.logMessage("创建歌单成功" + playlist.toString());
            playlistsByName.put(playlist.title, playlist);
            songsByPlaylistId.put(playlist.id, new ArrayList<MediaBean>());
            RxBus.getInstance().post(new QueueItem(playlist, 2));
        } else {
            ToastUtils.showResourceToast(com.ixdetro.commonlibrary.Strings.playlist_create_failed);
            Logger.logMessage("创建歌单失败" + playlist.toString());
        }

    }

    /**
     * Runs on the executor; each song is handled independently with its own toast, so one failure
     * does not stop the rest.
     */
    private void deleteSongs(List<MediaBean> medias, boolean deleteFile) {
        for (MediaBean media : medias) {
            boolean deleteResult = false;
            // Video-id entries have no file and count as deleted; a local file that is already
            // missing leaves deleteResult false, which reports failure.
            if (deleteFile) {
                if (!YoutubeUtils.isVideoId(media.getPath())) {
                    File file = new File(media.getPath());
                    if (file.exists()) {
                        deleteResult = file.delete();
                    }
                } else {
                    deleteResult = true;
                }

            }

            // With deleteFile false the removal always proceeds, touching only playlists, the
            // database row and the cache.
            if (deleteFile && !deleteResult) {
                ToastUtils.showResourceToast(com.ixdetro.commonlibrary.Strings.song_delete_failed);
                Logger.logMessage("删除歌曲失败" + media.toString());
            } else {
                // Playlist items are removed first, while the path is still in the cache,
                // synchronously on the current thread.
                removeSongFromPlaylists(media);
                AppDatabase.getDatabase().getVideoDao().deleteMedia(media);
                songsByPath.remove(media.getPath());
                RxBus.getInstance().post(new QueueItem(media, 1));
                ToastUtils.showResourceToast(com.ixdetro.commonlibrary.Strings.song_delete_success);
                Logger.logMessage("删除歌曲成功" + media.toString());
            }
        }

    }

    /**
     * Clears a playlist and announces it with a code 4 event.
     */
    private void clearPlaylistItems(long playlistId) {
        clearPlaylist(playlistId, true);
    }

    /**
     * Deletes the cached item rows from the database and empties both cached lists in place; a
     * playlist with no cached items skips the database step but still has its song list cleared.
     */
    private void clearPlaylist(long playlistId, boolean doPost) {
        List<PlaylistItemBean> items = itemsByPlaylistId.get(playlistId);
        if (items != null) {

            AppDatabase.getDatabase().getPlaylistDao().deleteAll(items);
            if (doPost) {
                // After deletePlaylist has already removed the title entry, no playlist is found
                // and a placeholder carrying only the id is posted instead.
                PlaylistBean playlist = findPlaylistById(playlistId);
                if (playlist == null) {
                    playlist = new PlaylistBean("", null, 0, 0, 0);
                    playlist.id = playlistId;
                }
                RxBus.getInstance().post(new QueueItem(playlist, 4));
            }
            // Cleared in place rather than removed, so any reference held by callers sees the
            // empty list.
            items.clear();
        }
        if (songsByPlaylistId.get(playlistId) != null) {
            songsByPlaylistId.get(playlistId).clear();
        }
    }

    /**
     * Does nothing when either list is null or empty; with isAsyn the work goes to the disk-I/O
     * executor, otherwise it runs on the caller's thread.
     */
    public void removeSongsFromPlaylists(final List<PlaylistBean> playlists, final List<MediaBean> mediaBeans, boolean isAsyn) {
        if (playlists == null
                || playlists.size() == 0
                || mediaBeans == null
                || mediaBeans.size() == 0) {
            return;
        }
        if (isAsyn) {
            AppExecutors.getInstance().getDiskIO().execute(() -> removeSongsFromPlaylistsSync(playlists, mediaBeans));
        } else {
            removeItemsFromPlaylist(playlists, mediaBeans);
        }
    }

    /**
     * Body of the executor task; it forwards directly to removeItemsFromPlaylist.
     */
    private void removeSongsFromPlaylistsSync(final List<PlaylistBean> playlists, final List<MediaBean> mediaBeans) {
        removeItemsFromPlaylist(playlists, mediaBeans);
    }

    /**
     * Lazily creates and stores an empty song list, mirroring getOrCreateItems.
     */
    private List<MediaBean> getOrCreateSongs(long playlistId) {
        List<MediaBean> songs = songsByPlaylistId.get(playlistId);
        if (songs == null) {
            songs = new ArrayList<>();
            songsByPlaylistId.put(playlistId, songs);
        }
        return songs;
    }

    /**
     * Runs on the executor; stamps the update time before writing, and only a non-negative DAO
     * result updates the cache, shows the toast and posts code 3.
     */
    private void updatePlaylistSync(PlaylistBean playlistBean) {
        playlistBean.updateTime = System.currentTimeMillis();
        int result = AppDatabase.getDatabase().getMediaDao().update(playlistBean);
        if (result > -1) {
            // A renamed playlist is still cached under its old title, so that entry goes first.
            playlistsByName.values().remove(playlistBean);
            playlistsByName.put(playlistBean.title, playlistBean);
            ToastUtils.showResourceToast(com.ixdetro.commonlibrary.Strings.playlist_update_success);
            RxBus.getInstance().post(new QueueItem(playlistBean, 3));
        }
    }

    /**
     * Handles every playlist-song pair; each database lookup and delete happens per pair rather
     * than in bulk.
     */
    private void removeItemsFromPlaylist(List<PlaylistBean> playlists, List<MediaBean> mediaBeans) {
        for (PlaylistBean p : playlists) {
            for (MediaBean mediaBean : mediaBeans) {
                PlaylistItemBean item = AppDatabase.getDatabase().getPlaylistDao().getByPlaylistAndPath(p.id, mediaBean.getPath());
                // When no row exists, result stays 0, so the song is still removed from the cached
                // list and an event is posted with a null item.
                long result = 0;
                if (item != null) {
                    result = AppDatabase.getDatabase().getPlaylistDao().delete(item);
                }
                if (result > -1) {
                    if (item != null) {
                        getOrCreateItems(p.id).remove(item);
                    }
                    List<MediaBean> songs = songsByPlaylistId.get(p.id);

                    if (songs != null) {
                        songs.remove(mediaBean);
                    }

                    // Posted with code 1 for each pair that passed the result check, including
                    // pairs that had no stored row.
                    RxBus.getInstance().post(new QueueItem(item, 1));
                    if (item != null) {
                        Logger.logMessage("删除歌单item成功" + item.toString());
                    }
                    // Removing a song from a favorite playlist unlocks it and replaces its path
                    // with the one Vault.resolveVaultPath returns. Its row and entry under the old
                    // path are dropped, and it is written back through saveSong, which caches it
                    // under the new path.
                    if (isFavoritePlaylist(p)) {
                        AppDatabase.getDatabase().getVideoDao().deleteMedia(mediaBean);
                        songsByPath.remove(mediaBean.getPath());
                        mediaBean.setLocked(false);
                        mediaBean.setPath(Vault.resolveVaultPath(mediaBean.getPath(), false));
                        saveSong(mediaBean);
                    }
                } else {
                    // Reached only when the delete itself reports a negative result.
                    Logger.logMessage("删除歌单item失败" + item.toString());
                }

            }
        }
    }

    /**
     * Moves one entry by adjacent swaps in both aligned lists, also swapping timestamps so the
     * times stay in position order; example: moving 1 to 3 swaps (1,2) then (2,3), leaving the
     * times at indices 1–3 as before.
     */
    public void moveItem(PlaylistBean playlistBean, int fromPosition, int toPosition) {
        List<PlaylistItemBean> items = getOrCreateItems(playlistBean.id);
        List<MediaBean> songs = getOrCreateSongs(playlistBean.id);
        // Positions are only checked to be non-negative; the caller must keep both within the list
        // size.
        if (items.size() > 0 && toPosition > -1 && fromPosition > -1) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                    Collections.swap(songs, i, i + 1);
                    long createTime = items.get(i).getCreateTime();
                    items.get(i).setCreateTime(items.get(i + 1).getCreateTime());
                    items.get(i + 1).setCreateTime(createTime);
                    long modifiedTime = songs.get(i).getModifiedTime();
                    songs.get(i).setModifiedTime(songs.get(i + 1).getModifiedTime());
                    songs.get(i + 1).setModifiedTime(modifiedTime);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                    Collections.swap(songs, i, i - 1);
                    long createTime = items.get(i).getCreateTime();
                    items.get(i).setCreateTime(items.get(i - 1).getCreateTime());
                    items.get(i - 1).setCreateTime(createTime);
                    long modifiedTime = songs.get(i).getModifiedTime();
                    songs.get(i).setModifiedTime(songs.get(i - 1).getModifiedTime());
                    songs.get(i - 1).setModifiedTime(modifiedTime);
                }
                // After a backward move the bounds are swapped so the persistence loop below
                // always runs from the lower index to the higher one.
                int temp = toPosition;
                toPosition = fromPosition;
                fromPosition = temp;
            }
            // Songs are re-sorted with SongSorter mode 3, and items newest first by create time
            // (o2 compared with o1), matching the swapped timestamps.
            SongSorter.sortSongs(songs, 3);
            Collections.sort(items, (o1, o2) -> {

                long createTime1 = o2.getCreateTime();
                long createTime2 = o1.getCreateTime();
                return createTime1 < createTime2 ? -1 : (createTime1 == createTime2 ? 0 : 1);
            });
            int formatPosition = fromPosition;
            int formatPos = toPosition;
            // Only the rows between the two positions are rewritten, inclusive of both ends, since
            // only their create times changed; the task reads the live list when it runs.
            AppExecutors.getInstance().getDiskIO().execute(() -> {
                for (int i = formatPosition; i <= formatPos; i++) {
                    AppDatabase.getDatabase().getPlaylistDao().update(items.get(i));
                }
            });
        }
    }

    // ==================== 增删改 ====================

    public void updatePlaylist(PlaylistBean playlistBean) {
        // Queues the database update on the disk-I/O executor; the cache and event follow only
        // after the write succeeds.
        AppExecutors.getInstance().getDiskIO().execute(() -> updatePlaylistSync(playlistBean));
    }

    /**
     * Inserts on the calling thread; on success the cache entry is replaced, and the previous
     * value decides between code 3 for an update and code 2 for a new song.
     */
    public void saveSong(MediaBean mediaBean) {
        long result = AppDatabase.getDatabase().getVideoDao().insertMedia(mediaBean);
        if (result > -1) {
            boolean persisted = false;
            if (songsByPath.put(mediaBean.getPath(), mediaBean) != null) {
                persisted = true;
            }
            RxBus.getInstance().post(new QueueItem(mediaBean, persisted ? 3 : 2));
            Logger.logMessage((persisted ? "更新歌曲成功" : "添加歌曲成功") + mediaBean.toString());
        }
    }

    /**
     * Wraps a single playlist and song into lists and ends in addSongsAsync, so the work runs on
     * the executor through the single-row branch.
     */
    public void addSongToPlaylist(PlaylistBean playlistBean, MediaBean mediaBean) {
        addSongToPlaylists(Collections.singletonList(playlistBean), mediaBean);

    }

    /**
     * Wraps a single playlist; with more than one song the batch branch is used.
     */
    public void addSongsToPlaylist(PlaylistBean playlistBean, List<MediaBean> mediaBean) {
        addSongsToPlaylists(Collections.singletonList(playlistBean), mediaBean);
    }

    /**
     * Wraps a single song, which takes the single-row insert branch with a plain insert.
     */
    public void addSongToPlaylists(List<PlaylistBean> playlistBean, MediaBean mediaBeans) {
        addSongsToPlaylists(playlistBean, Collections.singletonList(mediaBeans));
    }

    /**
     * Adds with useMediaModifiedTime false, so item create times are not taken from the songs.
     */
    public void addSongsToPlaylists(final List<PlaylistBean> playlists, final List<MediaBean> mediaBeans) {
        addSongsAsync(playlists, mediaBeans, false);
    }

    /**
     * Guard then dispatch: null or empty arguments return immediately, otherwise the work is
     * queued on the disk-I/O executor.
     */
    public void addSongsAsync(final List<PlaylistBean> playlists, final List<MediaBean> mediaBeans, boolean useMediaModifiedTime) {
        if (playlists == null
                || playlists.size() == 0
                || mediaBeans == null
                || mediaBeans.size() == 0) {
            return;
        }

        AppExecutors.getInstance().getDiskIO().execute(() -> addSongsToPlaylists(playlists, mediaBeans, useMediaModifiedTime));
    }

    /**
     * 异步从歌单移除歌曲
     */
    public void addSongToPlaylistAsync(final PlaylistBean playlist, final MediaBean mediaBean) {
        // Removes, not adds: forwards both as single-element lists to removeSongsFromPlaylists
        // with the executor path, and does nothing if either is null.
        if (playlist != null && mediaBean != null) {
            removeSongsFromPlaylists(Collections.singletonList(playlist), Collections.singletonList(mediaBean), true);
        }
    }

    /**
     * 异步持久化
     */
    public void addSongAsync(final MediaBean mediaBean) {
        // Queues addSong, which records a play, on the disk-I/O executor.
        AppExecutors.getInstance().getDiskIO().execute(() -> addSong(mediaBean));
    }

    /**
     * Queues addSongsToLocalPlaylist, which itself queues the insertion again, so the songs are
     * added by a second executor task.
     */
    public void addToLocalPlaylistAsync(final List<MediaBean> videoIdList) {
        AppExecutors.getInstance().getDiskIO().execute(() -> {
            addSongsToLocalPlaylist(videoIdList);
        });
    }

    /**
     * Queues appendToLocalPlaylist on the disk-I/O executor.
     */
    public void appendToLocalPlaylistAsync(final List<MediaBean> videoIdList) {
        AppExecutors.getInstance().getDiskIO().execute(() -> {
            appendToLocalPlaylist(videoIdList);
        });
    }

    /**
     * Creates the local playlist on first use, re-reading it by title for its id, then sets
     * modified times on the caller's beans before adding them.
     */
    private void addSongsToLocalPlaylist(final List<MediaBean> videoIdList) {

        PlaylistBean local = findPlaylistByName("local_play_list_name");
        if (local == null) {
            PlaylistBean playlistBean = new PlaylistBean("local_play_list_name", "", System.currentTimeMillis(), System.currentTimeMillis(), ThemeManager.getInstance().nextRandomIndex());
            AppDatabase.getDatabase().getMediaDao().insert(playlistBean);
            playlistBean = AppDatabase.getDatabase().getMediaDao().findByPath(playlistBean.title);
            playlistsByName.put(playlistBean.title, playlistBean);
            songsByPlaylistId.put(playlistBean.id, new ArrayList<MediaBean>());
            local = playlistBean;
        }

        // Starts from now and drops to the oldest existing item create time, so new songs are
        // timed older than everything already in the playlist.
        long modifiedTime = System.currentTimeMillis();

        long playlistId = local.id;
        if (playlistId != 0) {
            List<PlaylistItemBean> localPlaylistItemBeans = getOrCreateItems(playlistId);
            for (PlaylistItemBean temp : localPlaylistItemBeans) {
                if (modifiedTime > temp.getCreateTime()) {
                    modifiedTime = temp.getCreateTime();
                }
            }
        }
        // Example: oldest existing item at 10000 and three songs give 9800, 9600 and 9400, so
        // newest-first ordering shows them after existing items in the given order.
        for (MediaBean videoId : videoIdList) {
            modifiedTime -= 200;
            videoId.setModifiedTime(modifiedTime);
        }
        // Passing true makes these modified times become the item create times through
        // insert-or-replace.
        addSongsAsync(Collections.singletonList(local), videoIdList, true);
    }

    /**
     * Replaces rather than extends the contents: an existing local playlist is emptied in memory
     * and database first, without posting the clear event.
     */
    private void appendToLocalPlaylist(final List<MediaBean> videoIdList) {

        PlaylistBean local = findPlaylistByName("local_play_list_name");
        if (local == null) {
            PlaylistBean playlistBean = new PlaylistBean("local_play_list_name", "", System.currentTimeMillis(), System.currentTimeMillis(), ThemeManager.getInstance().nextRandomIndex());
            AppDatabase.getDatabase().getMediaDao().insert(playlistBean);
            playlistBean = AppDatabase.getDatabase().getMediaDao().findByPath(playlistBean.title);
            playlistsByName.put(playlistBean.title, playlistBean);
            songsByPlaylistId.put(playlistBean.id, new ArrayList<MediaBean>());
            local = playlistBean;
        } else {
            // The songs keep whatever modified times they already carry, since this method does
            // not assign new ones.
            clearPlaylist(local.id, false);
        }

        addSongsAsync(Collections.singletonList(local), videoIdList, true);
    }

    /**
     * The duplicate-title check reads the cache on the caller's thread before the insert is
     * queued, and a duplicate gets a formatted toast instead of a database write.
     */
    public void createPlaylistAsync(final String tile) {
        if (playlistsByName.get(tile) != null) {
            ToastUtils.showToast(AppUtils.getFormattedString(com.ixdetro.commonlibrary.Strings.playlist_already_exists, tile));
            Logger.logMessage("歌单已存在" + tile);
            return;
        }
        AppExecutors.getInstance().getDiskIO().execute(() -> createPlaylist(tile));
    }

    /**
     * Wraps one song in a list and queues the deletion on the executor.
     */
    public void deleteSong(MediaBean mediaBean, boolean deleteFile) {
        deleteSongsAsync(Collections.singletonList(mediaBean), deleteFile);
    }

    /**
     * Null or empty input returns at once; otherwise deletions and their toasts happen on the
     * disk-I/O executor.
     */
    public void deleteSongsAsync(final List<MediaBean> medias, boolean deleteFile) {
        if (medias == null || medias.size() == 0) {
            return;
        }
        AppExecutors.getInstance().getDiskIO().execute(() -> deleteSongs(medias, deleteFile));
    }

    /**
     * Runs on the caller's thread; the database delete must report a non-negative result before
     * any cache entry is removed.
     */
    public void deletePlaylist(PlaylistBean playlistBean) {

        long result = AppDatabase.getDatabase().getMediaDao().delete(playlistBean);
        if (result > -1) {
            ToastUtils.showResourceToast(com.ixdetro.commonlibrary.Strings.playlist_delete_success);
            Logger.logMessage("删除歌单成功" + playlistBean.toString());
            // Cache entries are removed before clearing items, so clearPlaylist's lookup finds no
            // playlist and posts its code 4 event with an id-only placeholder.
            playlistsByName.remove(playlistBean.title);
            songsByPlaylistId.remove(playlistBean.id);
            // Deletes the item rows and then, separately, the playlist itself gets a code 1 event.
            clearPlaylistItems(playlistBean.id);
            RxBus.getInstance().post(new QueueItem(playlistBean, 1));
        } else {
            ToastUtils.showResourceToast(com.ixdetro.commonlibrary.Strings.playlist_delete_failed);
            Logger.logMessage("删除歌单失败" + playlistBean.toString());
        }
    }

    /**
     * Finds every playlist whose cached items hold this path and removes the song from each
     * synchronously; called by deleteSongs before the song's own row is deleted.
     */
    public void removeSongFromPlaylists(MediaBean mediaBean) {
        Set<PlaylistBean> playlists = new HashSet<>();

        // The HashSet collapses repeated items of one playlist into a single entry; an id with no
        // cached playlist contributes a null element.
        for (List<PlaylistItemBean> itemBeanList : itemsByPlaylistId.values()) {
            if (itemBeanList != null) {
                for (PlaylistItemBean temp : itemBeanList) {
                    if (TextUtils.equals(temp.getPath(), mediaBean.getPath())) {
                        playlists.add(findPlaylistById(temp.getPlaylistId()));

                    }
                }
            }

        }
        // Passes false, so removal runs on the current thread, which within deleteSongs is already
        // the executor.
        removeSongsFromPlaylists(new ArrayList<PlaylistBean>(playlists), Collections.singletonList(mediaBean), false);

    }
}
