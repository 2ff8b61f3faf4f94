package app.shelf

/**
 * Sets the view model's returnResult value back to null.
 */
fun clearReturnLicense(m: MemberShelfViewModel) {
    m.returnResult.value = null
}
