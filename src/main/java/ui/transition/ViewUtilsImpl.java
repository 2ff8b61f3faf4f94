/*
 * Implements the view helper operations by calling the matching View platform methods directly,
 * covering transition alpha and visibility, setting all four bounds in one call, and mapping a
 * matrix between local and global coordinates.
 */
package ui.transition;

import android.graphics.Matrix;
import android.view.View;

public final class ViewUtilsImpl extends BaseViewUtils {

    /**
     * Reads and writes go through transition alpha, which is separate from the view's own alpha,
     * so a transition fading a view does not overwrite the alpha the view set for itself.
     */
    @Override
    public final float getAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public final void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public final void setAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public final void setTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override
    public final void transformMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public final void transformMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }
}
