package app.ui;

import android.widget.Toast;

import b.a.b.q;
import b.a.b.u;

import com.cis.callmyimmo.info;

public class InfoErrorListener implements q.a_2 {
    public final info activity;

    public InfoErrorListener(info activity) {
        this.activity = activity;
    }

    /**
     * Shows the error message as a long toast on the info activity.
     */
    @Override
    public void a(u volleyError) {
        /* error listener */
        Toast.makeText(this.activity, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
    }
}
