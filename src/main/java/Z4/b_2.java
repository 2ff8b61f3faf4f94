/*
 * Immutable value holding a PendingIntent and a boolean flag, returned by the overridden accessors
 * a() and b(). Equality accepts any a_2 and compares both values through those accessors, while
 * hashCode and toString combine the same two fields.
 */
package Z4;

import android.app.PendingIntent;

public final class b_2 extends a_2 {
    public final PendingIntent m;
    public final boolean n;
    public b_2(final PendingIntent pendingIntent,
               final boolean isNoOp) {
        // Null is refused here, so m is never null and equals, hashCode and toString can
        // dereference it without a check.
        if (pendingIntent == null) {
            throw new NullPointerException("Null pendingIntent");
        } else {
            this.m = pendingIntent;
            this.n = isNoOp;
        }
    }

    @Override
    public final PendingIntent a() {
        return this.m;
    }

    @Override
    public final boolean b() {
        return this.n;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        else if (!(other instanceof a_2)) {
            return false;
        }
        else {
            a_2 info = (a_2) other;
            return this.m.equals(info.a()) && this.n == info.b();
        }
    }

    @Override
    public final int hashCode() {
        // The flag contributes 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        return (this.m.hashCode() ^ 1000003) * 1000003 ^ (true != this.n ? 1237 : 1231);
    }

    @Override
    public final String toString() {
        String intentText = this.m.toString();
        boolean isNoOp = this.n;
        return "ReviewInfo{pendingIntent=" + intentText + ", isNoOp=" + isNoOp + "}";
    }
}
