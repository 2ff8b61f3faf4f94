/*
 * Keeps an overlay view in step with a visibility transition. Pause takes the view out of the
 * host's overlay. Resume puts it back when it has no parent, and otherwise cancels the whole
 * transition. End removes the view, clears a tag on the start view and unregisters this listener.
 */
package ui.transition;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class OverlayTransitionListener extends TransitionAdapter {
    public final VisibilityTransition transition;
    public final ViewGroup overlayHost;
    public final View overlayView;
    public final View startView;

    public OverlayTransitionListener(VisibilityTransition transition, ViewGroup overlayHost, View overlayView, View startView) {
        this.transition = transition;
        this.overlayHost = overlayHost;
        this.overlayView = overlayView;
        this.startView = startView;
    }

    @Override
    public final void onTransitionResume() {
        View overlayView = this.overlayView;
        // A view that already has a parent cannot be added to the overlay, so the running
        // transition is cancelled instead.
        if (overlayView.getParent() == null) {
            this.overlayHost.getOverlay().add(overlayView);
            return;
        }
        // Cancel the running transition: stop its animators, then notify a copy of its listeners
        BaseTransition transition = this.transition;
        ArrayList<Animator> animators = transition.currentAnimators;
        // Iterating backwards keeps the loop valid if cancelling an animator removes it from the
        // list. Notifying through a clone of the listener list does the same for listeners that
        // remove themselves.
        for (int i = animators.size() - 1; i >= 0; i--) {
            animators.get(i).cancel();
        }
        ArrayList<BaseTransition.Listener> listeners = transition.listeners;
        if (listeners != null && listeners.size() > 0) {
            ArrayList listenersCopy = (ArrayList) transition.listeners.clone();
            int size = listenersCopy.size();
            for (int i = 0; i < size; i++) {
                ((BaseTransition.Listener) listenersCopy.get(i)).onTransitionCancel();
            }
        }
    }

    @Override
    public final void onTransitionPause() {
        this.overlayHost.getOverlay().remove(this.overlayView);
    }

    @Override
    public final void onTransitionEnd(BaseTransition transition) {
        this.startView.setTag(2131362583, null);
        this.overlayHost.getOverlay().remove(this.overlayView);
        // Dropping this listener at the end stops a reused transition from calling back into this
        // overlay.
        transition.removeListener(this);
    }

}
