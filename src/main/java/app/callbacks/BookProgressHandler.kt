package app.callbacks

import android.util.Log
import app.audiobook2.License
import com.melnetec.ebookreader.epub.EpubActivity
import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt
import th.or.evtetix.tkread.features.main.MainActivity

/**
 * Mode 0 logs the titles of the given licenses, any other mode refreshes the
 * bookmark icon of the epub reader from its current progression.
 */
class BookProgressHandler(private val mode: Int, private val target: Any) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val books = value as List<License>
                for (book in books) {
                    // One debug line per title, tagged with the activity's simple class name.
                    Log.d((target as MainActivity).javaClass.simpleName, "-> ${book.title}")
                }
            }
            else -> {
                val lo = value as List<*>?
                val a = target as EpubActivity
                // A progression of 0.456 gives 46. Results outside 0..100 leave the icon as it is.
                val percent = (a.progression * 100).roundToInt()
                if (percent >= 0 && percent < 101) {
                    a.updateBookmarkIcon(percent)
                }
            }
        }
    }
}
