package navigation

/**
 * MainActivity.onCreate's start-up step, run before the favourites re-post. The tree
 * holds nothing that this step ran beyond the start-up work MainActivity does itself (view models,
 * loads, statistics, alert popup, tts cleanup), so it does nothing more.
 */
object StartupTasks {
    fun run() {
    }
}
