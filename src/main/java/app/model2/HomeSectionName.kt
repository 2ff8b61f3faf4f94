package app.model2

/** Names of home sections that the app makes itself (not sent by the server). */
object HomeSectionName {
    /** The section of loaded banners that LibraryViewModel puts in front of a tab's sections. */
    const val BANNER = "banner"
}
