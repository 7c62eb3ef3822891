/*
 * Function2 that captures every argument of a CompatUtils.ToneScreen call, together with a
 * changed-flags int, so the same screen call can be repeated later from only a composer. Each
 * invoke casts its first argument to o, unboxes and ignores the second, and repeats the call with
 * the stored values.
 */
package water.eject.speaker.cleaner.features.tone;

import app.support.util.CompatUtils;

import f2.o;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ToneRouteContent implements Function2 {
    public final float $spacing;
    public final boolean $enabled;
    public final boolean $topSpeaker;
    public final boolean $bassMode;
    public final Function0 $onBack;
    public final Function1 $onChange;
    public final Function0 $onReset;
    public final Function0 $onStart;
    public final int $$changed;

    public ToneRouteContent(float spacing, boolean enabled, boolean topSpeaker, boolean bassMode, Function0 onBack, Function1 onChange, Function0 onReset, Function0 onStart, int changed) {
        this.$spacing = spacing;
        this.$enabled = enabled;
        this.$topSpeaker = topSpeaker;
        this.$bassMode = bassMode;
        this.$onBack = onBack;
        this.$onChange = onChange;
        this.$onReset = onReset;
        this.$onStart = onStart;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o composer = (o) obj;
        ((Integer) obj2).intValue();
        // Bit 1 is forced on in the stored flags before f2.i_2.G receives them; the field itself
        // is never modified, so every invoke passes the same value.
        int $changed = f2.i_2.G(this.$$changed | 1);
        CompatUtils.ToneScreen(this.$spacing, this.$enabled, this.$topSpeaker, this.$bassMode, this.$onBack, this.$onChange, this.$onReset, this.$onStart, composer, $changed);
        return Unit.INSTANCE;
    }
}
