/*
 * Fetches city-market data. Two methods read bundled JSON assets (city areas and subway lines) and
 * parse them into lists. The rest send requests through one shared HttpReq to endpoints under
 * URL.HOME_URL_TOKEN and map each JSON reply into a bean with JsonParser. Callers normally go
 * through getInstance, which lazily builds a single instance whose HttpReq is bound to the
 * application context. Each network method returns only once its reply string is available, and
 * request parameters are passed as alternating name and value strings.
 */
package com.garnovia.lawchat.city.request;

import android.content.Context;
import android.text.TextUtils;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.city.daobean.Category;
import com.garnovia.lawchat.city.daobean.GroupKeyWord;
import com.garnovia.lawchat.city.daobean.Recommand;
import com.garnovia.lawchat.city.daobean.SeletePro;
import com.garnovia.lawchat.city.daobean.SubWay;
import com.garnovia.lawchat.model.entity.discover.market.city.Province;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.URL;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class RequestCity {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static RequestCity request;
    private HttpReq httpReq;
    /**
     * Set from the application context before the constructor body runs, so the HttpReq built
     * there always receives it.
     */
    private Context mContext = BaseApplication.getAppContext();

    public static RequestCity getInstance() {
        if (request == null) {
            request = new RequestCity();
        }
        return request;
    }

    /**
     * Public, so callers may also build separate instances, each with its own HttpReq.
     */
    public RequestCity() {
        httpReq = new HttpReq(mContext);
    }

    /**
     * Reads the city_area.txt asset into memory, decodes it as UTF-8 and parses the JSON into a
     * list of Province. Any exception while opening, reading or parsing returns null rather than
     * an empty list, so callers must check for null.
     */
    public ArrayList<Province> findCityList() {
        try {
            InputStream inputStream = mContext.getAssets().open("city_area.txt");
            ByteArrayOutputStream ops = new ByteArrayOutputStream();
            int len = 0;
            byte[] b = new byte[1024];
            // The whole asset is buffered before decoding, so a multi-byte UTF-8 character split
            // across two 1024-byte reads is still decoded correctly.
            while ((len = inputStream.read(b)) != -1) {
                ops.write(b, 0, len);
                ops.flush();
            }
            inputStream.close();
            byte[] data = ops.toByteArray();
            String infoStr = null;
            if (data != null) {
                infoStr = new String(data, "UTF-8");
            }
            ops.close();

            return (ArrayList<Province>) JsonParser.changeGsonToList(infoStr, Province.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 推荐的商品
     *
     * @param pageNum
     * @param pageSize
     * @param type
     * @param cityName
     * @return
     */
    public Recommand findRecommandlist(int pageNum, int pageSize, int type, String cityName) {
        // The username parameter is added only when the current user's name is non-empty.
        // Otherwise the same endpoint is called with just the paging, type and city parameters.
        String username = BaseApplication.getUserInfo().getUsername();
        if (!TextUtils.isEmpty(username)) {
            // Appending "" turns the numbers into strings, and it turns a null cityName into the
            // text "null".
            String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/tcHotRecommendProductsList.do", 1, true, "pageNum", pageNum
                    + "", "pageSize", pageSize + "", "type", type + "", "cityName", cityName + "", "username", username);
            return JsonParser.parse(info, Recommand.class);
        } else {
            String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/tcHotRecommendProductsList.do", 1, true, "pageNum", pageNum
                    + "", "pageSize", pageSize + "", "type", type + "", "cityName", cityName + "");
            return JsonParser.parse(info, Recommand.class);
        }
    }

    /**
     * 附近商品
     *
     * @param pageNum
     * @param pageSize
     * @param cityName
     * @param myname
     * @param themeName
     * @return
     */
    public Recommand interestedTcProduct(int pageNum, int pageSize, String cityName, String myname, String themeName) {
        // Unlike cityName and themeName, myname is passed as is, without the "" concatenation.
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/tcHotRecommend.do", 1, true, "pageNum", pageNum
                + "", "pageSize", pageSize + "", "themeName", themeName + "", "cityName", cityName + "", "myname", myname);
        return JsonParser.parse(info, Recommand.class);
    }

    /**
     * Same endpoint as findRecommandlist, but the caller supplies the whole name/value list, for
     * example "pageNum", "1", "pageSize", "20".
     */
    public Recommand findRecommandParamsList(String... params) {
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/tcHotRecommendProductsList.do", 1, true, params);
        return JsonParser.parse(info, Recommand.class);
    }

    /**
     * typeId is sent under the parameter name "name", and the raw reply string is returned
     * unparsed.
     */
    public String createTopSearch(int type, String typeId) {
        return httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcTopSearch/createTopSearch.do", 1, true, "name", typeId + "", "type", type + "");
    }

    public SeletePro selectProducts(int type) {
        // Always asks for the first page of ten results.
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcTopSearch/selectProducts.do", 1, true, "pageNum", "1", "pageSize", "10", "type", type + "");
        return JsonParser.parse(info, SeletePro.class);
    }

    public Recommand findTcProductList(String username, int pageNum, int pageSize, boolean isCommit) {
        // isCommit is sent as the text "true" or "false".
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/findTcProductList.do", 1, true, "pageNum", pageNum
                + "", "pageSize", pageSize + "", "username", username + "", "isCommit", isCommit + "");
        return JsonParser.parse(info, Recommand.class);
    }

    public Category selectTcProductType(String type) {
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/selectTcProductType.do", 1, true, "type", type + "");
        return JsonParser.parse(info, Category.class);
    }

    /**
     * Same asset-reading steps as findCityList, applied to subway.json and parsed into SubWay
     * entries. Returns null on any exception.
     */
    public ArrayList<SubWay> findSubWayList() {
        try {
            InputStream inputStream = mContext.getAssets().open("subway.json");
            ByteArrayOutputStream ops = new ByteArrayOutputStream();
            int len = 0;
            byte[] b = new byte[1024];
            while ((len = inputStream.read(b)) != -1) {
                ops.write(b, 0, len);
                ops.flush();
            }
            inputStream.close();
            byte[] data = ops.toByteArray();
            String infoStr = null;
            if (data != null) {
                infoStr = new String(data, "UTF-8");
            }
            ops.close();
            return (ArrayList<SubWay>) JsonParser.changeGsonToList(infoStr, SubWay.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the reply as GroupKeyWord and hands it back through the wider Serializable type, so
     * callers cast it back to use its fields.
     */
    public Serializable groupByKeyWord(String key, String sameCity) {
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/groupByKeyWord.do", 1, true, "keyWord", key + "", "sameCity", sameCity);
        return JsonParser.parse(info, GroupKeyWord.class);
    }

}
