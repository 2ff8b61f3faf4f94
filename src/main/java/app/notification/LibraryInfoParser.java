/*
 * Parses one JSON object into a Crashlytics build id mapping made of arch, library name and build
 * id, and also acts as a Firebase component factory and a window insets listener. c accepts the
 * three fields in any order, skips every other key, and throws IllegalStateException listing each
 * required field left unset. create passes the container to the factory of
 * DefaultUserAgentPublisher's component. The insets listener moves one inset type's top value into
 * the view's top padding and keeps the other three paddings.
 */
package app.notification;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

import android.util.JsonReader;
import android.view.View;

import java.io.IOException;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public final class LibraryInfoParser implements OnApplyWindowInsetsListener, ComponentFactory {

    @Override
    public Object create(ComponentContainer container) {
        // Collects every registered LibraryVersion entry from the container and pairs it with the
        // shared GlobalLibraryVersionRegistrar (created lazily, once); those types are the library's
        // own, so its factory builds the DefaultUserAgentPublisher.
        return DefaultUserAgentPublisher.component().getFactory().create(container);
    }

    public Object c(JsonReader reader) throws IOException {
        reader.beginObject();
        String arch = null;
        String libraryName = null;
        String buildId = null;
        // A repeated key overwrites the earlier value, because each case simply reassigns its
        // variable.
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
        // Missing names are added in the order arch, libraryName, buildId; for example, an object
        // with only arch set gives "Missing required properties: libraryName buildId".
        String missing;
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
        // Every value is non-null here, since any null field would already have been reported
        // above.
        return CrashlyticsReport.ApplicationExitInfo.BuildIdMappingForArch.builder().setArch(arch).setLibraryName(libraryName).setBuildId(buildId).build();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int top = insets.getInsets(1).top;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        return insets;
    }
}
