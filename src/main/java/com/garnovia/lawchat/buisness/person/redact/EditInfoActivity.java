/*
 * Profile editing screen that loads the current user's profile from the server, shows it, and
 * sends each edited field back. queryInfo fetches the profile, and setInfo copies it into the
 * views and into info. Every editor (nickname, signature, labels, birthday, industry, company,
 * position) writes into info, and saveInfo uploads the whole object and then queries again, so the
 * screen shows the server's copy. Head pictures are kept apart in heads and headPictures and go up
 * through a separate file upload. isChange records whether any save or upload succeeded and is
 * handed back when the activity finishes.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.dynamic.ChooseIndustryActivity;
import com.garnovia.lawchat.buisness.person.editeducation.EditEducationExperienceActivity;
import com.garnovia.lawchat.buisness.person.editeducation.EditeTextActivity;
import com.garnovia.lawchat.buisness.person.editwork.EditWorkExperienceActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.mankeep.EduationExperience;
import com.garnovia.lawchat.model.entity.mankeep.WorkExperience;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.FullGridView;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 编辑个人资料：头像、昵称、个性签名、标签、生日、行业、公司职位、工作和教育经历、我的二维码。
 * 每项由各自的编辑页返回，保存到服务器后重新查询显示。关闭时把 isChange 返回给调用者，
 * 有改动时"我"页面重新查询。
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request codes 1 to 6, one for each editor started from this screen. onActivityResult handles
     * code 0 separately before it looks at these.
     */
    private static final int REQUEST_HEAD = 1, REQUEST_NICKNAME = 2, REQUEST_SIGN = 3, REQUEST_LABEL = 4,
            REQUEST_BIRTHDAY = 5, REQUEST_INDUSTRY = 6;

    private TextView tv_nickname, tv_sign, tv_label, tv_birthday, tv_industry, tv_company, tv_position;
    private LinearLayout layout_work, layout_edu;
    /**
     * Image paths of the head pictures, shared by reference with the grid adapter and refilled in
     * place by setInfo.
     */
    private List<String> heads = new ArrayList<String>();
    private EditInfoHeaderAdapter headerAdapter;
    /** 最近一次查询到的资料；头像单独放在 heads 里，保存时不随资料发送 */
    private QueryUserInfo.QueryUserData info;
    /**
     * Picture objects from the last query, kept so they can be put back on info briefly for the
     * QR-code screen.
     */
    private List<CommentResult.CommentData.Pictures> headPictures;
    /**
     * Set once any save or upload succeeds; finish returns it to the caller.
     */
    private boolean isChange;

    /**
     * finish sets RESULT_OK with the isChange extra, so the caller's onActivityResult gets that
     * flag under requestCode.
     */
    public static void invode(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditInfoActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        setTitle("编辑资料");
        tv_nickname = (TextView) findViewById(R.id.edit_nickname_tv);
        tv_sign = (TextView) findViewById(R.id.edit_sign_tv);
        tv_label = (TextView) findViewById(R.id.edit_label_tv);
        tv_birthday = (TextView) findViewById(R.id.edit_birthday_tv);
        tv_industry = (TextView) findViewById(R.id.edit_industry_tv);
        tv_company = (TextView) findViewById(R.id.edit_company_tv);
        tv_position = (TextView) findViewById(R.id.edit_position_tv);
        layout_work = (LinearLayout) findViewById(R.id.edit_work_layout);
        layout_edu = (LinearLayout) findViewById(R.id.edit_edu_layout);
        FullGridView gv_head = (FullGridView) findViewById(R.id.edit_header_gv);
        headerAdapter = new EditInfoHeaderAdapter(this, heads);
        gv_head.setAdapter(headerAdapter);
        gv_head.setOnItemClickListener(this);
        // Every editable row shares this activity as its click listener and is told apart by id in
        // onClick.
        int[] rows = {R.id.edit_nickname_tv, R.id.edit_sign_tv, R.id.edit_label_tv, R.id.edit_birthday_tv,
                R.id.edit_industry_tv, R.id.edit_company_tv, R.id.edit_position_tv, R.id.edit_add_work_tv,
                R.id.edit_add_edu_tv, R.id.edit_two_code_tv};
        for (int id : rows) {
            findViewById(id).setOnClickListener(this);
        }
        // Rows ignore clicks until this first query succeeds, because onClick and onItemClick
        // return while info is null.
        queryInfo();
    }

    /**
     * The result is set here before super.finish, so every close that goes through finish carries
     * the isChange extra back to the caller.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("isChange", isChange);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private void queryInfo() {
        showLoading("加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                String name = BaseApplication.getUserInfo().getUserRelativeName();
                return RequestMe.getInstance().requestQueryInfo(name, name);
            }

            @Override
            public void onPostExecute(Serializable result, String s) {
                cancelLoading();
                QueryUserInfo queryUserInfo = (QueryUserInfo) result;
                // A failed query shows the server's message and leaves the previous info in place,
                // which may still be null.
                if (queryUserInfo.getStatus() == 0 && queryUserInfo.getData() != null) {
                    setInfo(queryUserInfo.getData());
                } else {
                    ToastUtil.show(queryUserInfo.getInfo());
                }
            }
        });
    }

    private void setInfo(QueryUserInfo.QueryUserData data) {
        info = data;
        // The list must be taken before it is nulled on data. Its paths go to heads for the grid,
        // and the objects stay in headPictures.
        headPictures = data.getImgforheadlist();
        data.setImgforheadlist(null);
        heads.clear();
        if (headPictures != null) {
            for (CommentResult.CommentData.Pictures pictures : headPictures) {
                heads.add(pictures.getImagepath());
            }
        }
        headerAdapter.notifyDataSetChanged();
        tv_nickname.setText(TextUtils.isEmpty(data.getNickname()) ? data.getUsername() : data.getNickname());
        tv_sign.setText(data.getSign());
        // Labels are stored with a trailing comma. The regex drops one trailing comma and the rest
        // become spaces, so "law,tax," shows as "law tax".
        tv_label.setText(data.getInterestlabel() == null ? null : data.getInterestlabel().replaceAll(",$", "").replace(",", " "));
        // With no birthday the row is cleared, so the star sign is never shown on its own.
        tv_birthday.setText(TextUtils.isEmpty(data.getBirthday()) ? null : data.getBirthday() + " " + data.getStarsign());
        tv_industry.setText(data.getMyindustry());
        tv_company.setText(data.getCompany());
        tv_position.setText(data.getRealindustry());
        // Rows are rebuilt from scratch on each query, so removed experiences disappear. Each row
        // opens its editor with that entry.
        layout_work.removeAllViews();
        if (data.getUserWorkExperienceList() != null) {
            // The loop variable is final, so each anonymous listener captures its own entry and
            // not the last one.
            for (final WorkExperience we : data.getUserWorkExperienceList()) {
                addRow(layout_work, we.getCompany() + " " + we.getPosition() + " " + we.getBeginTime() + "-" + we.getEndTime(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EditWorkExperienceActivity.invoke(EditInfoActivity.this, we);
                            }
                        });
            }
        }
        layout_edu.removeAllViews();
        if (data.getUserEduationList() != null) {
            for (final EduationExperience ee : data.getUserEduationList()) {
                addRow(layout_edu, ee.getSchool() + " " + ee.getSpecialty() + " " + ee.getBeginTime() + "-" + ee.getEndTime(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EditEducationExperienceActivity.invoke(EditInfoActivity.this, ee);
                            }
                        });
            }
        }
    }

    private void addRow(LinearLayout layout, String text, View.OnClickListener listener) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params; addView then attaches it.
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_edit_info_row, layout, false);
        row.setText(text);
        row.setOnClickListener(listener);
        layout.addView(row);
    }

    /** 把改过的资料保存到服务器，成功后重新查询 */
    private void saveInfo() {
        showLoading("保存中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                // Sends the whole info object, so an edit whose save failed stays in info and goes
                // out again with the next save.
                return RequestMe.getInstance().updateUserInformation(null, null, info);
            }

            @Override
            public void onPostExecute(Serializable result, String s) {
                cancelLoading();
                Result r = (Result) result;
                if (r.getStatus() == 0) {
                    isChange = true;
                    // 本地用户同步保存，认证等页面读取行业、公司和职位
                    User user = BaseApplication.getUserInfo();
                    user.setNickname(info.getNickname());
                    user.setCode(info.getCode());
                    user.setMyindustry(info.getMyindustry());
                    user.setCompany(info.getCompany());
                    user.setRealindustry(info.getRealindustry());
                    new FriendDBManager().saveUser(user, true);
                    // Querying again replaces info with the server's copy, so the screen ends up
                    // showing what was stored.
                    queryInfo();
                } else {
                    ToastUtil.show(r.getInfo());
                }
            }
        });
    }

    /** 上传新头像（type 2 为用户头像），成功后重新查询 */
    private void uploadHead(final ArrayList<String> paths) {
        showLoading("上传中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                // info is non-null here, because onActivityResult returns early while it is null.
                return RequestAction.getInstance().requestUploadFile(info.getUsername(), 2, paths.size(), paths);
            }

            @Override
            public void onPostExecute(Serializable result, String s) {
                cancelLoading();
                Result r = (Result) result;
                if (r.getStatus() == 0) {
                    isChange = true;
                    queryInfo();
                } else {
                    ToastUtil.show(r.getInfo());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (info == null) {
            return;
        }
        Intent intent = new Intent(this, EditHeadActivity.class);
        // With 2 pictures, positions 0 and 1 pass that picture's path with an empty nohead.
        // Position 2 or later passes nohead set to "nohead" and no path.
        if (position < heads.size()) {
            intent.putExtra("nohead", "");
            intent.putExtra("userheadnull", heads.get(position));
        } else {
            intent.putExtra("nohead", "nohead");
        }
        startActivityForResult(intent, REQUEST_HEAD);
    }

    @Override
    public void onClick(View v) {
        if (info == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.edit_nickname_tv:
                Bundle args = new Bundle();
                args.putString("nickname", info.getNickname());
                // The nickname editor is a fragment hosted by BaseFragmentActivity, and it returns
                // under REQUEST_NICKNAME.
                BaseFragmentActivity.toFragment2(this, EditNicknameFragment.class, args, REQUEST_NICKNAME);
                break;
            case R.id.edit_sign_tv:
                PersonalitySignatureActivity.invode(this, REQUEST_SIGN);
                break;
            case R.id.edit_label_tv:
                List<String> labels = new ArrayList<String>();
                if (!TextUtils.isEmpty(info.getInterestlabel())) {
                    // Labels are split on commas, so "law,tax," gives [law, tax]; split drops the
                    // trailing empty entry.
                    labels.addAll(Arrays.asList(info.getInterestlabel().split(",")));
                }
                LabelActivity.invode(this, REQUEST_LABEL, labels);
                break;
            case R.id.edit_birthday_tv:
                ChooseDateActivity.invode(this, REQUEST_BIRTHDAY);
                break;
            case R.id.edit_industry_tv:
                ChooseIndustryActivity.invode(this, REQUEST_INDUSTRY, 96, false, new ArrayList<Object>());
                break;
            case R.id.edit_company_tv:
                // Company and position are edited in a dialog. Its callback writes info and saves
                // at once, without going through onActivityResult.
                EditeTextActivity.editDialog(this, "公司", "公司", info.getCompany(), new EditeTextActivity.CallbackString() {
                    @Override
                    public void onString(String text) {
                        info.setCompany(text);
                        saveInfo();
                    }
                });
                break;
            case R.id.edit_position_tv:
                EditeTextActivity.editDialog(this, "职位", "职位", info.getRealindustry(), new EditeTextActivity.CallbackString() {
                    @Override
                    public void onString(String text) {
                        info.setRealindustry(text);
                        saveInfo();
                    }
                });
                break;
            case R.id.edit_add_work_tv:
                EditWorkExperienceActivity.invoke(this, null);
                break;
            case R.id.edit_add_edu_tv:
                EditEducationExperienceActivity.invoke(this, null);
                break;
            case R.id.edit_two_code_tv:
                // The head list is set only for the call to TwoCodeActivity.invode and cleared
                // right after, so later saves still find a null list on info.
                info.setImgforheadlist(headPictures);
                TwoCodeActivity.invode(this, info);
                info.setImgforheadlist(null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the profile has loaded are dropped, because every branch
        // writes into info.
        if (info == null) {
            return;
        }
        // 工作、教育经历的编辑页自己保存，返回后重新查询
        if (requestCode == 0) {
            // Only RESULT_OK counts as a change; other result codes leave the screen as it is.
            if (resultCode == RESULT_OK) {
                isChange = true;
                queryInfo();
            }
            return;
        }
        // Every remaining branch reads extras from data, so a result without an Intent is ignored
        // whatever its code.
        if (data == null) {
            return;
        }
        // Branches that change info break to the shared saveInfo call. The head upload and
        // unusable results return instead.
        switch (requestCode) {
            case REQUEST_HEAD:
                ArrayList<String> paths = data.getStringArrayListExtra("intent_selected_picture");
                // An empty or missing selection uploads nothing.
                if (paths != null && paths.size() > 0) {
                    uploadHead(paths);
                }
                return;
            case REQUEST_NICKNAME:
                info.setNickname(data.getStringExtra("nickname"));
                break;
            case REQUEST_SIGN:
                info.setSign(data.getStringExtra("info"));
                break;
            case REQUEST_LABEL:
                List<String> labels = (List<String>) data.getSerializableExtra("label");
                if (labels == null) {
                    return;
                }
                // Each label gets a trailing comma, so [law, tax] is stored as "law,tax,", the
                // form that setInfo strips for display.
                StringBuilder sb = new StringBuilder();
                for (String label : labels) {
                    sb.append(label).append(",");
                }
                info.setInterestlabel(sb.toString());
                break;
            case REQUEST_BIRTHDAY:
                // The birthday result is used only when it comes back with resultCode 101. Apart
                // from the code-0 branch, this is the only place resultCode is checked.
                if (resultCode != 101) {
                    return;
                }
                info.setBirthday(data.getStringExtra("birthday"));
                info.setAge(data.getStringExtra("age"));
                info.setStarsign(data.getStringExtra("contellation"));
                break;
            case REQUEST_INDUSTRY:
                IndustryResult.Industry industry = (IndustryResult.Industry) data.getSerializableExtra("myIndustry");
                if (industry == null) {
                    return;
                }
                // Both the industry code and its name are stored. saveInfo copies them to the
                // local user after a successful save.
                info.setCode(industry.getCode());
                info.setMyindustry(industry.getName());
                break;
            default:
                return;
        }
        saveInfo();
    }
}
