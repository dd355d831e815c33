/*
 * Thin static wrappers over fastjson's JSON class; ConfigSnapshot and LoginDataPacket use toJson.
 */
package json;

import com.alibaba.fastjson.JSON;

/** JSON through fastjson. */
public class JsonUtil {
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> type) {
        return JSON.parseObject(text, type);
    }
}
