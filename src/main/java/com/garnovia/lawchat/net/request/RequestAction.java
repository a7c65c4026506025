/*
 * Wraps the app's server calls in one shared object: each public method builds a URL from the URL
 * base constants, passes alternating key/value strings or file paths to HttpReq, and hands the raw
 * JSON reply to JsonParser for the matching result class. Callers get that object through
 * getInstance(), which creates it once with the application context, so every request shares one
 * HttpReq. Topic publishing is the one multi-step path: createTopic flattens a CreateTopic into a
 * JSON object, then its topictype argument picks one of four private senders that wrap it under
 * "topic" and add endpoint-specific fields.
 */
package com.garnovia.lawchat.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.UpResult;
import com.garnovia.lawchat.model.entity.discover.WeatherForecastResult;
import com.garnovia.lawchat.model.entity.login.SendSmsResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.msg.UploadFileMsgResult;
import com.garnovia.lawchat.model.entity.near.CreateTopic;
import com.garnovia.lawchat.model.entity.near.GroupMember;
import com.garnovia.lawchat.model.entity.near.PublishTopicResult;
import com.garnovia.lawchat.model.entity.near.UpFileResult;
import com.garnovia.lawchat.model.entity.topic.FindAllTopicesult;
import com.garnovia.lawchat.model.entity.topic.FindTopicesult;
import com.garnovia.lawchat.model.entity.topic.FriendCircleResult;
import com.garnovia.lawchat.model.entity.user.AdInfo;
import com.garnovia.lawchat.model.entity.user.Token;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchatlib.uitl.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：
 *  网络请求类，连接网络的核心类
 */
public class RequestAction {
	
	/**
	 * Lazily created by getInstance and then reused for the life of the process.
	 */
	private static RequestAction requestAction;

	/**
	 * The application context rather than an Activity, so the singleton does not hold on to a
	 * screen.
	 */
	private Context mContext;
	
	/**
	 * Built once in the constructor; every request in this class goes through it.
	 */
	private HttpReq httpReq;
	
	/**
	 * Private so that getInstance is the only way to create the object.
	 */
	private RequestAction(){
		mContext = BaseApplication.getAppContext();
		httpReq = new HttpReq(mContext);
		
	}
	
	/**
	 * synchronized, so two threads calling at once cannot both see null and build two instances.
	 */
	public static synchronized RequestAction getInstance(){
		if(requestAction == null){
			requestAction=new RequestAction();
		}
		return requestAction;
	}

	/**
	 * 描述：   登录接口
	 *  @param username
	 *  @param phnum
	 *  @param password
	 *  @return
	 */
	public User requestLoginByMsg(String username,String phnum,String password, int mobileType,int loginType){
		String url = URL.HOME_URL_TOKEN;
		// Username, password and phone number are passed as bare values with no key names;
		// mobileType and loginType are not sent.
		String json=httpReq.requesJSONData(url, 1, true,username,password,phnum);
		return JsonParser.parse(json, User.class);
	}

	/**
	 * Returns the raw reply string unparsed, leaving interpretation to the caller.
	 */
	public String loginByCode(String phnum,String code) {
		String url = URL.HOME_URL_TOKEN+"/user/checkPhoneCodeAndLoginByPhone.do";
		String json=httpReq.requesJSONData(url, 1, true,"phnum",phnum,"code",code);

		return json;
	}


	/**
	 * 描述：      忘记密码接口
	 *  @param phnum
	 *  @param code
	 *  @param password
	 *  @return
	 */
	public Result requestForgetPw(String phnum,String code,String password){
		// Same endpoint and parameters as setPaw, with the phone number sent under the "username"
		// key.
		String url = URL.HOME_URL_TOKEN + "/user/chmodpwd.do";
		String json=httpReq.requesJSONData(url, 1, true,"username",phnum,"code",code,"password",password);
		return JsonParser.parse(json, Result.class);
	}
	
