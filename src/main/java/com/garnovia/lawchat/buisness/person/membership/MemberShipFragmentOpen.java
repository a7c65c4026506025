/*
 * Lists four membership plans for one tier and reports the plan the user picks. The tier comes
 * from the "ms_open" argument. initData fills the shared listShip with 12, 6, 3 and 1 month plans
 * priced for that tier, and the inner ItemAdapter draws them from that same list and marks the
 * selected row. On a click, the fragment registers its host activity as the callback and passes it
 * the plan's pay, its months and the tier. The host must be a MemberShipOpenActivity, because the
 * click handler casts to it.
 */
package com.garnovia.lawchat.buisness.person.membership;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.membership.MemberShip;

import java.util.ArrayList;
import java.util.List;

public class MemberShipFragmentOpen extends BaseFragment {
    private ListView listView;
    private ItemAdapter mAdapter;
    private int currentPage=0;
    private List<MemberShip> listShip=new ArrayList<>();
    /**
     * Fallback for a missing "ms_open" argument. It matches no tier, so the list stays empty.
     */
    private static int defaultValue=-1;
    private MemberShipCallBack mCallBack;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_membership_frag,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because it creates mAdapter, which both initData and the click
        // listener use.
        initViews(view);
        Bundle arguments = getArguments();
        // With no arguments the method returns before initListener, so the rows get no click
        // handler.
        if (arguments == null) {
            return;
        }
        currentPage = arguments.getInt("ms_open", defaultValue);
        // Only tiers 0, 1 and 2 load plans. For any other value the listener is still attached,
        // but the list is empty.
        switch(currentPage){
            case 0:
                initData(0);
                break;
            case 1:
                initData(1);
                break;
            case 2:
                initData(2);
                break;
        }
        initListener();
    }
    public interface MemberShipCallBack{
        /**
         * Receives the chosen plan's price, its length in months and the tier index.
         */
        public void mScallback(double pay,int month,int currentPage);
    }
    public void setCallBack(MemberShipCallBack callBack1){
        mCallBack=callBack1;
    }
    private void initListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mAdapter.setSeclection(i);
                // The callback is set to the host activity again on every click. The cast throws
                // ClassCastException if the host is any other activity.
                setCallBack((MemberShipOpenActivity) getActivity());
                // Redraws the rows so the selected image moves from the old selection to row i.
                mAdapter.notifyDataSetChanged();
                if(mCallBack!=null){
                    // For example, in tier 1 a click on row 2 reports pay 40.0, month 3 and
                    // currentPage 1.
                    mCallBack.mScallback(listShip.get(i).getPay(),listShip.get(i).getMonth(),currentPage);
                }
            }
        });
    }
    /**
     * The parameter carries the same tier as the field. Clearing the list first keeps repeated
     * calls from stacking duplicate plans. The order in which plans are added sets the row order,
     * so row 0 is the 12-month plan.
     */
    private void initData(int currentPage){
        listShip.clear();
        MemberShip ms_year=new MemberShip();
        MemberShip ms_sixmonth=new MemberShip();
        MemberShip ms_threemonth=new MemberShip();
        MemberShip ms_month=new MemberShip();
        if(currentPage==0){
            ms_year.setMonth(12);
            ms_year.setPay(95.00);
            ms_year.setPrice("已享受8折优惠");

            ms_sixmonth.setMonth(6);
            ms_sixmonth.setPay(50.00);
            ms_sixmonth.setPrice("已享受8.5折优惠");

            ms_threemonth.setMonth(3);
            ms_threemonth.setPay(27.00);
            ms_threemonth.setPrice("已享受9折优惠");

            ms_month.setMonth(1);
            ms_month.setPay(10.00);
            // An empty label makes the adapter hide the note view for this plan.
            ms_month.setPrice("");
        }else if(currentPage==1){
            ms_year.setMonth(12);
            ms_year.setPay(145.00);
            ms_year.setPrice("已享受8折优惠");

            ms_sixmonth.setMonth(6);
            ms_sixmonth.setPay(75.00);
            ms_sixmonth.setPrice("已享受8.5折优惠");

            ms_threemonth.setMonth(3);
            ms_threemonth.setPay(40.00);
            ms_threemonth.setPrice("已享受9折优惠");

            ms_month.setMonth(1);
            ms_month.setPay(15.00);
            ms_month.setPrice("");
        }else if(currentPage==2){
            ms_year.setMonth(12);
            ms_year.setPay(190.00);
            ms_year.setPrice("已享受8折优惠");

            ms_sixmonth.setMonth(6);
            ms_sixmonth.setPay(100.00);
            ms_sixmonth.setPrice("已享受8.5折优惠");

            ms_threemonth.setMonth(3);
            ms_threemonth.setPay(55.00);
            ms_threemonth.setPrice("已享受9折优惠");

            ms_month.setMonth(1);
            ms_month.setPay(20.00);
            ms_month.setPrice("");

        }
        listShip.add(ms_year);
        listShip.add(ms_sixmonth);
        listShip.add(ms_threemonth);
        listShip.add(ms_month);
        // listShip is the same list the adapter already holds, so this call mostly triggers a
        // redraw.
        mAdapter.updataAdapter(listShip);
      }

    private void initViews(View v){
        listView=(ListView)v.findViewById(R.id.lv_ms);

        // The adapter keeps a reference to listShip, not a copy, so the plans added by initData
        // appear once the adapter is notified.
        mAdapter=new ItemAdapter(listShip);
        listView.setAdapter(mAdapter);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    private class ItemAdapter extends BaseAdapter{
        /**
         * Index of the selected row. -1 means no row is marked yet, which is the state before the
         * first click.
         */
        private int clickTemp=-1;
        List<MemberShip> list;
        public ItemAdapter(List<MemberShip> list){
            this.list=list;
        }
        public void setSeclection(int position){
            clickTemp=position;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        private void updataAdapter(List<MemberShip> listChange){
            this.list=listChange;
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if(view==null){
                view= LayoutInflater.from(getActivity()).inflate(R.layout.item_membership_adap,null);
                holder=new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }
            // The image is set on both branches because a recycled row keeps its old image.
            if(clickTemp==position){
                holder.ivDefault.setImageResource(R.drawable.fx_xuanze3);
            }else{
                 holder.ivDefault.setImageResource(R.drawable.fx_xuanze2);
            }
            // pay is a double, so 95.00 is shown as "￥95.0". The month count is shown as, for
            // example, "12个月".
            holder.tvPay.setText("￥"+list.get(position).getPay());
            holder.tvMounth.setText(list.get(position).getMonth()+"个月");
            // The note is hidden when the label is empty, as it is for the one-month plan, so the
            // row does not show a blank line.
            if(TextUtils.isEmpty(list.get(position).getPrice())){
                holder.tvAnotion.setVisibility(View.GONE);
            }else{
            holder.tvAnotion.setVisibility(View.VISIBLE);
            holder.tvAnotion.setText(list.get(position).getPrice());}

            return view;
        }
        class ViewHolder {
            private TextView tvMounth;
            private TextView tvPay;
            private TextView tvAnotion;
            private ImageView ivDefault;

            public ViewHolder(View view) {
                tvMounth=(TextView)view.findViewById(R.id.tv_mounth_ms);
                tvPay=(TextView)view.findViewById(R.id.tv_pay_ms);
                tvAnotion=(TextView)view.findViewById(R.id.tv_annotion_ms);
                ivDefault=(ImageView)view.findViewById(R.id.iv_default);

            }

        }
    }
}
