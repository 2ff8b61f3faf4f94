/*
 * Static helpers for lenient %s formatting and NaN-checked rounding, plus a SQLite open-helper
 * factory that builds a FrameworkSQLiteOpenHelper from each configuration. The methods share no
 * state, and each call works only on its arguments.
 */
package app.util.format;

import java.util.logging.Level;
import java.util.logging.Logger;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

public final class MessageFormatter implements SupportSQLiteOpenHelper.Factory {
    // Replaces each "%s" with the next argument; leftover arguments are appended in square brackets.
    public static String format(String template, Object... args) {
        // The first pass turns each argument into a string in place, so the caller's array is
        // overwritten; null becomes "null".
        for (int index = 0; index < args.length; ++index) {
            Object arg = args[index];

            String name;
            if (arg == null) {
                name = "null";
            } else {
                try {
                    name = arg.toString();
                } catch (Exception ex) {
                    name = arg.getClass().getName();
                    String identityString = Integer.toHexString(System.identityHashCode(arg));
                    StringBuilder builder = new StringBuilder(name.length() + 1 + String.valueOf(identityString).length());
                    builder.append(name);
                    builder.append('@');
                    builder.append(identityString);
                    name = builder.toString();
                    Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for " + name, ex);
                    String nameId = ex.getClass().getName();
                    StringBuilder b = new StringBuilder(9 + String.valueOf(name).length() + nameId.length());
                    b.append("<").append(name).append(" threw ");
                    b.append(nameId).append(">");
                    name = b.toString();
                }
            }

            args[index] = name;
        }

        // The capacity guesses 16 characters per argument and only sizes the buffer.
        StringBuilder output = new StringBuilder(template.length() + args.length * 16);
        int start = 0;
        int next = 0;

        // Substitution stops when arguments run out or no "%s" remains: format("a %s b %s", 1)
        // gives "a 1 b %s", and with no arguments the template is copied unchanged.
        while (next < args.length) {
            int index = template.indexOf("%s", start);
            if (index == -1) {
                break;
            }

            output.append(template, start, index);
            output.append(args[next++]);
            start = index + "%s".length();
        }

        output.append(template, start, template.length());
        // Leftover example: format("x=%s", 1, 2, 3) gives "x=1 [2, 3]".
        if (next < args.length) {
            output.append(" [");
            output.append(args[next++]);

            while (next < args.length) {
                output.append(", ");
                output.append(args[next++]);
            }

            output.append(']');
        }

        return output.toString();
    }

    /**
     * Values above Integer.MAX_VALUE, including positive infinity, clamp to MAX_VALUE, and values
     * below MIN_VALUE clamp to MIN_VALUE; otherwise Math.round rounds half up, so 2.5 gives 3 and
     * -2.5 gives -2. NaN throws.
     */
    public static int roundToInt(double d) {
        if (Double.isNaN(d)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        } else if (d > 2.147483647E9D) {
            return Integer.MAX_VALUE;
        } else {
            return d < -2.147483648E9D ? Integer.MIN_VALUE : (int) Math.round(d);
        }
    }

    /** The same rounding as roundToInt, for a double. */
    public static int roundToIntFloat(double d) { return roundToInt(d); }

    /**
     * Only NaN is rejected; Math.round(float) already returns an int.
     */
    public static int roundToIntFloat(float f) {
        if (Float.isNaN(f)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        } else {
            return Math.round(f);
        }
    }

    /**
     * Widens to double and uses Math.round(double), so the result is a long; NaN throws.
     */
    public static long roundToLong(float v) {
        double value = v;
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        } else {
            return Math.round(value);
        }
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration config) {
        return new FrameworkSQLiteOpenHelper(config.context, config.name, config.callback, config.useNoBackupDirectory, config.allowDataLossOnRecovery);
    }
}
