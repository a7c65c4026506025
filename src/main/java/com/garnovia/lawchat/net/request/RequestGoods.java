/*
 * Sends the marketplace product requests — keyword and filtered searches, favorites, product
 * updates and the user's own listings — through one HttpReq and parses each JSON reply into a
 * result entity with JsonParser. Simple queries pass their arguments as alternating name/value
 * strings, while findProductlist, addToCollection and updateProduct first pack fields into an
 * org.json JSONObject and send its text as a single parameter. addToCollection and updateProduct
 * return null if building the JSON, the request or parsing throws; elsewhere exceptions from the
 * request propagate. Callers normally use the instance kept by getInstance.
 */
package com.garnovia.lawchat.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.model.entity.goods.ProductFavorite;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchatlib.uitl.Logger;

import org.json.JSONObject;

public class RequestGoods {
    private Context mContext;
    /**
     * Created in the constructor from the application context and used by every request method of
     * this instance.
     */
    private HttpReq httpReq;
    /**
     * Shared instance that getInstance creates on first use.
     */
    private static RequestGoods request;
    /**
     * @Description: 根据关键字搜索商品 分页
     * @param pageNum
     * @param pageSize
     * @param keyword
     * @param username
     * @return
     * SearchList
     */
    public SearchList requestGoodsKey(int pageNum, int pageSize, String keyword, String username){
        String result = null;
        // Paging numbers are converted with String.valueOf, so pageNum 2 and pageSize 20 are sent
        // as "2" and "20"; keyword and username go as given.
        result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erProduct/findProductsByWord.do", 0,
                true, "pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize), "keyword", keyword,
                "username", username);
        return JsonParser.parse(result, SearchList.class);
    }
    /**
     * @Description: 搜索
     * @param pageNum
     * @param pageSize
     * @param type
     * @param username
     * @param business 领域
     * @param productType 分类
     * @param sort
     * @param location
     * @param keyword
     * @return
     * SearchList
     */
    public SearchList findProductlist(int pageNum, int pageSize, int type, String username, String business, String productType, int sort, String location, String keyword){
        JSONObject product = new JSONObject();
        try {
            // Each filter is stored as "" when null or empty, so the JSON always holds all three
            // keys; business null, productType "3" and location "" give business "", productType
            // "3" and location "".
            if (TextUtils.isEmpty(business)) {
                product.put("business", "");
            }else {
                product.put("business", business);
            }
            if (TextUtils.isEmpty(productType)) {
                product.put("productType", "");
            }else {
                product.put("productType", productType);
            }
            if (TextUtils.isEmpty(location)) {
                product.put("location", "");
            }else {
                product.put("location", location);
            }
        } catch (Exception e) {
            // A failure while filling the object is only printed, and the request below still goes
            // out with whatever keys were stored.
            e.printStackTrace();
        }
        // The filters travel as the text of one JSON object under the single pair "product", while
        // keyword and username are sent as separate plain pairs.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erProduct/findProductlist.do",
                0, true, "pageNum", pageNum + "", "pageSize", pageSize + "", "type", type + "",
                "product", product.toString(), "sort", sort + "", "username", username, "keyword", keyword);
        return JsonParser.parse(result, SearchList.class);
    }

    /**
     * @Description: 添加到我的商品收藏中
     * @param erFavorite
     * @return
     * Result
     */
    public Result addToCollection(ProductFavorite.ProductCollect erFavorite){
        JSONObject object = new JSONObject();
        String result = null;
        String info = null;
        try {
            // Only username and productId are copied from erFavorite, and the resulting JSON is
            // sent as the single erFavorite parameter.
            object.put("username", erFavorite.getUsername());
            object.put("productId", erFavorite.getProductId());
            result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erFavorite/insertErFavorite.do",
                    0, true, "erFavorite", object.toString());
            info = result;
            // Logs the raw response text before it is parsed.
            Logger.e(this, "info="+info);
            return JsonParser.parse(result, Result.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught above.
        return null;
    }
    /**
     * @Description: 更新商品
     * @param erProduct
     * @param type 为 0 时提交全部字段
     * @return
     * ProductEntity
     */
    public ProductEntity updateProduct(ProductEntity erProduct, int type){
        JSONObject object = new JSONObject();
        String result = null;
        try {
            // id is always sent; the other fields are added only when type is 0, so any other type
            // sends a product object holding just the id.
            object.put("id", erProduct.getId());
            if(type == 0){
                object.put("title", erProduct.getTitle());
                object.put("price", erProduct.getPrice());
                object.put("business", erProduct.getBusiness());
                object.put("mobile", erProduct.getMobile());
                object.put("content", erProduct.getContent());
                object.put("isCommit", erProduct.isCommit());
                object.put("productType", erProduct.getProductType());
                object.put("username", erProduct.getUsername());
                object.put("originalPrice", erProduct.getOriginalPrice());
                object.put("longitude", erProduct.getLongitude());
                object.put("dimensionality", erProduct.getDimensionality());
                object.put("location", erProduct.getLocation());
            }
            // type is also sent on its own as text alongside the product JSON.
            result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erProduct/updateErProduct.do", 0,
                    true, "type", String.valueOf(type), "product", object.toString());
            return JsonParser.parse(result, ProductEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only after an exception in building, sending or parsing was caught.
        return null;
    }
    /**
     * @Description: 取消收藏
     * @param username
     * @param id
     * @return
     * Result
     */
    public Result cancelToCollection(String username, Long id){
        String result = null;
        // String.valueOf on a Long gives its digits, so 15 is sent as "15", and a null id becomes
        // the text "null".
        result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erFavorite/updateErFavorite.do", 0, true,
                "username", username, "productId", String.valueOf(id));
        return JsonParser.parse(result, Result.class);
    }
    /**
     * @Description: 我的收藏
     * @param pageNum
     * @param pageSize
     * @param username
     * @param dimensionality
     * @return
     * ShopListResult
     */
    public ShopListResult myCollection(int pageNum, int pageSize, String username, int dimensionality){
        String result = null;
        // The dimensionality argument is sent under the name "type".
        result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcFavorite/selectfavoritProducts.do", 0, true,
                "pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize), "username", username, "type", dimensionality + "");
        return JsonParser.parse(result, ShopListResult.class);
    }
    /**
     * @Description: 我的商品（包括上架的和下架）
     * @param pageNum
     * @param pageSize
     * @param type 作为 isSale 提交
     * @param username
     * @param dimensionality
     * @return
     * SearchList
     */
    public SearchList findMyProducts(int pageNum, int pageSize, int type, String username, int dimensionality){
        String result = null;
        // The type argument goes out as isSale and dimensionality as type; type 1 with
        // dimensionality 2 sends isSale "1" and type "2".
        result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/findMyProducts.do", 0, true,
                "pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize), "isSale", String.valueOf(type), "username", username, "type", dimensionality + "");
        return JsonParser.parse(result, SearchList.class);
    }
    /**
     * Public, so each new RequestGoods builds its own HttpReq; getInstance keeps one shared
     * instance.
     */
    public RequestGoods() {
        mContext = BaseApplication.getAppContext();
        httpReq = new HttpReq(mContext);
    }

    /**
     * Synchronized so concurrent first calls cannot both see null and create two instances.
     */
    public static synchronized RequestGoods getInstance() {
        if (request == null) {
            request = new RequestGoods();
        }
        return request;
    }
}
