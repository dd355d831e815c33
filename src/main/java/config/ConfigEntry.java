package config;

/** One remote config value and where it came from. */
public class ConfigEntry {
    public String key;
    public String value;
    public String source;

    public ConfigEntry(String key, String value, String source) {
        this.key = key;
        this.value = value;
        this.source = source;
    }
}
