/*
 * Declares read, lookup-by-path, bulk-save, insert, delete and update operations on PlaylistBean
 * rows; AppDatabase_Impl serves it through PlaylistBeanDaoImpl.
 */
package com.ixdetro.commonlibrary.repository;

import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;

import java.util.List;

public interface BaseMediaDao {

    List<PlaylistBean> getAll();

    PlaylistBean findByPath(String path);

    void saveAll(List<PlaylistBean> baseMediaBeans);

    long insert(PlaylistBean mediaBeans);

    int delete(PlaylistBean baseMedia);

    int update(PlaylistBean baseMedia);

}
