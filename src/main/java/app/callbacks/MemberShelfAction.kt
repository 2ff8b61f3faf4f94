package app.callbacks

import app.content.model.ContentModel
import th.or.evtetix.tkread.features.main.MainActivity

class MemberShelfAction(private val item: ContentModel,
                        private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // A non-empty licenseId is returned; when it is null or empty, removeLicense is called
        // with contentId instead.
        if (false == item.licenseId.isNullOrEmpty()) {
            activity.memberShelfVm.returnLicense(item.licenseId!!, null)
        } else {
            activity.memberShelfVm.removeLicense(item.contentId)
        }
    }
}
