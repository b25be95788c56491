// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package u0;

/** A billing result; a = response code (0 OK, 1 user cancelled). */
public final class e_2 {
    public final int a;

    public e_2(int a) {
        this.a = a;
    }
}
