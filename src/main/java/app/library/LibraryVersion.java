/*
 * An immutable pair of library name and version, read through a() and b() as a LibraryVersionInfo.
 * equals accepts any LibraryVersionInfo whose a() and b() give equal strings, and hashCode mixes
 * the same two strings.
 */
package app.library;

public final class LibraryVersion extends LibraryVersionInfo {
  public final String libraryName;
  public final String version;

  public LibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    // The version must be non-null, since equals, hashCode and toString call methods on it.
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public final String a() {
    return this.libraryName;
  }

  @Override
  public final String b() {
    return this.version;
  }

  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if ((obj instanceof LibraryVersionInfo)) {
      LibraryVersionInfo libraryVersionInfo = (LibraryVersionInfo) obj;
      if (this.libraryName.equals(libraryVersionInfo.a())
          && this.version.equals(libraryVersionInfo.b())) {
        return true;
      }
    }
    return false;
  }

  public final int hashCode() {
    // XORs the name hash with 1000003, multiplies by 1000003, then XORs in the version hash.
    return ((1000003 ^ this.libraryName.hashCode()) * 1000003) ^ this.version.hashCode();
  }

  public final String toString() {
    String str = this.libraryName;
    String str2 = this.version;
    StringBuilder sb =
        new StringBuilder(
            str.length() + 56 + str2.length());
    sb.append("LibraryVersion{libraryName=");
    sb.append(str);
    sb.append(", version=");
    sb.append(str2);
    sb.append("}");
    return sb.toString();
  }
}
