/*
 * Binds a list of themes to rows showing an image, a title, a follow count with a new-content
 * count, and either a follow button or a right arrow. getView reuses rows through a ViewHolder
 * kept in the view tag, and setLifeInfo fills the row. A row whose theme is not followed shows the
 * button, and tapping it passes the row's position and theme to the CallBackData set by the owner.
 * The adapter changes no data; the owner updates the list and refreshes it.
 */
package com.garnovia.lawchat.buisness.near.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class LifeCircleAdapter extends BaseAdapter {

    private List<CreateLifeResult.Themes> data;
    /**
     * Empty image paths show icon_head_default; loaded images are cached in memory and on disk and
     * drawn with corners rounded to radius 13.
     */
    private DisplayImageOptions headOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_head_default)
            .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(13)).build();

    private LayoutInflater inflater;

    private boolean isclick;
    private CallBackData callBackData;

    /**
     * Keeps the caller's list itself, so getCount and getView read its current contents on every
     * call.
     */
    public LifeCircleAdapter(Context context, List<CreateLifeResult.Themes> mData){
        this.data = mData;

        inflater= LayoutInflater.from(context);
    }

    /**
     * Must be set before any follow button can be tapped, because the click handler calls it
     * without a null check.
     */
    public void setCallBackData(CallBackData callBackData) {
        this.callBackData = callBackData;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle; a recycled row already
        // holds its ViewHolder in its tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_life_circle_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CreateLifeResult.Themes themes = data.get(position);
        // A null entry is not bound, so its row keeps whatever the view showed before.
        if (themes != null){
            setLifeInfo(viewHolder, themes);
            // A listener is attached only for unfollowed themes. A recycled row may keep an older
            // listener, but setLifeInfo hides the button for followed themes, so that listener
            // cannot be reached.
            if (themes.getIsAttention() == 0){
                viewHolder.btn_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callBackData.sendData(position, themes);
                    }
                });
            }
        }

        return convertView;
    }

    private void setLifeInfo(ViewHolder viewHolder, CreateLifeResult.Themes themes) {
        // The stored image path is turned into a full address by URL.getFileUrl before loading
        // with headOptions.
        ImageLoader.getInstance().displayImage(URL.getFileUrl(themes.getImagepath()), viewHolder.iv_icon, headOptions);
        viewHolder.tv_title.setText(themes.getThemename());

        // An isAttention of 0 means not followed: the follow button is shown and the arrow hidden.
        // Any other value, such as 1, hides the button and shows the arrow.
        if (themes.getIsAttention() == 0){
            viewHolder.btn_attention.setVisibility(View.VISIBLE);
            viewHolder.iv_right.setVisibility(View.GONE);
        }else {
            viewHolder.btn_attention.setVisibility(View.GONE);
            viewHolder.iv_right.setVisibility(View.VISIBLE);
        }

        // For example, attentioncount 12 and topiccount 3 give "12关注 | 3新内容".
        viewHolder.tv_content.setText(themes.getAttentioncount()+"关注 | "+themes.getTopiccount()+"新内容");
    }

    /**
     * Implemented by the owner to handle a follow tap, receiving the row index and the theme shown
     * in that row.
     */
    public interface CallBackData{
        void sendData(int index, CreateLifeResult.Themes topicCircleInfo);
    }

    /**
     * Holds a row's child views, looked up once at inflation, so binding a recycled row needs no
     * further view lookups.
     */
    class ViewHolder{
        public ImageView iv_icon;
        public TextView tv_title;
        public TextView tv_content;
        public Button btn_attention;
        public ImageView iv_right;
        public ViewHolder(View convertView) {
            tv_title = (TextView) convertView.findViewById(R.id.life_title_tv);
            tv_content = (TextView) convertView.findViewById(R.id.life_content_tv);
            btn_attention = (Button) convertView.findViewById(R.id.life_attention_btn);
            iv_icon = (ImageView) convertView.findViewById(R.id.life_circle_iv);
            iv_right = (ImageView) convertView.findViewById(R.id.life_right_arrow_iv);
        }
    }
}
