/*
 * Builds a java.lang.reflect dynamic proxy that implements a single interface and routes every
 * call to the given handler; a null handler returns null instead of a proxy.
 */
package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class ProxyFactory {
    public static <T> T createProxy(Class<T> classToProxy, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        // classToProxy must be an interface visible to ProxyFactory's class loader, or
        // newProxyInstance throws IllegalArgumentException.
        return classToProxy.cast(Proxy.newProxyInstance(
                ProxyFactory.class.getClassLoader(),
                new Class[]{classToProxy},
                handler
        ));
    }
}
