package com.melnetec.ebookreader.epub

import androidx.lifecycle.Observer
import ui.fonts.FontFamilyFragment
import kotlin.jvm.internal.FunctionAdapter

class EpubActivity {
    private class PageLoadedCoroutine(val activity: EpubActivity) {
        private suspend fun pageLoaded() {
            if (activity.isDestroyed) return
            // Failures are caught and only printed, so an error here is not propagated out of the
            // load callback.
            try {
                // Apply a position that was requested before the page finished loading
                if (activity.pendingProgress >= 0f) {
                    val progress = activity.pendingProgress
                    // A negative value means nothing is pending; resetting it first means the
                    // stored position is applied only once.
                    activity.pendingProgress = -1f
                    activity.progressionLocked = false
                    activity.scrollToProgression(progress)
                    activity.loadBookmarkList()
                } else if (activity.pageCounter == activity.maxAdvanceCount) {
                    // This branch only runs when no position is pending, and it re-applies the
                    // current progression.
                    activity.progressionLocked = false
                    activity.scrollToProgression(activity.progression)
                }

                activity.ttsVm.updateChapter(activity.c().value.publication,
                    activity.currentChapterTitle(), activity.baseUrl.value + activity.currentHref())
            } catch (ex: Throwable) { ex.printStackTrace() }
        }
    }

    private class EpubFunctionObserver<T>(
        private val function: (T) -> Unit
    ) : Observer<T>,
        FunctionAdapter {
        override fun getFunctionDelegate() = function
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        /**
         * Two wrappers count as equal when they hold the same function, which keeps equals
         * consistent with hashCode.
         */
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

    private class AddReaderFragmentAction(private val activity: EpubActivity) : () -> Unit {
        override fun invoke() {
            activity.supportFragmentManager.beginTransaction().run {
                // Requires bookmarkFragment to be set, because the !! throws on null.
                j(activity.bookmarkFragment!!)
                commit()
            }
        }

    }

    private class AddContentFragmentAction(
        private val activity: EpubActivity,
        private val fragment: FontFamilyFragment
    ) : () -> Unit {
        override fun invoke() {
            activity.supportFragmentManager.beginTransaction().run {
                j(fragment)
                commit()
            }
        }
    }

    private object TagProvider : () -> String {
            override fun invoke(): String {
                return "EpubActivity"
            }
    }

    private object StringCallback : (String) -> Unit {
            /**
             * The argument is ignored.
             */
            override fun invoke(p1: String) {
            }
        }
}
