/*
 * Runs a stored callback and then reports it to BillingFlow.onCallbackInvoked with the stored
 * Context. The variant number picks a branch, but every branch does these two steps in this order.
 * Only variant 7 accepts a missing callback.
 */
package app.ui.wrappers;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import actions.BillingFlow;

public final class ContextCallbackAction implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    /**
     * This context is passed unchanged to BillingFlow.onCallbackInvoked after the callback
     * returns.
     */
    public final Context context;
    /**
     * This callback runs first in every branch. All variants except 7 call it directly, so it must
     * not be null there.
     */
    public final Function0 field;

    /**
     * The arguments are stored as they arrive. Only the variant decides the branch, and the
     * callback and context are the same for all branches.
     */
    public ContextCallbackAction(Function0 function0, Context context, int i) {
        this.variant = i;
        this.field = function0;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 6 and 8 to 12 match the default case step for step. If a change should apply
        // to every variant, each copy needs it.
        switch (variant) {
            case 0:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            case 1:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            case 2:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            case 3:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            case 4:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            case 5:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            case 6:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            // This is the only branch that checks for null. When field is null the callback is
            // skipped, but onCallbackInvoked still runs with context.
            case 7:
                Function0 function0 = this.field;
                if (function0 != null) {
                    function0.invoke();
                }
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            case 8:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            case 9:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            case 10:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            case 11:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            case 12:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
            // Any variant outside 0 to 12, including a negative one, lands here and acts like the
            // numbered cases.
            default:
                this.field.invoke();
                BillingFlow.onCallbackInvoked(context);
                return Unit.INSTANCE;
        }
    }
}
