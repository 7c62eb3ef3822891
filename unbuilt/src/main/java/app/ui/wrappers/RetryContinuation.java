/*
 * Holds a suspended call's state for OnboardingCollector. invokeSuspend stores the resumed value,
 * marks the label and calls the owner's handle method again with this object.
 */
package app.ui.wrappers;

import onboarding.OnboardingCollector;

public final class RetryContinuation extends qn.c_2 {
    /**
     * These fields are public and stay on this object between calls to handle.
     */
    public int savedInt;
    public boolean savedFlag;
    public Object result;
    public int label;
    public final OnboardingCollector owner;

    public RetryContinuation(OnboardingCollector collector, on.c_2 continuation) {
        super(continuation);
        this.owner = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call for the state machine.
        this.label |= Integer.MIN_VALUE;
        // handle gets this object with the label's sign bit set. For example, label 2 becomes
        // -2147483646 while its low bits still read 2.
        return this.owner.handle(null, this);
    }
}
