/*
 * Shows a paged list of topic posts from one circle to a user who may not be logged in, and lets
 * them join that circle. The type_from extra picks the request: 21 loads an industry circle, 22 a
 * theme circle and 23 a city circle. The first load, pull-to-refresh and load-more all go through
 * the same find method for that type. Each find method reads the shared pageNum, appends results
 * to dynamicData for the adapter, then updates the spinners and the empty view. The title button
 * joins the circle through a separate request, and only after the login check passes.
 */
package com.garnovia.lawchat.buisness.discover.unlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 未登录生活圈、行业圈、地区圈
 */
public class TopicListOfIndustryActivity extends BaseActivity {
	private ListView listView;
	private UnloginCircleDymicAdapter mCircleDymicAdapter;
	private RefreshLayout refreshLayout;
	private String userName;
	private RelativeLayout rlEmptyLayout;
    private String filterCode;
    private int typeFrom;
   private List<FriendDynamicResult.DynamicTopic> dynamicData = new ArrayList<FriendDynamicResult.DynamicTopic>();
    /**
     * Always the next page to request. It starts at 1 and grows only when a non-empty page
     * arrives, so a failed or empty response leaves it unchanged.
     */
    private int  pageNum = 1;
    /**
     * Sent only by the industry-circle request; the theme and city requests ignore it.
     */
    private int type = 3;
    private TextView tvRightBtn;
    /**
     * True once the user is known to be in the circle; the join button then shows a toast instead
     * of sending a request.
     */
    private boolean FLAG_ENJOY;
	/**
	 * Falls back to 1 when the launching intent has no isattention extra, as with the
	 * four-argument invoke.
	 */
	private int mIsattention;
    public static void invoke(Activity activity,int typeFrom,String username,String filtercode,int isattention){
		Intent intent = new Intent(activity, TopicListOfIndustryActivity.class);
		intent.putExtra("type_from",typeFrom);
	    intent.putExtra("username", username);
	    intent.putExtra("filtercode", filtercode);
	    intent.putExtra("isattention", isattention);
		activity.startActivity(intent);
	}
    
