/*
 * Shows the global circles for a selected country or city in a list. A parent
 * GlobalChoiceCityFragment passes in a selection through updata, which clears the list and starts
 * a background request. The request is by country code when the selection has no id, otherwise by
 * city id, and setResult refills the list the adapter shows. Join taps are handed to the parent
 * fragment set through setFragment. Row taps open the circle's detail screen. Tapping the
 * empty-list text starts circle creation, with the current city filled in when one is known.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.model.entity.discover.global.AttentionOrJoinResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GlobalChildRightFragment extends  BaseFragment implements AdapterView.OnItemClickListener{
    /**
     * The adapter is given this same list instance, so the list is only ever cleared and refilled
     * in place, followed by notifyDataSetChanged; swapping in a new list would leave the adapter
     * showing the old one.
     */
    private List<AttentionOrJoinResult.GlobalAttentionOrJoin> data = new ArrayList<AttentionOrJoinResult.GlobalAttentionOrJoin>();
    private int type;
    private int pageNum = 1;
    private ListView lv;
    private GlobalChoiceCityRightAdapter mAdapter;
    private RelativeLayout emptyLayout;
    /**
     * Parent fragment that performs joins; while it is null, join taps do nothing.
     */
    private GlobalChoiceCityFragment fragment;
    private int typeFrom;
    private String userName;
    /**
     * Last selection passed to updata; it stays null until the first call, and the create-circle
     * tap then falls back to the generic flow.
     */
    private CityGlobal mCity = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_global_choice_right, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty user name is replaced with "nouser" so that requests and the own-circle check
        // always compare against a non-empty value.
        userName = BaseApplication.getUserInfo().getUserRelativeName();
        if (TextUtils.isEmpty(userName)){
            userName = "nouser";
        }
        initUI();
    }

    public GlobalChoiceCityFragment getFragment() {
        return fragment;
    }

    public void setFragment(GlobalChoiceCityFragment fragment) {
        this.fragment = fragment;
    }

    private void initUI(){
        // A missing key reads as -1, but with no arguments at all both fields keep the int default
        // 0.
        if (getArguments() != null){
            type = getArguments().getInt("type",-1);
            typeFrom = getArguments().getInt("typeFrom",-1);
        }
        lv = (ListView) getView().findViewById(R.id.global_choice_right_lv);
        TextView textView = (TextView) getView().findViewById(R.id.global_choice_empty_tv);
        emptyLayout = (RelativeLayout) getView().findViewById(R.id.global_choice_empty_layout);
        lv.setEmptyView(emptyLayout);
        // typeFrom 10093 selects the adapter's true mode and, in both loaders, also suppresses the
        // loading dialog.
        if (typeFrom == 10093){
            mAdapter = new GlobalChoiceCityRightAdapter(getActivity(), data, true);
        }else{
            mAdapter = new GlobalChoiceCityRightAdapter(getActivity(), data, false);
        }
        lv.setAdapter(mAdapter);
        SpannableString s = new SpannableString("快来抢沙发，创建圈子吧！");
        // Characters 6 up to 10 (four characters) are styled as a link without an underline; the
        // tap itself is handled by the TextView's own click listener below.
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same four characters are drawn in RGB (55, 173, 255).
        s.setSpan(new ForegroundColorSpan(Color.rgb(55, 173, 255)), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(s);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection with a non-empty city id creates the circle in that city, passing
                // the province id, the city id and a label such as "pname name". A country-only
                // selection or no selection opens the first step of the generic flow.
                if (mCity != null && !TextUtils.isEmpty(mCity.getId())){
                    CircleCreatActivity.invoke(getActivity(), mCity.getPid(), mCity.getId(), mCity.getPname()  + " " + mCity.getName());
                }else{
                    GlobalCircleCreateFirst.invoke(getActivity());
                }
            }
        });
        mAdapter.setCallBack(new GlobalChoiceCityRightAdapter.AddCallBack() {
            @Override
            public void add(int pos, AttentionOrJoinResult.GlobalAttentionOrJoin obj) {
                // Rows without a circle are ignored; a circle whose owner name equals the current
                // user name only shows a toast instead of joining.
                if (obj.getCitycircle()!=null){
                    if (TextUtils.equals(userName, obj.getCitycircle().getUsername())){
                        ToastUtil.show("不能加入自己创建的全球圈");
                    }else{
                        if (fragment!=null){
                            fragment.joinGlobal(obj.getCitycircle());
                        }
                    }
                }
            }

            @Override
            public void click(int pos, AttentionOrJoinResult.GlobalAttentionOrJoin obj) {
                // Guards against positions that fall outside a list that was cleared or refilled
                // after the row was drawn.
                if (data == null || data.size() <= pos){
                    return;
                }
                AttentionOrJoinResult.GlobalAttentionOrJoin joinResult = data.get(pos);
                if (joinResult == null || joinResult.getCitycircle() == null){
                    return;
                }
                GlobalSingleDynamicActivity.invoke(getActivity(), joinResult.getCitycircle(),0);
            }
        });
    }

    /**
     * 加载国际数据
     */
    private void findCountryGlobalCircle(final String pcode){
        // cancelLoading in onPostExecute runs even when no dialog was shown.
        if (typeFrom != 10093) {
            showLoading("加载中...");
        }
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                // Country results are fetched 15 per page, while city results below ask for up to
                // 500 in one page.
                return RequestDiscover.getInstance().findCitycircleByPcode(pageNum, 15, userName, pcode);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                cancelLoading();
                setResult((CityGlobalResult)serializable);
            }
        });
    }

    /**
     * 加载地区数据
     */
    private void findCityGlobalCircle(final String code){
        if (typeFrom != 10093) {
            showLoading("加载中...");
        }
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                return RequestDiscover.getInstance().findCitycircleByCode(pageNum, 500,userName, code);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                cancelLoading();
                setResult((CityGlobalResult)serializable);
            }
        });
    }

    private void setResult(CityGlobalResult result){
        // Clearing first means a failed request leaves an empty list and shows the empty view.
        // Status 0 with a null or empty circle list also ends empty, but without a toast.
        data.clear();
        if (result.getStatus() == 0 && result.getData() != null){
            List<AttentionOrJoinResult.GlobalAttentionOrJoin> globals = result.getData().getCitycirclelist();
            if (globals != null && !globals.isEmpty()) {
                data.addAll(globals);
            }
        }else{
            // Any non-zero status shows the server's info text.
            ToastUtil.show(result.getInfo());
        }
        mAdapter.notifyDataSetChanged();
    }

    public void updata(CityGlobal obj){
        // A null selection is ignored and keeps both the previous data and mCity.
        if (obj == null){
            return;
        }
        mCity = obj;
        // Old circles are cleared at once, so the previous selection's rows are not shown while
        // the new request runs; the adapter is null until the view is created.
        data.clear();
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        // An empty id marks a country-level selection, so that search is keyed by the pid.
        if (TextUtils.isEmpty(obj.getId())){
            findCountryGlobalCircle(obj.getPid());
        }else {
            findCityGlobalCircle(obj.getId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the clicked row straight from the shared list by its position.
        AttentionOrJoinResult.GlobalAttentionOrJoin joinResult = data.get(position);
        if (joinResult == null || joinResult.getCitycircle() == null){
            return;
        }
        GlobalSingleDynamicActivity.invoke(getActivity(), joinResult.getCitycircle(),0);
    }
}
