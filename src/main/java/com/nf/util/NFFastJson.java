package com.nf.util;

import pool.Poolable;

import com.alibaba.fastjson.JSONObject;

/**
 * Pooled holder that keeps one fastjson JSONObject per instance for reuse.
 */
public class NFFastJson extends Poolable {
    private final JSONObject fastJson;

    public NFFastJson() {
        fastJson = new JSONObject();
    }
}
