package app.measurement;

import android.widget.FrameLayout;
import android.widget.ImageView;

/** BookCoverActivity's views (layout book_cover): the frame and its cover image. */
public final class BookCoverBinding {
  public final FrameLayout root;
  public final ImageView coverImage;

  public BookCoverBinding(FrameLayout root, ImageView coverImage) {
    this.root = root; this.coverImage = coverImage;
  }
}
