package converter;

/**
 * Converter for null.
 */
public final class NullConverter extends B0.e_2 implements ChronoConverter {

    public static final NullConverter INSTANCE = new NullConverter(1);

    @Override
    public final Class<?> getSupportedType() {
        // Returns null rather than a class, so callers must handle a null supported type.
        return null;
    }

    public NullConverter(int i) {
        super(i);
    }

}
