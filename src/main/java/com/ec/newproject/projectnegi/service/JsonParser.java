package com.ec.newproject.projectnegi.service;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the playlist JSON text from url. This blocks on the network, so it must not run on the
 * main thread.
 */
public class JsonParser {

    /**
     * Returns the body of a 200 answer. On any failure it returns the literal "", which
     * MainActivity compares by reference to fall back to the playlist kept in playlist.db.
     */
    public String getJSONFromUrl(String url) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity(), "utf-8");
            }
            Log.e("JsonParser", "status " + response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            Log.e("JsonParser", "error getting playlist: " + e.toString());
        } finally {
            client.getConnectionManager().shutdown();
        }
        return "";
    }
}
