/*
 * Model for a list row that holds text, a type value, a checked flag, optional child rows and two
 * click listeners. Every setter except setChecked returns this, so a row can be built in one
 * chained expression. Until set, fields keep Java defaults: null, 0 or false.
 */
package com.ixdetro.player.model;

import android.view.View;

import java.util.List;

public class ListItem {
  private int type;

  private boolean checked;

  public ListItem() {
  }

  /**
   * Sets only the text; the listeners and children stay null.
   */
  public ListItem(String text) {
    this.text = text;
  }

  /**
   * No default is set, so callers must check for null before invoking it.
   */
  private ItemClickListener clickListener;

  private ItemClickListener afterClickListener;

  public ItemClickListener getClickListener() {
    return clickListener;
  }

  public ItemClickListener getAfterClickListener() {
    return afterClickListener;
  }

  public int getType() {
    return type;
  }

  public List<ListItem> getChildren() {
    return children;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public boolean isChecked() {
    return checked;
  }

  public ListItem setClickListener(ItemClickListener clickListener) {
    this.clickListener = clickListener;
    return this;
  }

  public ListItem setAfterClickListener(ItemClickListener afterClickListener) {
    this.afterClickListener = afterClickListener;
    return this;
  }

  /**
   * The value is stored as given, with no checking.
   */
  public ListItem setType(int itemTypeResource) {
    this.type = itemTypeResource;
    return this;
  }

  /**
   * Stores the given list reference; a null argument is allowed.
   */
  public ListItem setChildren(List<ListItem> children) {
    this.children = children;
    return this;
  }

  public ListItem setText(String text) {
    this.text = text;
    return this;
  }

  public String getText() {
    return text;
  }

  private String text;

  /**
   * Item单击事件
   */
  public interface ItemClickListener {
    /**
     * Receives the clicked view together with the row it belongs to.
     */
    void onItemClick(View v, ListItem listItem);
  }

  /**
   * Null unless setChildren was called.
   */
  private List<ListItem> children;
}
