/*
 * Collects a signature text from one input field and returns it to the starting activity as a
 * result. invode starts it with startActivityForResult, and the confirm button trims the input and
 * passes it to setAction. setAction either refuses empty text or finishes with RESULT_OK and the
 * text in the "info" extra.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 个性签名
 */
public class PersonalitySignatureActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_confirm;
    private EditText et_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personality);
        initUI();
    }

    public static void invode(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PersonalitySignatureActivity.class), requestCode);
    }

    private void initUI() {
        btn_confirm = (Button) findViewById(R.id.personality_confirm_btn);
        et_info = (EditText) findViewById(R.id.info_et);
        btn_confirm.setOnClickListener(this);
    }

    private void setAction(String info) {
        // Empty input, including input that was all spaces before trimming, shows a toast and
        // keeps the screen open without setting a result.
        if (TextUtils.isEmpty(info)) {
            Toast.makeText(this, R.string.toast_info_text, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("info", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personality_confirm_btn:
                // Leading and trailing spaces are removed before the emptiness check, so only
                // trimmed text is ever returned.
                setAction(et_info.getText().toString().trim());
                break;
        }
    }
}
