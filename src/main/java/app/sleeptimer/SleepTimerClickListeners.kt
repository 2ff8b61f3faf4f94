package app.sleeptimer

import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import viewbinding.ItemTwoTextBinding
import viewbinding2.SleepTimerBinding

/** "Cancel": the host closes the sheet. */
class DismissClickListener(private val kind: Int, private val fragment: SleepTimerFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.listener?.onDismissRequested()
        fragment.dismiss()
    }
}

/** "Turn off": no timer (-1) is handed to the host and the sheet closes. */
class ClickListener(private val kind: Int, private val fragment: SleepTimerFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.selectedIndex = -1
        fragment.listener?.onSleepTimerSelected(-1)
        fragment.lifecycleScope.launch { fragment.dismissDialog() }
    }
}

/** "OK": the checked entry is handed to the host and the sheet closes. */
class SelectionClickListener(private val fragment: SleepTimerFragment, private val binding: SleepTimerBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.listener?.onSleepTimerSelected(fragment.selectedIndex)
        fragment.lifecycleScope.launch { fragment.dismissDialog() }
    }
}

/** A row's check box: it becomes the selection and every other row is unchecked. */
class CheckClickListener(private val holder: TimerViewHolder, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = holder.listener
        val checked = (v as CheckBox).isChecked
        fragment.selectedIndex = if (checked) position else -1
        val list = fragment.binding?.recyclerView ?: return
        for (i in 0 until list.childCount) {
            val row = list.getChildViewHolder(list.getChildAt(i)) as? TimerViewHolder ?: continue
            if (row !== holder) (row.binding.subtitleView as CheckBox).isChecked = false
        }
    }
}

/** A tap anywhere on the row toggles its check box. */
class ItemClickListener(private val binding: ItemTwoTextBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        binding.subtitleView.performClick()
    }
}
