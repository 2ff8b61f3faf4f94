package app.reader

// No-op callback passed by setScrollMode.
internal object NoOpScrollModeCallback : Function0<Unit> {
    /**
     * As an object, one shared instance serves every call.
     */
    override fun invoke() = Unit
}
