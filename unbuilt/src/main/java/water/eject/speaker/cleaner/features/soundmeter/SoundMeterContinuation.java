/*
 * Resume point for SoundMeterViewModel.checkTestCount. invokeSuspend stores the incoming result,
 * marks label, and calls checkTestCount again with this object, so the call can pick up from its
 * saved label.
 */
package water.eject.speaker.cleaner.features.soundmeter;

public final class SoundMeterContinuation extends qn.c_2 {
    public Object result;
    public int label;
    public final SoundMeterViewModel owner;

    public SoundMeterContinuation(SoundMeterViewModel owner, qn.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks that the call resumes a suspended invocation.
        this.label |= Integer.MIN_VALUE;
        return SoundMeterViewModel.checkTestCount(this.owner, this);
    }
}