	/**
	 * 描述：  请求融云token
	 *  @param username
	 *  @return
	 */
	public Token.TokenResult reequestToken(String username){
		String url = URL.HOME_URL_TOKEN + "/user/getRYUserToken.do";
		String json=httpReq.requesJSONData(url, 1, true,"username",username);
		return JsonParser.parse(json, Token.TokenResult.class);
	}
	
	/**
	 * 描述：比较验证码
	 *  @param phnum
	 *  @param code
	 *  @return
	 */
	public Result requestCompareVerifyCode(String phnum,String code){
		// Same endpoint and keys as checkPhoneMsg, but with the boolean argument true instead of
		// false and parsed as Result rather than SendSmsResult.
		String url = URL.HOME_URL_TOKEN + "/checkUser/checkPhoneCode.do";
		String json=httpReq.requesJSONData(url, 1, true,"phnum",phnum,"code",code);
		return JsonParser.parse(json, Result.class);
	}
	
	/**
	 * 描述： 网页扫码登录
	 *  @param qcodeno 二维码id
	 *  @param magicno  魔法id 
	 *  @return
	 */
	public Result webloginByQrcode(String qcodeno,String magicno){
		// The only call here built on HOME_URL_WEB; the QR id is sent under "qrcodeNo".
		String url = URL.HOME_URL_WEB
				+ "/webqrcodel/webloginByQrcode.do";
		String json=httpReq.requesJSONData(url,
		1, false,
		"qrcodeNo", qcodeno,
		"magicno", magicno);
		return JsonParser.parse(json, Result.class);
	}
	
	/**
	 * 描述： 重置密码
	 *  @param pw
	 *  @param phnum
	 *  @return
	 */
	public Result requestResetPw(String pw,String phnum){
		String url = URL.HOME_URL_TOKEN + "/user/ff";
		String json=httpReq.requesJSONData(url, 1, true,pw,phnum);
		return JsonParser.parse(json, Result.class);
	}

