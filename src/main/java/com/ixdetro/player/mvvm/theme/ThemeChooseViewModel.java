/*
 * Holds one selectable choice per ThemeManager item and sends the selection to ThemeManager.
 * selectedIndex tracks the selected row. Each path that changes the selection clears the old row's
 * flag, sets the new one, writes both rows back with items.set and calls applyTheme. Color rows
 * open a dialog to pick a variant value. Custom-image rows ask the fragment to pick an image, and
 * its path comes back through setCustomImagePath, which treats row 0 as the custom-image row.
 * onCleared calls applyTheme again, so the last selection is kept when the screen closes.
 */
package com.ixdetro.player.mvvm.theme;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.model.Choice;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.theme.ThemeItem;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.FileUtils;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkBaseListViewModel;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.dialog.ThemeDialogs;

import java.util.ArrayList;
import java.util.List;

public class ThemeChooseViewModel extends LarkBaseListViewModel<Choice<ThemeItem>> {

    /**
     * Fired with no value; the fragment answers by opening the image picker or asking for storage
     * permission.
     */
    public SingleLiveEvent<Void> pickImageEvent = new SingleLiveEvent<>();

    /**
     * Row index of the selected choice; load sets it from ThemeManager's stored position.
     */
    private int selectedIndex = 0;

