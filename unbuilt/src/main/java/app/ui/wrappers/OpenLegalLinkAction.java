package app.ui.wrappers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Passes the stored string and a fixed link to field2, with the string first. Variants 0, 2 and 4
 * send the terms-of-use link; every other value sends the privacy-policy link.
 */
public final class OpenLegalLinkAction implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final String field;
    public final Function2 field2;

    public OpenLegalLinkAction(Function2 function2, String str, int i) {
        this.variant = i;
        this.field2 = function2;
        this.field = str;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                this.field2.invoke(this.field, "https://company.example/terms-of-use");
                return Unit.INSTANCE;
            case 1:
                this.field2.invoke(this.field, "https://company.example/privacy-policy");
                return Unit.INSTANCE;
            case 2:
                this.field2.invoke(this.field, "https://company.example/terms-of-use");
                return Unit.INSTANCE;
            case 3:
                this.field2.invoke(this.field, "https://company.example/privacy-policy");
                return Unit.INSTANCE;
            case 4:
                this.field2.invoke(this.field, "https://company.example/terms-of-use");
                return Unit.INSTANCE;
            default:
                this.field2.invoke(this.field, "https://company.example/privacy-policy");
                return Unit.INSTANCE;
        }
    }
}
