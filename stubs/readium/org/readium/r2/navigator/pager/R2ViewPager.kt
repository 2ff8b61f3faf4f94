// Stand-in for Readium 1.x's resource pager (org.readium.r2.navigator.pager): a ViewPager whose
// pages are fragments, one per reading-order resource, each with a web view on the resource URL.
package org.readium.r2.navigator.pager

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import org.readium.r2.navigator.R2WebView

class R2ViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)

class R2PagerAdapter(fm: FragmentManager, private val resources: List<String>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /** The fragments created so far, by position. */
    val mFragments = LongSparseArray<Fragment>()
    var currentFragment: Fragment? = null
        private set

    override fun getCount() = resources.size

    override fun getItem(position: Int): Fragment =
        R2EpubPageFragment.newInstance(resources[position]).also { mFragments.put(position.toLong(), it) }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        currentFragment = item as? Fragment
    }
}

/** One resource shown in an R2WebView; the activity hosting it receives the page events. */
class R2EpubPageFragment : Fragment() {
    lateinit var webView: R2WebView
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = R2WebView(requireContext())
        webView.id = resources.getIdentifier("webView", "id", requireContext().packageName)
        webView.settings.javaScriptEnabled = true
        // The page scripts (footnotes, contents links) call window.Android; the hosting activity's
        // @JavascriptInterface methods answer them, on a WebView binder thread.
        webView.addJavascriptInterface(requireActivity(), "Android")
        (activity as? PageListener)?.let { listener ->
            webView.webViewClient = object : android.webkit.WebViewClient() {
                override fun onPageFinished(view: android.webkit.WebView?, url: String?) = listener.onPageLoaded()
            }
        }
        webView.loadUrl(requireArguments().getString("url")!!)
        return webView
    }

    interface PageListener {
        fun onPageLoaded()
    }

    companion object {
        fun newInstance(url: String) = R2EpubPageFragment().apply { arguments = Bundle().apply { putString("url", url) } }
    }
}

/** A fixed-layout page or spread: the page at "firstUrl" and, when given, "secondUrl" beside it. */
class R2FXLPageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        android.widget.LinearLayout(requireContext()).apply {
            listOfNotNull(requireArguments().getString("firstUrl"), requireArguments().getString("secondUrl")).forEach { url ->
                addView(R2WebView(context).apply { loadUrl(url) },
                    android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            }
        }
}

/** A comic-book page: the image stored as "resource" in the publication archive at "publication". */
class R2CbzPageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        android.widget.ImageView(requireContext()).apply {
            java.util.zip.ZipFile(requireArguments().getString("publication")!!).use { zip ->
                zip.getEntry(requireArguments().getString("resource")!!.removePrefix("/"))?.let {
                    setImageBitmap(android.graphics.BitmapFactory.decodeStream(zip.getInputStream(it)))
                }
            }
        }
}
