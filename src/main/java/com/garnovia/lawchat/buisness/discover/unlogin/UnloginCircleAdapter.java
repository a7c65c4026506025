/*
 * One list adapter renders three kinds of circle rows, industry, global and life, choosing by the
 * type field. Each kind keeps its own list; the update methods swap in a list and a type and call
 * notifyDataSetChanged, and getCount, getItem and getView then read only the list matching that
 * type. Every row uses the same layout through ViewHolder: tapping the row opens the circle's
 * topics, and tapping the join button shows the login dialog. Global rows can add a region suffix,
 * either a fixed strArea or one looked up by findArear in a region tree.
 */
package com.garnovia.lawchat.buisness.discover.unlogin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.model.entity.discover.global.UnloginCityGlobalResult;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class UnloginCircleAdapter extends BaseAdapter {
    /**
     * Values for type; any other value gives an empty adapter, since getCount returns 0.
     */
    public final static int TYPE_INDUSTY = 1001;
    public final static int TYPE_LIFE = 1002;
    public final static int TYPE_Global = 1003;
    private Activity mActivity;
    private ArrayList<AttentionIndustryResult.AttentionIndustry> arrayList;
    private ArrayList<UnloginCityGlobalResult.CityGlobal> globalArrayList;
    private ArrayList<CreateLifeResult.Themes> lifeArrayList;
    /**
     * Region tree walked by findArear; it is only set through updateAdapterGlobalMore, and while
     * it is null or empty each global row keeps the current strArea.
     */
    private ArrayList<CityGlobal> globalArea_normal;
    /**
     * The same placeholder is shown while loading, on failure and for an empty path; images are
     * cached in memory and on disk and drawn with rounded corners of radius 8.
     */
    private DisplayImageOptions headOptions=new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(8))
            .build();
    private int type;
    /**
     * Suffix appended to global rows; being a field, a value written by findArear for one row
     * stays until the next write.
     */
    private String strArea="";
    /**
     * Industry item for the row being bound, written in getView and read right after in the same
     * call.
     */
    private AttentionIndustryResult.AttentionIndustry industy = null;
    /**
     * Lists not used by the chosen type may be null; the life fragment passes null for the
     * industry and global lists.
     */
    public UnloginCircleAdapter(Activity activity, ArrayList<AttentionIndustryResult.AttentionIndustry> arrayList, ArrayList<UnloginCityGlobalResult.CityGlobal> globalArrayList,
                                ArrayList<CreateLifeResult.Themes> lifeArrayList, int type) {
        mActivity = activity;
        this.arrayList = arrayList;
        this.globalArrayList=globalArrayList;
        this.lifeArrayList=lifeArrayList;
        this.type = type;
    }

    /**
     * Each update method stores the caller's list reference and a new type, so later changes to
     * that list show after the next notifyDataSetChanged.
     */
    public void updateAdapter(ArrayList<AttentionIndustryResult.AttentionIndustry> arrayList, int type) {
        this.arrayList = arrayList;
        this.type = type;
        notifyDataSetChanged();
    }
    public void updateAdapterGlobal(ArrayList<UnloginCityGlobalResult.CityGlobal> globalArrayList, int type) {
        this.globalArrayList = globalArrayList;
        this.type = type;
        notifyDataSetChanged();
    }
    /**
     * The strArea given here goes on every global row unless a region tree makes getView look it
     * up per row.
     */
    public void updateAdapterGlobalArea(ArrayList<UnloginCityGlobalResult.CityGlobal> globalArrayList, int type,String strArea) {
        this.globalArrayList = globalArrayList;
        this.type = type;
        this.strArea=strArea;
        notifyDataSetChanged();
    }
    public void updateAdapterGlobalMore(ArrayList<UnloginCityGlobalResult.CityGlobal> globalArrayList, int type,ArrayList<CityGlobal> globalArea_normal) {
        this.globalArrayList = globalArrayList;
        this.type = type;
        this.globalArea_normal=globalArea_normal;
        notifyDataSetChanged();
    }
    public void updateAdapterLife(ArrayList<CreateLifeResult.Themes> lifeArrayList, int type) {
        this.lifeArrayList = lifeArrayList;
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Returns the size of the list for the current type: 3 for three items, 1 for one, and 0 when
     * that list is null or empty.
     */
    @Override
    public int getCount() {

        if (type == TYPE_INDUSTY) {
            if (arrayList != null && arrayList.size() > 0) {
               if (arrayList.size()>1){
                   return arrayList.size();
               }else {
                   return 1;
               }
            } else {
                return 0;
            }
        }else if (type == TYPE_Global) {
            if (globalArrayList != null && globalArrayList.size() > 0) {
               if (globalArrayList.size()>1){
                   return globalArrayList.size();
               }else {
                   return 1;
               }
            } else {
                return 0;
            }
        }else if (type == TYPE_LIFE) {
            if (lifeArrayList != null && lifeArrayList.size() > 0) {
               if (lifeArrayList.size()>1){
                   return lifeArrayList.size();
               }else {
                   return 1;
               }
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Indexes the list for the current type without a range check; an unknown type gives null.
     */
    @Override
    public Object getItem(int position) {
        if (type == TYPE_INDUSTY) {
            return arrayList.get(position);
        }else if (type == TYPE_Global) {
            return globalArrayList.get(position);
        }else if (type == TYPE_LIFE) {
            return lifeArrayList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // themes and globalResult are locals reset on every call, unlike industy.
        CreateLifeResult.Themes themes=null;
        UnloginCityGlobalResult.CityGlobal globalResult=null;
        if (type == TYPE_INDUSTY) {
            if (arrayList != null && arrayList.size() > 0) {
                industy = arrayList.get(position);
            }
        }else if (type == TYPE_LIFE) {
            if (lifeArrayList != null && lifeArrayList.size() > 0) {
                themes = lifeArrayList.get(position);
            }
        }else if (type == TYPE_Global) {
            if (globalArrayList != null && globalArrayList.size() > 0) {
                globalResult = globalArrayList.get(position);
            }
        }

        ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_life_circle_list,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == TYPE_INDUSTY) {
            // Industry rows hide the icon and show joined, active and post counts in one line.
            holder.ivLeftIcon.setVisibility(View.GONE);
            holder.tvName.setText(industy.getName());
            holder.tvCount.setText(industy.getUsercount()+"人加入 | "+industy.getActivemembercnt()+"人活跃 | "+industy.getTopiccnt()+"条帖子");
        }else if (type == TYPE_Global) {
            holder.ivLeftIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(URL.getFileUrl(globalResult.getImagepath()), holder.ivLeftIcon,headOptions);
            holder.tvName.setText(globalResult.getThemename());
            // With a region tree, the row's own pcode and code pick the suffix, and it becomes ""
            // when nothing matches.
            if (globalArea_normal!=null&&globalArea_normal.size()>0){
                strArea= findArear(globalArea_normal,globalResult.getPcode(), globalResult.getCode());
            }
            holder.tvCount.setText(globalResult.getUsercount()+"人加入 | "+globalResult.getTopiccount()+"人活跃 "+strArea);
        }else if (type == TYPE_LIFE) {
            holder.ivLeftIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(URL.getFileUrl(themes.getImagepath()), holder.ivLeftIcon,headOptions);
            holder.tvName.setText(themes.getThemename());
            holder.tvCount.setText(themes.getAttentioncount()+"人加入 | "+themes.getNewContent()+"人活跃");
        }
        // Both listeners are set again on every bind, so a recycled row never keeps the previous
        // item's handler.
        holder.btnEnjoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JudgeLoginUtils.getInstance().judgeLoginStatusDialog(mActivity);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured for this bind; industry and global rows open the topic list
                // with 21 or 23 and the circle's name and code, while life rows open
                // TopicItemActivity with the circle itself.
                if (type == TYPE_INDUSTY) {
                    if (arrayList != null && arrayList.size() > 0) {
                        TopicListOfIndustryActivity.invoke(mActivity, 21,arrayList.get(position).getName(),arrayList.get(position).getCode()+"");
                    }
                }else if (type == TYPE_LIFE) {
                    if (lifeArrayList != null && lifeArrayList.size() > 0) {
                        TopicItemActivity.invode(mActivity, lifeArrayList.get(position), "unlogin_life", 1009);
                    }
                }else if (type == TYPE_Global) {
                    if (globalArrayList != null && globalArrayList.size() > 0) {
                        TopicListOfIndustryActivity.invoke(mActivity, 23,globalArrayList.get(position).getThemename(),globalArrayList.get(position).getCitycircleId()+"");
                    }
                }

            }
        });

        return convertView;
    }


    //获取地区地址findArear
    public String findArear(ArrayList<CityGlobal> globalArea_normal, final String Pid, final String Id) {
        String keyResult = "";
        for (int i=0;i<globalArea_normal.size();i++){
            // First-level entries with no children are skipped.
            if (globalArea_normal.get(i).getChildren().size() > 0) {
                for (int j=0;j<globalArea_normal.get(i).getChildren().size();j++ ) {
                    if (globalArea_normal.get(i).getChildren().get(j).getPid().equals(Pid)&&globalArea_normal.get(i).getChildren().get(j).getId().equals(Id)) {
                        keyResult = " | " +globalArea_normal.get(i).getChildren().get(j).getPname()+" "+globalArea_normal.get(i).getChildren().get(j).getName();
                    } else {
                        if (globalArea_normal.get(i).getChildren().get(j).getChildren().size() > 0) {
                            for (int k=0;k<globalArea_normal.get(i).getChildren().get(j).getChildren().size();k++) {
                                if (globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPid().equals(Pid)&&globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getId().equals(Id)) {
                                    keyResult = " | 中国 " +globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPname()+" "+globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getName();
                                    if (globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPname().equals(globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getName())) {
                                        keyResult = " | 中国 " +globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPname();
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        return  keyResult;
    }


    /**
     * Looks up the row's views once; every row hides the right arrow and shows the join button.
     */
    class ViewHolder {
        private ImageView ivLeftIcon;
        private TextView tvName;
        private TextView tvCount;
        private Button btnEnjoy;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.life_title_tv);
            tvCount = (TextView) view.findViewById(R.id.life_content_tv);
            view.findViewById(R.id.life_right_arrow_iv).setVisibility(View.GONE);
            btnEnjoy = (Button) view.findViewById(R.id.life_attention_btn);
            btnEnjoy.setVisibility(View.VISIBLE);
            ivLeftIcon = (ImageView) view.findViewById(R.id.life_circle_iv);
        }
    }
}
