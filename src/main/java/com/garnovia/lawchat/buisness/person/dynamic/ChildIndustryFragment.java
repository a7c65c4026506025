/*
 * Shows the sub-industries of one parent as a list and reports the tapped one to the owning
 * screen. The owner pushes new entries in through setChildIndustry, and each tap goes back as a
 * Message on the Handler given at construction. Every row checkbox takes one shared flag rather
 * than a state of its own.
 */
package com.garnovia.lawchat.buisness.person.dynamic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.me.IndustryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The Handler constructor is not the no-argument one. An instance the framework recreates through
 * the empty constructor has no backHandler, so the null check in onItemClick drops its taps.
 */
@SuppressLint("ValidFragment")
public class ChildIndustryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView childListView;

    private ChoiceIndustryAdapter industryAdapter;

    private List<IndustryResult.Industry> data = new ArrayList<IndustryResult.Industry>();

    private Handler backHandler;
    private boolean isCheck;


    public ChildIndustryFragment() {
        super();
    }

    public ChildIndustryFragment(Handler handler) {
        super();
        this.backHandler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_industry_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();
    }

    private void initUI() {

        childListView = (ListView) getView().findViewById(R.id.industry_lv);
        childListView.setBackgroundResource(R.color.bg_white);
        industryAdapter = new ChoiceIndustryAdapter(getActivity(), data, false);
        childListView.setAdapter(industryAdapter);
        childListView.setOnItemClickListener(this);

        industryAdapter.setCheckBoxListener(new ChoiceIndustryAdapter.CallBackCheckBox() {
            @Override
            public void sendIndustry(CheckBox checkBox, int postion) {
                // Every checkbox the adapter passes back is set to the single isCheck value.
                checkBox.setChecked(isCheck);
            }
        });
    }


    public void setCheckBoxStatus(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * A null list is ignored and the old rows stay. Entries are copied rather than the reference
     * kept, so the caller may clear or reuse its list afterwards. industryAdapter must already
     * exist, which holds only after onViewCreated has run.
     */
    public void setChildIndustry(List<IndustryResult.Industry> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            industryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message message = Message.obtain();
        // The activity's handler acts only on this arg1 value, so both sides must match. obj
        // carries the tapped Industry.
        message.arg1 = 108;
        message.obj = data.get(position);
        if (backHandler != null) {
            backHandler.sendMessage(message);
        }
    }

}
