package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** A scope over the given context (kotlinx.coroutines' CoroutineScope(context)), for Java callers. */
object CoroutineContextFactory {
    @JvmStatic
    fun contextOf(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
