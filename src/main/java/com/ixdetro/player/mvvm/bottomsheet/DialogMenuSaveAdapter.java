/*
 * Lists playlists, each wrapped in a Choice that carries a selected flag, with two behaviours set
 * by selectMode. In select mode each row shows a checkbox, and a tap or a checkbox change flips
 * the item's flag and reports the new total to the SelectionCountListener. Outside select mode the
 * checkbox is hidden and taps go to the base adapter's item listener. Switching modes rebinds
 * every row so the checkboxes appear or disappear.
 */
package com.ixdetro.player.mvvm.bottomsheet;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.model.Choice;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.player.R;
import com.ixdetro.player.dialog.SongNumberFormatter;

import java.util.List;

public class DialogMenuSaveAdapter extends BaseListAdapter<Choice<PlaylistBean>> {

  private boolean                 selectMode;
  private SelectionCountListener  countListener;

  /**
   * In select mode the count is reported before the row is rebound, so the listener sees the new
   * total even before the checkbox redraws.
   */
  private void onItemClicked(Choice item, QuickViewHolder holder, View v) {
    if (selectMode) {
      item.setSelected(!item.getSelected());
      notifyCountChanged();
      notifyItemChanged(holder.getPosition());
    } else {
      if (getItemListener() != null) {
        getItemListener().onItemClick(item, holder.getPosition(), v);
      }
    }
  }

  private void onCheckedChanged(Choice item, CompoundButton compoundButton, boolean isChecked) {
    item.setSelected(isChecked);
    notifyCountChanged();
  }

  /**
   * Recounts by scanning every item on each change. For example, with 5 playlists of which 3 are
   * selected, it reports 3. Nothing is computed when no listener is set.
   */
  private void notifyCountChanged() {
    if (countListener != null) {
      int count = 0;
      for (Choice<PlaylistBean> item : items) {
        if (item.getSelected()) {
          count ++;
        }
      }
      countListener.onCountChanged(count);
    }
  }

  @Override protected void onBindItem(QuickViewHolder holder, Choice<PlaylistBean> item, List<Object> payloads) {
    if (selectMode) {
      ((CheckBox) holder.getView(R.id.cb_item_view_dialog_menu_save_check)).setOnCheckedChangeListener(null);
      holder.setChecked(R.id.cb_item_view_dialog_menu_save_check, item.getSelected());
    }
    int colorWhite = AppUtils.getColorById(R.color.white);
    // The checkbox is hidden outside select mode, yet the listener below is still attached; while
    // hidden it cannot be tapped.
    holder.setVisible(R.id.cb_item_view_dialog_menu_save_check, selectMode);
    holder.loadImage(R.id.iv_item_view_dialog_menu_save_image, item.getValue().getCoverImage());
    holder.setText(R.id.tv_item_item_view_dialog_menu_save_title, item.getValue().title);
    // The subtitle shows the number of songs that PlaylistManager counts for this playlist,
    // formatted by SongNumberFormatter.
    holder.setText(R.id.tv_item_view_dialog_menu_save_desc,
        SongNumberFormatter.formatSongNumber(PlaylistManager.getInstance().countSongsInPlaylist(item.getValue())));
    holder.setItemClickListener(v -> onItemClicked(item, holder, v));
    holder.setTextColor(R.id.tv_item_item_view_dialog_menu_save_title, colorWhite);
    holder.setTextColor(R.id.tv_item_view_dialog_menu_save_desc, colorWhite);

    CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_item_view_dialog_menu_save_check);
    // Attached only after the state has been set, so only user changes reach onCheckedChanged.
    checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onCheckedChanged(item, compoundButton, isChecked));
  }

  public boolean getSelectMode() {
    return selectMode;
  }

  public void setCountListener(SelectionCountListener countListener) {
    this.countListener = countListener;
  }

  public void setSelectMode(boolean selectMode) {
    // Does nothing when the mode is unchanged, which avoids an unneeded full rebind.
    if (this.selectMode != selectMode) {
      this.selectMode = selectMode;
      notifyDataSetChanged();
    }
  }

  @Override protected int getItemType(Choice<PlaylistBean> playlistBeanChoice) {
    return R.layout.item_view_dialog_menu_save;
  }

  @Override protected void initHolder(QuickViewHolder holder) {
    super.initHolder(holder);
  }

  /**
   * Called with the number of selected playlists after each toggle.
   */
  public interface SelectionCountListener {

    void onCountChanged(int count);
  }
}
