/*
 * List adapter for a menu: each row has a title, an optional icon and an optional radio button,
 * all tinted with the theme's secondary text color at bind time. Items are copied into the
 * adapter's own list when constructed; showRadio applies to every row and only takes effect on
 * rows bound after it changes.
 */
package com.ixdetro.player.menu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.player.R;
import com.ixdetro.player.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private List<ListItem> items = new ArrayList<>();
    private boolean showRadio;

    public MenuAdapter(List<ListItem> items) {
        // A null or empty list leaves the adapter empty, so getCount returns 0 rather than
        // failing.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    private int getItemLayout() {
        return R.layout.item_menu_list;
    }

    public boolean getShowRadio() {
        return showRadio;
    }

    public void setShowRadio(boolean showRadio) {
        this.showRadio = showRadio;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and its child views looked up once, then the
        // holder stored in the tag is reused for later bindings.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int layout = getItemLayout();
            convertView = inflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.iconView = convertView.findViewById(R.id.iv_item_menu_list_right);
            holder.titleView = convertView.findViewById(R.id.tv_item_menu_list_title);
            holder.radioView = convertView.findViewById(R.id.rb_item_menu_list_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The color is read on every bind rather than cached, so rows bound after a theme change
        // use the new color.
        int textColor = ThemeManager.getInstance().getSecondaryTextColor();
        holder.titleView.setTextColor(textColor);
        final ListItem item = items.get(position);
        holder.titleView.setText(item.getText());
        int type = item.getType();
        // a non-zero type is the icon's drawable resource
        if (type != 0) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(type);
            holder.iconView.setColorFilter(textColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        // The radio drawable is fetched and tinted on each bind; when getDrawable returns null the
        // button keeps whatever drawable it already had.
        if (getShowRadio()) {
            final Context context = parent.getContext();
            Drawable drawable = ContextCompat.getDrawable(context,R.drawable.custom_drawable_radio);
            if (drawable != null){
                drawable.setColorFilter(textColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                holder.radioView.setButtonDrawable(drawable);
            }
            holder.radioView.setVisibility(View.VISIBLE);
        } else {
            holder.radioView.setVisibility(View.GONE);
        }

        // The checked state is set even when the radio is hidden, so a recycled row always
        // reflects this item's state once shown.
        holder.radioView.setChecked(item.isChecked());
        return convertView;
    }

    private static class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public RadioButton radioView;
    }
}
