package app.book.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.image.getParcelableSafe
import app.image.loadWithFadeIn
import layouts.BannerBinding as BannerOverviewBinding

class BannerOverviewFragment : Fragment() {

    var binding: BannerOverviewBinding? = null
    @JvmField
    var listener: SwipeRefreshListFragment.Listener? = null
    @JvmField
    var banner: ContentModel? = null

    // called when the view is created
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // here we will load our images to the imageview box
        val banner: ContentModel? =
            arguments?.getParcelableSafe("overview-banner", ContentModel::class.java)

        // Kept on the fragment so the banner stays reachable after this method returns.
        this.banner = banner

        // nothing is loaded when the banner has no cover image
        banner?.coverImage?.apply {
            // The assertion holds because onCreateView sets binding before this runs and
            // onDestroyView clears it only afterward.
            binding!!.image.loadWithFadeIn(this, cornerRadius = 12)
        }

        // handle click
        binding!!.container.setOnClickListener(ActionButtonClickListener(0, this))

    }

    /*
        keeps the host context as listener
        when it implements the listener interface.
    */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the host does not implement the listener, listener stays null.
        if (context is SwipeRefreshListFragment.Listener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val with = BannerOverviewBinding.inflate(inflater, container, false)
        this.binding = with
        val frameLayout = with.root
        return frameLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to release the view tree.
        binding = null
    }
}
