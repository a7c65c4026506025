/*
 * Lets the user pick a video from the device's external media store and returns its path and
 * duration to the launching activity as its result. In onCreate, getVideoFile reads every video
 * row into mList before the grid adapter is built. The adapter then draws one cell per entry,
 * showing a thumbnail, the duration and the size. Tapping a cell refuses files over the size limit
 * and otherwise finishes the activity with result code 888. Separately, onActivityResult handles
 * request code 100: it reads the path and duration behind a returned content URI and finishes with
 * RESULT_OK.
 */
package com.garnovia.lawchat.buisness.message.bottomfunction;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.util.DateUtils;
import com.hyphenate.util.TextFormater;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "ImageGridFragment";
    private ImageAdapter mAdapter;
    /**
     * Videos shown in the grid, filled once in onCreate; the adapter reads it directly, so it must
     * be set before the grid asks for its count.
     */
    List<VideoEntity> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBaseActivity().setTitle("选择视频");
        // Must run before the adapter is created and attached, because getCount and getView read
        // mList without a null check.
        getVideoFile();
        mAdapter = new ImageAdapter(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imge_grid, container, false);
        GridView mGridView = (GridView) view.findViewById(R.id.gridView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the existing cells; mList is not reloaded on resume, so videos added while
        // paused appear only once the fragment is created again.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        VideoEntity videoEntity = mList.get(position);
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; for example, a 12,000,000-byte clip is
        // refused with a toast and the grid stays open.
        if (videoEntity.size > 10 * 1024 * 1024) {
            ToastUtil.show("暂不支持大于10M的视频！");
            mAdapter.notifyDataSetChanged();
            return;
        }
        // The extras are added to the intent that started this activity and sent back as the
        // result, so the caller reads "file" and "time" (the media store duration, in
        // milliseconds) from it.
        Intent intent = getActivity().getIntent().putExtra("file", videoEntity.filePath).putExtra("time", videoEntity.duration);
        getActivity().setResult(888, intent);
        getActivity().finish();
    }

    public static class VideoEntity {
        public int ID;
        public String title;
        public String filePath;
        public int size;
        public int duration;
    }

    private void getVideoFile() {
        // Queries all external videos ordered by display name; a null cursor or an empty result
        // leaves mList empty.
        Cursor mCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.VideoColumns.DISPLAY_NAME);
        mList = new ArrayList<VideoEntity>();
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                int id = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String title = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                int duration = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // A size of 2 GiB or more does not fit in an int, so it is capped at
                // Integer.MAX_VALUE.
                int size = (int) Math.min(Integer.MAX_VALUE, mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));

                VideoEntity entity = new VideoEntity();
                entity.ID = id;
                entity.title = title;
                entity.filePath = path;
                entity.duration = duration;
                entity.size = size;
                // Inserting at index 0 reverses the cursor order, so the grid lists videos by
                // descending display name; for example, rows a, b, c become c, b, a.
                mList.add(0,entity);
            } while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 is handled; any other combination falls
        // through without finishing.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            Uri outUri = data.getParcelableExtra("uri");
            String filePath = null;
            int duration = 0;
            // The projection asks the returned URI for just the file path and duration columns.
            Cursor cursor = getActivity().getContentResolver().query(outUri, new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION }, null, null, null);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            }
            if (cursor != null) {
                cursor.close();
            }
            // If the URI yields no row, filePath stays null and duration stays 0, and those values
            // are still sent back.
            Intent intent = getActivity().getIntent().putExtra("path", filePath).putExtra("dur", duration);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private class ImageAdapter extends BaseAdapter {

        private final Context mContext;
        /**
         * Target cell height; it stays 0 until setItemHeight is called, while the initial shared
         * params use MATCH_PARENT for both sizes.
         */
        private int mItemHeight = 0;
        private RelativeLayout.LayoutParams mImageViewLayoutParams;
        /**
         * One options object is shared by every cell, so loaded thumbnails are cached in memory
         * and on disk across scrolling.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();

        public ImageAdapter(Context context) {
            mContext = context;
            mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : mList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder holder;

            View view = convertView;
            // A cell is inflated only when there is no recycled view; the looked-up child views
            // are kept in a holder tag so that recycled cells skip findViewById.
            if (view == null) {

                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.em_choose_griditem, container, false);

                holder.imageView = (ImageView) view.findViewById(R.id.imageView);
                holder.icon = (ImageView) view.findViewById(R.id.video_icon);
                holder.tvDur = (TextView) view.findViewById(R.id.chatting_length_iv);
                holder.tvSize = (TextView) view.findViewById(R.id.chatting_size_iv);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imageView.setLayoutParams(mImageViewLayoutParams);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            // A recycled cell may still carry params from before the last height change, so its
            // image view gets the current shared params whenever its height differs from
            // mItemHeight.
            if (holder.imageView.getLayoutParams().height != mItemHeight) {
                holder.imageView.setLayoutParams(mImageViewLayoutParams);
            }

            VideoEntity mVideoEntity = mList.get(position);
            holder.icon.setVisibility(View.VISIBLE);
            holder.tvDur.setVisibility(View.VISIBLE);
            // Duration and size are turned into display text by the hyphenate helpers, from the
            // stored millisecond and byte values.
            holder.tvDur.setText(DateUtils.toTime(mVideoEntity.duration));
            holder.tvSize.setText(TextFormater.getDataSize(mVideoEntity.size));

            ImageLoader.getInstance().displayImage("file://" + mVideoEntity.filePath, holder.imageView, options);
            return view;
        }

        /**
         * Replaces the shared layout params with ones of the new height and redraws the grid; a
         * repeated call with the same height does nothing.
         */
        public void setItemHeight(int height) {
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();

        }

        class ViewHolder {
            ImageView icon;
            ImageView imageView;
            TextView tvDur;
            TextView tvSize;
        }
    }
}
