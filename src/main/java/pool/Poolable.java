package pool;

/** An object that ObjectPool hands out again after it is given back. */
public abstract class Poolable {
    /** Clears what the last user set; runs when the object goes back to the pool. */
    protected void reset() {
    }

    public void ToRecycle() {
        ObjectPool.release(this);
    }
}
