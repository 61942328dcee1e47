package app.objectpool;

import androidx.core.util.Pools;

/**
 * The pool types of app.pool, served by androidx.core's Pools.
 */
public final class ObjectPools {
    public interface ObjectPool<T> extends Pools.Pool<T> {
    }

    public static class SimpleObjectPool<T> extends Pools.SimplePool<T> implements ObjectPool<T> {
        public SimpleObjectPool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }
}
