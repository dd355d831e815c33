/*
 * Key strings for boolean flags in the manifest meta-data; each constant's value is spelled
 * exactly like its own field name.
 */
package settings;

/** Names of the application meta-data flags. */
public class SettingKeys {
    public static final String isAutoLogin = "isAutoLogin";
    public static final String isOpenSnapshot = "isOpenSnapshot";
    public static final String isShowSavedGamesUI = "isShowSavedGamesUI";
    public static final String isAllowAdd = "isAllowAdd";
    public static final String isAllowDelete = "isAllowDelete";
}
