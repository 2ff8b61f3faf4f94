package typecapture;

import types.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds a generic type, taken either from the type argument of a subclass or from an explicit
 * {@link Type}, together with its raw class.
 */
public class TypeToken<T> {
    /**
     * Hash of the canonical type, computed once; equals compares with TypeUtils.equals, so the two
     * must agree for tokens used as map keys.
     */
    public final Type type;
    public final Class<? super T> rawType;
    public final int cachedHash;

    /**
     * Reads the type argument of the immediate generic superclass, so call it through a subclass
     * such as new TypeToken<List<String>>() {}; a direct or raw subclass is rejected.
     */
    public TypeToken() {
        Type superclass = this.getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            this.type = TypeUtils.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
            this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
            this.cachedHash = this.type.hashCode();
        }
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken && TypeUtils.equals(this.type, ((TypeToken)o).type);
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return TypeUtils.typeToString(this.type);
    }

    /**
     * Canonicalizes as the subclass constructor does, so both kinds of token compare alike.
     */
    public TypeToken(Type type) {
        // Fails fast on a null type.
        type.getClass();
        this.type = TypeUtils.canonicalize(type);
        this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }
}
