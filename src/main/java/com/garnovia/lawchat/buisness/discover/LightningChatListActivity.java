/*
 * Shows a list of chat rooms in four pager tabs, plus a search panel laid over them. Each tab and
 * the search panel is an ItemFragment that loads pages of rooms through RequestGroup.queryGroup,
 * using its type argument and a keyword, and binds them with ContactsAdapter. PageAdapter records
 * each tab's fragment by position in the activity's sparseArr, so clicks on the page indicator can
 * reach the current tab's fragment to flip its sort flag and swap the arrow images. Typing into
 * the search box shows the search fragment and reloads it with the text; clearing the box hides
 * it. A row's join button runs a request that depends on the room's category, then addToGroup, a
 * presence update and a local save, and then redraws the row as joined.
 */
package com.garnovia.lawchat.buisness.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentGlobal;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.near.LightChatResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.XmppConnectionM;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LightningChatListActivity extends BaseActivity {
    /**
     * Container for the search fragment; the text watcher toggles its visibility between GONE and
     * VISIBLE.
     */
    FrameLayout frameLayoutSearch;
    EditText etSearch;
    ViewPager vp;
    ImageView ivRenQi, ivHuoYue;
    /**
     * Search-result fragment created with type 5; because onViewCreated auto-loads only types
     * below 5, it fetches nothing until text is typed.
     */
    ItemFragment fragmentSearch;
    PageAdapter nAdapter;
    /**
     * Last page index reported by the indicator, starting at 0; an indicator click counts as a
     * sort toggle only when it matches this value.
     */
    int pageIndex;
    /**
     * Maps pager position to the fragment shown there; it is filled by PageAdapter and read by the
     * indicator click handler and initArrows.
     */
    private SparseArray<BaseFragment> sparseArr = new SparseArray<>();

    /**
     * Starts the screen with no extras, so it needs no input from the caller.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, LightningChatListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lightning_chat_list);
        setTitle("闪聊");
        frameLayoutSearch = (FrameLayout) findViewById(R.id.frameLayoutSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivRenQi = (ImageView) findViewById(R.id.ivRenQi);
        ivHuoYue = (ImageView) findViewById(R.id.ivHuoYue);
        // The search fragment gets its type through arguments, where ItemFragment.onViewCreated
        // reads it.
        fragmentSearch = new ItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 5);
        fragmentSearch.setArguments(bundle);
        // After the activity is recreated, the fragment manager may already hold a search fragment
        // in the container; reusing it avoids adding a second one on top, and fresh creation adds
        // it only when none is found.
        Fragment restoredSearch = getSupportFragmentManager().findFragmentById(R.id.frameLayoutSearch);
        if (restoredSearch instanceof ItemFragment)
            fragmentSearch = (ItemFragment) restoredSearch;
        else
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutSearch, fragmentSearch).commitAllowingStateLoss();

        vp = (ViewPager) findViewById(R.id.vp);
        MyPageIndicator pageIndicator = (MyPageIndicator) findViewById(R.id.pageIndicator);
        // With only four pages and a limit of four, every page stays within the limit of the
        // current one, so pages once created are not destroyed while swiping and the fragments in
        // sparseArr keep their views.
        vp.setOffscreenPageLimit(4);
        nAdapter = new PageAdapter(getSupportFragmentManager());
        vp.setAdapter(nAdapter);
        // On a page change the arrows are redrawn for the new index before pageIndex is updated;
        // initArrows uses its argument, not the field.
        pageIndicator.addViewPager(vp, new MyPageIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                initArrows(index);
                pageIndex = index;
            }
        });
        // Pressing the tab that is already selected toggles that fragment's sort and reloads it; a
        // press on another tab only changes the page. Only tabs 0 and 1 have arrows. For example,
        // on tab 0 with the flag false, a press sets the flag to true, saves the type and switches
        // it to 6, reloads page 1 and shows qz_sl_jiantou_lvshang on ivRenQi; a second press
        // restores the type and shows qz_sl_jiantou_lvxia.
        pageIndicator.setOnIndecatorClickListener(new MyPageIndicator.OnIndecatorClickListener() {
            @Override
            public void onClick(int currentPagePosition, int position) {
                switch (position) {
                    case 0:
                        if (pageIndex == position) {
                            // setHightToLow returns the new flag, which picks one of the two
                            // active arrow images.
                            if (((ItemFragment) sparseArr.get(pageIndex)).setHightToLow())
                                ivRenQi.setImageResource(R.drawable.qz_sl_jiantou_lvshang);
                            else
                                ivRenQi.setImageResource(R.drawable.qz_sl_jiantou_lvxia);
                        }
                        break;
                    case 1:
                        if (pageIndex == position) {
                            if (((ItemFragment) sparseArr.get(pageIndex)).setHightToLow())
                                ivHuoYue.setImageResource(R.drawable.qz_sl_jiantou_lvshang);
                            else
                                ivHuoYue.setImageResource(R.drawable.qz_sl_jiantou_lvxia);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Goes through PageAdapter's override, which caches the count in mChildCount before the
        // pager is notified.
        nAdapter.notifyDataSetChanged();
        vp.setCurrentItem(0);
        // 监听输入框
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int current, int before, int count) {
                if (TextUtils.isEmpty(sequence.toString())) {
                    frameLayoutSearch.setVisibility(View.GONE);
                } else {
                    frameLayoutSearch.setVisibility(View.VISIBLE);
                    fragmentSearch.aList.clear();
                    fragmentSearch.cAdapter.notifyDataSetChanged();
                    fragmentSearch.updateCirleList(1, sequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Draws both arrows in two passes: first each tab's icon gets its inactive image according to
     * that fragment's flag, then the selected tab's icon is overdrawn with an active image. For
     * example, moving to page 1 while tab 0's flag is true and tab 1's is false gives ivRenQi
     * qz_sl_jiantou_huishang, and ivHuoYue goes from qz_shanliao to qz_sl_jiantou_lvxia. On pages
     * 2 and 3 both keep their inactive images.
     */
    private void initArrows(int position) {
        ItemFragment rfragment = (ItemFragment) sparseArr.get(0);
        ItemFragment hfragment = (ItemFragment) sparseArr.get(1);
        // A fragment is absent until the pager creates it, so a missing entry leaves its icon
        // untouched.
        if (rfragment != null) {
            if (rfragment.getUDArrows())
                ivRenQi.setImageResource(R.drawable.qz_sl_jiantou_huishang);
            else
                ivRenQi.setImageResource(R.drawable.qz_shanliao);
        }
        if (hfragment != null) {
            if (hfragment.getUDArrows())
                ivHuoYue.setImageResource(R.drawable.qz_sl_jiantou_huishang);
            else
                ivHuoYue.setImageResource(R.drawable.qz_shanliao);
        }
        switch (position) {
            case 0:
                if (rfragment != null) {
                    if (rfragment.getUDArrows())
                        ivRenQi.setImageResource(R.drawable.qz_sl_jiantou_lvshang);
                    else
                        ivRenQi.setImageResource(R.drawable.qz_sl_jiantou_lvxia);
                }
                break;
            case 1:
                if (hfragment != null) {
                    if (hfragment.getUDArrows())
                        ivHuoYue.setImageResource(R.drawable.qz_sl_jiantou_lvshang);
                    else
                        ivHuoYue.setImageResource(R.drawable.qz_sl_jiantou_lvxia);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One list page of rooms. aList is shared with the adapter, pageNum is the last page loaded,
     * type is the query type sent to the server, typeTmp holds the type while the sort flag swaps
     * in 6, and keyword is reused by refresh and load-more.
     */
    public static class ItemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
        ArrayList<LightChatResult.ChatRoom> aList = new ArrayList<>();
        public ContactsAdapter cAdapter;
        RefreshLayout rfLayout;
        ListView listView;
        private int pageNum;
        private boolean isHightToLow;
        private int typeTmp;
        private int type;
        private String keyword = "";
        private FriendDBManager dbFManager;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without a parent; the list and refresh views are looked up later in
            // onViewCreated.
            return inflater.inflate(R.layout.fragment_lightning_chat_list, null);
        }

        /**
         * Flipping the flag on saves the current type into typeTmp and sends 6 instead; flipping
         * it off puts the saved type back. For example, a type 3 page goes to 6 and then back to
         * 3. The spinner is shown and page 1 is reloaded with the last keyword. It needs rfLayout,
         * so the view must already exist.
         */
        public boolean setHightToLow() {
            rfLayout.setRefreshing(true);
            isHightToLow = !isHightToLow;
            if (isHightToLow) {
                typeTmp = type;
                type = 6;
            } else {
                type = typeTmp;
            }
            updateCirleList(1, keyword);
            return isHightToLow;
        }

        /**
         * Sets the flag only; the type and list stay as they are until the next toggle or reload.
         */
        public void setUDArrows(boolean flag) {
            isHightToLow = flag;
        }

        public boolean getUDArrows() {
            return isHightToLow;
        }

        /**
         * With the flag cleared, the type is restored from typeTmp and page 1 reloads with the
         * current keyword, showing the spinner meanwhile.
         */
        public void initHightToLow() {
            rfLayout.setRefreshing(true);
            isHightToLow = false;
            if (isHightToLow) {
                typeTmp = type;
                type = 6;
            } else {
                type = typeTmp;
            }
            updateCirleList(1, keyword);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            dbFManager = new FriendDBManager();
            // The type comes from the arguments set by PageAdapter.getItem or by the activity for
            // the search panel.
            type = getArguments().getInt("type");
            rfLayout = (RefreshLayout) getView().findViewById(R.id.rfLayout);
            rfLayout.setOnRefreshListener(this);
            rfLayout.setOnLoadListener(this);
            listView = (ListView) getView().findViewById(R.id.listView);
            cAdapter = new ContactsAdapter();
            listView.setAdapter(cAdapter);
            // The spinner is turned on for every page, but only pager types (below 5) load here;
            // the search fragment waits for the text watcher, and its spinner stays on until that
            // first load finishes.
            rfLayout.setRefreshing(true);
            if (type < 5) updateCirleList(1, keyword);
        }

        /**
         * keyword is stored before the request, so later refresh and load-more calls repeat the
         * same search. type is read from the field when the background work runs, so a sort toggle
         * queued in between changes what is sent.
         */
        public void updateCirleList(final int page, final String keyword) {
            this.keyword = keyword;
            putAsyncTask(new BaseAsyncTask.Listenner() {
                @Override
                public Serializable doInBackground(String work) {
                    return RequestGroup.getInstance().queryGroup(page, type, "" + keyword);
                }

                @Override
                public void onPostExecute(Serializable result, String work) {
                    LightChatResult lightChatResult = (LightChatResult) result;
                    // Any finished request stops the spinner and re-enables load-more; the checks
                    // below turn load-more off again when no further page is expected.
                    rfLayout.setRefreshing(false);
                    rfLayout.setLoadingMore(true);
                    if (lightChatResult.getStatus() == 0) {
                        LightChatResult.Data data = lightChatResult.getData();
                        if (data != null) {
                            // Page 1 replaces the list and higher pages append. pageNum follows
                            // only successful responses, so onLoad asks again for the page after
                            // the last one that arrived.
                            if (page <= 1) {
                                aList.clear();
                            }
                            pageNum = page;
                            if (data.getChatRoom() != null)
                                aList.addAll(data.getChatRoom());
                            cAdapter.notifyDataSetChanged();
                            // A page with fewer than 20 rooms, or none, counts as the last. For
                            // example, if page 2 returns 7 rooms they are appended after the first
                            // 20, pageNum becomes 2, and load-more is disabled.
                            if (data.getChatRoom() == null || data.getChatRoom().size() < 20) {
                                rfLayout.setLoadingMore(false);
                            }
                        } else {
                            rfLayout.setLoadingMore(false);
                            ToastUtil.show(lightChatResult.getInfo());
                        }
                    } else {
                        rfLayout.setLoadingMore(false);
                        ToastUtil.show(lightChatResult.getInfo());
                    }
                }
            });
        }

        @Override
        public void onRefresh() {
            // Pull-to-refresh goes back to page 1 with the kept keyword.
            updateCirleList(1, keyword);
        }

        @Override
        public void onLoad() {
            // Load-more asks for the page after pageNum with the same keyword.
            updateCirleList(pageNum + 1, keyword);
        }

        /**
         * Inner adapter over the fragment's aList; every call reads the live list, so callers
         * clear or fill aList and then call notifyDataSetChanged.
         */
        public class ContactsAdapter extends BaseAdapter {
            /**
             * Head images are cached on disk and in memory, show the default head image for an
             * empty URI or a failed load, and get corners rounded by 10dp converted to pixels. The
             * activity is read when the adapter is built in onViewCreated, while it is attached.
             */
            DisplayImageOptions optionHead = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.morentouxiang).
                    showImageOnFail(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 10))).build();

            ContactsAdapter() {
            }

            @Override
            public int getCount() {
                return aList.size();
            }

            @Override
            public Object getItem(int i) {
                return aList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            private int sizeOf(List<?> list) {
                // Lets the member count treat a missing list as zero.
                return list == null ? 0 : list.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                final LightChatResult.ChatRoom group = aList.get(position);
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.item_circle_light_chat, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.lineVertical.setVisibility(View.GONE);
                viewHolder.tvActive.setVisibility(View.GONE);
                viewHolder.tvGroup.setVisibility(View.GONE);
                // Only the first avatar is shown, resolved through URL.getFileUrl. With no avatar,
                // an empty URI loads the default image, which also replaces the image left on a
                // recycled row.
                if (group.getAvatarlist() != null && group.getAvatarlist().size() > 0)
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(group.getAvatarlist().get(0)), viewHolder.ivHeader, optionHead);
                else
                    ImageLoader.getInstance().displayImage("", viewHolder.ivHeader, optionHead);
                viewHolder.tvCircleName.setText(group.getNaturalname());
                boolean isOwner = false;
                // A null list counts as 0. If the owner list is null, the exception is swallowed
                // and isOwner stays false.
                try {
                    // The count adds owners, admins and members; for example 1 owner, 2 admins and
                    // 10 members show "13人加入".
                    viewHolder.tvAdd.setText(sizeOf(group.getOwners()) + sizeOf(group.getAdmins()) + sizeOf(group.getMembers()) + "人加入");
                    // The room's first owner is compared with the signed-in user's username; a
                    // match shows the joined buttons even when isJoined is false.
                    if (group.getOwners().size() > 0 && TextUtils.equals(group.getOwners().get(0).getUsername(), BaseApplication.getUserInfo().getUsername()))
                        isOwner = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The add button shows only for rooms the user neither joined nor owns; otherwise
                // chat and circle take its place.
                if (!group.isJoined() && !isOwner) {
                    viewHolder.btnAdd.setVisibility(View.VISIBLE);
                    viewHolder.btnChat.setVisibility(View.GONE);
                    viewHolder.btnCircle.setVisibility(View.GONE);
                } else {
                    viewHolder.btnAdd.setVisibility(View.GONE);
                    viewHolder.btnChat.setVisibility(View.VISIBLE);
                    viewHolder.btnCircle.setVisibility(View.VISIBLE);
                }

                // Categories 1, 2 and 3 each get a source label; the same three values pick the
                // join request and the list screen opened below.
                switch (group.getCategory()) {
                    case 1:
                        viewHolder.tvCategory.setText("来自职业圈");
                        break;
                    case 2:
                        viewHolder.tvCategory.setText("来自全球圈");
                        break;
                    case 3:
                        viewHolder.tvCategory.setText("来自生活圈");
                        break;
                    default:
                        break;
                }

                viewHolder.tvCircleNameSmall.setText(group.getNaturalname());

                // The listeners below are set again on every bind, so they always hold this
                // position's room. The join helpers mark the room joined and redraw the list.
                final ViewHolder viewHolderF = viewHolder;
                // Tapping the row opens the room chat with the room name plus
                // XmppConnectionM.SERVER_GROUP_NAME as the address, user type 2, and 1 or 0
                // according to whether the room is joined.
                viewHolder.rlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserLastMsg lastMsg = new UserLastMsg();
                        lastMsg.setUserType(2);
                        lastMsg.setUserName(group.getName() + XmppConnectionM.SERVER_GROUP_NAME);
                        lastMsg.setNaturename(group.getNaturalname());
                        ChatActivity.invoke(getActivity(), lastMsg, group.isJoined() ? 1 : 0, group.getCategory(), group.getCircleNo());
                    }
                });
                viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A result of 1 from the login check stops the action; the same check
                        // guards the category label and the small name.
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 1)
                            return;
                        // Each category has its own join request; all three end in applyEnjoyGroup
                        // and pass this row's holder.
                        switch (group.getCategory()) {
                            case 1:
                                createAttention(group, viewHolderF);
                                break;
                            case 2:
                                joinCitycircle(group, viewHolderF);
                                break;
                            case 3:
                                joinThemeofusermap(group, viewHolderF);
                                break;
                            default:
                                break;
                        }
                    }
                });
                viewHolder.btnChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserLastMsg lastMsg = new UserLastMsg();
                        lastMsg.setUserType(2);
                        lastMsg.setUserName(group.getName() + XmppConnectionM.SERVER_GROUP_NAME);
                        lastMsg.setNaturename(group.getNaturalname());
                        // Always passes 1, since this button is visible only for joined or owned
                        // rooms.
                        ChatActivity.invoke(getActivity(), lastMsg, 1, group.getCategory(), group.getCircleNo());
                    }
                });
                viewHolder.btnCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The circle number is used as both theme number and code for the details
                        // screen, opened with 0 and the room's category.
                        CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
                        item.setThemename(group.getNaturalname());
                        item.setThemeNo(group.getCircleNo());
                        item.setCode(group.getCircleNo());
                        GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 0, group.getCategory(), item);
                    }
                });
                viewHolder.tvCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 1)
                            return;
                        // Opens the list screen that matches the room's category; other category
                        // values do nothing.
                        switch (group.getCategory()) {
                            case 1:
                                CircleListFragmentIndustry.invoke(getActivity(), "industry_list", "职业圈", "");
                                break;
                            case 2:
                                CircleListFragmentGlobal.invoke(getActivity(), "global_list", "全球圈", "");
                                break;
                            case 3:
                                CircleCategaryActivity.invoke(getActivity(), "friend_circle");
                                break;
                            default:
                                break;
                        }
                    }
                });
                viewHolder.tvCircleNameSmall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 1)
                            return;
                        // Opens the same details screen as the circle button, but only after the
                        // login check passes.
                        CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
                        item.setThemename(group.getNaturalname());
                        item.setThemeNo(group.getCircleNo());
                        item.setCode(group.getCircleNo());
                        GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 0, group.getCategory(), item);
                    }
                });
                return convertView;
            }

            /**
             * Finds each child view once per inflated row; getView reuses the holder through the
             * view's tag.
             */
            public final class ViewHolder {
                LinearLayout llGroup;
                TextView tvGroup;
                RelativeLayout rlContent;
                ImageView ivHeader;
                TextView tvCircleName;
                TextView tvAdd;
                TextView tvActive;
                View line;
                View lineVertical;
                Button btnChat;
                Button btnCircle;
                Button btnAdd;
                TextView tvCategory;
                TextView tvCircleNameSmall;

                public ViewHolder(View convertView) {
                    llGroup = (LinearLayout) convertView.findViewById(R.id.llPersonGroup);
                    tvGroup = (TextView) convertView.findViewById(R.id.tvPersonGroup);
                    rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
                    ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
                    tvCircleName = (TextView) convertView.findViewById(R.id.tvCircleName);
                    tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);
                    tvActive = (TextView) convertView.findViewById(R.id.tvActive);
                    line = convertView.findViewById(R.id.line);
                    lineVertical = convertView.findViewById(R.id.lineVertical);
                    btnChat = (Button) convertView.findViewById(R.id.btnChat);
                    btnCircle = (Button) convertView.findViewById(R.id.btnCircle);
                    btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
                    tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
                    tvCircleNameSmall = (TextView) convertView.findViewById(R.id.tvCircleNameSmall);
                }
            }
        }

        //入群申请
        private void createAttention(final LightChatResult.ChatRoom group, final ContactsAdapter.ViewHolder viewHolder) {
            // Category 1 join. A room already marked joined goes straight to addToGroup. Otherwise
            // joinedJobStree is sent first: status 0 hands on to applyEnjoyGroup and returns,
            // leaving that call to close the loading dialog; status 1 shows the industry chat
            // dialog; any other status shows the message. Every path except status 0, including a
            // null result, ends by cancelling the loading dialog.
            showLoading("加入中...");
            if (group.isJoined()) {
                applyEnjoyGroup(viewHolder, BaseApplication.getUserInfo().getUsername(), group.getName(), "我是" + BaseApplication.getUserInfo().getShowName(), group);
            } else {
                putAsyncTask(new BaseAsyncTask.Listenner() {
                    @Override
                    public Serializable doInBackground(String work) {
                        return RequestNear.getInstance().joinedJobStree(BaseApplication.getUserInfo().getUserRelativeName(), group.getCircleNo());
                    }

                    @Override
                    public void onPostExecute(Serializable result, String work) {
                        if (result != null) {
                            Result mResult = (Result) result;
                            if (mResult.getStatus() == 0) {
                                applyEnjoyGroup(viewHolder, BaseApplication.getUserInfo().getUsername(), group.getName(), "我是" + BaseApplication.getUserInfo().getShowName(), group);
                                return;
                            } else if (mResult.getStatus() == 1) {
                                CustomDialogUtil.getInstance().showDialogIndustryChat(getActivity(), group.getNaturalname());
                            } else {
                                ToastUtil.show(mResult.getInfo());
                                cancelLoading();
                            }
                        }
                        cancelLoading();
                    }
                });
            }
        }

        /**
         * Category 2 join. The city circle request needs the circle number as an int; on success
         * the flow goes on to applyEnjoyGroup, otherwise the message is shown and loading is
         * cancelled.
         */
        private void joinCitycircle(final LightChatResult.ChatRoom group, final ContactsAdapter.ViewHolder viewHolder) {
            showLoading("加入中...");
            if (group.isJoined()) {
                applyEnjoyGroup(viewHolder, BaseApplication.getUserInfo().getUsername(), group.getName(), "我是" + BaseApplication.getUserInfo().getShowName(), group);
            } else {
                putAsyncTask(new BaseAsyncTask.Listenner() {
                    @Override
                    public Serializable doInBackground(String work) {
                        int id = 0;
                        try {
                            // A circle number that is not an integer is caught and leaves id at 0,
                            // which is what gets sent.
                            id = Integer.valueOf(group.getCircleNo());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return RequestDiscover.getInstance().joinCitycircle(id, BaseApplication.getUserInfo().getUserRelativeName());
                    }

                    @Override
                    public void onPostExecute(Serializable result, String work) {
                        Result mResult = (Result) result;
                        if (mResult.getStatus() == 0) {
                            applyEnjoyGroup(viewHolder, BaseApplication.getUserInfo().getUsername(), group.getName(), "我是" + BaseApplication.getUserInfo().getShowName(), group);
                        } else {
                            ToastUtil.show(mResult.getInfo());
                            cancelLoading();
                        }
                    }
                });
            }
        }

        /**
         * Category 3 join through createThemeofusermap with the user's relative name and the
         * circle number; success continues to applyEnjoyGroup and failure shows the message and
         * cancels loading.
         */
        private void joinThemeofusermap(final LightChatResult.ChatRoom group, final ContactsAdapter.ViewHolder viewHolder) {
            showLoading("加入中...");
            if (group.isJoined()) {
                applyEnjoyGroup(viewHolder, BaseApplication.getUserInfo().getUsername(), group.getName(), "我是" + BaseApplication.getUserInfo().getShowName(), group);
            } else {
                putAsyncTask(new BaseAsyncTask.Listenner() {
                    @Override
                    public Serializable doInBackground(String work) {
                        return RequestNear.getInstance().createThemeofusermap(BaseApplication.getUserInfo().getUserRelativeName(), group.getCircleNo());
                    }

                    @Override
                    public void onPostExecute(Serializable result, String work) {
                        Result mResult = (Result) result;
                        if (mResult.getStatus() == 0) {
                            applyEnjoyGroup(viewHolder, BaseApplication.getUserInfo().getUsername(), group.getName(), "我是" + BaseApplication.getUserInfo().getShowName(), group);
                        } else {
                            ToastUtil.show(mResult.getInfo());
                            cancelLoading();
                        }
                    }
                });

            }
        }

        /**
         * Last step of every join: sends the add request with the user name, room name, 1 and an
         * intro text built from "我是" and the show name, then dismisses the loading dialog that the
         * join helpers opened, on success and on failure alike.
         */
        private void applyEnjoyGroup(final ContactsAdapter.ViewHolder viewHolder, final String userName, final String roomName, final String strCommit, final LightChatResult.ChatRoom group) {
            putAsyncTask(new BaseAsyncTask.Listenner() {
                @Override
                public Serializable doInBackground(String work) {
                    return RequestGroup.getInstance().addToGroup(userName, roomName, 1, strCommit);
                }

                @Override
                public void onPostExecute(Serializable result, String work) {
                    GroupEntityResult mResult = (GroupEntityResult) result;
                    // Status 0, or an info text starting with "Already", counts as joined. For
                    // example, a non-zero status with "Already member" still updates presence and
                    // the local record.
                    if (mResult.getStatus() == 0 || (mResult.getInfo() != null && mResult.getInfo().startsWith("Already"))) {
                        PresenceManager.sendPresence(getActivity(), roomName, BaseApplication.getUserInfo().getUserRelativeName(), true);
                        // An existing local record for the room name is kept and only updated; a
                        // new one takes its names from the room's display name and its avatar from
                        // the first avatar entry.
                        User userSaved = dbFManager.getUser(roomName);
                        if (userSaved == null) {
                            userSaved = new User();
                            userSaved.setUsername(roomName);
                            userSaved.setNickname(group.getNaturalname());
                            userSaved.setNaturename(group.getNaturalname());
                            List avatarList = group.getAvatarlist();
                            if (avatarList != null && avatarList.size() > 0)
                                userSaved.setAvatarfile((String) avatarList.get(0));
                        }
                        // Both new and existing records are stored as type 2 with relation 1
                        // before saving.
                        userSaved.setUserType(2);
                        userSaved.setRelation(1);
                        dbFManager.saveUser(userSaved);
                        // The room is now joined: getView redraws its row with chat and circle,
                        // without reloading the list.
                        group.setJoined(true);
                        cAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(mResult.getInfo());
                    }
                    cancelLoading();
                }
            });
        }
    }

    /**
     * Builds the four tab fragments and keeps the activity's sparseArr in step with what the pager
     * actually shows.
     */
    public class PageAdapter extends FragmentPagerAdapter {
        /**
         * Cached page count, refreshed on every notifyDataSetChanged.
         */
        public int mChildCount = 0;

        FragmentManager fm;

        public PageAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        /**
         * Removes each fragment held in sparseArr, one transaction per fragment, allowing state
         * loss.
         */
        public void removeContent() {
            for (int i = 0; i < sparseArr.size(); i++) {
                Fragment fragment = sparseArr.get(i);
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            BaseFragment fragment;
            fragment = new ItemFragment();
            Bundle bundle = new Bundle();
            switch (i) {
                case 0:
                    bundle.putInt("type", 3);
                    break;
                case 1:
                    bundle.putInt("type", 4);
                    break;
                case 2:
                    bundle.putInt("type", 2);
                    break;
                case 3:
                    bundle.putInt("type", 1);
                    break;
                default:
                    break;
            }
            fragment.setArguments(bundle);
            // sparseArr receives fragments created here and restored ones via instantiateItem. The
            // click and arrow code looks pages up by position in it.
            sparseArr.append(i, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, the superclass may hand back a fragment restored by the fragment
            // manager without calling getItem; putting the returned item here keeps sparseArr
            // pointing at the fragment really on screen and replaces any entry from getItem.
            Object item = super.instantiateItem(container, position);
            sparseArr.put(position, (BaseFragment) item);
            return item;
        }

        @Override
        public int getCount() {
            // Fixed at four tabs, matching the four types set in getItem and the offscreen limit
            // set in onCreate.
            return 4;
        }
    }
}
