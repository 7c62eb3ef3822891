/*
 * Resume object for TestViewModel.checkPremiumTrigger: when resumed it stores the incoming value
 * in result, sets the top bit of label, and calls checkPremiumTrigger again with itself.
 */
package water.eject.speaker.cleaner.features.test;

public final class TestStateContinuation extends qn.c_2 {
    public Object result;
    public int label;
    public final TestViewModel this$0;

    public TestStateContinuation(TestViewModel testViewModel, qn.c_2 completion) {
        super(completion);
        this.this$0 = testViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return TestViewModel.checkPremiumTrigger(this.this$0, this);
    }
}
