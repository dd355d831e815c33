/*
 * A callback handed an Android Message; FirebaseManager2.register stores one of these.
 */
package callback;

import android.os.Message;

public interface MessageCallback {
    void onCallBack(Message msg);
}
