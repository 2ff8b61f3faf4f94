/*
 * A Firebase component factory. When the container creates the component, it fetches the Context
 * dependency, asks the stored VersionProvider for a version string and pairs it with the fixed
 * library name in a LibraryVersion.
 */
package app.library;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class LibraryVersionComponent implements ComponentFactory<LibraryVersionInfo> {
  public final String libraryName;
  public final LibraryVersionComponents.VersionProvider<Context> versionProvider;

  public LibraryVersionComponent(String libraryName,
      LibraryVersionComponents.VersionProvider<Context> versionProvider) {
    this.libraryName = libraryName;
    this.versionProvider = versionProvider;
  }

  @Override
  public final LibraryVersionInfo create(ComponentContainer container) {
    Context context = container.get(Context.class);
    // A null version here makes the LibraryVersion constructor throw NullPointerException.
    String provideVersion = this.versionProvider.getVersion(context);
    return new LibraryVersion(this.libraryName, provideVersion);
  }
}
