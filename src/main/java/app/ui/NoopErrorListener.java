/*
 * Error listener for claim requests that discards every error; the activity argument is not kept.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.cis.callmyimmo.claim;

/**
 * Ignores request errors.
 */
public class NoopErrorListener implements Response.ErrorListener {

    public NoopErrorListener(claim activity) {}

    @Override
    public void onErrorResponse(VolleyError error) {}
}
