/*
 * Keeps, per event name, a list of target and Method pairs, and calls each pair with a new NFEvent
 * when that name is pushed. Subscribe looks the method up by reflection and skips exact repeats.
 * PushData copies the list under the class lock and invokes outside it, so a subscriber may
 * subscribe or push during delivery.
 */
package com.nf.notification;

import com.nf.event.NFEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.Logger;

/** The SDK's event bus: each push calls the methods subscribed to its event name. */
public class NFNotification {
    /**
     * Each array is {target, Method}, and subscription order is call order.
     */
    private static final Map<String, List<Object[]>> subscribers = new HashMap<>();

    /** Calls target.methodName(NFEvent) on every push of the event; the method may be private. */
    public static synchronized void Subscribe(String event, Object target, String methodName) {
        try {
            // Only methods declared on the target's own class are found, not inherited ones.
            Method method = target.getClass().getDeclaredMethod(methodName, NFEvent.class);
            method.setAccessible(true);
            List<Object[]> list = subscribers.get(event);
            if (list == null) {
                list = new ArrayList<>();
                subscribers.put(event, list);
            }
            for (Object[] subscriber : list) {
                if (subscriber[0] == target && subscriber[1].equals(method)) {
                    return;
                }
            }
            list.add(new Object[]{target, method});
        } catch (NoSuchMethodException e) {
            Logger.error("Subscribe " + event + ": no " + methodName + "(NFEvent)");
        }
    }

    public static void PushData(String event, String type, Object... args) {
        List<Object[]> list;
        synchronized (NFNotification.class) {
            // An event with no subscribers gives an empty list, so the push does nothing.
            list = subscribers.containsKey(event) ? new ArrayList<>(subscribers.get(event)) : new ArrayList<>();
        }
        NFEvent data = new NFEvent(type, args);
        for (Object[] subscriber : list) {
            try {
                ((Method) subscriber[1]).invoke(subscriber[0], data);
            } catch (ReflectiveOperationException e) {
                // A failing subscriber is logged and the rest still run. For a subscriber that
                // threw, getCause is its own exception.
                Logger.error("PushData " + event + " error=" + e.getCause());
            }
        }
    }
}
