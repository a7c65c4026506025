package com.garnovia.lawchat.buisness.near;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalHomeAdapter;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.global.AttentionGlobalResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener, UMShareListener, AbsListView.OnScrollListener
{
    public ListView mListView;
    private HomeDynamicAdapter mAdapter;//首页-动态的适配器
	private int type;

	private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<FriendDynamicResult.DynamicTopic>();//数据列表
	/**
	 * Read once when the fragment is created and not refreshed afterwards.
	 */
	private String username=BaseApplication.getUserInfo().getUserRelativeName();//用户名
	private GlobalHomeAdapter globalHomeAdapter;
	ArrayList<CityGlobal> globalArea_normal;
	private List<CityGlobalResult.CityGlobal> cityGlobals;

	public interface OnScrollListener {
		public void onScrollTop();
	}

	public interface OnPageLoaded {
		public void onLoaded();
	}
	
	@Override
	public void onStart(SHARE_MEDIA share_media) {

	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
	}
	/**
	 * 查询全球圈
	 */
	private void findJoinedCitycircleByUsername(){
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String totalSize) {
				AttentionGlobalResult mresult= (AttentionGlobalResult) result;
				if(mresult.getStatus()==0&&mresult.getData()!=null){
					List<CityGlobalResult.CityGlobal> cityGlobals = mresult.getData().getCitycirclelist();
					// With no circles, only the dynamic list is emptied and redrawn; the global
					// adapter keeps what it already had.
					if(cityGlobals==null||cityGlobals.isEmpty()){
						data.clear();
                        mAdapter.notifyDataSetChanged();
					}else {
						// Kept in a field because the findGlobalCity callback runs later and sorts
						// this list once the area table has arrived.
						NearFragment.this.cityGlobals=cityGlobals;
						findGlobalCity();
					}
				}
			}
			
			@Override
			public Serializable doInBackground(String totalSize) {
				return RequestDiscover.getInstance().findJoinedCitycircleByUsername(username);
			}
		});
	}

	private void sortGlobal(List<CityGlobalResult.CityGlobal> cityGlobals){
		List<CityGlobalResult.CityGlobal> sortGlobals=new ArrayList<CityGlobalResult.CityGlobal>();
		for(int i=0;i<cityGlobals.size();i++){
			CityGlobalResult.CityGlobal global=cityGlobals.get(i);
			if(global!=null){
				global.setArea(findArear(global.getPcode(),global.getCode()));
			}else{
				continue;
			}
			//显示创建 加入 标题
			if(global.getIscreateorjoin()==1){
				global.setHeadername("创建的全球圈");
				global.setType("1");
			}else if(global.getIscreateorjoin()==2){
				global.setHeadername("加入的全球圈");
				global.setType("2");
			}else if(global.getIscreateorjoin()==0){

			}

			// The stored count is keyed by code followed by pcode. With topiccount 12 and a stored
			// count of 9, the new count shown is 3.
			int unreadCount = SharedPreferenceManager.getUnreadCount(global.getCode()+global.getPcode());

			//显示新帖子有多少条
			global.setNewCount(global.getTopiccount()- unreadCount);

				sortGlobals.add(global);
		}
		// With nothing to show, the field and the adapter are left as they were.
		if(sortGlobals.isEmpty()) return;
		Collections.sort(sortGlobals,new GlobalComparator());
		CityGlobalResult.CityGlobal previous=null;
		// A header is flagged on the first entry and wherever a non-empty type differs from the
		// one before it. The flag is only ever set to true here.
		for(CityGlobalResult.CityGlobal global:sortGlobals){
			// 第一项或分组类型变化时显示头部
			if(previous==null||!TextUtils.isEmpty(previous.getType())&&!TextUtils.isEmpty(global.getType())
					&&!previous.getType().equals(global.getType())){
				global.setHeaderChecked(true);
			}
			previous=global;
		}
		// sortGlobals already holds the same entries, so clearing the field first loses nothing,
		// even when the argument is this same list.
		this.cityGlobals.clear();
		this.cityGlobals.addAll(sortGlobals);
		globalHomeAdapter.setData(sortGlobals);
		globalHomeAdapter.setTypeFrom(256);
		globalHomeAdapter.notifyDataSetChanged();

	}
	
	/**
	 * 查询地址
	 */
	private void findGlobalCity(){//加载数据
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String totalSize) {
				// A null result keeps the previous area table and skips sorting, so the adapter
				// keeps its old rows.
				if(result==null){
					return ;
				}
				// Must be assigned before sortGlobal runs, since findArear walks globalArea_normal
				// for every entry.
				globalArea_normal=(ArrayList<CityGlobal>) result;
				sortGlobal(cityGlobals);
			}
			@Override
			public Serializable doInBackground(String totalSize) {
				return RequestDiscover.getInstance().findGlobalCity(getActivity(),"globalcity_noall.txt");
			}
		});
	}

	/**
	 * Looks two levels deep. A level-one match gives "pname,name". A level-two match gives the
	 * country prefix plus pname and name, or just pname when both names are equal. There is no
	 * break, so a later match overwrites an earlier one, and the result is empty when nothing
	 * matches.
	 */
	public String findArear(String pcode,String code){
		String result="";
		for (int i = 0; i<globalArea_normal.size(); i++){
			for (int j = 0;j<globalArea_normal.get(i).getChildren().size(); j++){
				CityGlobal child=(CityGlobal) globalArea_normal.get(i).getChildren().get(j);
				if(child.getPid().equals(pcode)
						&&child.getId().equals(code)){
					result=child.getPname()+","+child.getName();
				}else{
					for(int k=0;k<child.getChildren().size();k++){
						CityGlobal grandChild=(CityGlobal) child.getChildren().get(k);
						if(grandChild.getPid().equals(pcode)
								&&grandChild.getId().equals(code)){
							result="中国,"+grandChild.getPname()+","+grandChild.getName();
							if(grandChild.getPname().equals(grandChild.getName())){
								result="中国,"+grandChild.getPname();
							}
						}
					}
				}
			}
		}
		return result;
	}

	class GlobalComparator implements Comparator<CityGlobalResult.CityGlobal>{

		@Override
		public int compare(CityGlobalResult.CityGlobal lhs, CityGlobalResult.CityGlobal rhs) {
			String left=lhs.getType();
			String right=rhs.getType();
			if(TextUtils.isEmpty(left)||TextUtils.isEmpty(right)){
				return -1;
			}
			return left.compareTo(right);
		}
	}
	
	/**
	 * 刷新item
	 * @param topic
	 * @param index
	 */
	private void setItem(FriendDynamicResult.DynamicTopic topic,int index){
		if(topic==null) return;
		// An index outside the list is ignored rather than thrown.
		if(data.size()<=index||index<0) return;
		data.set(index, topic);
        mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 弹出不看他（她）的消息，不看这条动态，投诉的选项
	 */
	public  void showPopupNoSee(final FriendDynamicResult.DynamicTopic topic) {
		final SelectPopuwindow sp = new SelectPopuwindow();
		View view = View.inflate(getActivity(), R.layout.popup_topic_nosee, null);
		sp.showPopupWindowAnimationFronBottom(getActivity(), view, R.id.vB,
				R.id.ll);
		view.findViewById(R.id.tvBKDT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userScreenTopic(topic,"0");
				sp.cancel();
			}
		});
		view.findViewById(R.id.tvBKR).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userScreenTopic(topic, "1");
				sp.cancel();
			}
		});
		view.findViewById(R.id.tvTS).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JuBaoFragment.invoke(getActivity(), "NearFragment", topic.getTopic().getTopicNo());
				sp.cancel();
			}
		});
		view.findViewById(R.id.tvQX).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.cancel();
			}
		});

	}
	/**
	 * 用户屏蔽动态
	 * @param topic
	 */
	private void userScreenTopic(final FriendDynamicResult.DynamicTopic topic, final String type){
		showLoading();
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String totalSize) {
				cancelLoading();
				Result m = (Result) result;
				if (m.getStatus() == 0) {
					// "0" hides only this topic; any other type hides every topic by the same
					// author. The popup sends "0" from tvBKDT and "1" from tvBKR.
					if(type.equals("0")){
						data.remove(topic);
					}else{
						removeTopicByUser(topic);
					}
					mAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.show(m.getInfo());
				}
			}
			
			@Override
			public Serializable doInBackground(String totalSize) {
				return RequestNear.getInstance().userScreenTopic(BaseApplication.getUserInfo().getUsername(),topic.getTopic().getTopicNo(), topic.getTopic().getUsername(),type);
			}
		});
	}
	
	/**
	 * 移除同一个人的所有贴子
	 * @param topic
	 */
	private void removeTopicByUser(FriendDynamicResult.DynamicTopic topic){
		// Iterates over a copy so that removing from data inside the loop does not throw
		// ConcurrentModificationException.
		ArrayList<FriendDynamicResult.DynamicTopic> moreData=new ArrayList<FriendDynamicResult.DynamicTopic>();
		moreData.addAll(data);
		for(FriendDynamicResult.DynamicTopic topic2:moreData){
			// TextUtils.equals treats two null usernames as equal, so such topics are removed
			// together.
			if(TextUtils.equals(topic.getUser().getUsername(),topic2.getUser().getUsername())){
				data.remove(topic2);
			}
		}
		moreData.clear();
	}

	class NumComparator implements Comparator<CreateLifeResult.Themes>{

		@Override
		public int compare(CreateLifeResult.Themes lhs, CreateLifeResult.Themes rhs) {
			String left=lhs.getType();
			String right=rhs.getType();
			if(TextUtils.isEmpty(left)||TextUtils.isEmpty(right)){
				return -1;
			}

			return left.compareTo(right);
		}
	}

	public class HeaderHolder extends RecyclerView.ViewHolder {
		View rootView;
		TextView tvName;//头部标题
		TextView tvCategory;//头部分类
		ImageView imgView;//头部标识icon

		public HeaderHolder(View itemView) {
			super(itemView);
			rootView=itemView;
			tvName = (TextView) itemView.findViewById(R.id.circle_item_title);
			tvCategory = (TextView)itemView.findViewById(R.id.tvCategory);
			imgView = (ImageView)itemView.findViewById(R.id.circle_item_iv_header);

		}

	}
	private class LoginBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to -1 when the extra is absent, so only an explicit 0 scrolls to the top.
			int num = intent.getIntExtra("currentNum",-1);
			if(num==0){
				// Posted so that the selection is applied on the list's own message queue after
				// pending layout.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(0);
					}
				});
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
