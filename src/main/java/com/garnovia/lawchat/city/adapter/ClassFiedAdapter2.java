/*
 * Binds the subcategories of one group into a nested grid and turns each tap into a call that
 * opens ShopPublishActivity for that subcategory. The group's row position i is fixed at
 * construction and is checked in three places: it selects the layout in onCreateViewHolder,
 * decides in ItemViewHolder whether an image view is looked up, and decides in onBindViewHolder
 * whether an icon is set. These three checks must stay in step. Icons are chosen by matching the
 * displayed name against a fixed list of labels.
 */
package com.garnovia.lawchat.city.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.act.ShopPublishActivity;
import com.garnovia.lawchat.city.daobean.ProductBean;

import java.util.List;

class ClassFiedAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private Activity activity;
    private List<ProductBean.DataBean.SubTcProductTypesBean> bean;
    /**
     * Name of the parent group, sent along with the tapped subcategory's name when
     * ShopPublishActivity is opened.
     */
    private String Classname;
    /**
     * Forwarded unchanged to ShopPublishActivity.invoke.
     */
    private int is;
    /**
     * Row position of the parent group in ClassFiedAdapter. Positions 1 to 4 use the icon layout,
     * and every other position uses the plain text layout.
     */
    private int i;

    public ClassFiedAdapter2(List<ProductBean.DataBean.SubTcProductTypesBean> bean, Context context, Activity activity, String classname, int i, int is) {
        this.bean = bean;
        this.context = context;
        this.activity = activity;
        Classname = classname;
        this.i = i;
        this.is = is;
    }

    // 第1~4组使用带图标的布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Example: the group at row 2 inflates item_class_list1, while the groups at rows 0 and 5
        // inflate item_class_list. The same i is passed to the holder so it knows whether the
        // inflated layout has an image view.
        if (i == 1 || i == 2 || i == 3 || i == 4) {
            view = LayoutInflater.from(context).inflate(R.layout.item_class_list1, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_class_list, parent, false);
        }
        return new ItemViewHolder(view, i);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Both click listeners are set again on every bind, replacing the previous ones.
            final ProductBean.DataBean.SubTcProductTypesBean bean = this.bean.get(position);
            ((ItemViewHolder) holder).tv_name.setText(bean.getClassname());
            // The icon lookup compares the text as stored in the view rather than reading the bean
            // again.
            String name = ((ItemViewHolder) holder).tv_name.getText().toString();
            // Only holders built for rows 1 to 4 have imageView assigned, and for other rows it
            // stays null. This check therefore also keeps the chain below from touching a view
            // that was never looked up.
            if (i == 1 || i == 2 || i == 3 || i == 4) {
                // Each label maps to one drawable by exact string equality. A name with different
                // spacing or punctuation falls through every branch, and no background is set for
                // it.
                if (name.equals("合租")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_zufang_hezu);
                } else if (name.equals("整租")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_zufang_zhengzu);
                } else if (name.equals("女装")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_nvzhuang);
                } else if (name.equals("男装")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_nanzhuang);
                } else if (name.equals("手机")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_shouji);
                } else if (name.equals("相机/摄像机")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_camera);
                } else if (name.equals("电脑/配件")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_diannao);
                } else if (name.equals("3C数码")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_shuma);
                } else if (name.equals("鞋包配饰")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_xiebaopeishi);
                } else if (name.equals("化妆品")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_huazhuangpin);
                } else if (name.equals("家居用品")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_jiaju);
                } else if (name.equals("家用电器")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_jiayongdianqi);
                } else if (name.equals("奢侈名品")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_shechimingpin);
                } else if (name.equals("母婴用品")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_ershou_muyingyongpin);
                } else if (name.equals("搬家")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_banjia);
                } else if (name.equals("保姆/月嫂")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_baomu);
                } else if (name.equals("家庭维修")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_jiatingweixiu);
                } else if (name.equals("电子维修")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_dianziweixiu);
                } else if (name.equals("清洗/疏通")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_qingxishutong);
                } else if (name.equals("日常生活")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_richangshenghuo);
                } else if (name.equals("其他家政")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_qita);
                } else if (name.equals("企业服务")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_shangwu_qiyefuwu);
                } else if (name.equals("IT/会计")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_kuaiji);
                } else if (name.equals("物流/制作")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_wuliuzhizuo);
                } else if (name.equals("宣传支持")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_xuanchuanzhichi);
                } else if (name.equals("维修服务")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_weixiufuwu);
                } else if (name.equals("咨询/翻译")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_zixunfanyi);
                } else if (name.equals("其他商务服务")) {
                    ((ItemViewHolder) holder).imageView.setBackgroundResource(R.drawable.fenlei_jiazheng_qita);
                }
            }
            ((ItemViewHolder) holder).line_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row container opens ShopPublishActivity with the group name, the
                    // subcategory name shown in this holder and the is value. The name is read at
                    // click time from the holder's text view, so it reflects whatever item the
                    // holder is bound to at that moment.
                    ShopPublishActivity.invoke(activity, 0, null, 1004, Classname,
                            ((ItemViewHolder) holder).tv_name.getText().toString(), is);
                }
            });

            ((ItemViewHolder) holder).tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name label gets the same action, so taps on the text open the same
                    // screen as taps on the row container.
                    ShopPublishActivity.invoke(activity, 0, null, 1004, Classname,
                            ((ItemViewHolder) holder).tv_name.getText().toString(), is);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero items, so the grid shows nothing instead of failing on
        // the null list.
        if (bean != null && bean.size() > 0) {
            return bean.size();
        }
        return 0;
    }

    /**
     * Holds the views of one grid cell. imageView is looked up only for the icon layout and stays
     * null otherwise.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        LinearLayout line_view;
        ImageView imageView;

        public ItemViewHolder(View itemView, int i) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            line_view = (LinearLayout) itemView.findViewById(R.id.line_view);
            if (i == 1 || i == 2 || i == 3 || i == 4) {
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
            }
        }
    }
}
