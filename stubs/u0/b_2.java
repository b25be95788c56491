// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package u0;

/** Acknowledge listener. */
public interface b_2 {
    void onAcknowledged(e_2 billingResult);
}
