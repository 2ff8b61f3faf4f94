package app.epub;

import android.view.View;

import com.melnetec.ebookreader.epub.EpubActivity;

import org.readium.r2.navigator.epub.R2EpubActivity$b;

/** Launches a coroutine on the activity, or invokes the given block. */
public final class LaunchActivityClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors: 0 for the EpubActivity one and 1 for the block one.
     */
    public final int mode;
    public final Object target;

    public LaunchActivityClickListener(S7.a_2 block) {
        this.mode = 1;
        this.target = block;
    }

    @Override
    public final void onClick(View view) {
        Object clickTarget = this.target;
        switch (mode) {
            case 0: {
                EpubActivity activity = (EpubActivity) clickTarget;
                c8.e_2.b(activity, null, new R2EpubActivity$b(activity, true, null), 3);
                return;
            }

            default: {
                S7.a_2 block = (S7.a_2) clickTarget;
                // A null block makes the click do nothing.
                if (block != null) {
                    block.k();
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
