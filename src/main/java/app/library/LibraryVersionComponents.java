package app.library;

import android.content.Context;

import m5.b_2;
import m5.m_2;

public final class LibraryVersionComponents {
  /**
   * Registers a fixed LibraryVersion as a LibraryVersionInfo component. contextVersion instead
   * computes the version from a Context when the component is created.
   */
  public static b_2<?> constantVersion(String libraryName, String version) {
    LibraryVersion instance = new LibraryVersion(libraryName, version);
    b_2.a_2 builder = b_2.a(LibraryVersionInfo.class);
    builder.e = 1;
    builder.f = new m5.a_2(instance);
    return builder.b();
  }

  public static b_2<?> contextVersion(String libraryName,
      VersionProvider<Context> provider) {
    b_2.a_2 builder = b_2.a(LibraryVersionInfo.class);
    builder.e = 1;
    builder.a(m_2.a(Context.class));
    builder.f = new LibraryVersionComponent(libraryName, provider);
    return builder.b();
  }

  public interface VersionProvider<T> {
    abstract String getVersion(Context context);
  }
}
