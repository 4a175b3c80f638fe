// Stand-in for the IM wrapper module (com.leo.netease): an audio clip that the audio control can play.
package com.leo.netease.media.audioplayer;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface Playable {
    long getDuration();

    String getPath();

    boolean isTheSame(IMMessage message);
}
