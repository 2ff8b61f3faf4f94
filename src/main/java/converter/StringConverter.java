package converter;

/**
 * Converter for String.
 */
public final class StringConverter extends B0.e_2 implements ChronoConverter {

    public static final StringConverter INSTANCE = new StringConverter(1);

    @Override
    public final long toMillis(final String object) {
        // The text goes unchanged to the parser obtained with a null argument, and any parse
        // failure propagates to the caller.
        return G8.h_2.e0.e(null).a((String)(Object)object);
    }

    @Override
    public final Class<?> getSupportedType() {
        return String.class;
    }

    public StringConverter(int i) {
        super(i);
    }

}
