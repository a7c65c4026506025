/*
 * Shows the user's chat rooms as a list to pick from. It loads them from the local group database
 * first and asks the server only when needed. onAttach keeps the host activity. onViewCreated then
 * creates the database managers, sets the title on that activity, attaches the adapter and starts
 * the local load. When the local row count differs from the count saved in shared preferences, or
 * nothing is stored locally, a server request replaces the list and saves its size as the new
 * count. The adapter reads the shared listGroup field directly, so each load only swaps that field
 * and calls notifyDataSetChanged.
 */
package com.garnovia.lawchat.buisness.discover.createtopic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupListResult;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddFromGroupFragment extends BaseFragment {

    String TAG=AddFromGroupFragment.class.getName();

    private ListView listView;
    private GroupAdapter mAdapter;

    /**
     * Starts as an empty list so the adapter reports zero rows before any load finishes; each load
     * replaces the reference rather than filling this list.
     */
    private List<Group> listGroup=new ArrayList<Group>();

    /**
     * Set in onAttach, which runs before onViewCreated, so the setTitle call there can rely on it.
     */
    private BaseFragmentActivity baseA;

    private GroupDBManager gDBM;
    private FriendDBManager friendDBM;

    /**
     * 跳转方法
     *
     * @param context
     */
    public static void invoke(Activity context, String strFrom) {
        // The caller's strFrom value travels in the arguments bundle under the key "strFrom";
        // BaseFragmentActivity.toFragment then hosts this fragment with that bundle.
        Bundle bundle = new Bundle();
        bundle.putString("strFrom", strFrom);
        BaseFragmentActivity.toFragment(context,  AddFromGroupFragment.class,bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_from_group, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The managers must exist before updateUserListLocal runs, because its background task
        // uses gDBM.
        gDBM = new GroupDBManager();
        friendDBM=new FriendDBManager();
        baseA.setTitle("选择一个聊天室");
        initViews(view);
        updateUserListLocal();
    }

    private void initViews(View view){
        listView=(ListView)view.findViewById(R.id.ll_f_group);
        mAdapter=new GroupAdapter();
        listView.setAdapter(mAdapter);
    }



    private void updateUserListLocal(){

        showLoading("玩儿命加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg0) {
                // Type 1 is passed unchanged. onPostExecute puts the result into listGroup, which
                // the adapter reads directly.
                return gDBM.getGroupList(1);
            }

            @Override
            public void onPostExecute(Serializable arg0, String err) {
                // Notifying here, before the count check, lets locally stored rooms show even when
                // a server refresh follows.
                listGroup = (List<Group>) arg0;
                mAdapter.notifyDataSetChanged();

                // For example, with 5 local rooms and a saved count of 5 the local list is kept;
                // with a saved count of 7, or with no local rooms at all, the rooms are fetched
                // from the server.
                if (listGroup != null && listGroup.size() > 0) {
                    if (listGroup.size() == SharedPreferenceManager
                            .getGroupCount()) {
                        mAdapter.notifyDataSetChanged();
                        Logger.e(
                                TAG,
                                "群数量=="
                                        + SharedPreferenceManager.getGroupCount()
                                        + "=local=" + listGroup.size());
                    } else {

                        Logger.e(
                                TAG,
                                "群数量!="
                                        + SharedPreferenceManager.getGroupCount()
                                        + "=local=" + listGroup.size());

                        updateGroupUserList();
                    }
                }else {
                    updateGroupUserList();
                }
                cancelLoading();
            }

        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a BaseFragmentActivity fails at attach time with a
            // ClassCastException that carries the activity's text.
            baseA = (BaseFragmentActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implements OnStrBackCommitListener");
        }
    }

    private void updateGroupUserList(){
        showLoading("玩儿命加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg0) {

                // Queries the server for the logged-in user's username with the fixed arguments 1,
                // 0 and 40.
                GroupListResult json = RequestGroup.getInstance()
                        .getGroupList(BaseApplication.getUserInfo().getUsername(), 1, 0,
                                40);
                return json;
            }

            @Override
            public void onPostExecute(Serializable arg0, String err) {
                GroupListResult result = (GroupListResult) arg0;

                // Status 0 is treated as success. The list is replaced and its size saved, so the
                // next local load with the same number of rows skips the server. Any other status
                // shows a toast and keeps the current list.
                if (result.getStatus() == 0) {

                    listGroup = result.getChatRoom();
                    SharedPreferenceManager.setGroupCount(listGroup.size());
                    mAdapter.notifyDataSetChanged();

                } else {
                    ToastUtil.show( "请检查网络，或者稍后再试...");
                    Logger.e(this,"获取聊天室列表失败");
                }
                cancelLoading();
            }
        });
    }

    public class GroupAdapter extends BaseAdapter {

        /**
         * Shared by every row: images are cached in memory and on disk, drawn with corners rounded
         * by 10dp converted to pixels, and the default head icon is used for an empty URI.
         */
        DisplayImageOptions option=new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.icon_head_default)
                .cacheInMemory(true)
                .displayer(
                        new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 10.0F)))
                .build();

        @Override
        public int getCount() {
            return listGroup.size();
        }

        @Override
        public Object getItem(int i) {
            return listGroup.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Group group = listGroup.get(i);

                Holder holder=null;

                // A new row is inflated only when there is no view to recycle; its Holder is
                // stored as the tag so recycled rows skip the findViewById calls.
                if(view==null){
                    view=View.inflate(getActivity(), R.layout.item_from_group,null);
                    holder=new Holder(view);
                    view.setTag(holder);
                }else{
                    holder=(Holder)view.getTag();
                }

                // Only the first entry of the avatar list is loaded, through URL.getFileUrl; a
                // room with no avatars gets no displayImage call.
                if (group.getAvatarlist() != null
                        && group.getAvatarlist().size() > 0)
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(group
                            .getAvatarlist().get(0)), holder.ivHeader,option);

                // Prefers the natural name and falls back to the room name; when both are empty
                // the text is not set in this call.
                if (!TextUtils.isEmpty(group.getNaturalName()))
                    holder.tvName.setText("" + group.getNaturalName());
                else if (!TextUtils.isEmpty(group.getRoomName()))
                    holder. tvName.setText("" + group.getRoomName());

                // The member count is shown in parentheses, e.g. 12 members becomes "(12人)".
                holder.tvCount.setText("(" + group.getMembercnt() + "人)");

                // A new listener is attached on every bind; a tap only shows the "from_group"
                // toast.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show("from_group");
                    }
                });

            return view;
        }

    }


    /**
     * Holds the three child views of a row, looked up once when the row is inflated.
     */
    public class Holder {
        public Holder(View v){
            ivHeader = (ImageView) v.findViewById(R.id.iv_f_group);
            tvName= (TextView) v.findViewById(R.id.tv_name_f_group);
            tvCount = (TextView) v.findViewById(R.id.tv_count_f_group);

        }
        ImageView ivHeader;
        TextView tvName;
        TextView tvCount;

    }

}
