// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package u0;

/** Connection state listener: a = setup finished, b = disconnected. */
public interface c_2 {
    void a(e_2 billingResult);

    void b();
}
