package converter;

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
    long toMillis(String object);

    /**
     * Extracts the chronology from the object.
     *
     * @param object  the object to convert.
     * @return the chronology.
     */
    B8.a_2 toChronology(String object);
}
