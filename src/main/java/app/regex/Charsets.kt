package app.regex

import java.nio.charset.Charset

/**
 * Standard charsets; only UTF-8 is kept, the others are only looked up.
 */
object Charsets {
  /** Eight-bit Unicode Transformation Format  */
  public val utf8: Charset = Charset.forName("UTF-8")

  /**
   * The results are discarded; an unsupported name would throw when the object first initializes.
   */
  init {
    Charset.forName("UTF-16")
    Charset.forName("UTF-16BE")
    Charset.forName("UTF-16LE")
    Charset.forName("US-ASCII")
    Charset.forName("ISO-8859-1")
  }
}
