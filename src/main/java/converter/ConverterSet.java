package converter;

/**
 * ConverterSet contains a set of Converter objects.
 */
public final class ConverterSet {

    /** The set of converters. */
    public final TypedConverter[] converters;
    /** The cached copy of the converter selected. */
    public ConverterPair[] cache;

    /**
     * Constructor.
     *
     * @param converters  the converters to include
     */
    public ConverterSet(final TypedConverter[] converters) {
        // The array is kept as given, not copied, so later changes to it show through in this set.
        this.converters = converters;
        // Each new set starts with an empty 16-slot cache.
        this.cache = new ConverterPair[16];
    }

  /**
     * Pair of class and converter used for caching.
     */
    public static final class ConverterPair {

        /** The type. */
        public final Class<?> type;
        /** The converter. */
        public final TypedConverter converter;

        /**
         * Constructor.
         *
         * @param type  the type
         * @param converter  the converter
         */
        public ConverterPair(final Class<?> type, final TypedConverter converter) {
            this.type = type;
            this.converter = converter;
        }

    }

    /**
     * Returns a new instance with a converter removed.
     *
     * @param index  the index to remove
     * @return new updated set
     * @throws IndexOutOfBoundsException if index negative or invalid
     */
    public final ConverterSet without(final int index) {
        int length = converters.length;
        // Only the upper bound is tested. A negative index matches no slot, so the copy overflows
        // and throws ArrayIndexOutOfBoundsException. Example: length 3, index 1 gives [c0, c2].
        if (index >= length) {
            throw new IndexOutOfBoundsException();
        }
        TypedConverter[] copy = new TypedConverter[length - 1];
        for (int i = 0, j = 0; i < length; i++) {
            if (i != index) {
                copy[j++] = converters[i];
            }
        }
        ConverterSet set = new ConverterSet(copy);
        return set;
    }

}
