package com.ec.newproject.projectnegi;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the radio server replacement, then MainActivity launched by Robolectric as a new user
 * would run it, on the device that Host gives.
 * Prints what the player screen shows once the first song plays.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.settle();
        TextView title = (TextView) activity.findViewById(R.id.title);
        TextView artist = (TextView) activity.findViewById(R.id.artist);
        System.out.println("Player screen: " + title.getText() + " / " + artist.getText() + " / "
                + (MainActivity.mPlayer != null && MainActivity.mPlayer.isPlaying() ? "playing" : "paused"));
    }
}
