package app.reader.ui

/** Reader colour layouts, in the order of EpubSettings' "appearance" index; Reading.theme stores the name. */
enum class ReaderLayout { Normal, Sepia, Blue, Night }
