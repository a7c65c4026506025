/*
 * Feeds a RecyclerView of at most eight cells from a list of path strings, in one of two modes
 * fixed at construction. Mode 1 shows a header layout with fixed titles and icons for the first
 * five positions. Mode 2 hides that layout and loads each path as a remote image through
 * ImageLoader. A cell's click goes to the HeaderItenmClick callback registered with setCallBack,
 * which is read only when the click happens, so it can be set before or after binding.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleNewImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private HeaderItenmClick headerItenmClick;
    /**
     * Shared image options: a default drawable is shown when the URI is empty or loading fails.
     * Results are cached in memory and on disk, so rebinding a scrolled cell need not fetch again.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private List<String> pathList;
    /**
     * Display mode: 1 selects the fixed header cells and 2 the image cells. Any other value leaves
     * both views' visibility as inflated.
     */
    private int typeFrom;

    public CircleNewImgAdapter(Activity activity, List<String> list, int whereFrom) {
        this.mActivity = activity;
        this.pathList = list;
        typeFrom = whereFrom;
    }

    private Activity mActivity;

    @Override
    public int getItemCount() {

        // Caps the count at eight, so a list of 12 paths shows only its first 8. In mode 1 the
        // list's size still decides how many header cells appear, although its contents are never
        // read.
        if (pathList != null && pathList.size() > 8) {
            return 8;
        }
        return pathList == null ? 0 : pathList.size();
    }

    public void setCallBack(HeaderItenmClick headerItenmClick) {
        this.headerItenmClick = headerItenmClick;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Holder holder = (Holder) viewHolder;
        // Visibility is set on every bind because a recycled holder may come from either state.
        if (typeFrom == 1) {
            holder.llHeaderLayout.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    holder.tvTitle.setText("闪聊");
                    holder.imageViewHeader.setImageResource(R.drawable.qz_fx_shanliao);
                    break;
                case 1:
                    holder.tvTitle.setText("职业圈");
                    holder.imageViewHeader.setImageResource(R.drawable.qz_fx_zhiyequan);
                    break;
                case 2:
                    holder.tvTitle.setText("生活圈");
                    holder.imageViewHeader.setImageResource(R.drawable.fx_remenshenghuoquan);
                    break;
                case 3:
                    holder.tvTitle.setText("全球圈");
                    holder.imageViewHeader.setImageResource(R.drawable.qz_fx_quanqiuquan);
                    break;
                case 4:
                    holder.tvTitle.setText("视频");
                    holder.imageViewHeader.setImageResource(R.drawable.qz_fx_shipin);
                    break;
                // Positions 5 to 7 get no title or icon here, so they keep whatever the layout or
                // the holder's previous binding left.
                default:
                    break;
            }
        } else if (typeFrom == 2) {
            holder.llHeaderLayout.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(URL.getFileUrl(pathList.get(position)), holder.imageView, options);
        }
        // A new listener replaces the old one on each bind, so the reported position is the one
        // captured at this bind. Nothing is reported while the list is null or no callback is
        // registered.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathList != null && headerItenmClick != null) {
                    headerItenmClick.clickBack(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.circle_new_item_img_layout, null);
        // Only header cells on screens of 480 dpi or more get 5 dp of left and right padding. All
        // other cells keep the layout's padding.
        if (typeFrom == 1) {
            if (DensityUtil.getDpi(mActivity) >= 480) {
                view.setPadding(DensityUtil.dp2px(mActivity, 5), 0, DensityUtil.dp2px(mActivity, 5), 0);
            }
        }
        return new Holder(view);
    }

    class Holder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private RelativeLayout layout;
        private LinearLayout llHeaderLayout;
        private ImageView imageViewHeader;
        private TextView tvTitle;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.circle_item_iv);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            llHeaderLayout = (LinearLayout) itemView.findViewById(R.id.ll_discover_header);
            imageViewHeader = (ImageView) itemView.findViewById(R.id.circle_item_iv_header);
            tvTitle = (TextView) itemView.findViewById(R.id.circle_item_title);
        }
    }

    public interface HeaderItenmClick {
        void clickBack(int position);
    }

}
