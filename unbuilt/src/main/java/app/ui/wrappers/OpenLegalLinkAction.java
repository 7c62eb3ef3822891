package app.ui.wrappers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Passes the stored string and a fixed link to onOpenWeb, with the string first. Variants 0, 2 and 4
 * send the terms-of-use link; every other value sends the privacy-policy link.
 */
public final class OpenLegalLinkAction implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final String label;
    public final Function2 onOpenWeb;

    public OpenLegalLinkAction(Function2 onOpenWeb, String label, int variant) {
        this.variant = variant;
        this.onOpenWeb = onOpenWeb;
        this.label = label;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                this.onOpenWeb.invoke(this.label, "https://company.example/terms-of-use");
                return Unit.INSTANCE;
            case 1:
                this.onOpenWeb.invoke(this.label, "https://company.example/privacy-policy");
                return Unit.INSTANCE;
            case 2:
                this.onOpenWeb.invoke(this.label, "https://company.example/terms-of-use");
                return Unit.INSTANCE;
            case 3:
                this.onOpenWeb.invoke(this.label, "https://company.example/privacy-policy");
                return Unit.INSTANCE;
            case 4:
                this.onOpenWeb.invoke(this.label, "https://company.example/terms-of-use");
                return Unit.INSTANCE;
            default:
                this.onOpenWeb.invoke(this.label, "https://company.example/privacy-policy");
                return Unit.INSTANCE;
        }
    }
}
