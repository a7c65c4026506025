/*
 * Wraps the app's discovery-area server calls and a few bundled asset lookups behind one shared
 * object. Most methods build a URL from URL.HOME_URL_TOKEN plus an endpoint path and pass it to
 * the one HttpReq held by the instance. The parameters go in as alternating name and value
 * strings, and the returned JSON text is parsed by JsonParser into the entity class the method
 * returns. Some methods instead read a JSON asset file through a caller-supplied Context and parse
 * it into a list. The two city-circle follow methods also update the cached user's followed-circle
 * count and save it through FriendDBManager when the server reports status 0.
 */
package com.garnovia.lawchat.net.request;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.MoreCircleEntity;
import com.garnovia.lawchat.model.entity.discover.MoreVideoComment;
import com.garnovia.lawchat.model.entity.discover.RecommendCircleResult;
import com.garnovia.lawchat.model.entity.discover.VideoCommentSuc;
import com.garnovia.lawchat.model.entity.discover.VideoInfoResult;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.model.entity.discover.global.AttentionGlobalResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.discover.market.OwnselfResult;
import com.garnovia.lawchat.model.entity.discover.market.ReportMarketResult;
import com.garnovia.lawchat.model.entity.discover.market.Shop;
import com.garnovia.lawchat.model.entity.discover.market.ShopCommentListResult;
import com.garnovia.lawchat.model.entity.discover.market.ShopCommentResult;
import com.garnovia.lawchat.model.entity.discover.market.ShopIndustryResult;
import com.garnovia.lawchat.model.entity.discover.market.ShopInfoResult;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;
import com.garnovia.lawchat.model.entity.discover.market.city.Province;
import com.garnovia.lawchat.model.entity.discover.market.report.ReportResut;
import com.garnovia.lawchat.model.entity.goods.ProductSearch;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.NearGroupResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDiscover
{
	/**
	 * Lazily created shared instance; only getInstance reads or writes it.
	 */
	private static RequestDiscover request;
	/**
	 * Always the application context, so it outlives any single screen; the asset readers below
	 * use the Context passed to them instead.
	 */
	private Context mContext;
	/**
	 * One HttpReq per instance, built once in the constructor and reused by every network method.
	 */
	private HttpReq httpReq;

	/**
	 * The constructor is public, so callers can also make extra instances, each with its own
	 * HttpReq, alongside the shared one from getInstance.
	 */
	public RequestDiscover()
	{
		mContext = BaseApplication.getAppContext();
		httpReq = new HttpReq(mContext);
	}

	/**
	 * Synchronizing on the class makes the null check and the creation one step, so two threads
	 * making the first call at once still share a single instance.
	 */
	public static synchronized RequestDiscover getInstance()
	{
		if (request == null)
		{
			request = new RequestDiscover();
		}
		return request;
	}

	/**
	 * 摇一摇接口
	 * @param username
	 * @param locationX 经度
	 * @param locationY 纬度
	 * @return
	 */
	public QueryUserInfo shakeInterest(String username, double locationX, double locationY)
	{
		String jsonStr = null;
		// After the URL come an int and a boolean, then name/value pairs. Doubles are turned into
		// text with String.valueOf, so a longitude of 116.4 is sent as "116.4".
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/shakeInterest.do", 0, true,
				"username", username, "locationX", String.valueOf(locationX), "locationY", String.valueOf(locationY));
		return JsonParser.parse(jsonStr, QueryUserInfo.class);
	}

	public NearGroupResult.NearGroups shakeInterestForGroup(String username)
	{
		String jsonStr = null;
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/shakeInterestForGroup.do",
				0, true, "username", username);
		// The response is parsed straight into the nested NearGroups type rather than into
		// NearGroupResult itself.
		return JsonParser.parse(jsonStr, NearGroupResult.NearGroups.class);
	}

	/*
	 *获取视频素材
	 */
	public VideoResult getVmByPage(String uid, String vname, int pageNum)
	{
		String jsonStr = null;
		// pageNum is sent as its decimal string, so page 2 becomes "2". uid and vname pass through
		// unchanged.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/getVmByPage.do",
				0, true, "uid", uid, "vname", vname, "pageNum", String.valueOf(pageNum));
		return JsonParser.parse(jsonStr, VideoResult.class);
	}
	public VideoResult recommendVideoByCircle(String circleNo,int category,int pageNum,int pageSize)
	{
		String jsonStr = null;
		// Same endpoint as getVmByPage but filtered by circle and category instead of uid and
		// name. The "" + category concatenation turns 3 into "3", just like String.valueOf does
		// for the other ints.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/getVmByPage.do",
				0, true, "circleNo", circleNo, "category", ""+category, "pageNum", String.valueOf(pageNum),"pageSize", String.valueOf(pageSize));
		return JsonParser.parse(jsonStr, VideoResult.class);
	}
	public VideoResult getLocalVmByPage(String uid, String vname, int pageNum)
	{
		String jsonStr = null;
		// Sends the same URL and parameters as getVmByPage, but through requestLocalJSONData and
		// with the boolean set to false.
		jsonStr = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/getVmByPage.do",
				0, false, "uid", uid, "vname", vname, "pageNum", String.valueOf(pageNum));
		return JsonParser.parse(jsonStr, VideoResult.class);
	}

	/*
	 *点赞
	 */
	public Result VmClickLike(String uid,int vmid,int isClickLike)
	{
		String jsonStr = null;
		// The like flag is sent as the decimal text of the int it was given, for example 1 becomes
		// "1".
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/VmClickLike.do",
				0, true, "uid", uid,"vmid", String.valueOf(vmid),"isClickLike", String.valueOf(isClickLike));
		return JsonParser.parse(jsonStr, Result.class);
	}

	/*
	 *获取视频详情
	 */
	public VideoInfoResult getVmById(String uid,int vmid)
	{
		String jsonStr = null;
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/getVmById.do",
				0, true, "uid", uid,"vmid", String.valueOf(vmid));
		return JsonParser.parse(jsonStr, VideoInfoResult.class);
	}

	/*
	 * 添加视频评论
	 */
	public VideoCommentSuc createVmComment(int vmid,int pid,String observeredid,String observerid,String content)
	{
		String jsonStr = null;
		// The signature takes observeredid before observerid, while the request lists observerid
		// first. Because each value travels under its own name, callers must pass them in the
		// signature order.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/vmComment/createVmComment.do",
				0, true, "vmid", String.valueOf(vmid),"pid", String.valueOf(pid),"observerid", observerid,"observeredid", observeredid,"content", content);
		return JsonParser.parse(jsonStr, VideoCommentSuc.class);
	}


	/*
	 * 获取视频评论列表
	 */
	public MoreVideoComment getVmCommByVmId(int vmid,int pid,int pageNum,int order)
	{
		String jsonStr = null;
		// The parent id, page and order ints are each sent as decimal strings along with the video
		// id.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/vmComment/getVmCommByVmId.do",
				0, true, "vmid", String.valueOf(vmid),"pid", String.valueOf(pid),"pageNum", String.valueOf(pageNum),"order", String.valueOf(order));
		return JsonParser.parse(jsonStr, MoreVideoComment.class);
	}

	/*
	 * 删除视频评论
	 */
	public Result deleteVmComment(String uid,int vmcommentid)
	{
		String jsonStr = null;
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/vmComment/deleteVmComment.do",
				0, true, "uid",uid, "vmcommentid", String.valueOf(vmcommentid));
		return JsonParser.parse(jsonStr, Result.class);
	}

	/*
	 * 评论点赞
	 */
	public Result vmCommClicklike(int cid)
	{
		String jsonStr = null;
		// Only the comment id is sent; no user id goes with this request.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/vmComment/vmCommClicklike.do",
				0, true, "cid", String.valueOf(cid));
		return JsonParser.parse(jsonStr, Result.class);
	}

	public Result vmcollection(String uid,int vmId)
	{
		String jsonStr = null;
		// The vmId argument is sent under the lowercase key "vmid".
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/vmcollection.do",
				0, true, "uid", uid, "vmid", String.valueOf(vmId));
		return JsonParser.parse(jsonStr, Result.class);
	}

	/*
	 * 取消收藏
	 */
	public Result cancelVmCollection(String uid,int id)
	{
		String jsonStr = null;
		// The id argument is sent as "vmid" to the cancel endpoint.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/cancelVmCollection.do",
				0, true, "uid", uid, "vmid", String.valueOf(id));
		return JsonParser.parse(jsonStr, Result.class);
	}
  //取消收藏
	public Result CancelVmCollection(String uid,int id)
	{
		String jsonStr = null;
		// Sends exactly the same request as cancelVmCollection above, so callers get the same
		// result from either name.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/cancelVmCollection.do",
				0, true, "uid", uid, "vmid", String.valueOf(id));
		return JsonParser.parse(jsonStr, Result.class);
	}

	/*
	 * 删除视频素材
	 */
	public Result deleteVideo(String uid,int id)
	{
		String jsonStr = null;
		// The endpoint path is "deletedVideo.do", and the video id is again sent under "vmid".
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/deletedVideo.do",
				0, true, "uid", uid, "vmid", String.valueOf(id));
		return JsonParser.parse(jsonStr, Result.class);
	}

	/**
	 * 发布商品
	 * @param shop
	 * @return
	 */
	public ReportMarketResult createErProduct(Shop shop)
	{
		String jsonStr = null;
		// Every Shop field is copied into one JSON object, and the whole object goes to the server
		// as the single text parameter "erProduct".
		JSONObject object = new JSONObject();
		try {
			object.put("title", shop.getTitle());
			object.put("price", shop.getPrice());
			object.put("business", shop.getBusiness());
			object.put("mobile", shop.getMobile());
			object.put("content", shop.getContent());
			object.put("isCommit", shop.isCommit());
			object.put("productType", shop.getProductType());
			object.put("username", shop.getUsername());
			object.put("originalPrice", shop.getOriginalPrice());
			object.put("longitude", shop.getLongitude());
			object.put("dimensionality", shop.getDimensionality());
			object.put("location", shop.getLocation());
		} catch (Exception e) {
			// A put failure is only printed. The request below still goes out, carrying whichever
			// keys were added before the failure.
			e.printStackTrace();
		}
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erProduct/createErProduct.do",
				0, true, "erProduct", object.toString());
		return JsonParser.parse(jsonStr, ReportMarketResult.class);
	}

	/**
	 * 商品列表
	 *
	 * @param username
	 * @param keyword
	 * @return
	 */
	public ShopListResult findProductlist(int pageNum, int pageSize, int type, String username, String business, String productType, int sort, String location, String keyword)
	{
		String jsonStr = null;
		JSONObject object = new JSONObject();
		try {
			// TextUtils.isEmpty is true for both null and "". So each of the three filter keys is
			// always present, holding either "" or the given text; a null business becomes
			// "business":"".
			if(TextUtils.isEmpty(business)) {
				object.put("business", "");
			} else {
				object.put("business", business);
			}
			if(TextUtils.isEmpty(productType)) {
				object.put("productType", "");
			} else {
				object.put("productType", productType);
			}
			if(TextUtils.isEmpty(location)) {
				object.put("location", "");
			} else {
				object.put("location", location);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The three filters travel as one JSON string under "product". username and keyword go as
		// separate parameters and are not normalized.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erProduct/findProductlist.do",
				0, true, "pageNum", "" + pageNum, "pageSize", "" + pageSize, "type", "" + type, "product", object.toString(), "sort", "" + sort, "username", username, "keyword", keyword);
		return JsonParser.parse(jsonStr, ShopListResult.class);
	}

	/**
	 * 商品列表
	 *
	 * @param username
	 * @param keyword
	 * @return
	 */
	public ShopListResult findProductlistLocal(int pageNum, int pageSize, int type, String username, String business, String productType, int sort, String location, String keyword)
	{
		String jsonStr = null;
		JSONObject object = new JSONObject();
		try {
			if(TextUtils.isEmpty(business)) {
				object.put("business", "");
			} else {
				object.put("business", business);
			}
			if(TextUtils.isEmpty(productType)) {
				object.put("productType", "");
			} else {
				object.put("productType", productType);
			}
			if(TextUtils.isEmpty(location)) {
				object.put("location", "");
			} else {
				object.put("location", location);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same parameters and endpoint as findProductlist, but fetched through
		// requestLocalJSONData.
		jsonStr = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/erProduct/findProductlist.do",
				0, true, "pageNum", "" + pageNum, "pageSize", "" + pageSize, "type", "" + type, "product", object.toString(), "sort", "" + sort, "username", username, "keyword", keyword);
		return JsonParser.parse(jsonStr, ShopListResult.class);
	}

	/**
	 * 商品详情
	 *
	 * @param productId 商品id
	 * @param mobile    用户名
	 * @return
	 */
	public ShopInfoResult selectErProductById(long productId, String mobile)
	{
		String jsonStr = null;
		// The mobile argument is sent under the key "username", and the long productId becomes its
		// decimal text.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erProduct/selectErProductById.do",
				0, true, "productId", "" + productId, "username", mobile);
		return JsonParser.parse(jsonStr, ShopInfoResult.class);
	}

	/**
	 * 发布商品留言
	 *
	 * @param content   留言内容
	 * @param productId 商品id
	 * @param pid       父ID
	 * @param mobile    用户名
	 * @return
	 */
	public ShopCommentResult createErLeaveWord(String content, String productId, String pid, String mobile)
	{
		String jsonStr = null;
		JSONObject object = new JSONObject();
		try {
			object.put("content", content);
			object.put("productId", productId);
			object.put("pid", pid);
			object.put("username", mobile);
			// The request sits inside the try block. If any put throws JSONException, nothing is
			// sent and the method returns null.
			jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erLeaveWord/createErLeaveWord.do",
					0, true, "leaveWord", object.toString());
			return JsonParser.parse(jsonStr, ShopCommentResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 查询商品留言列表
	 *
	 * @param pageNum   分页
	 * @param pageSize  每页数
	 * @param productId 商品id
	 * @param mobile    用户名
	 * @return
	 */
	public ShopCommentListResult selectLeaveWords(int pageNum, int pageSize, long productId, String mobile)
	{
		String jsonStr = null;
		// Paging ints and the long product id are each sent as decimal strings, and mobile goes
		// under "username".
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erLeaveWord/selectLeaveWords.do",
				0, true, "pageNum", "" + pageNum, "pageSize", "" + pageSize, "productId", "" + productId, "username", mobile);
		return JsonParser.parse(jsonStr, ShopCommentListResult.class);
	}

	/**
	 * 删除商品留言
	 *
	 * @param mobile    用户名
	 * @param productId 商品id
	 * @param id        评论id
	 * @return
	 */
	public Result deleteLeaveWord(String mobile, long productId, long id)
	{
		String jsonStr = null;
		// The long comment id and product id are both sent as text, and mobile goes under
		// "username".
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erLeaveWord/deleteLeaveWord.do",
				0, true, "username", mobile, "id", "" + id, "productId", "" + productId);
		return JsonParser.parse(jsonStr, Result.class);
	}

	/**
	 * 获取 地址数据 包括市 区 街道 详细
	 *
	 * @param context
	 * @return
	 */
	public ArrayList<Province> findCityList(Context context)
	{
		ArrayList<Province> list = null;
		try {
			// The whole "city.txt" asset is read into memory before parsing, so its full size is
			// held at once.
			InputStream input = context.getAssets().open("city.txt");
			String job = null;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Each pass writes only the len bytes actually read, so a last partial chunk of, say,
			// 300 bytes adds exactly 300 bytes; the loop ends when read returns -1.
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
				output.flush();
			}
			input.close();
			byte[] dataByte = output.toByteArray();
			if (dataByte != null) {
				job = new String(dataByte, "UTF-8");
			}
			output.close();
			// The parsed list is cast to ArrayList. A missing asset, a decode or parse error, or a
			// failed cast all land in the catch below and make the method return null.
			list = (ArrayList<Province>) JsonParser.changeGsonToList(job, Province.class);
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取全球圈 天南地北 城市的数据
	 *
	 * @param context
	 * @param flag
	 * @return
	 */
	public ArrayList<CityGlobal> findGlobalCity(Context context, String flag)
	{
		ArrayList<CityGlobal> list = null;
		try {
			// The flag argument is used directly as the asset file name to open.
			InputStream input = context.getAssets().open(flag);
			String job = null;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
				output.flush();
			}
			input.close();
			byte[] dataByte = output.toByteArray();
			if (dataByte != null) {
				job = new String(dataByte, "UTF-8");
			}
			output.close();
			// The read, decode, parse and cast steps are the same as in findCityList. Any
			// exception along the way returns null.
			list = (ArrayList<CityGlobal>) JsonParser.changeGsonToList(job, CityGlobal.class);
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 搜索
	 *
	 * @param keyword
	 * @param username
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public FriendDynamicResult getHomePageSearchNew(String username, String keyword, String  circleNo, int category, int pageNum, int pageSize)
	{
		String jsonStr = null;
		// A negative category is clamped to zero before sending, so -1 goes out as "0". A null or
		// empty circleNo is sent as "".
		if(category<0){
			category = 0;
		}
		if(TextUtils.isEmpty(circleNo))
		{
			circleNo = "";
		}
		// The circle number goes under the lowercase key "circleno", while paging and category are
		// sent as decimal strings.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/searchTopicByCategoryAndKeyWord.do",
				0, true, "username", username, "keyword", keyword, "circleno", circleNo,"category",
				String.valueOf(category),"pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize));
		return JsonParser.parse(jsonStr, FriendDynamicResult.class);
	}

	/**
	 * 产品分类列表
	 *
	 * @return
	 */
	public ArrayList<ProductSearch> findShopClassify(Context context)
	{
		ArrayList<ProductSearch> list = null;
		AssetManager assetManager = context.getAssets();
		StringBuffer sb = new StringBuffer();
		try {
			// The asset is read in 1024-byte chunks and the whole content is decoded as UTF-8. Any
			// read or parse exception returns null.
			InputStream input = assetManager.open("keywords.txt");
			final byte[] chars = new byte[1024];
			int nRead = 0;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			while ((nRead = input.read(chars)) != -1) {
				output.write(chars, 0, nRead);
			}
			sb.append(new String(output.toByteArray(), "UTF-8"));
			input.close();
			list = (ArrayList<ProductSearch>) JsonParser.changeGsonToList(sb.toString(), ProductSearch.class);
		} catch (Exception e) {
			return null;
		}
		return list;
	}
	
	/**
	 * 举报原因列表
	 * @param context
	 * @return
	 */
	public ReportResut findReportList(Context context)
	{
		String jsonStr = null;
		AssetManager assetManager = context.getAssets();
		StringBuffer sb = new StringBuffer();
		try {
			// Only IOException is caught. The decoded text is appended only after the full read,
			// so if opening or reading fails, the buffer is still empty when it is parsed below.
			InputStream input = assetManager.open("er_complain_reasons_new.json");
			final byte[] chars = new byte[1024];
			int nRead = 0;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			while ((nRead = input.read(chars)) != -1) {
				output.write(chars, 0, nRead);
			}
			sb.append(new String(output.toByteArray(), "UTF-8"));
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The parse runs outside the try block, so it happens whether or not the asset read
		// succeeded.
		jsonStr = sb.toString();
		return JsonParser.parse(jsonStr, ReportResut.class);
	}

	/**
	 * 添加举报
	 * @param reason 举报原因
	 * @param isReportId 被举报的Id
	 * @param type	举报类型
	 * @param mobile 用户名
	 * @return
	 */
	public Result createErReport(String reason,String isReportId,String type,String mobile)
	{
		String jsonStr = null;
		// The four report fields are packed into one JSON object and sent under "erReport". Unlike
		// the product calls, the boolean argument here is false.
		JSONObject object = new JSONObject();
		try {
			object.put("reason", reason);
			object.put("isReportId", isReportId);
			object.put("type", type);
			object.put("username", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A put failure is only printed, and the request is still sent with whatever keys were
		// already added.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erReport/createErReport.do",
				0, false, "erReport", object.toString());
		return JsonParser.parse(jsonStr, Result.class);
	}

	/**
	 * 根据code查询业务信息
	 */
	public ShopIndustryResult findBusinessByCode(String code)
	{
		String jsonStr = null;
		// The code is sent as given, with no empty check.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erBusiness/findBusinessByCode.do",
				0, true, "code", code);
		return JsonParser.parse(jsonStr,ShopIndustryResult.class);
	}

	
	/**
	 * 根据条件获取商品列表
	 * @param pageNum 第几页
	 * @param pageSize 每页多少数量 
	 * @param sort 排序方式
	 * @param location 地址
	 * @param username 用户名 
	 * @param business 行业 
	 * @param productType 产品目录
	 * @return
	 */
	public ShopListResult findProductsByCondition(int pageNum,int pageSize ,int sort,String location,
			String username ,String business,String productType)
	{
		String jsonStr = null;
		JSONObject object = new JSONObject();
		try {
			if(TextUtils.isEmpty(business)) {
				object.put("business", "");
			} else {
				object.put("business", business);
			}
			if(TextUtils.isEmpty(productType)) {
				object.put("productType", "");
			} else {
				object.put("productType", productType);
			}
			if(TextUtils.isEmpty(location)) {
				object.put("location", "");
			} else {
				object.put("location", location);
			}
			// Unlike the three filters, username is put as given with no empty-string replacement.
			object.put("username", username);
			// The request and parse run inside the try block, so any exception from the puts, the
			// call or the parse returns null.
			jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erProduct/findProductsByCondition.do",
					0, true, "pageNum", pageNum + "", "pageSize", pageSize + "",
					"sort", sort + "","product", object.toString());
			return JsonParser.parse(jsonStr, ShopListResult.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 根据条件获取商品列表，结果解析为 SearchList
	 * @param pageNum 第几页
	 * @param pageSize 每页多少数量 
	 * @param sort 排序方式
	 * @param location 地址
	 * @param username 用户名 
	 * @param business 行业 
	 * @param productType 产品目录
	 * @return
	 */
	public SearchList findProductsBySort(int pageNum,int pageSize ,int sort,String location,
			String username ,String business,String productType)
	{
		String jsonStr = null;
		JSONObject object = new JSONObject();
		try {
			if(TextUtils.isEmpty(business)) {
				object.put("business", "");
			} else {
				object.put("business", business);
			}
			if(TextUtils.isEmpty(productType)) {
				object.put("productType", "");
			} else {
				object.put("productType", productType);
			}
			if(TextUtils.isEmpty(location)) {
				object.put("location", "");
			} else {
				object.put("location", location);
			}
			object.put("username", username);
			// Sends the same endpoint and parameters as findProductsByCondition, but parses the
			// response into SearchList instead of ShopListResult.
			jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erProduct/findProductsByCondition.do",
					0, true, "pageNum", pageNum + "", "pageSize", pageSize + "",
					"sort", sort + "","product", object.toString());
			return JsonParser.parse(jsonStr, SearchList.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据code查询个人商户信息（我的小店的信息）
	 */
	public OwnselfResult findOwnselfIndustry(String code)
	{
		String jsonStr = null;
		// Uses the findBusinessInfo.do path with the boolean set to false, while
		// findBusinessByCode uses findBusinessByCode.do with true.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erBusiness/findBusinessInfo.do",
				0, false, "code", code);
		return JsonParser.parse(jsonStr, OwnselfResult.class);
	}
	/**********************************************全球圈信息************************************************************/
	/**
	 * 关注
	 */
	public Result joinCitycircle(int citycircleId,String mobile)
	{
		String jsonStr = null;
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/citycircleusermap/joinCitycircle.do",
				0, false, "citycircleId", String.valueOf(citycircleId), "username", mobile);
		// The parsed result is read right away for its status, so this line needs parse to return
		// an object.
		Result result = JsonParser.parse(jsonStr, Result.class);
		// Only status 0 updates the local copy: the cached user's followed-circle count goes up by
		// one, for example 4 to 5, and the user is saved through FriendDBManager.
		if(result.getStatus() == 0) {
			FriendDBManager friendDBManager = new FriendDBManager();
			User user = BaseApplication.getUserInfo();
			// If no user is cached in BaseApplication, the server result is still returned but
			// nothing is saved locally.
			if (user != null) {
				user.setFollowing_gcircles_cnt(user.getFollowing_gcircles_cnt() + 1);
				friendDBManager.saveUser(user, true);
			}
		}
		return result;
	}
	
	/**
	 * 查询关注了的天南地北 圈子
	 * @param mobile
	 * @return
	 */
	public AttentionGlobalResult findJoinedCitycircleByUsername(String mobile)
	{
		String jsonStr = null;
		// Only the username is sent, with the boolean set to false.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/citycircleusermap/findJoinedCitycircleByUsername.do",
				0, false,"username", mobile);
		return JsonParser.parse(jsonStr,AttentionGlobalResult.class);
	}
	
	/**
	 * 取消关注
	 * @param citycircleId 指定的城圈id
	 * @param username 用户名
	 * @return
	 */
	public Result deletejoinCitycircle(int citycircleId,String username)
	{
		String jsonStr = null;
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/citycircleusermap/deletejoinCitycircle.do",
				0, false, "citycircleId", String.valueOf(citycircleId), "username", username);
		Result result = JsonParser.parse(jsonStr,Result.class);
		if(result.getStatus() == 0) {
			FriendDBManager friendDBManager = new FriendDBManager();
			User user = BaseApplication.getUserInfo();
			// The count is lowered only when it is above zero, so 1 becomes 0 and a count already
			// at 0 stays 0 rather than turning negative.
			if (user != null && user.getFollowing_gcircles_cnt() > 0) {
				user.setFollowing_gcircles_cnt(user.getFollowing_gcircles_cnt() - 1);
				friendDBManager.saveUser(user, true);
			}
		}
		return result;
	}
	
	/**
	 * 根据code查询城市信息
	 * @param pageNum 分页
	 * @param pageSize 每页多少条 
	 * @param username 用户名
	 * @param code
	 * @return
	 */
	public CityGlobalResult findCitycircleByCode(int pageNum, int pageSize,String username,String code)
	{
		String jsonStr = null;
		// Pages through city circles that match the given code; the paging ints are sent as
		// decimal strings.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/citycircle/findCitycircleByCode.do",
				0, false, "pageNum", pageNum + "", "pageSize", pageSize + "", "username",username,"code",code);
		return JsonParser.parse(jsonStr,CityGlobalResult.class);
	}
	
	/**
	 * 根据pcode查询城市信息
	 * @param pageNum 分页
	 * @param pageSize 每页多少条 
	 * @param username 用户名
	 * @param pcode
	 * @return
	 */
	public CityGlobalResult findCitycircleByPcode(int pageNum, int pageSize,String username,String pcode)
	{
		String jsonStr = null;
		// Same as findCitycircleByCode but filtered by the parent code, sent under "pcode".
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/citycircle/findCitycircleByPcode.do",
				0, false, "pageNum", pageNum + "", "pageSize", pageSize + "", "username",username,"pcode",pcode);
		return JsonParser.parse(jsonStr,CityGlobalResult.class);
	}
	
	public MoreCircleEntity recommendCircleByUserName(String username ,String category,int pageNum,int pageSize)
	{
		String jsonStr = null;
		// category is already a String and is sent unchanged; the paging ints are converted with
		// String.valueOf.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/recommendCircleByUsername.do",
				0, false,"username", username ,"category",category,"pageNum",String.valueOf(pageNum),"pageSize",String.valueOf(pageSize));
		return JsonParser.parse(jsonStr,MoreCircleEntity.class);
	}

	public RecommendCircleResult recommendCircleByCategory(String username ,String  parentCircleNo,String category,int pageNum,int pageSize)
	{
		String jsonStr = null;
		// This call passes 1 as the int argument, while the other calls here pass 0. The
		// parentCircleNo argument is sent under the key "circleNo".
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/recommendCircleByCategory.do",
				1, false,"username", username ,"circleNo", parentCircleNo,
				"category",category,"pageNum",String.valueOf(pageNum),"pageSize",String.valueOf(pageSize));
		return JsonParser.parse(jsonStr,RecommendCircleResult.class);
	}

	/**
	 * 关注的动态
	 */
	public FriendDynamicResult findTopicListOfCityCircle(String mobile,int pageNum,int pageSize,int citycircleId)
	{
		String jsonStr = null;
		// The int citycircleId is sent as decimal text through "" concatenation, for example 12
		// becomes "12".
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/createTopic/findTopicListOfCityCircle.do",
				0, false, "username", mobile, "pageNum", pageNum + "","pageSize",pageSize + "","citycircleId",citycircleId + "");
		return JsonParser.parse(jsonStr,FriendDynamicResult.class);
	}
	
	
	/**
	 * 获取主线上的数据
	 */
	public FriendDynamicResult findTopicListOfCityCircleE(String mobile,int pageNum,int pageSize)
	{
		String jsonStr = null;
		// Unlike findTopicListOfCityCircle, this call sends no circle id and sets the boolean to
		// true.
		jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/createTopic/findTopicListOfCityCircleE.do",
				0, true,"username", mobile, "pageNum", pageNum + "","pageSize",pageSize + "");
		return JsonParser.parse(jsonStr,FriendDynamicResult.class);
	}
}
