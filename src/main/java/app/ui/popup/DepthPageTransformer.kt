package app.ui.popup

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class DepthPageTransformer : ViewPager2.PageTransformer {

    /**
     * position is the page's offset from the settled page: 0 is centred, and -1 or 1 is one full
     * page width away.
     */
    override fun transformPage(view: View, position: Float) {
        when {
            position == 0f -> { // 현재 페이지
                view.translationX = view.width * position
                view.alpha = 1f
                view.elevation = 4f
            }
            // Worked example: position 0.5 gives alpha 0.5 and elevation 1 - 0.5 * 4 = -1.
            position in -1f..1f -> { // 이전/다음 페이지 (애니메이션 중)
                view.translationX = view.width * -position

                // 투명도 조절 (멀어질수록 투명)
                view.alpha = 1 - Math.abs(position)

                // z-order 조절 (현재 페이지가 위로 오도록)
                view.elevation = 1f - Math.abs(position) * 4f
            }
            else -> { // 화면 밖
                view.translationX = view.width * position
                view.alpha = 0f
                view.elevation = 0f
            }
        }
    }
}
