package app.epub

import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * This holds the same Ref that OpenEpubAction fills, so it sees the key assigned there, and its
 * element may be null.
 */
class ContentKeyHolder(
    val contentKey: Ref.ObjectRef<ByteArray>
) : Serializable
