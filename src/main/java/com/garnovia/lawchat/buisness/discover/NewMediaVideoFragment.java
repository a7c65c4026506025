/*
 * Shows a video discovery screen: a list whose header is a category grid that collapses to at most
 * eight tiles, with videos below grouped by category two to a row. requestData fetches the
 * categories and the index videos in doInBackground. It then sorts the videos under their
 * categories into two-slot rows, flagging where a title and a "more" link belong. onPostExecute
 * copies the categories into arrayHeader and the rows into arrayTJ, then notifies the two
 * adapters. arrayHeader is shared state: the header grid, both publish popups and every "more"
 * link read it, and publishing does nothing while it is empty.
 */
package com.garnovia.lawchat.buisness.discover;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicVideoAddFragment;
import com.garnovia.lawchat.buisness.person.video.SearchRelationVideoFragment;
import com.garnovia.lawchat.buisness.person.video.VideoInfoAcitivty;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.model.entity.media.MediaCategory;
import com.garnovia.lawchat.net.request.RequestMedia;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds all views in initUi before initData starts the first load, since the load's callbacks use
 * those views and adapters.
 */
public class NewMediaVideoFragment extends BaseFragment {
    private ImageView ivBack1;
    private ImageView ivFaBu;
    private TextView tvSearch;
    private View headerView;
    private GridView gridView;
    private TextView tvExpand;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private InnerAdapter adapter;
    private HeaderAdapter headerAdapter;
    /**
     * Categories from the last successful category response, in response order; also passed whole
     * to every screen opened from here.
     */
    private ArrayList<MediaCategory.Item> arrayHeader = new ArrayList<>();
    /**
     * Rows for the main list, each a two-slot array whose second slot is null when a category ends
     * on an odd video; replaced only when both requests succeed.
     */
    private ArrayList<VideoResult.Video[]> arrayTJ = new ArrayList<>();

