// Stand-in for Readium 1.x's EPUB navigator activity (org.readium.r2.navigator.epub): reads the
// publication from the intent, pages through its reading order in a pager of web views loading
// the resources from the loopback server, and hands page events to the subclass.
package org.readium.r2.navigator.epub

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.readium.r2.navigator.pager.R2EpubPageFragment
import org.readium.r2.navigator.pager.R2PagerAdapter
import org.readium.r2.navigator.pager.R2ViewPager
import org.readium.r2.shared.Locations
import org.readium.r2.shared.Locator
import org.readium.r2.shared.Publication
import kotlin.coroutines.CoroutineContext

open class R2EpubActivity : AppCompatActivity(), CoroutineScope, R2EpubPageFragment.PageListener {
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    lateinit var publication: Publication
    lateinit var resourcePager: R2ViewPager
    lateinit var preferences: SharedPreferences
    lateinit var publicationPath: String
    lateinit var epubName: String
    lateinit var publicationIdentifier: String
    var allowToggleActionBar = true
    var activity: AppCompatActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(resources.getIdentifier("activity_r2_epub", "layout", packageName))
        preferences = getSharedPreferences("org.readium.r2.settings", Context.MODE_PRIVATE)
        resourcePager = findViewById<R2ViewPager>(resources.getIdentifier("resourcePager", "id", packageName))!!
        publication = intent.getSerializableExtra("publication") as Publication
        publicationPath = intent.getStringExtra("publicationPath") ?: ""
        epubName = intent.getStringExtra("publicationFileName") ?: ""
        publicationIdentifier = publication.metadata.identifier ?: ""
        val port = preferences.getString("$publicationIdentifier-publicationPort", "0")
        val urls = publication.readingOrder.map { "http://127.0.0.1:$port/$epubName" + it.href }
        resourcePager.adapter = R2PagerAdapter(supportFragmentManager, urls)
        resourcePager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = progressionDidChange(0.0)
        })
    }

    open fun currentLocator(): Locator {
        val link = publication.readingOrder.getOrNull(resourcePager.currentItem)
        return Locator(link?.href, link?.typeLink, link?.title, Locations())
    }

    /** A page of the resource at url is shown: pageIndex (1-based) of totalPages. */
    open fun onPageChanged(url: String, pageIndex: Int, totalPages: Int) {}

    open fun toggleActionBar() {
        if (!allowToggleActionBar) return
        supportActionBar?.let { if (it.isShowing) it.hide() else it.show() }
    }

    override fun onPageLoaded() {}

    open fun progressionDidChange(progression: Double) {}

    /** Moves to the next resource; false on the last one. */
    fun goForward(animated: Boolean): Boolean {
        if (resourcePager.currentItem + 1 >= publication.readingOrder.size) return false
        resourcePager.setCurrentItem(resourcePager.currentItem + 1, animated)
        return true
    }

    /** Moves to the previous resource; false on the first one. */
    fun goBackward(animated: Boolean): Boolean {
        if (resourcePager.currentItem == 0) return false
        resourcePager.setCurrentItem(resourcePager.currentItem - 1, animated)
        return true
    }
}
