/*
 * Shows a list of questions loaded for the current user and lets the user follow, unfollow or
 * ignore each one. Taps on a row's tv5 or tv6 go from the adapter to the AboutQuesstionBack set in
 * initIistener. That callback passes them to followQuestion, unFollowQuestion or ignoreQuestion.
 * Each of these sends its request and, on status 0, reloads the whole list through
 * findAllQuestionList, which replaces the contents of the shared list. Ignoring a question also
 * reloads the fragment at index 0 of the host AllQuestionActivity's sparseArr. onActivityResult
 * reloads when the returned intent carries a true "update" extra.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.question.AttentionQuestionEntity;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新问题
 */
public class NewQuestionFragment extends BaseFragment {

    /**
     * Passed to findAllQuestionListNew on every load; setCode must run before onViewCreated for
     * the first load to use it, otherwise it is null.
     */
    private String code;
    public ListView myListView;
    /**
     * The adapter holds this same list object, so clearing and refilling it here changes what the
     * rows show after notifyDataSetChanged.
     */
    ArrayList<AttentionQuestionEntity.QuestionEntity> list = new ArrayList<AttentionQuestionEntity.QuestionEntity>();
    MyNewQuestionAdapter myAdapter;
    private LinearLayout viewEmptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_question, container, false);

    }

    public NewQuestionFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myListView = (ListView) getView().findViewById(R.id.lv_attention_question);
        viewEmptyLayout = (LinearLayout) getView().findViewById(R.id.ll_q_empty_layout);
        // The adapter takes the fragment's list by reference, not as a copy.
        myAdapter = new MyNewQuestionAdapter(getActivity(), list);
        myListView.setAdapter(myAdapter);
        myListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The question number of the tapped row is taken from list at the same position
                // the adapter drew it from.
                QuestionDetailsActivity.invoke(getActivity(), list.get(position).getQuestionNo(), 6);
            }
        });
        findAllQuestionList();
        initIistener();
    }

    private void initIistener() {
        myAdapter.setAboutQuesstionBack(new HotQuestionFragment.AboutQuesstionBack() {
            @Override
            public void attentionQuesstion(int index, int code) {
                // code is the row's isfollow value at bind time: 0 sends a follow and 1 an
                // unfollow. Any other value, such as 3 where the button is hidden, sends nothing.
                if (code == 0) {
                    followQuestion(list.get(index).getQuestionNo(), BaseApplication.getUserInfo().getUserRelativeName());
                } else if (code == 1) {
                    unFollowQuestion(list.get(index).getQuestionNo(), BaseApplication.getUserInfo().getUserRelativeName());
                }
            }

            @Override
            public void ignoreQuesstion(int index) {
                ignoreQuestion(list.get(index).getQuestionNo(), BaseApplication.getUserInfo().getUserRelativeName());
            }
        });
    }

    private void followQuestion(final String questionNo, final String userName) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String jsonStr) {
                // On failure the server's info text is shown and the list is left unchanged; on
                // success the whole list is fetched again.
                Result mResult = (Result) result;
                if (mResult.getStatus() == 0) {// success
                    findAllQuestionList();
                } else {
                    ToastUtil.show(mResult.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestNear.getInstance().followQuestion(questionNo, userName);
            }
        });
    }

    private void ignoreQuestion(final String questionNo, final String userName) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String jsonStr) {
                Result mResult = (Result) result;
                if (mResult.getStatus() == 0) {// success
                    ((HotQuestionFragment) (((AllQuestionActivity) getActivity()).sparseArr.get(0))).findAllQuestionList();
                    // The fragment's own list is reloaded as well, so the ignored question can
                    // drop out of both lists.
                    NewQuestionFragment.this.findAllQuestionList();
                } else {
                    ToastUtil.show(mResult.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestNear.getInstance().ignoreQuestionNew(questionNo, userName);
            }
        });
    }

    private void unFollowQuestion(final String questionNo, final String userName) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String jsonStr) {
                Result mResult = (Result) result;
                if (mResult.getStatus() == 0) {// success
                    findAllQuestionList();
                } else {
                    ToastUtil.show(mResult.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String param) {
                // The question number and user name are captured as final parameters, so the
                // request uses the values from tap time.
                return RequestNear.getInstance().unFollowQuestion(questionNo, userName);
            }
        });
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void findAllQuestionList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String jsonStr) {
                AttentionQuestionEntity mResult = (AttentionQuestionEntity) result;
                // Status 0 always clears the list. Non-null data refills it and hides the empty
                // view, while null data shows the empty view. Status 1 is treated as no questions,
                // and any other status only shows a toast and keeps the current rows.
                if (mResult.getStatus() == 0) {// success
                    List<AttentionQuestionEntity.QuestionEntity> results = mResult.getData();
                    list.clear();
                    if (results != null) {
                        viewEmptyLayout.setVisibility(View.GONE);
                        list.addAll(results);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        myAdapter.notifyDataSetChanged();
                        viewEmptyLayout.setVisibility(View.VISIBLE);
                    }
                } else if (mResult.getStatus() == 1) {
                    list.clear();
                    myAdapter.notifyDataSetChanged();
                    viewEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(mResult.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String param) {
                // Every reload sends the same fixed arguments 1 and 2 with code, so the list is
                // replaced whole each time and never extended.
                return RequestNear.getInstance().findAllQuestionListNew(BaseApplication.getUserInfo().getUsername(), 1, 2, code);
            }
        });
    }

    /**
     * Draws each question with its source theme, follower count and a follow/ignore pair, and
     * reports taps on those buttons to the callback set through setAboutQuesstionBack.
     */
    public class MyNewQuestionAdapter extends BaseAdapter {
        Context context;
        ArrayList<AttentionQuestionEntity.QuestionEntity> aList = new ArrayList<AttentionQuestionEntity.QuestionEntity>();

        public MyNewQuestionAdapter(Activity context, ArrayList<AttentionQuestionEntity.QuestionEntity> aList) {
            this.context = context;
            // Replaces the list created by the field initializer with the caller's list, so the
            // adapter and fragment share one list.
            this.aList = aList;
        }

        @Override
        public int getCount() {
            return aList.size();
        }

        @Override
        public Object getItem(int position) {
            return aList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated only when no recycled view is given; its Holder is stored in
            // the tag and read back for reuse.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_attention_question_list, null);
                convertView.setTag((holder = new Holder(convertView)));
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Visibility is set on every bind because a recycled row may carry state from an
            // earlier item; tv5 must be made visible again after a row with isfollow 3 hid it.
            holder.tv1.setVisibility(View.GONE);
            holder.tv2.setVisibility(View.GONE);
            holder.tv3.setVisibility(View.VISIBLE);
            holder.tv4.setVisibility(View.VISIBLE);
            holder.tv5.setVisibility(View.VISIBLE);
            holder.tv6.setVisibility(View.VISIBLE);
            final AttentionQuestionEntity.QuestionEntity queryUserInfo = aList.get(position);
            holder.tvContent.setText(queryUserInfo.getTitle());
            holder.tvFrom.setText("来自职业圈 | " + queryUserInfo.getFromtheme() + "");
            holder.tv4.setText(queryUserInfo.getFollowcount() + "人关注");
            // isfollow 0 shows the follow label, 1 the followed label, and 3 hides tv5. Any other
            // value keeps whatever text the recycled view last had.
            if (queryUserInfo.getIsfollow() == 0) {
                holder.tv5.setText("关注问题");
            } else if (queryUserInfo.getIsfollow() == 1) {
                holder.tv5.setText("已关注");
            } else if (queryUserInfo.getIsfollow() == 3) {
                holder.tv5.setVisibility(View.GONE);
            }
            // The listener is created again on each bind, so it captures this row's position and
            // entity rather than those of a recycled view's earlier item.
            holder.tv5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aboutQuesstionBack != null) {
                        aboutQuesstionBack.attentionQuesstion(position, queryUserInfo.getIsfollow());
                    }
                }
            });
            holder.tv6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aboutQuesstionBack != null) {
                        aboutQuesstionBack.ignoreQuesstion(position);
                    }
                }
            });
            return convertView;
        }

        /**
         * Null until setAboutQuesstionBack is called; taps on tv5 or tv6 do nothing until then.
         */
        private HotQuestionFragment.AboutQuesstionBack aboutQuesstionBack;

        public void setAboutQuesstionBack(HotQuestionFragment.AboutQuesstionBack aboutQuesstionBack) {
            this.aboutQuesstionBack = aboutQuesstionBack;
        }
    }

    public static class Holder {
        TextView tvFrom, tvContent, tv1, tv2, tv3, tv4, tv5, tv6;

        /**
         * Looks up the eight TextViews once per inflated row, so getView can skip findViewById on
         * reuse.
         */
        public Holder(View convertView) {
            tvFrom = (TextView) convertView.findViewById(R.id.attention_question_from);
            tvContent = (TextView) convertView.findViewById(R.id.attention_question_content_tv);

            //申请回答 关注 邀请回答 X人关注 关注问题
            tv1 = (TextView) convertView.findViewById(R.id.attention_question_huida);
            tv2 = (TextView) convertView.findViewById(R.id.attention_question_guanzhu);
            tv3 = (TextView) convertView.findViewById(R.id.attention_question_xiehuida);
            tv4 = (TextView) convertView.findViewById(R.id.attention_question_renguanzhu);
            tv5 = (TextView) convertView.findViewById(R.id.attention_question_guanzhuwenti);
            tv6 = (TextView) convertView.findViewById(R.id.attention_question_hulue);
        }
    }

    /**
     * 更新页面列表
     */
    public interface NewIgnoreSomeQuestionCallBack {
        public void setNewhotIgnoreSomeQuestion();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent can be null, so it is checked before the "update" extra is read; the
        // extra defaults to false, which skips the reload.
        if (data != null) {
            if (data.getBooleanExtra("update", false)) {
                findAllQuestionList();
            }
        }
    }
}
