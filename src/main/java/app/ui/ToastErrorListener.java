package app.ui;

import android.widget.Toast;

import b.a.b.q;
import b.a.b.u;

import com.cis.callmyimmo.claim;

public class ToastErrorListener implements q.a_2 {
    public final claim activity;

    public ToastErrorListener(claim activity) {
        this.activity = activity;
    }

    @Override
    public void a(u error) {
        // Shows the trimmed toString() of the error as a short toast.
        Toast.makeText(this.activity, error.toString().trim(), Toast.LENGTH_SHORT).show();
    }
}
