package z6;

public interface ObjectCallback {
    void onCallBack(Object data);
}
