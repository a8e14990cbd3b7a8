/*
 * Hands out one lazily created Gson, GsonBuilder and JsonParser, each made on its first request
 * and reused afterwards.
 */
package tech.torletia.tp.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Title: GsonUtil
 *
 */
public class GsonUtil {
    private static Gson gson = null;
    private static JsonParser jsonParser = null;
    private static GsonBuilder gsonBuilder = null;

    private GsonUtil() {
    }

    /**
     * 获取一个gson对象.
     * @return gson
     */
    public static Gson getGson(){
        if (gson == null){
            gson = new Gson();
        }
        return gson;
    }

    /**
     * The builder is shared, so settings one caller applies stay in place for every later caller.
     */
    public static GsonBuilder getGsonBuilder(){
        if (gsonBuilder == null){
            gsonBuilder = new GsonBuilder();
        }
        return gsonBuilder;
    }
    
    /**
     * 从json文本解析获取JsonElement.
     * @param jsonString json格式的文本
     * @return JsonElement
     */
    public static JsonElement parseString(String jsonString){
        if (jsonParser == null){
            jsonParser = new JsonParser();
        }
        return jsonParser.parse(jsonString);
    }
}
