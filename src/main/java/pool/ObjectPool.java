package pool;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/** A free list per class. */
public class ObjectPool {
    private static final Map<Class<?>, ArrayDeque<Poolable>> pools = new HashMap<>();

    /** A released instance of the class, or null when none is free. */
    public static synchronized <T extends Poolable> T obtain(Class<T> type) {
        ArrayDeque<Poolable> pool = pools.get(type);
        return pool == null ? null : type.cast(pool.poll());
    }

    /** obtain, or a new instance when none is free. */
    public static <T extends Poolable> T obtainOrCreate(Class<T> type) {
        T item = obtain(type);
        if (item != null) {
            return item;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void release(Poolable item) {
        item.reset();
        ArrayDeque<Poolable> pool = pools.get(item.getClass());
        if (pool == null) {
            pool = new ArrayDeque<>();
            pools.put(item.getClass(), pool);
        }
        if (!pool.contains(item)) {
            pool.push(item);
        }
    }
}
