/*
 * Binds a list of goods entries to list rows. getView reuses rows through a ViewHolder, then fills
 * three parts: the product (time, price, title and a media grid), the poster (avatar, name, level
 * and VIP badges, business name) and the favourite and comment counts. Tapping the row or any grid
 * image opens CityDetailsActivity for that product. The avatar, location and favourite views get
 * fresh listeners on each bind. Avatar and favourite taps first pass judgeLoginStatusDialog, and
 * favourite changes are handed to the host's CallBack rather than applied here.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.garnovia.lawchat.city.utils.JobPay;
import com.garnovia.lawchat.city.utils.VideoUrl;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.model.entity.goods.ProductMap;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.ImgCollectInterFace;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchat.widget.lib.NineGridlayout;
import com.garnovia.lawchatlib.imgbrowser.PreViewLongBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手市场
 */
public class RemarketAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference and read again inside click listeners, so a listener sees the list as it
     * is at click time.
     */
    private List<SearchList.GoodsEntity> data;
    private Activity mActivity;
    /**
     * Avatar options: cached in memory and on disk, with the default avatar drawable shown while
     * loading, on failure and for empty URIs, and corners rounded with radius 8.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang)
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .displayer(new RoundedBitmapDisplayer(8))
            .build();

    /**
     * Receiver for favourite taps; while it is null, taps on the favourite area do nothing.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The activity is kept for resources, dialogs and launching other screens, and the inflater is
     * built from it.
     */
    public RemarketAdapter(Activity activity, List<SearchList.GoodsEntity> list) {
        this.inflater = LayoutInflater.from(activity);
        this.data = list;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw, so the caller must supply a
        // list.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated and given its ViewHolder as tag only when no recycled view is
        // supplied; otherwise the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_remarket_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // setFlags replaces the paint's flags with strike-through alone rather than adding to
            // them.
            holder.tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Reset first because a recycled row keeps its old visibility; the half-screen-high
            // empty text shows only when the list holds exactly one entry.
            holder.tvEmpty.setVisibility(View.GONE);
            if (data.size() == 1) {
                holder.tvEmpty.setVisibility(View.VISIBLE);
            }

            // The divider is hidden only under the last row; with 5 entries that is position 4.
            if (position == getCount() - 1) {
                holder.tvLine.setVisibility(View.GONE);
            } else {
                holder.tvLine.setVisibility(View.VISIBLE);
            }

            final SearchList.GoodsEntity shopList = data.get(position);

            // A null entry skips all binding, so the recycled row keeps whatever the previous
            // entry put there.
            if (shopList != null) {
                setShopInfo(shopList.getTcProduct(), holder, shopList.getUserResultVO());
                setUserInfo(shopList.getUserResultVO(), holder);
                ProductMap map = shopList.getMap();
                setListener(position, holder, shopList);
                // The favourite icon and counts are set only when the map is present.
                if (map != null) {
                    if (map.isFavorite()) {
                        holder.ivCollection.setImageResource(R.drawable.home_hongshoucang);
                    } else {
                        holder.ivCollection.setImageResource(R.drawable.home_shoucang);
                    }

                    // Appending an empty string turns the count into text; an int passed to
                    // setText would be read as a resource id.
                    holder.tvCollection.setText(map.getFavoritetotal() + "");
                    holder.tvComment.setText(map.getWordtotal() + "");

                }
            }
            // The tapped index and URL are ignored; every grid image opens the same details screen
            // as the row, with the entry's id, username, position and 1002.
            holder.nineGridlayout.setOnClick(new NineGridlayout.ImgOnClickBack() {
                @Override
                public void setImgOnClick(int index, String url) {
                    if (data.get(position) == null || data.get(position).getTcProduct() == null) {
                        return;
                    }
                    CityDetailsActivity.invoke(mActivity, data.get(position)
                            .getTcProduct().getId(), data.get(position)
                            .getTcProduct().getUsername(), position,
                            1002);
                }
            });

        } catch (Exception e) {
            // Any binding failure is only printed, and the row is still returned with its click
            // listener, possibly half filled.
            e.printStackTrace();
        }
        // Set outside the try so the row stays clickable even when binding threw.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.get(position) == null || data.get(position).getTcProduct() == null) {
                    return;
                }
                CityDetailsActivity.invoke(mActivity, data.get(position)
                        .getTcProduct().getId(), data.get(position)
                        .getTcProduct().getUsername(), position,
                        1002);
            }
        });
        return convertView;
    }


    private void setUserInfo(ShopListResult.ShopUser userResultVO, ViewHolder holder) {
        // A null user leaves the previous row's avatar, name and badges in place.
        if (userResultVO == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(URL.getFileUrl(userResultVO.getHeadPath()), holder.ivHeader, options);
        holder.tvName.setText(getUsername(userResultVO));
        // Hidden unless a sex is given; when a sex is present but the level is not below
        // girl_level's length (e.g. level 3 with 3 entries), the view shows with its old image.
        holder.ivGrade.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(userResultVO.getSex())) {
            holder.ivGrade.setVisibility(View.VISIBLE);
            if (Constant.girl_level.length > userResultVO.getLevel()) {
                // "女" selects the girl table; any other non-empty value selects boy_level at the
                // same index, though only girl_level's length is checked.
                if (!TextUtils.isEmpty(userResultVO.getSex()) && TextUtils.equals("女", userResultVO.getSex())) {
                    holder.ivGrade.setImageResource(Constant.girl_level[userResultVO.getLevel()]);
                } else {
                    holder.ivGrade.setImageResource(Constant.boy_level[userResultVO.getLevel()]);
                }
            }
        }
        // Colour and badge are reset each bind so a recycled row does not keep red text; a VIP
        // level above zero turns the name red and shows a badge from Constant.vip.
        holder.ivVIP.setVisibility(View.GONE);
        holder.tvName.setTextColor(mActivity.getResources().getColor(R.color.text_black));
        if (userResultVO.getVipLevel() > 0) {
            holder.tvName.setTextColor(mActivity.getResources().getColor(R.color.text_red));
            holder.ivVIP.setVisibility(View.VISIBLE);
            holder.ivVIP.setImageResource(Constant.vip[userResultVO.getViplevel()]);
        }

        holder.tvIndustry.setText(userResultVO.getBusinessName());
    }

    private void setShopInfo(ProductEntity tcProduct, ViewHolder holder, ShopListResult.ShopUser userResultVO) {
        if (tcProduct == null) {
            return;
        }

        holder.tvTime.setText(CalculateDistance.calculateDate(tcProduct.getUpdatetime()));
        // Type 1 shows JobPay's text for the original price; other types show the price after "￥",
        // or "面议" when the price is exactly 0. The old price is hidden in both branches.
        if (tcProduct.getType() != 1) {
            if (tcProduct.getPrice() != 0) {
                holder.tvPrice.setText("￥" + tcProduct.getPrice());
            } else {
                holder.tvPrice.setText("面议");
            }
            holder.tvBeforePrice.setVisibility(View.GONE);
        } else {
            holder.tvPrice.setText(JobPay.setPay(tcProduct.getOriginalPrice()));
            holder.tvBeforePrice.setVisibility(View.GONE);
        }
        // Title and content are joined by two spaces.
        holder.tvTitle.setText(tcProduct.getTitle() + "  " + tcProduct.getContent());
        holder.tvLocation.setText(tcProduct.getLocation());
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> bigUrls = new ArrayList<String>();

        // A video takes precedence, and its single URL fills the grid; otherwise the product's
        // image list is used as is, not copied, while bigUrls gets each path passed through
        // URL.getFileUrl.
        if (!TextUtils.isEmpty(tcProduct.getVideourl())) {
            urls.add(VideoUrl.getUrl(tcProduct.getVideourl()));
            bigUrls.add(VideoUrl.getUrl(tcProduct.getVideourl()));
        } else if (tcProduct.getProductImgs() != null && !tcProduct.getProductImgs().isEmpty()) {
            urls = tcProduct.getProductImgs();
            for (String s : urls) {
                bigUrls.add(URL.getFileUrl(s));
            }
        }


        // The grid is hidden when there is no media and otherwise laid out for the screen width
        // less dp2px of 20.
        holder.nineGridlayout.setVisibility(View.GONE);
        if (urls != null && !urls.isEmpty()) {
            holder.nineGridlayout.setVisibility(View.VISIBLE);
            holder.nineGridlayout.setImagesData(urls, BaseApplication.screenWidth - DensityUtil.dp2px(mActivity, 20));
        }
    }

    private String getUsername(ShopListResult.ShopUser business) {
        // The remark wins unless it is empty or the literal "null"; then the nickname, falling
        // back to the username when the nickname is empty. A remark of "null" and an empty
        // nickname give the username.
        if (!TextUtils.isEmpty(business.getNameRemark()) && !TextUtils.equals("null", business.getNameRemark())) {
            return business.getNameRemark();
        } else if (TextUtils.isEmpty(business.getNickname())) {
            return business.getUsername();
        }
        return business.getNickname();
    }

    /**
     * Runs on every bind, so the listeners capture this entry and replace those from the row's
     * earlier use.
     */
    private void setListener(final int position, ViewHolder holder, final SearchList.GoodsEntity shopList) {

        holder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check comes first, so a logged-out user sees the prompt even when the
                // entry has no user.
                if (judgeLoginStatusDialog() != 0) {
                    return;
                }

                if (shopList.getUserResultVO() == null) {
                    return;
                }
                HomePageInfoActivity.invode(mActivity, shopList.getUserResultVO().getUsername(), shopList.getUserResultVO().getNickname(), 0, null);
            }
        });

        //查看地图
        holder.tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shopList.getTcProduct() != null) {
                    Bundle bundle = new Bundle();
                    // Passes longitude and getDimensionality joined by a comma, plus the text
                    // address, to FriendLocationFragment.
                    bundle.putString("location", shopList.getTcProduct().getLongitude() + "," + shopList.getTcProduct().getDimensionality());
                    bundle.putString("address", shopList.getTcProduct().getLocation());
                    BaseFragmentActivity.toFragment(mActivity, FriendLocationFragment.class, bundle);
                }

            }
        });

        holder.collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (judgeLoginStatusDialog() != 0) {
                    return;
                }

                if (callBack == null) {
                    return;
                }

                // The current state decides the requested one: a favourite sends 0 and a
                // non-favourite sends 1. Nothing is sent when map or product is missing, and the
                // icon only changes once the data is updated and the row rebound.
                if (shopList.getMap() != null && shopList.getTcProduct() != null) {
                    if (shopList.getMap().isFavorite()) {
                        callBack.collection(position, shopList.getTcProduct().getId(), 0);
                    } else {
                        callBack.collection(position, shopList.getTcProduct().getId(), 1);
                    }
                }
            }
        });
    }

    /**
     * Returns 0 when the stored user name and password are both non-empty. Otherwise it shows a
     * centred login prompt whose confirm button opens LoginActivity and returns 1 at once without
     * waiting, so callers just stop on non-zero.
     */
    public int judgeLoginStatusDialog() {
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) ||
                TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            CustomDialog.Builder ErrorBuilder = new CustomDialog.Builder(mActivity);
            ErrorBuilder.setMessage("请先登录");
            ErrorBuilder.setMessageGravity(Gravity.CENTER);
            ErrorBuilder.setMessageSize(17);
            ErrorBuilder.setPositiveButton("去登录",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LoginActivity.invoke(mActivity);
                        }
                    });
            ErrorBuilder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            ErrorBuilder.create().show();
            return 1;
        }
        return 0;
    }

    private ImgCollectInterFace.ImgCollectBack imgCollectBack;

    public void setImgCollectBack(ImgCollectInterFace.ImgCollectBack imgCollectBack) {
        this.imgCollectBack = imgCollectBack;
    }

    /**
     * Long-press actions from an image preview: save the bitmap to the photo library under the
     * username, or create a collection record stamped with the current time.
     */
    PreViewLongBack.ImgPreLongClickBack imgPreLongClickBack = new PreViewLongBack.ImgPreLongClickBack() {
        @Override
        public void setPreImgSaveToPhoto(Bitmap bitmap, String url, String username) {
            ImageSaveUtils.saveImgToPhoto(mActivity, bitmap, username);
        }

        @Override
        public void setPreImgSaveToCollect(String url, ArrayList<String> urls, String username, String name, String url2, String imgUrl, String time) {
            ImageSaveUtils.createCollecImg(mActivity, url, username, name, System.currentTimeMillis(), url2, imgUrl, time, urls);

        }
    };

    /**
     * collctionState is the requested state, 1 to add and 0 to remove, as sent by the favourite
     * listener.
     */
    public interface CallBack {
        void collection(int position, long id, int collctionState);
    }

    /**
     * Looks up each row's views once, when the row is inflated, so rebinding a recycled row needs
     * no further lookups.
     */
    class ViewHolder {
        public LinearLayout collectionLayout;
        private NineGridlayout nineGridlayout;
        public ImageView ivHeader;
        public ImageView ivGrade;
        public ImageView ivVIP;
        public TextView tvName;
        public TextView tvEmpty;
        public TextView tvTime;
        public TextView tvIndustry;
        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvBeforePrice;
        public ImageView ivOne;
        public TextView tvLocation;
        public ImageView ivCollection;
        public TextView tvCollection;
        public TextView tvComment;
        public TextView tvLine;
        public List<String> imgs = new ArrayList<>();

        public ViewHolder(View view) {
            this.ivHeader = (ImageView) view.findViewById(R.id
                    .remark_icon_iv);
            this.ivGrade = (ImageView) view.findViewById(R.id
                    .remarket_grade_iv);
            this.ivCollection = (ImageView) view.findViewById(R.id
                    .market_collection_iv);
            this.ivVIP = (ImageView) view.findViewById(R.id
                    .remarket_vip_iv);
            this.tvName = (TextView) view.findViewById(R.id.remark_username_tv);
            this.tvTime = (TextView) view.findViewById(R.id.remark_time_tv);
            this.tvEmpty = (TextView) view.findViewById(R.id.shop_list_tv);
            this.tvIndustry = (TextView) view.findViewById(R.id.remark_industry_tv);
            this.tvTitle = (TextView) view.findViewById(R.id.remarket_title_tv);
            this.tvComment = (TextView) view.findViewById(R.id.remarket_comment_tv);
            this.tvCollection = (TextView) view.findViewById(R.id.remarket_collection_tv);
            this.tvPrice = (TextView) view.findViewById(R.id.remarket_now_price);
            this.tvBeforePrice = (TextView) view.findViewById(R.id.remarket_before_price);
            this.tvLocation = (TextView) view.findViewById(R.id.remarket_location_tv);
            this.tvLine = (TextView) view.findViewById(R.id.remark_item_line);
            this.nineGridlayout = (NineGridlayout) view.findViewById(R.id
                    .market_nine_image);
            this.collectionLayout = (LinearLayout) view.findViewById(R.id.remarket_collection_layout);
            nineGridlayout.setType(1000);

            // Fixes the empty text to full width and half the screen height from
            // BaseApplication.screenHeigh.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    (BaseApplication.screenHeigh / 2));
            tvEmpty.setLayoutParams(params);
        }

    }
}
