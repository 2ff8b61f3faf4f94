package app.notification;

import Q.j0_2;

import android.util.JsonReader;
import android.view.View;

import java.io.IOException;
import java.util.Set;

import u5.y_2;

public final class LibraryInfoParser implements Q.p_2, m5.e_2, v5.a_2.a_3 {

    @Override
    public Object b(m5.w_2 container) {
        // Collects every registered W5.d_2 entry from the container.
        Set versions = container.d(m5.v_2.a(W5.d_2.class));
        // Lazily creates the shared registrar
        W5.c_2 registrar = W5.c_2.b;
        // The registrar is re-read inside the lock so two threads cannot each create and store
        // one.
        if (registrar == null) {
            synchronized (W5.c_2.class) {
                registrar = W5.c_2.b;
                if (registrar == null) {
                    registrar = new W5.c_2();
                    W5.c_2.b = registrar;
                }
            }
        }
        return new W5.b_2(versions, registrar);
    }

    @Override
    public Object c(JsonReader reader) throws IOException {
        reader.beginObject();
        String arch = null;
        String libraryName = null;
        String buildId = null;
        // Unknown keys are skipped. If a key repeats, its last value wins.
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "libraryName":
                    libraryName = reader.nextString();
                    if (libraryName == null) {
                        throw new NullPointerException("Null libraryName");
                    }
                    continue;
                case "arch":
                    arch = reader.nextString();
                    if (arch == null) {
                        throw new NullPointerException("Null arch");
                    }
                    continue;
                case "buildId":
                    buildId = reader.nextString();
                    if (buildId == null) {
                        throw new NullPointerException("Null buildId");
                    }
                    continue;
                default:
                    reader.skipValue();
                    continue;
            }
        }
        reader.endObject();
        String missing;
        // Lists every absent field at once. Example: only buildId present gives "Missing required
        // properties: arch libraryName".
        if (arch == null) {
            missing = " arch";
        } else {
            missing = "";
        }
        if (libraryName == null) {
            missing = missing.concat(" libraryName");
        }
        if (buildId == null) {
            missing = missing + " buildId";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        // Constructor order is arch, libraryName, buildId, not the order the fields are read in.
        return new y_2(arch, libraryName, buildId);
    }

    @Override
    public j0_2 d(View view, j0_2 insets) {
        // Only the top padding changes; the other sides keep their values, and the insets are
        // returned unchanged.
        int top = insets.a.f(1).b;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        return insets;
    }
}
