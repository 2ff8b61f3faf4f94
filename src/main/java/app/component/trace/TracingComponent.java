package app.component.trace;

import android.os.Trace;

/**
 * Wraps a component so that building its instance is recorded as a named trace section.
 */
public final class TracingComponent implements m5.e_2 {

    public final m5.b_2 component;
    public final String sectionName;

    public TracingComponent(String sectionName, m5.b_2 component) {
        this.sectionName = sectionName;
        this.component = component;
    }

    /**
     * Builds the instance through the wrapped component with `container`, inside the trace
     * section.
     */
    @Override
    public final Object b(m5.w_2 container) {
        String sectionName = this.sectionName;
        m5.b_2 component = this.component;
        try {
            Trace.beginSection(sectionName);
            return component.f.b(container);
        } finally {
            // Runs in finally so the section always closes, even when building throws. Begin and
            // end must pair on the same thread.
            Trace.endSection();
        }
    }

}
