/*
 * Builds and shows modal alert dialogs in two ways. On the fragment path, the FragmentManager
 * overloads of showView and showViewFail store a listener and pack a type code and strings into
 * the argument Bundle, then call show. show begins a transaction kept in ft, and onCreateView
 * later reads the type back to inflate a layout and wire its buttons. On the Activity path,
 * showViewUpload and showViewConfirmColor build a full-screen Dialog directly and keep it in the
 * dialog field, cancelling any earlier one first. While ft is set, the fragment-path calls return
 * without doing anything; both dismissal overrides clear it again.
 */
package com.garnovia.lawchat.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.expression.SmileUtils;

public class AlertDialogFragment extends DialogFragment {
    /**
     * Created on the first getInstance call; show adds this shared object to the transaction
     * rather than the receiver.
     */
    private static AlertDialogFragment adf;
    /**
     * Set from show until dismissal; while it is non-null, every fragment-path show method returns
     * early, so a second request during a visible alert is dropped rather than queued.
     */
    private FragmentTransaction ft;
    /**
     * Read by the click handlers built in onCreateView, so it holds the listener from the latest
     * call that got past the ft guard.
     */
    OnButtonListener mOnButtonListener;
    /**
     * Button labels copied from the arguments in onCreateView; the listener receives this label
     * text, so a click on a button labelled "OK" reports "OK".
     */
    String mLeft;
    String mRight;
    /**
     * Codes stored under the "type" argument key; both switches in onCreateView branch on them.
     */
    public static final byte SHOW_TYPE_TWO_BUTTON_TITLE = 0;
    public static final byte SHOW_TYPE_TWO_BUTTON_NOTITLE = 1;
    public static final byte SHOW_TYPE_ONE_BUTTON_NOTITLE = 2;
    public static final byte SHOW_TYPE_TWO_BUTTON_NOTITLE_UPLOAD = 3;
    public static final byte SHOW_TYPE_UPDATE_AGAIN = 4;
    public static final byte SHOW_TYPE_CUSTOM = 9;
    public static final byte SHOW_TYPE_VIEW = 100;

    /**
     * Not synchronized; the first call creates the object and later calls return that same object.
     */
    public static AlertDialogFragment getInstance() {
        if (adf == null) {
            adf = new AlertDialogFragment();
        }
        return adf;
    }


    /**
     * The no-title two-button form never puts "isLeftBtn", so getBoolean yields false and the left
     * button stays enabled.
     */
    public synchronized void showView(FragmentManager ft, String conStr, final String leftStr, final String rightStr, final OnButtonListener mOnButtonListener) {
        if (this.ft != null) {
            return;
        }
        this.mOnButtonListener = mOnButtonListener;
        Bundle bundle = new Bundle();
        bundle.putByte("type", SHOW_TYPE_TWO_BUTTON_NOTITLE);
        bundle.putString("strCon", conStr);
        bundle.putString("strLeft", leftStr);
        bundle.putString("strRight", rightStr);
        setArguments(bundle);
        show(ft, "alert");

    }

    /**
     * In onCreateView this type gets a fixed cancel button on the left that only dismisses; the
     * right button shows the right label and reports it to the listener.
     */
    public synchronized void showViewFail(FragmentManager ft, String conStr, String right, final OnButtonListener mOnButtonListener, String title) {
        if (this.ft != null) {
            return;
        }
        this.mOnButtonListener = mOnButtonListener;
        Bundle bundle = new Bundle();
        bundle.putByte("type", SHOW_TYPE_UPDATE_AGAIN);
        bundle.putString("strCon", conStr);
        bundle.putString("strTitle", title);
        bundle.putString("strBtn", right);
        setArguments(bundle);
        show(ft, "alert");

    }

    /**
     * Dialog built by the Activity-based methods; it is replaced under this object's monitor and
     * cleared by releaseOnDismiss when that same dialog closes.
     */
    Dialog dialog;

