/*
 * Builds a screen for adding chat rooms: a list of nearby groups whose header holds three category
 * tiles and a nested list of recommended groups, plus an inline search panel. initUI looks up
 * views and binds adapters, then starts either the network loaders or the local loaders, depending
 * on connectivity at that moment. Each loader runs through putAsyncTask and, in onPostExecute,
 * refills one of the shared lists neargroups, hotgroups, parent or child in place, then tells the
 * matching adapter to redraw. The category tiles hand parent and child to GroupClassifyActivity.
 * Each keystroke in the search box is forwarded as message 90 to the GroupSearchFragment's
 * handler.
 */
package com.garnovia.lawchat.buisness.near;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.contacts.groupsearch.TuiJianGroupActivity;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.message.add.group.GroupDataActivity;
import com.garnovia.lawchat.buisness.near.groupchat.GroupSearchFragment;
import com.garnovia.lawchat.buisness.near.groupclassify.GroupClassifyActivity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupClassrootResult;
import com.garnovia.lawchat.model.entity.contacts.group.GroupClassrootResult.GroupClassroot;
import com.garnovia.lawchat.model.entity.near.NearGroupResult;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.NetworkType;
import com.garnovia.lawchat.widget.FullListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the search bar, the search cancel button and the three category
 * tiles, and as the TextWatcher for the search box.
 */
public class ItemGroupFragment extends BaseFragment implements View.OnClickListener,TextWatcher{
	
	private BaseApplication application = new BaseApplication();
	
	private LinearLayout layout_s;
	private LinearLayout layout_chat;
	
	private DiscoverFragment discoverFragment;
	private ImageView iv_one_classify;
	private ImageView iv_two_classify;
	private ImageView iv_three_classify;
	private TextView tv_one_classify;
	private TextView tv_two_classify;
	private TextView tv_three_classify;
	
	private LinearLayout layout_search;
	private LinearLayout layout_business;
	private LinearLayout layout_interest;
	private LinearLayout layout_life;
	/**
	 * neargroups backs mAdapter and hotgroups backs mHeaderAdapter; loaders clear and refill these
	 * same list objects, so the adapters never need new references.
	 */
	private List<Group> neargroups = new ArrayList<Group>();
	private List<Group> hotgroups = new ArrayList<Group>();
	private GroupChatAdapter mHeaderAdapter;
	private ListView lv_group;
	private FullListView lv_header_group;
	private GroupChatAdapter mAdapter;
	private EditText et_search;
	private GroupSearchFragment fragment;
	
	/**
	 * Kept index-aligned with child: child.get(i) holds the sub-categories of parent.get(i), in
	 * the order they arrived.
	 */
	private List<GroupClassroot> parent = new ArrayList<GroupClassroot>() ; //一级
	private List<List<GroupClassroot>> child = new ArrayList<List<GroupClassroot>>(); //二级
	
