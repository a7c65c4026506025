/*
 * Holds the views of one shared-circle card in FriendRelationListActivity's horizontal strip: the
 * item root, which takes the click listener, plus the image, name and member-count views, each
 * found once at construction, along with the owning activity.
 */
package com.garnovia.lawchat.buisness.mankeep;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.CircleImageView;

class SameCircleViewHolder extends RecyclerView.ViewHolder {

    View view;
    CircleImageView ivCamera;
    TextView tvName;
    TextView tvNum;
    final FriendRelationListActivity activity;


    public SameCircleViewHolder( FriendRelationListActivity activity, View itemView ) {
        super(itemView);

        this.activity=activity;
        view = itemView;
        ivCamera = (CircleImageView) itemView.findViewById(R.id.ivCamera);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvNum = (TextView) itemView.findViewById(R.id.tvNum);

    }
}
