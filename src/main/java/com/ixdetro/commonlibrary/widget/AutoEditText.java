/*
 * Edit text that shows a delete icon in its right compound drawable slot while it holds text, and
 * clears the text when that icon is tapped. Text changes and focus changes both toggle the icon
 * through setDeleteIconVisible. onTouchEvent treats a filled right slot as the sign that a tap may
 * clear the text.
 */
package com.ixdetro.commonlibrary.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixdetro.commonlibrary.R;

public class AutoEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable deleteIcon;

    public AutoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        deleteIcon = getResources().getDrawable(R.drawable.ic_delete);
        setDeleteIconVisible(false);
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    /**
     * Passes null for the left, top and bottom slots, so any other compound drawables on the field
     * are replaced.
     */
    private void setDeleteIconVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(null, null,
            visible ? deleteIcon : null, null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setDeleteIconColor(int color) {
        deleteIcon.setColorFilter(new PorterDuffColorFilter(color,
            PorterDuff.Mode.SRC_IN));
        // Puts the icon into the right slot directly, so it shows even on an empty or unfocused
        // field until the next text or focus change.
        setCompoundDrawablesWithIntrinsicBounds(null, null, deleteIcon, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setDeleteIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setDeleteIconVisible(s.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (deleteIcon != null && getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A tap counts only when its x lies strictly between the icon's left edge and the
                // right padding. For example, width 400, right padding 16 and icon width 48 give
                // 336 < x < 384.
                boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - deleteIcon
                    .getIntrinsicWidth())
                    && event.getX() < (getWidth() - getPaddingRight());
                if (tappedX) {
                    setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
