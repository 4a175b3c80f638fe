// Stand-in for the NIM SDK (com.netease.nimlib): the encoding of a recorded voice clip.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AAC
}
