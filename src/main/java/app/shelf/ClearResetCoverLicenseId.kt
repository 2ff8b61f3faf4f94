package app.shelf

/**
 * Sets the view model's deletedContentId value back to null.
 */
fun clearResetCoverLicenseId(m: MemberShelfViewModel) {
    m.deletedContentId.value = null
}
