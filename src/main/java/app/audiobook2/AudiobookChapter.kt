/*
 * Holds one downloaded chapter as an immutable value made of chapter id, license id and download
 * time, with equality, hashing and text output built from those same three fields.
 */
package app.audiobook2

/**
 *  A downloaded chapter of an audiobook license.
 */
class AudiobookChapter(
  @JvmField
  val downloadTimestamp: Long,
  @JvmField
  val chapterId: String,
  @JvmField
  val licenseId: String
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AudiobookChapter) return false

    if (chapterId != other.chapterId) return false
    if (licenseId != other.licenseId) return false
    if (downloadTimestamp != other.downloadTimestamp) return false

    return true
  }

  /**
   * Combines the three field hashes with the multiplier 31, so chapters that are equal under
   * equals always hash alike.
   */
  override fun hashCode(): Int {
    var result = chapterId.hashCode()
    result = 31 * result + licenseId.hashCode()
    result = 31 * result + downloadTimestamp.hashCode()
    return result
  }

  override fun toString(): String {
    return "AudiobookChapter(chapterId=$chapterId, licenseId=$licenseId, downloadTimestamp=$downloadTimestamp)"
  }


}
