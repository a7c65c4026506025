/*
 * Backs an alphabetic city list with a fast-scroll index, drawing from the CityGlobal list when it
 * has items and from the City list otherwise. Every method makes the same choice, so counts, rows
 * and section lookups all refer to the same list. Each row shows the item's name and its first
 * letter; the letter group is visible only for items flagged to show it. The two update methods
 * each replace one list and refresh.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.model.entity.discover.market.city.City;

import java.util.List;

public class ItemCityChangeAdapter extends BaseAdapter implements SectionIndexer {
    private List<City> listData;
    private List<CityGlobal> listGlobal;
    private Context mContext;

    public ItemCityChangeAdapter(Context mContext, List<City> listData, List<CityGlobal> listGlobal) {
        this.mContext = mContext;
        this.listData = listData;
        this.listGlobal = listGlobal;
    }

    @Override
    public int getCount() {
    	// A null or empty global list falls back to listData, which then must not be null.
    	if(listGlobal!=null&&listGlobal.size()>0){
    		return listGlobal.size();
    	}
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    public void updateAdapter(List<City> listData) {
    	this.listData = listData;
        notifyDataSetChanged();
    }
    /**
     * Passing an empty list switches the adapter back to listData on the next refresh.
     */
    public void updateGlobalAdapter(List<CityGlobal> listGlobal) {
    	this.listGlobal = listGlobal;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.city_title_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        if(listGlobal!=null&&listGlobal.size()>0){
        	CityGlobal mContent = listGlobal.get(position);
            // The group is shown or hidden on every call, so a recycled row never keeps the
            // previous item's visibility.
            if (mContent.isShowFirstAscInTitle()) {
                holder.llGroup.setVisibility(View.VISIBLE);
            } else {
                holder.llGroup.setVisibility(View.GONE);
            }
            holder.tvCityTitle.setText(mContent.getName());
            
            holder.tvCity.setText(mContent.getFirstAsc());
        }else{
        	
            City mContent = listData.get(position);
            if (mContent.isShowFirstAscInTitle()) {
                holder.llGroup.setVisibility(View.VISIBLE);
            } else {
                holder.llGroup.setVisibility(View.GONE);
            }
            holder.tvCityTitle.setText(mContent.getName());
           
            holder.tvCity.setText(mContent.getFirstAsc());
        }
        return convertView;
    }

     /**
      * Static, so holders keep no reference to the adapter instance.
      */
     static final class ViewHolder {
          private TextView tvCityTitle;
          private TextView tvCity;
          private LinearLayout llGroup;

        public ViewHolder(View view) {
            tvCityTitle = (TextView) view.findViewById(R.id.tv_city_title);
            tvCity = (TextView) view.findViewById(R.id.tvcity);
            llGroup =  (LinearLayout) view.findViewById(R.id.llCity);
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Scans the rows in order and returns the first one whose first letter, upper-cased, equals
     * sectionIndex; a getFirstAsc of "b" becomes 'B' (66) and matches section 66. Section '☆'
     * returns 0 as soon as a row with a non-empty letter is reached, rows with an empty letter are
     * skipped, and -1 means no row matched.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
        	String letter="";
        	if(listGlobal!=null&&listGlobal.size()>0){
        			 letter = listGlobal.get(i).getFirstAsc();
        	}else{
       		  	letter = listData.get(i).getFirstAsc();
        	}
        	
            if(letter.length() > 0) {
                char item = letter.toUpperCase().charAt(0);
                if (sectionIndex == '☆') {
                    return 0;
                }
                if (item == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
    	if(listGlobal!=null&&listGlobal.size()>0){
    		// Returns the character code of the pinyin name's first character, for example 98 for
    		// a name starting with "b"; an empty pinyin name throws
    		// StringIndexOutOfBoundsException.
    		return  listGlobal.get(position).getPinyinName().charAt(0);
    	}
        return listData.get(position).getPinyinName().charAt(0);
    }
}
