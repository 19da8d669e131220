package com.ec.newproject.projectnegi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.newproject.projectnegi.logic.FavoriteDBAdapter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private Host host;
    private ActivityController<MainActivity> main;

    @Before
    public void startApp() throws Exception {
        host = new Host();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        host.settle();
    }

    private void favouriteFirstTwoSongs() {
        main.get().findViewById(R.id.fav_button).performClick();
        main.get().findViewById(R.id.skip_button).performClick();
        main.get().findViewById(R.id.fav_button).performClick();
        host.settle();
    }

    /** Follows the intent the current screen started to the screen it names. */
    private <T extends Activity> ActivityController<T> follow(Activity from, Class<T> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        ActivityController<T> next = Robolectric.buildActivity(to, intent).setup();
        host.settle();
        return next;
    }

    private ActivityController<FavoriteActivity> openMyList() {
        main.get().findViewById(R.id.textView2).performClick();
        return follow(main.get(), FavoriteActivity.class);
    }

    private String row(ListView list, int position, int line) {
        return ((TextView) list.getChildAt(position).findViewById(line)).getText().toString();
    }

    private void choose(FavoriteActivity list, int position, int button) {
        list.getListView().performItemClick(list.getListView().getChildAt(position), position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        host.settle();
    }

    private ActivityController<FavoritePlayActivity> playFirst() {
        favouriteFirstTwoSongs();
        FavoriteActivity list = openMyList().get();
        choose(list, 0, DialogInterface.BUTTON_POSITIVE);
        return follow(list, FavoritePlayActivity.class);
    }

    private int playButtonPicture(Activity screen) {
        return Host.picture(screen.findViewById(R.id.play_button));
    }

    @Test
    public void listShowsFavouritesInSavedOrderAndCloses() {
        favouriteFirstTwoSongs();
        ActivityController<FavoriteActivity> screen = openMyList();
        FavoriteActivity list = screen.get();
        ListView rows = list.getListView();
        assertEquals(2, rows.getChildCount());
        assertEquals("Green Onion Waltz", row(rows, 0, android.R.id.text1));
        assertEquals("Negi Trio", row(rows, 0, android.R.id.text2));
        assertEquals("Midnight Signal", row(rows, 1, android.R.id.text1));
        list.getLoaderManager().getLoader(0).onContentChanged(); // a reload, then a rotation
        host.settle();
        assertEquals(2, list.getListAdapter().getCount());
        list = screen.recreate().get();
        host.settle();
        assertEquals(2, list.getListAdapter().getCount());
        list.findViewById(R.id.textView3).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyListClosesTheLoadingDialog() {
        FavoriteActivity list = openMyList().get();
        assertEquals(0, list.getListView().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deleteRemovesTheRowLocallyAndOnTheServer() {
        favouriteFirstTwoSongs();
        FavoriteActivity list = openMyList().get();
        choose(list, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list.getListView().getChildCount());
        assertEquals("Midnight Signal", row(list.getListView(), 0, android.R.id.text1));
        FavoriteDBAdapter favs = new FavoriteDBAdapter(list).open();
        assertEquals(0, favs.getOnceCount("101"));
        favs.close();
        assertEquals(Collections.singletonList("102"), host.server.favourites(MainActivity.id));
    }

    @Test
    public void playSongPausesTheMainPlayerAndOpensTheSong() {
        FavoritePlayActivity song = playFirst().get();
        assertFalse(MainActivity.mPlayer.isPlaying());
        assertEquals("Green Onion Waltz", ((TextView) song.findViewById(R.id.title)).getText().toString());
        assertEquals("sm1010101", song.getIntent().getStringExtra("nicoId"));
    }

    @Test
    public void favouritePlayerPlaysTogglesAndReportsTheEnd() {
        FavoritePlayActivity song = playFirst().get();
        assertEquals("Negi Trio", ((TextView) song.findViewById(R.id.artist)).getText().toString());
        ImageView image = (ImageView) song.findViewById(R.id.image);
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(R.drawable.pause, playButtonPicture(song));
        song.findViewById(R.id.play_button).performClick();
        assertEquals(R.drawable.play, playButtonPicture(song));
        song.findViewById(R.id.play_button).performClick();
        assertEquals(R.drawable.pause, playButtonPicture(song));

        host.play(Host.SONG_MS);
        assertEquals(R.drawable.play, playButtonPicture(song));
        // the first is the skip in favouriteFirstTwoSongs
        assertEquals(Arrays.asList("101:0", "101:1"), host.server.history(MainActivity.id));
    }

    @Test
    public void favouriteNicoPausesAndOpensTheWatchPage() {
        FavoritePlayActivity song = playFirst().get();
        song.findViewById(R.id.nico_button).performClick();
        assertEquals(R.drawable.play, playButtonPicture(song));
        Host.assertOpenedWatchPage(song, "sm1010101");
    }

    @Test
    public void backLabelsReturnToTheListOrToThePlayer() {
        favouriteFirstTwoSongs();
        ActivityController<FavoriteActivity> list = openMyList();
        choose(list.get(), 0, DialogInterface.BUTTON_POSITIVE);
        ActivityController<FavoritePlayActivity> first = follow(list.get(), FavoritePlayActivity.class);
        MediaPlayer player = ReflectionHelpers.getField(first.get(), "mPlayer");
        first.get().findViewById(R.id.textView2).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        choose(list.get(), 1, DialogInterface.BUTTON_POSITIVE);
        FavoritePlayActivity song = follow(list.get(), FavoritePlayActivity.class).get();
        host.play(100_000); // 100 of 200 seconds
        song.findViewById(R.id.textView1).performClick();
        assertTrue(song.isFinishing());
        assertEquals(Arrays.asList("101:0", "102:1"), host.server.history(MainActivity.id));
        list.pause().stop().restart();
        assertTrue(list.get().isFinishing());
        main.pause().stop().restart().start().resume();
        assertEquals(R.drawable.play, playButtonPicture(main.get()));
    }

    @Test
    public void mainLabelReportsASkipBeforeHalfTheSong() {
        FavoritePlayActivity song = playFirst().get();
        host.play(89_000); // 89 of 180 seconds
        song.findViewById(R.id.textView1).performClick();
        assertEquals(Arrays.asList("101:0", "101:0"), host.server.history(MainActivity.id));
    }
}
