/*
 * Asks memberShelfVm to return the license for contentId, with null as the second argument.
 */
package th.or.evtetix.tkread.features.main

class ShelfPinAction(private val activity: MainActivity, private val contentId: String): () -> Unit {
    override fun invoke() {
        activity.memberShelfVm.returnLicense(contentId, null)
    }
}