    /**
     * Shows the update_alert layout on the Activity without a FragmentManager. Any earlier dialog
     * is cancelled first, and exceptions are swallowed so a stale window cannot block the new one.
     * The listener is called without a null check, so it must be non-null. When isHideCancle is
     * true the btnLeft button is disabled, leaving only btnRight pressable.
     */
    public synchronized void showViewUpload(Activity activitiy, String conStr, final String leftStr, final String rightStr, final OnButtonListener mOnButtonListener, boolean isHideCancle) {
        if (dialog != null) {
            try {
                dialog.cancel();
            } catch (Exception e) {

            }
            dialog = null;
        }
        dialog = new Dialog(activitiy, R.style.Dialog_Fullscreen);
        View viewContent = LayoutInflater.from(activitiy).inflate(R.layout.update_alert, null);
        dialog.setContentView(viewContent);
        // Registered before show so that dismissal by any route, button or otherwise, clears the
        // field.
        releaseOnDismiss(dialog);
        if (conStr != null) {
            TextView tvContent = (TextView) viewContent.findViewById(R.id.tvContent);
            tvContent.setText(conStr);
        }
        Button btnOK = (Button) viewContent.findViewById(R.id.btnLeft);
        Button btnCancel = (Button) viewContent.findViewById(R.id.btnRight);
        btnOK.setText(leftStr);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the cancel, while the dialog is still showing.
                mOnButtonListener.onClick(leftStr);
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
            }
        });
        if (isHideCancle) {
            btnOK.setEnabled(false);
        }
        btnCancel.setText(rightStr);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnButtonListener.onClick(rightStr);
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Clears the field only if the dismissed dialog is still the current one. For example, suppose
     * showViewConfirmColor cancels dialog A and then builds B. When A's dismiss callback arrives
     * it finds the field holding B, not A, and leaves B in place.
     */
    private void releaseOnDismiss(Dialog d) {
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Takes the same lock as the synchronized show methods, so the check and the clear
                // cannot interleave with a method that is replacing the dialog.
                synchronized (AlertDialogFragment.this) {
                    if (dialog == di) {
                        dialog = null;
                    }
                }
            }
        });
    }

    /**
     * Both button text colours come from R.color.text_gray.
     */
    public synchronized void showViewConfirm(Activity activitiy, String titleStr, String conStr, final String leftStr, final String rightStr, final OnButtonListener mOnButtonListener) {
        showViewConfirmColor(activitiy, titleStr, conStr, leftStr, rightStr, activitiy.getResources().getColor(R.color.text_gray), activitiy.getResources().getColor(R.color.text_gray), mOnButtonListener);
    }

    /**
     * Two-button confirm dialog with a title and a text colour for each button; it replaces any
     * current dialog the same way showViewUpload does. A null title or null content leaves the
     * layout's default text.
     */
    public synchronized void showViewConfirmColor(Activity activitiy, String titleStr, String conStr, final String leftStr, final String rightStr, int leftColor, int rightColor, final OnButtonListener mOnButtonListener) {
        if (dialog != null) {
            try {
                dialog.cancel();
            } catch (Exception e) {

            }
            dialog = null;
        }
        dialog = new Dialog(activitiy, R.style.Dialog_Fullscreen);
        View viewContent = LayoutInflater.from(activitiy).inflate(R.layout.view_alert_confirm, null);
        dialog.setContentView(viewContent);
        releaseOnDismiss(dialog);
        if (titleStr != null) {
            TextView tvContent = (TextView) viewContent.findViewById(R.id.tvTitle);
            tvContent.setText(titleStr);
        }
        if (conStr != null) {
            TextView tvContent = (TextView) viewContent.findViewById(R.id.tvContent);
            // Centres the content horizontally only.
            tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
            tvContent.setText(conStr);
        }
        Button btnOK = (Button) viewContent.findViewById(R.id.btnLeft);
        Button btnCancel = (Button) viewContent.findViewById(R.id.btnRight);
        btnOK.setTextColor(leftColor);
        btnOK.setText(leftStr);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnButtonListener.onClick(leftStr);
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
            }
        });
        btnCancel.setTextColor(rightColor);
        btnCancel.setText(rightStr);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnButtonListener.onClick(rightStr);
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Titled two-button form. isHideCancle is stored as "isLeftBtn", and when true, onCreateView
     * disables the left button.
     */
    public synchronized void showView(FragmentManager ft, String titleStr, String conStr, final String leftStr, final String rightStr, final OnButtonListener mOnButtonListener, boolean isHideCancle) {
        if (this.ft != null) {
            return;
        }
        this.mOnButtonListener = mOnButtonListener;
        Bundle bundle = new Bundle();
        bundle.putByte("type", SHOW_TYPE_TWO_BUTTON_TITLE);
        bundle.putString("strTitle", titleStr);
        bundle.putString("strCon", conStr);
        bundle.putString("strLeft", leftStr);
        bundle.putString("strRight", rightStr);
        bundle.putBoolean("isLeftBtn", isHideCancle);
        setArguments(bundle);
        show(ft, "alert");
    }

    /**
     * One-button form. imgId is applied only when it is greater than 0, so passing 0 keeps the
     * layout's own image. The title is shown only when it is non-empty.
     */
    public synchronized void showView(FragmentManager ft, String conStr, String right, final OnButtonListener mOnButtonListener, String title, int imgId) {
        if (this.ft != null) {
            return;
        }
        this.mOnButtonListener = mOnButtonListener;
        Bundle bundle = new Bundle();
        bundle.putByte("type", SHOW_TYPE_ONE_BUTTON_NOTITLE);
        bundle.putString("strCon", conStr);
        bundle.putString("strTitle", title);
        bundle.putString("strBtn", right);
        bundle.putInt("imgId", imgId);
        setArguments(bundle);
        show(ft, "alert");
    }

    View viewContent = null;

    /**
     * Uses type SHOW_TYPE_CUSTOM, for which onCreateView inflates nothing and returns a null view.
     */
    public synchronized void showView(FragmentManager ft, View viewContents) {
        if (this.ft != null) {
            return;
        }
        mOnButtonListener = mOnButtonListener;
        Bundle bundle = new Bundle();
        bundle.putByte("type", SHOW_TYPE_CUSTOM);
        setArguments(bundle);
        show(ft, "alert");

    }

    /**
     * The callback receives the label string of the pressed button, so one handler can tell the
     * buttons apart by their text.
     */
    public interface OnButtonListener {

        public void onClick(String text);

    }

    /**
     * Clears ft and dismisses the shared instance first, ignoring any failure, for example when it
     * is not attached. It then adds the shared instance under tag "adf" and commits with state
     * loss allowed, so the call does not throw after onSaveInstanceState. The tag argument goes
     * unused.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Dismiss the shared instance before adding it again
        try {
            if (adf != null) {
                // Cleared before the dismiss call as well as inside the overridden
                // dismissAllowingStateLoss.
                ft = null;
                dismissAllowingStateLoss();
            }
        } catch (Exception e) {

        }
        // Keeping the transaction is what marks an alert as pending for the ft guards.
        ft = manager.beginTransaction();
        ft.add(adf, "adf");
        ft.commitAllowingStateLoss();
    }

    /**
     * Blocks cancelling by the back key and by touches outside the dialog, so it closes only
     * through its buttons. The first switch inflates the layout and fills in text for each type,
     * and the second switch wires the buttons. The types with no branch (UPLOAD, VIEW, CUSTOM)
     * leave the view null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must come before the window content is set, which happens after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_alert);
        View view = null;
        byte type = getArguments().getByte("type");
        switch (type) {
            case SHOW_TYPE_TWO_BUTTON_TITLE: {
                view = inflater.inflate(R.layout.view_alert, null);
                String conStr = getArguments().getString("strCon");
                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                tvContent.setText(conStr);
                String titleStr = getArguments().getString("strTitle");
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                tvTitle.setText(titleStr);
            }
            break;
            case SHOW_TYPE_TWO_BUTTON_NOTITLE: {
                view = inflater.inflate(R.layout.view_alert, null);
                // Hides the tvTitle and vLineTitle views for this type.
                view.findViewById(R.id.tvTitle).setVisibility(View.GONE);
                view.findViewById(R.id.vLineTitle).setVisibility(View.GONE);
                String conStr = getArguments().getString("strCon");
                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                tvContent.setGravity(Gravity.CENTER);
                tvContent.setText(conStr);
            }
            break;
            case SHOW_TYPE_TWO_BUTTON_NOTITLE_UPLOAD:
                break;
            case SHOW_TYPE_UPDATE_AGAIN: {
                view = inflater.inflate(R.layout.view_alert, null);
                view.findViewById(R.id.tvTitle).setVisibility(View.GONE);
                view.findViewById(R.id.vLineTitle).setVisibility(View.GONE);
                // Same layout as the no-title form, plus the iv_fail image made visible.
                view.findViewById(R.id.iv_fail).setVisibility(View.VISIBLE);
                String conStr = getArguments().getString("strCon");
                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                tvContent.setGravity(Gravity.CENTER);
                tvContent.setText(conStr);
            }
            break;
            case SHOW_TYPE_ONE_BUTTON_NOTITLE: {
                view = inflater.inflate(R.layout.view_alert_one_button, null);
                String conStr = getArguments().getString("strCon");
                int imgId = getArguments().getInt("imgId");
                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                ImageView ivImg = (ImageView) view.findViewById(R.id.ivImg);
                if (imgId > 0) {
                    ivImg.setImageResource(imgId);
                }
                // The content goes through SmileUtils.getSmiledTextSmallImg with factor 0.8f. The
                // resulting Spannable is set with Linkify.ALL auto-linking and LinkMovementMethod
                // so its links respond to taps.
                Spannable span = SmileUtils.getSmiledTextSmallImg(getActivity(), conStr,0.8f);
                tvContent.setAutoLinkMask(Linkify.ALL);
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(span);
                Button btnOk = (Button) view.findViewById(R.id.btnOk);
                btnOk.setTextColor(Color.parseColor("#249BD7"));
                String titleStr = getArguments().getString("strTitle");
                if (!TextUtils.isEmpty(titleStr)) {
                    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    View tv = view.findViewById(R.id.lineTitle);
                    tv.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(titleStr);
                }
            }
            break;
            case SHOW_TYPE_VIEW: {

            }
            break;
            case SHOW_TYPE_CUSTOM: {

            }
            break;
        }

        // Every handler here calls dismiss before the listener. The null check means that with no
        // listener, a click only closes the dialog.
        switch (type) {
            case SHOW_TYPE_TWO_BUTTON_TITLE:
            case SHOW_TYPE_TWO_BUTTON_NOTITLE: {
                mLeft = getArguments().getString("strLeft");
                mRight = getArguments().getString("strRight");
                boolean isLeftBtn = getArguments().getBoolean("isLeftBtn");
                Button btnOK = (Button) view.findViewById(R.id.btnLeft);
                // Arguments from the no-title overload lack "isLeftBtn", so the button is disabled
                // only for the titled form when it passes true.
                if (isLeftBtn) btnOK.setEnabled(false);
                btnOK.setText(mLeft);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mOnButtonListener != null) {
                            mOnButtonListener.onClick(mLeft);
                        }
                    }
                });
                Button btnCancel = (Button) view.findViewById(R.id.btnRight);
                btnCancel.setText(mRight);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mOnButtonListener != null) {
                            mOnButtonListener.onClick(mRight);
                        }
                    }
                });
            }
            break;
            case SHOW_TYPE_ONE_BUTTON_NOTITLE: {
                Button btnOk = (Button) view.findViewById(R.id.btnOk);
                // Read once when the view is created and captured in the click handler.
                final String btn = getArguments().getString("strBtn");
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mOnButtonListener != null) {
                            mOnButtonListener.onClick(btn);
                        }
                    }
                });
            }
            break;
            case SHOW_TYPE_UPDATE_AGAIN: {
                Button btnLeft = (Button) view.findViewById(R.id.btnLeft);
                mRight = getArguments().getString("strBtn");
                // The left button has a fixed label and only dismisses; it never calls the
                // listener.
                btnLeft.setText("取消");
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                Button btn2 = (Button) view.findViewById(R.id.btnRight);
                btn2.setText(mRight);
                btn2.setTextColor(Color.parseColor("#46B73D"));
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mOnButtonListener != null) {
                            mOnButtonListener.onClick(mRight);
                        }
                    }
                });
            }
            break;
            case SHOW_TYPE_VIEW: {

            }
            break;
            case SHOW_TYPE_CUSTOM: {

            }
            break;
        }
        return view;
    }

    /**
     * Both dismissal routes clear ft so that the next show request passes the guard.
     */
    @Override
    public void dismissAllowingStateLoss() {
        ft = null;
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Reached when the dialog closes, for example through dismiss() in a button handler.
        ft = null;
        super.onDismiss(dialog);
    }
}
