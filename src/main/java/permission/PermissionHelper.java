/*
 * Reports a permission request's outcome to Unity as JSON through
 * UnitySendMessage.PermissionsFinish.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.nf.service.UnitySendMessage;

/** Tells Unity the outcome of a permission request: the request code and each permission's grant. */
public class PermissionHelper {
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        JSONObject json = new JSONObject();
        json.put("requestCode", requestCode);
        JSONObject granted = new JSONObject();
        // The loop stops at the shorter array, and a repeated permission keeps its last result.
        // Example: code 7 with CAMERA granted gives requestCode 7 and granted
        // {"android.permission.CAMERA":true}.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            granted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        json.put("granted", granted);
        UnitySendMessage.PermissionsFinish(json.toJSONString());
    }
}
