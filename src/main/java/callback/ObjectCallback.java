/*
 * A callback handed one object; FirebaseManager2.onResume calls it with null on return from the
 * background.
 */
package callback;

public interface ObjectCallback {
    void onCallBack(Object data);
}
