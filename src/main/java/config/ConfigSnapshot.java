package config;

import java.util.ArrayList;
import java.util.List;

import json.JsonUtil;

/** The remote config values at one moment; its text is the JSON that Unity gets. */
public class ConfigSnapshot<T> {
    public final List<T> entries = new ArrayList<>();

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
