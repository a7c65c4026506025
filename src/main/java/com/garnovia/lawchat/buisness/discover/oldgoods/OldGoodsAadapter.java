/*
 * Shows product or theme entries in the cells of a grid or list, using a cached view holder for
 * each cell. Products take priority: when the product list is not null it sets the count and what
 * each cell shows, and themes are used only when the product list is null. The count is capped at
 * 10 products or 8 themes. Both branches load a single image per cell through ImageLoader, using
 * the options field defined at the bottom of the class. setUpdateHotLifeCircle swaps in a new
 * theme list and redraws.
 */
package com.garnovia.lawchat.buisness.discover.oldgoods;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult.Themes;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OldGoodsAadapter extends BaseAdapter {
    private Activity mActivity;
    private List<ProductEntity> listProduct;
    /**
     * Scratch fields overwritten on every getView call, so they only hold whichever row was bound
     * last.
     */
    private ProductEntity product = null;
    private List<Themes> mListThemes;
    private Themes themes = null;

    public OldGoodsAadapter(Activity mActivity, List<ProductEntity> listProduct, List<Themes> mListThemes) {
        this.mActivity = mActivity;
        this.listProduct = listProduct;
        this.mListThemes = mListThemes;
    }

    @Override
    public int getCount() {
        // A non-null product list decides the count even when it is empty: 15 products give 10
        // cells, and 0 products give 0 cells even if themes exist.
        if (listProduct != null) {
            if (listProduct.size() > 0) {
                return Math.min(listProduct.size(), 10);
            } else {
                return listProduct.size();
            }
        } else if (mListThemes != null && mListThemes.size() > 0) {
            // Reached only when the product list is null; for example 12 themes give 8 cells.
            return Math.min(mListThemes.size(), 8);
        } else {
            return 0;
        }
    }

    public void setUpdateHotLifeCircle(List<Themes> mListThemes) {
        // The new themes appear only while the product list is null, because getCount and getView
        // check products first.
        this.mListThemes = mListThemes;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return listProduct.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HolderHeaderItem item;
        // Inflates the layout and builds a holder only for a new cell; recycled cells get their
        // holder back from the view tag, so findViewById runs once per cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_oldgoods, null, false);
            item = new HolderHeaderItem(convertView);
            convertView.setTag(item);
        } else {
            item = (HolderHeaderItem) convertView.getTag();
        }
        if (listProduct != null) {

            product = listProduct.get(position);
            item.tvTitle.setText(product.getTitle());
            // The price is shown after a yuan sign, so a price of 25 shows as "￥25".
            item.tvPrice.setText("￥"+product.getPrice());

            String sp;
            // Only the first product image is shown; with no images an empty path goes to
            // URL.getFileUrl, and the options then fall back to the placeholder drawable.
            if (product.getProductImgs() != null && product.getProductImgs().size() > 0) {
                sp = product.getProductImgs().get(0);
            } else {
                sp = "";
            }
            ImageLoader.getInstance().displayImage(URL.getFileUrl(sp), item.ivIcon, options);

        } else if (mListThemes != null) {
            themes = mListThemes.get(position);
            item.tvTitle.setText(themes.getThemename());
            // In theme cells the price view shows the theme's count followed by " 万人" in gray.
            item.tvPrice.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
            item.tvPrice.setText(themes.getNewContent() + " 万人");

            String imagePath;
            if (themes.getImagepath() != null) {
                imagePath = themes.getImagepath();
            } else {
                imagePath = "";
            }
            ImageLoader.getInstance().displayImage(URL.getFileUrl(imagePath), item.ivIcon, options);
            // Only theme cells get a click handler; it opens TopicItemActivity for the theme at
            // this cell's position and passes 1009.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicItemActivity.invode(mActivity, mListThemes.get(position), 1009);
                }
            });
        }


        return convertView;
    }


    /**
     * Holds the icon, title and price views of one cell so that rebinding does not have to search
     * the view tree again.
     */
    class HolderHeaderItem {
        private ImageView ivIcon;
        private TextView tvTitle, tvPrice;

        public HolderHeaderItem(View convertView) {
            ivIcon = (ImageView) convertView.findViewById(R.id.iv_goods_icon);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_goods_title);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
        }
    }


    // 设置loading失败图这个配置
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
            .showImageOnFail(R.drawable.spxq_tupianjiazai_big)
            .cacheInMemory(true).cacheOnDisk(true)
            .build();
}
