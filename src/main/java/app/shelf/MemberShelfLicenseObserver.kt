/*
 * Forwards each emitted usedSize value to addVideoSection.
 */
package app.shelf

class MemberShelfLicenseObserver(private val fragment: MemberShelfFragment) :
    Function1<Long, Unit> {
    override fun invoke(timestamp: Long) {
        fragment.addVideoSection(timestamp)
    }
}
