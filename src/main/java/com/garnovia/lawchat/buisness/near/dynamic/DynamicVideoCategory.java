/*
 * Shows a grid of categories handed in through the fragment arguments under "category", each cell
 * showing an image and a name. Tapping a cell returns that item to the hosting activity's caller
 * and finishes the activity. The adapter reads the fragment's arrayHeader field directly, so
 * replacing that list and then calling notifyDataSetChanged is enough to refresh the grid.
 */
package com.garnovia.lawchat.buisness.near.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.media.MediaCategory.Item;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DynamicVideoCategory extends BaseFragment {

    /**
     * Backing list for the adapter; it is replaced wholesale from the arguments rather than filled
     * in place.
     */
    private ArrayList<Item> arrayHeader = new ArrayList<Item>();
    private HeaderAdapter headerAdapter;
    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dynamic_video_category, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("选择分类");
        gridView = (GridView) getView().findViewById(R.id.gridView);

        headerAdapter = new HeaderAdapter();
        gridView.setAdapter(headerAdapter);
        if(getArguments()!=null){
            // The adapter reads arrayHeader through the outer instance, so swapping the reference
            // here is picked up on the next layout pass.
            arrayHeader = (ArrayList<Item>) getArguments().getSerializable("category");
            headerAdapter.notifyDataSetChanged();
        }
        // A missing "category" entry yields null, which is replaced by an empty list so getCount
        // always has a list to size.
        if(arrayHeader == null){
            arrayHeader = new ArrayList<Item>();
        }
    }


    public static class HHolder {
        ImageView ivItem;
        TextView tvItem;

        HHolder(View view) {
            ivItem = (ImageView) view.findViewById(R.id.ivItem);
            tvItem = (TextView) view.findViewById(R.id.tvItem);
        }
    }

    public class HeaderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayHeader.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; getView reads arrayHeader by position itself.
            return null;
        }

        /**
         * Caching in memory and on disk lets recycled cells redisplay an image without fetching it
         * again.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            HHolder hHolder = null;
            // Standard view recycling: a new cell is inflated only when none is offered, and its
            // holder rides on the view's tag.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_media_category, null);
                hHolder = new HHolder(convertView);
                convertView.setTag(hHolder);
            } else {
                hHolder = (HHolder) convertView.getTag();
            }
            // Declared final because the click listener below captures it.
            final Item item = arrayHeader.get(position);
            ImageLoader.getInstance().displayImage(URL.getVideoCategoryUrl(item.getUrl()), hHolder.ivItem, options);
            hHolder.tvItem.setText(item.getName());

            // The listener is set again on every bind, so a recycled cell always returns the item
            // it currently shows.
            convertView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("item", item);
                    // The result code is 200, not RESULT_OK, so the receiving side must check for
                    // 200 to read the "item" extra.
                    getBaseActivity().setResult(200,intent);
                    getBaseActivity().finish();
                }
            });
            return convertView;
        }
    }

}
