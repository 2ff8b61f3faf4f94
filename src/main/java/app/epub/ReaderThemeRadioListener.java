/*
 * Maps the checked radio id to a theme setter on the reader. The sepia, blue and dark ids each
 * call their own method.
 */
package app.epub;

import android.widget.RadioGroup;

import com.melnetec.ebookreader.R;
import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Listener for radio buttons that apply a reader theme.
 */
public final class ReaderThemeRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final EpubActivity target;

    public ReaderThemeRadioListener(EpubActivity target) {
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.setSepiaTheme) {
            this.target.setThemeSepia();
        } else if (checkedId == R.id.setBlueTheme) {
            this.target.setThemeBlue();
        } else if (checkedId == R.id.setDarkTheme) {
            this.target.setThemeDark();
        } else {
            this.target.setThemeLight();
        }

    }

}
