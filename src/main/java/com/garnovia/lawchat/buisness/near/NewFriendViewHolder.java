/*
 * Holds the avatar and indicator views of one item in the horizontal new-friend strip, looked up
 * once when the holder is created so binding can reuse them.
 */
package com.garnovia.lawchat.buisness.near;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.CircleImageView;

class NewFriendViewHolder extends RecyclerView.ViewHolder {

    View view;
    CircleImageView ivCamera;
    ImageView ivRR;

    public NewFriendViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        ivCamera = (CircleImageView) itemView.findViewById(R.id.ivCamera);
        ivRR = (ImageView) itemView.findViewById(R.id.ivRR);
    }
}
