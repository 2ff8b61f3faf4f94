package app.manifest.filter;

import java.util.List;

/**
 * A parsed manifest that can be filtered with a list of {@link StreamKey} elements.
 */
@Deprecated
public interface FilterableManifest<T> {

  /**
   * Filters this manifest with the given {@link StreamKey StreamKeys}.
   *
   * @param streamKeys A list of {@link StreamKey StreamKeys} to be used for filtering.
   * @return The filtered manifest.
   */
  T filter(List<StreamKey> streamKeys);
}
