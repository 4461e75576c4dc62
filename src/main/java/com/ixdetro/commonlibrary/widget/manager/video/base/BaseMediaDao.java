/*
 * Declares the reads and writes on stored MediaBean records: the full list, single and bulk
 * inserts and deletes, an update, and removal by path.
 */
package com.ixdetro.commonlibrary.widget.manager.video.base;

import com.ixdetro.commonlibrary.widget.manager.MediaBean;

import java.util.List;

public interface BaseMediaDao{

    // All media, newest modification first
    List<MediaBean> getAllMedia();

    public void deleteAll(List<MediaBean> categoryFileBeans);

    public int deleteMedia(MediaBean song);

    public void updateMedia(MediaBean categoryFileBean);

    public long insertMedia(MediaBean categoryFileBean);

    void deleteByPath(String path);

    public void insertAll(List<MediaBean> categoryFileBeans);

}
