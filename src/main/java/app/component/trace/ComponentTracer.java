package app.component.trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public final class ComponentTracer {

    /**
     * Returns a new list in registrar order, and an empty registrar gives an empty list. Unnamed
     * components pass through unchanged.
     */
    public final List<m5.b_2<?>> wrapComponents(ComponentRegistrar registrar) {
        ArrayList arrayList = new ArrayList<>();
        for (m5.b_2<?> component : registrar.getComponents()) {
            String name = component.a;
            // Named components are rebuilt with a factory that traces their creation.
            if (name != null) {
                // Every other field is copied as is. Only the sixth argument is replaced, with a
                // wrapper around the old component.
                component = new m5.b_2<>(name, component.b, component.c, component.d, component.e, new TracingComponent(name, component), component.g);
            }
            arrayList.add(component);
        }
        return arrayList;
    }
}
