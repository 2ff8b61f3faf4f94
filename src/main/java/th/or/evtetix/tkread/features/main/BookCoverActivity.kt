/*
 * Shows a book's cover full screen, then hands off to opening the book. onCreate stops the
 * playback service, binds the cover image and copies intent extras into fields. After a short
 * delay it calls handleDeepLink on the main thread, which opens a local file if FileUtils finds
 * one and otherwise runs openBookCoroutine.
 */
package th.or.evtetix.tkread.features.main

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.base.BaseActivity
import app.files.FileUtils
import app.image.loadBitmap
import app.measurement.BookCoverBinding
import app.shelf.MemberShelfViewModel
import app.shelf.MemberShelfViewModelFactory
import app.callbacks.openBookCoroutine
import app.callbacks.openBookUriCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.podcast.PlaybackServiceImpl
import th.or.evtetix.tkread.room.AppDatabase

class BookCoverActivity: BaseActivity() {

    /**
     * Built on first access, not in onCreate.
     */
    internal val database by lazy {
        AppDatabase
            .getInstance(applicationContext, CoroutineScope(Dispatchers.IO))
            .secondaryDao
    }

    private var bookId = ""
    internal var decryptKey: String? = null
    private var largeCoverUrl = ""
    internal var expireDate = 0L
    private lateinit var binding: BookCoverBinding
    private lateinit var viewModel: MemberShelfViewModel
    internal val memberShelfVm get() = viewModel
    internal var coverUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stopService(
            Intent(
                this,
                PlaybackServiceImpl::class.java
            )
        )
        val view = layoutInflater.inflate(
            R.layout.book_cover, null, false
        )
        val imageViewId = R.id.cover_image
        val imageView: ImageView = ViewBindings.findChildViewById<ImageView>(view, imageViewId)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(imageViewId)}"
            )

        binding = BookCoverBinding((view as FrameLayout), imageView)
        setContentView(view)
        intent?.extras?.run {
            getString("book-cover-transition")?.let {
                binding.coverImage.transitionName = it
            }
            getString("ebook-decrypt-key")?.let {
                decryptKey = it
            }
            getString("book-cover-image")?.let {
                coverUrl = it
                binding.coverImage.loadBitmap(it)
                // A URL containing small has every small replaced with large, otherwise every
                // medium is; e.g. cover_small.jpg becomes cover_large.jpg, and a URL with neither
                // word stays the same, so the second load is skipped.
                largeCoverUrl = if (it.contains("small")) {
                    it.replace("small", "large")
                } else {
                    it.replace("medium", "large")
                }
                if (largeCoverUrl != it) binding.coverImage.loadBitmap(largeCoverUrl)
            }
            getString("book-id")?.let {
                bookId = it
            }
            // Bundle.getLong returns 0 when the extra is absent, matching the field's default.
            expireDate = getLong("getExpireDate")
        }

        // onCreate finishes on the main thread before this Main-dispatched block can run, so
        // viewModel below is set by the time handleDeepLink runs; bookId stays empty if no book-id
        // extra was given.
        CoroutineScope(Dispatchers.IO).launch {
            delay(500L)
            withContext(Dispatchers.Main) {
                handleDeepLink(this@BookCoverActivity, bookId)
            }
        }

        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Clearing the transition name before finish means the cover is not matched as a
                // shared element when the activity closes.
                binding.coverImage.transitionName = null
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this@BookCoverActivity, onBackPressedCallback)

        viewModel = ViewModelProvider(
            this,
            MemberShelfViewModelFactory(application)
        )[MemberShelfViewModel::class.java]
    }

    companion object {
        fun handleDeepLink(context: BookCoverActivity, bookId: String) {
            val uri = FileUtils.findBookUri(bookId)
            if (uri == null) {
                context.lifecycleScope.launch(Dispatchers.IO) {
                    openBookCoroutine(context, bookId)
                }
            } else {
                // A uri without a path opens nothing.
                val path = uri.path ?: return
                context.lifecycleScope.launch {
                    // The format is the text after the last dot of the path, e.g. /books/123.epub
                    // gives epub; a path with no dot is passed whole.
                    openBookUriCoroutine(path.substringAfterLast('.'), context, uri, bookId)
                }
            }
        }
    }
}
