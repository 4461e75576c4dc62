/*
 * Builds a dialog on a data-bound layout from settings gathered by its Builder. with() starts a
 * Builder, its setters record resource ids, callbacks and a colour, and build() passes it to the
 * private constructor, which inflates the layout and then fills or hides each part. A resource id
 * of 0 means not set. A button click hands the dialog and the clicked view to the caller's
 * callback.
 */
package com.ixdetro.player.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import com.ixdetro.player.R;
import com.ixdetro.player.binding.DialogBaseMessageBinding;

/**
 * A dialog on view_dialog_base: an optional title, a custom view in the middle container and up to
 * two buttons. Parts the builder did not set stay hidden.
 */
public class CustomDialog extends BaseDialog {

    public interface ButtonCallback {
        /**
         * The callback receives the dialog, so a handler can call onDismiss or reach
         * getContentView through it.
         */
        void onClick(BaseDialog dialog, View view);
    }

    private final DialogBaseMessageBinding binding;
    private View contentView;

    private CustomDialog(Builder builder) {
        super(builder.context);
        // A window feature must be requested before setContentView, so this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.view_dialog_base, null, false);
        setContentView(binding.getRoot());
        if (builder.titleRes != 0) {
            binding.tvTitle.setText(builder.titleRes);
        } else {
            binding.tvTitle.setVisibility(View.GONE);
        }
        // The message view is always hidden; any middle content comes from the custom view alone.
        binding.tvMessage.setVisibility(View.GONE);
        if (builder.customViewRes != 0) {
            // Inflating against the container gives the view that container's layout params
            // without attaching it; addView then attaches it once.
            contentView = inflater.inflate(builder.customViewRes, binding.llMiddleContainer, false);
            binding.llMiddleContainer.addView(contentView);
        }
        setupButton(binding.btnCancel, builder.negativeRes, builder.negativeCallback);
        setupButton(binding.btnOk, builder.positiveRes, builder.positiveCallback);
        // A separate flag is needed because every int, 0 included, is a valid colour.
        if (builder.hasBackgroundColor) {
            binding.getRoot().setBackgroundColor(builder.backgroundColor);
        }
    }

    private void setupButton(Button button, int textRes, ButtonCallback callback) {
        // A text id of 0 hides the button, and its callback is then never used.
        if (textRes == 0) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(textRes);
        // The dialog stays open after the callback unless the callback itself closes it.
        button.setOnClickListener(v -> callback.onClick(this, v));
    }

    /**
     * The inflated custom view, or null when the builder set none.
     */
    public View getContentView() {
        return contentView;
    }

    public DialogBaseMessageBinding getBinding() {
        return binding;
    }

    public static class Builder {
        private final Context context;
        private int titleRes;
        private int customViewRes;
        private int backgroundColor;
        private boolean hasBackgroundColor;
        private int negativeRes;
        private ButtonCallback negativeCallback;
        private int positiveRes;
        private ButtonCallback positiveCallback;

        /**
         * Private, so every builder starts from with().
         */
        private Builder(Context context) {
            this.context = context;
        }

        public static Builder with(Context context) {
            return new Builder(context);
        }

        /**
         * Each setter overwrites any earlier value and returns this for chaining.
         */
        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder customView(int layoutRes) {
            this.customViewRes = layoutRes;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            this.hasBackgroundColor = true;
            return this;
        }

        public Builder negativeButton(int textRes, ButtonCallback callback) {
            this.negativeRes = textRes;
            this.negativeCallback = callback;
            return this;
        }

        public Builder positiveButton(int textRes, ButtonCallback callback) {
            this.positiveRes = textRes;
            this.positiveCallback = callback;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
