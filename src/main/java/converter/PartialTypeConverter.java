/*
 * Joda converter that declares ReadablePartial as its supported type and adds no conversion of its
 * own; INSTANCE holds a shared instance.
 */
package converter;

import org.joda.time.ReadablePartial;
import org.joda.time.convert.AbstractConverter;


public final class PartialTypeConverter extends AbstractConverter {

    public static final PartialTypeConverter INSTANCE = new PartialTypeConverter(1);

    @Override
    public final Class<?> getSupportedType() {
        return ReadablePartial.class;
    }

    public PartialTypeConverter(int i) {
        super();
    }

}
