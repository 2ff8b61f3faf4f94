package databinding

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.warkiz.widget.IndicatorSeekBar

/** Views of the PDF reader's controls (layout_pdf_settings_overlay), bound by PdfActivity. */
class SettingsBinding(
    val bottomBar: LinearLayout,
    val backIcon: ImageView,
    val bookmarkIcon: ImageView,
    val horizontalModeButton: ImageButton,
    val verticalModeButton: ImageButton,
    val settingsButton: ImageButton,
    val readModeLayout: LinearLayout,
    val root: FrameLayout,
    val themeLayout: FrameLayout,
    val themeBlueButton: RadioButton,
    val themeDarkButton: RadioButton,
    val themeLightButton: RadioButton,
    val themeSepiaButton: RadioButton,
    val themeGroup: RadioGroup,
    val seekBarLayout: RelativeLayout,
    val seekBar: IndicatorSeekBar,
    val topBar: RelativeLayout,
    val currentPageText: TextView,
    val pageSeparatorText: TextView,
    val totalPageText: TextView
)
