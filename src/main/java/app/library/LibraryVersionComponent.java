package app.library;

import android.content.Context;

import m5.w_2;

/**
 * Builds a LibraryVersion on request, reading the version from the Context that the container
 * supplies.
 */
public final class LibraryVersionComponent implements m5.e_2 {
  public final String libraryName;
  public final LibraryVersionComponents.VersionProvider<Context> versionProvider;

  public LibraryVersionComponent(String libraryName,
      LibraryVersionComponents.VersionProvider<Context> versionProvider) {
    this.libraryName = libraryName;
    this.versionProvider = versionProvider;
  }

  @Override
  public final Object b(w_2 container) {
    // Context must be resolvable here. contextVersion declares it as a dependency.
    Context context = container.a(Context.class);
    String provideVersion = this.versionProvider.getVersion(context);
    return new LibraryVersion(this.libraryName, provideVersion);
  }
}
