/*
 * Backs a list of User rows grouped by title. Each row shows a section header only when its title
 * differs from the previous row's. It also shows a name, a signature with fallback text, an avatar
 * loaded through Universal Image Loader, and an action button whose label and style follow the
 * user's relation code. Clicks on the delete, more and ignore buttons all reach this adapter and
 * are forwarded unchanged to the owner's ItemCallBack, which can read the row position from the
 * button's tag. updateListUser and updateLaLo replace state, then call notifyDataSetChanged to
 * redraw.
 */
package com.garnovia.lawchat.buisness.message.add.friend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendItemAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<User> mList;
    /**
     * 按钮点击事件对应的接口
     */
    private ItemCallBack mCallBack;
    /**
     * Set by the constructor and replaced together by updateLaLo, which also triggers a redraw.
     */
    private double lala;
    private double lolo;

    /**
     * 图片显示的设置
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.morentouxiang)
            .showImageForEmptyUri(R.drawable.morentouxiang).build();

    public FriendItemAdapter(Context context, List<User> list, double lala, double lolo, ItemCallBack callBack) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        this.lala = lala;
        this.lolo = lolo;
        mCallBack = callBack;

    }

    /**
     * Stores the given list reference itself. It must be non-null, because getCount calls size on
     * it.
     */
    public void updateListUser(List<User> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void updateLaLo(double lala, double lolo) {
        this.lala = lala;
        this.lolo = lolo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;

        User user = mList.get(position);

        // View recycling: a reused convertView carries its ViewHolder in its tag, so findViewById
        // runs only once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.category_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置按钮点击事件
        holder.btnDelete.setOnClickListener(this);
        // The tag is the row position, so the callback can tell which row's button was pressed. It
        // is reset on every bind, because a recycled view still carries the previous row's tag.
        holder.btnDelete.setTag(position);

        holder.btnMore.setOnClickListener(this);
        holder.btnIgnore.setOnClickListener(this);
        holder.btnMore.setTag(position);
        holder.btnIgnore.setTag(position);

        // 设置catagory的名字
        holder.tvCatagory.setText(user.getStrTitle());

        // 根据当前position来判断其值是否相同
        if (position == 0) {
            holder.tvCatagory.setVisibility(View.VISIBLE);
        } else {
            if (position < getCount()) {

                if (TextUtils.equals(user.getStrTitle(), mList.get(position - 1).getStrTitle())) {

                    holder.tvCatagory.setVisibility(View.GONE);
                } else {
                    holder.tvCatagory.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvCatagory.setVisibility(View.GONE);

            }
        }

        // Reset to visible on every bind. The four relation codes 3, 4, 1 and 0 then set the
        // label, the ignore button's visibility and the background. Any other code keeps those
        // three settings from the row this view last showed.
        holder.btnMore.setVisibility(View.VISIBLE);
        // Code 3 is the only state that shows the ignore button, next to a green accept button.
        if (user.getRelation() == 3) {
            //好友请求
            holder.btnMore.setText("接受");
            holder.btnIgnore.setVisibility(View.VISIBLE);
            holder.btnMore.setBackgroundResource(R.drawable.selector_btn_green);

        } else if (user.getRelation() == 4) {
            holder.btnMore.setText("已发送");
            holder.btnIgnore.setVisibility(View.GONE);
            holder.btnMore.setBackgroundResource(R.drawable.shape_btn_default2);

        } else if (user.getRelation() == 1) {
            holder.btnMore.setText("已添加");
            holder.btnIgnore.setVisibility(View.GONE);
            holder.btnMore.setBackgroundResource(R.drawable.shape_btn_default2);


        } else if (user.getRelation() == 0) {
            holder.btnMore.setText("添加");
            holder.btnIgnore.setVisibility(View.GONE);
            holder.btnMore.setBackgroundResource(R.drawable.selector_btn1);

        }

        holder.tvName.setText(user.getShowName());
        if (TextUtils.isEmpty(user.getSign())) {
            holder.tvFrom.setText("这个家伙很懒，什么也没留下...");
        } else {
            holder.tvFrom.setText(user.getSign());
        }

        // The avatar path is avatarfile if that is non-empty, else the first entry of
        // imgforheadlist, else an empty path. An empty path is still passed through
        // URL.getFileUrl, and the options above supply the default image if loading fails.
        String iconPath = "";
        if (!TextUtils.isEmpty(user.getAvatarfile())) {
            iconPath = user.getAvatarfile();
        } else {
            if (user.getImgforheadlist() != null && user.getImgforheadlist().size() > 0) {
                CommentResult.CommentData.Pictures picture = user.getImgforheadlist().get(0);
                iconPath = picture.getImagepath();
            }
        }
        ImageLoader.getInstance().displayImage(URL.getFileUrl(iconPath), holder.ivIcon, options);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Every button click is forwarded, so mCallBack must be non-null.
        mCallBack.onClickBtn(v);

    }

    /**
     * 模板的内部类
     */
    final class ViewHolder {
        ImageView ivIcon;
        TextView tvDistance;
        // catagory的名字
        TextView tvCatagory;
        // 人
        TextView tvName;
        TextView tvFrom;
        Button btnDelete;
        Button btnMore;
        Button btnIgnore;

        public ViewHolder(View convertView) {
            ivIcon = (ImageView) convertView.findViewById(R.id.item_iv_icon);
            tvDistance = (TextView) convertView.findViewById(R.id.item_tv_distance);
            tvCatagory = (TextView) convertView.findViewById(R.id.item_tv_catagory);
            tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
            tvFrom = (TextView) convertView.findViewById(R.id.item_tv_from);
            btnDelete = (Button) convertView.findViewById(R.id.item_btn_delete);
            btnMore = (Button) convertView.findViewById(R.id.item_btn_more);
            btnIgnore = (Button) convertView.findViewById(R.id.item_btn_ignore);
        }
    }

    public interface ItemCallBack {
        public void onClickBtn(View v);
    }

}
