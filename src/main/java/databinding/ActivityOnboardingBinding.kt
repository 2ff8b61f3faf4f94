package databinding

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewpager2.widget.ViewPager2
import me.relex.circleindicator.CircleIndicator3

/**
 * Views of the onboarding screen (layout activity_onboarding), as OnboardingActivity looks them up.
 */
class ActivityOnboardingBinding(
    val root: FrameLayout,
    val tintedButton: Button,
    val subtitleButton: Button,
    val secondaryButton: Button,
    val primaryButton: Button,
    val footerButton: Button,
    val linkButton: Button,
    val indicator: CircleIndicator3,
    val pager: ViewPager2,
    val progressBar: ProgressBar
)
