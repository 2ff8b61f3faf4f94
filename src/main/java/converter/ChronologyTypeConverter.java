package converter;

/**
 * Declares only its supported type; all other behaviour is inherited.
 */
final public class ChronologyTypeConverter extends B0.e_2 {

    public static final ChronologyTypeConverter INSTANCE = new ChronologyTypeConverter(1);

    @Override
    public final Class<?> getSupportedType() {
        return B8.m_2.class;
    }

    public ChronologyTypeConverter(int i) {
        super(i);
    }

}
