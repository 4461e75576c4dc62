/*
 * Declares the queries and writes for playlist items: list all, list by playlist id, find by
 * playlist id plus path, and insert, delete or update one item or a list.
 */
package com.ixdetro.commonlibrary.repository;

import com.ixdetro.commonlibrary.widget.manager.PlaylistItemBean;

import java.util.List;

public interface PlaylistItemDao {

    List<PlaylistItemBean> getAll();

    List<PlaylistItemBean> getByPlaylistId(long playlistId);

    PlaylistItemBean getByPlaylistAndPath(long playlistId,String path);

    void insert(List<PlaylistItemBean> players);

    long insertAndReturnId(PlaylistItemBean player);

    long insertOrReplaceAndReturnId(PlaylistItemBean player);

    int delete(PlaylistItemBean player);

    int deleteAll(List<PlaylistItemBean> player);

    void update(PlaylistItemBean body);
}
