package app.systemui;

import Q.c_2;

/**
 * Returns the given insets unchanged, with nothing consumed or adjusted.
 */
public final class PassThroughInsetsListener implements InsetsListener {
    @Override
    public final c_2 apply(c_2 insets) {
        return insets;
    }
}
