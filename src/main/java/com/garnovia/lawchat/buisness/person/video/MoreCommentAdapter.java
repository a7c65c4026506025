/*
 * Feeds a pinned-header expandable list of video comments. Each group is a heading string from
 * parents, and its children are the inner list at the same index in childs, so both lists must
 * keep the same length and order. Group rows and the floating pinned header both show the heading
 * text. Child rows show one comment's name, time, avatar, like count and content, with replies
 * marked as such. Reply clicks and like-state binding go to a CallBack, and the list view drives
 * the pinned header through getHeaderState, configureHeader and the per-group click status kept
 * here.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.entity.discover.VideoInfoResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.listview.PinnedHeaderExpandableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MoreCommentAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter{

    private CallBack callBack;
    private List<String> parents;
    private List<List<VideoInfoResult.VideoInfo.VideoComment>> childs;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Click status for each group position as stored by the list view; positions never stored read
     * back as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();
    private DisplayImageOptions options;
    /**
     * Kept only to ask whether a group is expanded when choosing the header state.
     */
    private PinnedHeaderExpandableListView expandableListView;

    public MoreCommentAdapter(Context context, List<String> parents , List<List<VideoInfoResult.VideoInfo.VideoComment>> childs,PinnedHeaderExpandableListView expandableListView){
        this.context = context;
        this.parents = parents;
        this.childs = childs;
        this.expandableListView = expandableListView;
        inflater = LayoutInflater.from(context);
        // Avatar options: images are cached in memory and on disk and drawn with corners rounded
        // by 10 pixels.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A negative group position returns 0 instead of indexing childs, and a null inner list
        // also counts as no children.
        if(groupPosition<0){
            return 0;
        }
        List<VideoInfoResult.VideoInfo.VideoComment> mlist = childs.get(groupPosition);
        if(mlist!= null){
            return mlist.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, so ids cannot tell rows apart; hasStableIds returns
        // false to match.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        if(convertView == null){
            // A row is inflated once and its holder stored as the tag, so recycled views skip the
            // findViewById lookups.
            convertView = inflater.inflate(R.layout.item_more_comment_parent,null);
            holder = new ParentViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ParentViewHolder) convertView.getTag();
        }
        // An out-of-range position leaves a recycled row's previous heading in place instead of
        // throwing.
        if(groupPosition<parents.size()){
            holder.tv_type.setText(parents.get(groupPosition));
        }
        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_video_comment,null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Unlike getChildrenCount, this indexes childs without checking the group position; a null
        // inner list or null comment leaves the recycled row showing its old content.
        List<VideoInfoResult.VideoInfo.VideoComment> mlist = childs.get(groupPosition);
        if(mlist!= null){
            final VideoInfoResult.VideoInfo.VideoComment comment = mlist.get(childPosition);
            if(comment!= null){
                setCommentInfo(holder,comment);
                // The listener is replaced on every bind, so a recycled row always replies to the
                // comment it now shows; the target name is the nickname, or the account name when
                // the nickname is empty.
                holder.tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name ;
                        if(!android.text.TextUtils.isEmpty(comment.getObserverNickName())){
                            name = comment.getObserverNickName();
                        }else{
                            name = comment.getObserverName();
                        }
                        // callBack is used without a null check here and just below, so
                        // setCallBack must run before the list binds any child.
                        callBack.send(comment.getId(),name);
                    }
                });
                // The callback applies like state on every bind, given both positions, because the
                // RadioGroup belongs to a recycled row.
                callBack.setPraise(groupPosition,childPosition,comment,holder.rg_praise);
            }
        }
        return convertView;
    }


    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Picks a header state code from where the position sits. Take a group with 3 children:
        // childPosition 2 (the last) gives 2, childPosition -1 on an expanded group gives 0, and
        // childPosition 0 or 1 gives 1. For a group with no children, childCount - 1 is -1, so a
        // group-row position returns 2 before the expanded check is reached.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && expandableListView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        // The header shows the same heading string as the group row at groupPosition.
        String groupData = parents.get(groupPosition);
        ((TextView) header.findViewById(R.id.more_comment_hot_tv)).setText(groupData);

    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition,status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // indexOfKey tells a stored status apart from a missing key, so groups never stored fall
        // back to 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }
    private void setCommentInfo(ChildViewHolder holder,VideoInfoResult.VideoInfo.VideoComment comment ){
        String observerNickName = comment.getObserverNickName();
        String observerName = comment.getObserverName();

        // Shows the nickname when present, otherwise the account name.
        if(android.text.TextUtils.isEmpty(observerNickName)){
            holder.tv_name.setText(observerName);
        }else{
            holder.tv_name.setText(observerNickName);
        }
        // The like control's label is the comment's getIsclicklike value as text.
        holder.rb_parise.setText(""+comment.getIsclicklike());
        // A creation time that is not positive blanks the field, so a recycled row does not keep
        // another comment's time.
        if(comment.getCreatime()> 0){
            holder.tv_time.setText(CalculateDistance.calculateDate(comment.getCreatime()));
        }else{
            holder.tv_time.setText("");
        }
        int pid = comment.getPid();
        String content = comment.getContent();
        // pid 0 shows the content alone with emoticons. Any other pid is shown as a reply: the
        // two-character prefix, the target's nickname (or name when the nickname is empty), a
        // colon, then the content.
        if(pid== 0){
            Spannable span = SmileUtils.getSmiledText(context,content);
            holder.tv_comment.setText(span);
        }else{
            String observeredName = comment.getObserveredName();
            String msg ;
            if(android.text.TextUtils.isEmpty(comment.getObserveredNickName())){
                observeredName = comment.getObserveredName();
                msg = "回复"+observeredName+":"+content;
            }else{
                observeredName = comment.getObserveredNickName();
                msg = "回复"+observeredName+":"+content;
            }
            setCommentText(msg,observeredName,holder.tv_comment);
        }
        List<String> observerImgPath = comment.getObserverImgPath();
        if(observerImgPath!= null&&observerImgPath.size()> 0){
            // The avatar is the first image path resolved through URL.getFileUrl; with no path, a
            // fixed drawable URI is loaded instead, replacing the recycled row's old avatar.
            ImageLoader.getInstance().displayImage(URL.getFileUrl(observerImgPath.get(0)), holder.pl_cion,options);
        }else{
            ImageLoader.getInstance().displayImage("drawable://2131165567", holder.pl_cion,options);
        }
    }

    class ParentViewHolder {
        public TextView tv_type;
        public ParentViewHolder(View view){
            tv_type = (TextView) view.findViewById(R.id.more_comment_hot_tv);
        }
    }
    /**
     * Caches a child row's views; the ids come from the item_video_comment layout, the same one
     * MoreVideoCommentAdapter binds.
     */
    class ChildViewHolder {
        public ImageView pl_cion;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_reply;
        public TextView tv_comment;
        public RadioGroup rg_praise;
        public RadioButton rb_parise;
        public ChildViewHolder(View view){
            pl_cion = (ImageView) view.findViewById(R.id.v_comment_icon);
            tv_name = (TextView) view.findViewById(R.id.v_comment_name);
            tv_time = (TextView) view.findViewById(R.id.v_comment_time);
            tv_reply = (TextView) view.findViewById(R.id.v_comment_reply);
            tv_comment = (TextView) view.findViewById(R.id.v_comment_info);
            rb_parise = (RadioButton) view.findViewById(R.id.rb_comment_praise);
            rg_praise = (RadioGroup) view.findViewById(R.id.rg_comment_parise);
        }
    }
    /**
     * Colors a reply line with three spans, which assume the text starts with a two-character
     * prefix followed by name. For example, name "abc" and content "hi" make an 8-character text:
     * 0–2 is dark gray, 2–5 (the name) is blue, and 5–8 (colon and content) is dark gray again.
     */
    private void setCommentText(String cotent,String name,TextView view){
        Spannable span = SmileUtils.getSmiledText(context,cotent);
        span.setSpan(new ForegroundColorSpan(Color.rgb(55,60,80)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.rgb(40,180,255)),2, name.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.rgb(55,60,80)), name.length()+2, cotent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }
    /**
     * Implemented by the list's owner: send receives the comment id and the display name to reply
     * to, and setPraise binds like state onto a row's RadioGroup.
     */
    interface CallBack{
        void send(int id,String name);
        void setPraise(int groupPosition,int childPosition,VideoInfoResult.VideoInfo.VideoComment comment,RadioGroup rg);
    }
}
