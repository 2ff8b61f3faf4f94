/*
 * Converts a java.util.Calendar into a millisecond instant and a Joda chronology that matches its
 * calendar system and time zone. toChronology first maps the calendar's zone. It then returns
 * Buddhist for a class whose name ends in ".BuddhistCalendar", and Gregorian, Julian or mixed GJ
 * for a GregorianCalendar, depending on its cutover. Any other calendar gets ISO. INSTANCE holds a
 * shared instance.
 */
package converter;

import org.joda.time.Chronology;
import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.joda.time.chrono.BuddhistChronology;
import org.joda.time.chrono.GJChronology;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.JulianChronology;
import org.joda.time.convert.AbstractConverter;


import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Converter for java.util.Calendar.
 */
public final class CalendarConverter extends AbstractConverter implements ChronoConverter {

    public static final CalendarConverter INSTANCE = new CalendarConverter(1);

    @Override
    public final long toMillis(final Object object) {
        return ((Calendar)(Object)object).getTime().getTime();
    }

    @Override
    public final Class<?> getSupportedType() {
        return Calendar.class;
    }

    @Override
    public final Chronology toChronology(final Object object) {
        Calendar cal = (Calendar)(Object)object;

        DateTimeZone zone;
        try {
            // A time zone that this conversion rejects with IllegalArgumentException falls back to
            // DateTimeZone.getDefault() instead of failing the whole call.
            zone = DateTimeZone.forTimeZone(cal.getTimeZone());
        } catch (IllegalArgumentException ignored) {
            zone = DateTimeZone.getDefault();
        }

        // The class is matched by the suffix of its name rather than by type, so any class named
        // "...BuddhistCalendar" qualifies.
        if (cal.getClass().getName().endsWith(".BuddhistCalendar")) {
            return BuddhistChronology.getInstance(zone);
        }

        if (cal instanceof GregorianCalendar) {
            long cutover = ((GregorianCalendar)cal).getGregorianChange().getTime();
            // A cutover at Long.MIN_VALUE means Gregorian for all time, and one at Long.MAX_VALUE
            // means Julian for all time; each chronology gets 4 as its minimum days in the first
            // week.
            if (cutover == Long.MIN_VALUE) {
                return GregorianChronology.getInstance(zone, 4);
            } else if (cutover == Long.MAX_VALUE) {
                return JulianChronology.getInstance(zone, 4);
            } else {
                Instant instant;
                if (cutover == -12219292800000L) {
                    // Default Gregorian cutover
                    instant = null;
                } else {
                    instant = new Instant(cutover);
                }
                return GJChronology.getInstance(zone, instant, 4);
            }
        }

        return ISOChronology.getInstance(zone);
    }

    public CalendarConverter(int i) {
        super();
    }
}
