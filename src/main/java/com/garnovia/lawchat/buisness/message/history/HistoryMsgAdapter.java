/*
 * Fills a search-result list with either matching contacts (type 501) or groups of matching chat
 * messages (type 502), picking the kind by the type code given at construction. Rows are read from
 * a shared ItemEntity: its user list for contacts, and for chat history its msgs list, where each
 * element holds one user's matches. The owning screen refills those lists and then calls
 * notifyDataSetChanged. Each row shows an avatar and a title, and chat rows also show a content
 * line, with the search key coloured green from the stored keyoffset. A tap acts on the row's tag:
 * a contact or a single message opens ChatActivity, and a group of several messages opens
 * HistoryMsgMoreNotesActivity.
 */
package com.garnovia.lawchat.buisness.message.history;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HistoryMsgAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Held by reference, so the caller's changes to its lists show up on the next getCount and
     * getView. The list sizes must already be final when notifyDataSetChanged runs.
     */
    private HistoryMsgActivity.ItemEntity itemE;
    /**
     * Chooses both the list that is counted and the row binding used. Any value other than 501 or
     * 502 gives an empty list.
     */
    private int TYPE_S;
    /**
     * Used only when a message group is tapped, as the key shown in HistoryMsgMoreNotesActivity's
     * title.
     */
    private String strKey;

    public HistoryMsgAdapter(HistoryMsgActivity.ItemEntity itemE, Activity mActivity, String strKey, int type) {
        super();
        this.TYPE_S = type;
        this.itemE = itemE;
        this.mActivity = mActivity;
        this.strKey = strKey;
    }

    @Override
    public int getCount() {
        // 501: contacts, 502: chat history
        if (TYPE_S == 501)
            return itemE.user.size();
        else if (TYPE_S == 502)
            return itemE.msgs.size();
        else {
            return 0;
        }

    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position.
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        // A holder is made once for each newly inflated view and kept as its tag, so a recycled
        // view skips the findViewById lookups.
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_sub_adap, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // These defaults stay in place when no branch fills them, for example for a contact
        // position beyond the user list.
        String avatar = "";
        SpannableString ssFormHead = new SpannableString("");
        SpannableString ssContent = new SpannableString("");
        if (TYPE_S == 501) {
            if (itemE.user != null && itemE.user.size() > position) {

                // Only the first row shows the group header, because all rows of one adapter
                // belong to one group. The else branch is needed because a recycled view may still
                // show the header it had as row 0.
                if (position == 0) {
                    holder.tvGroup.setVisibility(View.VISIBLE);
                    holder.rlLayout.setVisibility(View.VISIBLE);
                    holder.tvGroup.setText("联系人");
                } else {
                    holder.tvGroup.setVisibility(View.GONE);
                    holder.rlLayout.setVisibility(View.GONE);
                }
                User userGroup = itemE.user.get(position);
                avatar = userGroup.getAvatarfile();
                String conName = userGroup.getShowName();
                holder.tvContent.setVisibility(View.GONE);
                // keyoffset is {start, length} of the search key within the shown name, and start
                // is -1 when there is no match. Example: "Alice" with key "li" gives {1,2}, which
                // colours characters 1 to 2 green.
                int[] offsets = userGroup.getKeyoffset();
                ssFormHead = new SpannableString(conName);

                // Both offset entries are read without checks, so every user shown must already
                // have a two-element keyoffset.
                Logger.e(this, "====markName = " + conName + "  = " + offsets[0] + "---" + offsets[1]);
                if (offsets[0] >= 0)
                    ssFormHead.setSpan(new ForegroundColorSpan(Color.GREEN), offsets[0], offsets[0] + offsets[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // The tag carries this row's item to the click listener below, which picks its
                // action from the tag's runtime type.
                holder.rlContent.setTag(userGroup);

            }

        } else if (TYPE_S == 502) {
            if (position == 0) {
                holder.tvGroup.setVisibility(View.VISIBLE);
                holder.rlLayout.setVisibility(View.VISIBLE);
                holder.tvGroup.setText("聊天记录");
            } else {
                holder.tvGroup.setVisibility(View.GONE);
                holder.rlLayout.setVisibility(View.GONE);
            }

            // The first message of a user's group supplies the row's name and avatar for the whole
            // group.
            ArrayList<UserLastMsg> msgs = itemE.msgs.get(position);
            UserLastMsg msg = msgs.get(0);
            String conName ;
            conName = msg.showUserName();
            ssFormHead = new SpannableString(conName);

            avatar = msg.getHead();

            // With more than one match the row shows a count instead of text, e.g. 3 matches gives
            // "您有3条相关记录" ("you have 3 related records"). It also tags the whole list so a tap
            // opens the more-notes screen. A single match shows its own content with the key
            // highlighted.
            if (msgs.size() > 1) {
                String conent = "您有" + msgs.size() + "条相关记录";
                ssContent = new SpannableString(conent);
                holder.rlContent.setTag(msgs);
            } else {
                holder.rlContent.setTag(msg);
                String content = msg.getContent();
                ssContent = new SpannableString(content);
                int[] offset = msg.getKeyoffset();
                if (offset[0] >= 0)
                    ssContent.setSpan(new ForegroundColorSpan(Color.GREEN), offset[0], offset[0] + offset[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }

        }
        holder.tvTitle.setText(ssFormHead);
        holder.tvContent.setText(ssContent);

        // The default drawable appears when the URI is empty, and the images are cached on disk
        // and in memory.
        ImageLoader.getInstance().displayImage(URL.getFileUrl(avatar), holder.ivIcon, options);
        // A new listener is set on every bind. It reads the tag only at click time, so a recycled
        // row acts on its current item.
        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() instanceof User) {
                    User user = (User) view.getTag();
                    ChatActivity.invoke(mActivity, user);
                } else if (view.getTag() instanceof UserLastMsg) {
                    UserLastMsg msg = (UserLastMsg) view.getTag();
                    ChatActivity.invokeFromSearch(mActivity, msg);
                } else if (view.getTag() instanceof ArrayList<?>) {
                    ArrayList<UserLastMsg> msgs = (ArrayList<UserLastMsg>) view.getTag();
                    // The group is stored on the shared entity before it is put in the intent,
                    // because the next screen reads it back through getMsgMore.
                    itemE.setMsgMore(msgs);
                    HistoryMsgMoreNotesActivity.invoke(mActivity, strKey, itemE);
                }
            }
        });

        return view;
    }

    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.morenquntouxiang).cacheOnDisk(true)
            .cacheInMemory(true).build();


    /**
     * Caches the views of item_sub_adap. rlLayout wraps the group header, and rlContent is the
     * clickable row body that carries the item tag.
     */
    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvContent;
        TextView tvGroup;
        RelativeLayout rlLayout;
        RelativeLayout rlContent;

        public ViewHolder(View convertView) {
            rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            rlLayout = (RelativeLayout) convertView.findViewById(R.id.rlLayout);
            ivIcon = (ImageView) convertView.findViewById(R.id.iv_sub_icon);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
            tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
            tvContent = (TextView) convertView.findViewById(R.id.tv_sub_content);
        }
    }
}
