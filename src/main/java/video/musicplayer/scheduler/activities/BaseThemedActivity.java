/*
 * Gives themed screens the key their theme-engine parent asks for, taken from the shared helper,
 * and makes the hardware volume keys adjust the music stream while the screen is in front.
 */
package video.musicplayer.scheduler.activities;

import android.media.AudioManager;
import android.os.Bundle;

import com.afollestad.appthemeengine.ATEActivity;

import video.musicplayer.scheduler.utils.Helpers;

public class BaseThemedActivity extends ATEActivity {

    @Override
    public String getATEKey() {
        return Helpers.getATEKey(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
