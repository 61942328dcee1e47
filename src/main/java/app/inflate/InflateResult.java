/*
 * Immutable record of one view inflation, holding the resulting view, the tag name, the context
 * and the attribute set. name and context are checked for null on construction, while view and
 * attrs may be null. Equality, hashing and toString cover all four fields, and Builder copies them
 * into mutable public fields.
 */
package app.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.check.Preconditions;

public final class InflateResult {
    /**
     * The single Empty instance; its private constructor means no other can be made outside this
     * class.
     */
    public static final Empty EMPTY = new Empty();
    public final AttributeSet attrs;
    public final Context context;
    final String name;
    public final View view;

    public InflateResult(View view, String name, Context context, AttributeSet attrs) {
        // Preconditions throws IllegalArgumentException when name or context is null. view and
        // attrs are not checked.
        Preconditions.checkParameterNotNull(name, "name");
        Preconditions.checkParameterNotNull(context, "context");
        this.view = view;
        this.name = name;
        this.context = context;
        this.attrs = attrs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InflateResult)) {
            return false;
        }
        InflateResult r = (InflateResult) other;
        // Compares all four fields with null-safe equality, matching the fields that hashCode
        // uses.
        return Preconditions.areEqual(view, r.view) && Preconditions.areEqual(name, r.name)
                && Preconditions.areEqual(context, r.context)
                && Preconditions.areEqual(attrs, r.attrs);
    }

    @Override
    public final int hashCode() {
        // Combines the fields in order with multiplier 31, as ((view*31 + name)*31 + context)*31 +
        // attrs, with a null field counting as 0.
        int result = view != null ? view.hashCode() : 0;
        result = result * 31 + (name != null ? name.hashCode() : 0);
        result = result * 31 + (context != null ? context.hashCode() : 0);
        return result * 31 + (attrs != null ? attrs.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("InflateResult(view=");
        sb.append(view);
        sb.append(", name=");
        sb.append(name);
        sb.append(", context=");
        sb.append(context);
        sb.append(", attrs=");
        sb.append(attrs);
        sb.append(")");
        return sb.toString();
    }

    public static final class Builder {
        public AttributeSet attrs;
        public Context context;
        public String name;
        public View view;

        /**
         * Copies each field from result, which must not be null.
         */
        public Builder(InflateResult result) {
            Preconditions.checkParameterNotNull(result, "result");
            view = result.view;
            name = result.name;
            context = result.context;
            attrs = result.attrs;
        }

        /**
         * Leaves all fields null.
         */
        public Builder() {

        }
    }

    public static final class Empty {
        private Empty() {

        }
    }
}
