/*
 * Animator listener bound to one action bar context view through a shared isDone flag. On start it
 * calls a static hook on the view and marks the run not done, and cancel marks it done. On end,
 * unless it was cancelled, it clears the view's y0 field and hands the stored mode to a second
 * static hook.
 */
package qualifiers;

import androidx.appcompat.widget.ActionBarContextView;

import animation.AnimatorListener;

/**
 * Visibility animation listener for an action bar context view.
 */
public final class ContextBarHandler implements AnimatorListener {

    public Object target;

    public int mode;

    public boolean isDone;

    public ContextBarHandler(ActionBarContextView target, int mode, boolean isDone) {
        this.target = target;
        this.mode = mode;
        this.isDone = isDone;
    }

    @Override
    public void onAnimationCancel() {
        this.isDone = true;
    }

    @Override
    public void onAnimationStart() {
        ActionBarContextView.a((ActionBarContextView) target);
        this.isDone = false;
    }

    @Override
    public void onAnimationEnd() {
        // A cancel that comes between start and end sets isDone, so this end is skipped.
        if (this.isDone) {
            return;
        }

        // Requires target to hold an ActionBarContextView, as the three-argument constructor sets
        // it. The no-argument constructor leaves it null.
        ActionBarContextView actionBarContextView = (ActionBarContextView) this.target;

        actionBarContextView.y0 = null;
        ActionBarContextView.b(actionBarContextView, this.mode);
    }

    public ContextBarHandler() {
    }
}
