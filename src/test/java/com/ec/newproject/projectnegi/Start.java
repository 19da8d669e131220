package com.ec.newproject.projectnegi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import example.radio.RadioServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: the radio server replacement, then MainActivity launched by Robolectric as a new user
 * would run it. The device gives an id, READ_PHONE_STATE and a MediaPlayer that plays any song.
 * Prints what the player screen shows once the first song plays.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        RadioServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Host.SONG_MS, 0));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.title);
        for (int i = 0; i < 200 && title.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView artist = (TextView) activity.findViewById(R.id.artist);
        System.out.println("Player screen: " + title.getText() + " / " + artist.getText() + " / "
                + (MainActivity.mPlayer != null && MainActivity.mPlayer.isPlaying() ? "playing" : "paused"));
    }
}
