/*
 * Asks memberShelfVm to delete the stored content file for contentId.
 */
package th.or.evtetix.tkread.features.main

class ShelfCloseAction(private val activity: MainActivity, private val contentId: String): () -> Unit {
    override fun invoke() {
        activity.memberShelfVm.deleteContentFile(contentId)
    }
}
