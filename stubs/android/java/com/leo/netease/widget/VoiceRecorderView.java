// Stand-in for the IM wrapper module (com.leo.netease): records a voice clip (AAC, MediaRecorder) while the
// talk button is held and shows a hint meanwhile. Releasing sends it to the listener; sliding up and releasing,
// or a clip under one second, drops it.
package com.leo.netease.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;
import java.io.IOException;

public class VoiceRecorderView extends TextView {
    public interface RecordListener {
        void recordComplete(File audioFile, long audioLength, RecordType recordType);
    }

    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC333333);
        setTextColor(Color.WHITE);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, RecordListener listener) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!startRecording()) return false;
                v.setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                stopRecording(event.getY() < 0 ? null : listener);
                return true;
            default:
                v.setPressed(false);
                stopRecording(null);
                return false;
        }
    }

    private boolean startRecording() {
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".aac");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        startTime = SystemClock.elapsedRealtime();
        setText("手指上滑，取消发送");
        setVisibility(VISIBLE);
        return true;
    }

    /** A null listener drops the clip. */
    private void stopRecording(RecordListener listener) {
        if (recorder == null) return;
        setVisibility(GONE);
        long length = SystemClock.elapsedRealtime() - startTime;
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        recorder.release();
        recorder = null;
        if (listener != null && recorded && length >= 1000) {
            listener.recordComplete(file, length, RecordType.AAC);
        } else {
            file.delete();
            if (listener != null) Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
        }
    }
}
