/*
 * Shows a list of reasons for reporting a chat room, discussion group, user, post, video, goods,
 * help request or subscriber, and submits the chosen reason. onViewCreated reads the launch extras
 * and picks a category from strFrom. It then either fetches that category's reasons from the
 * server through getJubao or, for subscriber, fills a fixed local list, after which setContant
 * sets the prompt and button texts. Tapping a row stores its label and id in reson and tipKey. The
 * footer button opens a confirmation dialog whose positive choice calls doJubaoMedia for
 * subscriber or doJubao otherwise.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.tipcontents.Contents;
import com.garnovia.lawchat.model.entity.contacts.tipcontents.TipContents;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 举报/投诉页面，参数 strFrom 决定举报类型：
 * SettingNameFragment、NearFragment、subscriber、multi、user、VideoInfoAcitivty、report_goods、report_question
 * 参数 roomid 为被举报对象的 id，articleId 为帖子的 id
 * @ClassName JuBaoFragment
 */
public class JuBaoFragment extends BaseFragment {

    private ListView listView;
    private TextView tvTextView;
    private String userId;
    private String groupId;
    /**
     * Chosen reason label; it stays empty until a row is tapped, and the submit check relies on
     * that to refuse sending without a choice.
     */
    private String reson = "";
    private Button btn;
    private JuBaoAdpter mAdapter;
    /**
     * Backing data of JuBaoAdpter, filled either by setReportContent or by a successful getJubao
     * response and indexed directly by the list click position.
     */
    List<Contents> arrContents = new ArrayList<Contents>();

    /**
     * Category flags set in onViewCreated from strFrom, at most one per launch; setContant and
     * setDialog branch on them.
     */
    private boolean BTN_SHOW_SUBSCRIBER;
    private boolean BTN_SHOW_GROUP;
    private boolean BTN_SHOW_TIEZI;
    private boolean BTN_SHOW_MULTI;
    private boolean BTN_SHOW_VIDEO;
    private boolean BTN_SHOW_GOODS;
    private boolean BTN_SHOW_QUEDTION;

    /**
     * Id of the tapped reason, sent only by doJubaoMedia; doJubao sends tipType and reson instead.
     */
    private int tipKey;
    private String articleId = "";
    private String tipType;
    /**
     * 1 when no articleId was passed, 2 when one was; it is only forwarded to reportMedia.
     */
    private int type;
    private CustomDialog dialog;
    /**
     * Footer row holding the submit button; the button is visible only after this row is added to
     * listView.
     */
    private View btnFooter;

    /**
     * Starts the page for reports that need no article id; from is matched against the strFrom
     * cases in onViewCreated, and roomid becomes groupId.
     */
    public static void invoke(Activity activity, String from, String roomid) {
        Bundle bundle = new Bundle();
        bundle.putString("strFrom", from);
        bundle.putString("roomid", roomid);
        BaseFragmentActivity.toFragment(activity, JuBaoFragment.class, bundle);
    }

