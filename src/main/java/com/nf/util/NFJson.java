package com.nf.util;

import pool.Poolable;

import org.json.JSONObject;

/** Reuse of the json object Get rid of the allotment and gc */
public class NFJson extends Poolable {
    /**
     * Created once per instance and kept while the instance is reused from the pool.
     */
    private final JSONObject json;

    public NFJson() {
        this.json = new JSONObject();
    }
}
