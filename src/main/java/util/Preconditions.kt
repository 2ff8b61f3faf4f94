/*
 * Groups argument, null and ordering checks plus a right-to-left layout test in a companion
 * object, so they are called without an instance. Each check returns nothing when it passes and
 * throws on failure.
 */
package util

import android.app.Activity
import android.view.View
import app.widget.ButtonItemViewHolder

class Preconditions {
    companion object {
        @Throws(IllegalArgumentException::class)
        fun checkArgument(msg: String, arg: Boolean) {
            if (!arg) {
                throw IllegalArgumentException(msg)
            }
        }

        /**
         * Zero passes; only negative values throw, and the exception carries no message.
         */
        fun checkNonNegative(i: Int) {
            if (i < 0) {
                throw IllegalArgumentException()
            }
        }

        fun checkNotNull(obj: Any?, msg: String) {
            if (obj == null) {
                throw NullPointerException(msg)
            }
        }

        /**
         * Orders nulls first. The same reference, including two nulls, gives 0; null against a
         * value gives -1, and a value against null gives 1. Otherwise the result comes from
         * left.compareTo.
         */
        fun compareNullable(left: Comparable<Any>?, right: Comparable<Any>?): Int {
            if (left === right) {
                return 0
            } else if (left == null) {
                return -1
            } else if (right == null) {
                return 1
            } else {
                return left.compareTo(right)
            }
        }

        /**
         * Reads the direction from the activity's content view, so that view must already exist.
         */
        fun isRtlLayout(activity: Activity): Boolean {
            val contentView = activity.findViewById<View>(android.R.id.content)
            val layoutDirection: Int = contentView.layoutDirection
            return layoutDirection == View.LAYOUT_DIRECTION_RTL
        }
    }

    fun onFling(viewHolder: ButtonItemViewHolder, velocityX: Float, velocityY: Float) {
        throw NullPointerException()
    }
}
