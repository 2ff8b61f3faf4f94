/*
 * Builds Firebase components that add LibraryVersionInfo entries to a set. One variant has a fixed
 * version, and the other computes its version from a Context when the component is created.
 */
package app.library;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public final class LibraryVersionComponents {
  public static Component<?> constantVersion(String libraryName, String version) {
    LibraryVersion instance = new LibraryVersion(libraryName, version);
    return Component.intoSet((LibraryVersionInfo) instance, LibraryVersionInfo.class);
  }

  public static Component<?> contextVersion(String libraryName,
      VersionProvider<Context> provider) {
    Component.Builder<LibraryVersionInfo> builder = Component.intoSetBuilder(LibraryVersionInfo.class);
    // Context is declared required so the container can supply it to the factory's
    // get(Context.class) call.
    builder.add(Dependency.required(Context.class));
    builder.factory(new LibraryVersionComponent(libraryName, provider));
    return builder.build();
  }

  public interface VersionProvider<T> {
    abstract String getVersion(Context context);
  }
}
