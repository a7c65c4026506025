/*
 * Binds a list of phone contacts to two row layouts chosen by each contact's relation value.
 * Relations 0 to 5 get a row with avatar, phone and an action button, and any other value gets a
 * row with the local name and an invite button. Rows show a letter header only where the title
 * changes from the row before. Button clicks from both layouts go to the single CallBackAdap
 * passed in, with the row position stored as the button's tag, while a tap on a whole add-type row
 * opens the contact's home page.
 */
package com.garnovia.lawchat.buisness.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.model.entity.me.UserContactRead;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterPhoneBook extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<UserContactRead.UserContact> list = null;
    private CallBackAdap mCallBack;

    /**
     * getViewTypeCount returns 2, so the two row types must stay 0 and 1; ListView expects every
     * type to fall between zero and the count minus one.
     */
    private final int TYPE_ITEMVIEW_ALL = 2;
    private final int TYPE_ITEMVIEW1 = 0;
    private final int TYPE_ITEMVIEW2 = 1;

    public AdapterPhoneBook(Context mContext, List<UserContactRead.UserContact> list, CallBackAdap mCa) {
        this.mContext = mContext;
        this.list = list;
        this.mCallBack = mCa;
    }

    public interface CallBackAdap {
        void click(View v);
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEMVIEW1;
        switch (list.get(position).getRelation()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 0:
            case 5:
                type = TYPE_ITEMVIEW2;
                break;

            default:
                type = TYPE_ITEMVIEW1;
                break;
        }

        return type;
    }

    /**
     * Replaces the list reference itself and redraws; later reads in getView and getCount use the
     * new list.
     */
    public void updateListView(List<UserContactRead.UserContact> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEMVIEW_ALL;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        int count = getItemViewType(position);
        final UserContactRead.UserContact mContent = list.get(position);
        int relation = mContent.getRelation();
        Logger.i("phone  adap==", mContent.getPhone() + "== relation ==" + mContent.getRelation());
        // ListView hands back a convertView only for the same view type, so the tag read in the
        // else branch is the holder created here for that type.
        if (convertView == null) {
            switch (count) {
                case TYPE_ITEMVIEW1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_book, null);
                    holder1 = new ViewHolder1(convertView);
                    convertView.setTag(holder1);
                    break;
                case TYPE_ITEMVIEW2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_book_add, null);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            switch (count) {
                case TYPE_ITEMVIEW1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_ITEMVIEW2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        switch (count) {
            case TYPE_ITEMVIEW1:
                holder1.tvLocalName.setText(mContent.getContactname());
                holder1.tvInvite.setText("邀请");
                holder1.tvInvite.setEnabled(true);
                // The adapter itself is the listener, and the position tag lets the callback find
                // the row's contact in the list.
                holder1.tvInvite.setOnClickListener(AdapterPhoneBook.this);
                holder1.tvInvite.setTag(position);
                holder1.tvLetter1.setText(mContent.getTitle());
                // A header shows on the first row or when the title differs from the previous row;
                // titles A, A, B show headers on rows 0 and 2 only.
                if (position == 0) {
                    holder1.tvLetter1.setVisibility(View.VISIBLE);
                } else if (position < getCount() && !TextUtils.equals(mContent.getTitle(),
                        list.get(position - 1).getTitle())) {
                    holder1.tvLetter1.setVisibility(View.VISIBLE);
                } else {
                    holder1.tvLetter1.setVisibility(View.GONE);
                }
                break;
            case TYPE_ITEMVIEW2:
                // The name falls back from nickname to contact name, and to empty text when both
                // are empty or null.
                String name = "";
                if (!TextUtils.isEmpty(mContent.getNickname())) {
                    name = mContent.getNickname();
                } else if (!TextUtils.isEmpty(mContent.getContactname())) {
                    name = mContent.getContactname();
                }
                holder2.tvPhoneName.setText(name);
                holder2.tvFaBao.setText(mContent.getPhone());
                // Each bind first restores the button's enabled state and its original layout
                // background, because a recycled row may still carry the gray, disabled look set
                // for another contact.
                holder2.tvAdd.setEnabled(true);
                holder2.tvAdd.setBackgroundDrawable(holder2.bgAdd);
                // Relation 0 shows a disabled sent label and 1 to 3 a disabled already-friends
                // label, both on gray; 4 shows an accept label on the green selector; 5 shows the
                // add label on the original background.
                if (relation == 0) {
                    holder2.tvAdd.setText("已发送");
                    holder2.tvAdd.setBackgroundResource(R.color.bg_gray);
                    holder2.tvAdd.setEnabled(false);
                } else if (relation == 1 || relation == 2 || relation == 3) {
                    holder2.tvAdd.setText("已是好友");
                    holder2.tvAdd.setBackgroundResource(R.color.bg_gray);
                    holder2.tvAdd.setEnabled(false);
                } else if (relation == -2) {
                    holder2.tvAdd.setText("添加");
                } else if (relation == 4) {
                    holder2.tvAdd.setText("接受");
                    holder2.tvAdd.setBackgroundResource(R.drawable.selector_btn_green);
                } else if (relation == 5) {
                    holder2.tvAdd.setText("添加");
                }
                holder2.tvAdd.setOnClickListener(AdapterPhoneBook.this);
                holder2.tvAdd.setTag(position);
                holder2.tvLetter2.setText(mContent.getTitle());
                ImageLoader.getInstance().displayImage(URL.getFileUrl(mContent.getImageforhead()), holder2.ivIcon, dio);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires the adapter to be built with an Activity context,
                        // otherwise a tap on this row throws ClassCastException.
                        HomePageInfoActivity.invode((Activity) mContext, mContent.getPhone(), mContent.getUsername(), 0, null);
                    }
                });

                if (position == 0) {
                    holder2.tvLetter2.setVisibility(View.VISIBLE);
                } else if (position < getCount() && !TextUtils.equals(mContent.getTitle(),
                        list.get(position - 1).getTitle())) {
                    holder2.tvLetter2.setVisibility(View.VISIBLE);
                } else {
                    holder2.tvLetter2.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    /**
     * Field initializers run during construction, so dio is ready before the first getView call
     * even though it is declared below it; an empty avatar URL shows the default head icon.
     */
    DisplayImageOptions dio = new DisplayImageOptions.Builder().showImageForEmptyUri(
            R.drawable.icon_head_default)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    @Override
    public void onClick(View v) {
        // Both the invite and add buttons are routed to the same callback with the clicked view,
        // whose tag holds the row position.
        mCallBack.click(v);
    }

    class ViewHolder1 {
        public ViewHolder1(View convertView) {
            tvLetter1 = (TextView) convertView.findViewById(R.id.catalog1);
            tvLocalName = (TextView) convertView.findViewById(R.id.item_phone_name3);
            tvInvite = (Button) convertView.findViewById(R.id.item_phone_invite);
        }

        TextView tvLetter1;
        Button tvInvite;
        TextView tvLocalName;

    }

    class ViewHolder2 {
        public ViewHolder2(View convertView) {
            ivIcon = (ImageView) convertView.findViewById(R.id.item_phone_icon);
            tvLetter2 = (TextView) convertView.findViewById(R.id.catalog_add);
            tvPhoneName = (TextView) convertView.findViewById(R.id.item_phone_name);
            tvFaBao = (TextView) convertView.findViewById(R.id.item_fabao_name);
            tvAdd = (Button) convertView.findViewById(R.id.item_phone_add);
            // The layout's own background is kept here so getView can put it back after a row has
            // been grayed or turned green.
            bgAdd = tvAdd.getBackground();
        }

        Drawable bgAdd;

        ImageView ivIcon;
        TextView tvLetter2;
        TextView tvPhoneName;
        TextView tvFaBao;
        Button tvAdd;
    }
}
