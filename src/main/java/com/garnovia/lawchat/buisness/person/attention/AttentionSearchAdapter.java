/*
 * Binds a list of followed users to rows of item_person_attention_list, showing avatar, display
 * name, industry, signature and a follow-status button. For each row, getView reuses the cached
 * ViewHolder and calls judgeType, which fills the row and maps the entry's mutual flag to a status
 * code. A tap on the button then hands event 56 or 57, the blogger's username, the position and
 * the search flag to the registered AttentionCallBack. The host must register that callback with
 * setAttentionCallBack before any button can be tapped. upDateAdapter points the adapter at
 * whatever list it is given and redraws.
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class AttentionSearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AttentionResult.Attentions> data;
    private Activity mActivity;
    /**
     * Passed unchanged to every callback so the host can tell which list the tap came from. It
     * stays false until setFlagSearch is called.
     */
    private boolean FLAG_IS_SEARCH;
    /**
     * One set of options is shared by all rows. Avatars are cached in memory and on disk, drawn
     * with corner radius 8, and the default avatar drawable is shown while loading, for an empty
     * URI and on failure.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(8))
            .showImageOnLoading( R.drawable.morentouxiang).showImageForEmptyUri( R.drawable.morentouxiang)
            .showImageOnFail( R.drawable.morentouxiang).build();
    private AttentionCallBack callBack;

    public void setAttentionCallBack(AttentionCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Keeps the given list instance itself, so changes made to it by the caller appear after
     * notifyDataSetChanged. The inflater comes from the activity.
     */
    public AttentionSearchAdapter(Activity mActivity, List<AttentionResult.Attentions> data) {
        this.data = data;
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Also replaces the activity used to open profile pages, then redraws so new click listeners
     * capture the new flag.
     */
    public void setFlagSearch(Activity activity, boolean flag) {
        FLAG_IS_SEARCH = flag;
        mActivity = activity;
        this.notifyDataSetChanged();
    }

    /**
     * 刷新adapter
     *
     * @param data
     */
    public void upDateAdapter(List<AttentionResult.Attentions> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated without a parent, so it is created once per recycled view and
            // then reused through its tag.
            convertView = inflater.inflate( R.layout.item_person_attention_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AttentionResult.Attentions attentions = data.get(position);
        // Fills the row and returns 1 for mutual, 0 for following, and -1 for anything else,
        // including a null entry. The click listener below captures this value.
        final int type = judgeType(viewHolder, attentions);

        // Listeners are set again on every bind so a recycled view acts on its current entry and
        // position, not on the one it showed before. For example, ismutual 1 gives type 1 and a
        // tap sends 56, while ismutual -1 leaves type at -1 and sends 57.
        viewHolder.layout_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 56: already following (ask to cancel), 57: not following (add)
                if (type == 1 || type == 0) {
                    if (attentions != null && attentions.getBlogger() != null) {
                        callBack.callBack(56, attentions.getBlogger().getUsername(), position, FLAG_IS_SEARCH);
                    }
                } else {
                    // Reached for type -1, which covers ismutual -1, any value other than 1 or 0,
                    // and a null entry. A null entry or null blogger sends nothing.
                    if (attentions != null && attentions.getBlogger() != null) {
                        callBack.callBack(57, attentions.getBlogger().getUsername(), position, FLAG_IS_SEARCH);
                    }

                }
            }
        });
        viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the blogger's home page by username and nickname, reading the blogger
                // without a null check, so an entry here needs a blogger.
                HomePageInfoActivity.invode(mActivity,attentions.getBlogger().getUsername(),attentions.getBlogger().getNickname(),0,null);
            }
        });
        return convertView;
    }

    /**
     * A null entry gets the add-follow look and result -1, but setInfo is skipped, so name and
     * avatar are not updated. ismutual -2 only hides the button, and any other unlisted value
     * leaves the button as setInfo left it, with result -1.
     */
    private int judgeType(ViewHolder viewHolder, AttentionResult.Attentions attentions) {
        int result = -1;
        if (attentions != null) {
            setInfo(viewHolder, attentions.getBlogger());
            if (attentions.getIsmutual() == 1) {//互相关注
                viewHolder.layout_type.setVisibility(View.VISIBLE);
                viewHolder.ivStatus.setImageResource( R.drawable.fs_yiguanzhu);
                viewHolder.tvStatus.setText("互相关注");
                viewHolder.tvStatus.setTextColor(Color.rgb(79, 79, 79));
                result = 1;
            } else if (attentions.getIsmutual() == 0) {//已关注
                viewHolder.layout_type.setVisibility(View.VISIBLE);
                viewHolder.ivStatus.setImageResource( R.drawable.fs_yiguanzhu);
                viewHolder.tvStatus.setText("已关注");
                viewHolder.tvStatus.setTextColor(Color.rgb(79, 79, 79));
                result = 0;
            } else if (attentions.getIsmutual() == -1) {//加关注
                viewHolder.layout_type.setVisibility(View.VISIBLE);
                viewHolder.ivStatus.setImageResource( R.drawable.fs_jiaguanzhu);
                viewHolder.tvStatus.setText("加关注");
                viewHolder.tvStatus.setTextColor(Color.rgb(56, 172, 255));
            } else if (attentions.getIsmutual() == -2) {
                viewHolder.layout_type.setVisibility(View.GONE);
            }
        } else {//null没有关注
            viewHolder.layout_type.setVisibility(View.VISIBLE);
            viewHolder.ivStatus.setImageResource( R.drawable.fs_jiaguanzhu);
            viewHolder.tvStatus.setText("加关注");
            viewHolder.tvStatus.setTextColor(Color.rgb(56, 172, 255));
        }
        return result;
    }

    //设置信息
    private void setInfo(ViewHolder viewHolder, AttentionResult.Blogger blogger) {
        // A null blogger leaves every view as it was. Otherwise the avatar uses a fixed drawable
        // URI when the file name is empty, or else the URL built by URL.getFileUrl. The status is
        // preset to following, and judgeType may then override it.
        if (blogger != null) {
            if (TextUtils.isEmpty(blogger.getAvatarfile())) {
                ImageLoader.getInstance().displayImage("drawable://2131165274", viewHolder.ivHeader, options);
            } else {
                ImageLoader.getInstance().displayImage(URL.getFileUrl(blogger.getAvatarfile()), viewHolder.ivHeader, options);
            }
            viewHolder.tvName.setText(setName(blogger));
            viewHolder.tvIndustry.setText(blogger.getMyindustry());
            viewHolder.tvConent.setText(blogger.getSign());
            viewHolder.tvStatus.setText("已关注");
            viewHolder.ivStatus.setImageResource( R.drawable.fs_yiguanzhu);
        }
    }

    /**
     * The name is chosen in this order: the show name of a locally stored friend with this
     * username, then a non-empty nickname, then the username. For example, with no local friend
     * and an empty nickname the username is shown. The local lookup runs on every bind.
     */
    private String setName(AttentionResult.Blogger blogger) {
        String username = blogger.getUsername();
        String subName = blogger.getNickname();

        String name = "";
        User user = new FriendDBManager().getUser(username);
        if (user != null) {
            name = user.getShowName();
        } else if (!TextUtils.isEmpty(subName)) {
            name = subName;
        } else {
            name = username;
        }
        return name;
    }

    /**
     * Looks up the row's child views once per inflated view, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        public ImageView ivHeader;
        public ImageView ivStatus;
        public TextView tvName;
        public TextView tvIndustry;
        public TextView tvConent;
        public TextView tvStatus;
        public LinearLayout layout_type;

        public ViewHolder(View view) {
            ivHeader = (ImageView) view.findViewById(R.id.attention_header_iv);
            ivStatus = (ImageView) view.findViewById(R.id.attention_status_iv);
            tvName = (TextView) view.findViewById(R.id.attention_name_tv);
            tvIndustry = (TextView) view.findViewById(R.id.attention_industry_tv);
            tvConent = (TextView) view.findViewById(R.id.attention_content_tv);
            tvStatus = (TextView) view.findViewById(R.id.attention_status_tv);
            layout_type = (LinearLayout) view.findViewById(R.id.person_attention_type);
        }
    }

    /**
     * event is 56 when the entry was judged followed or mutual, and 57 otherwise. IS_FROM_SEARCH
     * carries the adapter's FLAG_IS_SEARCH.
     */
    public interface AttentionCallBack {
        public void callBack(int event, String username, int position, boolean IS_FROM_SEARCH);
    }

}
