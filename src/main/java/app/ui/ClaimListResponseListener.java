/*
 * Fills the claim activity's type spinner from a JSON array response. Each element's "des" string
 * is appended to activity.items. A bad element is skipped, and a body that is not an array leaves
 * the adapter unset.
 */
package app.ui;

import android.widget.ArrayAdapter;

import com.android.volley.Response;

import com.cis.callmyimmo.claim;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimListResponseListener implements Response.Listener<String> {
    public final claim activity;

    public ClaimListResponseListener(claim activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONArray jarray = new JSONArray(response);
            for (int i = 0; i < jarray.length(); i++) {
                try {
                    JSONObject stud = jarray.getJSONObject(i);
                    this.activity.items.add(stud.getString("des"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Items are appended, not replaced, so the adapter shows everything accumulated in
            // activity.items.
            this.activity.typeSpinner.setAdapter(new ArrayAdapter<>(this.activity, android.R.layout.simple_spinner_dropdown_item, this.activity.items));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
