/*
 * Converter for a null value: getSupportedType returns null, and toMillis ignores its argument and
 * returns DateTimeUtils.currentTimeMillis, which follows Joda's current time source.
 */
package converter;

import org.joda.time.DateTimeUtils;
import org.joda.time.convert.AbstractConverter;

/**
 * Converter for null.
 */
public final class NullConverter extends AbstractConverter implements ChronoConverter {

    public static final NullConverter INSTANCE = new NullConverter(1);

    @Override
    public final long toMillis(final Object object) {
        // A null instant stands for now.
        return DateTimeUtils.currentTimeMillis();
    }

    @Override
    public final Class<?> getSupportedType() {
        return null;
    }

    public NullConverter(int i) {
        super();
    }

}
