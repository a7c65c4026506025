/*
 * Backs a list of membership entries, each shown as an image loaded from its URL above a line of
 * text. getView recycles rows through a ViewHolder stored as the row's tag, so the view lookups
 * run only when a row is first inflated. Every image load uses the one DisplayImageOptions built
 * in the constructor. The adapter reads the list it was given by reference, and each bound row
 * gets a click handler that shows that entry's content in a toast.
 */
package com.garnovia.lawchat.buisness.person.membership;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class MemberShipAdapter extends BaseAdapter  {
    private ArrayList<MemberShipContant> mShipList;
    private BaseApplication application;
    private DisplayImageOptions options;
    private Context context;
    /**
     * Images are cached both in memory and on disk and drawn with corners rounded by 10 pixels. A
     * null or empty URL shows the fixed placeholder drawable instead.
     */
    public MemberShipAdapter(ArrayList<MemberShipContant> mShipList,Context context){
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.fx_tianjiachengyuan)
                .cacheInMemory(true)
                        .displayer(new RoundedBitmapDisplayer(10))
                        .build();
        // The application object is kept so that ViewHolder can read screenWidth when it sizes
        // each image.
        application=new BaseApplication();
        this.mShipList = mShipList;
        this.context=context;
    }

    @Override
    public int getCount() {
        return mShipList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShipList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,View convertView,ViewGroup parent) {
        ViewHolder viewHolder=null;
        // A null convertView means there is no recycled row, so one is inflated and its holder is
        // attached as the tag. Otherwise the holder is taken back from the tag, and the
        // findViewById calls are skipped.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_m_ship_adap,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(mShipList.get(position).getImgUrl(),viewHolder.ivShow,options);
        // Text is set on both branches because a recycled row still shows the previous entry's
        // text. Null or empty content clears it.
        if(!TextUtils.isEmpty(mShipList.get(position).getContent())){
            viewHolder.tvMemShow.setText(mShipList.get(position).getContent());
            Logger.e(this,"content= "+position+"-------"+mShipList.get(position).getContent());
        }else{
            viewHolder.tvMemShow.setText("");
        }


        // A new listener is set on every bind and replaces the one from the row's earlier
        // position, so the captured position matches the entry now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Positions 0 through 6 toast the entry's content prefixed with "=". Any later
                // position matches no case, and the click does nothing.
                switch(position){
                    case 0:
                        ToastUtil.show("="+mShipList.get(position).getContent());
                        break;
                    case 1:
                        ToastUtil.show("="+mShipList.get(position).getContent());
                        break;
                    case 2:
                        ToastUtil.show("="+mShipList.get(position).getContent());
                        break;
                    case 3:
                        ToastUtil.show("="+mShipList.get(position).getContent());
                        break;
                    case 4:
                        ToastUtil.show("="+mShipList.get(position).getContent());
                        break;
                    case 5:
                        ToastUtil.show("="+mShipList.get(position).getContent());
                        break;
                    case 6:
                        ToastUtil.show("="+mShipList.get(position).getContent());
                        ToastUtil.show("="+mShipList.get(position).getContent());
                        break;
                }
            }
        });

        return convertView;

    }
    class ViewHolder{
        private ImageView ivShow;
        private TextView tvMemShow;
        /**
         * Looks up the image and text views once per inflated row. It makes the image a square one
         * fifth of screenWidth on each side, for example 216 by 216 when the width is 1080.
         * LinearLayout params only take effect when the image's parent is a LinearLayout.
         */
        public ViewHolder(View view){
            ivShow=(ImageView)view.findViewById(R.id.iv_mem_show);
            tvMemShow=(TextView)view.findViewById(R.id.tv_mem_show);
            //屏幕的动态宽度
            ivShow.setLayoutParams(new LinearLayout.LayoutParams(application.screenWidth/5,application.screenWidth/5));
        }

    }
}
