package com.garnovia.lawchat.buisness.near;
import android.graphics.BitmapFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.LifeCircleAdapter;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.CircleDetail;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleMyResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.CommonVideoView;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 附近页面
 * 
 */
public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, View.OnTouchListener, View.OnClickListener,
		AdapterView.OnItemClickListener, UMShareListener,
		AbsListView.OnScrollListener {
	private HomeDynamicAdapter mAdapter;
	/**列表显示的动态*/
	private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<FriendDynamicResult.DynamicTopic>();
	private View emptyLayoutHeader;
	private RelativeLayout emptyLayout;
	private RelativeLayout industryEmptyLayout;
	private LinearLayout layout_ex;
	private LifeCircleAdapter headAdapter;
	public ListView mListView;
	private RefreshLayout refreshLayout;
	private int page;
	public int pageNum = 1;
	private List<CreateLifeResult.Themes> ths = new ArrayList<CreateLifeResult.Themes>();
	private ExpressionFragment expressionFragment;
	/**是否展开扩展表情*/
	private boolean flag = false;
	public interface  OnScrollListener{
		public void onScrollTop();
	}
	OnScrollListener onScrollListener;






	private FriendDynamicResult.DynamicTopic topic;

	/**
	 * Captured once when the fragment is created; the list requests below keep using this value.
	 */
	private String username = BaseApplication.getUserInfo().getUserRelativeName();

	private boolean isCollection = false; //是否收取消藏操作
	private int currentIndex = -1;
	private CommonVideoView commonVideoView;

	private void setShareInfo(int id) {
		if (topic != null) {
			FriendDynamicResult.DynamicTopic.Topic dynamictopic = topic
					.getTopic();
			UMImage image = null;
			String imageUrl = null;

			if (dynamictopic != null) {
				// The first image gets a "-s" suffix only when there is no video, and the video
				// start frame gets "-start-s" only when there are no images. If a topic has both
				// or neither, imageUrl stays null and the launcher icon is used.
				if (dynamictopic.getImagepath() != null
						&& dynamictopic.getImagepath().size() > 0
						&& TextUtils.isEmpty(dynamictopic.getVideourl())) {
					// 取第一张图片作为分享图标
					imageUrl = (String) dynamictopic.getImagepath().get(0);
					imageUrl += "-s";
				} else if ((dynamictopic.getImagepath() == null || dynamictopic
						.getImagepath().size() == 0)
						&& !TextUtils.isEmpty(dynamictopic.getVideourl())) {
					// 是视频，取视频的开始截图作为分享图标
					imageUrl = dynamictopic.getVideourl();
					imageUrl += "-start-s";
				}
				if (!TextUtils.isEmpty(imageUrl)) { // 设置图片
					image = new UMImage(getActivity(),
							URL.getFileUrl(imageUrl));
				} else {
					image = new UMImage(getActivity(), BitmapFactory
							.decodeResource(getResources(),
									R.drawable.ic_launcher));
				}
			} else {
				image = new UMImage(getActivity(), BitmapFactory
						.decodeResource(getResources(),
								R.drawable.ic_launcher));
			}
			String dynamicText = null;
			if (dynamictopic != null) {
				// With no text, the share description falls back to the topic's share URL. If
				// dynamictopic is null, the description stays null.
				if (TextUtils.isEmpty(dynamictopic.getContent())) { // 如果没有动态文案，就用动态的分享地址
					dynamicText = URL.getShareUrl(dynamictopic.getTopicNo());
				} else if (dynamictopic.getContent().length() > 140) { // 超过140个字时截取前139个字
					dynamicText = dynamictopic.getContent()
							.substring(0, 139);
				} else {
					dynamicText = dynamictopic.getContent();
				}
			}
			UMWeb web = new UMWeb(URL.getShareUrl(topic.getTopic()
					.getTopicNo()));
			web.setTitle("分享一个动态，点击查看");
			web.setThumb(image);
			web.setDescription(dynamicText);
			// Ids 1 and 7 forward inside the app (43 and 44). Ids 2 to 6 go through the share SDK,
			// with this fragment receiving the result. Ids 0 and 8 open the publish screen.
			switch (id) {
			// 转发动态

			case 1: // 转发给朋友
				setTranslateDynamic(43);

				break;

			case 7:
				setTranslateDynamic(44);
				break;

			case 5: // 分享到QQ
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
						.setCallback(this).withMedia(web).share();
				break;

			case 4: // 分享到QQ空间
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE)
						.setCallback(this).withMedia(web).share();
				break;

			case 2: // 分享微信好友
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(this).withMedia(web).share();
				break;

			case 3: // 分享到朋友圈
				new ShareAction(getActivity())
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(this).withMedia(web).share();
				break;

			case 6: // 分享到微博
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
						.setCallback(this).withMedia(web).share();
				break;

			case 0: // 发布动态
				String username = SharedPreferenceManager.getUserName();
				String password = SharedPreferenceManager
						.getUserPassword();
				// Publishing needs a stored username and password. Without both, the login screen
				// opens instead.
				if (!TextUtils.isEmpty(username)
						&& !TextUtils.isEmpty(password)) {
					ShareDynamic shareDynamic = new ShareDynamic();
					shareDynamic.setShareTitle(dynamictopic.getContent());

					// Topic types map to share images: 0 has no image, 2 uses the video start
					// frame as type 1, and 4 uses the first image as type 0. Any other type sets
					// no image type or URL.
					if(dynamictopic.getTopictype() == 0){ //纯文字

						shareDynamic.setShareImageType(0);
					}else if(dynamictopic.getTopictype() == 2){//视频(带图片)

						shareDynamic.setShareImageType(1);
						shareDynamic.setShareImageUrl(dynamictopic.getVideourl()+"-start-s");
					}else if(dynamictopic.getTopictype() == 4){//图片（带图片）

						shareDynamic.setShareImageType(0);
						if(dynamictopic.getImagepath() != null && !dynamictopic.getImagepath().isEmpty()){

							shareDynamic.setShareImageUrl(URL.getFileUrl((String) dynamictopic.getImagepath().get(0)));
						}
					}

					shareDynamic.setShareUrl(URL.getShareUrl(dynamictopic
							.getTopicNo()));
					DynamicAddActivity.invoke(getActivity(),
							27, null,
							shareDynamic);
				} else {
					LoginActivity.invoke(getActivity());
				}
				break;
			case 8: //发布到生活圈
				String name = SharedPreferenceManager.getUserName();
				String pass = SharedPreferenceManager.getUserPassword();
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pass)) {
					ShareDynamic sd = new ShareDynamic();
					sd.setShareTitle(dynamictopic.getContent());

					if(dynamictopic.getTopictype() == 0){ //纯文字

						sd.setShareImageType(0);
					}else if(dynamictopic.getTopictype() == 2){//视频(带图片)

						sd.setShareImageType(1);
						sd.setShareImageUrl(dynamictopic.getVideourl()+"-start-s");
					}else if(dynamictopic.getTopictype() == 4){//图片（带图片）

						sd.setShareImageType(0);
						if(dynamictopic.getImagepath() != null && !dynamictopic.getImagepath().isEmpty()){

							sd.setShareImageUrl(URL.getFileUrl((String) dynamictopic.getImagepath().get(0)));
						}
					}

					sd.setShareUrl(URL.getShareUrl(dynamictopic.getTopicNo()));
					// This differs from case 0 only in the request code passed to the publish
					// screen: 177 here, 27 there.
					DynamicAddActivity.invoke(getActivity(), 177, null, sd);

				}else {
					LoginActivity.invoke(getActivity());
				}
				break;
			default:
				break;

			}
		}
	}

	@Override
	public void onError(SHARE_MEDIA arg0, Throwable arg1) {
		ToastUtil.show("分享失败", 0);
	}

	@Override
	public void onResult(SHARE_MEDIA arg0) {
		ToastUtil.show("分享成功", 0);
	}

	private void setTranslateDynamic(int activityId) {
		if (topic != null && topic.getTopic() != null && topic.getUser() != null) {
			FriendDynamicResult.DynamicTopic.Topic t = topic.getTopic();
			User u = topic.getUser();
			try {
				JSONObject object = new JSONObject();
				object.put("shareUrl", URL.getShareUrl(t.getTopicNo()));
				object.put("shareTitle", t.getContent());
				object.put("shareFrom", "圈子");
				List images = t.getImagepath();
				String video = t.getVideourl();
				// Unlike setShareInfo, a video wins here even when images also exist. Images are
				// used only when the video URL is empty.
				if (TextUtils.isEmpty(video)) {
					if (images != null && images.size() > 0) {
						object.put("shareImageType", 0);
						object.put("shareImageUrl",
								URL.getFileUrl((String) images.get(0) + "-s"));
					}
				} else {
					object.put("shareImageType", 1);
					object.put("shareImageUrl",
							URL.getFileUrl(video + "-start-s"));
				}

				MessageCon msg = new MessageCon();
				// The shared topic is sent as message type 22, with its JSON fields carried in the
				// message content.
				msg.setMsgType(22);
				msg.setUsername(u.getUsername());
				msg.setNickname(u.getNickname());
				msg.setContent(object.toString());

				ArrayList<MessageCon> msgs = new ArrayList<MessageCon>();
				msgs.add(msg);
				// Only 43 and 44 open the forward screen; any other activityId builds the message
				// but never sends it.
				if (activityId == 43) { // 转发好友
					ForwardMessageActivity.invoke(getActivity(), msgs,
							43);
				} else if (activityId == 44) {
					ForwardMessageActivity.invoke(getActivity(), msgs,
							44);
				}
			} catch (Exception e) {
			}
		}
	}

	public void delDyanmic(String topicNo) {
		if (TextUtils.isEmpty(topicNo)) {
			return;
		}
		// The loop stops at the first matching topicNo, so removing inside the loop cannot skip an
		// element.
		for (int i = 0; i < data.size(); i++) {
			FriendDynamicResult.DynamicTopic dynamic = data.get(i);
			if (dynamic != null && dynamic.getTopic() != null
					&& dynamic.getTopic().getTopicNo().equals(topicNo)) { // 移除动态
				data.remove(i);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stops the playing video once its row, currentIndex, scrolls above the first or below the
		// last visible position.
		if((currentIndex < firstVisibleItem || currentIndex > mListView.getLastVisiblePosition())
				&& commonVideoView != null){
			commonVideoView.stop();
		}
		if(onScrollListener != null){
			// onScrollTop fires only when row 0 is visible and its top edge sits exactly at the
			// list's top.
			if(firstVisibleItem == 0){
				View firstVisiableChildView = view.getChildAt(firstVisibleItem);
				if(firstVisiableChildView != null && firstVisiableChildView.getTop() == 0){
					onScrollListener.onScrollTop();
				}
			}
		}

	}


	/*** 获取我创建的和关注的生活圈主题 */
	private void findMyTheme(final String username) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String taskId) {
				LifeCircleMyResult circleResult = (LifeCircleMyResult) result;
				if (circleResult.getStatus() == 0) { // 获取该用户的主题列表
					ArrayList<CreateLifeResult.Themes> ths = circleResult.getData();
					setThemes(ths);
				}
			}

			@Override
			public Serializable doInBackground(String taskId) {
				return RequestNear.getInstance().findMyTheme(username);
			}
		});
	}

	/** 对列表排序--一排序 */
	class NumComparator implements Comparator<CreateLifeResult.Themes> {

        /**
         * Created circles get type "1" and followed circles get type "2", so string order puts
         * created ones first. A pair with an empty type returns -1 whichever way round it is
         * compared.
         */
        public int compare(CreateLifeResult.Themes t1, CreateLifeResult.Themes t2) {
        	String type1 = t1.getType();
        	String type2 = t2.getType();
        	if(TextUtils.isEmpty(type1) || TextUtils.isEmpty(type2)){
				return -1;
			}
			return type1.compareTo(type2);
        }
    }

	private void setThemes(List<CreateLifeResult.Themes> ths){
		List<CreateLifeResult.Themes> themesList = new ArrayList<CreateLifeResult.Themes>();
		if(ths != null){
			int size = ths.size();
			for(int i =0; i < size; i++){
				CreateLifeResult.Themes t1 = ths.get(i);
				if(t1 != null){
					// isAttention 2 means created and 1 means followed; themes with any other
					// value are dropped from the header.
					if(t1.getIsAttention() == 2){
						t1.setTitleName("创建的生活圈");
						t1.setType("1");
						themesList.add(t1);
					}else if(t1.getIsAttention() == 1){
						t1.setTitleName("关注的生活圈");
						t1.setType("2");
						themesList.add(t1);
					}
				}
			}
		}
		// No created or followed theme clears the header list so stale circles do not stay
		// visible.
		if(themesList.isEmpty()){
			this.ths.clear();
			headAdapter.notifyDataSetChanged();
			return;
		}
		// The sort must run before the loop, because a group title is shown only on the first
		// theme whose type differs from the one before.
		Collections.sort(themesList, new NumComparator());
		CreateLifeResult.Themes tmp = null;
		for(CreateLifeResult.Themes t : themesList){
			if(tmp == null){
				t.setShow(true);
			}else{
				String currentType = tmp.getType();
				String currentTypeTwo =t.getType();
				if(!(TextUtils.isEmpty(currentType) || TextUtils.isEmpty(currentTypeTwo))){
					if(!tmp.getType().equals(t.getType())){
						t.setShow(true);
					}
				}
			}
			int size = SharedPreferenceManager.getUnreadCount(t.getId());
			// Badge count is the total topics minus the stored count. For example, 12 topics with
			// 9 stored gives 3 new.
			t.setNewContent(t.getTopiccount() - size);
			tmp = t;
		}

		this.ths.clear();
		this.ths.addAll(themesList);

		headAdapter.notifyDataSetChanged();
	}



	/** 取消收藏动态 */
	public void deleteCollections(final String topicNo) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String taskId) {
				return RequestNear.getInstance().deleteCollections(BaseApplication.getUserInfo().getUserRelativeName(),topicNo);
			}

			@Override
			public void onPostExecute(Serializable result, String taskId) {
				Result commResult = (Result) result;
				if (commResult.getStatus() == 0) {
					if (topic != null) {
						// On page 1011 the row at index is removed from the list. Elsewhere the
						// row stays and is only marked as not collected.
						if(page==1011){
							//刷新动态
							if(index < data.size()){
								data.remove(index);
								mAdapter.notifyDataSetChanged();
							}
						}else {
							topic.setIsCollections(0);
							mAdapter.notifyDataSetChanged();
						}

					}
					ToastUtil.show("取消成功");
				}
			}
		});

	}



	private int index;
	public void reportLifeDynamic(){
		if(ths == null || ths.isEmpty()){
			return;
		}
		// Only page 36 acts. A created circle is preferred and a followed one is the fallback. The
		// found theme only proves the user has one; the draft always carries the current topic's
		// circle.
		switch (page){
			case 36:
				CreateLifeResult.Themes temp = null;
				// This local flag hides the field of the same name that tracks the expression
				// panel.
				int flag = -1;
				for(int i = 0; i < ths.size(); i++){
					CreateLifeResult.Themes t = ths.get(i);
					if(t.getIsAttention() == 2){ //创建的生活圈
						temp = t;
						flag = 1;
						break;
					}
				}
				if(flag == 1 && temp != null){
					CircleDetail.Data data = new CircleDetail.Data();
					data.setCircleNo(topic.getCircleNo());
					data.setCircleName(topic.getFromCircle());
					DynamicAddActivity.invoke(getActivity(), 13, data);
				}else{
					for(int i = 0; i < ths.size(); i++){
						CreateLifeResult.Themes t = ths.get(i);
						if(t.getIsAttention() == 1){ // 关注的生活圈
							temp = t;
							flag = 1;
							break;
						}
					}
					if(flag == 1 && temp != null){
						CircleDetail.Data data = new CircleDetail.Data();
						data.setCircleNo(topic.getCircleNo());
						data.setCircleName(topic.getFromCircle());
						DynamicAddActivity.invoke(getActivity(), 13, data);
					}
				}
				break;
		}
	}

	public void hideExPress(){
		if(expressionFragment != null){
			// Resets the panel state so the next toggle treats it as closed.
			// commitAllowingStateLoss lets the hide run even after the fragment's state is saved.
			flag = false;
			getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
			layout_ex.setVisibility(View.GONE);

		}
	}


	/** 获取产业条目下的动态结果集 */
	private void findTopicListOfCityCircleE() {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String taskId) {
				return RequestDiscover.getInstance()
						.findTopicListOfCityCircleE(username, pageNum,
								15);
			}

			@Override
			public void onPostExecute(Serializable result, String taskId) {
				refreshLayout.setRefreshing(false);
				FriendDynamicResult dynamicResult = (FriendDynamicResult) result;
				if (dynamicResult.getStatus() == 0) {
					List<FriendDynamicResult.DynamicTopic> topics = dynamicResult
							.getData();
					if (topics == null || topics.isEmpty()) {
						refreshLayout.setLoadingMore(false);
					} else {
						// Page 1 replaces the list, so a pull-to-refresh does not append
						// duplicates. Later pages append.
						if (pageNum == 1) {
							data.clear();
						}
						data.addAll(topics);
						mAdapter.notifyDataSetChanged();
						// The page advances only after a non-empty result, so an empty reply
						// retries the same page next time.
						pageNum++;
						refreshLayout.setLoadingMore(true);
					}
				} else {
					// Server errors are toasted only when isCollection was set before the request.
					// The flag is reset after every reply.
					if(isCollection) ToastUtil.show(dynamicResult.getInfo());
				}

				if (industryEmptyLayout != null) {
					if (data.isEmpty()) {
						industryEmptyLayout.setVisibility(View.VISIBLE);
					} else {
						industryEmptyLayout.setVisibility(View.GONE);
					}
				}
				// Five rows or fewer always turns off load-more, even after a non-empty page.
				if (data.size() <= 5) {
					refreshLayout.setLoadingMore(false);
				}

				isCollection = false;
			}
		});
	}

	/** 获取城市圈的动态结果集 */
	private void findTopicListOfCityCircle( final int citycircleId) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String taskId) {
				return RequestDiscover.getInstance().findTopicListOfCityCircle(
						username, pageNum, 15, citycircleId);
			}

			@Override
			public void onPostExecute(Serializable result, String taskId) {
				refreshLayout.setRefreshing(false);
				FriendDynamicResult dynamicResult = (FriendDynamicResult) result;
				if (dynamicResult.getStatus() == 0) {
					List<FriendDynamicResult.DynamicTopic> topics = dynamicResult
							.getData();
						if (topics==null||topics.isEmpty()) {
							refreshLayout.setLoadingMore(false);
						} else {
							if (pageNum == 1) {
								data.clear();
							}
							data.addAll(topics);
							mAdapter.notifyDataSetChanged();
							refreshLayout.setLoadingMore(true);
						}
				} else {
					if(isCollection)ToastUtil.show(dynamicResult.getInfo());
				}
				// A header empty view, when one exists, is toggled in place. Otherwise the whole
				// list is swapped with the full-screen empty layout.
				if (data.isEmpty()) {
					if(emptyLayoutHeader!=null){
						emptyLayoutHeader.setVisibility(View.VISIBLE);
					}else{
						refreshLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if(emptyLayoutHeader!=null){
						emptyLayoutHeader.setVisibility(View.GONE);
					}else{
						refreshLayout.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}
				}
				if (data == null || data.size() <= 5) {
					refreshLayout.setLoadingMore(false);
				}
				isCollection = false;


			}
		});
	}



}
