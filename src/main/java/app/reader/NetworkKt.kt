/*
 * Builds the LoginApi client from the shared Retrofit instance, maps a KClass to its boxed Java
 * class, and adds ReaderNavigator shortcuts that pass no-op callbacks.
 */
package app.reader

import app.notifications.createRetrofit
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import store.api.LoginApi

internal fun createApi(): LoginApi {
    return createRetrofit()
        .create(LoginApi::class.java)
}

internal fun KClass<*>.toWrapperClass(): Class<*> {

    // The cast throws ClassCastException for a KClass that is not a
    // ClassBasedDeclarationContainer.
    val type = (this as ClassBasedDeclarationContainer).jClass

    return when {
        // Non-primitive classes pass through unchanged; a primitive such as int becomes
        // java.lang.Integer, and void becomes java.lang.Void.
        !type.isPrimitive -> type

        type.name == "double" -> Double::class.javaObjectType
        type.name == "int" -> Int::class.javaObjectType
        type.name == "byte" -> Byte::class.javaObjectType
        type.name == "char" -> Char::class.javaObjectType
        type.name == "long" -> Long::class.javaObjectType
        type.name == "void" -> Void::class.java
        type.name == "boolean" -> Boolean::class.javaObjectType
        type.name == "float" -> Float::class.javaObjectType
        type.name == "short" -> Short::class.javaObjectType

        else -> type
    }
}

/**
 * The Boolean returned by setFixedLayout is dropped here, as is the one from setScrollEnabled
 * below.
 */
internal fun ReaderNavigator.setPaginated(paginated: Boolean) {
    setFixedLayout(paginated, NoOpPaginatedCallback)
}

internal fun ReaderNavigator.setScrollMode(scrollMode: Boolean) {
    setScrollEnabled(scrollMode, NoOpScrollModeCallback)
}
