/*
 * Holds one settings row's icon id and label, and compares and hashes by both.
 */
package settings

class SettingsMenuItem
{
  // Must be assigned before equals, hashCode or toString, since all three read it.
  lateinit var message: String
  var iconId = 0

  override fun equals(other: Any?): Boolean
  {
    if (this === other) return true
    if (other !is SettingsMenuItem) return false
    val item = other as SettingsMenuItem?
    return iconId == item!!.iconId && message == item.message
  }

  override fun hashCode(): Int
  {
    // iconNightId is always 0
    var result = 0
    // Starting from 0, iconId 2 and a message hash of 5 give 2 * 31 + 5 = 67.
    result = result * 31 + iconId
    result = result * 31 + message.hashCode()
    return result
  }

  override fun toString(): String
  {
    return "SettingsMenu(iconNightId=0, iconId=" + iconId + ", message=" + message + ")"
  }
}
