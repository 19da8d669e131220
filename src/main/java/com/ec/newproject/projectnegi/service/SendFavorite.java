package com.ec.newproject.projectnegi.service;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SendFavorite {

    /**
     * Posts four UTF-8 form fields, then shuts the client down. The response is ignored, and any
     * failure is printed and swallowed, so the caller cannot tell whether the send worked. This
     * blocks on the network, so it must not run on the main thread.
     */
    public void sendFavorite(String songId, String userId, String recId, String favFlag, String url) {
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("songId", songId));
            nameValuePairs.add(new BasicNameValuePair("userId", userId));
            nameValuePairs.add(new BasicNameValuePair("recId", recId));
            nameValuePairs.add(new BasicNameValuePair("favFlag", favFlag));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
            httpclient.execute(httppost);
            httpclient.getConnectionManager().shutdown();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
