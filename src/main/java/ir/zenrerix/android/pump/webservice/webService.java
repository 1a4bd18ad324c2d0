/*
 * Sends HTTP requests to the app's API through one Volley RequestQueue shared by every instance.
 * Get and Post build URLs from G.apiUrl and a type keyword, add the apikey header, and check
 * connectivity first. Delete and Put take a full URL and send without that check. Every request
 * gets the same retry policy and is tagged with G.currentActivity, which is what cancelRequest
 * uses to drop pending requests.
 */
package ir.zenrerix.android.pump.webservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.zenrerix.android.pump.activity.Error;
import ir.zenrerix.android.pump.global.G;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class webService extends AsyncTask<String, Integer, String> {
    private static RequestQueue sharedQueue;
    public RequestQueue queue;
    public Intent start;
    public webService() {
        // All instances share one RequestQueue and its worker threads, built on first use.
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(G.context);
        }
        queue = sharedQueue;
    }

    public void Get(Response.Listener<String> onLoadListener, Response.ErrorListener onLoadErrorListener, final String type, int id) {
        // When offline the request is never queued and no listener is called: the Error activity
        // is opened and the current one finished instead.
        if(G.netStatus()) {
            String path = null;
            switch (type) {
                case "followed":
                    path = "followed";
                    break;
                case "feed":
                    path = "feed";
                    break;
                case "login":
                    path = "login";
                    break;
            }
            // The URL is G.apiUrl + path + "/" + id, so type "feed" with id 7 appends "feed/7" to
            // G.apiUrl.
            StringRequest req = new StringRequest(Request.Method.GET, G.apiUrl + path + "/" + id, onLoadListener, onLoadErrorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("apikey", G.apiKey);
                    return headers;
                }
            };
            // With the defaults (one retry, multiplier 1), a request that times out after 20 s is
            // retried once with a 40 s timeout.
            req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Only GET responses may be served from Volley's cache; the other methods here disable
            // it.
            req.setShouldCache(true);
            // The tag lets cancelRequest cancel this request later, but only while
            // G.currentActivity still refers to the same activity.
            req.setTag(G.currentActivity);
            queue.add(req);
        } else {
            start = new Intent(G.currentActivity, Error.class);
            G.currentActivity.startActivity(start);
            G.currentActivity.finish();
        }
    }

    public void Post(Response.Listener<String> onLoadListener, Response.ErrorListener onLoadErrorListener, final String type, final String data) {
        if(G.netStatus()){

            String url = null;
            switch (type) {
                case "category":
                    url = "updateProductGroups";
                    break;
                case "reseller":
                    url = "updateResellers";
                    break;
                case "product":
                    url = "updateProductDetails";
                    break;
                case "appUpdate":
                    url = "appUpdate";
                    break;
            }

            StringRequest req = new StringRequest(Request.Method.POST, G.apiUrl + url, onLoadListener, onLoadErrorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("apikey",G.apiKey);
                    // The form encoding matches getParams, whose map Volley URL-encodes into the
                    // request body.
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Each type sends data as one form field; "appUpdate" uses the same field name
                    // as "reseller" but a different endpoint.
                    switch (type) {
                        case "category":
                            params.put("exist_product_groups", data);
                            break;
                        case "reseller":
                            params.put("exist_resellers", data);
                            break;
                        case "product":
                            params.put("exist_product_detail", data);
                            break;
                        case "appUpdate":
                            params.put("exist_resellers", data);
                            break;
                    }
                    return params;
                }
            };

            req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); //20 seconds
            req.setShouldCache(false);
            req.setTag(G.currentActivity);
            queue.add(req);
            }
    }

    public void Delete(Response.Listener<String> onLoadListener, Response.ErrorListener onLoadErrorListener, String url, final Context context) {

        // The URL is used as given, with no connectivity check and no apikey header, unlike Get
        // and Post.
        StringRequest req = new StringRequest(Request.Method.DELETE, url, onLoadListener, onLoadErrorListener) {
        };
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); //20 seconds
        req.setShouldCache(false);
        req.setTag(G.currentActivity);
        queue.add(req);
    }

    public void Put(Response.Listener<String> onLoadListener, Response.ErrorListener onLoadErrorListener, String url, final Context context, final String reg_id) {
        StringRequest req = new StringRequest(Request.Method.PUT, url, onLoadListener, onLoadErrorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // reg_id is sent as a single form-encoded field named token in the PUT body.
                params.put("token", reg_id);
                return params;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); //20 seconds
        req.setShouldCache(false);
        req.setTag(G.currentActivity);
        queue.add(req);
    }

    public void cancelRequest() {
        // Cancels every queued or running request tagged with the current activity, whichever
        // instance added it, since the queue is shared; cancelled requests deliver nothing to
        // their listeners.
        queue.cancelAll(G.currentActivity);
    }
}
