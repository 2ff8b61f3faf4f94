/*
 * Carries the metadata of one content license, mostly immutable, with only downloadTimestamp and
 * lastReading reassignable in place. Reading progress is changed by building a fresh instance
 * through copyWithProgress, since progression is read-only. toEntity maps the license onto a
 * ContentModel, renaming a few fields and leaving others behind. Equality and hashing cover all
 * eighteen constructor fields, so a license whose mutable fields change also changes its hash.
 * toString adds converted timestamps plus two derived flags.
 */
package app.audiobook2

import app.content.model.ContentModel
import app.image.toIso8601

/**
 *  A license for a content item, convertible to a ContentModel. The toString output
 *  also includes the timestamps in readable UTC form.
 */
class License(

  @JvmField
  val licenseId: String,
  @JvmField
  val authorName: String,
  @JvmField val contentType: String,
  @JvmField
  val contentId: String,
  @JvmField
  val coverImage: String,
  @JvmField
  val videoDuration: String,
  @JvmField
  val mediaLength: Long,
  @JvmField
  val expireDate: Long,
  @JvmField
  val rentTimestamp: Long,
  @JvmField
  val fileType: String,
  @JvmField
  val licenseType: String,
  @JvmField
  val title: String,
  @JvmField
  val algorithm: String,
  @JvmField
  val salt: String,

  @JvmField
  var downloadTimestamp: Long,

  @JvmField
  var lastReading: Long,
  @JvmField
  val progression: Float,
  @JvmField
  val contentStatus: String?

) {

  companion object {

    /**
     * Copies every field from license except lastReading and progression, which come from the
     * arguments; the given instance is not modified, so only the returned object carries the new
     * progress.
     */
    fun copyWithProgress(license: License, lastReading: Long, progression: Float): License {
      return License(
        licenseId = license.licenseId,
        authorName = license.authorName,
        contentType = license.contentType,
        contentId = license.contentId,
        coverImage = license.coverImage,
        videoDuration = license.videoDuration,
        mediaLength = license.mediaLength,
        expireDate = license.expireDate,
        rentTimestamp = license.rentTimestamp,
        fileType = license.fileType,
        licenseType = license.licenseType,
        title = license.title,
        algorithm = license.algorithm,
        salt = license.salt,
        downloadTimestamp = license.downloadTimestamp,
        lastReading = lastReading,
        progression = progression,
        contentStatus = license.contentStatus
      )
    }

  }

  /**
   *  Builds a ContentModel from this license's fields.
   */
  fun toEntity(): ContentModel {
    // authorName becomes author and videoDuration becomes duration; rentTimestamp, algorithm, salt
    // and lastReading have no counterpart here and are dropped.
    return ContentModel(
      contentId = this.contentId,
      contentType = this.contentType,
      author = this.authorName,
      coverImage = this.coverImage,
      expireDate = this.expireDate,
      fileType = this.fileType,
      title = this.title,
      licenseId = this.licenseId,
      licenseType = this.licenseType,
      mediaLength = this.mediaLength,
      duration = this.videoDuration,
      contentStatus = this.contentStatus,
      progression = this.progression,
      downloadTimestamp = this.downloadTimestamp
    )
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is License) return false

    // Fields are compared one by one in declaration order, returning false at the first mismatch.
    if (licenseId != other.licenseId) return false
    if (authorName != other.authorName) return false
    if (contentType != other.contentType) return false
    if (contentId != other.contentId) return false
    if (coverImage != other.coverImage) return false
    if (videoDuration != other.videoDuration) return false
    if (mediaLength != other.mediaLength) return false
    if (expireDate != other.expireDate) return false
    if (rentTimestamp != other.rentTimestamp) return false
    if (fileType != other.fileType) return false
    if (licenseType != other.licenseType) return false
    if (title != other.title) return false
    if (algorithm != other.algorithm) return false
    if (salt != other.salt) return false
    if (downloadTimestamp != other.downloadTimestamp) return false
    if (lastReading != other.lastReading) return false
    // Uses compareTo instead of != so that two NaN progressions count as equal while 0.0f and
    // -0.0f do not, matching Float.hashCode below; with plain != a license holding NaN would never
    // equal its copy.
    if (progression.compareTo(other.progression) != 0) return false
    if (contentStatus != other.contentStatus) return false

    return true
  }

  /**
   * Mixes the same fields in the same order as equals using the multiplier 31, so licenses equal
   * under equals hash alike.
   */
  override fun hashCode(): Int {
    var result = licenseId.hashCode()
    result = 31 * result + authorName.hashCode()
    result = 31 * result + contentType.hashCode()
    result = 31 * result + contentId.hashCode()
    result = 31 * result + coverImage.hashCode()
    result = 31 * result + videoDuration.hashCode()
    result = 31 * result + mediaLength.hashCode()
    result = 31 * result + expireDate.hashCode()
    result = 31 * result + rentTimestamp.hashCode()
    result = 31 * result + fileType.hashCode()
    result = 31 * result + licenseType.hashCode()
    result = 31 * result + title.hashCode()
    result = 31 * result + algorithm.hashCode()
    result = 31 * result + salt.hashCode()
    result = 31 * result + downloadTimestamp.hashCode()
    result = 31 * result + lastReading.hashCode()
    result = 31 * result + progression.hashCode()
    // A null contentStatus contributes 0 instead of throwing.
    result = 31 * result + (contentStatus?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    // Each timestamp is printed both raw and after toIso8601, which the class comment describes as
    // readable UTC form.
    val expireDateUTC = toIso8601(expireDate)
    val rentTimestampUTC = toIso8601(rentTimestamp)
    val downloadTimestampUTC = toIso8601(downloadTimestamp)
    val lastReadingUTC = toIso8601(lastReading)

    // Any positive downloadTimestamp means downloaded; 0 or a negative value gives false.
    val isDownloaded = downloadTimestamp > 0L
    // Case-sensitive exact match, so a licenseType of "sample" yields false.
    val isSample = licenseType == "Sample"
    return "License(licenseId='$licenseId', authorName='$authorName', contentType='$contentType', " +
      "contentId='$contentId', coverImage='$coverImage', videoDuration='$videoDuration', " +
      "mediaLength=$mediaLength, expireDate=$expireDate, expireDateUTC=$expireDateUTC, " +
      "rentTimestamp=$rentTimestamp, rentTimestampUTC=$rentTimestampUTC, fileType='$fileType', " +
      "licenseType='$licenseType', title='$title', algorithm='$algorithm', salt='$salt', downloadTimestamp=$downloadTimestamp, " +
      "downloadTimestampUTC=$downloadTimestampUTC, lastReading=$lastReading, lastReadingUTC=$lastReadingUTC, " +
      "progression=$progression, contentStatus='$contentStatus', isDownloaded=$isDownloaded, isSample=$isSample)"
  }

}
