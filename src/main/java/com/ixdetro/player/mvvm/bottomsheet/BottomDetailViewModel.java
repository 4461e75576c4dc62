/*
 * Backs a bottom-sheet menu of actions for one song, which is passed in the arguments under the
 * key "data". load reads that song and fills the list with four titled entries. A tap is routed by
 * comparing the entry's displayed name with the same localized strings used to build the menu.
 * Save and delete first fire refreshEvent and then open a dialog. A confirmed delete dismisses the
 * dialog and removes the song through PlaylistManager.
 */
package com.ixdetro.player.mvvm.bottomsheet;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkBaseListViewModel;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.model.NamedSource;

import java.util.ArrayList;
import java.util.List;

public class BottomDetailViewModel extends LarkBaseListViewModel<NamedSource> {

  /**
   * The song the menu acts on, set by load. The save and delete actions read it, so load must run
   * before any tap.
   */
  private MediaBean mediaBean;

  public BottomDetailViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder, Application application) {
    super(repositoryHolder, application);
  }

  @Override public void load() {
    super.load();
    // The value must be a Serializable MediaBean; any other type stored under "data" fails this
    // cast.
    mediaBean = (MediaBean) arguments.getSerializable("data");
    loadMenuItems();
  }

  private void loadMenuItems() {
    List<NamedSource> items = new ArrayList<>();
    NamedSource next = new NamedSource(AppUtils.getStringById(R.string.next_play), R.drawable.ic_play);
    NamedSource save = new NamedSource(AppUtils.getStringById(R.string.save_menu), R.drawable.ic_save);
    NamedSource delete = new NamedSource(AppUtils.getStringById(R.string.menu_song_delete), R.drawable.ic_delete);
    NamedSource details = new NamedSource(AppUtils.getStringById(R.string.menu_song_info), R.drawable.ic_info);
    items.add(next);
    items.add(save);
    items.add(delete);
    items.add(details);
    // Clears before adding, so calling load again still leaves exactly four entries rather than
    // appending duplicates.
    this.items.clear();
    this.items.addAll(items);
  }


  /**
   * Only the title text is bound; the drawable stored in each NamedSource is not applied here.
   */
  @Override protected void onItemBindPayload(QuickViewHolder holder, NamedSource namedSource, List<Object> payloads) {
    holder.setText(R.id.tv_item_view_bottom_sheet_title, namedSource.getName());
  }

  /**
   * Entries are told apart by their visible text, so if two of these strings ever resolved to the
   * same text, every tap would go to the first matching branch.
   */
  @Override public void onItemClick(NamedSource namedSource, int position, View view) {
    if (namedSource.getName().equals(AppUtils.getStringById(R.string.next_play))) {

    } else if (namedSource.getName().equals(AppUtils.getStringById(R.string.save_menu))) {
      refreshEvent.setNull();
      DialogUtils.saveSongToMenu(view.getContext(), mediaBean);
    } else if (namedSource.getName().equals(AppUtils.getStringById(R.string.menu_song_delete))) {
      refreshEvent.setNull();
      DialogUtils.showConfirmDialogById(view.getContext(), R.string.delete_song_title,
          String.format(AppUtils.getStringById(R.string.delete_song_confirm), mediaBean.getTitle()),
          (dialog, which) -> onDeleteConfirmed(dialog, which));
    } else if (namedSource.getName().equals(AppUtils.getStringById(R.string.menu_song_info))) {

    }
  }

  /**
   * Called from the confirm dialog's listener. It dismisses the dialog first, then deletes the
   * stored song, passing true to deleteSong.
   */
  private void onDeleteConfirmed(DialogInterface dialog, int which) {
    dialog.dismiss();
    PlaylistManager.getInstance().deleteSong(mediaBean, true);
  }

  /**
   * Every menu entry uses the same row layout.
   */
  @Override protected int getItemViewType(NamedSource namedSource) {
    return R.layout.item_view_bottom_sheet;
  }
}
