package com.ec.newproject.projectnegi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;


import com.ec.newproject.projectnegi.logic.FavoriteDBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void runBackgroundWorkOnDemand() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    private void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    @Test
    public void listShowsSavedFavourite() {
        FavoriteDBAdapter db = new FavoriteDBAdapter(RuntimeEnvironment.getApplication()).open();
        db.saveBookmark("101", "7", "http://radio.example/songs/101.mp3", "Green Onion Waltz", "Negi Trio",
                "http://radio.example/thumbnails/101.png", "sm1010101", "180");
        db.close();

        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        settle();

        ListView list = activity.getListView();
        assertEquals(1, list.getChildCount());
        assertEquals("Green Onion Waltz", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Negi Trio", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
    }
}
