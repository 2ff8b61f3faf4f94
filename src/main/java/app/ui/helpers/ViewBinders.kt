/*
 * Fills a content item's fields into a list row. Each binder looks up a child by id inside the
 * receiver, fills it and makes it visible, skips the step when the id is absent, and prints any
 * exception instead of throwing. setItemClickListener chains animatePress with the list fragment's
 * Listener, so a tap plays the press animation first and calls the callback only when it ends. The
 * cover binders set the transition name that a shared-element transition matches views by.
 * ViewBinders exposes each binder as a static that takes the view first.
 */
package app.ui.helpers

import th.or.evtetix.tkread.R
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.image.dpToPx
import app.image.loadWithFadeIn

/**
 * findViewById returns null when no child has the id; the catch covers only an exception thrown by
 * the lookup itself.
 */
fun View.findCoverView(): View? {
    try {
        return findViewById(R.id.coverView)
    } catch (t: Throwable) {
        t.printStackTrace()
        return null
    }
}

/**
 * Shrinks the view to scale and back: each animator plays forward once and then in reverse, so
 * with a duration of 130 the whole press lasts about 260 ms before onEnd runs.
 */
fun View.animatePress(scale: Float = 0.97f, duration: Long = 130L, onEnd: (() -> Unit)? = null) {
    val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, scale)
    val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, scale)
    val set = AnimatorSet()
    set.playTogether(scaleX, scaleY)
    // The interpolator and duration set on the AnimatorSet are applied to each child animator.
    set.interpolator = DecelerateInterpolator()
    set.duration = duration
    scaleX.repeatCount = 1
    scaleX.repeatMode = ValueAnimator.REVERSE
    scaleY.repeatCount = 1
    scaleY.repeatMode = ValueAnimator.REVERSE
    // onAnimationEnd fires after the reverse pass, when the view is back at the scale it had at
    // the start; it also fires if the animation is cancelled.
    set.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }
    })
    set.start()
}

fun View.bindTitle(title: String?, color: Int?) {
    try {
        val titleView = findViewById<TextView>(R.id.titleView)
        if (titleView != null) {
            // A null title shows as empty text, and surrounding whitespace is trimmed.
            titleView.text = title?.trim() ?: ""
            // A null color leaves the color the view already has.
            if (color != null) titleView.setTextColor(color)
            titleView.visibility = View.VISIBLE
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun View.bindMagazineField(value: String?, type: String, color: Int?) {
    try {
        // Only the exact type "magazine" shows the issue row; any other value, such as "Magazine",
        // hides all of issueLayout.
        if (type == "magazine") {
            findViewById<LinearLayout>(R.id.issueLayout)?.visibility = View.VISIBLE
            val issueView = findViewById<TextView>(R.id.issueView)
            if (issueView != null) {
                issueView.text = value?.trim() ?: ""
                if (color != null) issueView.setTextColor(color)
                issueView.visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.issueLayout)?.visibility = View.GONE
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun View.bindAuthor(name: String?, color: Int?) {
    try {
        val authorView = findViewById<TextView>(R.id.authorView)
        if (authorView != null) {
            authorView.text = name?.trim() ?: ""
            if (color != null) authorView.setTextColor(color)
            authorView.visibility = View.VISIBLE
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun View.setItemClickListener(content: ContentModel?, presetIdList: List<*>?, view: View?, callback: SwipeRefreshListFragment.Listener) {
    try {
        // The `view` argument, not the receiver, is handed to onItemLongClicked, which opens the
        // details; only the ContentModel entries of the list go with it.
        setOnClickListener { 
            animatePress { callback.onItemLongClicked(content, presetIdList?.filterIsInstance<ContentModel>(), view) } 
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun View.bindCoverImage(contentId: String?, imagePath: String?) {
    try {
        val coverView = findViewById<ImageView>(R.id.coverView)
        if (coverView != null) {
            // The name is "details-" plus the id, so id 42 gives details-42.
            coverView.transitionName = "details-$contentId"
            // A null path is passed on as an empty string; bindThumbnail differs only in passing
            // 0dp here instead of 4dp.
            coverView.loadWithFadeIn(imagePath ?: "", 4.dpToPx())
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun View.bindAudioBookBadge(type: String?) {
    try {
        val badgeView = findViewById<ImageView>(R.id.itemImageView)
        if (badgeView != null) {
            // The badge shows only for type "audioBook"; null or any other type hides it.
            badgeView.visibility = if (type == "audioBook") View.VISIBLE else View.GONE
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun View.bindThumbnail(contentId: String?, imagePath: String?) {
    try {
        val coverView = findViewById<ImageView>(R.id.coverView)
        if (coverView != null) {
            coverView.transitionName = "details-$contentId"
            coverView.loadWithFadeIn(imagePath ?: "", 0.dpToPx())
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/** The binders above called on an object, from Kotlin and Java, with the view as first argument. */
object ViewBinders {
    @JvmStatic
    fun findCoverView(view: View): View? = view.findCoverView()

    @JvmStatic
    @JvmOverloads
    fun animatePress(view: View, scale: Float = 0.97f, duration: Long = 130L, onEnd: (() -> Unit)? = null) =
        view.animatePress(scale, duration, onEnd)

    @JvmStatic
    fun bindTitle(view: View, title: String?, color: Int?) = view.bindTitle(title, color)

    @JvmStatic
    fun bindMagazineField(view: View, value: String?, type: String, color: Int?) = view.bindMagazineField(value, type, color)

    @JvmStatic
    fun bindAuthor(view: View, name: String?, color: Int?) = view.bindAuthor(name, color)

    @JvmStatic
    fun setItemClickListener(itemView: View, model: ContentModel?, list: List<*>?, coverView: View?, listener: SwipeRefreshListFragment.Listener) =
        itemView.setItemClickListener(model, list, coverView, listener)

    @JvmStatic
    fun bindCoverImage(view: View, contentId: String?, imagePath: String?) = view.bindCoverImage(contentId, imagePath)

    @JvmStatic
    fun bindAudioBookBadge(view: View, type: String?) = view.bindAudioBookBadge(type)

    @JvmStatic
    fun bindThumbnail(view: View, contentId: String?, imagePath: String?) = view.bindThumbnail(contentId, imagePath)
}
