/*
 * Shows a paged, pull-to-refresh list of topics in one of several modes chosen by the integer
 * "page" argument. Codes 91–93 load a theme's topics through findTopicListOfThemeCircle, while
 * 97–99 set a type and go through findTopicLocalList, which then calls
 * findTopicListOfIndustryCircle. Both loaders share the data list, the adapter and pageNum: they
 * clear data when pageNum is 1, append each non-empty page, increment pageNum and toggle
 * load-more. Adapter callbacks store the tapped topic in a field and route like, collect, delete
 * and theme-name actions to background tasks through putAsyncTask. onRefresh restarts from page 1,
 * onLoad fetches the next page after a delay, and onActivityResult reloads or merges one edited
 * topic back into the list.
 */
package com.garnovia.lawchat.buisness.near.professioncircle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.near.DynamicAdapter;
import com.garnovia.lawchat.buisness.person.dynamic.ChooseIndustryActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.entity.near.ClickLikeResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.ThemeData;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for item clicks, pull-to-refresh, load-more and view clicks, so onClick
 * receives clicks from both the fragment layout and the popup view.
 */
public class ProfessionCircleFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    ListView plView = null;// 内容
    public DynamicAdapter dAdapter = null;
    private LinearLayout layout_empty;
    private Button btn_empty;
    private TextView tv_empty;
    /**
     * Created once in initPullListView and handed to each DynamicAdapter; the loaders and
     * onActivityResult change it in place and then call notifyDataSetChanged.
     */
    private List<FriendDynamicResult.DynamicTopic> data;
    private boolean flag = true;
    /**
     * Mode code from the "page" argument: -1 if the key is missing, 0 if there are no arguments at
     * all. Most methods switch on it, and values outside their cases do nothing there.
     */
    private int page;
    /**
     * Next page to request, starting at 1; reset to 1 before a fresh load and advanced only after
     * a successful non-empty page.
     */
    private int pageNum = 1;
    /**
     * Read from the "theme" argument; modes 91–93 call themes.getThemeNo() on every load, so those
     * modes need it present.
     */
    private CreateLifeResult.Themes themes;
    /**
     * Filter code sent with every industry-circle request; refreshData replaces it.
     */
    private String filtercode = "123";
    /**
     * Resolved once, while the fragment is constructed, from the user info held by
     * BaseApplication.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    private RefreshLayout refreshLayout;
    /**
     * Type sent with industry-circle requests; set by modes 97–99, by refreshData and by request
     * code 12 in onActivityResult.
     */
    private int type;
    private SelectPopuwindow sPopuwindow;
    /**
     * Topic last passed to the adapter callback; collecting and deleting act on this field, so a
     * setPop call must have set it first.
     */
    private FriendDynamicResult.DynamicTopic topic;
    private View popView;
    private TextView tv_collect;
    /**
     * Snapshot of BaseApplication's coordinates taken in initPullListView; the industry and local
     * loaders pass these to the adapter, while the theme loader reads the current values instead.
     */
    private double locationX;
    private double locationY;
    private View pView;

    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        View v = arg0.inflate(R.layout.fragment_item_dynamic, arg1,false);
        // Arguments are read before initPullListView because it switches on page and may
        // dereference themes.
        Bundle args = getArguments();
        if (args != null) {
            page = args.getInt("page", -1);
            themes = (CreateLifeResult.Themes) args.getSerializable("theme");
        }
        initPullListView(v);
        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Any result without an Intent is ignored, whatever the code; re is the request code, and the
     * result code rec is never checked.
     */
    public void onActivityResult(int re, int rec, Intent data) {
        super.onActivityResult(re, rec, data);
        if (data != null) {
            switch (re) {
                // Request code 12: pages 95 and 96 set type to 1 or 0 and reload without resetting
                // pageNum, so the loader appends the next page; pages 98 and 99 reset pageNum to 1
                // first, so the list is cleared and reloaded.
                case 12:
                    switch (page) {
                        case 95:
                            type = 1;
                            findTopicListOfIndustryCircle(username);
                            break;
                        case 96:
                            type = 0;
                            findTopicListOfIndustryCircle(username);
                            break;
                        case 98:
                            pageNum=1;
                            findTopicListOfIndustryCircle(username);
                            break;
                        case 99:
                            pageNum=1;
                            findTopicListOfIndustryCircle(username);
                            break;
                    }
                    break;
                // Request code 13 restarts the theme modes from page 1, so the theme loader clears
                // data before adding the results.
                case 13:
                    pageNum = 1;
                    switch (page) {
                        case 91:
                            findTopicListOfThemeCircle(username, themes.getThemeNo());
                            break;
                        case 92:
                            findTopicListOfThemeCircle(username, themes.getThemeNo());
                            break;
                        case 93:
                            findTopicListOfThemeCircle(username, themes.getThemeNo());
                            break;
                    }
                    break;
                case 72:
                    // Request code 72 returns an edited topic and its list position; the bounds
                    // check keeps a missing "pos" (default -1) or a stale index from reaching
                    // data.get.
                    FriendDynamicResult.DynamicTopic dyTopic = (FriendDynamicResult.DynamicTopic) data.getSerializableExtra("dyTopic");
                    int pos = data.getIntExtra("pos", -1);
                    if (dyTopic != null && pos > -1 && pos < this.data.size()) {
                        FriendDynamicResult.DynamicTopic dyTopic1 = this.data.get(pos);
                        if (dyTopic1 != null) {
                            final List<CommentResult.CommentData> commentlist = dyTopic1
                                    .getCommentlist();
                            final List<CommentResult.CommentData> commentlistrs = dyTopic
                                    .getCommentlist();
                            // Comments are copied into the existing list in place rather than
                            // replacing it, and only when the returned list is non-empty, so an
                            // empty returned list keeps the old comments.
                            if (commentlist != null && commentlistrs != null
                                    && commentlistrs.size() > 0) {
                                commentlist.clear();
                                commentlist.addAll(commentlistrs);
                            }
                            // Like state and collection flag always come from the returned topic;
                            // its inner Topic replaces the old one only when it is non-null.
                            dyTopic1.setIsClickOrCannel(dyTopic
                                    .getIsClickOrCannel());
                            dyTopic1.setIsCollections(dyTopic.getIsCollections());
                            FriendDynamicResult.DynamicTopic.Topic topic = dyTopic.getTopic();
                            if (topic != null){
                                dyTopic1.setTopic(topic);
                            }
                            dAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    public void initPullListView(View v) {
        // A new list is created here, so any earlier contents are dropped whenever the view is
        // rebuilt.
        data = new ArrayList<>();
        layout_empty = (LinearLayout) v.findViewById(R.id.empty_layout);
        tv_empty = (TextView) v.findViewById(R.id.empty_tv);
        btn_empty = (Button) v.findViewById(R.id.empty_btn);
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refresh_layout_d);
        plView = (ListView) v.findViewById(R.id.lv_re_d); //获取
        refreshLayout.setColorSchemeColors(Color.RED,Color.BLUE,Color.GREEN);

        // Location is captured once here, and later industry and local loads reuse these values
        // rather than fresh ones.
        locationX = BaseApplication.longitude;
        locationY = BaseApplication.latitude;
        pageNum = 1;
        switch (page) {
            // Modes 91, 92 and 93 are handled identically: a theme load using the theme number
            // from the arguments.
            case 91:
                dAdapter = new DynamicAdapter(data, getActivity());
                plView.setAdapter(dAdapter);
                findTopicListOfThemeCircle(username, themes.getThemeNo());
                break;
            case 92:
                dAdapter = new DynamicAdapter(data, getActivity());
                plView.setAdapter(dAdapter);
                findTopicListOfThemeCircle(username, themes.getThemeNo());
                break;
            case 93:
                dAdapter = new DynamicAdapter(data, getActivity());
                plView.setAdapter(dAdapter);
                findTopicListOfThemeCircle(username, themes.getThemeNo());
                break;
            case 97:
                // Only mode 97 relabels the empty-view button; onClick maps a tap on it to
                // industry selection.
                btn_empty.setText("你还没有关注的圈子，赶快去关注");
                dAdapter = new DynamicAdapter(data, getActivity());
                plView.setAdapter(dAdapter);
                type = 1;
                // findTopicLocalList shows the loading indicator and then hands off to the
                // industry loader, so modes 97–99 fetch through findTopicListOfIndustryCircle with
                // the type set just above.
                findTopicLocalList(username);
                break;
            case 98:
                dAdapter = new DynamicAdapter(data, getActivity());
                plView.setAdapter(dAdapter);
                type = 0;
                findTopicLocalList(username);
                break;
            case 99:
                dAdapter = new DynamicAdapter(data, getActivity());
                plView.setAdapter(dAdapter);
                type = 2;
                findTopicLocalList(username);
                break;
        }
        // initUI calls dAdapter.setDaCallBack, so it has to run after the switch has created the
        // adapter.
        initUI();
        // The empty layout starts hidden; only the industry loader makes it visible again.
        layout_empty.setVisibility(View.GONE);
        plView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        tv_empty.setOnClickListener(this);
        btn_empty.setOnClickListener(this);
    }

    /**
     * The popup is built first because the 104 callback shows popView and changes tv_collect.
     */
    private void initUI() {
        setPopuuWindow();
        dAdapter.setDaCallBack(new DynamicAdapter.DaCallBack() {

            @Override
            public void setPop(int position, FriendDynamicResult.DynamicTopic topic, View view, int pos) {
                // The topic is stored before the switch so later popup and dialog clicks act on
                // this same topic.
                ProfessionCircleFragment.this.topic = topic;
                switch (position) {
                    case 101:
                        switch (page) {
                            default:
                                break;
                        }
                        break;
                    case 102:
                        Logger.i("back", "取消点赞");
                        CheckBox check = (CheckBox) view;
                        // The view is cast to CheckBox; getClickData reads its text as the current
                        // count and updates it after the server replies.
                        getClickData(BaseApplication.getUserInfo().getUserRelativeName(),topic.getTopic().getTopicNo(),-1,check);
                        break;
                    case 103:
                        Logger.i("back", "确定点赞");
                        CheckBox check1 = (CheckBox) view;
                        getClickData(BaseApplication.getUserInfo().getUserRelativeName(),topic.getTopic().getTopicNo(),1,check1);
                        break;
                    case 104:
                        if (topic != null) {
                            // The popup label follows the flag: 1 shows the collected text and
                            // disables the click, 0 shows the collect text and enables it, and any
                            // other value leaves the label unchanged.
                            int isCollections = topic.getIsCollections(); // 1已经收藏
                            if (isCollections == 1) {
                                tv_collect.setClickable(false);
                                tv_collect.setText("已收藏");
                            } else if (isCollections == 0) {
                                tv_collect.setText("收藏");
                                tv_collect.setClickable(true);
                            }
                        }
                        sPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), popView, R.id.vB, R.id.ll);
                        break;
                    case 105:
                        deleteDialog();
                        break;
                }
            }

            @Override
            public void setThemename(TextView tvTopic, String topicNo) {
                // Fills the given TextView asynchronously with the theme name looked up for
                // topicNo.
                findOneTheme(tvTopic,username,topicNo);
            }
        });
    }

    private void setPopuuWindow() {
        sPopuwindow = new SelectPopuwindow();
        getView();
        // A shared sort-popup layout is reused with every row hidden except tvTimeActive,
        // relabelled as collect, tvFirstA, relabelled as report, and tvCancel. Clicks on tvFirstA
        // and tvCancel reach onClick, where no case matches and only sPopuwindow.cancel() runs.
        popView = View.inflate(getActivity(), R.layout.popup_context_sort, null);
        TextView tvFirstA = null;
        popView.findViewById(R.id.handle_tv).setVisibility(View.GONE);
        popView.findViewById(R.id.line01).setVisibility(View.GONE);
        popView.findViewById(R.id.tvDistance).setVisibility(View.GONE);
        tv_collect = (TextView) popView.findViewById(R.id.tvTimeActive);
        popView.findViewById(R.id.tvTimeFriend).setVisibility(View.GONE);
        popView.findViewById(R.id.line02).setVisibility(View.GONE);
        popView.findViewById(R.id.line03).setVisibility(View.GONE);
        tvFirstA = (TextView) popView.findViewById(R.id.tvFirstA);
        tv_collect.setText("收藏");
        tvFirstA.setText("举报");
        tv_collect.setOnClickListener(this);
        tvFirstA.setOnClickListener(this);
        popView.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    /**
     * Public entry for changing the industry filter: it sets type, takes the code from isr or a
     * fixed string when isr is null, and reloads from page 1 so the list is replaced.
     */
    public void refreshData(int type1, IndustryResult.Industry isr) {
        type = type1;
        if (isr != null) {
            filtercode = isr.getCode();
        } else {
            filtercode = "不传";
        }
        pageNum = 1;
        findTopicListOfIndustryCircle(username);

    }


    /**
     * isClickOrCannel is 1 to like and -1 to undo. On status 0 the count in the CheckBox text
     * moves one step in that direction and the checked state is set to match: for example, a box
     * showing 7 becomes 8 and checked for 1, or 6 and unchecked for -1. Any other status leaves
     * the box untouched.
     */
    private void getClickData(final String username, final String topicNo,
                              final int isClickOrCannel, final CheckBox c) {

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable object, String code) {
                ClickLikeResult clr = (ClickLikeResult) object;
                if (clr.getStatus() == 0) {
                    Toast.makeText(getActivity(), clr.getInfo(), Toast.LENGTH_SHORT)
                            .show();

                    // The CheckBox text must be a plain integer, or Integer.parseInt throws
                    // NumberFormatException.
                    int num = Integer.parseInt(c.getText().toString());

                    if (isClickOrCannel == 1) {
                        c.setChecked(true);
                        num = num + 1;
                    } else {
                        num = num - 1;
                        c.setChecked(false);
                    }
                    c.setText(num + "");

                }

            }

            @Override
            public Serializable doInBackground(String code) {
                return RequestNear.getInstance().handleClickLike(username,
                        topicNo, isClickOrCannel);
            }
        });
    }

    private void getCreateComment(final String topicNo,
                                  final String parentCommentNo, final String parentusername,
                                  final String childusername, final String content) {

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable object, String code) {
                if (object != null) {
                    CommentResult cr = (CommentResult) object;

                }

            }

            @Override
            public Serializable doInBackground(String code) {
                return RequestNear.getInstance().createComment(topicNo,parentCommentNo,parentusername,childusername,content);
            }
        });
    }

    private void findTopicListOfThemeCircle(final String username, final String themeNo) {
        // Unlike the other loaders, this one gives the adapter BaseApplication's current
        // coordinates instead of the snapshot taken at creation.
        dAdapter.setLocationX1(BaseApplication.longitude);
        dAdapter.setLocationY1(BaseApplication.latitude);
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable object, String code) {
                FriendDynamicResult er = (FriendDynamicResult) object;
                // A non-zero status leaves the list and paging unchanged; only the spinner is
                // stopped below.
                if (er.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> lit = er.getData();
                    if (lit != null && lit.size() > 0) {
                        // Page 1 replaces the list and later pages append. For example, pageNum 1
                        // with 10 results clears data, adds 10 and moves to 2; the next load adds
                        // page 2's results and moves to 3.
                        if (pageNum == 1) {
                            data.clear();
                        }
                        data.addAll(lit);
                        dAdapter.notifyDataSetChanged();
                        pageNum = pageNum + 1; //页数加一
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                }
                // Like the industry loader, this one stops the refresh spinner for every status.
                refreshLayout.setRefreshing(false);

            }

            @Override
            public Serializable doInBackground(String code) {
                return RequestNear.getInstance().findTopicListOfThemeCircle(username, pageNum, themeNo);
            }
        });
    }

    private void findTopicLocalList(final String username) {
        // The loading indicator shown here is cancelled by findTopicListOfIndustryCircle, which
        // this loader chains into from onPostExecute.
        showLoading("加载中...");
        dAdapter.setLocationX1(locationX);
        dAdapter.setLocationY1(locationY);
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable object, String code) {
                // doInBackground yields no result here
                if (object != null) {
                    FriendDynamicResult er = (FriendDynamicResult) object;
                    if (er.getStatus() == 0) {
                        List<FriendDynamicResult.DynamicTopic> lit = er.getData();
                        if (lit != null && lit.size() > 0) {
                            data.addAll(lit);
                            dAdapter.notifyDataSetChanged();
                            refreshLayout.setLoadingMore(true);
                        } else {
                            refreshLayout.setLoadingMore(false);
                        }
                    }

                }
                // Runs whatever the status, so modes 97–99 always reach the industry loader, which
                // also cancels the loading shown above.
                findTopicListOfIndustryCircle(username);
            }

            @Override
            public Serializable doInBackground(String code) {
                return null;
            }
        });
    }

    /**
     * Requests with pageNum as a string, type and filtercode, and pages like the theme loader. It
     * also chooses between showing the list and the empty layout.
     */
    private void findTopicListOfIndustryCircle(final String username) {
        dAdapter.setLocationX1(locationX);
        dAdapter.setLocationY1(locationY);
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable object, String code) {
                FriendDynamicResult er = (FriendDynamicResult) object;
                if (er.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> lit = er.getData();
                    if (lit != null && lit.size() > 0) {
                        if (pageNum == 1){
                            data.clear();
                        }
                        data.addAll(lit);
                        dAdapter.notifyDataSetChanged();
                        refreshLayout.setLoadingMore(true);
                        pageNum = pageNum+1;
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                    // Visibility follows the whole list, not the page: an empty page after earlier
                    // pages keeps the list shown, while an empty first load shows the empty text.
                    if (data.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        layout_empty.setVisibility(View.GONE);
                    } else {
                        tv_empty.setText("数据为空");
                        tv_empty.setVisibility(View.VISIBLE);
                        btn_empty.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Status 1001 or 1002 shows the empty-view button instead of the text and
                    // hides the list, even if data already holds items.
                    if (er.getStatus() == 1001 || er.getStatus() == 1002) {
                        tv_empty.setVisibility(View.GONE);
                        btn_empty.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                    } else {
                        // Other failures only toast when items are already shown; with an empty
                        // list they show the failure text, which retries from page 1 when tapped.
                        if (data.size() > 0) {
                            ToastUtil.show(er.getInfo());
                        } else {
                            tv_empty.setText("查询失败");
                            btn_empty.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                    }

                }
                // Runs for every outcome, stopping the pull spinner and cancelling the indicator
                // started by findTopicLocalList.
                refreshLayout.setRefreshing(false);
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String code) {

                return RequestNear.getInstance().findTopicListOfIndustryCircle(username,
                        String.valueOf(pageNum), type, filtercode);
            }
        });
    }

    // 删除动态
    private void deleteTopic(final String topicNo) {
        // The indicator shown here is cancelled after every reply. The loop removes only the first
        // entry whose inner topic number matches, by index.
        showLoading("删除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable object, String code) {
                // A reply that is not a Result gets no toast and changes nothing in the list.
                if (object != null && object instanceof Result) {
                    Result er = (Result) object;
                    Toast.makeText(getActivity(), er.getInfo(), Toast.LENGTH_SHORT)
                            .show();
                    // Only a topic the server deleted (status 0) leaves the list.
                    int length1 = er.getStatus() == 0 ? data.size() : 0;
                    for (int i = 0; i < length1; i++) {
                        FriendDynamicResult.DynamicTopic entity = data.get(i);
                        // Every entry checked must have a non-null getTopic(), or the comparison
                        // throws.
                        if (entity.getTopic().getTopicNo().equals(topicNo)) {
                            data.remove(i);
                            Logger.i("test", "删除");
                            dAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String code) {
                return RequestNear.getInstance().deleteTopic(topicNo);
            }
        });

    }

    /**
     * On status 0 the stored topic field, not a parameter, is marked collected, so it must still
     * be the topic the popup was opened for; cancelLoading ends the indicator shown in onClick.
     */
    private void createCollections(final String title, final String content, final String type,final String username,final String topicNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable object, String code) {
                Result result = (Result) object;
                ToastUtil.show(result.getInfo());
                if (result.getStatus() == 0) {
                    topic.setIsCollections(1);
                    dAdapter.notifyDataSetChanged();
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String code) {
                return RequestNear.getInstance().createCollections(title,content,type,username,topicNo);
            }
        });
    }


    public void deleteDialog() {
        // Confirming deletes the topic held in the topic field, which the 105 callback sets just
        // before this dialog opens.
        final CustomDialog.Builder builder = new CustomDialog.Builder(
                getActivity());
        builder.setMessage("确定要删除这个动态吗？");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTopic(topic.getTopic().getTopicNo());
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void findOneTheme(final TextView tvTopic,final String username,final String themeNo){
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable object, String code) {
                // This local data shadows the list field, and only the TextView changes: on status
                // 0 it gets the theme name prefixed with "# ", and any other status leaves the
                // text as it was.
                ThemeData data = (ThemeData) object;
                if (data.getStatus() == 0) {
                    tvTopic.setText("# " + data.getData().getThemename());
                }
            }

            @Override
            public Serializable doInBackground(String code) {
                return RequestNear.getInstance().findOneTheme(username,themeNo);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting pageNum makes the loader clear data when its results arrive.
        pageNum = 1;
        refreshAndloading();
    }

    @Override
    public void onLoad() {
        // The next page is requested after a 2000 ms delay posted on refreshLayout; pageNum is
        // kept, so the results are appended.
        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshAndloading();
            }
        }, 2000);
    }

    /**
     * Modes 97–99 go straight to the industry loader here and skip findTopicLocalList and its
     * loading indicator; any other page code loads nothing.
     */
    private void refreshAndloading() {
        switch (page) {
            case 91:
                findTopicListOfThemeCircle(username, themes.getThemeNo());
                break;
            case 92:
                findTopicListOfThemeCircle(username, themes.getThemeNo());
                break;
            case 93:
                findTopicListOfThemeCircle(username, themes.getThemeNo());
                break;
            case 97:
                findTopicListOfIndustryCircle(username);
                break;
            case 98:
                findTopicListOfIndustryCircle(username);
                break;
            case 99:
                findTopicListOfIndustryCircle(username);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A position equal to data.size() is skipped, since data.get would throw for it.
        if (position != data.size()) {
            FriendDynamicResult.DynamicTopic entity = data.get(position);
            switch (page) {
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_tv:
                pageNum = 1;
                refreshAndloading();
                break;

            case R.id.empty_btn:
                // Page 98 maps to 96 and page 97 to 95, and any other page passes 0; the same
                // value is used for both code arguments of invode.
                int code = 0;
                if (page == 98) {
                    code = 96;
                } else if (page == 97) {
                    code = 95;
                }
                ChooseIndustryActivity.invode(getActivity(), code, code, true, null);
                break;

            case R.id.tvTimeActive:
                // Collects only when a callback has stored a topic with a non-null inner Topic;
                // the loading shown here is cancelled in createCollections.
                if(topic != null) {
                    FriendDynamicResult.DynamicTopic.Topic topic1 = topic.getTopic();
                    if (topic1 != null){
                        showLoading("收藏中...");
                        createCollections(topic1.getTitle(),null,"1",username,topic1.getTopicNo());
                    }
                }
                break;

        }
        sPopuwindow.cancel();
    }
}
