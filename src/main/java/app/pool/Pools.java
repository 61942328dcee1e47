/*
 * Builds androidx Pool instances that create objects on demand through a Factory and clean them
 * through a Resetter before reuse. FactoryPool wraps a SimplePool: acquire takes a pooled instance
 * or makes a new one, and release resets the instance and offers it back. Objects that implement
 * Poolable also have their StateVerifier flipped, so use after release can be detected.
 */
package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

public final class Pools {
    /**
     * One shared do-nothing resetter; the raw cast in createPool lets this single instance serve
     * every element type.
     */
    private static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
        @Override
        public final void reset(Object instance) {
        }
    };

    public static <T extends Poolable> Pool<T> createPool(final int maxSize, Factory<T> factory) {
        return createPool(new SimplePool<T>(maxSize), factory, (Resetter) NOOP_RESETTER);
    }

    public static <T> Pool<List<T>> createListPool() {
        // Keeps at most 20 idle lists; lists released beyond that are dropped.
        Pool<List<T>> pool = new SimplePool<>(20);
        return createPool(pool, new Factory<List<T>>() {
            @Override
            public final List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public final void reset(List<T> list) {
                // Cleared on release so a list acquired again starts empty.
                list.clear();
            }
        });
    }

    private static <T> Pool<T> createPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        StateVerifier getStateVerifier();
    }

    public interface Resetter<T> {
        void reset(T t);
    }

    static final class FactoryPool<T> implements Pool<T> {
        private final Factory<T> factory;
        private final Pool<T> pool;
        private final Resetter<T> resetter;

        FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public final T acquire() {
            T result = pool.acquire();
            // When the backing pool is empty, a new instance is built. It is logged only if
            // verbose logging is enabled for the FactoryPools tag.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    StringBuilder sb = new StringBuilder("Created new ");
                    sb.append(result.getClass());
                    Log.v("FactoryPools", sb.toString());
                }
            }
            // Marks the instance as live again so that throwIfRecycled passes.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setRecycled(false);
            }
            return result;
        }

        @Override
        public final boolean release(T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setRecycled(true);
            }
            // The reset runs before the offer, so even an instance that a full pool drops is
            // cleared.
            resetter.reset(instance);
            // SimplePool returns false when it already holds maxSize items, and it throws
            // IllegalStateException if the same instance is already pooled.
            return pool.release(instance);
        }
    }
}
