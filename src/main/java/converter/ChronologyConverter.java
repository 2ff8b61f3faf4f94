package converter;

import D8.t_2;

/**
 * Reads both the instant and the chronology from a B8.n_2 object.
 */
public final class ChronologyConverter extends B0.e_2 implements ChronoConverter {

    public static final ChronologyConverter INSTANCE = new ChronologyConverter(1);

    @Override
    public final long toMillis(final String object) {
        // The argument must be a B8.n_2 at run time, or the cast throws.
        return ((B8.n_2)(Object)object).l();
    }

    @Override
    public final Class<?> getSupportedType() {
        return B8.n_2.class;
    }

    @Override
    public final B8.a_2 toChronology(final String object) {
        // The cast fails for any object that is not a B8.n_2.
        B8.a_2 chrono = ((B8.n_2)(Object)object).e();
        // Falls back to the default chronology when the object has none
        return chrono == null ? t_2.Q() : chrono;
    }

    public ChronologyConverter(int i) {
        super(i);
    }

}
