package app.callbacks;

import android.view.View;

public final class BottomInsetListener implements Q.p_2, E3.o_2.a_2 {


    @Override
    public void a(Object obj) {
        ((F2.b_2) obj).getClass();
    }

    @Override
    public Q.j0_2 d(View v, Q.j0_2 insets) {
        int oHeight = insets.a.f(2).d;

        // Only bottom padding changes, and the insets are returned as received.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), oHeight);
        return insets;
    }
}
