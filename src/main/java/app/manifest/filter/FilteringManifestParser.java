package app.manifest.filter;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Filters a {@link FilterableManifest} according to a list of {@link StreamKey stream keys}.
 */
@Deprecated
public final class FilteringManifestParser<T extends FilterableManifest<T>>
    implements ParsingLoadable.Parser<T> {

  public final ParsingLoadable.Parser<? extends T> parser;
  public final List<StreamKey> streamKeys;

  /**
   * @param parser A parser for the {@link FilterableManifest} objects.
   * @param streamKeys A list of {@link StreamKey stream keys} to filter the manifests with.
   */
  public FilteringManifestParser(ParsingLoadable.Parser<? extends T> parser, List<StreamKey> streamKeys) {
    this.parser = parser;
    this.streamKeys = streamKeys;
  }

  @Override
  public T parse(Uri uri, InputStream dataSpec) throws IOException {
    // A null or empty key list skips filtering and returns the parsed manifest unchanged. filter
    // runs only when at least one key is given.
    T manifest = parser.parse(uri, dataSpec);
    return streamKeys == null || streamKeys.isEmpty() ? manifest : manifest.filter(streamKeys);
  }
}
