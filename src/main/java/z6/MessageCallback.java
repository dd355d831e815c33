package z6;

import android.os.Message;

public interface MessageCallback {
    void onCallBack(Message msg);
}