    public ThemeChooseViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> holder, Application application) {
        super(holder, application);
        visibilityEvent.setValue(View.VISIBLE);
    }

    private List<Choice<ThemeItem>> buildItems() {
        List<ThemeItem> themeItemList = ThemeManager.getInstance().getItems();
        List<Choice<ThemeItem>> items = new ArrayList<>();
        ThemeItem currentItem = ThemeManager.getInstance().getCurrentItem();
        for (ThemeItem item : themeItemList) {
            // A choice starts selected when its item equals ThemeManager's current item.
            items.add(new Choice<>(item, item.equals(currentItem)));
        }
        return items;
    }

    private void applyVariant(Choice<ThemeItem> choice, int value) {
        // Picking the value a selected item already has is a no-op and does not reapply the theme.
        if (choice.getSelected() && choice.getValue().getValue() == value) return;
        // The index is looked up before any flags change; indexOf compares by equals.
        int index = items.indexOf(choice);
        // Example: row 2 selected and a variant picked on row 4 clears row 2, marks row 4, stores
        // the value, sets selectedIndex to 4 and applies the theme.
        if (!choice.getSelected()) {
            choice.setSelected(true);
            Choice<ThemeItem> oldChoice = items.get(selectedIndex);
            oldChoice.setSelected(false);
            items.set(selectedIndex, oldChoice);
        }
        // The chosen value is stored on the ThemeItem itself, which applyTheme then passes to
        // ThemeManager.
        choice.getValue().setValue(value);
        items.set(index, choice);
        selectedIndex = index;
        applyTheme();
    }

    private void selectItem(Choice<ThemeItem> choice) {
        // Clicking the row that is already selected changes nothing and does not reapply the
        // theme.
        if (!choice.getSelected()) {
            choice.setSelected(true);
            Choice<ThemeItem> oldChoice = items.get(selectedIndex);
            oldChoice.setSelected(false);
            int index = items.indexOf(choice);
            items.set(index, choice);
            items.set(selectedIndex, oldChoice);
            selectedIndex = index;
            applyTheme();
        }
    }

    private void applyTheme() {
        ThemeItem themeItem = items.get(selectedIndex).getValue();
        // The third argument is true only for a plain color item whose value is -1.
        ThemeManager.getInstance().setTheme(themeItem, selectedIndex, themeItem.getType() == 1 && themeItem.getValue() == -1);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Pushes the selection to ThemeManager once more as the screen closes.
        applyTheme();
    }

    @Override
    public void load() {
        toolbarTitleEvent.setValue(AppUtils.getStringById(R.string.navigation_themes));
        List<Choice<ThemeItem>> choices = buildItems();
        // selectedIndex comes from ThemeManager's stored position, not from the selected flags
        // built above, so the two are expected to agree.
        selectedIndex = ThemeManager.getInstance().getThemePosition();
        items.addAll(choices);
    }

    @Override
    protected void onItemCreated(QuickViewHolder holder) {
        super.onItemCreated(holder);
        holder.bindClickHandler(R.id.tv_item_Fragment_theme_choose_select);
    }

    @Override
    protected void onItemBindPayload(QuickViewHolder holder, Choice<ThemeItem> choice, List<Object> payloads) {
        // The check mark shows only on the selected row.
        holder.setVisible(R.id.cb_item_fragment_theme_select, choice.getSelected());
        holder.setTextColor(R.id.tv_item_Fragment_theme_choose_select, ThemeManager.getInstance().getTertiaryColor());
        // item types: 1 = plain color, 3 = drawable resource, 2 = custom image
        if (choice.getValue().getType() == 1) {
            holder.setBackgroundColor(R.id.iv_item_fragment_theme_choose_image, choice.getValue().getValue());
            // Clears any image so the background color shows through.
            holder.setImageResource(R.id.iv_item_fragment_theme_choose_image, 0);
            holder.setVisible(R.id.tv_item_Fragment_theme_choose_select, true);
            holder.setText(R.id.tv_item_Fragment_theme_choose_select, AppUtils.getStringById(R.string.color_selected_title));
        } else if (choice.getValue().getType() == 3) {
            // For type 3 the value is a drawable resource and no select label is shown.
            holder.setImageResource(R.id.iv_item_fragment_theme_choose_image, choice.getValue().getValue());
            holder.setVisible(R.id.tv_item_Fragment_theme_choose_select, false);
        } else if (choice.getValue().getType() == 2) {
            holder.setImageResource(R.id.iv_item_fragment_theme_choose_image, 0);
            holder.setVisible(R.id.tv_item_Fragment_theme_choose_select, true);
            holder.setText(R.id.tv_item_Fragment_theme_choose_select, AppUtils.getStringById(R.string.image_selected_title));
            // A custom-image row with no path shows its value as a color resource through
            // ContextCompat.getColor instead of an image.
            if (!TextUtils.isEmpty(choice.getValue().getText())) {
                holder.loadImage(R.id.iv_item_fragment_theme_choose_image, choice.getValue().getText());
            } else {
                holder.setBackgroundColor(R.id.iv_item_fragment_theme_choose_image, ContextCompat.getColor(BaseApplication.getInstance(), choice.getValue().getValue()));
            }

        }
    }

    @Override
    public void onItemChanged(Choice<ThemeItem> choice, int position, View view, int eventType) {
        // Color rows open ThemeDialogs and pass the picked value to applyVariant; image rows ask
        // for a new image; other types do nothing.
        if (choice.getValue().getType() == 1) {
            ThemeDialogs.show(view.getContext(), value -> applyVariant(choice, value));
        } else if (choice.getValue().getType() == 2) {
            pickImageEvent.setNull();
        }
    }

    @Override
    public void onItemClick(Choice<ThemeItem> choice, int position, View view) {
        if (choice.getValue().getType() == 2) {
            // An image row with no path starts picking instead of selecting; one whose file is
            // gone shows a toast and keeps the current selection.
            if (TextUtils.isEmpty(choice.getValue().getText())) {
                pickImageEvent.setNull();
                return;
            } else {
                if (!FileUtils.fileExists(choice.getValue().getText())) {
                    ToastUtils.showResourceToast(R.string.file_not_exist);
                    return;
                }
            }
        }
        // Color rows, drawable rows and image rows whose file exists are selected directly.
        selectItem(choice);
    }

    @Override
    protected int getItemViewType(Choice<ThemeItem> choice) {
        return R.layout.item_fragment_theme_choose;
    }

    public void setCustomImagePath(String path) {
        // When row 0 is already selected it is not cleared, just updated and set again.
        if (selectedIndex != 0) {
            Choice<ThemeItem> oldChoice = items.get(selectedIndex);
            oldChoice.setSelected(false);
            items.set(selectedIndex, oldChoice);
        }
        // Row 0 is read through the adapter and taken as the custom-image row. Example: with row 3
        // selected, a picked path clears row 3, stores the path on row 0, marks it selected, sets
        // selectedIndex to 0 and applies the theme.
        Choice<ThemeItem> themeItemChoice = adapter.getItem(0);
        themeItemChoice.getValue().setText(path);
        themeItemChoice.setSelected(true);
        items.set(0, themeItemChoice);
        selectedIndex = 0;
        applyTheme();
    }
}
