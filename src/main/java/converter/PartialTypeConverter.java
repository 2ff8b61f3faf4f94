package converter;

import B8.p_2;

/**
 * Declares only its supported type; all other behaviour is inherited.
 */
public final class PartialTypeConverter extends B0.e_2 {

    public static final PartialTypeConverter INSTANCE = new PartialTypeConverter(1);

    @Override
    public final Class<?> getSupportedType() {
        return p_2.class;
    }

    public PartialTypeConverter(int i) {
        super(i);
    }

}
