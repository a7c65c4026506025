/*
 * Shows the entries of one image collection and lets the user delete the whole collection. invoke
 * puts the collection object and its number into the intent, and onCreate reads them back into the
 * list the adapter renders. Each row shows an avatar, the first image, and level and VIP badges.
 * Deleting goes through a confirmation popup and then an async request. On success the list is
 * cleared and the screen closes, and the finish override then returns result code 25 with a
 * del_pic extra.
 */
package com.garnovia.lawchat.buisness.person.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.img.IMgCollect;
import com.garnovia.lawchat.model.entity.img.IMgCollectParent;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描    述：我的收藏界面的图片列表，查看该收藏的详细图片信息
 */
public class CollectionImgInfo extends BaseActivity{

    private ListView listView;
    /**
     * Collection object taken from the intent; its data list feeds the rows.
     */
    private IMgCollectParent iMgCollectParent;
    /**
     * Number identifying the collection; sent with the delete request, and deleting is refused
     * when it is empty.
     */
    private String collectionNO;
    private Context context;
    private View viewPop;
    private MyPopupWindow mpopuwindow;
    private TextView tvBack;
    private LinearLayout llDelete;
    /**
     * List the adapter reads. It is replaced by the parent's own list when that list is non-empty,
     * so both may then refer to one list object.
     */
    private ArrayList<IMgCollect> iMgCollects = new ArrayList<IMgCollect>();
    private ImgCollectItemAdapter mAdapter;
    /**
     * Set only after a successful delete; read and reset in finish.
     */
    private boolean FLAG_PIC_DELETE;

