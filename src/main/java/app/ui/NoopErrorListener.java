package app.ui;

import b.a.b.q;
import b.a.b.u;

import com.cis.callmyimmo.claim;

/**
 * Ignores request errors.
 */
public class NoopErrorListener implements q.a_2 {

    /**
     * The activity argument is ignored.
     */
    public NoopErrorListener(claim activity) {}

    @Override
    public void a(u error) {}
}
