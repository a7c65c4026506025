/*
 * Loads the user's circles in the background, sorts them and marks their letter groups in
 * sortCircles, then shows them through CircleAdapter, which reads the shared aList. The side bar
 * jumps to the first circle of a touched letter and shows that letter in the overlay. A row click
 * opens the circle's details according to its category.
 */
package com.garnovia.lawchat.buisness.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CharacterParser;
import com.garnovia.lawchat.widget.SideBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 圈子通讯录: the circles the user created or joined, grouped by the first letter of their name
 * with a side bar for jumping; the search row opens CircleContactsSearchActivity.
 */
public class CircleContactsFragment extends BaseFragment {

    ListView lv;
    TextView overlay;
    LinearLayout llEmpty;
    /**
     * Backs both the adapter and the side bar lookup. It is only changed on the main thread in
     * onPostExecute, never by the background task.
     */
    ArrayList<CircleContactsEntity.CircleItem> aList = new ArrayList<>();
    CircleAdapter cAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv = (ListView) view.findViewById(R.id.lvCircle);
        overlay = (TextView) view.findViewById(R.id.overlay);
        llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);
        cAdapter = new CircleAdapter();
        lv.setAdapter(cAdapter);
        view.findViewById(R.id.rlBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back row closes the whole activity, not just this fragment.
                getActivity().finish();
            }
        });
        view.findViewById(R.id.llSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleContactsSearchActivity.invoke(getBaseActivity());
            }
        });
        ((SideBar) view.findViewById(R.id.sideBar)).setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Finds the first row whose letter matches; sortCircles keeps every circle of a
                // letter together, so this is the group's header row. If no circle has the letter,
                // the list stays where it is but the overlay still shows the letter.
                for (int i = 0; i < aList.size(); i++) {
                    if (s.equals(aList.get(i).getFirstAsc())) {
                        lv.setSelection(i);
                        break;
                    }
                }
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTouchUP() {
                // Releasing the side bar hides the letter overlay.
                overlay.setVisibility(View.GONE);
            }
        });
        // Loading starts only after the views and the adapter are set, since onPostExecute uses
        // cAdapter and llEmpty.
        loadCircles();
    }

    private void loadCircles() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                CircleContactsEntity entity = RequestFriend.getInstance()
                        .findJoinedAllCircleByUsernam(BaseApplication.getUserInfo().getUserRelativeName());
                // Sorting runs here, on the fetched list and off the main thread; aList is
                // untouched until onPostExecute copies the sorted rows in.
                if (entity.getStatus() == 0 && entity.getData() != null) {
                    sortCircles(entity.getData());
                }
                return entity;
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                CircleContactsEntity entity = (CircleContactsEntity) result;
                // The old rows are dropped first, so a status other than 0, or missing data,
                // leaves an empty list and shows llEmpty.
                aList.clear();
                if (entity.getStatus() == 0 && entity.getData() != null) {
                    aList.addAll(entity.getData());
                }
                cAdapter.notifyDataSetChanged();
                llEmpty.setVisibility(aList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Sets each circle's letter (as ItemFriendFragment does for friends), sorts, and marks the first of each letter. */
    static void sortCircles(ArrayList<CircleContactsEntity.CircleItem> list) {
        for (CircleContactsEntity.CircleItem item : list) {
            // A null name counts as empty, which gives an empty pinyin and so the letter #.
            String name = item.getThemename() == null ? "" : item.getThemename();
            String pinyin = CharacterParser.getInstance().getSelling(name).toUpperCase();
            item.setPinyinName(pinyin);
            // Only A to Z become group letters. A pinyin that starts with a digit or a symbol, or
            // an empty one, goes under #.
            item.setFirstAsc(pinyin.length() > 0 && pinyin.substring(0, 1).matches("[A-Z]") ? pinyin.substring(0, 1) : "#");
        }
        // Items under # sort after every lettered item, and the rest sort by their whole pinyin
        // string. For example, AN, 123 and ZHANG end up in the order AN, ZHANG, 123.
        Collections.sort(list, new Comparator<CircleContactsEntity.CircleItem>() {
            @Override
            public int compare(CircleContactsEntity.CircleItem o1, CircleContactsEntity.CircleItem o2) {
                boolean h1 = "#".equals(o1.getFirstAsc()), h2 = "#".equals(o2.getFirstAsc());
                return h1 != h2 ? (h1 ? 1 : -1) : o1.getPinyinName().compareTo(o2.getPinyinName());
            }
        });
        // Because the list is sorted, equal letters are neighbours, so a row shows a header only
        // when its letter differs from the row above. Letters B, B, C give the flags true, false,
        // true.
        String last = null;
        for (CircleContactsEntity.CircleItem item : list) {
            item.setShowFirstAscInTitle(!item.getFirstAsc().equals(last));
            last = item.getFirstAsc();
        }
    }

    class CircleAdapter extends BaseAdapter {
        /**
         * Pictures are cached on disk and in memory, and the default head picture is shown for a
         * missing path or a failed load.
         */
        DisplayImageOptions optionHead = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang).build();

        @Override
        public int getCount() {
            return aList.size();
        }

        @Override
        public Object getItem(int position) {
            return aList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CircleContactsEntity.CircleItem item = aList.get(position);
            // Rows are reused, so every view below is set on each call, including the header's
            // visibility.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_circle_contacts, null);
            }
            convertView.findViewById(R.id.llPersonGroup).setVisibility(item.isShowFirstAscInTitle() ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.tvPersonGroup)).setText(item.getFirstAsc());
            ImageLoader.getInstance().displayImage(URL.getFileUrl(item.getImagepath()),
                    (ImageView) convertView.findViewById(R.id.ivHeader), optionHead);
            ((TextView) convertView.findViewById(R.id.tvCircleName)).setText(item.getThemename());
            ((TextView) convertView.findViewById(R.id.tvAdd)).setText(item.getUsercount() + "人加入");
            ((TextView) convertView.findViewById(R.id.tvActive)).setText(item.getActivecount() + "人活跃");
            // The category label is always hidden in this list.
            convertView.findViewById(R.id.tvCategory).setVisibility(View.GONE);
            ((RelativeLayout) convertView.findViewById(R.id.rlContent)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the same arguments as the circle search screen
                    switch (item.getCategory()) {
                        // Only these three categories open the details screen; for any other value
                        // the row click does nothing.
                        case 1: GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 1, 1, item); break;
                        case 2: GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 200, 2, item); break;
                        case 3: GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 300, 3, item); break;
                    }
                }
            });
            return convertView;
        }
    }
}
