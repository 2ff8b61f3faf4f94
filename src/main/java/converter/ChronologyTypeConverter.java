/*
 * Joda converter that declares Chronology as the type it supports and adds no conversion of its
 * own; INSTANCE holds a shared instance.
 */
package converter;

import org.joda.time.Chronology;
import org.joda.time.convert.AbstractConverter;

final public class ChronologyTypeConverter extends AbstractConverter {

    public static final ChronologyTypeConverter INSTANCE = new ChronologyTypeConverter(1);

    @Override
    public final Class<?> getSupportedType() {
        return Chronology.class;
    }

    public ChronologyTypeConverter(int i) {
        super();
    }

}
