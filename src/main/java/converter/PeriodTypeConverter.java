/*
 * Joda converter that declares ReadablePeriod as its supported type and adds no conversion;
 * INSTANCE holds a shared instance.
 */
package converter;

import org.joda.time.ReadablePeriod;
import org.joda.time.convert.AbstractConverter;


public final class PeriodTypeConverter extends AbstractConverter {

    public static final PeriodTypeConverter INSTANCE = new PeriodTypeConverter(1);

    @Override
    public final Class<?> getSupportedType() {
        return ReadablePeriod.class;
    }

    public PeriodTypeConverter(int i) {
        super();
    }

}