    /**
     * Puts no isattention extra, so onCreate reads the default 1 and a logged-in user sees the
     * button already marked as joined.
     */
    public static void invoke(Activity activity,int typeFrom,String username,String filtercode){
		Intent intent = new Intent(activity, TopicListOfIndustryActivity.class);
		intent.putExtra("type_from",typeFrom);
	    intent.putExtra("username", username);
	    intent.putExtra("filtercode", filtercode);

		activity.startActivity(intent);
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlogin_industy_layout);
		userName = getIntent().getStringExtra("username");
        // The default -1 matches none of 21, 22 or 23, so no list request is sent.
        typeFrom = getIntent().getIntExtra("type_from", -1);
        filterCode = getIntent().getStringExtra("filtercode");
        mIsattention = getIntent().getIntExtra("isattention", 1);
        initView();
        if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(filterCode)){
        	 showLoading("努力加载中···");
        	 // Same dispatch as setFreshOrLoad; pageNum is still 1 here, so the first page is
        	 // requested.
        	 if(typeFrom == 21){
             	findTopicListOfIndustryCircle(userName, filterCode);
             }else if(typeFrom == 22){
             	findTopicListOfThemeCircle(userName,filterCode);
             }else if(typeFrom == 23){
            	 findTopicListOfCityCircle(userName, Integer.parseInt(filterCode));
             }
        }else{
        	ToastUtil.show("用户编号或行业编号不能为空");
        }
        // Runs after initView, because the listeners are attached to refreshLayout, which initView
        // looks up.
        initListener();
        // A stored username and password count as logged in. Then an isattention of 0 or 1 picks
        // the button label, and any other value creates no button.
        if(!TextUtils.isEmpty(SharedPreferenceManager.getUserName())
        		&& !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())){
        	if(mIsattention == 0){
        		initRightListener("加入");
        	}else if(mIsattention == 1){
        		FLAG_ENJOY = true;
        		initRightListener("已加入");
        	}
        }else{
        	initRightListener("加入");
        }
       
	}
	
	private void initView() {

		// The username extra doubles as the screen title.
		setTitle(userName);
		findViewById(R.id.view_head_search).setVisibility(View.GONE);
		rlEmptyLayout = (RelativeLayout)findViewById(R.id.dynamic_empty_layout);
		refreshLayout = (RefreshLayout)findViewById(R.id.unlogin_refreshlayout);
		listView = (ListView) findViewById(R.id.unlogin_listview);
			mCircleDymicAdapter = new UnloginCircleDymicAdapter(this,dynamicData);
			listView.setAdapter(mCircleDymicAdapter);
	}
	
	private void initListener(){
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(true);
				// Resetting to page 1 makes the next successful response clear dynamicData before
				// appending, so the list is replaced rather than extended.
				pageNum = 1;
				if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(filterCode)){
						setFreshOrLoad();
				}else{
					refreshLayout.setRefreshing(false);
					ToastUtil.show("用户编号或行业编号不能为空");
				}
			}
		});
		
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				refreshLayout.setLoadingMore(true);
				// Load-more keeps the current pageNum, so after a 500 ms delay it asks for the
				// page after the last one received.
				refreshLayout.postDelayed(new Runnable() {
			        @Override
			        public void run() {
			        	if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(filterCode)){
			        		 setFreshOrLoad();
			        	}else {
			        		refreshLayout.setLoadingMore(false);
			        		ToastUtil.show("用户编号或行业编号不能为空");
						}
			        }
			    }, 500);
			}
		});
	}

	private void initRightListener(String string) {
		// The button and its listener are created only once; later calls just relabel it. The
		// listener reads FLAG_ENJOY at click time, so it sees any update made after a join.
		if (tvRightBtn == null) {
			tvRightBtn = addTitleRightBtn(string,
					new View.OnClickListener() {
						public void onClick(View v) {
							int loginStatus = JudgeLoginUtils.getInstance()
									.judgeLoginStatusDialog(
											TopicListOfIndustryActivity.this);
							// A status of 0 from the login-check dialog lets the click go on; any
							// other value does nothing here.
							if (loginStatus == 0) {
								if (FLAG_ENJOY){//如果已关注
									ToastUtil.show("已加入该圈子了");
								}else{
									// Joins with the logged-in user's relative name from
									// BaseApplication, not the username extra this screen was
									// opened with.
									attentionLifeCircle(BaseApplication
											.getUserInfo().getUserRelativeName(),
											filterCode);
								}
							}
						}
					});
		}
		tvRightBtn.setText(string);
	}
    
    private void attentionLifeCircle(final String username,final String themeNo){
        putAsyncTask(new BaseAsyncTask.Listenner() {
			public Serializable doInBackground(String taskName) {
				return RequestNear.getInstance().createThemeofusermap(
						username, themeNo);
			}

			public void onPostExecute(Serializable serializable, String taskName) {
				Result result = (Result) serializable;
				// Status 0 marks success. The flag and label then change together, so a second tap
				// only shows a toast.
				if (result.getStatus() == 0) {
					ToastUtil.show("加入成功");
					FLAG_ENJOY = true;
					initRightListener("已加入");
				} else {
					ToastUtil.show(result.getInfo());
				}
			}
		});
    }

    private void setEmptyyout(int length) {
    	// The empty view shows only if the first page brings nothing. It runs after pageNum++, so
    	// a first page of 10 items leaves pageNum at 2 and keeps the list. An empty page 3 leaves
    	// pageNum at 3, so the list stays too.
    	if (pageNum == 1 && length<=0) {
			rlEmptyLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		} else {
			
			rlEmptyLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}
    @Override
	public void onStop() {
		super.onStop();
		// Stops a pull-to-refresh spinner left running when the screen goes to the background.
		refreshLayout.setRefreshing(false);
	}
    private void setFreshOrLoad(){
    	 if(typeFrom == 21){
         	findTopicListOfIndustryCircle(userName, filterCode);
         }else if(typeFrom == 22){
         	findTopicListOfThemeCircle(userName,filterCode);
         }else if(typeFrom == 23){
        	 findTopicListOfCityCircle(userName, Integer.parseInt(filterCode));
         }
    }
    private void findTopicListOfIndustryCircle(final String username,final String topiccode) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
				public Serializable doInBackground(String taskName) {
				// pageNum is read when the background task runs, not when it is queued, and it is
				// sent as a string.
				return RequestNear.getInstance().findTopicListOfIndustryCircle(username,String.valueOf(pageNum), type, topiccode);
			}
			public void onPostExecute(Serializable serializable, String taskName) {
				FriendDynamicResult result = (FriendDynamicResult) serializable;
				if (result.getStatus() == 0) {
					List<FriendDynamicResult.DynamicTopic> list = result.getData();
					if (list != null && list.size() > 0) {
						// Only a first-page response, from the initial load or a refresh, drops
						// the old items.
						if (pageNum==1) {
							dynamicData.clear();
						}
						pageNum++;
						dynamicData.addAll(list);
						mCircleDymicAdapter.notifyDataSetChanged();
						// A non-empty page keeps load-more enabled; an empty one turns it off.
						refreshLayout.setLoadingMore(true);
					}else{
						refreshLayout.setLoadingMore(false);
						// An empty first page is handled by the empty view, so the no-more-data
						// toast shows only for later pages.
						if (pageNum != 1) {
			 				ToastUtil.show("没有更多的数据了");
						}
					}
				} else {
					ToastUtil.show(result.getInfo());
				}
				// These run after both success and error, so the loading dialog and the refresh
				// spinner always stop.
				cancelLoading();
				refreshLayout.setRefreshing(false);
				setEmptyyout(result.getData() == null ? 0 : result.getData().size());
			}
		});
	}

    private void findTopicListOfThemeCircle(final String username,final String topiccodes) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
				public Serializable doInBackground(String taskName) {
				// Same flow as the industry request, but pageNum goes as an int and no type is
				// sent.
				return RequestNear.getInstance().findTopicListOfThemeCircle(username,pageNum, topiccodes);
			}
			
			public void onPostExecute(Serializable serializable, String taskName) {
				FriendDynamicResult result = (FriendDynamicResult) serializable;
				if (result.getStatus() == 0) {
					List<FriendDynamicResult.DynamicTopic> list = result.getData();
					if (list != null && list.size() > 0) {
						if (pageNum==1) {
							dynamicData.clear();
						}
						pageNum++;
						dynamicData.addAll(list);
						mCircleDymicAdapter.notifyDataSetChanged();
						refreshLayout.setLoadingMore(true);
					}else{
						refreshLayout.setLoadingMore(false);
						if (pageNum != 1) {
							 ToastUtil.show("没有更多的数据了");
						}
					}
				} else {
					ToastUtil.show(result.getInfo());
				}
				cancelLoading();
				refreshLayout.setRefreshing(false);
				setEmptyyout(result.getData() == null ? 0 : result.getData().size());
			}
		});
	}
    private void findTopicListOfCityCircle(final String username,final int citycircleId) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
			public Serializable doInBackground(String taskName) {
		        // Asks for 15 posts per page; the circle id is filterCode parsed as an int.
		        return RequestDiscover.getInstance().findTopicListOfCityCircle(username, pageNum,15,citycircleId);
			}
			public void onPostExecute(Serializable serializable, String taskName) {
				FriendDynamicResult result = (FriendDynamicResult) serializable;
				if (result.getStatus() == 0) {
					List<FriendDynamicResult.DynamicTopic> list = result.getData();
					if (list != null && list.size() > 0) {
						if (pageNum==1) {
							dynamicData.clear();
						}
						pageNum++;
						dynamicData.addAll(list);
						mCircleDymicAdapter.notifyDataSetChanged();
						refreshLayout.setLoadingMore(true);
					}else{
						refreshLayout.setLoadingMore(false);
						 if (pageNum != 1) {
							 ToastUtil.show("没有更多的数据了");
						}
					}
				} else {
					ToastUtil.show(result.getInfo());
				}
				cancelLoading();
				refreshLayout.setRefreshing(false);
				setEmptyyout(result.getData() == null ? 0 : result.getData().size());
			}
		});
	}
    
}
