// Stand-in for the IM wrapper module (com.leo.netease): plays one clip at a time with MediaPlayer after a delay
// and reports readiness, progress (every 500 ms) and the end to a listener.
package com.leo.netease.media.audioplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public abstract class BaseAudioControl {
    public interface AudioControlListener {
        void updatePlayingProgress(Playable playable, long curPosition);

        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (audioControlListener != null) audioControlListener.updatePlayingProgress(playingAudio, player.getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };
    private MediaPlayer player;
    protected Playable playingAudio;
    protected AudioControlListener audioControlListener;

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        audioControlListener = listener;
    }

    public Playable getPlayingAudio() {
        return playingAudio;
    }

    protected void play(long delayMs, final Playable playable) {
        stop();
        playingAudio = playable;
        handler.postDelayed(() -> start(playable), delayMs);
    }

    protected void stop() {
        if (playingAudio != null) end(false);
    }

    /** Called when a clip has played to its end. */
    protected void onCompleted(Playable playable) {
    }

    private void start(Playable playable) {
        player = new MediaPlayer();
        try {
            player.setDataSource(playable.getPath());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            end(false);
            return;
        }
        player.setOnCompletionListener(mp -> end(true));
        if (audioControlListener != null) audioControlListener.onAudioControllerReady(playable);
        player.start();
        handler.post(progress);
    }

    private void end(boolean completed) {
        Playable ended = playingAudio;
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        playingAudio = null;
        if (audioControlListener != null) audioControlListener.onEndPlay(ended);
        if (completed) onCompleted(ended);
    }
}
