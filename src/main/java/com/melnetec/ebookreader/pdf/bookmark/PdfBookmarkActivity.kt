/*
 * Lists the bookmarks of one PDF book, identified by the "book-id" extra, in a themed screen.
 * onCreate builds the view binding, reads the extras, attaches BookmarkAdapter to the list and
 * feeds it from the bookmark view model's LiveData through ListResultHandler. The "color-mode"
 * extra (1 sepia, 2 blue, 3 dark, anything else light) picks the background, toolbar and text
 * colours.
 */
package com.melnetec.ebookreader.pdf.bookmark

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import ui.binding.ListLayoutBinding
import app.listeners.ListResultHandler
import insets.BuilderKt
import android.widget.LinearLayout
import com.melnetec.ebookreader.R
import kotlin.jvm.internal.FunctionAdapter
import app.epub.AdjustPageMarginClickListener
import app.pdfbookmark.BookmarkAdapter
import app.pdfbookmark.BookmarkViewModel
import app.pdfbookmark.BookmarkViewModelFactory
import app.image.showToast

class PdfBookmarkActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_COLOR_MODE: Int = 0

    }

    lateinit var viewModel: BookmarkViewModel
    private lateinit var bookId: String
    lateinit var pdfBookmarkAdapter: BookmarkAdapter
    private var colorMode: Int = DEFAULT_COLOR_MODE
    lateinit var binding: ListLayoutBinding
    /**
     * LiveData observer that delegates to a function. Equality and hash follow that function, so
     * wrappers around the same function compare equal.
     */
    private class BookmarkFunctionObserver<T>(
        private val function: (T) -> Unit
    ) : Observer<T>,
        FunctionAdapter {
        override fun getFunctionDelegate() = function
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return function == other.functionDelegate
            }
            return false
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        val view = layoutInflater.inflate(R.layout.activity_pdf_bookmarks, null, false)
        // Each view is asserted present, so the layout must contain all five ids or inflation
        // fails here.
        with(ListLayoutBinding(view as LinearLayout, view.findViewById(R.id.bookmarks_footer)!!, view.findViewById(R.id.bookmarks_back)!!,
                view.findViewById(R.id.bookmarks_list)!!, view.findViewById(R.id.bookmarks_subtitle)!!, view.findViewById(R.id.bookmarks_title)!!)) {
            binding = this
            setContentView(banner)
            ViewCompat.setOnApplyWindowInsetsListener(buttonsContainer, BuilderKt())
            intent?.run {
                colorMode = getIntExtra("color-mode", DEFAULT_COLOR_MODE)
                // Without a book id the screen shows a toast, finishes, and returns from onCreate
                // before the adapter or view model are set up.
                bookId = getStringExtra("book-id") ?: run {
                    showToast("Book Id not found")
                    finish()
                    return
                }
            }
            pdfBookmarkAdapter = BookmarkAdapter(this@PdfBookmarkActivity, colorMode)
            title.visibility = View.VISIBLE
            listView.layoutManager = LinearLayoutManager(this@PdfBookmarkActivity)
            listView.adapter = pdfBookmarkAdapter
            // The view model is keyed by the book id, so it serves only this book's bookmarks.
            val factory =  BookmarkViewModelFactory(application, bookId)
            val bookmarkViewModel = ViewModelProvider(this@PdfBookmarkActivity, factory )
                .get(BookmarkViewModel::class.java)

            bookmarkViewModel.bookmarks.observe(
                this@PdfBookmarkActivity,
                BookmarkFunctionObserver(ListResultHandler(2, this@PdfBookmarkActivity))
            )

                viewModel = bookmarkViewModel
                // Palette chosen by the reader's colour mode
                val backgroundColor = when (colorMode) {
                    1 -> Color.parseColor("#FFEBC6")
                    2 -> Color.parseColor("#0B1723")
                    3 -> Color.parseColor("#141414")
                    else -> Color.parseColor("#FFFFFF")
                }
               buttonsContainer.setBackgroundColor(backgroundColor)
                val toolbarColor = when (colorMode) {
                    1 -> Color.parseColor("#FFEBC6")
                    2 -> Color.parseColor("#1B2836")
                    3 -> Color.parseColor("#000000")
                    else -> Color.parseColor("#FFFFFF")
                }
               banner.setBackgroundColor(toolbarColor)

                val colour = when (colorMode) {
                    1 -> Color.parseColor("#A98852")
                    2 -> Color.parseColor("#C8C8C8")
                    3 -> Color.parseColor("#EEEEEE")
                    else -> Color.parseColor("#1D252C")
                }
               cover.drawable.apply { setColorFilter(PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP)) }
                title.setTextColor(colour)
                subtitle.setTextColor(colour)
                val clickListener = AdjustPageMarginClickListener(this@PdfBookmarkActivity, 1)

                cover.setOnClickListener(clickListener)
            }
    }
}
