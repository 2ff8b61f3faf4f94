package converter;

import B8.q_2;

/**
 * Declares only its supported type; all other behaviour is inherited.
 */
public final class PeriodTypeConverter extends B0.e_2 {

    public static final PeriodTypeConverter INSTANCE = new PeriodTypeConverter(1);

    @Override
    public final Class<?> getSupportedType() {
        return q_2.class;
    }

    public PeriodTypeConverter(int i) {
        super(i);
    }

}
