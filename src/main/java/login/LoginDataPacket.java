package login;

import json.JsonUtil;
import pool.ObjectPool;
import pool.Poolable;

/** A sign-in result for Unity: status 1 signed in, 2 failed. Its text is its JSON. */
public class LoginDataPacket extends Poolable {
    public int status;
    public String displayName;
    public String playerId;

    public static LoginDataPacket obtain() {
        return ObjectPool.obtainOrCreate(LoginDataPacket.class);
    }

    @Override
    protected void reset() {
        status = 0;
        displayName = null;
        playerId = null;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
