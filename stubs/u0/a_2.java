// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package u0;

/** Acknowledge parameters. */
public final class a_2 {
    public String purchaseToken;
}
