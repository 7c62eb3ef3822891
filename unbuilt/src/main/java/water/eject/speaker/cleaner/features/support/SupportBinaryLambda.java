/*
 * Two-argument function whose selector picks the behavior. Selector 0 passes two Strings to
 * SupportRouteKt.handleStringPair. Selector 1 returns the first argument as a Boolean. Any other
 * selector returns the first argument as a CoroutineContext plus the second as an Element.
 */
package water.eject.speaker.cleaner.features.support;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class SupportBinaryLambda implements Function2 {
    public final int selector;

    public SupportBinaryLambda(int selector) {
        this.selector = selector;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.selector) {
            case 0:
                return SupportRouteKt.handleStringPair((String) first, (String) second);
            case 1:
                {
                    Boolean bool = (Boolean) first;
                    // Unboxing makes a null first throw NullPointerException, and the cast below
                    // throws ClassCastException if second is not an Element.
                    bool.booleanValue();
                    CoroutineContext.Element element = (CoroutineContext.Element) second;
                    return bool;
                }
            case 2:
                // Selector 2 and the default run the same plus, so any selector above 1 combines
                // the two contexts.
                return ((CoroutineContext) first).plus((CoroutineContext.Element) second);
            default:
                return ((CoroutineContext) first).plus((CoroutineContext.Element) second);
        }
    }
}
