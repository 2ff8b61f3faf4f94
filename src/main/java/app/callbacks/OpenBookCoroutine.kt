/*
 * Opens a book after confirming a locally stored Sample license and starting its download on the
 * main thread. It then polls every three seconds until the book file is found, removes that
 * license, and hands off to BookCoverActivity.handleDeepLink.
 */
package app.callbacks

import app.files.FileUtils
import app.image.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.features.main.BookCoverActivity

/**
 * การทำงานของฟังก์ชันนี้มีลำดับขั้นตอน ดังนี้
 * 1. ตรวจสอบ book id จาก local database เพื่อหา license
 * 2. ถ้าเป็น license แบบ Sample จะเริ่มดาวน์โหลดหนังสือ
 * 3. รอจนพบไฟล์หนังสือที่ดาวน์โหลดแล้ว จึงเปิดอ่านหนังสือ
 */
internal suspend fun CoroutineScope.openBookCoroutine(activity: BookCoverActivity, bookId: String) {
    val localLicense = activity.database.getLicense(bookId)
    // No license, or any license type other than exactly "Sample", ends here with a toast.
    if (localLicense == null || localLicense.licenseType != "Sample") {
        withContext(Dispatchers.Main) {
            activity.showToast("License not found for book id: $bookId")
        }
        return
    }

    withContext(Dispatchers.Main) {
        activity.memberShelfVm.downloadContent(localLicense, activity)
        activity.showToast("กำลังดาวน์โหลดหนังสือ")
    }

    // กำลังดาวน์โหลด
    while (true) {
        if (!isActive) {
            return
        }

        delay(3000)
        val result = FileUtils.findBookUri(bookId)
        // Polling ends only when the file exists while the activity is not destroyed, or when the
        // coroutine is cancelled.
        if (result == null || activity.isDestroyed) {
            continue
        }
        break
    }

    // เปิดไฟล์
    withContext(Dispatchers.Main) {
        activity.memberShelfVm.removeLocalLicense(localLicense.licenseId)
        BookCoverActivity.handleDeepLink(activity, bookId)
    }
}
