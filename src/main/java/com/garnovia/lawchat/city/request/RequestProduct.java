/*
 * Sends the product-market requests: publishing a listing, loading categories and details,
 * posting, listing and deleting comments, adding and removing favorites, listing a user's items,
 * changing sale status and uploading images. It follows the same pattern as RequestCity. A lazily
 * created shared instance owns one HttpReq bound to the application context, each method builds
 * name/value parameters for an endpoint under URL.HOME_URL_TOKEN, and JsonParser maps the JSON
 * reply to a bean. createErProduct differs by packing the listing into a single JSON object sent
 * as one parameter. Image uploads go through HttpReq.uploadDatas with an id, a type and a file
 * count.
 */
package com.garnovia.lawchat.city.request;

import android.content.Context;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.city.daobean.DeleteBean;
import com.garnovia.lawchat.city.daobean.DetailsBean;
import com.garnovia.lawchat.city.daobean.LiuYanBean;
import com.garnovia.lawchat.city.daobean.MessageBean;
import com.garnovia.lawchat.city.daobean.ProductBean;
import com.garnovia.lawchat.city.daobean.PublishBean;
import com.garnovia.lawchat.city.daobean.Recommand;
import com.garnovia.lawchat.city.daobean.ResultBean;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.market.Shop;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.model.entity.goods.ProductFavorite;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.uitl.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequestProduct {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static RequestProduct request;
    private HttpReq httpReq;
    /**
     * Initialized before the constructor body runs, so the HttpReq created there gets the
     * application context.
     */
    private Context mContext = BaseApplication.getAppContext();

    public static RequestProduct getInstance() {
        if (request == null) {
            request = new RequestProduct();
        }
        return request;
    }

    public RequestProduct() {
        httpReq = new HttpReq(mContext);
    }

    /**
     * Copies the Shop fields into a JSON object, adds the category code chosen by Fenlei, and
     * posts the whole object as the single tcProduct parameter.
     */
    public PublishBean createErProduct(Shop shop, String Fenlei) {
        JSONObject js = new JSONObject();
        try {
            js.put("title", shop.getTitle());
            js.put("price", shop.getPrice2());
            js.put("business", shop.getBusiness());
            js.put("mobile", shop.getMobile());
            js.put("content", shop.getContent());
            js.put("isCommit", shop.isCommit());
            js.put("username", shop.getUsername());
            js.put("productType", shop.getProductType());
            js.put("longitude", shop.getLongitude());
            js.put("dimensionality", shop.getDimensionality());
            js.put("location", shop.getLocation());
            js.put("address", shop.getAddress());
            js.put("otMobile", shop.getOtMobile());
            js.put("contacts", shop.getContacts());

            // Category labels map to type codes: 职位 1, 租房 2, 二手物品 3, 家政 4, 商务服务 5. Any other label
            // leaves type unset.
            if (Fenlei.equals("职位")) {

                js.put("type", 1);
                // For jobs, the price copied above is replaced by 0, since JSONObject.put
                // overwrites an existing key. The salary text instead moves into originalPrice as
                // a bracket index.
                js.put("price", 0);
                // Salary brackets are coded 0 to 9 in the order listed, so "3000-5000元" becomes 4.
                // Text that matches no bracket leaves originalPrice unset.
                if (shop.getPrice2().equals("面议")) {
                    js.put("originalPrice", 0);
                } else if (shop.getPrice2().equals("1000元以下")) {
                    js.put("originalPrice", 1);
                } else if (shop.getPrice2().equals("1000-2000元")) {
                    js.put("originalPrice", 2);
                } else if (shop.getPrice2().equals("2000-3000元")) {
                    js.put("originalPrice", 3);
                } else if (shop.getPrice2().equals("3000-5000元")) {
                    js.put("originalPrice", 4);
                } else if (shop.getPrice2().equals("5000-8000元")) {
                    js.put("originalPrice", 5);
                } else if (shop.getPrice2().equals("8000-12000元")) {
                    js.put("originalPrice", 6);
                } else if (shop.getPrice2().equals("12000-20000元")) {
                    js.put("originalPrice", 7);
                } else if (shop.getPrice2().equals("20000-25000元")) {
                    js.put("originalPrice", 8);
                } else if (shop.getPrice2().equals("25000元以上")) {
                    js.put("originalPrice", 9);
                }
            } else if (Fenlei.equals("租房")) {
                js.put("type", 2);


            } else if (Fenlei.equals("二手物品")) {
                js.put("type", 3);

            } else if (Fenlei.equals("家政")) {
                js.put("type", 4);

            } else if (Fenlei.equals("商务服务")) {
                js.put("type", 5);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/createTcProduct.do", 0, true, "tcProduct", js.toString());
        return JsonParser.parse(info, PublishBean.class);
    }


    /**
     * 获取二手信息分类
     *
     * @return
     */
    public ProductBean classFied() {
        try {
            // Any exception from the request or from parsing is printed, and null is returned.
            String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/selectTcProductType.do", 0, true);
            return JsonParser.parse(info, ProductBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 详细描述：二手信息详情页
     *
     * @param productId
     * @return
     */

    public DetailsBean selectErProductById(long productId, String username) {
        // A null username is sent as the text "null".
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/selectTcProductByProductId.do", 1, true, "productId", productId + "", "username", username + "");
        return JsonParser.parse(info, DetailsBean.class);
    }

    /**
     * 评论接口
     *
     * @param content
     * @return
     */
    public MessageBean createErLeaveWord(String content, String productId, String pid, String username) {
        // Each argument is concatenated with "", so any null value is sent as the text "null".
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcLeaveWord/create.do", 1, true, "content", content + "", "productId", productId + "", "pid", pid + "", "username", username + "");
        return JsonParser.parse(info, MessageBean.class);
    }

    /**
     * 获取评论列表
     *
     * @param productId
     * @return
     */
    public LiuYanBean selectLeaveWords(long productId) {
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcLeaveWord/select.do", 0, true, "productId", productId + "");
        return JsonParser.parse(info, LiuYanBean.class);
    }

    /**
     * 删除评论
     *
     * @param id
     * @return
     */
    public DeleteBean deleteLeaveWord(String username, long loveId, long id) {
        // loveId is sent under the parameter name productId, and id is sent as id, together with
        // the username.
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcLeaveWord/delete.do", 0, true, "username", username, "id", id + "", "productId", loveId + "");
        return JsonParser.parse(info, DeleteBean.class);
    }

    public Result addToCollection(ProductFavorite.ProductCollect productCollect, int type) {
        // The product id is passed as is, without the "" concatenation used for the username and
        // type.
        String json = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcFavorite/createTcFavorite.do", 1, true, "username", productCollect.getUsername() + "", "productId", productCollect.getProductId(), "type", type + "");
        // Logs the raw reply before parsing it.
        Logger.e(this, "info=" + json);
        return JsonParser.parse(json, Result.class);
    }

    public Result cancelToCollection(String productId, Long id) {
        // The first argument is sent as username and the second as productId.
        String json = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcFavorite/deleteTcFavorite.do", 1, true, "username", productId, "productId", id + "");
        return JsonParser.parse(json, Result.class);
    }

    /**
     * 查询用户上架商品
     *
     * @param pageNum
     * @param pageSize
     * @param username
     * @param flag
     * @return
     */
    public Recommand findTcProductList(String username, int pageNum, int pageSize, int flag) {
        // isCommit and isSale are both sent as fixed values of 1, alongside the paging and
        // username parameters.
        String info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/findTcProductList.do", 1, true, "pageNum", pageNum
                + "", "pageSize", pageSize + "", "username", username + "", "isCommit", 1 + "", "isSale", 1 + "");
        return JsonParser.parse(info, Recommand.class);
    }

    public ResultBean requestUpFiles(String id, int type, int count, ArrayList<String> list2) {
        // Uploads the listed files with id, type and file count as form fields. The count is sent
        // as given and is not derived from list2.size().
        String result = httpReq.uploadDatas(URL.HOME_URL_TOKEN + "/file/uploadFile.do", new String[]{"id", id, "type", type + "", "size", count + ""}, list2);
        Logger.i("test",result);
        return JsonParser.parse(result, ResultBean.class);
    }

    /**
     * flag is sent as the type parameter. A flag of 2 marks the product deleted. Otherwise isSale
     * is set to 1 for flags 0 and 3, and to 0 for any other flag.
     */
    public ProductEntity updateProduct(ProductEntity product, int flag) {
        String info = "";
        if (flag == 2) {//删除
            info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/updateTcProductStatus.do", 1, true, "type", flag + "", "productId", product.getId() + "", "deleted", 1 + "");
        } else {
            // Default for flags other than 0 and 3, so for example a flag of 5 sends isSale 0.
            int isSale = 0;
            if (flag == 0) {
                isSale = 1;
            } else if (flag == 1) {//下架

                isSale = 0;
            } else if (flag == 3) {//上架
                isSale = 1;
            }

            info = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tcProduct/updateTcProductStatus.do", 1, true, "type", flag + "", "productId", product.getId() + "", "isSale", isSale + "");
        }

        // Both branches call the same endpoint, so the reply is parsed the same way.
        return JsonParser.parse(info, ProductEntity.class);
    }


    /**
     * @param productId          上传商品id
     * @param bookReviewPhotoaId
     * @param count
     * @param files
     * @return
     */
    public ResultBean requestUpFiles2(String productId, int bookReviewPhotoaId, int count, ArrayList<String> files, HttpReq.UploadFileListenner listenner) {
        // Same upload as requestUpFiles, with bookReviewPhotoaId sent as the type field and the
        // listener handed on to uploadDatas.
        String result = httpReq.uploadDatas(URL.HOME_URL_TOKEN + "/file/uploadFile.do", new String[]{"id", productId, "type", bookReviewPhotoaId + "", "size", count + ""}, files, listenner);
        Logger.i("test", result);
        return JsonParser.parse(result, ResultBean.class);
    }

    /**
     * Builds the web detail-page link from URL.HOME_URL_WEB and the product id; for example, id 42
     * ends in /Page/prd/detail.html?id=42.
     */
    public static String getShareUrl(String title, long productId) {
        return URL.HOME_URL_WEB+"/Page/prd/detail.html?id="+productId;
    }
}
