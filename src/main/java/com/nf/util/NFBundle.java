/*
 * Pooled wrapper around an Android Bundle. acquire takes an instance from ObjectPool, or creates
 * one, and clears the inner Bundle so no keys carry over from a previous use. Callers must call
 * recycle when done, after which the instance can be handed out again. putValue stores a string
 * under a type chosen by the key suffix, through putTypedValue.
 */
package com.nf.util;

import android.os.Bundle;

import java.util.HashMap;

import pool.ObjectPool;
import pool.Poolable;

import tools.TypeSuffix;

/** Pooled wrapper around a Bundle; keys with a type suffix are stored as values of that type */
public class NFBundle extends Poolable {
    private Bundle bundle;
    public int mode;
    public boolean persistent = false;
    public String tag = "";

    private StringBuilder builder = null;
    HashMap<String, String> extras = null;

    public static NFBundle obtain() {
        return acquire(false);
    }

    public static NFBundle obtainString(String key, String val) {
        return obtainWithFlag(key, val, false);
    }

    public static NFBundle obtainWithFlag(String key, String val, boolean persistent) {
        NFBundle bundle = obtain();
        bundle.persistent = persistent;
        bundle.bundle.putString(key, val);
        return bundle;
    }

    /**
     * With create true the pool is skipped and a new instance is always made. The inner Bundle is
     * null only on fresh instances.
     */
    public static NFBundle acquire(boolean create) {
        NFBundle bundle = null;
        if (!create) {
            bundle = ObjectPool.obtain(NFBundle.class);
        }
        if (bundle == null) {
            bundle = new NFBundle();
        }
        if (bundle.bundle != null) {
            bundle.bundle.clear();
        } else {
            bundle.bundle = new Bundle();
        }
        return bundle;
    }

    public static NFBundle obtainPersistent(String key, String val) {
        return obtainWithFlag(key, val, true);
    }

    /**
     * rawKey must be non-null, since its length is read first. For suffix types 1 to 4, the last
     * 4, 5, 7 or 5 characters are stripped and the value is parsed as int, long, double or
     * boolean. The int, long and double parses throw NumberFormatException on bad input.
     * parseBoolean never throws and yields false for anything but "true", ignoring case.
     */
    public static void putTypedValue(String rawKey, String value, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int len = rawKey.length();
        int type = TypeSuffix.typeOf(rawKey);
        if (type == 1) {
            bundle.putInt(rawKey.substring(0, len - 4), Integer.parseInt(value));
        }
        else if (type == 2) {
            bundle.putLong(rawKey.substring(0, len - 5), Long.parseLong(value));
        }
        else if (type == 3) {
            bundle.putDouble(rawKey.substring(0, len - 7), Double.parseDouble(value));
        } else if (type == 4) {
            bundle.putBoolean(rawKey.substring(0, len - 5), Boolean.parseBoolean(value));
        }
        else {
            bundle.putString(rawKey, value);
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * The clone stays valid after recycle, whereas the wrapped Bundle is cleared when the instance
     * is acquired again.
     */
    public Bundle copyBundle() {
        return (Bundle)bundle.clone();
    }

    public void putDouble(String key, double value) {
        bundle.putDouble(key, value);
    }

    public void putLong(String key, long value) {
        bundle.putLong(key, value);
    }

    public void putValue(String key, String value) {
        putTypedValue(key, value, bundle);
    }

    /**
     * Resets persistent and tag but not mode, builder or extras. Once released, the instance may
     * be reused by the next obtain, so no reference should be kept.
     */
    public void recycle() {
        this.persistent = false;
        this.tag = "";
        ObjectPool.release(this);
    }

    @Override
    public String toString() {
        // Prefixes the tag, which is empty unless set.
        return tag + ";bundle=" + bundle.toString();
    }
}
