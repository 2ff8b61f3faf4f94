package util.text;

import java.io.File;
import java.io.PrintWriter;

public final class LineSeparator {
  /**
   * A compile-time constant is inlined, so reading ZERO does not run the static block.
   */
  public static final int ZERO = 0;

  static {
    char separatorChar = File.separatorChar;
    // prints a line separator into an in-memory buffer; the text is not kept
    StringBuilderWriter buffer = new StringBuilderWriter();
    PrintWriter writer = new PrintWriter(buffer);
    writer.println();
    buffer.toString();
    writer.close();
  }
}
