// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package u0;

/** Canned results. */
public final class l_2 {
    public static final e_2 f = new e_2(5);
    public static final e_2 j = new e_2(6);
    public static final e_2 l = new e_2(-1);
    public static final e_2 m = new e_2(-3);
}
