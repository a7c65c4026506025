/*
 * Builds a recommendation card that inflates a fixed layout into itself and fills the title, price
 * and thumbnail from a product detail. That detail sits in a static field shared by every
 * instance. Callers must call update before constructing the view, because init reads the detail
 * only once; later updates do not refresh cards already built. The card also lets one text view
 * hide and show an inner section.
 */
package com.garnovia.lawchat.city.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.daobean.DetailsBean;
import com.garnovia.lawchat.city.utils.ImageOptionsUtils;
import com.garnovia.lawchat.city.utils.JobPay;
import com.garnovia.lawchat.city.utils.VideoUrl;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TuiJianLayout extends LinearLayout {


    private View rootView;
    private ImageView city_list_iv;
    private TextView city_list_tv1;
    private TextView city_list_tv2;
    private TextView tv_shangla;
    private Context mContext;
    /**
     * Because this is static, it outlives any single view, and each new instance uses the last
     * non-null detail passed to update.
     */
    private static DetailsBean.DataBean currentDetail;
    private LayoutInflater inflater;
    /**
     * Records whether ll_man is hidden. It starts false, so the first click hides ll_man.
     */
    private Boolean listHidden = false;
    private LinearLayout ll_man;

    public TuiJianLayout(Context context) {
        super(context);
        init(context);
    }




    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Inflating with this as the root attaches the layout to this view and returns this, so
        // rootView is the card itself.
        rootView = inflater.inflate(R.layout.tuijianlayout, this);

        city_list_iv = (ImageView) rootView.findViewById(R.id.city_list_iv);
        city_list_tv1 = (TextView) rootView.findViewById(R.id.city_list_tv1);
        city_list_tv2 = (TextView) rootView.findViewById(R.id.city_list_tv2);
        tv_shangla = (TextView) rootView.findViewById(R.id.tv_shangla);
        ll_man = (LinearLayout) rootView.findViewById(R.id.ll_man);
        // With no stored detail, the inflated views keep their layout defaults and no click
        // listener is set.
        if (currentDetail != null) {
            city_list_tv1.setText(currentDetail.getTcProduct().getTitle());
            // Type 1 shows JobPay.setPay of the original price; every other type shows the ￥ sign
            // followed by the price.
            if (currentDetail.getTcProduct().getType() != 1) {
                city_list_tv2.setText("￥" + currentDetail.getTcProduct().getPrice());
            } else {
                city_list_tv2.setText(JobPay.setPay(currentDetail.getTcProduct().getOriginalPrice()));
            }

            // The thumbnail comes from the first image path if there is one, otherwise from the
            // URL VideoUrl.getUrl builds from the video URL, otherwise the loader is called with
            // the type's options and no product URL.
            if (currentDetail.getTcProduct().getImagepath() != null && currentDetail.getTcProduct().getImagepath().size() > 0) {
                String url = currentDetail.getTcProduct().getImagepath().get(0);
                ImageLoader.getInstance().displayImage(URL.getFileUrl(url), city_list_iv, ImageOptionsUtils.options(currentDetail.getTcProduct().getType()));
            } else if (!TextUtils.isEmpty(currentDetail.getTcProduct().getVideourl())) {
                ImageLoader.getInstance().displayImage(VideoUrl.getUrl(currentDetail.getTcProduct().getVideourl()), city_list_iv, ImageOptionsUtils.options(currentDetail.getTcProduct().getType()));
            }else {
                ImageLoader.getInstance().displayImage("", city_list_iv, ImageOptionsUtils.options(currentDetail.getTcProduct().getType()));
            }

            tv_shangla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!listHidden){
                        ll_man.setVisibility(GONE);
                        listHidden =true;
                    }else{
                        ll_man.setVisibility(VISIBLE);
                        listHidden =false;
                    }
                }
            });
        }
    }




    /**
     * Null is ignored, so an earlier detail stays in place.
     */
    public static void update(DetailsBean.DataBean detail) {
        if (detail != null) {
            currentDetail = detail;
        }
    }
}
