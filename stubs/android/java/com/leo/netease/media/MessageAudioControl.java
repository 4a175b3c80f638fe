// Stand-in for the IM wrapper module (com.leo.netease): plays the voice clips of chat messages. Tapping the clip
// that plays stops it; with play-next on, the next received clip not yet heard in the list follows.
package com.leo.netease.media;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.leo.netease.media.audioplayer.BaseAudioControl;
import com.leo.netease.media.audioplayer.Playable;
import com.leo.netease.module.MultiTypeIMMessage;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageAudioControl extends BaseAudioControl {
    private static MessageAudioControl instance;
    private boolean playNext;
    private BaseQuickAdapter<?, ?> adapter;
    private IMMessage current;

    public static synchronized MessageAudioControl getInstance() {
        if (instance == null) instance = new MessageAudioControl();
        return instance;
    }

    public void startPlayAudioDelay(long delayMs, IMMessage message, AudioControlListener listener) {
        boolean same = playingAudio != null && playingAudio.isTheSame(message);
        stop();
        if (same) return;
        audioControlListener = listener;
        current = message;
        if (message.getDirect() == MsgDirectionEnum.In) message.setStatus(MsgStatusEnum.read);
        play(delayMs, new MessagePlayable(message));
    }

    public void setPlayNext(boolean playNext, BaseQuickAdapter<?, ?> adapter, IMMessage message) {
        this.playNext = playNext;
        this.adapter = adapter;
        current = message;
    }

    @Override
    protected void onCompleted(Playable playable) {
        if (!playNext || adapter == null) return;
        boolean after = false;
        for (Object item : adapter.getData()) {
            IMMessage message = ((MultiTypeIMMessage) item).mIMMessage;
            if (after && message.getAttachment() instanceof AudioAttachment
                    && message.getDirect() == MsgDirectionEnum.In && message.getStatus() != MsgStatusEnum.read) {
                startPlayAudioDelay(0, message, audioControlListener);
                return;
            }
            if (message.isTheSame(current)) after = true;
        }
    }

    private static class MessagePlayable implements Playable {
        private final IMMessage message;

        MessagePlayable(IMMessage message) {
            this.message = message;
        }

        @Override
        public long getDuration() {
            return ((AudioAttachment) message.getAttachment()).getDuration();
        }

        @Override
        public String getPath() {
            return ((AudioAttachment) message.getAttachment()).getPath();
        }

        @Override
        public boolean isTheSame(IMMessage other) {
            return message.isTheSame(other);
        }
    }
}
