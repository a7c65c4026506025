/*
 * Shows search history records as adapter_search_item rows, using each record's getSearch text.
 * FLAG_SHOW_DELETE decides whether every row shows its delete icon. Delete taps go to a
 * WithKeyAdapterCallBack, with the row position stored in the tapped view's tag.
 */
package com.garnovia.lawchat.buisness.homepage.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.near.HomePageSearchRecoder;

import java.util.Collections;
import java.util.List;

public class ItemAdapter extends BaseAdapter {

    private Context context;
    private List<HomePageSearchRecoder> homePageSearchRecoderList;
    private boolean FLAG_SHOW_DELETE;
    private WithKeyAdapterCallBack callBack;

    public ItemAdapter(Context context, List<HomePageSearchRecoder> homePageSearchRecoderList, boolean FLAG_SHOW_DELETE, WithKeyAdapterCallBack callBack) {
        this.context = context;
        this.FLAG_SHOW_DELETE = FLAG_SHOW_DELETE;
        this.callBack = callBack;
        this.homePageSearchRecoderList = homePageSearchRecoderList;
    }

    /**
     * When isClear is true, reverses the new list in place, so [a, b, c] displays as c, b, a. It
     * then applies the delete flag, empties the old list object, adopts the new list and
     * refreshes.
     */
    public void updateAdapter(List<HomePageSearchRecoder> homePageSearchRecoderList, boolean isClear, boolean isShowDelete) {
        if (isClear) {
            Collections.reverse(homePageSearchRecoderList);
        }
        this.FLAG_SHOW_DELETE=isShowDelete;
        // Clearing acts on the previous list object itself, so any other holder of that list sees
        // it emptied.
        this.homePageSearchRecoderList.clear();
        this.homePageSearchRecoderList=homePageSearchRecoderList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null or empty list yields 0 rows.
        if (homePageSearchRecoderList != null && homePageSearchRecoderList.size() > 0) {
            return homePageSearchRecoderList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return homePageSearchRecoderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_search_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind, because a recycled row may still carry the other state.
        if (FLAG_SHOW_DELETE) {
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivDelete.setVisibility(View.GONE);
        }
        // Re-tagged on every bind so the callback can read this row's position from the view, even
        // in a recycled row.
        viewHolder.ivDelete.setTag(position);
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callBack.itemClick(v);

            }
        });
        viewHolder.tvGoodsName.setText(homePageSearchRecoderList.get(position).getSearch());

        return convertView;
    }


    /**
     * Lets the owner handle a delete tap. The view passed in carries the row position as an
     * Integer tag.
     */
    public interface WithKeyAdapterCallBack{
        void itemClick(View view);
    }
}
