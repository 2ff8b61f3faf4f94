/*
 * Declares one method that returns a description as a string.
 */
package app.library;

public interface LibraryInfoSource {
  abstract String describe();
}
