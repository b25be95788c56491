// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package u0;

/** Reports a timed-out SKU details query. */
public final class i_2 implements Runnable {
    private final h_2 listener;

    public i_2(h_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(l_2.m, null);
    }
}
