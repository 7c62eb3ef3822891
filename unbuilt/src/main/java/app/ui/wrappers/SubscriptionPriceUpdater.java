/*
 * Copies the weekly and yearly subscription prices from a ConfigResult into two state holders.
 * field1 gets the weekly price and field2 the yearly one. A missing result, entry or price becomes
 * an empty string instead of null. Both variants run the same steps with the same keys.
 */
package app.ui.wrappers;

import f2.z0_2;

import app.billing.ConfigEntry;
import app.billing.ConfigResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SubscriptionPriceUpdater implements Function1 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    /**
     * This holder receives the price of the water_eject_one_week_subscription entry, or an empty
     * string.
     */
    public final z0_2 field1;
    /**
     * This holder receives the price of the water_eject_one_year_subscription entry, or an empty
     * string.
     */
    public final z0_2 field2;

    public SubscriptionPriceUpdater(z0_2 mutableState, z0_2 mutableState2, int i) {
        this.variant = i;
        this.field1 = mutableState;
        this.field2 = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        String str;
        // str2 starts as null so the yearly lookup can leave it unset when the result or entry is
        // missing. str is assigned on every path.
        String str2 = null;
        switch (this.variant) {
            case 0:
                ConfigResult configResult = (ConfigResult) obj;
                z0_2 mutableState = this.field1;
                // A null ConfigResult is accepted, and then both holders receive an empty string.
                if (configResult != null) {
                    ConfigEntry entry = configResult.find("water_eject_one_week_subscription");
                    if (entry != null) {
                        str = entry.price;
                    } else {
                        str = null;
                    }
                } else {
                    str = null;
                }
                // This mapping means setValue never receives null. For example, a result without
                // the weekly entry sets field1 to an empty string, while field2 can still get a
                // yearly price.
                if (str == null) {
                    str = "";
                }
                mutableState.setValue(str);
                z0_2 mutableState2 = this.field2;
                if (configResult != null) {
                    ConfigEntry entry2 = configResult.find("water_eject_one_year_subscription");
                    if (entry2 != null) {
                        str2 = entry2.price;
                    }
                }
                if (str2 == null) {
                    str2 = "";
                }
                mutableState2.setValue(str2);
                return Unit.INSTANCE;
            // Every variant other than 0 repeats case 0 exactly. A change to the keys or the
            // fallback has to be made in both copies.
            default:
                ConfigResult configResult2 = (ConfigResult) obj;
                z0_2 mutableState3 = this.field1;
                if (configResult2 != null) {
                    ConfigEntry entry3 = configResult2.find("water_eject_one_week_subscription");
                    if (entry3 != null) {
                        str = entry3.price;
                    } else {
                        str = null;
                    }
                } else {
                    str = null;
                }
                if (str == null) {
                    str = "";
                }
                mutableState3.setValue(str);
                z0_2 mutableState4 = this.field2;
                if (configResult2 != null) {
                    ConfigEntry entry4 = configResult2.find("water_eject_one_year_subscription");
                    if (entry4 != null) {
                        str2 = entry4.price;
                    }
                }
                if (str2 == null) {
                    str2 = "";
                }
                mutableState4.setValue(str2);
                return Unit.INSTANCE;
        }
    }
}
