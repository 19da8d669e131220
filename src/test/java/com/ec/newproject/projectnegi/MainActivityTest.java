package com.ec.newproject.projectnegi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.newproject.projectnegi.logic.FavoriteDBAdapter;
import com.ec.newproject.projectnegi.logic.PlaylistAdapter;
import com.ec.newproject.projectnegi.logic.UserIdAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Host host;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        host = new Host();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        host.settle();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> history() {
        host.settle();
        return host.server.history(MainActivity.id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        host.settle();
    }

    @Test
    public void registersOnceAndKeepsTheUserId() {
        String userId = MainActivity.id;
        assertFalse(userId.isEmpty());
        UserIdAdapter ids = new UserIdAdapter(activity).open();
        Cursor c = ids.getId();
        assertTrue(c.moveToFirst());
        assertEquals(userId, c.getString(c.getColumnIndex(UserIdAdapter.ENTRY_ID)));
        c.close();

        MainActivity.id = "";
        Robolectric.buildActivity(MainActivity.class).setup();
        host.settle();
        assertEquals(userId, MainActivity.id);
        c = ids.getId();
        assertEquals(1, c.getCount()); // no second registration
        c.close();
        ids.close();
    }

    @Test
    public void registersOnADeviceWithoutTelephony() {
        String other = MainActivity.id;
        activity.deleteDatabase("userId.db");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        host.settle();
        assertNotEquals(other, MainActivity.id);
        assertTrue(activity.getDatabasePath("userId.db").exists());
    }

    @Test
    public void firstStartWithoutTheServerKeepsNoIdAndTriesAgain() {
        activity.deleteDatabase("userId.db");
        activity.deleteDatabase("playlist.db");
        MainActivity.jobj = null; // a new process
        MainActivity.mPlayer = null;
        host.server.unreachable = true;
        ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).setup();
        activity = offline.get();
        click(R.id.play_button); // before the playlist has loaded
        click(R.id.play_button); // after loading failed
        offline.pause().stop().restart().start().resume();
        assertEquals("", shown(R.id.title));
        assertFalse(activity.getDatabasePath("userId.db").exists());

        host.server.unreachable = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.settle();
        assertFalse(MainActivity.id.isEmpty());
        assertEquals("Green Onion Waltz", shown(R.id.title));
        assertTrue(MainActivity.mPlayer.isPlaying());
    }

    @Test
    public void playsFirstSongAndKeepsThePlaylist() {
        assertEquals("Green Onion Waltz", shown(R.id.title));
        assertEquals("Negi Trio", shown(R.id.artist));
        assertTrue(MainActivity.mPlayer.isPlaying());
        PlaylistAdapter kept = new PlaylistAdapter(activity).open();
        Cursor c = kept.getJson();
        assertEquals(1, c.getCount());
        c.close();

        // the server refuses a user it does not know, so the kept playlist plays
        activity.deleteDatabase("userId.db");
        new UserIdAdapter(activity).open().saveId("999");
        MainActivity.mPlayer.pause();
        MainActivity.jobj = null; // a new process
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.settle();
        assertEquals("999", MainActivity.id);
        assertEquals("Green Onion Waltz", shown(R.id.title));
        assertTrue(MainActivity.mPlayer.isPlaying());
    }

    @Test
    public void recreatedScreenReleasesTheOldPlayer() {
        MediaPlayer old = MainActivity.mPlayer;
        activity = controller.recreate().get();
        host.settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertEquals("Green Onion Waltz", shown(R.id.title));
        assertTrue(MainActivity.mPlayer.isPlaying());
    }

    @Test
    public void playButtonPausesResumesAndShowsItsPicture() {
        assertEquals(R.drawable.pause, Host.picture(activity.findViewById(R.id.play_button)));
        click(R.id.play_button);
        assertFalse(MainActivity.mPlayer.isPlaying());
        assertEquals(R.drawable.play, Host.picture(activity.findViewById(R.id.play_button)));
        click(R.id.play_button);
        assertTrue(MainActivity.mPlayer.isPlaying());
        assertEquals(R.drawable.pause, Host.picture(activity.findViewById(R.id.play_button)));

        // another screen paused the player: coming back shows the play picture
        MainActivity.mPlayer.pause();
        controller.pause().stop().restart().start().resume();
        assertEquals(R.drawable.play, Host.picture(activity.findViewById(R.id.play_button)));
    }

    @Test
    public void songEndPlaysTheNextAndReportsAFullPlay() {
        host.play(Host.SONG_MS);
        assertEquals("Midnight Signal", shown(R.id.title));
        assertEquals("Static Choir", shown(R.id.artist));
        assertTrue(MainActivity.mPlayer.isPlaying());
        assertEquals(Collections.singletonList("101:1"), history());

        host.play(Host.SONG_MS);
        host.play(Host.SONG_MS);
        host.play(Host.SONG_MS);
        assertEquals("Green Onion Waltz", shown(R.id.title));
        assertEquals("Back to Top", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("101:1", "102:1", "103:1", "104:1"), history());
    }

    @Test
    public void skipReportsByHalfTheDurationAndWrapsToTop() {
        host.play(100_000); // 100 of 180 seconds: at least half
        click(R.id.skip_button);
        assertEquals("Midnight Signal", shown(R.id.title));
        assertTrue(MainActivity.mPlayer.isPlaying());
        host.play(99_000); // 99 of 200 seconds: less than half
        click(R.id.skip_button);
        click(R.id.skip_button);
        assertEquals("Last Train Home", shown(R.id.title));
        click(R.id.skip_button);
        assertEquals("Green Onion Waltz", shown(R.id.title));
        assertEquals("Back to Top", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("101:1", "102:0", "103:0", "104:0"), history());
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.equals("event: songSkipped")));
    }

    @Test
    public void nicoButtonPausesAndOpensTheWatchPage() {
        click(R.id.nico_button);
        assertFalse(MainActivity.mPlayer.isPlaying());
        Host.assertOpenedWatchPage(activity, "sm1010101");
    }

    @Test
    public void favouriteIsSavedAndSentOnce() {
        click(R.id.fav_button);
        assertEquals("Added to My List!", ShadowToast.getTextOfLatestToast());
        click(R.id.fav_button);
        assertEquals("Already in My List", ShadowToast.getTextOfLatestToast());
        FavoriteDBAdapter favs = new FavoriteDBAdapter(activity).open();
        assertEquals(1, favs.getOnceCount("101"));
        favs.close();
        assertEquals(Collections.singletonList("101"), host.server.favourites(MainActivity.id));
    }

    @Test
    public void myListOpensTheFavourites() {
        click(R.id.textView2);
        assertEquals(FavoriteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thumbnailShowsPlaceholderThenFetchedImage() {
        ImageView image = (ImageView) activity.findViewById(R.id.image);
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        activity.findViewById(R.id.skip_button).performClick();
        assertEquals(R.drawable.thumbnailnegi, shadowOf(image.getDrawable()).getCreatedFromResId());
        host.settle();
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertNotEquals(R.drawable.thumbnailnegi, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
