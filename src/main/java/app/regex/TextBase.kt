/*
 * Declares an open subclass of UtilBase with no members of its own.
 */
package app.regex

import app.util.UtilBase

public open class TextBase : UtilBase()
