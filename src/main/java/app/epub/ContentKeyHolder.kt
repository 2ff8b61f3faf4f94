/*
 * Exposes a shared, mutable content-key reference as a serializable Readium DRM license's
 * encryption key.
 */
package app.epub

import java.io.Serializable
import kotlin.jvm.internal.Ref
import org.readium.r2.shared.drm.DRMLicense

class ContentKeyHolder(
    val contentKey: Ref.ObjectRef<ByteArray>
) : Serializable, DRMLicense {
    override val encryptionKey: ByteArray? get() = contentKey.element
}
