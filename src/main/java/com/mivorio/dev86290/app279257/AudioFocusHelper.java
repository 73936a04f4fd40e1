/*
 * Wraps AudioManager focus requests for the music stream and turns the system's focus changes into
 * AudioFocusCallback calls. The same object is passed to both request and abandon, so abandoning
 * releases exactly the focus this helper requested.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager;
    AudioFocusCallback callback;

    public AudioFocusHelper(Context context, AudioFocusCallback callbackIn) {
        super();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callbackIn;
    }

    public final boolean abandonFocus() {
        // Returns true only when the system reports the abandon as granted.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocus(this);
    }

    public final boolean requestFocus(final int focusGainVariant) {
        // focusGainVariant is one of the AudioManager AUDIOFOCUS_GAIN constants; returns true only
        // when the request is granted at once.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, focusGainVariant);
    }

    @Override
    public final void onAudioFocusChange(final int focusChange) {
        // Without a callback every focus change is ignored.
        if (callback != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    callback.onFocusLost(true);
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent and transient losses both map to onFocusLost(false), so playback
                // should stop rather than duck.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    callback.onFocusLost(false);
                    break;
                }
                case AudioManager.AUDIOFOCUS_GAIN: {
                    callback.onFocusGained();
                    break;
                }
                // Any other code, such as a transient gain, is ignored.
                default:
            }
        }
    }
}
