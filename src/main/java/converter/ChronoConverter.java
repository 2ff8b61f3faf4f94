package converter;

import org.joda.time.Chronology;
import org.joda.time.chrono.ISOChronology;

/**
 * Converter for an object type to something chronological.
 */
public
interface ChronoConverter extends TypedConverter {
    /**
     * Extracts the value of the millisecond instant from the specified object.
     *
     * @param object  the object to convert.
     * @return the millisecond instant.
     */
    long toMillis(Object object);

    /**
     * Extracts the chronology from the object.
     *
     * @param object  the object to convert.
     * @return the chronology.
     */
    default Chronology toChronology(Object object) {
        // As in Joda's AbstractConverter: the ISO chronology in the default zone.
        return ISOChronology.getInstance();
    }
}
