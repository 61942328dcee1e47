/*
 * Nests a callback contract that yields an InflateResult and exposes the single Holder instance as
 * INSTANCE.
 */
package app.inflate;

public interface InflaterCallbacks {
    Holder INSTANCE = Holder.INSTANCE;

    public static interface InflaterCallback {
        InflateResult getInflateResult();
    }

    final class Holder {
        static final Holder INSTANCE = new Holder();

        private Holder() {
        }
    }
}