    /**
     * Same as invoke but also passes articleId; a non-empty article id makes type 2 instead of 1.
     */
    public static void invokeArticle(Activity activity, String from, String roomid, String articleId) {
        Bundle bundle = new Bundle();
        bundle.putString("strFrom", from);
        bundle.putString("roomid", roomid);
        bundle.putString("articleId", articleId);
        BaseFragmentActivity.toFragment(activity, JuBaoFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jubao, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read from the hosting activity's intent extras rather than from
        // getArguments().
        Bundle bundle = getActivity().getIntent().getExtras();
        String from = bundle.getString("strFrom");
        groupId = bundle.getString("roomid");
        articleId = bundle.getString("articleId");
        // A missing or empty article id becomes "", so articleId is never null when passed to
        // reportMedia.
        if (TextUtils.isEmpty(articleId)) {
            articleId = "";
        }
        if (TextUtils.isEmpty(articleId)) {
            type = 1;
        }else{
            type = 2;
        }
        // Reporter id; if it is empty, the submit button refuses to go on.
        userId = BaseApplication.getUserInfo().getUserRelativeName();
        // Views must exist before the branch below, because getJubao's callback and setContant use
        // listView, btn and tvTextView.
        initViews(view);

        // Each branch sets the title and one flag; every branch except subscriber also sets
        // tipType and fetches that category. An unmatched strFrom sets no flag, so no list or
        // submit button is ever attached.
        if (TextUtils.equals(from, "SettingNameFragment")) {
            getBaseActivity().setTitle("举报聊天室");
            BTN_SHOW_GROUP = true;
            tipType = "4";
            getJubao(4);
        } else if (TextUtils.equals(from, "NearFragment")) {        //帖子详情
            getBaseActivity().setTitle("投诉");
            tipType = "1";
            getJubao(1);
            BTN_SHOW_TIEZI = true;
        } else if (TextUtils.equals(from, "subscriber")) {
            getBaseActivity().setTitle("投诉");
            BTN_SHOW_SUBSCRIBER = true;
            // Subscriber reasons are built locally instead of fetched, so this case shows no
            // loading indicator.
            setReportContent();
        } else if (TextUtils.equals(from, "multi")) {
            BTN_SHOW_MULTI = true;
            getBaseActivity().setTitle("举报讨论组");
            tipType = "4";
            getJubao(4);
        } else if (TextUtils.equals(from, "user")) {
            // The user case reuses BTN_SHOW_MULTI, so it gets the discussion-group prompt and is
            // submitted through doJubao with tipType "2".
            BTN_SHOW_MULTI = true;
            getBaseActivity().setTitle("举报用户");
            tipType = "2";
            getJubao(2);
        } else if (TextUtils.equals(from, "VideoInfoAcitivty")) {
            BTN_SHOW_VIDEO = true;
            getBaseActivity().setTitle("投诉");
            tipType = "3";
            getJubao(3);
        }else if (TextUtils.equals(from, "report_goods")) {
            BTN_SHOW_GOODS = true;
            getBaseActivity().setTitle("投诉");
            tipType = "6";
            getJubao(6);
        }else if (TextUtils.equals(from, "report_question")) {
            BTN_SHOW_QUEDTION = true;
            getBaseActivity().setTitle("投诉");
            tipType = "7";
            getJubao(7);
        }
        setContant();

        initListener();
    }

    /**
     * Fills arrContents with ten fixed reasons, each an id paired with its label; the id is what
     * doJubaoMedia later sends as tipKey.
     */
    private void setReportContent() {
        Contents c1 = new Contents();
        c1.setId(148);
        c1.setDictvalue("欺诈");
        Contents c2 = new Contents();
        c2.setId(149);
        c2.setDictvalue("色情");
        Contents c3 = new Contents();
        c3.setId(150);
        c3.setDictvalue("政治谣言");
        Contents c4 = new Contents();
        c4.setId(151);
        c4.setDictvalue("尝识性谣言");
        Contents c5 = new Contents();
        c5.setId(152);
        c5.setDictvalue("诱导分享");
        Contents c6 = new Contents();
        c6.setId(153);
        c6.setDictvalue("恶意营销");
        Contents c7 = new Contents();
        c7.setId(154);
        c7.setDictvalue("隐私信息收集");
        Contents c8 = new Contents();
        c8.setId(155);
        c8.setDictvalue("抄袭其他自媒体文章");
        Contents c9 = new Contents();
        c9.setId(156);
        c9.setDictvalue("其他侵权类(冒名、诽谤、抄袭)");
        Contents c10 = new Contents();
        c10.setId(157);
        c10.setDictvalue("违规声明原创");

        arrContents.add(c1);
        arrContents.add(c2);
        arrContents.add(c3);
        arrContents.add(c4);
        arrContents.add(c5);
        arrContents.add(c6);
        arrContents.add(c7);
        arrContents.add(c8);
        arrContents.add(c9);
        arrContents.add(c10);
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_setting_item);
        tvTextView = (TextView) view.findViewById(R.id.tv_setting_item);
        mAdapter = new JuBaoAdpter();
        // The footer is inflated on its own and only added to the ListView once the reasons are
        // ready.
        btnFooter = View.inflate(getActivity(), R.layout.item_btn_footer, null);
        btn = (Button) btnFooter.findViewById(R.id.btn_setting_jubao);

    }

    /**
     * Sets the button and prompt text for the active flag. Only the subscriber branch attaches the
     * footer and adapter here, since its data is already local; the other cases attach them in
     * getJubao's callback.
     */
    private void setContant() {
        if (BTN_SHOW_GROUP) {
            btn.setText("确定");
            tvTextView.setText("请选择举报原因");
        } else if (BTN_SHOW_TIEZI) {
            btn.setText("确定");
            tvTextView.setText("请选择举报原因");
        } else if (BTN_SHOW_SUBSCRIBER) {
            btn.setText("确定");
            tvTextView.setText("请选择投诉原因");
            listView.addFooterView(btnFooter);
            listView.setAdapter(mAdapter);
        } else if (BTN_SHOW_MULTI) {
            btn.setText("确定");
            tvTextView.setText("请选择举报原因");
        } else if (BTN_SHOW_VIDEO){
            btn.setText("确定");
            tvTextView.setText("请选择举报原因");
        }else if (BTN_SHOW_GOODS){
            btn.setText("确定");
            tvTextView.setText("请选择举报原因");
        }else if (BTN_SHOW_QUEDTION){
            btn.setText("确定");
            tvTextView.setText("请选择举报原因");
        }
    }

