/*
 * Joda converter for java.util.Date. The millisecond instant is the date's getTime value, and the
 * chronology comes from the ChronoConverter default, ISO in the default zone.
 */
package converter;

import org.joda.time.convert.AbstractConverter;

import java.util.Date;

/**
 * Converter for java.util.Date.
 */
public final class DateConverter extends AbstractConverter implements ChronoConverter {

    public static final DateConverter INSTANCE = new DateConverter(1);

    @Override
    public final long toMillis(final Object object) {
        return ((Date)(Object)object).getTime();
    }

    @Override
    public final Class<?> getSupportedType() {
        return Date.class;
    }

    public DateConverter(int i) {
        super();
    }

}
