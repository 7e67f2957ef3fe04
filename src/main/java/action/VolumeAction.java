/*
 * Shows the system volume panel for media by adjusting the music stream with ADJUST_SAME, which
 * leaves the level unchanged.
 */
package action;

import android.content.Context;
import android.media.AudioManager;

public class VolumeAction extends BaseAction {

    @Override
    public void doAction(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
    }
}
