/*
 * Two-outcome callback with one no-argument method for accept and one for decline.
 */
package prompt;

public interface AcceptDeclineCallback {

    void onAccept();

    void onDecline();
}
