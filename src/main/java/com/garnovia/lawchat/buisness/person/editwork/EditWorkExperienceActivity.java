/*
 * Creates or edits one work-experience entry and sends it to the server. If the launching intent
 * carries a WorkExperience under "obj", the screen runs in update mode with the fields prefilled
 * and delete shown. Otherwise it starts from a new empty object with delete hidden. The row
 * TextViews hold the edited values until save; resetWork then validates them and copies them into
 * workExperience, and add or update sends that object in a background task. Every successful
 * server reply sets RESULT_OK, marks isFinish and finishes. The overridden finish asks before
 * discarding when isFinish is still false.
 */
package com.garnovia.lawchat.buisness.person.editwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.editeducation.EditeTextActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.mankeep.WorkExperience;
import com.garnovia.lawchat.net.request.RequestRecommend;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.PopupUtil;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class EditWorkExperienceActivity extends BaseActivity {

    private LinearLayout llCompany;

    private TextView tvCompany;

    private LinearLayout llPosition;

    private TextView tvPosition;

    private LinearLayout llStartTime;

    private TextView tvStartTime;

    private LinearLayout llEndTime;

    private TextView tvEndTime;

    private TextView tvWorkDuty;

    private TextView tvDes;

    private Button btnSave;

    private Button btnDel;

    /**
     * The entry being edited, either the one passed in or a fresh one; it receives field values
     * only after resetWork passes.
     */
    private WorkExperience workExperience;

    /**
     * True only when an existing entry was passed in; it chooses update over add on save and is
     * the only case in which delete is visible.
     */
    private boolean isUpdate;

    /**
     * Lets finish close the screen without the discard prompt; it is set after a successful server
     * call or after the user chooses to discard.
     */
    boolean isFinish;

    public static void invoke(Activity a, Serializable object) {
        Intent intent = new Intent(a, EditWorkExperienceActivity.class);
        intent.putExtra("obj", object);
        a.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_work_experience);

        setTitle("工作经历");

        llCompany = (LinearLayout) findViewById(R.id.llCompany);
        tvCompany = (TextView) findViewById(R.id.tvCompany);

        llPosition = (LinearLayout) findViewById(R.id.llPosition);
        tvPosition = (TextView) findViewById(R.id.tvPosition);

        llStartTime = (LinearLayout) findViewById(R.id.llStartTime);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);

        llEndTime = (LinearLayout) findViewById(R.id.llEndTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);

        tvWorkDuty = (TextView) findViewById(R.id.tvWorkDuty);

        tvDes = (TextView) findViewById(R.id.tvDes);

        btnSave = (Button) findViewById(R.id.btnSave);

        btnDel = (Button) findViewById(R.id.btnDel);

        // A missing extra yields null and puts the screen in create mode.
        workExperience = (WorkExperience) getIntent().getSerializableExtra("obj");
        if (workExperience != null) {
            isUpdate = true;
            tvCompany.setText(workExperience.getCompany());
            tvPosition.setText(workExperience.getPosition());
            tvStartTime.setText(workExperience.getBeginTime());
            tvEndTime.setText(workExperience.getEndTime());
            tvDes.setText(workExperience.getDescription());
            btnDel.setVisibility(View.VISIBLE);
        } else {
            workExperience = new WorkExperience();
            btnDel.setVisibility(View.GONE);
        }
        llCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens with the row's current text, and its result is written straight
                // back into the row, which is what resetWork later reads.
                EditeTextActivity.editDialog(EditWorkExperienceActivity.this, "公司", "公司", tvCompany.getText().toString(), new EditeTextActivity.CallbackString() {
                    @Override
                    public void onString(String text) {
                        tvCompany.setText(text);
                    }
                });

            }
        });

        llPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditeTextActivity.editDialog(EditWorkExperienceActivity.this, "职位", "职位", tvPosition.getText().toString(), new EditeTextActivity.CallbackString() {
                    @Override
                    public void onString(String text) {
                        tvPosition.setText(text);
                    }
                });

            }
        });
        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is handed the TextView itself, and at save time the start time is
                // whatever this TextView shows.
                PopupUtil.showMonthPickerPop(EditWorkExperienceActivity.this, tvStartTime);
            }
        });
        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupUtil.showMonthPickerPop(EditWorkExperienceActivity.this, tvEndTime);
            }
        });

        tvDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes an empty title and hint; the current description is the prefill.
                EditeTextActivity.editDialog2(EditWorkExperienceActivity.this, "", "", tvDes.getText().toString(), new EditeTextActivity.CallbackString() {
                    @Override
                    public void onString(String text) {
                        tvDes.setText(text);
                    }
                });

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches run resetWork first, so an invalid form stops here with a toast
                // and no request.
                if (isUpdate) {
                    updateUserEduation();
                } else {
                    addUserWork();
                }
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first, and the request is sent only from the confirm
                // listener.
                PopupUtil.showConfirm(EditWorkExperienceActivity.this, "确定要删除么？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteUserWork();
                    }
                });
            }
        });
    }

    /**
     * Checks in order company, start time, end time, position and description, and stops at the
     * first empty one, so the user sees one toast per tap. The object is written only after all
     * five pass, so a failed check leaves workExperience unchanged. Callers pass the field, so the
     * argument and the field are the same object.
     */
    private boolean resetWork(WorkExperience workExperience) {
        String company = tvCompany.getText().toString();
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();
        String position = tvPosition.getText().toString();
        String des = tvDes.getText().toString();

        if (TextUtils.isEmpty(company)) {
            ToastUtil.show("请填写公司名称");
            return false;
        }

        if (TextUtils.isEmpty(startTime)) {
            ToastUtil.show("请填写开始时间");
            return false;
        }

        if (TextUtils.isEmpty(endTime)) {
            ToastUtil.show("请填写结束时间");
            return false;
        }

        if (TextUtils.isEmpty(position)) {
            ToastUtil.show("请填写职位");
            return false;
        }

        if (TextUtils.isEmpty(des)) {
            ToastUtil.show("请填写描述");
            return false;
        }

        workExperience.setCompany(company);
        workExperience.setBeginTime(startTime);
        workExperience.setEndTime(endTime);
        workExperience.setDescription(des);
        workExperience.setPosition(position);
        return true;
    }

    public void addUserWork() {
        if (!resetWork(workExperience)) {
            return;
        }
        // The loading indicator is cancelled only in onPostExecute, so that callback must run for
        // the screen to become usable again.
        showLoading("添加中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String accessToken) {
                String beTime = workExperience.getBeginTime();
                String endTime = workExperience.getEndTime();
                // Sends the values copied by resetWork, not the live TextViews, together with the
                // logged-in user's username.
                return RequestRecommend.getInstance().addUserWorkExperience(BaseApplication.getUserInfo().getUsername(), workExperience.getCompany(), workExperience.getPosition(), beTime, endTime, workExperience.getDescription());
            }

            @Override
            public void onPostExecute(Serializable entity, String errorMessage) {
                Result json = (Result) entity;
                cancelLoading();
                // The server's message is shown whatever the status. Status 0 counts as success;
                // any other status leaves the screen open with the edits in place, so the user can
                // retry.
                ToastUtil.show(json.getInfo());
                if (json.getStatus() == 0) {
                    setResult(RESULT_OK);
                    // Must be set before finish, or the override below would show the discard
                    // prompt instead of closing.
                    isFinish = true;
                    finish();
                }
            }
        });
    }

    public void updateUserEduation() {
        if (!resetWork(workExperience)) {
            return;
        }
        showLoading("修改中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String accessToken) {
                String beTime = workExperience.getBeginTime();
                String endTime = workExperience.getEndTime();
                // The id is turned into text by string concatenation, so an id of 42 is sent as
                // "42". The delete request passes the id unconverted.
                return RequestRecommend.getInstance().updateUserWorkExperience(workExperience.getId() + "", BaseApplication.getUserInfo().getUsername(), workExperience.getCompany(), workExperience.getPosition(), beTime, endTime,
                        workExperience.getDescription());
            }

            @Override
            public void onPostExecute(Serializable entity, String errorMessage) {
                Result json = (Result) entity;
                cancelLoading();
                ToastUtil.show(json.getInfo());
                if (json.getStatus() == 0) {
                    setResult(RESULT_OK);
                    isFinish = true;
                    finish();
                }
            }
        });
    }

    /**
     * Any finish call while isFinish is false shows a prompt and returns without closing. Choosing
     * the discard button sets isFinish and calls finish again, and this time the call reaches
     * super.finish. Choosing continue leaves the screen as it is.
     */
    @Override
    public void finish() {
        if (!isFinish) {
            AlertDialogFragment.getInstance().showView(getSupportFragmentManager(), "您编辑的信息还未保存，确定要放弃编辑么？", "放弃", "继续编辑", new AlertDialogFragment.OnButtonListener() {
                @Override
                public void onClick(String text) {
                    // The comparison uses the same literal as the discard button label passed
                    // above, so changing one label means changing both.
                    if ("放弃".equals(text)) {
                        isFinish = true;
                        EditWorkExperienceActivity.this.finish();
                    }
                }
            });
            return;
        }
        super.finish();
    }

    /**
     * Reachable only from the delete button, which is visible only in update mode, so the id comes
     * from the entry passed in. The reply is handled as in add and update.
     */
    public void deleteUserWork() {
        showLoading("删除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String accessToken) {
                return RequestRecommend.getInstance().deleteUserWorkExperience(BaseApplication.getUserInfo().getUsername(), workExperience.getId());
            }

            @Override
            public void onPostExecute(Serializable entity, String errorMessage) {
                Result json = (Result) entity;
                cancelLoading();
                ToastUtil.show(json.getInfo());
                if (json.getStatus() == 0) {
                    setResult(RESULT_OK);
                    isFinish = true;
                    finish();
                }
            }
        });
    }
}
