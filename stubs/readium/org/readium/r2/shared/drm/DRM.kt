// Stand-in for Readium 1.x DRM holder (org.readium.r2.shared.drm): the brand a container is
// protected with and the licence that deciphers its resources.
package org.readium.r2.shared.drm

import java.io.Serializable

class DRM(val brand: Brand = Brand.lcp) : Serializable {
    enum class Brand { lcp }

    var license: DRMLicense? = null
}

/** A licence holds the content key that the server deciphers resources with. */
interface DRMLicense {
    val encryptionKey: ByteArray?
}
