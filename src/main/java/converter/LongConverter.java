/*
 * Converts a Long to the instant by unboxing it as milliseconds; a non-Long argument fails the
 * cast, and the chronology comes from the ChronoConverter default.
 */
package converter;

import org.joda.time.convert.AbstractConverter;

/**
 * Converter for Long.
 */
public final class LongConverter extends AbstractConverter implements ChronoConverter {

    public static final LongConverter INSTANCE = new LongConverter(1);

    @Override
    public final long toMillis(final Object object) {
        return (Long)(Object)object;
    }

    @Override
    public final Class<?> getSupportedType() {
        return Long.class;
    }

    public LongConverter(int i) {
        super();
    }

}
