package app.library;

import java.util.HashSet;

/**
 * Shared holder of library version entries; readers lock on the set itself.
 */
public final class LibraryRegistry {
  public static volatile LibraryRegistry instance;
  public final HashSet<LibraryVersionInfo> libraries = new HashSet<>();
}
