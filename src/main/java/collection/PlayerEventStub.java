package collection;

import com.google.android.exoplayer2.Player;

/**
 * Overrides no callback, so every Player.EventListener method keeps its default body.
 */
public class PlayerEventStub implements Player.EventListener {

    // Both stubs throw a NullPointerException when called.
    public void onPlaybackError() {
        throw null;
    }

    public void onPlaybackPositionChanged() {
        throw null;
    }
}
