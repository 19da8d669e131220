package com.ec.newproject.projectnegi.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows a thumbnail: the placeholder at once, then the image fetched from its url.
 */
public class ImageLoader {
    /** The context is not needed: decoding and showing go through the ImageView. */
    public ImageLoader(Context context) {
    }

    /**
     * Sets the loader drawable on imageView, then fetches and decodes url off the main thread and
     * sets the image on the main thread. A failed fetch leaves the placeholder.
     */
    public void DisplayImage(final String url, int loader, final ImageView imageView) {
        imageView.setImageResource(loader);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.e("ImageLoader", "error loading " + url + ": " + e.toString());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
