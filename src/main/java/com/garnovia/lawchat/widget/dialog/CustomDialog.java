/*
 * Builds a dialog from the item_clear_cache_dialog layout. Callers set a title, either a message
 * or a custom content view, up to two buttons with listeners, and text sizes and gravities on a
 * Builder, then call create(). The Builder only stores these values. create() inflates the layout,
 * fills the title, content and button views, and hides each part whose value was never set. Button
 * clicks reach the caller's DialogInterface.OnClickListener along with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and each create() call inflates a fresh layout and returns a
 * new dialog.
 */
package com.garnovia.lawchat.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jiecao.jcvideoplayer_lib.R;

/**
 * 自定义Dialog布局
 * (moved here from fm.jiecao.jcvideoplayer_lib.dialog, where nothing called it; it keeps that
 * package's layout and ids.)
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Used by Builder.create() with R.style.Dialog, so the dialog window takes its look from that
     * style.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private String negativeButtonText;
        private String message;
        private String title;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
        private LinearLayout layout_max;
        /**
         * Optional layout params that create() applies to the layout_max container; when null, the
         * params from the layout file stay.
         */
        private LinearLayout.LayoutParams params;

        /**
         * Applies to the message TextView only, and only when a message is set.
         */
        private int gravity = Gravity.CENTER_VERTICAL;
        /**
         * -1 means no gravity was chosen, so create() leaves content_layout with the gravity from
         * the layout file.
         */
        private int contentGravity = -1;
        /**
         * Both sizes go to TextView.setTextSize(float), which reads the value in sp.
         */
        private float contentSize = 15f; //提示内容字体大小
        private float titleSize = 17f;   //标题字体大小

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Same as the one-argument constructor, but also stores params for create() to put on
         * layout_max.
         */
        public Builder(Context context, LinearLayout.LayoutParams params) {
            this.context = context;
            this.params = params;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Gravity of the whole content area (message or content view) in the dialog.
         */
        public Builder setContentGravity(int gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder setTitleSize(float textSize) {
            this.titleSize = textSize;
            return this;
        }

        public Builder setMessageSize(float textSize) {
            this.contentSize = textSize;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Shown only when no message is set. create() adds this view to content_layout, so it must
         * not already have a parent, and create() can therefore run only once while this view is
         * set.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * A null listener still shows the button, but create() then attaches no click handler to
         * it.
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);

            View layout = inflater.inflate(R.layout.item_clear_cache_dialog, null);

            TextView tv_dialog_title = (TextView) layout
                    .findViewById(R.id.title);
            TextView tv_dialog_message = (TextView) layout
                    .findViewById(R.id.message);
            LinearLayout layoutBottom = (LinearLayout) layout.findViewById(R.id.dialog_bottom_layout);

            layout_max = (LinearLayout) layout.findViewById(R.id.layout_max);
            // The layout_max params are replaced only when the two-argument constructor supplied
            // them.
            if (params != null) {
                layout_max.setLayoutParams(params);
            }

            LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.content_layout);
            if (contentGravity != -1) {
                contentLayout.setGravity(contentGravity);
            }
            TextView btnPositive = (TextView) layout
                    .findViewById(R.id.positiveButton);
            TextView btnNegative = (TextView) layout
                    .findViewById(R.id.negativeButton);

            // set the title of the Dialog
            if (title != null) {
                tv_dialog_title.setVisibility(View.VISIBLE);
                tv_dialog_title.setText(title);
                tv_dialog_title.setTextSize(titleSize);
            } else {
                // GONE rather than an empty text, so a missing title takes no space.
                tv_dialog_title.setVisibility(View.GONE);
            }

            // set the message
            if (message != null) {
                // A message wins over a custom content view: when both are set, contentView is
                // ignored and the message TextView inside content_layout is shown.
                contentLayout.setVisibility(View.VISIBLE);
                tv_dialog_message.setText(message);
                tv_dialog_message.setGravity(gravity);
                tv_dialog_message.setTextSize(contentSize);
            } else if (contentView != null) {
                // no message, show the custom content view instead
                contentLayout.removeAllViews();
                // removeAllViews ran first so the message TextView, which sits in content_layout,
                // is dropped and the custom view fills the container alone.
                contentLayout.addView(contentView);
            } else {
                // With neither a message nor a content view, the whole content area collapses.
                contentLayout.setVisibility(View.GONE);
            }

            //底部按钮
            if (negativeButtonText == null && positiveButtonText == null) { //没有底部确定和取消按钮
                // Only when both texts are missing is the whole bottom bar hidden; otherwise each
                // button below is shown or hidden on its own.
                layoutBottom.setVisibility(View.GONE);
            } else {
                // set the confirm button
                if (positiveButtonText != null) {
                    btnPositive.setVisibility(View.VISIBLE);
                    btnPositive.setText(positiveButtonText);
                    if (positiveButtonClickListener != null) {
                        // The handler only forwards the click with the dialog and BUTTON_POSITIVE.
                        // Nothing here dismisses the dialog, so the listener must call dismiss()
                        // if the dialog should close.
                        btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                    }
                } else {
                    // if no confirm button just set the visibility to GONE
                    btnPositive.setVisibility(View.GONE);
                }

                // set the cancel button
                if (negativeButtonText != null) {
                    btnNegative.setVisibility(View.VISIBLE);
                    btnNegative
                            .setText(negativeButtonText);
                    if (negativeButtonClickListener != null) {
                        // Same forwarding as the positive button, with BUTTON_NEGATIVE.
                        btnNegative
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        negativeButtonClickListener
                                                .onClick(dialog,
                                                        DialogInterface.BUTTON_NEGATIVE);
                                    }
                                });
                    }

                } else {
                    // if no cancel button just set the visibility to GONE
                    btnNegative.setVisibility(View.GONE);
                }
            }


            // The inflated layout becomes the dialog's whole content. The dialog is returned
            // without being shown, so the caller still calls show().
            dialog.setContentView(layout);
            return dialog;

        }

    }
}
