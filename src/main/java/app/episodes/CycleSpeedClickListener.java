/*
 * In mode 0, a click advances the shared playback speed held in PlaybackPrefs to the next entry of
 * its option list. Any other mode only writes a debug log line.
 */
package app.episodes;

import kotlin.jvm.internal.Intrinsics;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.playback.PlaybackPrefs;
import app.tts.TtsSettingsSheet;

import java.util.List;

import kotlin.Pair;

public final class CycleSpeedClickListener implements View.OnClickListener {

    public final int mode;

    public CycleSpeedClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Switches to the speed option after the current one, wrapping to the first
                MutableLiveData<Pair<Float, String>> selectedSpeed = PlaybackPrefs.INSTANCE.getSelectedSpeedLive();
                Pair<Float, String> currentSpeed = selectedSpeed.getValue();
                // Only the first five options take part. A current speed equal to option 1 posts
                // option 2, while one matching none of options 0 to 3 (option 4 included) posts
                // option 0. With fewer than five options, reaching a missing index throws
                // IndexOutOfBoundsException.
                List<Pair<Float, String>> speedOptions = PlaybackPrefs.INSTANCE.getSpeedOptions();
                // An unset live value is taken as option 0, so the first click then posts option
                // 1. An empty option list throws here.
                if (currentSpeed == null) {
                    currentSpeed = speedOptions.get(0);
                }
                Intrinsics.checkNotNull(currentSpeed);
                float curSpeed = ((Number) currentSpeed.getFirst()).floatValue();
                selectedSpeed.postValue(
                        curSpeed == ((Number) speedOptions.get(0).getFirst()).floatValue()
                                ? speedOptions.get(1)
                                : curSpeed == ((Number) speedOptions.get(1).getFirst()).floatValue()
                                ? speedOptions.get(2)
                                : curSpeed == ((Number) speedOptions.get(2).getFirst()).floatValue()
                                ? speedOptions.get(3)
                                : curSpeed == ((Number) speedOptions.get(3).getFirst()).floatValue()
                                ? speedOptions.get(4)
                                : speedOptions.get(0)
                );
                return;
            default:
                Log.d(TtsSettingsSheet.class.getSimpleName(), "do nothing");
                return;
        }
    }
}