    /**
     * Number of categories shown while the header is collapsed. Fewer are shown when a response
     * has fewer categories.
     */
    private int headerPackupSize = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_mediavideo, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUi must come first: initData uses refreshLayout, and the task's callbacks use the
        // adapters and tvExpand created there.
        initUi();
        initData();
    }

    /**
     * 初始化UI
     */
    private void initUi() {
        ivBack1 = (ImageView) getView().findViewById(R.id.ivBack1);
        ivFaBu = (ImageView) getView().findViewById(R.id.ivFaBu);
        tvSearch = (TextView) getView().findViewById(R.id.tvSearch);

        // The category grid sits in a list header so it scrolls with the videos; its adapter
        // starts with size 0, so the grid stays empty until the first response.
        headerView = View.inflate(getContext(), R.layout.header_media_categrory, null);
        gridView = (GridView) headerView.findViewById(R.id.gridView);
        tvExpand = (TextView) headerView.findViewById(R.id.tvExpand);
        headerAdapter = new HeaderAdapter();
        gridView.setAdapter(headerAdapter);

        listView = (ListView) getView().findViewById(R.id.lv);
        // The header is added before setAdapter, which older Android versions require; ListView
        // then wraps InnerAdapter, so its positions exclude the header row.
        listView.addHeaderView(headerView);

        refreshLayout = (RefreshLayout) getView().findViewById(R.id.refreshLayout);
        refreshLayout.setLoadingMore(false);
        adapter = new InnerAdapter();
        listView.setAdapter(adapter);


        ivBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchRelationVideoFragment.invode(getActivity());
            }
        });

        ivFaBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish popup opens only when the login check returns 0; any other result
                // does nothing here.
                int judgeLogin = JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity());
                if (judgeLogin == 0) {
                    showVideoRecodeAlert();
                }
            }
        });

        tvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The label doubles as the grid state: while it shows the expand text the grid is
                // collapsed, so a tap shows every category and switches to the collapse text, and
                // the other branch returns to headerPackupSize tiles.
                if ("展开".equals(tv.getText().toString())) {
                    tv.setText("收起");
                    headerAdapter.refresh(arrayHeader.size());
                } else {
                    tv.setText("展开");
                    headerAdapter.refresh(headerPackupSize);
                }
            }
        });
        // The publish popup is built once here and reused on each tap of ivFaBu, so it must exist
        // before any tap.
        initPopVideo();
    }

    /**
     * 初始化Data
     */
    private void initData() {
        // The first load starts at once with the spinner shown, and a pull-to-refresh runs the
        // same request, so both loads share one result path.
        requestData();
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    /**
     * Network calls and grouping run in doInBackground; only onPostExecute touches views and the
     * shared lists, working from the returned Data.
     */
    private void requestData() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String task) {
                // Categories are applied on their own; videos only when both requests succeeded. A
                // failure toast appears when the category request failed, using its message.
                refreshLayout.setRefreshing(false);
                Data data = (Data) serializable;
                if (data.mediaCategory.getStatus() == 0) {
                    // New categories always reset the grid to collapsed, even if the user had
                    // expanded it before the refresh.
                    tvExpand.setText("展开");
                    arrayHeader.clear();
                    arrayHeader.addAll(data.mediaCategory.getData());
                    // The adapter keeps the collapsed count within the list. For example, with 5
                    // categories the collapsed grid shows 5 instead of 8.
                    headerAdapter.refresh(headerPackupSize);
                }

                if (data.code == 0) {
                    // Rows are replaced as a whole only on success, so a failed refresh leaves the
                    // previous videos on screen.
                    arrayTJ.clear();
                    arrayTJ.addAll(data.array);
                    adapter.notifyDataSetChanged();
                }

                if (data.mediaCategory.getStatus() != 0 && data.code != 0) {
                    ToastUtil.show(data.mediaCategory.getInfo());
                }

            }

            @Override
            public Serializable doInBackground(String task) {
                Data data = new Data();
                // The two requests run one after the other; the video request is made even when
                // the category request failed, but its result is then dropped.
                data.mediaCategory = RequestMedia.getInstance().getCategory();
                VideoResult videosOfIndex = RequestMedia.getInstance().getVideosOfIndex();
                // Keys are category ids; the first loop gives every known category an empty list
                // before any video is sorted.
                HashMap<Integer, ArrayList<VideoResult.Video>> map = new HashMap<>();
                if (data.mediaCategory.getStatus() == 0) {
                    for (MediaCategory.Item item : data.mediaCategory.getData()
                            ) {
                        ArrayList<VideoResult.Video> videos = map.get(item.getId());
                        if (videos == null) {
                            videos = new ArrayList<VideoResult.Video>();
                            map.put(item.getId(), videos);
                        }
                    }
                }

                // data.code stays -1 unless both requests succeeded.
                if (videosOfIndex.getStatus() == 0 && data.mediaCategory.getStatus() == 0) {
                    data.code = 0;
                    // A video whose category id is not among the categories still gets a list
                    // here, but the next loop walks only categories, so such videos never reach a
                    // row.
                    for (VideoResult.Video video : videosOfIndex.getData()
                            ) {
                        ArrayList<VideoResult.Video> videos = map.get(video.getCatetoryId());
                        if (videos == null) {
                            videos = new ArrayList<VideoResult.Video>();
                            map.put(video.getCatetoryId(), videos);
                        }
                        videos.add(video);
                    }

                    // Rows follow the order of the category response, not of the videos; a
                    // category with no videos keeps an empty list and adds no row.
                    for (MediaCategory.Item item : data.mediaCategory.getData()
                            ) {

                        ArrayList<VideoResult.Video> videos = map.get(item.getId());
                        if (videos == null)
                            continue;
                        VideoResult.Video[] array = new VideoResult.Video[2];
                        // Worked example with 3 videos: i=0 makes [v0, null] and flags v0 as
                        // title; i=1 fills slot 1 and adds [v0, v1]; i=2 makes [v2, null], flags
                        // v2 as more and adds it, being last. With 2 videos the single row is [v0,
                        // v1], with v1 flagged as more.
                        for (int i = 0; i < videos.size(); i++) {
                            VideoResult.Video video = videos.get(i);
                            //头标题
                            if (i == 0) {
                                video.setShowTitle(true);
                            }
                            //更多
                            if (i == videos.size() - 1) {
                                video.setShowMore(true);
                            }

                            // Even indices start a row and odd ones complete it; a row is added on
                            // completion, or at once when the list ends on an even index, so no
                            // row is added twice.
                            if (i % 2 == 0) {
                                array = new VideoResult.Video[2];
                                array[0] = video;
                                //只有一个数据的时候
                                if (i == videos.size() - 1) {
                                    data.array.add(array);
                                }
                            } else {
                                array[1] = video;
                                data.array.add(array);
                            }
                        }

                    }
                }
                return data;
            }
        });
    }

    /**
     * Set once by initPopVideo and reused by every showVideoRecodeAlert call.
     */
    SelectPopuwindow popVideo;
    View popVideoView;

    //视频点击发布
    private void showVideoRecodeAlert() {
        popVideo.showPopupWindowAnimationFronBottom(getActivity(), popVideoView, R.id.vB, R.id.ll);
    }

    private void initPopVideo() {
        popVideo = new SelectPopuwindow();
        popVideoView = View.inflate(getActivity(), R.layout.popup_msg_video, null);

        popVideoView.findViewById(R.id.tvPai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both choices need the categories, so with none loaded a tap only closes the
                // popup; the two choices differ only by the boolean passed to
                // DynamicVideoAddFragment.invoke.
                if (!arrayHeader.isEmpty()) {
                    DynamicVideoAddFragment.invoke(getActivity(), arrayHeader, true);
                }
                popVideo.cancel();
            }
        });
        popVideoView.findViewById(R.id.tvFa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!arrayHeader.isEmpty()) {
                    DynamicVideoAddFragment.invoke(getActivity(), arrayHeader, false);
                }
                popVideo.cancel();
            }
        });
        popVideoView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popVideo.cancel();
            }
        });
    }

    //再选择视频
    public void showConfirm(Activity activity) {
        // Runs against the given activity and builds a fresh popup on each call; while no
        // categories are loaded it returns without showing anything.
        if (arrayHeader.isEmpty()) {
            return;
        }
        View view = View.inflate(activity, R.layout.popup_confirm_video, null);
        SelectPopuwindow seP = new SelectPopuwindow();
        seP.showPopupWindowAnimationFronCenter(activity, view, R.id.rlSBG, R.id.ll);
        view.findViewById(R.id.tvPublish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the two-argument invoke, unlike the publish popup, which passes an extra
                // flag.
                DynamicVideoAddFragment.invoke(activity, arrayHeader);
                seP.cancel();
            }
        });
        view.findViewById(R.id.tvGotoMedia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a page under URL.HOME_URL_WEB through WebviewFragment, then closes this
                // popup.
                WebviewFragment.invoke(URL.HOME_URL_WEB + "/Page/toRelease/toRelease.html", activity, true);
                seP.cancel();
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seP.cancel();
            }
        });
    }


    /**
     * Carries the result from doInBackground to onPostExecute. code is 0 only when both requests
     * succeeded, and array holds the two-slot rows.
     */
    public static class Data implements Serializable {
        MediaCategory mediaCategory;
        int code = -1;
        ArrayList<VideoResult.Video[]> array = new ArrayList<>();
    }

    public class InnerAdapter extends BaseAdapter {
        /**
         * Images are cached in memory and on disk, so a recycled row scrolling back into view can
         * reuse a cached image.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                .build();

        @Override
        public int getCount() {
            // One list row per two-slot pair, not per video; the header row is counted by
            // ListView's wrapper, not here.
            return arrayTJ.size();
        }

        /**
         * Items are never looked up by position; each cell sets its own click listeners in getView
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_new_mediavideo, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final VideoResult.Video[] video = arrayTJ.get(position);
            // Recycled rows may still show the title or "more" bar of an earlier row, so both are
            // hidden first and shown again only from this row's flags.
            holder.llTitle.setVisibility(View.GONE);
            holder.llMore.setVisibility(View.GONE);
            if (video[1] == null) {
                // INVISIBLE rather than GONE keeps the right slot's space, so a lone left video
                // keeps the same width as in full rows.
                holder.llRight.setVisibility(View.INVISIBLE);
            } else {
                // The right slot can hold its category's last video, so its more flag also opens
                // the bar.
                if (video[1].isShowMore()) {
                    holder.llMore.setVisibility(View.VISIBLE);
                }
                holder.llRight.setVisibility(View.VISIBLE);
                holder.tvRight.setText(video[1].getVname());
                ImageLoader.getInstance().displayImage(video[1].getVpicurl(), holder.ivRight, options);
                holder.llRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoInfoAcitivty.invode(getActivity(), video[1]);
                    }
                });
            }
            // Slot 0 is filled in every row built by doInBackground, so it needs no null check.
            if (video[0].isShowTitle()) {
                holder.llTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(video[0].getCatetoryName());
            }
            if (video[0].isShowMore()) {
                holder.llMore.setVisibility(View.VISIBLE);
            }
            holder.tvLeft.setText(video[0].getVname());
            ImageLoader.getInstance().displayImage(video[0].getVpicurl(), holder.ivLeft, options);
            holder.llLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoInfoAcitivty.invode(getActivity(), video[0]);
                }
            });

            // The "more" link opens slot 0's category; both slots of a row always come from the
            // same category, since rows are built per category.
            holder.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewMediaVideoListFragment.invoke(getActivity(), video[0].getCatetoryId(), video[0].getCatetoryName(), arrayHeader);
                }
            });

            return convertView;
        }
    }

    public class HeaderAdapter extends BaseAdapter {

        /**
         * Same caching as the video list, for category icons.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                .build();

        /**
         * Tile count the grid reports; set only through refresh, so it never exceeds arrayHeader's
         * size at that call.
         */
        int size;

        /**
         * size is the visible tile count: headerPackupSize when collapsed, the full list size when
         * expanded. It is capped at the list size.
         */
        public void refresh(int size) {
            this.size = Math.min(size, arrayHeader.size());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Stays 0 until the first successful category response calls refresh.
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_media_category, null);
                holder = new HHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HHolder) convertView.getTag();
            }
            // refresh keeps size within the list. Any exception is only logged, and a recycled
            // cell keeps what it showed before.
            try {
                // Position is below size, which refresh capped at the list size, so this normally
                // finds a category.
                final MediaCategory.Item item = arrayHeader.get(position);
                ImageLoader.getInstance().displayImage(URL.getVideoCategoryUrl(item.getUrl()), holder.ivItem, options);
                holder.tvItem.setText(item.getName());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the list for the tapped category, passing the full category list
                        // along with its id and name.
                        NewMediaVideoListFragment.invoke(getActivity(), item.getId(), item.getName(), arrayHeader);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * View holder for one two-slot video row; caching the lookups avoids calling findViewById
     * again when a row is recycled.
     */
    public static class Holder {
        LinearLayout llTitle;
        TextView tvTitle;
        LinearLayout llLeft;
        LinearLayout llRight;
        ImageView ivLeft;
        ImageView ivRight;
        TextView tvLeft;
        TextView tvRight;
        LinearLayout llMore;

        Holder(View convertView) {
            llTitle = (LinearLayout) convertView.findViewById(R.id.llTitle);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            llLeft = (LinearLayout) convertView.findViewById(R.id.llLeft);
            llRight = (LinearLayout) convertView.findViewById(R.id.llRight);
            ivLeft = (ImageView) convertView.findViewById(R.id.ivLeft);
            ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
            tvLeft = (TextView) convertView.findViewById(R.id.tvLeft);
            tvRight = (TextView) convertView.findViewById(R.id.tvRight);
            llMore = (LinearLayout) convertView.findViewById(R.id.llMore);
        }
    }

    /**
     * View holder for one category tile, kept in the cell's tag for reuse.
     */
    public static class HHolder {
        ImageView ivItem;
        TextView tvItem;

        HHolder(View convertView) {
            ivItem = (ImageView) convertView.findViewById(R.id.ivItem);
            tvItem = (TextView) convertView.findViewById(R.id.tvItem);
        }
    }
}
