package converter;

import org.joda.time.Chronology;
import org.joda.time.ReadableInstant;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.convert.AbstractConverter;


/**
 * Reads both the instant and the chronology from a ReadableInstant object.
 */
public final class ChronologyConverter extends AbstractConverter implements ChronoConverter {

    public static final ChronologyConverter INSTANCE = new ChronologyConverter(1);

    @Override
    public final long toMillis(final Object object) {
        // The argument must be a ReadableInstant at run time, or the cast throws.
        return ((ReadableInstant)(Object)object).getMillis();
    }

    @Override
    public final Class<?> getSupportedType() {
        return ReadableInstant.class;
    }

    @Override
    public final Chronology toChronology(final Object object) {
        // The cast fails for any object that is not a ReadableInstant.
        Chronology chrono = ((ReadableInstant)(Object)object).getChronology();
        // Falls back to the default chronology when the object has none
        return chrono == null ? ISOChronology.getInstance() : chrono;
    }

    public ChronologyConverter(int i) {
        super();
    }

}
