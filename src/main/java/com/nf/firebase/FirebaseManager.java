/*
 * Builds the remote config from an XML defaults resource, hands it to the caller and logs
 * analytics events. initWithDefaults sets up the shared instance and registers it with
 * FirebaseManager2 so lifecycle calls reach it. It then subscribes onEvent to "Firebase_onEvent"
 * and parses the XML into an ordered map. Finally it stores that map in RemoteConfig and calls
 * back with a snapshot whose entries all carry the source "default".
 */
package com.nf.firebase;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import com.nf.adapter.BaseAdapter;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import config.ConfigEntry;
import config.ConfigSnapshot;
import core.FirebaseManager2;
import remoteconfig.RemoteConfig;
import tools.Logger;

/**
 * The firebase lib: remote config from the app's defaults XML, and the analytics log. No Firebase
 * service is here, so every value comes from the defaults.
 */
public class FirebaseManager extends BaseAdapter {
    private static final String TAG = "nf_firebase_lib";
    private static final FirebaseManager instance = new FirebaseManager();

    public interface ConfigCallback {
        void onCallBack(ConfigSnapshot<ConfigEntry> snapshot);
    }

    public static void initWithDefaults(Activity activity, int xmlRes, ConfigCallback callback) {
        instance.Init(activity);
        FirebaseManager2.getInstance().registerLib(TAG, instance);
        NFNotification.Subscribe("Firebase_onEvent", instance, "onEvent");

        // If parsing fails partway, this holds the entries read before the failure, possibly none,
        // and the callback still runs with them.
        Map<String, String> defaults = readDefaults(activity, xmlRes);
        RemoteConfig.setValues(defaults);
        ConfigSnapshot<ConfigEntry> snapshot = new ConfigSnapshot<>();
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            snapshot.entries.add(new ConfigEntry(entry.getKey(), entry.getValue(), "default"));
        }
        callback.onCallBack(snapshot);
    }

    /** Reads {@code <defaultsMap><entry><key/><value/></entry>}. */
    private static Map<String, String> readDefaults(Activity activity, int xmlRes) {
        // LinkedHashMap keeps the XML's entry order, so the snapshot lists keys in file order. A
        // repeated key keeps its first position but takes its last value.
        Map<String, String> defaults = new LinkedHashMap<>();
        try (XmlResourceParser parser = activity.getResources().getXml(xmlRes)) {
            String key = null;
            String value = null;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (type == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (type == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    // An entry lacking a key or value tag is stored with null in that place. Both
                    // are cleared after each entry so one entry's text never carries into the
                    // next.
                    defaults.put(key, value);
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            // Any exception, including a missing resource, is only logged, and the partial map is
            // returned.
            Logger.error(TAG, "remote config defaults error=" + e);
        }
        return defaults;
    }

    /** Analytics: "LogEvent_NFBundle" pushes carry the event name and its NFBundle. */
    private void onEvent(NFEvent event) {
        Logger.event(TAG, event.mType, Arrays.toString(event.mArgs));
    }
}
