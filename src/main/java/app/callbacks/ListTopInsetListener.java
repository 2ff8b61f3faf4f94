package app.callbacks;

import android.view.View;

/**
 * a throws ClassCastException for a non-F2.b_2 argument and NullPointerException for null; nothing
 * else happens.
 */
public final class ListTopInsetListener implements Q.p_2, E3.o_2.a_2 {

    @Override
    public void a(Object obj) {
        ((F2.b_2) obj).getClass();
    }

    @Override
    public Q.j0_2 d(View v, Q.j0_2 insets) {
        int statusHeight = insets.a.f(1).b;

        v.setPadding(v.getPaddingLeft(), statusHeight,
                v.getPaddingRight(), v.getPaddingBottom());
        return insets;
    }
}
