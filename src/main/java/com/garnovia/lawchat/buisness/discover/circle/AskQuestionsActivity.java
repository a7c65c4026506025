/*
 * Collects a question title and optional details, builds a question entity for the circle passed
 * in by the caller, and sends it to the server through a task. A watcher on the title field turns
 * the submit button's clickable state and background on and off. The click handler checks the
 * trimmed title again before building the request. On a success status it returns an "update"
 * result to the caller and closes; on failure it stays open and shows a message.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.question.QuestionEntity1;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class AskQuestionsActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
    private TextView tvBack;
    private EditText mEditTextTitle,mEditTextContent;
    private Button butAsk;
    /**
     * Read from the launching intent. code is stored as the question's circle code, and themeNo as
     * the theme it was created from.
     */
    private String code,themeNo;

    /**
     * Starts the screen for a result; the caller receives an "update" extra when a question is
     * created.
     */
    public static void invoke(Activity activity, int requestCode, String code,String themeno) {
        Intent intent = new Intent(activity, AskQuestionsActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("themeno",themeno);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_questions);
        Intent intent=getIntent();
        if (intent!=null){
            code=intent.getStringExtra("code");
            themeNo=intent.getStringExtra("themeno");
        }
        tvBack= (TextView) findViewById(R.id.ask_question_cancel);
        butAsk= (Button) findViewById(R.id.btn_ask_question);
        mEditTextTitle= (EditText) findViewById(R.id.tv_ask_question_title);
        mEditTextContent= (EditText) findViewById(R.id.tv_ask_question_buchong);
        mEditTextTitle.addTextChangedListener(this);
        butAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only titles are refused here with a toast, whatever state the button
                // is in.
                if (TextUtils.isEmpty(mEditTextTitle.getText().toString().trim())){
                    ToastUtil.show("请输入标题");
                    return;
                }
                QuestionEntity1 que=new QuestionEntity1();
                QuestionEntity1.Question question=new QuestionEntity1.Question();
                question.setTitle(mEditTextTitle.getText().toString().trim());
                question.setContent(mEditTextContent.getText().toString().trim());
                question.setUsername(BaseApplication.getUserInfo().getUsername());//当前创建者
                question.setFromtheme(themeNo);//创建者所在的圈子
                question.setMagicimagepath("1213");
                question.setCode(code);//所在圈子的代码
                question.setCatetory(1);
                que.setQuestion(question);
                createQuestion(que);
            }
        });
        // Must come after setOnClickListener, because that call itself makes the view clickable.
        // The button starts disabled until the title watcher enables it.
        butAsk.setClickable(false);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    public void onClick(View view) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the title text, since only the title field has this watcher. Text with a non-blank
        // trimmed title, such as "a", enables the button, and an empty field disables it. Text of
        // only spaces, such as " ", matches neither branch and leaves the button as it was.
        if (s.length()>0){
            if (!TextUtils.isEmpty(mEditTextTitle.getText().toString().trim())){
                butAsk.setClickable(true);
                butAsk.setBackgroundResource(R.drawable.selector_btn2);
            }
        }else {
            butAsk.setClickable(false);
            butAsk.setBackgroundResource(R.drawable.shape_btn_default2);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    /**新建问答
     * @param que
     */
    public void createQuestion(final QuestionEntity1 que){
        // The request is made in doInBackground, and its result reaches onPostExecute. que is
        // final so the anonymous listener can capture it.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String t) {
                return RequestNear.getInstance().createQuestion(que);
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                Result r=(Result) result;
                // Status 0 counts as success. AllQuestionActivity checks only the update flag, not
                // result code 2003, before forwarding the result to its pages.
                if (r.getStatus()==0){
                    ToastUtil.show("创建问题成功");
                    Intent  intent=new Intent();
                    intent.putExtra("update",true);
                    setResult(2003, intent);
                    finish();
                }else {
                    // On failure the screen stays open with the typed text, so the user can send
                    // again.
                    ToastUtil.show("创建问题失败");
                }
            }
        });
    }
}
