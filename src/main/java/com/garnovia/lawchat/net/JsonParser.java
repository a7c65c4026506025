package com.garnovia.lawchat.net;

import com.garnovia.lawchat.model.entity.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON <-> beans with gson. parse never returns null: text that can't be read gives an empty
 * bean, and a Result bean then carries status -2000 and the error text.
 */
public class JsonParser {

    private static final Gson gson = new Gson();

    public static <T> T parse(String json, Class<T> cls) {
        T t = null;
        try {
            t = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (t == null) {
            try {
                t = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(cls.getName() + " has no empty constructor", e);
            }
            if (t instanceof Result) {
                ((Result) t).setStatus(-2000);
                ((Result) t).setInfo("数据错误，请稍后再试。");
            }
        }
        return t;
    }

    public static String toJsonStr(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> List<T> changeGsonToList(String json, Class<T> cls) {
        ArrayList<T> list = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
