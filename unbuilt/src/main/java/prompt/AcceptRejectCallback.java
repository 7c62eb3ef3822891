/*
 * Accept/reject callback whose reject method receives a permanent-refusal flag.
 */
package prompt;

public interface AcceptRejectCallback {

    void onAccept();

    void onReject(boolean permanent);
}