	/**
	 * 描述：      发布话题接口
	 *  @param username 用户名
	 *  @param userNo 用户编号
	 *  @param title 话题标题
	 *  @param content 内容
	 *  @param address 地址
	 *  @param locationX 纬度
	 *  @param locationY 经度
	 *  @param imagecount 图片个数
	 *  @param visiblity 可见性
	 *  @param machine 移动设备
	 *  @param category 话题分类
	 *  @return
	 */
	public PublishTopicResult requestPublishTopic(String username, String userNo,
			String title, String content, int imagecount, String locationX,
			String locationY, String address, String visiblity,
			String machine, String category,String topictype,int nametype,String rosistList,ArrayList<String> rosterList) {
		
		// Stays null if building the JSON or the request throws, and that null still goes to
		// JsonParser.parse below.
		String response;
		try {
			JSONObject json = new JSONObject();
			JSONObject topic = new JSONObject();
			// Adding topic to json before filling it is fine, because later puts on topic still
			// show up when json.toString() runs.
			json.put("topic", topic);
			topic.put("username", username);
			topic.put("userNo", userNo);
			topic.put("title", title);
			topic.put("content", content);
			topic.put("imagecount", imagecount);
			topic.put("locationX", locationX);
			topic.put("locationY", locationY);
			topic.put("address", address);
			topic.put("videourl", "");
			topic.put("code", "");
			topic.put("themeNo",""); 
			topic.put("visiblity", visiblity);
			topic.put("machine", machine);
			topic.put("category", category);
			topic.put("topictype",topictype);
			
			// Sent as its own "rosterList" parameter, separate from the topic JSON. If nametype is
			// neither 0 nor 1, nothing is put and it is sent as "{}".
			JSONObject rosterlist = new JSONObject();
			  // nametype 1 sends the list as a JSON array, for example ["a","b"]; a null list
			  // yields an empty array rather than an error.
			  if (nametype == 1) {
				JSONArray json2 = new JSONArray();
					
				if(rosterList != null){
         	     	  for (String rainame:rosterList) {
                			json2.put(rainame);
					  	}
				}
					  rosterlist.put("rosterList",json2);
			}else if (nametype == 0) {
				  // nametype 0 stores rosistList as a single string value instead of an array.
				  rosterlist.put("rosterList",rosistList);
			}
			String url = URL.HOME_URL_TOKEN
					+ "/topic/createTopic";

				 // nametype goes over the wire as a string, for example 1 becomes "1".
				 response=httpReq.requesJSONData(url,
					1, true,
					"topic", json.toString(),
					"nametype",nametype+"",
					"rosterList", rosterlist.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		PublishTopicResult result = JsonParser.parse(response,

				PublishTopicResult.class);
		return result;
	}
	
	
	/**
	 * 描述：   发布话题接口
	 *
	 * @param createTopic
	 * @param type
	 * @param accessType
	 * @return
	 */
	public PublishTopicResult createTopic(CreateTopic createTopic,
                                          int type, int accessType, List<String> rosterList, int topictype) {
		JSONObject json = new JSONObject();
		try {
			// The five fields above the string block are copied as they are. Each string field
			// after them is swapped for "" when null, so the server always receives every key.
			json.put("imagecount", createTopic.getImagecount());
			json.put("locationX", createTopic.getLocationX());
			json.put("locationY", createTopic.getLocationY());
			json.put("category", createTopic.getCategory());
			json.put("topictype", createTopic.getTopictype());
			String username = createTopic.getUsername();
			if (username != null) {
				json.put("username", username);
			} else
				json.put("username", "");
			String userNo = createTopic.getUserNo();
			if (userNo != null) {
				json.put("userNo", userNo);
			} else
				json.put("userNo", "");
			String title = createTopic.getTitle();
			if (title != null) {
				json.put("title", title);
			} else
				json.put("title", "");

			// 分享动态：内容为分享信息对象
			if (createTopic.getTopictype() == 8) {
				if (createTopic.getShareDynamic() != null) {
					ShareDynamic shareDynamic = createTopic.getShareDynamic();
					JSONObject jsn = new JSONObject();
					jsn.put("shareFrom", shareDynamic.getShareFrom());
					jsn.put("shareImageUrl", shareDynamic.getShareImageUrl());
					jsn.put("shareImageType", shareDynamic.getShareImageType());
					jsn.put("shareTitle", shareDynamic.getShareTitle());
					jsn.put("shareUrl", shareDynamic.getShareUrl());
					jsn.put("content", shareDynamic.getContent());
					// content becomes a nested object here, while every other topic type sends
					// content as a plain string.
					json.put("content", jsn);
				} else {
					// With org.json, putting null removes the key, so "content" is left out
					// entirely for a share without ShareDynamic.
					json.put("content", null);
				}
			} else {
				String content = createTopic.getContent();
				if (content != null) {
					json.put("content", content);
				} else
					json.put("content", "");
			}
			String address = createTopic.getAddress();
			if (address != null) {
				json.put("address", address);
			} else
				json.put("address", "");

			String videourl = createTopic.getVideourl();
			if (videourl != null) {
				json.put("videourl", videourl);
			} else
				json.put("videourl", "");

			String visiblity = createTopic.getVisiblity();
			if (visiblity != null) {
				json.put("visiblity", visiblity);
			} else
				json.put("visiblity", "");

			String machine = createTopic.getMachine();
			if (machine != null) {
				json.put("machine", machine);
			} else
				json.put("machine", "");
			
			String themeNo = createTopic.getThemeNo();
			if (themeNo != null) {
				json.put("themeNo", themeNo);
			} else
				json.put("themeNo", "");
			String themename=createTopic.getThemename();
			if (themename != null) {
				json.put("themename", themename);
			} else
				json.put("themename", "");
			String code = createTopic.getCode();
			if (code != null) {
				json.put("code", code);
			} else
				json.put("code", "");
			
			String sourceTopicNo = createTopic.getSourceTopicNo();
			// TextUtils.isEmpty treats both null and "" as empty, and either way the field is sent
			// as "".
			if (!TextUtils.isEmpty(sourceTopicNo)) {
				json.put("sourceTopicNo",sourceTopicNo);
			}else{
				json.put("sourceTopicNo","");
			}

			String response = null;
			Logger.i("theme",  "-------------------" + topictype);
			// The topictype argument picks the endpoint. For example, 12 with type 1 and
			// accessType 0 posts to /topic/createIndustryTopic.do with isRosterAccess "1" and
			// isIndexAccess "0". 11 and 27 share the roster sender, and any other value leaves
			// response null.
			switch (topictype) {
				case 12:
					response = createIndustryTopic(json, type, accessType);
					break;
				case 67:
					response = createIndexTopic(json, type);
					break;
				case 11:
					response = createRosterTopic(json, rosterList);
					break;
				case 27:
					response = createRosterTopic(json, rosterList);
					break;
				case 13:
					response = createThemeTopic(json, type, accessType);
					break;
				default:
					response = null;
					break;
			}
			// Reached with a null response for an unmatched topictype; exceptions from the senders
			// land in the catch below and return null.
			return JsonParser.parse(response, PublishTopicResult.class);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * Posts to /createTopic/createIndustryTopic.do with the 0/false argument pair and only
	 * isRosterAccess, unlike createIndustryTopic, which uses /topic/ with 0/true and also sends
	 * isIndexAccess.
	 */
	private String createIndexTopic(JSONObject topic, int type) {
		JSONObject json2 = new JSONObject();
		try {
			// The flat topic object is wrapped as {"topic": {...}} and then sent under a parameter
			// also named "topic".
			json2.put("topic", topic);
			String response = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/createTopic/createIndustryTopic.do",
					0, false, "topic", json2.toString()
					, "isRosterAccess", String.valueOf(type)
			);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Catches only JSONException and returns null in that case; other exceptions pass up to
	 * createTopic.
	 */
	private String createIndustryTopic(JSONObject topic, int type, int accessType) {
		JSONObject json2 = new JSONObject();

		try {
			json2.put("topic", topic);
			String response = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/createIndustryTopic.do",
					0, true, "topic", json2.toString()
					, "isRosterAccess", String.valueOf(type)
					, "isIndexAccess", String.valueOf(accessType));

			return response;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;


	}

	/**
	 * Takes the same arguments as createIndustryTopic but posts to the theme endpoint.
	 */
	private String createThemeTopic(JSONObject topic, int type, int accessType) {
		JSONObject json2 = new JSONObject();

		try {
			json2.put("topic", topic);
			String response = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/createTopic/createThemeTopic.do",
					0, true, "topic", json2.toString()
					, "isRosterAccess", String.valueOf(type)
					, "isIndexAccess", String.valueOf(accessType)
			);
			return response;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;


	}

	/**
	 * rosterList must be non-null: a null list throws NullPointerException, which this
	 * JSONException handler does not catch, so it reaches createTopic's catch and that method
	 * returns null.
	 */
	private String createRosterTopic(JSONObject topic, List<String> rosterList) {
		JSONObject json2 = new JSONObject();
		JSONObject rosterlist = new JSONObject();
		JSONArray rosters = new JSONArray();
		try {
			json2.put("topic", topic);
			for (int i = 0; i < rosterList.size(); i++) {
				// Writing by index in order 0..n-1 gives the same array as appending, for example
				// ["u1","u2"].
				rosters.put(i, rosterList.get(i));
			}
			// Sent as {"rosterList":[...]} alongside the wrapped topic.
			rosterlist.put("rosterList",rosters);
			String response = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/createTopic/createRosterTopic.do",
					0, true, "topic", json2.toString(),
					"rosterList", rosterlist.toString()

			);
			return response;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;


	}

	
	/**
	 * 描述： 文件上传
	 *  @param id 话题ID
	 *  @param type  0图片 1语音
	 *  @param size
	 *  @param filePaths 文件地址
	 *  @return  
	 *  返回文件信息
	 */
	public Result requestUploadFile1(String id,int type,int size,ArrayList<String> filePaths){
		// Parameters go as one flat array of alternating keys and values; id "t1", type 0 and size
		// 3 give {"id","t1","type","0","size","3"}.
		String url = URL.REST_URL + "/files/upload";
		String json=httpReq.uploadDatas(url,new String[]{"id",id,"type",type+"","size",size+""}, filePaths);
		Logger.i("test", json);
		return JsonParser.parse(json, Result.class);
	}
	
	
	/**
	 * 描述：文件上传
	 *  @param id 话题ID
	 *  @param type  0图片 1语音
	 *  @param size
	 *  @param filePaths 文件地址
	 *  @return  
	 *  返回文件信息
	 */
	public Result requestUploadFile(String id,int type,int size,ArrayList<String> filePaths){
		// Same parameters as requestUploadFile1 but posted to HOME_URL_TOKEN's /file/uploadFile.do
		// instead of REST_URL's /files/upload.
		String url = URL.HOME_URL_TOKEN + "/file/uploadFile.do";
		String json=httpReq.uploadDatas(url,new String[]{"id",id,"type",type+"","size",size+""}, filePaths);
		Logger.i("test", json);
		return JsonParser.parse(json, Result.class);
	}
	
	/**
	 * 描述：      附近聊文件上传
	 *  @param id 话题ID
	 *  @param type  0图片 1语音
	 *  @param size
	 *  @param filePaths 文件地址
	 *  @return
	 */
	public UpFileResult requestUpFiles(String id,int type,int size,ArrayList<String> filePaths){
		// Same endpoint and parameters as requestUploadFile1; only the parse target, UpFileResult,
		// differs.
		String url = URL.REST_URL + "/files/upload";
		String json=httpReq.uploadDatas(url,new String[]{"id",id,"type",type+"","size",size+""}, filePaths);
		Logger.i("test", json);
		return JsonParser.parse(json, UpFileResult.class);
	}
	
	
	/**
	 * 描述：      将视频描述解析成json，与视频文件一起上传到服务器
	 *  @param filePaths
	 *  @param username
	 *  @param usernickname
	 *  @param content
	 *  @param locationx
	 *  @param locationy
	 *  @param address
	 *  @param size
	 *  @param category
	 *  @param uploadFileListenner
	 *  @return
	 */
	public Result requestUpVideoFile(ArrayList<String> filePaths,String username,String usernickname,String content,String locationx,
									 String locationy,String address,String size,int category,HttpReq.UploadFileListenner uploadFileListenner) {
		// The description goes as {"desc":{...}} in one form field, next to the files, size and
		// category.
		String url = URL.REST_URL + "/files/upv";
		JSONObject json=new JSONObject();
		JSONObject json2=new JSONObject();
		// Starts as "" rather than null, so if an exception occurs, parse receives an empty
		// string.
		String response = "";
		try {
			json2.put("username", username);
			json2.put("usernickname", usernickname);
			json2.put("content", content);
			json2.put("locationX", locationx);
			json2.put("locationY", locationy);
			json2.put("address", address);


			// Reads the avatar from the cached user info in BaseApplication, sending "" when it is
			// null or empty.
			if(TextUtils.isEmpty(BaseApplication.getUserInfo().getAvatarfile())){
				json2.put("avatar", "");
			}else{
				json2.put("avatar", BaseApplication.getUserInfo().getAvatarfile());
			}

			json.put("desc", json2);

		Logger.e(this,json.toString()+"");
			 // The listener is passed to HttpReq along with the files; this is the only upload
			 // here that takes one.
			 response=httpReq.uploadDatas(url,new String[]{"desc",new String(json.toString().getBytes(), "UTF-8"),"size",size,"category",category+""}, filePaths,uploadFileListenner);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return JsonParser.parse(response, Result.class);
	}

	/**
	 * 描述：      附近聊单独上传图片压缩后的图片
	 *  @param id 话题ID
	 *  @param type  0图片 1语音
	 *  @param size
	 *  @param filePaths 文件地址
	 *  @return
	 */
	public UpResult requestUploadSingleFile(String id,int type,int size,ArrayList<String> filePaths){
		// Same request as requestUploadFile1, parsed as UpResult.
		String url = URL.REST_URL + "/files/upload";
		String json=httpReq.uploadDatas(url,new String[]{"id",id,"type",type+"","size",size+""}, filePaths);
		Logger.i("test", json);
		return JsonParser.parse(json, UpResult.class);
	}
	

	

	/**
	 * 描述： 发现话题
	 *  @param username 登陆用户名
	 *  @return
	 */
	public FindTopicesult findPublishTopic1(String username) {
		return null;
	}

	/**
	 * 描述：  发现话题
	 *  @param userNo 登陆用户userNo
	 *  @return  
	 */
	public FindAllTopicesult findAllPublishTopic1(String userNo){
		// The argument pair 0/true matches the one used by the topic senders.
		String url = URL.HOME_URL_TOKEN + "/topic/findAllTopic.do";
		String json=httpReq.requesJSONData(url, 0, true,"userNo", userNo);
		Logger.i("FINDALLTOPIC", json);
		return JsonParser.parse(json, FindAllTopicesult.class);
	}
	
	/**
	 * 描述：  查天气
	 *  @param url
	 *  @return  
	 */
	public WeatherForecastResult lookWeather(String url){
		// The caller supplies the full URL, and no key/value pairs are added.
		String json=httpReq.requesJSONData(url, 0,true);
		Logger.i("Resultweather", json);
		return JsonParser.parse(json, WeatherForecastResult.class);
	}
	
	/**
	 * 描述：      上传数据，发现接口
	 *  @param datas
	 *  @return
	 */
	public Result uploadData(String[] datas){
		String url = URL.REST_URL;
		// Posts to the bare REST_URL with no files; datas must already alternate keys and values.
		String json=httpReq.uploadDatas(url,  datas, null);
			Logger.i("upload", json);
		return JsonParser.parse(json,Result.class);
	}
	
	
	/**
	 * 描述： 消息文件上传
	 *  @param datas
	 *  @param filePaths
	 *  @return
	 */
	public UploadFileMsgResult uploadMsgFiles(String[] datas,ArrayList<String> filePaths) {
		// datas carries the caller's alternating key/value pairs; only the path is fixed here.
		String url = URL.REST_URL + "/files/upload_msgfile";
		String json=httpReq.uploadDatas(url, datas,filePaths);
		return JsonParser.parse(json,UploadFileMsgResult.class);
	}
	
	/**
	 * 描述： 上传对话
	 *  @param handlertype
	 *  @param username
	 *  @param groupname--组名
	 *  @param rosterlist
	 *  @param newgroupname
	 *  @return
	 */
	public GroupMember handlerUserTopicGroup(int handlertype,String username,String groupname,List<String> rosterlist,String newgroupname){
		// The member names are wrapped as {"rosternamelist":[...]} and sent under that same key; a
		// null list sends an empty array.
		JSONObject json=new JSONObject();
		try {
			JSONArray array = new JSONArray();
			if(rosterlist != null)
				for (int i = 0; i < rosterlist.size(); i++) {
					array.put(rosterlist.get(i));
				}
			json.put("rosternamelist",array);
		} catch (Exception e) {
		}
		
		String url = URL.HOME_URL_TOKEN + "/userTopicgroup/handlerUserTopicGroup.do";
		// handlertype is converted to a string, for example 2 becomes "2". handlerUserGroup posts
		// the same parameters to the same URL, differing only in the 0/1 argument and the result
		// type.
		String json2=httpReq.requesJSONData(url, 0, true,"handlertype",String.valueOf(handlertype),"username",username,"groupname",groupname,"rosternamelist",json.toString(),"newgroupname",newgroupname);
		return JsonParser.parse(json2,GroupMember.class);
	}
	
	/**
	 * 描述：  上传对话
	 *  @param handlertype
	 *  @param username
	 *  @param groupname
	 *  @param rosterlist
	 *  @param newgroupname
	 *  @return
	 */
	public Result handlerUserGroup(int handlertype,String username,String groupname,List<String> rosterlist,String newgroupname){
		JSONObject json=new JSONObject();
		try {
			JSONArray array = new JSONArray();
			if(rosterlist != null)
				for (int i = 0; i < rosterlist.size(); i++) {
					array.put(rosterlist.get(i));
				}
			json.put("rosternamelist",array);
		} catch (Exception e) {
		}
		
		String url = URL.HOME_URL_TOKEN + "/userTopicgroup/handlerUserTopicGroup.do";
		// Same request as handlerUserTopicGroup except for the second argument 1, parsed as
		// Result.
		String json2=httpReq.requesJSONData(url, 1, true,"handlertype",String.valueOf(handlertype),"username",username,"groupname",groupname,"rosternamelist",json.toString(),"newgroupname",newgroupname);
		return JsonParser.parse(json2,Result.class);
	}
	
	/**
	 * 描述： 验证码接口(无需请求token)
	 *  @param phnum
	 *  @param smeth
	 *  @return
	 */
	public SendSmsResult sendPhoneMsgDo(String phnum,int smeth){
		String url = URL.HOME_URL_TOKEN + "/checkUser/sendPhoneMsg.do";
		String json=httpReq.requesJSONData(url, 1,false,"phnum",phnum,"smeth",String.valueOf(smeth));
		return JsonParser.parse(json, SendSmsResult.class);
	}
	
	/**
	 * 描述： 验证码比较
	 *  @param phnum
	 *  @param code
	 *  @return  
	 */
	public SendSmsResult checkPhoneMsg(String phnum,String code){
		String url = URL.HOME_URL_TOKEN + "/checkUser/checkPhoneCode.do";
		String json=httpReq.requesJSONData(url, 1,false,"phnum",phnum,"code",code);
		return JsonParser.parse(json,SendSmsResult.class);
	}

	/**
	 * 描述： 选择律师类型并增加对应订阅主题
	 *  @param username 用户名
	 *  @param catetory 订阅主题类型编号
	 *  @return
	 */
	public Result insertUserThemeCatetory(String username,int catetory){
		// A single category is sent as a one-element array of strings; 5 becomes ["5"].
		JSONArray json=new JSONArray();
		json.put(""+catetory);
		String url = URL.HOME_URL_TOKEN + "/themeCatetory/insertUserThemeCatetory.do";
		String json2=httpReq.requesJSONData(url, 1,false,"username",username,"category",json.toString());
		return JsonParser.parse(json2,Result.class);
	}
	
	/**
	 * 描述：     第三方绑定接口，无需请求token
	 *  @param num
	 *  @param verifyCode
	 *  @param loginName
	 *  @param pId
	 *  @return
	 */
	public Result  bindPhone(String num,String verifyCode,String loginName,String pId){
		String url = URL.HOME_URL_TOKEN + "/user/bindPhoneToUser.do";
		// The pId argument is sent under the "password" key and the login name under "userName".
		String json=httpReq.requesJSONData(url, 1,false,"phnum",num,"code",verifyCode,"userName",loginName,"password",pId);
		return JsonParser.parse(json,Result.class);
	}
	
	
	/**
	 * 描述： 第三方登录
	 *  @param openid
	 *  @param nikename
	 *  @param comefrom
	 *  @param images
	 *  @return
	 */
	public QueryUserInfo thridLogin(String openid,String nikename,int comefrom,String images,int age,String gender,String birth,String address){
		String url = URL.HOME_URL_TOKEN + "/user/oauthLogin.do";
		// The int arguments are sent as strings, for example comefrom 2 becomes "2" and age 30
		// becomes "30".
		String json=httpReq.requesJSONData(url, 0, true,"openid",openid,"nikename",nikename,"comefrom",""+comefrom,"images",images,"age",age+"","gender",gender,"birth",birth,"address",address);
		return JsonParser.parse(json,QueryUserInfo.class);
	}

	/**
	 * 描述： 第三方登录
	 *  @param openid
	 *  @param nikename
	 *  @param comefrom
	 *  @param images
	 *  @return
	 */
	public QueryUserInfo thridLoginNew(String openid,String unionid,String nikename,int comefrom,String images,int age,String gender,String birth,String address){
		String url = URL.HOME_URL_TOKEN + "/user/oauthLoginEX.do";
		// Same as thridLogin plus unionid, posted to oauthLoginEX.do.
		String json=httpReq.requesJSONData(url, 0, true,"openid",openid,"unionid",unionid,"nikename",nikename,"comefrom",""+comefrom,"images",images,"age",age+"","gender",gender,"birth",birth,"address",address);
		return JsonParser.parse(json,QueryUserInfo.class);
	}


	/**
	 * 描述：    第三方登录
	 *  @param openid
	 *  @param unionid
	 *  @param nikename
	 *  @param comefrom
	 *  @param images
	 *  @return
	 */
	public QueryUserInfo thridLoginNewFaceChat(String openid,String unionid,String nikename,int comefrom,String images,int age,String gender,String birth,String address){
		String url = URL.HOME_URL_TOKEN + "/boundSina/verifySina.do";
		// Same parameters as thridLoginNew but a different endpoint, with the boolean argument
		// false.
		String json=httpReq.requesJSONData(url, 0, false,"openid",openid,"unionid",unionid,"nikename",nikename,"comefrom",""+comefrom,"images",images,"age",age+"","gender",gender,"birth",birth,"address",address);
		return JsonParser.parse(json,QueryUserInfo.class);
	}

	/**
	 * 描述： 设置密码
	 *  @param username 登陆用户名
	 *  @param code 验证码
	 *  @param password 新密码
	 *  @return
	 */
	public Result setPaw(String username,String code,String password){
		String url = URL.HOME_URL_TOKEN + "/user/chmodpwd.do";
		String json=httpReq.requesJSONData(url,  1,true,"username",username,"code",code,"password",password);
		return JsonParser.parse(json,Result.class);
	}

	/**
	 * 描述： 获取经纬度
	 *  @param address 地址
	 *  @param ak  从百度获取的key值
	 */
	public SendSmsResult getLatLng(String address, String ak){
		String url = "http://api.map.baidu.com/geocoder";
		// Sends the address, output "json" and the key to an external geocoder rather than the
		// app's servers.
		String json=httpReq.requesJSONData(url,  0, false,"address",address,"output","json","key",ak);
		return JsonParser.parse(json, SendSmsResult.class);
	}

	/**
	 * 描述：   设置消息推送标识
	 *  @param username
	 *  @param mobileid
	 *  @return
	 */
	public Result setUserMoblieid(String username,String mobileid){
		String url = URL.REST_URL + "/xmpp/setUserMoblieid.do";
		// Posted under REST_URL rather than HOME_URL_TOKEN, with the 0/false argument pair.
		String json=httpReq.requesJSONData(url, 0,false, "username", username,"mobileid", mobileid);
		return JsonParser.parse(json,Result.class);
	}


	/**
	 * 描述：获取开屏广告图
	 *  @return
	 */
	public AdInfo getAppAdInfo() {
		String url = URL.HOME_URL_TOKEN;
		url += "/fixedEightBGImage/getBannerImage.do";

		// No parameters are sent; the banner is fetched from the path appended above.
		String json = httpReq.requesJSONData(url, 1, false);
		return JsonParser.parse(json, AdInfo.class);
	}

	/**
	 * 描述：获取开屏广告图
	 *  @return
	 */
	public AdInfo getAppAdInfoLocal() {
		String url = URL.HOME_URL_TOKEN;
		url += "/fixedEightBGImage/getBannerImage.do";

		// Same URL as getAppAdInfo, but goes through HttpReq.requestLocalJSONData instead of
		// requesJSONData.
		String json = httpReq.requestLocalJSONData(url, 1, false);
		return JsonParser.parse(json, AdInfo.class);
	}

	/**
	 * 描述：朋友圈显示
	 */
	public FriendCircleResult findAllRosterNewTopic(String userNo) {
		return null;
	}
}
