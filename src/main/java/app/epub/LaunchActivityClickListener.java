/*
 * Picks its action from the constructor that built it. The EpubActivity constructor sets mode 0,
 * and a click calls goForward(true) on that activity. The Function0 constructor sets mode 1, and a
 * click invokes the block.
 */
package app.epub;

import android.view.View;

import com.melnetec.ebookreader.epub.EpubActivity;


/** Launches a coroutine on the activity, or invokes the given block. */
public final class LaunchActivityClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so the cast in onClick always matches the stored target.
     */
    public final int mode;
    public final Object target;

    public LaunchActivityClickListener(kotlin.jvm.functions.Function0<kotlin.Unit> block) {
        this.mode = 1;
        this.target = block;
    }

    @Override
    public final void onClick(View view) {
        Object clickTarget = this.target;
        switch (mode) {
            case 0: {
                EpubActivity activity = (EpubActivity) clickTarget;
                activity.goForward(true);
                return;
            }

            default: {
                kotlin.jvm.functions.Function0<kotlin.Unit> block = (kotlin.jvm.functions.Function0<kotlin.Unit>) clickTarget;
                // A null block is accepted, and the click then does nothing.
                if (block != null) {
                    block.invoke();
                }
                return;
            }
        }
    }

    public LaunchActivityClickListener(EpubActivity target) {
        this.mode = 0;
        this.target = target;
    }
}
