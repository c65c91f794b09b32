/*
 * A StringRequest that sends a claim as form parameters. The spec, description and three rd values
 * come from the constructor, while the user token and name are read from the claim activity.
 */
package app.ui;

import app.network.StringRequest;
import com.android.volley.Response;

import com.cis.callmyimmo.claim;

import java.util.HashMap;
import java.util.Map;

public class ClaimRequest extends StringRequest {
    public final claim activity;
    public final String spec, description;
    public final String rd1, rd2, rd3;

    public ClaimRequest(claim activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String spec, String description, String rd1, String rd2, String rd3) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.spec = spec;
        this.description = description;
        this.rd1 = rd1;
        this.rd2 = rd2;
        this.rd3 = rd3;
    }

    @Override
    public Map<String, String> getParams() {
        // Built each time Volley asks for the body, so token and name reflect the activity's state
        // at send time, not at construction.
        Map<String, String> params = new HashMap<>();
        params.put("user", activity.token);
        params.put("spec", spec);
        params.put("desc", description);
        params.put("name", activity.name);
        params.put("rd1", rd1);
        params.put("rd2", rd2);
        params.put("rd3", rd3);
        return params;
    }
}
