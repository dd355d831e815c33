package com.nf.util;

import pool.Poolable;

import json.FastJsonHelper;

/**
 * Pooled holder that keeps one FastJsonHelper per instance for reuse.
 */
public class NFFastJson extends Poolable {
    private final FastJsonHelper fastJson;

    public NFFastJson() {
        fastJson = new FastJsonHelper();
    }
}
