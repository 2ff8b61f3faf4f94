package app.reader.ui

/** Direction in which reader pages turn; Reading.direction stores its name. */
enum class PageDirection { Horizontal, Vertical }
