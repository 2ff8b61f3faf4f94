package converter;

/**
 * Holds the converter sets for each kind of conversion.
 */
public final class ConverterManager {

    public static ConverterManager INSTANCE;

    public ConverterSet instantConverters;
    public ConverterSet partialConverters;
    public ConverterSet durationConverters;
    public ConverterSet periodConverters;
    public ConverterSet intervalConverters;

    //-----------------------------------------------------------------------
    /**
     * Provides a textual representation of the loaded converters.
     *
     * @return information about the converters
     */
    @Override
    public final String toString() {
        // Every converter set must be assigned before this is called, or it throws
        // NullPointerException. Example output: ConverterManager[3 instant,1 partial,2 duration,1
        // period,1 interval].
        return "ConverterManager["
            + instantConverters.converters.length + " instant,"
            + partialConverters.converters.length + " partial,"
            + durationConverters.converters.length + " duration,"
            + periodConverters.converters.length + " period,"
            + intervalConverters.converters.length + " interval]";
    }
}
