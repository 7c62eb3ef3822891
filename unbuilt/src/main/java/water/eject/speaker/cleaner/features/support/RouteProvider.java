/*
 * Maps an int selector to a value produced on demand. Selectors 0–2, 4, 5 and 7 call route-file
 * callbacks, and 3, 6 and 8 return Unit. Selectors 9–11 and 13–19 return route descriptors, 20–25
 * return route serializers, and 12 returns f2.i_2.x of Boolean.FALSE. Selector 26 returns null, 27
 * and 28 return a new o4.i_2(0L), and any other value throws IllegalStateException. The result
 * depends on the selector alone.
 */
package water.eject.speaker.cleaner.features.support;

import f2.z2_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import water.eject.speaker.cleaner.core.navigation.ChoosePremiumRoute;
import water.eject.speaker.cleaner.core.navigation.DecibelCameraRoute;
import water.eject.speaker.cleaner.core.navigation.InfoRoute;
import water.eject.speaker.cleaner.core.navigation.OnboardingRoute;
import water.eject.speaker.cleaner.core.navigation.ReminderRoute;
import water.eject.speaker.cleaner.core.navigation.ScreenshotPreviewRoute;
import water.eject.speaker.cleaner.core.navigation.SecondPremiumRoute;
import water.eject.speaker.cleaner.core.navigation.SoundMeterRoute;
import water.eject.speaker.cleaner.core.navigation.SoundTestCompletedRoute;
import water.eject.speaker.cleaner.core.navigation.SoundTestRoute;
import water.eject.speaker.cleaner.core.navigation.SpecialOfferRoute;
import water.eject.speaker.cleaner.core.navigation.SupportRoute;
import water.eject.speaker.cleaner.core.navigation.TestRoute;
import water.eject.speaker.cleaner.core.navigation.ToneRoute;
import water.eject.speaker.cleaner.core.navigation.WaterEjectingRoute;
import water.eject.speaker.cleaner.core.navigation.WaterEjectionCompletedRoute;
import water.eject.speaker.cleaner.features.test.TestRouteKt;
import water.eject.speaker.cleaner.features.tone.ToneRouteKt;

public final class RouteProvider implements Function0 {
    /**
     * Any int is accepted here; only invoke decides whether the selector is valid.
     */
    public final int selector;

    public RouteProvider(int selector) {
        this.selector = selector;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // An out-of-range selector is not rejected when the object is built; it fails only when
        // invoke runs.
        switch (this.selector) {
            case 0:
                return SupportRouteKt.defaultCallback();
            case 1:
                return SupportRouteKt.defaultSecondCallback();
            case 2:
                return SupportRouteKt.defaultThirdCallback();
            case 3:
                return Unit.INSTANCE;
            case 4:
                return TestRouteKt.noOpCallback();
            case 5:
                return TestRouteKt.noOpSecondCallback();
            case 6:
                return Unit.INSTANCE;
            case 7:
                return ToneRouteKt.defaultCallback();
            case 8:
                return Unit.INSTANCE;
            case 9:
                return ChoosePremiumRoute.createDescriptor();
            case 10:
                return DecibelCameraRoute.createDescriptor();
            case 11:
                return InfoRoute.createDescriptor();
            case 12:
                // This is the only case built from a literal argument rather than a route,
                // callback or Unit.
                return f2.i_2.x(Boolean.FALSE);
            case 13:
                return OnboardingRoute.createDescriptor();
            case 14:
                return ReminderRoute.createDescriptor();
            case 15:
                return ScreenshotPreviewRoute.createDescriptor();
            case 16:
                return SecondPremiumRoute.createDescriptor();
            case 17:
                return SoundMeterRoute.createDescriptor();
            case 18:
                return SoundTestCompletedRoute.createDescriptor();
            case 19:
                return SoundTestRoute.createDescriptor();
            case 20:
                return SpecialOfferRoute.createSerializer();
            case 21:
                return SupportRoute.createSerializer();
            case 22:
                return TestRoute.createSerializer();
            case 23:
                return ToneRoute.createSerializer();
            case 24:
                return WaterEjectingRoute.createSerializer();
            case 25:
                return WaterEjectionCompletedRoute.createSerializer();
            case 26:
                {
                    // Reads y1.h_2.a, which initializes that class if needed, then returns null; a
                    // caller using selector 26 must accept a null result.
                    z2_2 compositionLocal = y1.h_2.a;
                    return null;
                }
            case 27:
                // Selectors 27 and 28 each construct a new o4.i_2 with 0L, so separate calls get
                // separate instances.
                return new o4.i_2(0L);
            case 28:
                return new o4.i_2(0L);
            default:
                // The message names LocalSavedStateRegistryOwner for every unmatched selector, so
                // a wrong selector surfaces as this error.
                throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
        }
    }
}
