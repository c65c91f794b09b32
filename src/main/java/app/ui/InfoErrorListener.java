package app.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.cis.callmyimmo.info;

public class InfoErrorListener implements Response.ErrorListener {
    public final info activity;

    public InfoErrorListener(info activity) {
        this.activity = activity;
    }

    /**
     * Shows the error message, or the error itself when it has none, as a long toast on the info activity.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        /* error listener */
        Toast.makeText(this.activity, volleyError.getMessage() != null ? volleyError.getMessage() : volleyError.toString(), Toast.LENGTH_LONG).show();
    }
}