    private void initListener() {
        // Position indexes arrContents directly, so tapping the third row stores the third
        // reason's label and id, and the redraw moves the check mark there.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reson = arrContents.get(position).getDictvalue();
                tipKey = arrContents.get(position).getId();
                mAdapter.setSeclection(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three must be non-empty; before any row is tapped reson is "", so this toast
                // appears.
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(reson)) {
                    ToastUtil.show("请选择举报理由!");
                    return;
                }
                // A new dialog is built on each tap and kept in the dialog field, which its
                // buttons use to dismiss it.
                setDialog();
                dialog.show();
            }
        });
    }

    /**
     * @param tiptype (1:帖子 2:用户 3:视频 4:聊天室/讨论组 6:商品 7:求助)
     */
    private void getJubao(final int tiptype) {
        // Fetches one category's reasons in the background. On status 0 it appends them to
        // arrContents and attaches the footer and adapter; otherwise it only toasts, and the list
        // and submit button stay unshown. cancelLoading runs in both cases.
        showLoading("...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String sessionId) {
                return RequestMe.getInstance().getTipContents(tiptype);
            }

            @Override
            public void onPostExecute(Serializable result, String cacheKey) {
                TipContents tc = (TipContents) result;
                if (tc.getStatus() == 0) {
                    arrContents.addAll(tc.getData());
                    listView.addFooterView(btnFooter);
                    listView.setAdapter(mAdapter);
                } else {
                    ToastUtil.show("获取举报内容失败");
                }
                cancelLoading();
            }

        });
    }

    private void doJubao() {
        // Sends userId, groupId, tipType and reson. On status 0 it finishes the activity and shows
        // a success toast, and in every case it then shows the server's info message.
        showLoading("...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String sessionId) {
                return RequestMe.getInstance().doTip(userId, groupId, tipType, reson);
            }

            @Override
            public void onPostExecute(Serializable result, String cacheKey) {
                Result r = (Result) result;
                if (r.getStatus() == 0) {
                    getActivity().finish();
                    ToastUtil.show("举报成功");
                }
                cancelLoading();
                ToastUtil.show(r.getInfo());
            }

        });
    }

    private void doJubaoMedia() {
        // Sends the subscriber report with articleId, type and tipKey, passing "" for two other
        // arguments. On status 0 the activity finishes, and the server's info message is shown
        // either way.
        showLoading("...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String sessionId) {
                return RequestMe.getInstance().reportMedia(userId,groupId,articleId,"",type,"",tipKey);
            }

            @Override
            public void onPostExecute(Serializable result, String cacheKey) {
                Result r = (Result) result;
                if (r.getStatus() == 0) {
                    getActivity().finish();
                }
                cancelLoading();
                ToastUtil.show(r.getInfo());
            }

        });
    }

    /**
     * Builds the confirmation dialog; its positive button dismisses it and submits through
     * doJubaoMedia for subscriber reports and through doJubao for every other category.
     */
    private void setDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("确定要举报吗？？");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                // The outer field is named explicitly because the listener's own dialog parameter
                // shadows it.
                JuBaoFragment.this.dialog.dismiss();
                if (BTN_SHOW_SUBSCRIBER) {
                    doJubaoMedia();
                } else {
                    doJubao();
                }
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                JuBaoFragment.this.dialog.dismiss();
            }
        });

        dialog = builder.create();
    }


    private class JuBaoAdpter extends BaseAdapter {
        /**
         * Selected row position; it is -1 while nothing is chosen, so no row shows the check mark.
         */
        private int clickTemp = -1;

        //标识选择的Item
        public void setSeclection(int position) {
            clickTemp = position;
        }

        @Override
        public int getCount() {
            // Counts only arrContents; the footer button is added by the ListView outside this
            // count.
            return arrContents.size();
        }

        @Override
        public Object getItem(int position) {
            return arrContents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through a ViewHolder stored as the view's tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_jubao, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_content.setText(arrContents.get(position).getDictvalue());
            // The background is cleared for unselected rows because a recycled view may still
            // carry the check mark from its previous position.
            if (clickTemp == position) {
                holder.iv_content.setBackgroundResource(R.drawable.fx_xuanze3);
            } else {
                holder.iv_content.setBackgroundResource(0);
            }
            return convertView;
        }

        /**
         * Caches the label and check-mark views of one row layout.
         */
        class ViewHolder {
            private TextView tv_content;
            private ImageView iv_content;

            public ViewHolder(View convertView) {
                tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                iv_content = (ImageView) convertView.findViewById(R.id.iv_content);
            }
        }
    }
}
