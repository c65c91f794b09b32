package app.network;

import android.support.annotation.GuardedBy;
import android.support.annotation.Nullable;

import b.a.b.l;
import b.a.b.o;
import b.a.b.q;

import java.io.UnsupportedEncodingException;

public class StringRequest extends o<String> {
    /**
     * listener is read and cleared only while holding this lock.
     */
    public final Object lock = new Object();
    @GuardedBy("mLock")
    @Nullable
    public q.b_2<String> listener;

    public StringRequest(int method, String url, q.b_2<String> listener, @Nullable q.a_2 errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public void c(String response) {
        q.b_2<String> listener;
        synchronized (lock) {
            // Copied under the lock and invoked outside it, so the callback runs without holding
            // the lock.
            listener = this.listener;
        }
        if (listener != null) {
            listener.a(response);
        }
    }

    @Override
    public q<String> o(l response) {
        String parsed;
        try {
            // The charset comes from response.b; an unsupported name falls back to the platform
            // default charset.
            parsed = new String(response.a, a.h.b.f.z(response.b));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.a);
        }
        return new q<>(parsed, a.h.b.f.y(response));
    }

    @Override
    public void b() {
        super.b();
        synchronized (lock) {
            // After b(), later responses reach no listener.
            listener = null;
        }
    }

}
