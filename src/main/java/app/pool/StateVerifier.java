/*
 * Tracks whether a pooled object has been released, so that throwIfRecycled throws on use after
 * release.
 */
package app.pool;

public abstract class StateVerifier {
    /**
     * The private constructor limits subclasses to nested ones.
     */
    private StateVerifier() {
    }

    abstract void setRecycled(boolean isRecycled);

    public abstract void throwIfRecycled();

    public static final class DefaultStateVerifier extends StateVerifier {
        /**
         * volatile, so a release on one thread is seen by checks on another.
         */
        private volatile boolean released;

        @Override
        public final void throwIfRecycled() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public final void setRecycled(boolean isRecycled) {
            released = isRecycled;
        }
    }
}
