/*
 * Filters a list of ProductSearch items against the typed text. An item matches when its class
 * name contains the text, or when the string that CharacterParser.getSelling returns for that name
 * starts with it. One lazily created shared instance holds a single CharacterParser. The Activity
 * passed in is not stored.
 */
package com.garnovia.lawchat.buisness.discover.remarket.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.garnovia.lawchat.model.entity.goods.ProductSearch;
import com.garnovia.lawchat.utils.CharacterParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class GoodsSearchUtils {

    private static GoodsSearchUtils instance;


    private CharacterParser characterParser;

    /**
     * Only the first call creates the instance. The activity given on later calls is ignored.
     */
    public static GoodsSearchUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new GoodsSearchUtils(activity);
        }
        return instance;
    }

    public GoodsSearchUtils(Activity mContext) {
        initData();
    }

    private void initData() {
        characterParser = new CharacterParser();

    }

    /**
     * 根据输入框中的值来过滤数据
     *
     * @param filterStr
     */
    public List<ProductSearch> filterGoods(CharSequence filterStr, List<ProductSearch> dataSource) {
        List<ProductSearch> filterList = new ArrayList<ProductSearch>();
        filterList.clear();

        // sortName is declared outside the loop, so an item with an empty class name is tested
        // against the previous item's name, or against "" if no earlier item had one. With an
        // empty filter, indexOf("") returns 0, so every item matches.
        String sortName = "";
        for (ProductSearch searchProduct : dataSource) {
            if (!TextUtils.isEmpty(searchProduct.getClassname())) {
                sortName = searchProduct.getClassname();
            }
            //输入内容可以是汉字或拼音开头
            if (sortName.indexOf(filterStr.toString()) != -1
                    || characterParser.getSelling(sortName).startsWith(filterStr.toString())) {
                filterList.add(searchProduct);
            }
        }

        return filterList;
    }


}
