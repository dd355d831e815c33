package remoteconfig;

import java.util.HashMap;
import java.util.Map;

/** The remote config values, by key. */
public class RemoteConfig {
    private static final Map<String, String> values = new HashMap<>();

    public static synchronized void setValues(Map<String, String> newValues) {
        values.clear();
        values.putAll(newValues);
    }

    /** The value as a long; 0 when it is missing or not a number. */
    public static synchronized long getLong(String key) {
        try {
            return Long.parseLong(values.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
