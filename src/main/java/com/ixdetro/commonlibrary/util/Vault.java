/*
 * Moves media into and out of a vault folder under external storage and records each change in the
 * favorite playlist. saveToVault toggles a bean by its locked flag. Video ids go into a
 * "|"-separated list in vault.txt, while file paths are mapped by resolveVaultPath and physically
 * moved by moveFile. The folder and its marker files are created on demand, and only when storage
 * permission is granted.
 */
package com.ixdetro.commonlibrary.util;

import android.os.Environment;
import android.text.TextUtils;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Vault {
    public static final String vaultFilePath;
    public static final String vaultDir;
    public static final String vaultPrefix;

    static {
        // With external root /sdcard and package a.b, vaultPrefix is /sdcard/a.b/ and vaultDir is
        // /sdcard/a.b/vault without a trailing separator. vaultFilePath is then
        // /sdcard/a.b/vault/vault.txt.
        String sDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BaseApplication.getInstance().getPackageName() + File.separator;
        vaultDir = sDir + "vault";
        vaultPrefix = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BaseApplication.getInstance().getPackageName() + File.separator;
        vaultFilePath = vaultDir + File.separator + "vault.txt";
    }

    /**
     * Returns true if the list file exists or was just created. It returns false without storage
     * permission or on IOException.
     */
    private static boolean createVaultFile() {
        if (!Permissions.hasStoragePermission()) {
            return false;
        }
        boolean result = false;
        File vaultFile = new File(vaultDir, "vault.txt");
        if (!vaultFile.exists()) {
            try {
                if (vaultFile.getParentFile() != null && !vaultFile.getParentFile().exists()) {
                    vaultFile.getParentFile().mkdirs();
                }
                result = vaultFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * A .nomedia file tells the platform media scanner to skip the vault folder. resolveVaultPath
     * only rewrites file paths when this returns true.
     */
    private static boolean createNoMediaFile() {
        if (!Permissions.hasStoragePermission()) {
            return false;
        }
        boolean result = false;
        File file = new File(vaultDir, ".nomedia");
        if (!file.exists()) {
            try {
                File parent = new File(vaultDir + File.separator);
                parent.mkdirs();
                result = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            result = true;
        }
        return result;
    }

    public static boolean saveToVault(MediaBean mediaBean) {
        MediaBean bean = (MediaBean) mediaBean.clone();
        // A locked bean is taken out of the vault, and any other bean is put in.
        boolean addITem = !bean.isLocked();
        boolean isOk = false;
        String newFilePath;
        // Video ids are kept in a "|"-separated list file, local files are moved into the vault folder
        if (YoutubeUtils.isVideoId(bean.getPath())) {
            createVaultFile();
            String content = readVaultList();
            StringBuilder newContent = new StringBuilder();
            if (!TextUtils.isEmpty(content)) {
                // Removal rebuilds the list without the first matching entry. An id that is not in
                // the list keeps the content as it was.
                if (!addITem) {
                    List<String> fileList = new ArrayList<>(Arrays.asList(content.split("\\|")));
                    if (fileList.contains(bean.getPath())) {
                        fileList.remove(bean.getPath());
                        for (int i = 0; i < fileList.size(); i++) {
                            newContent.append(fileList.get(i));
                            if (i != fileList.size() - 1) {
                                newContent.append("|");
                            }
                        }
                    } else {
                        newContent.append(content);
                    }
                } else {
                    // Adding appends the id after a separator, e.g. "a|b" becomes "a|b|c".
                    newContent.append(content).append("|").append(bean.getPath());
                }
            } else {
                newContent.append(bean.getPath());
            }
            writeVaultList(newContent.toString());
            isOk = true;
            newFilePath = bean.getPath();
        } else {
            // For local files, success depends only on whether the move succeeds.
            newFilePath = resolveVaultPath(bean.getPath(), addITem);
            isOk = moveFile(bean.getPath(), newFilePath);
        }

        // Added items go into the favorite playlist with the vault path and the locked flag set.
        // Removed items are handed to the async variant as cloned.
        if (isOk) {
            PlaylistBean playlistBean = PlaylistManager.getInstance().getFavoritePlaylist();
            if (addITem) {
                bean.setPath(newFilePath);
                bean.setLocked(true);
                PlaylistManager.getInstance().addSongToPlaylist(playlistBean, bean);
            } else {
                PlaylistManager.getInstance().addSongToPlaylistAsync(playlistBean, bean);
            }
        }
        return isOk;
    }

    /**
     * Locking prefixes the whole original path with vaultDir, e.g. /sdcard/Music/x.mp3 becomes
     * /sdcard/a.b/vault/sdcard/Music/x.mp3, and unlocking strips that prefix back off. A path
     * outside vaultDir is unlocked to vaultPrefix plus its file name. Video ids, and any path when
     * the .nomedia file cannot be made, come back unchanged.
     */
    public static String resolveVaultPath(String path, boolean lock) {
        if (YoutubeUtils.isVideoId(path)) {
            return path;
        }
        if (!createNoMediaFile()) {
            return path;
        }

        String newFilePath = path;
        if (lock) {
            newFilePath = vaultDir + path;
        } else {
            if (path.startsWith(vaultDir)) {
                newFilePath = path.substring(path.indexOf(vaultDir) + vaultDir.length());
            } else {
                newFilePath = vaultPrefix + FileUtils.getFileName(path);
            }
        }
        return newFilePath;
    }

    public static void writeVaultList(String content) {
        FileUtils.writeStringToFile(vaultFilePath, content);
    }

    public static String readVaultList() {
        return FileUtils.readFileAsString(vaultFilePath);
    }

    /**
     * Each item is toggled through saveToVault, so locked items are removed and others are added.
     * The count is the number of calls that returned true.
     */
    public static int countSaved(List<MediaBean> list) {
        int successCount = 0;
        for (MediaBean vaultBean : list) {
            if (saveToVault(vaultBean)) {
                successCount++;
            }
        }
        return successCount;
    }


    /**
     * Tries a rename, then a library move, then a copy plus delete, stopping at the first success.
     * Empty paths or a missing source give false.
     */
    public static boolean moveFile(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }
        boolean result = false;
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return false;
        }

        File newFile = new File(newPath);
        // An existing target is deleted first, so the move replaces it.
        if (newFile.exists()) {
            newFile.delete();
        }
        if (newFile.getParentFile() != null && !newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }

        result = oldFile.renameTo(newFile);

        if (!result) {
            try {
                Files.move(oldFile, newFile);
                result = true;
            } catch (IOException e) {
                result = false;
                Logger.logException(e);
            }
        }

        if (!result) {
            try {
                Files.copy(oldFile, newFile);
                result = true;
            } catch (IOException e) {
                result = false;
                Logger.logException(e);
            }
            if (result) {
                // After a successful copy, the result is that of deleting the source; if the
                // delete fails, the copy stays at newPath and false is returned.
                result = oldFile.delete();
            }
        }

        return result;
    }


}
