/*
 * Parses an ISO 8601 date-time string into milliseconds with Joda's ISO date-time parser. A string
 * that does not parse throws IllegalArgumentException, and the chronology comes from the
 * ChronoConverter default.
 */
package converter;

import org.joda.time.convert.AbstractConverter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Converter for String.
 */
public final class StringConverter extends AbstractConverter implements ChronoConverter {

    public static final StringConverter INSTANCE = new StringConverter(1);

    @Override
    public final long toMillis(final Object object) {
        return ISODateTimeFormat.dateTimeParser().withChronology(null).parseMillis((String)(Object)object);
    }

    @Override
    public final Class<?> getSupportedType() {
        return String.class;
    }

    public StringConverter(int i) {
        super();
    }

}
