package app.worker

import android.widget.Toast
import th.or.evtetix.tkread.services.worker.MemberWorker

/** Shows [message] as a short toast in the worker's context. */
internal class ShowToastLambda(
    private val worker: MemberWorker,
    private val message: String,
) {
    fun invoke() {
        // Short duration, and the message is shown exactly as given.
        Toast.makeText(worker.context, message, android.widget.Toast.LENGTH_SHORT).show()
    }
}