    /**
     * Starts the screen for a result. The collection object goes into the intent as a Serializable
     * and is read back under the same key.
     */
    public static void invoke(Activity context, IMgCollectParent iMgCollectParent, String collectionNO, int requestCode) {
        Intent intent = new Intent(context, CollectionImgInfo.class);
        intent.putExtra("img_collect_entity", iMgCollectParent);
        intent.putExtra("collectionNO", collectionNO);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_img_info);
        this.context = this;
        //获取传递过来的图片收藏对象
        iMgCollectParent = (IMgCollectParent) getIntent().getSerializableExtra("img_collect_entity");
        collectionNO = getIntent().getStringExtra("collectionNO");
        // If the extra is missing or holds no data, iMgCollects stays an empty list: the list
        // shows no rows and the delete button does nothing.
        if (iMgCollectParent != null) {
            if (iMgCollectParent.getData() != null && iMgCollectParent.getData().size() > 0) {
                iMgCollects.clear();
                // The clear above only empties the initial empty list; the field then points at
                // the parent's list.
                iMgCollects = iMgCollectParent.getData();
            }
        }
        initView();
        initListener();
    }

    private void initView() {
        mpopuwindow = MyPopupWindow.getInstance();
        // The popup content is inflated once and reused every time the popup is shown.
        viewPop = View.inflate(context, R.layout.activity_colletion_del_pop, null);
        tvBack = (TextView) findViewById(R.id.tv_back);
        llDelete = (LinearLayout) findViewById(R.id.ll_delete);

        listView = (ListView) findViewById(R.id.collect_info_listview);
        //设置adapter
        mAdapter = new ImgCollectItemAdapter();
        listView.setAdapter(mAdapter);
    }

    private void initListener() {
        tvBack.setOnClickListener(onClickListener);
        llDelete.setOnClickListener(onClickListener);
        viewPop.findViewById(R.id.tvCancel).setOnClickListener(onPopListener);
        viewPop.findViewById(R.id.tv_del).setOnClickListener(onPopListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_back://返回
                    finish();
                    break;
                case R.id.ll_delete://删除
                    // With no rows the tap is ignored; with rows but no collection number a
                    // data-error toast is shown instead of the popup.
                    if (iMgCollects != null && iMgCollects.size() > 0) {
                        if (!TextUtils.isEmpty(collectionNO)) {
                            mpopuwindow.showAsPopuWindow(CollectionImgInfo.this, viewPop, 1, R.id.ll);
                        } else {
                            ToastUtil.show("数据错误");
                        }
                    }
                    break;
            }
        }
    };
    View.OnClickListener onPopListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvCancel:
                    mpopuwindow.cancel();
                    break;
                case R.id.tv_del:
                    // The popup closes right after the request is queued; the result is handled
                    // later in onPostExecute.
                    deleteCollectionPicture(collectionNO);
                    mpopuwindow.cancel();
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // A result is set only after a successful delete; otherwise the caller gets Android's
        // default cancelled result. The flag is reset so a repeated finish call does not set the
        // result again.
        if (FLAG_PIC_DELETE) {
            FLAG_PIC_DELETE = false;
            Intent intent = new Intent();
            intent.putExtra("del_pic", true);
            setResult(25, intent);
        }
        super.finish();
    }

    //adapter
    public class ImgCollectItemAdapter extends BaseAdapter {

        //用户头像
        private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnLoading(R.drawable.morentouxiang)
                .showImageOnFail(R.drawable.morentouxiang)
                .displayer(new RoundedBitmapDisplayer(8))
                .build();
        //图片
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .build();

        @Override
        public Object getItem(int position) {
            // Reads the shared list directly, so the position must be within getCount.
            return iMgCollects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public int getCount() {
            return iMgCollects.size();
        }

        //获取position位置的view对象
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when convertView is null, and its
            // ViewHolder is stored in the tag for reuse.
            IMgCollect iMgCollect = iMgCollects.get(position);
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.my_collection_img_layout, null, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row sets every field and badge visibility again, because a recycled view still
            // shows the previous row's values.
            viewHolder.viewLine.setVisibility(View.GONE);
            viewHolder.viewLine2.setVisibility(View.VISIBLE);
            viewHolder.tvUserName.setText(iMgCollect.getFrom());
            viewHolder.tvUserIndusty.setText(iMgCollect.getIndustry());
            // The collection time is turned into display text by CalculateDistance.calculateDate.
            viewHolder.tvCollectTime.setText(CalculateDistance.calculateDate(iMgCollect.getCorrectTime()));
            ImageLoader.getInstance().displayImage(URL.getFileUrl(iMgCollect.getAvatarfile()),
                    viewHolder.ivUserIcon, headOptions);
            // Only the first image path is shown; when there is none, an empty string is passed
            // on.
            String imgUrl = iMgCollect.getPath() != null && iMgCollect.getPath().size() > 0 ? iMgCollect.getPath().get(0) : "";
            ImageLoader.getInstance().displayImage(URL.getFileUrl(imgUrl),
                    viewHolder.ivCollectContant2, options);
            // Both stay -1 when the server value does not parse as an integer, and -1 hides the
            // matching badge.
            int userLevel = -1;
            int userVip = -1;
            try {
                userLevel = Integer.valueOf(iMgCollect.getLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                userVip = Integer.valueOf(iMgCollect.getVip());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            //用户等级设置
            if (userLevel >= 0 && Constant.girl_level.length > userLevel) {
            if (!TextUtils.isEmpty(iMgCollect.getSex())
                    && TextUtils.equals("女", iMgCollect.getSex())) {//女
                viewHolder.ivUserLevel.setVisibility(View.VISIBLE);
                viewHolder.ivUserLevel.setImageResource(Constant.girl_level[userLevel]);
            } else if (!TextUtils.isEmpty(iMgCollect.getSex())
                    && TextUtils.equals("男", iMgCollect.getSex())){
                viewHolder.ivUserLevel.setVisibility(View.VISIBLE);
                viewHolder.ivUserLevel.setImageResource(Constant.boy_level[userLevel]);
            } else {
                viewHolder.ivUserLevel.setVisibility(View.GONE);
            }
            } else {
                viewHolder.ivUserLevel.setVisibility(View.GONE);
            }
            //会员
            if (userVip > 0) {
                viewHolder.tvUserName.setTextColor(context.getResources().getColor(R.color.text_red));
                viewHolder.ivUserVip.setVisibility(View.VISIBLE);
                viewHolder.ivUserVip.setImageResource(Constant.vip[userVip]);
            } else {
                viewHolder.ivUserVip.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views, looked up once per inflated view. The constructor also fixes the
     * layout so the second content block shows and the first is hidden.
     */
    class ViewHolder {
        private RelativeLayout relativeLayout1;
        private RelativeLayout relativeLayout2;
        private ImageView ivUserIcon;//用户头像
        private ImageView ivUserLevel;//用户等级
        private ImageView ivUserVip;//用户是否是vip
        private ImageView ivCollectContant2;//内容图片
        private TextView tvUserName;//用户名称
        private TextView tvUserIndusty;//用户行业
        private TextView tvCollectTime;//发布时间
        private View viewLine;
        private View viewLine2;

        public ViewHolder(View view) {
            relativeLayout1 = (RelativeLayout) view.findViewById(R.id.ll_contant);
            relativeLayout1.setVisibility(View.GONE);
            relativeLayout2 = (RelativeLayout) view.findViewById(R.id.ll_contant2);
            relativeLayout2.setVisibility(View.VISIBLE);

            ivUserIcon = (ImageView) view.findViewById(R.id.collect_user_icon);
            ivUserLevel = (ImageView) view.findViewById(R.id.collect_iv_user_grade);
            ivUserVip = (ImageView) view.findViewById(R.id.collect_iv_user_vip);
            ivCollectContant2 = (ImageView) view.findViewById(R.id.collect_iv_contant2);

            tvUserName = (TextView) view.findViewById(R.id.collect_user_name);
            tvUserIndusty = (TextView) view.findViewById(R.id.collect_tv_industry);
            tvCollectTime = (TextView) view.findViewById(R.id.home_dynamic_attention);
            viewLine = view.findViewById(R.id.line);
            viewLine2 = view.findViewById(R.id.line2);
        }
    }

    /**
     * Deletes the whole collection on the server. Whatever the status, the server's info message
     * is shown and the loading dialog closed afterwards. On success this follows the success
     * toast, clearing the list and finish().
     */
    private void deleteCollectionPicture(final String collectionNO) {
        showLoading("删除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String s) {
                return RequestNear.getInstance().deleteCollectionPicture(collectionNO);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                Result getBack = (Result) serializable;
                if (getBack.getStatus() == 0) {
                    ToastUtil.show("删除成功");
                    FLAG_PIC_DELETE = true;
                    iMgCollects.clear();
                    mAdapter.notifyDataSetChanged();
                    // The finish override sees the flag set just above, so the caller receives
                    // result code 25 with del_pic set.
                    finish();
                }
                ToastUtil.show(getBack.getInfo());
                cancelLoading();
            }
        });
    }
}
