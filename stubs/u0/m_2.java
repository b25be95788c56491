// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package u0;

/** One SKU of a details query. */
public final class m_2 {
    public final String a;

    public m_2(String a) {
        this.a = a;
    }
}
