/*
 * Shows a failed claim request as a short toast containing the error's trimmed toString text.
 */
package app.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.cis.callmyimmo.claim;

public class ToastErrorListener implements Response.ErrorListener {
    public final claim activity;

    public ToastErrorListener(claim activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this.activity, error.toString().trim(), Toast.LENGTH_SHORT).show();
    }
}