	// 图片加载配置
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_head_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(13))
			.build();
	
	/**
	 * locationX holds longitude and locationY latitude, copied once in onCreateView, so the nearby
	 * query uses the position known when the view was built.
	 */
	private double locationX;
	private double locationY;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		locationX = BaseApplication.longitude;
		locationY = BaseApplication.latitude;
		View view = inflater.inflate(R.layout.fragment_item_group, container, false);
		initUI(view);
		getBaseActivity().setTitle("添加聊天室");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	public DiscoverFragment getDiscoverFragment() {
		return discoverFragment;
	}

	public void setDiscoverFragment(DiscoverFragment discoverFragment) {
		this.discoverFragment = discoverFragment;
	}

	private void initUI(View view){
		// The two footers are separate inflations of one layout because a single view can sit in
		// only one list; all three are inflated with no parent and attached by
		// addHeaderView/addFooterView below.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_group_chat_header, null);
		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_group_chat_lv_foot, null);
		View moreFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.item_group_chat_lv_foot, null);
		final TextView moreTv = (TextView)moreFooterView.findViewById(R.id.group_tv);
		// Only the footer of the recommended list shows the group_near section.
		moreFooterView.findViewById(R.id.group_near).setVisibility(View.VISIBLE);
		final TextView tv_group = (TextView)footerView.findViewById(R.id.group_tv);
		fragment = new GroupSearchFragment();
		layout_s = (LinearLayout) view.findViewById(R.id.group_chat_search_layout);
		layout_chat = (LinearLayout)view.findViewById(R.id.s_layout);
		et_search = (EditText) view.findViewById(R.id.search_et);
		view.findViewById(R.id.search_cancel).setOnClickListener(this);
		moreTv.setText("查看更多");
		tv_group.setText("查看更多");
		lv_header_group = (FullListView)headerView.findViewById(R.id.group_header_lv);
		lv_group = (ListView)view.findViewById(R.id.group_lv);
		iv_one_classify = (ImageView) headerView.findViewById(R.id.group_classify_iv1);
		iv_two_classify = (ImageView) headerView.findViewById(R.id.group_classify_iv2);
		iv_three_classify = (ImageView) headerView.findViewById(R.id.group_classify_iv3);
		tv_one_classify = (TextView) headerView.findViewById(R.id.group_classify_tv1);
		tv_two_classify = (TextView) headerView.findViewById(R.id.group_classify_tv2);
		tv_three_classify = (TextView) headerView.findViewById(R.id.group_classify_tv3);
		layout_business = (LinearLayout) headerView.findViewById(R.id.business_layout);
		layout_interest = (LinearLayout) headerView.findViewById(R.id.interest_layout);
		layout_life = (LinearLayout) headerView.findViewById(R.id.life_layout);
		layout_search = (LinearLayout) view.findViewById(R.id.search_layout);
		// Both adapters start with type count 603 and the same flag; only the network loaders
		// later switch them to 602 and 601.
		mAdapter = new GroupChatAdapter(getActivity(), neargroups, 603,false);
		mHeaderAdapter = new GroupChatAdapter(getActivity(), hotgroups, 603,false);
		// Header and footers are added before setAdapter, which ListView requires on older Android
		// versions; they are not selectable but still take adapter positions, which is why the
		// item click handlers offset their indices.
		lv_group.addHeaderView(headerView, null, false);
		lv_group.addFooterView(footerView, null, false);
		// lv_header_group lives inside headerView, so the recommended list scrolls as part of
		// lv_group's header.
		lv_header_group.addFooterView(moreFooterView, null, false);
		
		lv_group.setAdapter(mAdapter);
		lv_header_group.setAdapter(mHeaderAdapter);
		moreFooterView.findViewById(R.id.load_more_layout).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		// Wraps the current hotgroups in a GroupTuijian under the key "group_tuijian" and opens
		// TuiJianGroupActivity with it.
		moreTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mHeaderAdapter.notifyDataSetChanged();
				Bundle bundle = new Bundle();
				GroupTuijian tuijian = new GroupTuijian();
				tuijian.setData(hotgroups);
				bundle.putSerializable("group_tuijian", tuijian);
				toActivity(TuiJianGroupActivity.class, bundle);
			}
			
		});
		// Puts the nearby adapter back to type count 603 and hides this link; INVISIBLE keeps the
		// footer's space in the layout.
		tv_group.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mAdapter.setTypeCount(603);
				tv_group.setVisibility(View.INVISIBLE); 
			}
			
		});
		// Must run after the views above are looked up, since it attaches listeners to them.
		setListener();
		// Connectivity is checked once here; the network branch and the local branch each start
		// three independent tasks whose results can arrive in any order.
		if(NetworkType.getInstance().isNetworkConnected(getActivity())){
			queryGroupClassify();
			queryNearGroup();
			queryHotGroup();
		}else{
			queryLocalGroupClassify();
			queryLocalHotGroup();
			queryLocalNearGroup();
		}
	}
	
	
	private void setListener(){
		layout_search.setOnClickListener(this);
		
		layout_business.setOnClickListener(this);
		layout_interest.setOnClickListener(this);
		layout_life.setOnClickListener(this);
		et_search.addTextChangedListener(this);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				
				// Positions in lv_group count the header view, so index 0 of neargroups sits at
				// position 1 and the footer at neargroups.size() + 1.
				if(position != neargroups.size() + 1){
					// position 0 is the list header
					Group group = neargroups.get(position - 1);
					if(group != null){
						GroupDataActivity.invoke(getActivity(), group.getRoomName(), "otherGroupData");
					}
				}
				
			}
			
		});
		
		lv_header_group.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				// This list has no header view, so position maps straight to a hotgroups index,
				// and position hotgroups.size() is its footer.
				if(position != hotgroups.size()){
					Group group = hotgroups.get(position);
					if(group != null){
						GroupDataActivity.invoke(getActivity(), group.getRoomName(), "otherGroupData");
					}
				}
				
			}
			
		});
	}
	
	/**
	 * Loads every group category from the network, then splits them into top-level entries
	 * (parentid 0) and children grouped under their parent; a null result, another type or a
	 * non-zero status leaves parent and child as they were.
	 */
	private void queryGroupClassify(){
		putAsyncTask(new BaseAsyncTask.Listenner(){

			@Override
			public void onPostExecute(Serializable serializable, String message) {
				if(serializable != null && serializable instanceof GroupClassrootResult){
					GroupClassrootResult result = (GroupClassrootResult) serializable;
					if(result.getStatus() == 0){
						List<GroupClassroot> group_classifies = result.getList();
						List<GroupClassroot> child1 = new ArrayList<GroupClassroot>();
						// Cleared before the rebuild so that a repeated successful load replaces
						// the categories instead of appending duplicates.
						parent.clear();
						child.clear();
						if(group_classifies != null){
							for(int k=0;k<group_classifies.size();k++){
								GroupClassroot group_classroot = group_classifies.get(k);
								if(group_classroot.getParentid() == 0){
									parent.add(group_classroot);
								}else{
									child1.add(group_classroot);
								}
							}
						}
						
						// Example: input A(id 1, parentid 0), B(id 2, parentid 0), C(id 5,
						// parentid 1) gives parent [A, B] and child [[C], []]; a parent with no
						// children still gets an empty list, which keeps the two lists aligned.
						for(int p=0;p<parent.size();p++){
							GroupClassroot p_classroot = parent.get(p);
							List<GroupClassroot> c = new ArrayList<GroupClassroot>();
							for(int q=0;q<child1.size();q++){
								GroupClassroot c_classroot = child1.get(q);
								if(p_classroot.getId() == c_classroot.getParentid()){
									c.add(c_classroot);
								}
							}
							child.add(c);
							// Tiles one to three show parent entries 0, 1 and 2: the avatar file
							// name with "-s" appended, resolved through URL.getFileUrl, plus the
							// class name; the same indices are passed by the tile clicks in
							// onClick.
							ImageLoader.getInstance().displayImage(URL.getFileUrl(parent.get(0).getAvatarfile()+"-s"), iv_one_classify, headOptions);
							ImageLoader.getInstance().displayImage(URL.getFileUrl(parent.get(1).getAvatarfile()+"-s"), iv_two_classify, headOptions);
							ImageLoader.getInstance().displayImage(URL.getFileUrl(parent.get(2).getAvatarfile()+"-s"), iv_three_classify, headOptions);
							tv_one_classify.setText(parent.get(0).getClassname());
							tv_two_classify.setText(parent.get(1).getClassname());
							tv_three_classify.setText(parent.get(2).getClassname());
						}
					}
				}
			}

			@Override
			public Serializable doInBackground(String message) {
				return RequestGroup.getInstance().getGroupClassAll();
			}
			
		});
	}
	
	/**
	 * Offline counterpart of queryGroupClassify with the same split and grouping, but its data
	 * comes from RequestGroup.getLocalGroupClass.
	 */
	private void queryLocalGroupClassify(){
		putAsyncTask(new BaseAsyncTask.Listenner(){

			@Override
			public void onPostExecute(Serializable serializable, String message) {
				if(serializable != null && serializable instanceof GroupClassrootResult){
					GroupClassrootResult result = (GroupClassrootResult) serializable;
					if(result.getStatus() == 0){
						List<GroupClassroot> group_classifies = result.getList();
						List<GroupClassroot> child1 = new ArrayList<GroupClassroot>();
						parent.clear();
						child.clear();
						if(group_classifies != null){
							for(int k=0;k<group_classifies.size();k++){
								GroupClassroot group_classroot = group_classifies.get(k);
								if(group_classroot.getParentid() == 0){
									parent.add(group_classroot);
								}else{
									child1.add(group_classroot);
								}
							}
						}
						
						for(int p=0;p<parent.size();p++){
							GroupClassroot p_classroot = parent.get(p);
							List<GroupClassroot> c = new ArrayList<GroupClassroot>();
							for(int q=0;q<child1.size();q++){
								GroupClassroot c_classroot = child1.get(q);
								if(p_classroot.getId() == c_classroot.getParentid()){
									c.add(c_classroot);
								}
							}
							child.add(c);
							ImageLoader.getInstance().displayImage(URL.getFileUrl(parent.get(0).getAvatarfile()+"-s"), iv_one_classify, headOptions);
							ImageLoader.getInstance().displayImage(URL.getFileUrl(parent.get(1).getAvatarfile()+"-s"), iv_two_classify, headOptions);
							ImageLoader.getInstance().displayImage(URL.getFileUrl(parent.get(2).getAvatarfile()+"-s"), iv_three_classify, headOptions);
							tv_one_classify.setText(parent.get(0).getClassname());
							tv_two_classify.setText(parent.get(1).getClassname());
							tv_three_classify.setText(parent.get(2).getClassname());
						}
					}
				}
			}

			@Override
			public Serializable doInBackground(String message) {
				return RequestGroup.getInstance().getLocalGroupClass();
			}
			
		});
	}
	
	/**
	 * Replaces neargroups. Results are used only when the status is 0 and the list is non-empty.
	 */
	private void queryNearGroup(){
		putAsyncTask(new BaseAsyncTask.Listenner(){

			@Override
			public void onPostExecute(Serializable serializable, String message) {
				NearGroupResult result = (NearGroupResult) serializable;
				if(result != null && result.getStatus() == 0){
					List<Group> groups = result.getChatRoom();
					if(groups != null && groups.size() >0){
						// An empty or null room list leaves the previous neargroups untouched, so
						// a failed refresh never blanks the screen.
						neargroups.clear();
						neargroups.addAll(groups);
						// setTypeCount is the only redraw signal on this path, whereas the local
						// loader calls notifyDataSetChanged and keeps type count 603.
						mAdapter.setTypeCount(602);
					}
				}
			}

			@Override
			public Serializable doInBackground(String message) {
				// Passes longitude first and latitude second, as captured in onCreateView.
				return RequestGroup.getInstance().queryNearGroup(locationX, locationY);
			}
			
		});
	}
	
	/**
	 * Offline version of queryNearGroup: it reads RequestGroup's local nearby data for the same
	 * coordinates and only asks the adapter to redraw.
	 */
	private void queryLocalNearGroup(){
		putAsyncTask(new BaseAsyncTask.Listenner(){

			@Override
			public void onPostExecute(Serializable serializable, String message) {
				NearGroupResult result = (NearGroupResult) serializable;
				if(result.getStatus() == 0){
					List<Group> groups = result.getChatRoom();
					if(groups != null && groups.size() >0){
						neargroups.clear();
						neargroups.addAll(groups);
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public Serializable doInBackground(String message) {
				return RequestGroup.getInstance().queryLocalNearGroup(locationX, locationY);
			}
			
		});
	}
	
	/**
	 * Fetches recommended groups with argument 0 and, on status 0 with a non-empty list, replaces
	 * hotgroups and sets the header adapter to type count 601.
	 */
	private void queryHotGroup(){
		putAsyncTask(new BaseAsyncTask.Listenner(){

			@Override
			public void onPostExecute(Serializable serializable, String message) {
				NearGroupResult result = (NearGroupResult) serializable;
				if(result != null && result.getStatus() == 0){
					List<Group> groups = result.getChatRoom();
					if(groups != null && groups.size() >0){
						hotgroups.clear();
						hotgroups.addAll(groups);
						mHeaderAdapter.setTypeCount(601);
					}
				}
			}

			@Override
			public Serializable doInBackground(String message) {
				return RequestGroup.getInstance().queryHotRecommendGroup(0);
			}
			
		});
	}
	
	/**
	 * Offline version of queryHotGroup: it reads the local recommended list and only asks the
	 * header adapter to redraw.
	 */
	private void queryLocalHotGroup(){
		putAsyncTask(new BaseAsyncTask.Listenner(){

			@Override
			public void onPostExecute(Serializable serializable, String message) {
				NearGroupResult result = (NearGroupResult) serializable;
				if(result.getStatus() == 0){
					List<Group> groups = result.getChatRoom();
					if(groups != null && groups.size() >0){
						hotgroups.clear();
						hotgroups.addAll(groups);
						mHeaderAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public Serializable doInBackground(String message) {
				return RequestGroup.getInstance().queryLocalHotRecommendGroup();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; views not registered with this listener fall through to default
		// and are ignored.
		switch(v.getId()){
		case R.id.search_layout:
			// Opening search hides the search entry bar and the main list, and shows both search
			// containers before the search fragment is attached.
			layout_search.setVisibility(View.GONE);
			layout_chat.setVisibility(View.VISIBLE);
			layout_s.setVisibility(View.VISIBLE);
			lv_group.setVisibility(View.GONE);
			// The GroupSearchFragment instance created in initUI is reused on every open; the
			// cancel branch removes it again.
			getChildFragmentManager().beginTransaction().replace(R.id.group_chat_search_layout, fragment).commit();
			break;
		case R.id.business_layout:
			// parent and child stay empty until a category load succeeds; the index 0, 1 or 2
			// matches the tile order set in the classify loaders.
			if(parent != null && child != null){
				GroupClassifyActivity.invode(getActivity(), parent, child, 0);
			}
			break;
		case R.id.interest_layout:
			if(parent != null && child != null){
				GroupClassifyActivity.invode(getActivity(), parent, child, 1);
			}
			break;
		case R.id.life_layout:
			if(parent != null && child != null){
				GroupClassifyActivity.invode(getActivity(), parent, child, 2);
			}
			break;
		
		case R.id.search_cancel:
			// Reverses the search branch exactly: the entry bar and list come back, the search
			// containers hide, and the search fragment is detached.
			layout_search.setVisibility(View.VISIBLE);
			layout_chat.setVisibility(View.GONE);
			layout_s.setVisibility(View.GONE);
			lv_group.setVisibility(View.VISIBLE);
			getChildFragmentManager().beginTransaction().remove(fragment).commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Only onTextChanged carries logic; this callback and afterTextChanged stay empty to satisfy
	 * TextWatcher.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Message.obtain takes a message from Android's pool; what is 90 and obj is the full
		// current text, sent on every change whether or not the search fragment has been attached
		// yet.
		Message msg = Message.obtain();
		msg.what = 90;
		msg.obj = s.toString();
		fragment.handler.sendMessage(msg);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
