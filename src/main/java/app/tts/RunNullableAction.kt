/*
 * Invokes the wrapped sentence action, or does nothing when it is null.
 */
package app.tts

class RunNullableAction(private val action: TtsViewModel.SetSentencesAction?) : () -> Unit {
    override fun invoke() {
        action?.invoke()
    }
}
