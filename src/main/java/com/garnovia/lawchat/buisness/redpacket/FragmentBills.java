/*
 * Lists the user's wallet bill records, filtered by a type picked from a popup menu. onViewCreated
 * sets the title, builds the list adapter over listData, adds a "filter" title button and the
 * popup, then loads type 0. Each popup choice stores its type code and reloads through
 * getUserWalletBills. That method replaces listData with the server's records and shows or hides
 * the empty-state view.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.me.WalletBillEntity;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentBills extends BaseFragment {


    private ListView listView;
    private AdapterBills mAdapter;
    /**
     * The list handed to the adapter at creation. getUserWalletBills clears it, may swap in the
     * server's list, and passes whichever list is current to updateAdapter.
     */
    private List<WalletBillEntity.WalletBillsData> listData = new ArrayList<WalletBillEntity.WalletBillsData>();
    private MyPopupWindow mpopuwindow;
    private View viewPop;
    private String userName;
    private double totalM;
    private TextView tvRight;
    /**
     * Current filter code, matching the popup labels: 0 all, 1 balance top-up, 2 balance
     * withdrawal, 3 red packet records.
     */
    private int type = 0;
    private int isBindAlipay;

    /**
     * Puts from, total, request_code and isBindAlipay into the bundle passed to toFragment2.
     */
    public static void invoke(Activity activity, int from, int isBindAlipay, double total, int request_code) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putDouble("total", total);
        bundle.putInt("r_code", request_code);
        bundle.putInt("isBindAlipay", isBindAlipay);
        BaseFragmentActivity.toFragment2(activity, FragmentBills.class, bundle, request_code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.frag_bills, null);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("账单");
        userName = BaseApplication.getUserInfo().getUserRelativeName();
        // total and isBindAlipay are read from the host activity's intent extras, not from
        // getArguments. They default to 0 and -1 when absent.
        totalM = getActivity().getIntent().getDoubleExtra("total", 0);
        isBindAlipay = getActivity().getIntent().getIntExtra("isBindAlipay", -1);
        initData();
        initViews();
        setRightListener("筛选");
        initListener();
        initPop();
        getUserWalletBills(userName, type);
    }



    /**
     * Reuses the popup_context_manager layout: four rows are relabelled as filters and the report
     * row is hidden. Every row shares the onClick listener below.
     */
    private void initPop() {
        this.mpopuwindow = MyPopupWindow.getInstance();
        this.viewPop = View.inflate(getActivity(), R.layout.popup_context_manager, null);
        TextView tvManager = (TextView) this.viewPop.findViewById(R.id.tvManager);
        TextView tvTrans = (TextView) this.viewPop.findViewById(R.id.tvTrans);
        TextView tvLimitWords = (TextView) this.viewPop.findViewById(R.id.tvLimitWords);
        TextView tvremove = (TextView) this.viewPop.findViewById(R.id.tvremove);
        TextView tvJuBao = (TextView) this.viewPop.findViewById(R.id.tvJuBao);
        tvJuBao.setVisibility(View.GONE);
        TextView tvCancel = (TextView) this.viewPop.findViewById(R.id.tvCancel);
        tvManager.setText("全部");
        tvTrans.setText("余额充值");
        tvLimitWords.setText("余额提现");
        tvremove.setText("红包记录");
        tvManager.setOnClickListener(this.onClick);
        tvTrans.setOnClickListener(this.onClick);
        tvLimitWords.setOnClickListener(this.onClick);
        tvremove.setOnClickListener(this.onClick);
        tvCancel.setOnClickListener(this.onClick);
    }

    private void initData() {
    }

    private void initViews() {
        listView = (ListView) getView().findViewById(R.id.lv_bill);
        mAdapter = new AdapterBills(getActivity(), listData);
        listView.setAdapter(mAdapter);
    }

    private void initListener() {

    }


    public void setRightListener(String right) {
        // The null check means the title button is added only once, even if this method is called
        // again.
        if (tvRight == null) {
            tvRight = getBaseActivity().addTitleRightBtn(right, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mpopuwindow.showAsPopuWindow(getActivity(), viewPop, 1, R.id.llManager);
                }
            });
        }
    }

    /**
     * Each filter row sets type and reloads the list. Every click, cancel included, then closes
     * the popup through cancel().
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvCancel:
                    ToastUtil.show("取消");
                    break;
                case R.id.tvManager:
                    type = 0;
                    getUserWalletBills(userName, type);
                    break;
                case R.id.tvTrans:
                    type = 1;
                    getUserWalletBills(userName, type);
                    break;
                case R.id.tvLimitWords:
                    type = 2;
                    getUserWalletBills(userName, type);
                    break;
                case R.id.tvremove:
                    type = 3;
                    getUserWalletBills(userName, type);
                    break;
            }
            mpopuwindow.cancel();
        }
    };


    /**
     * Shows a loading message and fetches the bills for username and type in the background. The
     * type parameter shadows the field, so the request uses the value passed in.
     */
    private void getUserWalletBills(final String username, final int type) {
        showLoading("数据加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String good) {
                return RequestRedPacket.getInstance().findUserWalletBill(username, type);
            }

            @Override
            public void onPostExecute(Serializable result, String good) {
                WalletBillEntity entitys = (WalletBillEntity) result;
                if (entitys.getStatus() == 0) {
                    // The list is cleared first, so a reply with null data leaves it empty. For
                    // example, a status 0 reply with no data shows tvEmpty, while a reply with
                    // three records shows them and hides tvEmpty.
                    listData.clear();
                    if (null != entitys.getData()) {
                        listData = entitys.getData();
                    }
                    mAdapter.updateAdapter(listData);
                    if (listData.size() <= 0) {
                        getView().findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
                    } else {
                        getView().findViewById(R.id.tvEmpty).setVisibility(View.GONE);
                    }

                } else {
                    // On a non-zero status the old records stay in the list and only the server's
                    // info message is shown.
                    ToastUtil.show(entitys.getInfo());
                }
                cancelLoading();
            }
        });
    }
}
