/*
 * Produces a space-separated list of name/version entries. The constructor joins the given set
 * once and caches the result. describe returns that cached string, followed by a space and the
 * registry's current entries when the registry holds any. Both reads of the registry lock on its
 * set.
 */
package app.library;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LibraryVersionsDescriber implements LibraryInfoSource {
  public final String joinedVersions;
  public final LibraryRegistry registry;

  public LibraryVersionsDescriber(Set<LibraryVersionInfo> libraryVersions, LibraryRegistry registry) {
    this.joinedVersions = joinVersions(libraryVersions);
    this.registry = registry;
  }

  /**
   * Joins entries in the set's iteration order. For example, entries core 1.0 and auth 2.3 give
   * "core/1.0 auth/2.3", and an empty set gives an empty string.
   */
  public static String joinVersions(Set<LibraryVersionInfo> libraryVersions) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<LibraryVersionInfo> it = libraryVersions.iterator(); it.hasNext(); ) {
      LibraryVersionInfo libraryVersionInfo = it.next();
      sb.append(libraryVersionInfo.a());
      sb.append('/');
      sb.append(libraryVersionInfo.b());
      // Adds a separator only between entries, so there is no trailing space.
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public final String describe() {
    LibraryRegistry registry = this.registry;
    Set<LibraryVersionInfo> librariesSnapshot;
    synchronized (registry.libraries) {
      librariesSnapshot = Collections.unmodifiableSet(registry.libraries);
    }
    // With no registry entries, the cached string is returned alone, without a trailing space.
    if (librariesSnapshot.isEmpty()) {
      return this.joinedVersions;
    }
    String valueOf = String.valueOf(this.joinedVersions);
    Set<LibraryVersionInfo> allLibsSnapshot;
    synchronized (registry.libraries) {
      // Copying under the lock lets joinVersions iterate without holding it.
      allLibsSnapshot = new LinkedHashSet<>(registry.libraries);
    }
    String valueOf2 = String.valueOf(joinVersions(allLibsSnapshot));
    return new StringBuilder(valueOf.length() + 1 + valueOf2.length())
        .append(valueOf)
        .append(' ')
        .append(valueOf2)
        .toString();
  }
}
