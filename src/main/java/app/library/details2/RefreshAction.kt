package app.library.details2

/** Run once a download started from a details or shelf screen has been handled. */
typealias RefreshAction = () -> Unit
