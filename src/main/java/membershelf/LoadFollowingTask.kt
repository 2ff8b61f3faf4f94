package membershelf

import app.reader.createProgressApi
import app.shelf.MemberShelfViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * MainActivity's start-up load of the member's follows: the followed writers and
 * publishers are read from the server into memberShelfVm for the follow menu, then onComplete runs.
 */
class LoadFollowingTask(private val memberShelfVm: MemberShelfViewModel, private val onComplete: (() -> Unit)?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val api = createProgressApi()
            val writers = api.getFollowByKey("writer").body()?.data?.follow?.filterNotNull()
            val publishers = api.getFollowByKey("publisher").body()?.data?.follow?.filterNotNull()
            withContext(Dispatchers.Main) {
                writers?.let { memberShelfVm.followedWriters.value = it }
                publishers?.let { memberShelfVm.followedPublishers.value = it }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        withContext(Dispatchers.Main) { onComplete?.invoke() }
    }
}
