/*
 * Saves a chosen playback speed, as its display string from the sheet's speed options, in the
 * sheet's preferences, and asks the adapter to rebind its rows.
 */
package streamsettings2

import android.content.Context

class SpeedSaveAction(val sheet: StreamSettingsSheet, val speed: Float): () -> Unit{
    override fun invoke() {

        // onBindViewHolder reads the stored speed, so rebinding is what moves the check mark to
        // the saved row.
        sheet.streamSettingsAdapter.notifyDataSetChanged()

        try{
            // Map the playback speed to its entry in the speed options list
            val item = when(speed){
                // Only exact float matches pick an entry: for example, 1.5f picks index 5, while
                // 1.0f or 1.1f falls to index 3.
                0.25f -> sheet.getSpeedOptions()[0]
                0.50f -> sheet.getSpeedOptions()[1]
                0.75f -> sheet.getSpeedOptions()[2]
                1.25f -> sheet.getSpeedOptions()[4]
                1.50f -> sheet.getSpeedOptions()[5]
                1.75f -> sheet.getSpeedOptions()[6]
                2.0f -> sheet.getSpeedOptions()[7]
                else -> sheet.getSpeedOptions()[3]
            }

            sheet.requireContext().getSharedPreferences("stream-view-settings-preference", Context.MODE_PRIVATE).edit().putString("pref_stream_view-speed", item).apply()
        }catch(e: Throwable){
            e.printStackTrace()
            // If the lookup or the write fails, for example because the list is too short for the
            // chosen index, the index 3 entry is stored instead.
            val item = sheet.getSpeedOptions()[3]
            sheet.requireContext().getSharedPreferences("stream-view-settings-preference", Context.MODE_PRIVATE).edit().putString("pref_stream_view-speed", item).apply()
        }
    }
}
