package com.ec.newproject.projectnegi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import example.radio.RadioServer;

import java.time.Duration;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What a device gives the app under Robolectric: a new device id, READ_PHONE_STATE, a MediaPlayer
 * that plays any song for SONG_MS, and background work that runs when settle() says so.
 */
final class Host {
    static final int SONG_MS = 180_000;
    final RadioServer server;
    private final PausedExecutorService background = new PausedExecutorService();

    Host() throws Exception {
        server = RadioServer.start();
        server.unreachable = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(UUID.randomUUID().toString());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the main looper and the background work until neither has anything left to do. */
    void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /** Lets the players play for ms, then settles what that started. */
    void play(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Checks that screen opened the watch page of the song with that nico id. */
    static void assertOpenedWatchPage(Activity screen, String nicoId) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.nicovideo.jp/watch/" + nicoId, intent.getDataString());
    }

    static int picture(View view) {
        Drawable background = view.getBackground();
        return shadowOf(background).getCreatedFromResId();
    }
}
