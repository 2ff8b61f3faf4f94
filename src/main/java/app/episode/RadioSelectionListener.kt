package app.episode

import android.widget.RadioGroup

/**
 * The tab radio buttons of the episode settings sheet turn its pager: secondTab shows page 0 and
 * firstTab page 1, the reverse of the sheet's page callback.
 */
class RadioSelectionListener(private val sheet: EpisodeSettingsSheet) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val binding = sheet.binding ?: return
        binding.pager.currentItem = if (checkedId == binding.secondTab.id) 0 else 1
    }
}
