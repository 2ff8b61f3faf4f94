package converter;

import B8.o_2;

/**
 * Declares only its supported type; all other behaviour is inherited.
 */
public final class DurationTypeConverter extends B0.e_2 {

    public static final DurationTypeConverter INSTANCE = new DurationTypeConverter(1);

    @Override
    public final Class<?> getSupportedType() {
        return o_2.class;
    }

    public DurationTypeConverter(int i) {
        super(i);
    }

}
