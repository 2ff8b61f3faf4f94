package compat

import androidx.appcompat.app.AppCompatActivity

/**
 * Common base of the app's activities: the launcher activity extends it, and click listeners
 * (MultiClickListener, LinkClickListener) take their owner activity as this type.
 */
abstract class CompatActivity : AppCompatActivity()
