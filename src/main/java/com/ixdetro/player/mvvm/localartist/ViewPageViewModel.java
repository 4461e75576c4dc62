/*
 * Reads the page's source and origin tag from the arguments and derives a cover and a title from
 * the kind of source. Each kind is checked with instanceof, so any other kind gets a null cover
 * and a null title. load posts the title through toolbarTitleEvent.
 */
package com.ixdetro.player.mvvm.localartist;

import android.app.Application;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.widget.manager.FolderBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.music.base.AlbumItemBean;
import com.ixdetro.commonlibrary.widget.manager.music.base.LabelCountBean;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;

import java.io.Serializable;

/**
 * Reads the page's source from the "data" argument and posts its name as the toolbar title.
 */
public class ViewPageViewModel extends LarkBaseViewModel {

    public ViewPageViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder, Application application) {
        super(repositoryHolder, application);
    }

    public Serializable getData() {
        // Read from the bundle on every call, as filled by ViewPageFragment.newInstance, rather
        // than cached.
        return arguments.getSerializable("data");
    }

    public String getFrom() {
        return arguments.getString("from");
    }

    /**
     * The playlist or album image; folders and artists have none, so null is returned for them.
     */
    public Object getCover() {
        Serializable data = getData();
        if (data instanceof PlaylistBean) {
            return ((PlaylistBean) data).getCoverImage();
        } else if (data instanceof AlbumItemBean) {
            return ((AlbumItemBean) data).audioCover;
        }
        return null;
    }

    @Override
    public void load() {
        Serializable data = getData();
        // Stays null when data is none of the four kinds and is posted as null.
        String title = null;
        if (data instanceof PlaylistBean) {
            title = ((PlaylistBean) data).title;
        } else if (data instanceof AlbumItemBean) {
            title = ((AlbumItemBean) data).getAlbumName();
        } else if (data instanceof FolderBean) {
            title = ((FolderBean) data).folderName;
        } else if (data instanceof LabelCountBean) {
            title = ((LabelCountBean) data).getLabel();
        }
        toolbarTitleEvent.setValue(title);
    }
}
