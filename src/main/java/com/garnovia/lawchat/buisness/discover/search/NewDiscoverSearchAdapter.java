/*
 * RecyclerView adapter with two row layouts: view type 1 is a people row (HolderPeople) and type 2
 * is a dynamics row (HolderDongTai). getItemViewType returns 1 for every position, so each of the
 * fixed 20 rows uses the people layout. onBindViewHolder sets nothing, so each row shows its
 * layout as inflated.
 */
package com.garnovia.lawchat.buisness.discover.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 新的发现
 */

public class NewDiscoverSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values that onCreateViewHolder compares against.
     */
    private int ITEM_VIEW_ONE = 1;
    private int ITEM_VIEW_TWO = 2;
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big) // 设置图片Uri为空的时候显示的图片
            .showImageOnFail(R.drawable.spxq_tupianjiazai_big)
            .cacheInMemory(true).cacheOnDisk(true).build();

    private Activity mActivity;

    public NewDiscoverSearchAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The same type for every position.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_ONE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int type = viewType;
        if (type == ITEM_VIEW_ONE) {
            // Passing the parent with attach=false applies the parent's layout params while
            // leaving attachment to RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_disc_find_ren_layout, parent, false);
            return new HolderPeople(view);
        } else if (type == ITEM_VIEW_TWO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_disc_find_dongtai_layout, parent, false);
            return new HolderDongTai(view);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at 20 rows.
        return 20;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    //找人
    class HolderPeople extends RecyclerView.ViewHolder {

        /**
         * Keeps no child view references.
         */
        public HolderPeople(View itemView) {
            super(itemView);

        }
    }

    class HolderDongTai extends RecyclerView.ViewHolder {

        /**
         * Row holder for the adapter_disc_find_dongtai_layout layout, created for view type 2.
         */
        public HolderDongTai(View itemView) {
            super(itemView);
        }
    }
}
