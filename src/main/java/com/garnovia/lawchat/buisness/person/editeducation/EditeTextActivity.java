/*
 * Lets the user edit one line of text, either as a full activity that returns the text to its
 * caller or as a dialog that hands the text to a callback. invoke starts the activity for a
 * result, and onCreate fills the field from the extras and adds a save button that returns the
 * text. editDialog and editDialog2 inflate an edit layout into the shared CustomDialogUtil dialog,
 * prefill it, wire the back and save controls and raise the keyboard. The dialog path does not
 * start this activity, and its result goes only through CallbackString.
 */
package com.garnovia.lawchat.buisness.person.editeducation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.utils.KeyBoardUtils;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;

public class EditeTextActivity extends BaseActivity {

    /**
     * Uses request code 0, so the caller's onActivityResult must tell this result apart from its
     * other requests sharing that code. The extras "title", "hint" and "con" are read back under
     * the same keys in onCreate.
     */
    public static void invoke(Activity a, String title, String hint, String con) {
        Intent intent = new Intent(a, EditeTextActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hint", hint);
        intent.putExtra("con", con);
        a.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_text);
        String title = getIntent().getStringExtra("title");
        String hint = getIntent().getStringExtra("hint");
        setTitle(title);
        final EditText et = (EditText) findViewById(R.id.edit_nickname_et);
        et.setHint(hint);
        String con = getIntent().getStringExtra("con");
        // Prefill happens only for non-empty text, so null or "" leaves the hint visible.
        if (!TextUtils.isEmpty(con)) {
            et.setText(con);
        }
        addTitleRightBtn("保存", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // The text is returned under the key "cotent", which the caller must read with
                // exactly that spelling; an empty field returns "" rather than no extra.
                intent.putExtra("cotent", et.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Receives the final field text when the dialog's save control is tapped; it is not called on
     * back.
     */
    public interface CallbackString {
        void onString(String text);
    }

    /**
     * Reuses the activity's own layout as the dialog body, so the ids looked up below must exist
     * in that layout or findViewById returns null and the setText calls throw.
     */
    public static void editDialog(final Activity a, String title, String hint, String con, final CallbackString callbackString) {
        View view = View.inflate(a, R.layout.activity_edite_text, null);
        CustomDialogUtil.getInstance().showDialog(a, view);
        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.rlTitle);
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(title);
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.rlBack);
        TextView saveView = (TextView) view.findViewById(R.id.tvSave);
        final ClearEditText editNicknameEt = (ClearEditText) view.findViewById(R.id.edit_nickname_et);
        if (!TextUtils.isEmpty(con)) {
            editNicknameEt.setText(con);
            // Moves the cursor to the end of the prefilled text, so for con "Acme" the caret sits
            // at index 4 and typing appends.
            editNicknameEt.setSelection(con.length());
        }
        if (!TextUtils.isEmpty(hint)) {
            editNicknameEt.setHint(hint);
        }

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogUtil.getInstance().dismissDialog();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees a closed
                // dialog and may open another without clashing with this one.
                CustomDialogUtil.getInstance().dismissDialog();
                callbackString.onString(editNicknameEt.getText().toString());
            }
        });
        KeyBoardUtils.showKeyboard(a);
    }

    /**
     * Same flow as editDialog, but it uses the second layout with a plain EditText.
     */
    public static void editDialog2(final Activity a, String title, String hint, String con, final CallbackString callbackString) {
        View view = View.inflate(a, R.layout.activity_edite_text2, null);
        CustomDialogUtil.getInstance().showDialog(a, view);
        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.rlTitle);
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(title);
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.rlBack);
        TextView saveView = (TextView) view.findViewById(R.id.tvSave);
        final EditText editNicknameEt = (EditText) view.findViewById(R.id.edit_nickname_et);
        if (!TextUtils.isEmpty(con)) {
            editNicknameEt.setText(con);
            editNicknameEt.setSelection(con.length());
        }
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogUtil.getInstance().dismissDialog();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogUtil.getInstance().dismissDialog();
                callbackString.onString(editNicknameEt.getText().toString());
            }
        });
        KeyBoardUtils.showKeyboard(a);
    }

}
