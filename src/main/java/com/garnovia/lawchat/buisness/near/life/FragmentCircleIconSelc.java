/*
 * Shows a grid of eight preset circle icons and sends the chosen icon's path back to the calling
 * activity. onViewCreated builds the grid and its adapter, fills the shared data list from
 * uploadIcons, then attaches the item listener. Tapping a cell records its position in mPosition
 * and marks only that entry as shown. The title bar's 完成 button reads mPosition and returns that
 * entry's path as the activity result before finishing.
 */
package com.garnovia.lawchat.buisness.near.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.CircleCreatIcon;

import java.util.ArrayList;
import java.util.List;

public class FragmentCircleIconSelc extends BaseFragment {
    private GridView gridView;
    /**
     * One entry per uploadIcons path, in the same order, so a grid position is also an index into
     * this list and into uploadIcons.
     */
    private List<CircleCreatIcon> data = new ArrayList<>();
    private CreateLifeAdapter mAdapter;

    /**上传图标*/
    private String[] uploadIcons = new String[]{
                                             "icons/qz_icon_chuanjian01.png",
                                             "icons/qz_icon_chuanjian02.png",
                                            "icons/qz_icon_chuanjian03.png",
                                            "icons/qz_icon_chuanjian04.png",
                                            "icons/qz_icon_chuanjian05.png",
                                            "icons/qz_icon_chuanjian06.png",
                                            "icons/qz_icon_chuanjian07.png",
                                            "icons/qz_icon_chuanjian08.png"
    };

    private int click = 0;  // 点击次数

    /**
     * Starts at 0, so pressing 完成 before any tap returns the first icon's path.
     */
    private int mPosition = 0; // 点击图标下标
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPosition >= 0) {
                Intent intent = new Intent();
                // The path is returned under the key str_circle_icon with result code 1025;
                // finishing then delivers it to the activity that started this screen with the
                // request code passed to invoke.
                intent.putExtra("str_circle_icon", data.get(mPosition).getPath());
                getActivity().setResult(1025, intent);
                getActivity().finish();
            } else {
                getActivity().finish();
            }
        }
    };

    /**
     * Puts strFrom in the arguments bundle and hands nRequestCode to toFragment2, so the result
     * set in onClick comes back under that request code.
     */
    public static void invoke(Activity activity, String strFrom, int nRequestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("strFrom", strFrom);
        BaseFragmentActivity.toFragment2(activity, FragmentCircleIconSelc.class, bundle, nRequestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_circle_icon_selc_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because it creates mAdapter, which inidData then notifies;
        // getView() inside initView is non-null here because onCreateView has already returned the
        // inflated layout.
        initView();
        inidData();
        initListener();
    }
    private void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                click++;
                int size = data.size();
                mPosition = position;
                // Only the tapped entry is left shown: tapping position 3 sets entry 3 to true and
                // entries 0–2 and 4–7 to false, so the selection moves rather than adds.
                for (int index = 0; index < size; index++) {
                    CircleCreatIcon creatBean = data.get(index);
                    if (position == index) {
                        creatBean.setShow(true);
                    } else {
                        creatBean.setShow(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    private void initView() {
        getBaseActivity().setTitle("推荐图标");
        getBaseActivity().addTitleRightBtn("完成",onClick);

        gridView = (GridView) getView().findViewById(R.id.gradview_categary);

        mAdapter = new CreateLifeAdapter(getActivity(), data);
        gridView.setAdapter(mAdapter);
    }

    private void inidData() {
        // Cleared first so that running this again rebuilds the eight entries instead of appending
        // a second set.
        data.clear();
        for (int index = 0; index < uploadIcons.length; index++) {
            CircleCreatIcon creatBean = new CircleCreatIcon();
            // Icon numbers are one-based: index 0 gets 1 with icons/qz_icon_chuanjian01.png, and
            // index 7 gets 8.
            creatBean.setIcons(index + 1);

            creatBean.setPath(uploadIcons[index]);
            creatBean.setShow(false);
            data.add(creatBean);
        }
        mAdapter.notifyDataSetChanged();
    }

}
