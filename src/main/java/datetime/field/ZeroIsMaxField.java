/*
 * Puts a wrapped date-time field on a 1-based scale, for example a 0–23 hour field read as 1–24.
 * get turns the wrapped 0 into the top value, and set turns the top value back into 0. Leap
 * checks, rounding, remainder, add and the duration field pass straight to the wrapped field.
 */
package datetime.field;

import datetime.Chronology;
import datetime.DateTimeField;
import datetime.DurationField;

/**
 * ZeroIsMaxField
 * <p>
 * 위임된 필드의 값 0을 최대값으로 바꾸어 반환하는 필드입니다.
 * 최소값은 0이 아닌 1이 됩니다.
 */
public final class ZeroIsMaxField extends DelegatedDateTimeField {

    /**
     *
     * @param chronology the chronology
     * @param field the field
     */
    public ZeroIsMaxField(Chronology chronology, DateTimeField field) {
        super(chronology, field);
    }

    @Override
    public int getMinimumValue() {
        return 1;
    }

    @Override
    public int getMaximumValue() {
        // A wrapped maximum of 23 gives 24 here, the value that stands for the wrapped 0.
        return wrappedField.getMaximumValue() + 1;
    }

    @Override
    public boolean isLeap(long instant) {
        return wrappedField.isLeap(instant);
    }

    @Override
    public int get(long instant) {
        int value = wrappedField.get(instant);
        if (value == 0) {
            return getMaximumValue();
        }
        return value;
    }

    @Override
    public long remainder(long instant) {
        return wrappedField.remainder(instant);
    }

    @Override
    public long roundCeiling(long instant) {
        return wrappedField.roundCeiling(instant);
    }

    @Override
    public long roundFloor(long instant) {
        return wrappedField.roundFloor(instant);
    }

    @Override
    public long set(long instant, int value) {
        int max = getMaximumValue();
        /*
         * 값이 1과 최대값 사이인지 확인하고, 최대값은 0으로 바꾸어 위임합니다.
         */
        FieldValues.verifyBounds(this, value, 1, max);
        // With a maximum of 24, setting 24 stores 0 in the wrapped field, while 1 to 23 pass
        // through unchanged.
        if (value == max) {
            value = 0;
        }
        return wrappedField.set(instant, value);
    }

    @Override
    public long add(long instant, int value) {
        // add is not remapped: it moves the instant in the wrapped field's units, so the
        // zero-to-maximum mapping matters only for get and set.
        return wrappedField.add(instant, value);
    }

    @Override
    public long add(long instant, long value) {
        return wrappedField.add(instant, value);
    }

    @Override
    public DurationField getDurationField() {
        return wrappedField.getDurationField();
    }

}
