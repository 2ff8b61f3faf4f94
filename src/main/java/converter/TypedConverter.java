package converter;

/**
 * Converter for an object type.
 */
public
interface TypedConverter {
    /**
     * Gets the type that this converter can handle.
     *
     * @return the supported type.
     */
    Class<?> getSupportedType();
}
