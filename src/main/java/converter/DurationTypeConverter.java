/*
 * Joda converter that only declares ReadableDuration as its supported type, with no conversion of
 * its own; INSTANCE holds a shared instance.
 */
package converter;

import org.joda.time.ReadableDuration;
import org.joda.time.convert.AbstractConverter;


public final class DurationTypeConverter extends AbstractConverter {

    public static final DurationTypeConverter INSTANCE = new DurationTypeConverter(1);

    @Override
    public final Class<?> getSupportedType() {
        return ReadableDuration.class;
    }

    public DurationTypeConverter(int i) {
        super();
    }

}
