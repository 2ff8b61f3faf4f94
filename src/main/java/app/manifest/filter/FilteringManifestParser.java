package app.manifest.filter;

import upstream.ParserInput;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.d_2;

import java.io.IOException;
import java.util.List;

/**
 * Filters a {@link FilterableManifest} according to a list of {@link StreamKey stream keys}.
 */
@Deprecated
public final class FilteringManifestParser<T extends FilterableManifest<T>>
    implements d_2.a_2<T> {

  public final d_2.a_2<? extends T> parser;
  public final List<StreamKey> streamKeys;

  /**
   * @param parser A parser for the {@link FilterableManifest} objects.
   * @param streamKeys A list of {@link StreamKey stream keys} to filter the manifests with.
   */
  public FilteringManifestParser(d_2.a_2<? extends T> parser, List<StreamKey> streamKeys) {
    this.parser = parser;
    this.streamKeys = streamKeys;
  }

  @Override
  public T a(Uri uri, ParserInput dataSpec) throws IOException {
    // A null or empty key list skips filtering and returns the parsed manifest unchanged. filter
    // runs only when at least one key is given.
    T manifest = parser.a(uri, dataSpec);
    return streamKeys == null || streamKeys.isEmpty() ? manifest : manifest.filter(streamKeys);
  }
}
