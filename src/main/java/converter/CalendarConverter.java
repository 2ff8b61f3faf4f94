package converter;

import D8.s_2;
import D8.t_2;
import D8.v_2;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Converter for java.util.Calendar.
 */
public final class CalendarConverter extends B0.e_2 implements ChronoConverter {

    public static final CalendarConverter INSTANCE = new CalendarConverter(1);

    @Override
    public final long toMillis(final String object) {
        // The argument must actually be a Calendar at run time; any other object makes this cast
        // throw ClassCastException.
        return ((Calendar)(Object)object).getTime().getTime();
    }

    @Override
    public final Class<?> getSupportedType() {
        return Calendar.class;
    }

    @Override
    public final B8.a_2 toChronology(final String object) {
        Calendar cal = (Calendar)(Object)object;

        B8.g_2 zone;
        try {
            // A time zone that this conversion rejects with IllegalArgumentException falls back to
            // B8.g_2.e() instead of failing the whole call.
            zone = B8.g_2.d(cal.getTimeZone());
        } catch (IllegalArgumentException ignored) {
            zone = B8.g_2.e();
        }

        // Matched by class-name suffix, and checked before the GregorianCalendar branch, so such
        // calendars never reach it.
        if (cal.getClass().getName().endsWith(".BuddhistCalendar")) {
            return D8.k_2.Q(zone);
        }

        if (cal instanceof GregorianCalendar) {
            long cutover = ((GregorianCalendar)cal).getGregorianChange().getTime();
            // A cutover of Long.MIN_VALUE means the calendar applies Gregorian rules for all time,
            // and Long.MAX_VALUE means Julian rules for all time.
            if (cutover == Long.MIN_VALUE) {
                return s_2.q0(zone, 4);
            } else if (cutover == Long.MAX_VALUE) {
                return v_2.q0(zone, 4);
            } else {
                B8.j_2 instant;
                // Only the exact default value maps to a null instant; any other cutover is passed
                // on as given.
                if (cutover == -12219292800000L) {
                    // Default Gregorian cutover
                    instant = null;
                } else {
                    instant = new B8.j_2(cutover);
                }
                return D8.m_2.R(zone, instant, 4);
            }
        }

        return t_2.R(zone);
    }

    public CalendarConverter(int i) {
        super(i);
    }
}
