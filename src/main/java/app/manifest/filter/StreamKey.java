package app.manifest.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Key identifying a filterable entity in a
 * {@link app.manifest.filter.FilterableManifest}.
 *
 * <p>A group, a period and a track index define a unique stream in a period of the manifest.
 */
@Deprecated
public final class StreamKey implements Comparable<StreamKey>, Parcelable {

  /** The index of the group to which the stream belongs to. */
  public final int groupIndex;
  /** The index of the stream inside the group. */
  public final int streamIndex;
  /** The index of the period to which the stream belongs to. */
  public final int periodIndex;

  /**
   * Creates a stream key for a stream in a fixed period of the manifest.
   *
   * @param groupIndex The index of the group to which the stream belongs.
   * @param streamIndex The index of the stream inside the group.
   * @param periodIndex The index of the period to which the stream belongs.
   */
  public StreamKey(int groupIndex, int streamIndex, int periodIndex) {
    this.groupIndex = groupIndex;
    this.streamIndex = streamIndex;
    this.periodIndex = periodIndex;
  }

  /**
   * Reads the three ints in the order writeToParcel writes them: group, stream, period. Changing
   * either order without the other swaps fields.
   */
  public StreamKey(Parcel in) {
    groupIndex = in.readInt();
    streamIndex = in.readInt();
    periodIndex = in.readInt();
  }

  /**
   * Orders by group, then stream, then period. For example, 1.2.9 sorts before 1.3.0, because
   * stream decides before period is looked at.
   */
  @Override
  public int compareTo(StreamKey other) {
    int comparison = this.groupIndex - other.groupIndex;
    if (comparison == 0) {
      comparison = this.streamIndex - other.streamIndex;
      if (comparison == 0) {
        comparison = this.periodIndex - other.periodIndex;
      }
    }
    return comparison;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    StreamKey other = (StreamKey) o;
    return groupIndex == other.groupIndex
        && streamIndex == other.streamIndex
        && periodIndex == other.periodIndex;
  }

  /**
   * Matches equals over the same three fields. For example, (1, 2, 3) gives (1 * 31 + 2) * 31 + 3
   * = 1026.
   */
  @Override
  public int hashCode() {
    int result = groupIndex;
    result = 31 * result + streamIndex;
    result = 31 * result + periodIndex;
    return result;
  }

  @Override
  public String toString() {
    // Formats as group.stream.period, so (1, 2, 3) becomes "1.2.3".
    return groupIndex + "." + streamIndex + "." + periodIndex;
  }

  // Parcelable implementation.

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(groupIndex);
    dest.writeInt(streamIndex);
    dest.writeInt(periodIndex);
  }

  public static final Parcelable.Creator<StreamKey> CREATOR =
      new Parcelable.Creator<StreamKey>() {

        @Override
        public StreamKey createFromParcel(Parcel in) {
          return new StreamKey(in);
        }

        @Override
        public StreamKey[] newArray(int size) {
          return new StreamKey[size];
        }
      };

  /**
   * Keys are base-36 strings of 0, 1 and 2, which are "0", "1" and "2". Period takes "1" and
   * stream takes "2", which differs from the field order.
   */
  public static final String KEY_GROUP_INDEX = Integer.toString(0, 36);
  public static final String KEY_PERIOD_INDEX = Integer.toString(1, 36);
  public static final String KEY_STREAM_INDEX = Integer.toString(2, 36);
}
