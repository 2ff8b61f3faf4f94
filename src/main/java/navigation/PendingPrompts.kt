package navigation

import th.or.evtetix.tkread.features.main.MainActivity

/**
 * Called at the end of MainActivity.onResume, after a pending podcast resume is reopened. The
 * prompts MainActivity shows on its own (update snackbar, review flow, notification permission)
 * run elsewhere; the tree names no other pending prompt, so nothing more is shown here.
 */
fun MainActivity.showPendingPrompts() {
}
