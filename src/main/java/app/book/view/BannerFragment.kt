package app.book.view

import th.or.evtetix.tkread.R
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import layouts.BannerBinding
import app.callbacks.ViewClickListener
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.image.getParcelableSafe
import app.image.loadWithFadeIn
import kotlin.math.roundToInt

// used to show each of the banner to the pager object.
class BannerFragment : Fragment() {

    var binding: BannerBinding? = null
    @JvmField
    var listener: SwipeRefreshListFragment.Listener? = null
    @JvmField
    var banner: ContentModel? = null
    /** banner and listener, for the Java click listener that calls their getters. */
    fun getBanner() = banner
    fun getListener() = listener

    // called when the view is created
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // here we will load our images to the imageview box
        val banner: ContentModel? =
            arguments?.getParcelableSafe("overview-banner", ContentModel::class.java)

        // Kept on the fragment so the banner stays reachable after this method returns.
        this.banner = banner

        // nothing is loaded when the banner has no cover image
        banner?.coverImage?.apply {
            // Fallback is a dimension resource rounded to whole pixels. binding is non-null here
            // because onCreateView runs first.
            binding!!.image.loadWithFadeIn(this, cornerRadius = resources.getDimension(R.dimen.banner_corner_radius).roundToInt())
        }

        // handle click
        binding!!.container.setOnClickListener(ViewClickListener(1, this))

    }

    /*
        keeps the host context as listener
        when it implements the listener interface.
    */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the host does not implement the listener, it stays null and clicks have no host to
        // notify.
        if (context is SwipeRefreshListFragment.Listener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val with = BannerBinding.inflate(inflater, container, false)
        this.binding = with
        val frameLayout = with.root
        return frameLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is destroyed before the fragment, so the binding is released here.
        binding = null
    }

}
