package app.component.trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public final class ComponentTracer {

    /**
     * Returns a new list in registrar order, and an empty registrar gives an empty list. Unnamed
     * components pass through unchanged.
     */
    public final List<Component<?>> wrapComponents(ComponentRegistrar registrar) {
        ArrayList arrayList = new ArrayList<>();
        for (Component<?> component : registrar.getComponents()) {
            String name = component.getName();
            // Named components are rebuilt with a factory that traces their creation.
            if (name != null) {
                // Every other field is copied as is. Only the factory is replaced, with a wrapper
                // around the old component.
                component = component.withFactory(new TracingComponent(name, component));
            }
            arrayList.add(component);
        }
        return arrayList;
    }
}
