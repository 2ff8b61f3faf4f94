package datetime.field;

import datetime.DateTimeFieldType;
import datetime.DurationField;

import java.io.Serializable;
import java.util.HashMap;

/**
 * UnsupportedDurationField
 * 지원되지 않는 DurationField를 나타냅니다.
 */
public final class UnsupportedDurationField extends DurationField implements Serializable {

    /** 타입별로 생성된 Unsupported duration 인스턴스 캐시 */
    public static HashMap<DateTimeFieldType, UnsupportedDurationField> instances;
    /** 해당 duration의 타입 */
    public final DateTimeFieldType type;

    /**
     * UnsupportedDurationField constructor
     * @param type the duration type
     */
    public UnsupportedDurationField(DateTimeFieldType type) {
        this.type = type;
    }

    /**
     * 지정된 타입에 대한 인스턴스를 가져옵니다.
     * @param type unsupported duration field type
     * @return UnsupportedDurationField
     */
    public static synchronized UnsupportedDurationField getInstance(DateTimeFieldType type) {
        UnsupportedDurationField field = null;
        // The cache map is created on the first call; on that call the lookup is skipped since the
        // new map is empty anyway. The method is synchronized because HashMap is not thread-safe.
        if (instances == null) {
            instances = new HashMap<>(7);
        } else {
            field = instances.get(type);
        }
        // A type with no cached entry gets one new instance, so later calls with the same type
        // return that same object.
        if (field == null) {
            field = new UnsupportedDurationField(type);
            instances.put(type, field);
        }
        return field;
    }

    /**
     * 이 duration의 길이를 밀리초 단위로 반환합니다.
     * @return 0L
     */
    @Override
    public long getUnitMillis() {
        // The unit length is 0 and compareTo always returns 0, so this field ranks equal to any
        // other duration field.
        return 0L;
    }

    /**
     * 다른 duration에 대한 이 duration을 비교합니다.
     * @param val2 second value
     * @return 0
     */
    @Override
    public int compareTo(DurationField val2) {
        return 0;
    }

    /**
     * 이 필드가 고정된 길이를 가지는지 여부를 반환합니다.
     * @return true
     */
    @Override
    public boolean isPrecise() {
        return true;
    }

    /**
     * 이 필드가 지원되면 true를 반환합니다.
     * @return false
     */
    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * 두 instant 사이의 차이를 계산합니다.
     * @param instantA A단위의 instant
     * @param instantB B단위의 instant
     * @return 지원되지 않음
     */
    @Override
    public long getDifferenceAsLong(long instantA, long instantB) {
        // Arithmetic always throws, with the type in the message; isSupported returning false
        // tells callers to avoid it.
        throw new UnsupportedOperationException(type + " field is unsupported");
    }

    /**
     * instant에 duration을 추가합니다.
     * @param instant instant 기본
     * @param duration duration to add
     * @return 지원되지 않음
     */
    @Override
    public long add(long instant, int duration) {
        throw new UnsupportedOperationException(type + " field is unsupported");
    }

    /**
     * 현재 duration 타입을 반환합니다.
     */
    @Override
    public DateTimeFieldType getType() {
        return type;
    }

    /**
     * 텍스트 표현을 반환합니다.
     */
    @Override
    public String toString() {
        return "UnsupportedDurationField[" + type.name + ']';
    }

    /**
     * 타입 이름을 바탕으로 동등 여부를 판별합니다.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Equality looks only at the type name, so instances built for different type objects with
        // the same name are equal. A null name matches only another null name.
        if (object instanceof UnsupportedDurationField) {
            String objectName = ((UnsupportedDurationField) object).type.name;
            String thisName = this.type.name;
            if (objectName == null) {
                return thisName == null;
            }
            return objectName.equals(thisName);
        }
        return false;
    }

    /**
     * 현재 duration 타입 이름의 해시 코드를 반환합니다.
     */
    @Override
    public int hashCode() {
        // The hash comes from the type name, so fields that equals treats as equal get the same
        // hash.
        return this.type.name.hashCode();
    }

}
