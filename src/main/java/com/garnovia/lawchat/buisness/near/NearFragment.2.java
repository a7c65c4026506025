package com.garnovia.lawchat.buisness.near;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.contacts.CircleContactsFragment;
import com.garnovia.lawchat.buisness.discover.NewMediaVideoFragment;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.mankeep.ManKeepListActivity;
import com.garnovia.lawchat.buisness.near.life.CreateLifeAcitivity;
import com.garnovia.lawchat.city.act.SameCityActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.UMShareListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,
        View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener, UMShareListener, AbsListView.OnScrollListener {

    OnScrollListener onScrollListener;

    private ImageView ivAd;
    /**
     * 动态列表数据源
     */
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<>();
    private HomeDynamicAdapter mAdapter;

    public int pageNum = 1;

    /**
     * Read once when the fragment is constructed. A later login or logout does not change this
     * value.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();

    private View viewHeader;

    /**
     * Holds the title, badge and icon views of one circle_new_item_home entry in the horizontal
     * circle row.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvCategory;
        ImageView imgView;
        View rootView;

        public HeaderHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.circle_item_title);
            tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);
            imgView = (ImageView) itemView.findViewById(R.id.circle_item_iv_header);
        }
    }

    public interface OnPageLoaded {
        void onLoaded();
    }

    public interface OnScrollListener {
        void onScrollTop();
    }

    //圈子分类list
    private List<CircleContactsEntity.CircleItem> arrayCircleCategory;

    private RecyclerView.Adapter circleCategoryAdapter;

    /**
     * 刷新头部广告图片
     *
     * @param url
     */
    public void refreshHeaderAd(String url) {
        // The ad view is shown before the image finishes loading.
        ivAd.setVisibility(View.VISIBLE);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, ivAd, options);
        // View.setBackground exists only from API 16. Below that, the search bar keeps its layout
        // background.
        if (Build.VERSION.SDK_INT >= 16) {
            viewHeader.findViewById(R.id.ll_header_search).setBackground(getResources().getDrawable(R.drawable.shap_edittext_search1));
        }
    }

    OnPageLoaded onPageLoaded;

    private LoginBroadcastReceiver mReceiver = new LoginBroadcastReceiver();

    private void registerLoginBroadcast() {
        IntentFilter filer = new IntentFilter("discover.notity.top");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filer);
    }

    private void unRegisterLoginBroadcast() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnPageLoaded(OnPageLoaded onPageLoaded) {
        this.onPageLoaded = onPageLoaded;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerLoginBroadcast so the receiver does not outlive the fragment.
        unRegisterLoginBroadcast();
    }

    /**
     * Resets paging so the request starts from page 1. The branch depends on the login state at
     * call time.
     */
    public void requestTopic(int category) {
        showLoading();
        pageNum = 1;
        if (BaseApplication.getUserInfo().isLogin()) {
            recommendTopicByUsername(username, category, true);
        } else {
            recommendTopic(category);
        }


    }

    /**
     * 刷新头像
     */
    public void refreshUserHeader() {
        // Called from onPageSelect, which may run before the header view exists.
        if (viewHeader == null) {
            return;
        }
        // The default avatar covers an empty path, loading and failure, with corners rounded to 8.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnLoading(R.drawable.morentouxiang)
                .showImageOnFail(R.drawable.morentouxiang)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(8))
                .build();
        ImageView ivHeader = (ImageView) viewHeader.findViewById(R.id.ivHeader);
        if (ivHeader == null) {
            return;
        }
        // The avatar is loaded only after the list adapter exists, and the adapter is refreshed so
        // the list redraws.
        if (mAdapter != null) {
            ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), ivHeader, options);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPageSelect() {
        super.onPageSelect();
        refreshUserHeader();
    }


    /**
     * 初始化首页头部的圈子分类列表
     */
    public void initHomePageHeader() {
        // viewHeader must already be set. The calls below dereference it without a null check.
        refreshUserHeader();
        RecyclerView recyclerView = (RecyclerView) viewHeader.findViewById(R.id.recyclerView);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        arrayCircleCategory = new ArrayList<CircleContactsEntity.CircleItem>();

        circleCategoryAdapter = new RecyclerView.Adapter() {


            // The ms_more_job placeholder is shown for an empty path, while loading and on
            // failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.ms_more_job)
                    .showImageOnLoading(R.drawable.ms_more_job)
                    .showImageOnFail(R.drawable.ms_more_job)
                    .displayer(new RoundedBitmapDisplayer(150))
                    .build();


            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // With a null parent, layout params from the item's root element are ignored.
                View view = View.inflate(getActivity(), R.layout.circle_new_item_home, null);
                return new HeaderHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder mholder, final int position) {
                HeaderHolder holder = (HeaderHolder) mholder;
                final CircleContactsEntity.CircleItem data = arrayCircleCategory.get(position);
                holder.imgView.setTag(data.getImagepath());
                String url = URL.getFileUrl(data.getImagepath());
                ImageLoader.getInstance().displayImage(url, holder.imgView, options);
                String str = data.getThemename();
                holder.tvName.setText(str);
                // Holders are recycled, so the GONE branch is needed to clear a badge left from an
                // earlier item. 1 shows "创", 2 shows "加", and any other value shows no badge.
                if (data.getIsAttention() == 1) {
                    holder.tvCategory.setVisibility(View.VISIBLE);
                    holder.tvCategory.setBackgroundColor(getResources().getColor(R.color.bg_blue_0db));
                    holder.tvCategory.setText("创");
                } else if (data.getIsAttention() == 2) {
                    holder.tvCategory.setVisibility(View.VISIBLE);
                    holder.tvCategory.setBackgroundColor(getResources().getColor(R.color.bg_blue));
                    holder.tvCategory.setText("加");
                } else {
                    holder.tvCategory.setVisibility(View.GONE);
                }

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Positions 0 to 3 are the four fixed entries that both list builders
                        // insert first, in this order: create circle, same-city service, circle
                        // contacts, video. Reordering those inserts changes which screen each icon
                        // opens.
                        switch (position) {
                            case 0:
                                // Positions 0 and 2 continue only when judgeLoginStatusDialog
                                // returns 0.
                                if (judgeLoginStatusDialog() != 0) {
                                    return;
                                }
                                CreateLifeAcitivity.invode(getActivity(), 68, -1, "");
                                break;
                            case 1:
                                Intent intent = new Intent(getActivity(), SameCityActivity.class);
                                getActivity().startActivity(intent);

                                break;
                            case 2:
                                if (judgeLoginStatusDialog() != 0) {
                                    return;
                                }
                                Intent intent1 = new Intent(getActivity(), ManKeepListActivity.class);
                                getActivity().startActivity(intent1);
                                break;
                            case 3:
                                BaseFragmentActivity.toFragment(getActivity(), NewMediaVideoFragment.class);
                                break;
                            default:
                                // Only the appended "see more" item carries isAttention 9, so it
                                // must be checked before the category switch, or it would be
                                // treated as a joined circle.
                                if (data.getIsAttention() == 9) {
                                    BaseFragmentActivity.toFragment(getActivity(), CircleContactsFragment.class);
                                    return;
                                }
                                // Categories 1 to 3 open the details screen with that category.
                                // Any other value does nothing on click.
                                switch (data.getCategory()) {
                                    case 1:
                                        GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 1, 1, data);
                                        break;
                                    case 2:
                                        GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 1, 2, data);
                                        break;
                                    case 3:
                                        GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 1, 3, data);
                                        break;
                                }
                        }


                    }
                });
            }

            @Override
            public int getItemCount() {
                return arrayCircleCategory.size();
            }
        };

        recyclerView.setAdapter(circleCategoryAdapter);

        // circleCategoryAdapter must be assigned before this call, because the loader notifies it
        // immediately.
        updateCirleCategoryList();
    }


    /**
     * 修改圈子列表
     */
    private void updateCirleCategoryList() {
        // The cached list is loaded first; its callback then starts the remote load, so cached
        // circles show before server data arrives.
        updateCirleCategoryListLocal();
    }


    private void updateCirleCategoryListRemote() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String from) {
                // arrayCircleCategory is only created in initHomePageHeader.
                if (arrayCircleCategory == null) {
                    return;
                }
                CircleContactsEntity entity = (CircleContactsEntity) result;
                if (entity.getStatus() == 0 && entity.getData() != null) {
                    // The remote result rebuilds the whole list, fixed entries included, so it
                    // replaces the cached circles instead of appending duplicates.
                    arrayCircleCategory.clear();
                    CircleContactsEntity.CircleItem itemCreate = new CircleContactsEntity.CircleItem();
                    itemCreate.setThemename("创建圈子");
                    itemCreate.setImagepath("drawable://" + R.drawable.btn_create_new_circle);
                    arrayCircleCategory.add(itemCreate);

                    CircleContactsEntity.CircleItem itemSame = new CircleContactsEntity.CircleItem();
                    itemSame.setThemename("同城服务");
                    itemSame.setImagepath("drawable://" + R.drawable.same_city_icon);
                    arrayCircleCategory.add(itemSame);

                    CircleContactsEntity.CircleItem itemManKeep = new CircleContactsEntity.CircleItem();
                    itemManKeep.setThemename("圈子人脉");
                    itemManKeep.setImagepath("drawable://" + R.drawable.mankeep_icon);
                    arrayCircleCategory.add(itemManKeep);


                    CircleContactsEntity.CircleItem itemVideo = new CircleContactsEntity.CircleItem();
                    itemVideo.setThemename("视频");
                    itemVideo.setImagepath("drawable://" + R.drawable.video_icon);
                    arrayCircleCategory.add(itemVideo);

                    circleItems = entity.getData();
                    arrayCircleCategory.addAll(circleItems);
                    // 列表足够长时追加“查看更多”入口
                    if (arrayCircleCategory.size() >= 8) {
                        CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
                        item.setThemename("查看更多");
                        item.setImagepath("drawable://" + R.drawable.btn_circle_see_more);
                        item.setIsAttention(9);
                        arrayCircleCategory.add(item);
                    }
                    circleCategoryAdapter.notifyDataSetChanged();
                } else {
                    Logger.e(this, entity.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String from) {
                final CircleContactsEntity entityall = RequestFriend.getInstance().findJoinedAllCircleByUsernam(BaseApplication.getUserInfo().getUserRelativeName());
                // doInBackground runs off the UI thread. The all-circles result is posted through
                // handlerAllCircle so circleAllItems is assigned on the handler's thread, while
                // the returned value goes to onPostExecute.
                Message message = Message.obtain();
                message.obj = entityall;
                handlerAllCircle.sendMessage(message);
                return RequestFriend.getInstance().indexfindJoinedAllCircleByUsername(BaseApplication.getUserInfo().getUserRelativeName());
            }
        });
    }

    /**
     * Holds the last circle list received from either the cached or the remote load.
     */
    private ArrayList<CircleContactsEntity.CircleItem> circleItems = new ArrayList<>();

    private void updateCirleCategoryListLocal() {
        arrayCircleCategory.clear();
        CircleContactsEntity.CircleItem itemCreate = new CircleContactsEntity.CircleItem();
        itemCreate.setThemename("创建圈子");
        itemCreate.setImagepath("drawable://" + R.drawable.btn_create_new_circle);
        arrayCircleCategory.add(itemCreate);

        CircleContactsEntity.CircleItem itemSame = new CircleContactsEntity.CircleItem();
        itemSame.setThemename("同城服务");
        itemSame.setImagepath("drawable://" + R.drawable.same_city_icon);
        arrayCircleCategory.add(itemSame);

        CircleContactsEntity.CircleItem itemManKeep = new CircleContactsEntity.CircleItem();
        itemManKeep.setThemename("圈子人脉");
        itemManKeep.setImagepath("drawable://" + R.drawable.mankeep_icon);
        arrayCircleCategory.add(itemManKeep);

        CircleContactsEntity.CircleItem itemVideo = new CircleContactsEntity.CircleItem();
        itemVideo.setThemename("视频");
        itemVideo.setImagepath("drawable://" + R.drawable.video_icon);
        arrayCircleCategory.add(itemVideo);

        circleCategoryAdapter.notifyDataSetChanged();
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String from) {

                CircleContactsEntity entity = (CircleContactsEntity) result;
                // On failure only the four fixed entries stay visible, and the server info text is
                // logged.
                if (entity.getStatus() == 0 && entity.getData() != null) {
                    circleItems = entity.getData();
                    // These circles are appended after the four fixed entries. No "see more" item
                    // is added on this path.
                    arrayCircleCategory.addAll(circleItems);
                    circleCategoryAdapter.notifyDataSetChanged();
                } else {
                    Logger.e(this, entity.getInfo());
                }

                // The remote refresh runs even when the cached load fails, so a missing cache
                // still ends with server data.
                updateCirleCategoryListRemote();
            }

            @Override
            public Serializable doInBackground(String from) {
                final CircleContactsEntity entityall = RequestFriend.getInstance().findJoinedAllCircleByUsernamLocal(BaseApplication.getUserInfo().getUserRelativeName());
                Message message = Message.obtain();
                message.obj = entityall;
                handlerAllCircle.sendMessage(message);
                return RequestFriend.getInstance().indexfindJoinedAllCircleByUsernameLocal(BaseApplication.getUserInfo().getUserRelativeName());
            }
        });

    }

    /**
     * A Handler built without a Looper binds to the thread that constructs this fragment.
     * handleMessage casts message.obj directly, so every posted message must carry a
     * CircleContactsEntity. On a non-zero status or null data, the previous circleAllItems is
     * kept.
     */
    final Handler handlerAllCircle = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            CircleContactsEntity entityall = (CircleContactsEntity) message.obj;
            if (entityall.getStatus() == 0 && entityall.getData() != null) {
                circleAllItems = entityall.getData();
            }
        }
    };


    /**
     * 创建收藏图文信息
     */
    private void createCollecImg(final String from, final String content, final String type, final String username, final String topicNo) {

        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String s) {

                Result entity = (Result) result;

                // Shows the server's info text whatever the status.
                ToastUtil.show(entity.getInfo());

            }

            @Override
            public Serializable doInBackground(String s) {

                return RequestNear.getInstance().createCollections(from, content, type, username, topicNo);

            }
        });

    }
}
