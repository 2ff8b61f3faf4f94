package app.library;

/** A library's name (a) and version (b), as registered with the component container. */
public abstract class LibraryVersionInfo {
  public abstract String a();

  public abstract String b();
}
