/*
 * Binds a list of recommended product posts, each pairing a product with the user who published
 * it, into list rows, and reuses inflated rows through a view holder kept in each row's tag.
 * getView fills the product part (time, price, title and content, location, video or image grid),
 * then the user part (avatar, name, level and VIP badges, industry), then attaches click handlers.
 * Tapping a row or a grid image opens the detail screen, the avatar opens the user's home page and
 * the location opens a map screen. Avatar and favourite taps first check the stored login and send
 * logged-out users to login. Favourite taps are only reported through the CallBack given to
 * setCallBack; the adapter never changes isFavorite itself.
 */
package com.garnovia.lawchat.city.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.bottomfunction.FriendLocationFragment;
import com.garnovia.lawchat.city.act.CityDetailsActivity;
import com.garnovia.lawchat.city.daobean.Recommand;
import com.garnovia.lawchat.city.utils.JobPay;
import com.garnovia.lawchat.city.utils.VideoUrl;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.ImgCollectInterFace;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.lib.NineGridlayout;
import com.garnovia.lawchatlib.imgbrowser.PreViewLongBack;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class RecommandAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the caller's later edits to this list show up after
     * notifyDataSetChanged.
     */
    private List<Recommand.DataBean> data;

    private Activity mActivity;

    /**
     * Shared by every row: images are cached in memory and on disk, the default avatar covers
     * loading, failure and an empty URI, and corners are rounded with radius 8.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang)
            .showImageForEmptyUri(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(8))
            .build();

    /**
     * May stay null, in which case favourite taps are ignored after the login check.
     */
    private CallBack callBack;

    public RecommandAdapter(Activity activity, List<Recommand.DataBean> data) {
        this.inflater = LayoutInflater.from(activity);
        this.data = data;
        this.mActivity = activity;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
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
        // The position doubles as the id, so ids are not stable when the list is reordered or
        // changed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so the view lookups run only once
        // per inflated row.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_circle_remarket_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding is printed and skipped; the row keeps what its recycled
        // views last showed, and the click handlers below are still attached.
        try {
            holder.tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvEmpty.setVisibility(View.GONE);
            // The filler view, half the screen tall, shows only when the list has exactly one
            // item.
            if (data.size() == 1) {
                holder.tvEmpty.setVisibility(View.VISIBLE);
            }
            //最后一条数据要隐藏额外的横线
            if (position == getCount() - 1) {
                // Both branches are needed because a recycled row keeps the visibility of the item
                // it showed before.
                holder.tvLine.setVisibility(View.GONE);
            } else {
                holder.tvLine.setVisibility(View.VISIBLE);
            }
            Recommand.DataBean dataBean = data.get(position);
            if (null != dataBean) {
                //设置商品信息
                setShopInfo(dataBean.getTcProduct(), holder, dataBean.getUser());
                //设置用户信息和标志
                setUserInfo(dataBean.getUser(), holder);
                // Handlers are attached again on every bind so they capture this row's current
                // position and bean rather than those of the item the view showed before.
                setListener(position, holder, dataBean);

                //是否已收藏
                if (dataBean.isFavorite()) {
                    holder.ivCollection.setImageResource(R.drawable.home_hongshoucang);
                } else {
                    holder.ivCollection.setImageResource(R.drawable.home_shoucang);
                }
                //设置收藏数和评论数
                holder.tvCollection.setText(dataBean.getTcProductFavoriteTotal() + "");
                holder.tvComment.setText(dataBean.getLeaveWordTotal() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These handlers look up data.get(position) only when tapped, so they act on whatever item
        // sits at that index at that moment.
        holder.nineGridlayout.setOnClick(new NineGridlayout.ImgOnClickBack() {
            @Override
            public void setImgOnClick(int chilrePosition, String url) {
                // Posts without a product ignore the tap.
                if (data.get(position).getTcProduct() == null)
                    return;
                CityDetailsActivity.invoke(mActivity, data.get(position).getTcProduct().getId(),
                        data.get(position).getTcProduct().getUsername(), position, 1002);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (data.get(position).getTcProduct() == null)
                    return;
                CityDetailsActivity.invoke(mActivity, data.get(position).getTcProduct().getId(),
                        data.get(position).getTcProduct().getUsername(), position, 1002);
            }
        });
        return convertView;
    }

    private void setUserInfo(Recommand.DataBean.UserBean userBean, ViewHolder holder) {
        if (null == userBean)
            return;
        //设置用户头像
        List<Recommand.DataBean.UserBean.ImgforheadlistBean> userImg = userBean.getImgforheadlist();
        // With no head images the header view shows the empty-URI placeholder.
        if (userImg != null && userImg.size() > 0) {
            // Only the first head image is used, turned into a full URL by URL.getFileUrl.
            String url = URL.getFileUrl(userImg.get(0).getImagepath());
            ImageLoader.getInstance().displayImage(url, holder.ivHeader, options);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.ivHeader, options);
        }
        //设置用户昵称
        holder.tvName.setText(getUsername(userBean));
        //设置用户等级
        holder.ivGrade.setVisibility(View.GONE);
        // The level badge appears only when sex is set; for example sex "女" with level 2 uses
        // girl_level[2], any other sex uses boy_level[2], and the image is set only when
        // girl_level has more than 2 entries.
        if (!TextUtils.isEmpty(userBean.getSex())) {
            holder.ivGrade.setVisibility(View.VISIBLE);
            if (Constant.girl_level.length > userBean.getLevel()) {
                if (!TextUtils.isEmpty(userBean.getSex()) && TextUtils.equals("女", userBean.getSex())) {
                    holder.ivGrade.setImageResource(Constant.girl_level[userBean.getLevel()]);
                } else {
                    holder.ivGrade.setImageResource(Constant.boy_level[userBean.getLevel()]);
                }
            }
        }
        //设置VIP标志
        holder.ivVIP.setVisibility(View.GONE);
        // The colour and badge are reset before the check because rows are recycled; a viplevel
        // above 0 turns the name red and shows vip[viplevel].
        holder.tvName.setTextColor(mActivity.getResources().getColor(R.color.text_black));
        if (userBean.getViplevel() > 0) {
            holder.tvName.setTextColor(mActivity.getResources().getColor(R.color.text_red));
            holder.ivVIP.setVisibility(View.VISIBLE);
            holder.ivVIP.setImageResource(Constant.vip[userBean.getViplevel()]);
        }
        //设置用户行业
        holder.tvIndustry.setText(userBean.getMyindustry());
    }

    private void setShopInfo(Recommand.DataBean.TcProductBean tcProductBean, ViewHolder holder,
                             Recommand.DataBean.UserBean userBean) {
        if (null == tcProductBean)
            return;
        //设置发布时间
        long time = tcProductBean.getUpdatetime();
        // Update time is turned into display text by CalculateDistance.calculateDate.
        holder.tvTime.setText(CalculateDistance.calculateDate(time));
        //设置价格
        if(tcProductBean.getType()==1){
            holder.tvPrice.setText(JobPay.setPay(tcProductBean.getOriginalPrice()));
            holder.tvBeforePrice.setVisibility(View.GONE);
        }else{
            double nowPrice = tcProductBean.getPrice();
            if (nowPrice != 0) {
                holder.tvPrice.setText("￥" + nowPrice);
            } else {
                holder.tvPrice.setText("面议");
            }
            holder.tvBeforePrice.setVisibility(View.GONE);
        }
        //设置标题和描述
        String title = tcProductBean.getTitle();
        String content = tcProductBean.getContent();
        // Title and content are joined by two spaces; a null part prints as the text "null".
        holder.tvTitle.setText(title + "  " + content);
        //设置位置信息
        String location = tcProductBean.getLocation();
        holder.tvLocation.setText(location);
        //设置图片或视频
        ArrayList<String> imageUrl = new ArrayList<>();
        ArrayList<String> imageUrlS = new ArrayList<>();
        // A video takes precedence: the grid then gets one entry, the URL from VideoUrl.getUrl,
        // and any image paths are ignored.
        if (!TextUtils.isEmpty(tcProductBean.getVideourl())) {
            imageUrl.add(VideoUrl.getUrl(tcProductBean.getVideourl()));
            imageUrlS.add(VideoUrl.getUrl(tcProductBean.getVideourl()));
        } else if (tcProductBean.getImagepath() != null && !tcProductBean.getImagepath().isEmpty()) {
            // The cast shares the bean's own list and needs it to be an ArrayList at runtime;
            // otherwise the ClassCastException is caught in getView.
            imageUrl = (ArrayList<String>) tcProductBean.getImagepath();
            for (String key : imageUrl) {
                imageUrlS.add(URL.getFileUrl(key));
            }
        }
        // Hidden first so a recycled row with no media does not keep an old grid.
        holder.nineGridlayout.setVisibility(View.GONE);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            holder.nineGridlayout.setVisibility(View.VISIBLE);
            // The grid width is the screen width minus 20 dp; for example, if 20 dp is 60 px on a
            // 1080 px screen, the grid gets 1020 px.
            holder.nineGridlayout.setImagesData(imageUrl, BaseApplication.screenWidth - DensityUtil.dp2px(mActivity, 20));
        }
    }

    /**
     * Long-press preview actions: saving writes the bitmap to the photo album with the tel value,
     * and collecting builds a collection image stamped with the current time.
     */
    PreViewLongBack.ImgPreLongClickBack imgPreLongClickBack = new PreViewLongBack.ImgPreLongClickBack() {
        @Override
        public void setPreImgSaveToPhoto(Bitmap bitimage, String url, String tel) {
            ImageSaveUtils.saveImgToPhoto(mActivity, bitimage, tel);
        }

        @Override
        public void setPreImgSaveToCollect(String url, ArrayList<String> urls, String username, String infName, String remark, String tel, String title) {
            ImageSaveUtils.createCollecImg(mActivity, url, username, infName,
                    System.currentTimeMillis(), remark, tel, title, urls);
        }
    };
    private ImgCollectInterFace.ImgCollectBack imgCollectBack;

    public void setImgCollectBack(ImgCollectInterFace.ImgCollectBack imgCollectBack) {
        this.imgCollectBack = imgCollectBack;
    }

    /**
     * 获取当前的用户名
     */
    private String getUsername(Recommand.DataBean.UserBean user) {
        // The nickname wins; an empty or null nickname falls back to the username.
        if (TextUtils.isEmpty(user.getNickname()))
            return user.getUsername();
        return user.getNickname();
    }

    /**
     * Caches a row's child views; collectionLayout is the favourite tap target and nineGridlayout
     * shows the media.
     */
    class ViewHolder {
        public TextView tvName;
        public TextView tvLocation;
        public TextView tvIndustry;
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvComment;
        public TextView tvCollection;
        public TextView tvPrice;
        public TextView tvBeforePrice;
        public TextView tvLine, tvEmpty;
        public ImageView ivHeader;
        public ImageView ivOne;
        public ImageView ivGrade;
        public ImageView ivVIP;
        public ImageView ivCollection;
        private NineGridlayout nineGridlayout;
        public LinearLayout collectionLayout;
        public List<String> imgs = new ArrayList<>();

        public ViewHolder(View view) {
            ivHeader = (ImageView) view.findViewById(R.id.remark_icon_iv);
            ivGrade = (ImageView) view.findViewById(R.id.remarket_grade_iv);
            ivCollection = (ImageView) view.findViewById(R.id.market_collection_iv);
            ivVIP = (ImageView) view.findViewById(R.id.remarket_vip_iv);
            tvName = (TextView) view.findViewById(R.id.remark_username_tv);
            tvTime = (TextView) view.findViewById(R.id.remark_time_tv);
            tvEmpty = (TextView) view.findViewById(R.id.shop_list_tv);
            tvIndustry = (TextView) view.findViewById(R.id.remark_industry_tv);
            tvTitle = (TextView) view.findViewById(R.id.remarket_title_tv);
            tvComment = (TextView) view.findViewById(R.id.remarket_comment_tv);
            tvCollection = (TextView) view.findViewById(R.id.remarket_collection_tv);
            tvPrice = (TextView) view.findViewById(R.id.remarket_now_price);
            tvBeforePrice = (TextView) view.findViewById(R.id.remarket_before_price);
            tvLocation = (TextView) view.findViewById(R.id.remarket_location_tv);
            tvLine = (TextView) view.findViewById(R.id.remark_item_line);
            nineGridlayout = (NineGridlayout) view.findViewById(R.id.market_nine_image);
            collectionLayout = (LinearLayout) view.findViewById(R.id.remarket_collection_layout);
            nineGridlayout.setType(1000);
            // The filler view spans the full width and half the screen height, for example 960 px
            // on a 1920 px tall screen; these params assume its parent is a LinearLayout.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh / 2);
            tvEmpty.setLayoutParams(layout);
        }
    }

    /**
     * Returns 1 when the stored username or password is empty and 0 otherwise, reading preferences
     * on each call so a login or logout takes effect right away.
     */
    public int judgeLoginStatusDialog() {
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName())
                ||TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            //未登录
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Binds avatar, location and favourite taps for one row, capturing the bean so the taps act on
     * the item bound at that time.
     */
    private void setListener(final int position, ViewHolder holder, final Recommand.DataBean shopList) {
        holder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users with a publisher open that user's home page; logged-out users go
                // to login instead.
                if (judgeLoginStatusDialog() == 0) {
                    if (shopList.getUser() != null) {
                        HomePageInfoActivity.invode(mActivity, shopList.getUser()
                                .getUsername(), shopList.getUser().getNickname(), 0, null);
                    }

                } else {
                    LoginActivity.invoke(mActivity);
                }
            }
        });

        holder.tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle;
                if (shopList.getTcProduct() != null) {
                    bundle = new Bundle();
                    // Coordinates are sent as "longitude,dimensionality", e.g. 116.4 and 39.9 give
                    // "116.4,39.9", along with the product's location text.
                    bundle.putString("location", shopList.getTcProduct().getLongitude() + ","
                            + shopList.getTcProduct().getDimensionality());
                    bundle.putString("address", shopList.getTcProduct().getLocation());
                    BaseFragmentActivity.toFragment(mActivity, FriendLocationFragment.class, bundle);
                }

            }
        });
        holder.collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked before the callback, so logged-out users reach login even when
                // no callback is set.
                if (judgeLoginStatusDialog() != 0) {
                    LoginActivity.invoke(mActivity);
                    return;
                }
                if (null == callBack)
                    return;
                if (null != shopList.getTcProduct()) {
                    // A post already marked favourite reports save 0 and any other reports 1, both
                    // with the product id and row position.
                    if (shopList.isFavorite()) {
                        callBack.collection(position, shopList.getTcProduct().getId(), 0);
                    } else
                        callBack.collection(position, shopList.getTcProduct().getId(), 1);
                }

            }
        });
    }



    /**
     * Receives favourite taps: row position, product id and save, where 1 asks to add and 0 to
     * remove.
     */
    public interface CallBack {
        void collection(int pos, long tcProductId, int save);
    }
}
