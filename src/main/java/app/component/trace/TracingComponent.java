/*
 * Wraps a component's own factory so that each instance it creates is built inside an Android
 * trace section named after that component.
 */
package app.component.trace;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class TracingComponent implements ComponentFactory {

    public final Component component;
    public final String sectionName;

    public TracingComponent(String sectionName, Component component) {
        this.sectionName = sectionName;
        this.component = component;
    }

    @Override
    public final Object create(ComponentContainer container) {
        String sectionName = this.sectionName;
        Component component = this.component;
        try {
            Trace.beginSection(sectionName);
            // Delegates to the wrapped component's original factory; endSection runs in finally,
            // so the section closes even when creation throws.
            return component.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }

}
