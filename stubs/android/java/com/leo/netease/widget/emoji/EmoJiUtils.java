// Stand-in for the IM wrapper module (com.leo.netease): emoji travel in messages as tags like "[微笑]"; this turns
// the known tags into the emoji characters they stand for.
package com.leo.netease.widget.emoji;

import java.util.ArrayList;
import java.util.List;

public class EmoJiUtils {
    private static final String[][] EMOJI = {
            {"[微笑]", "\uD83D\uDE0A"}, {"[大笑]", "\uD83D\uDE04"}, {"[流泪]", "\uD83D\uDE22"}, {"[害羞]", "\uD83D\uDE33"},
            {"[爱心]", "\u2764"}, {"[点赞]", "\uD83D\uDC4D"}, {"[玫瑰]", "\uD83C\uDF39"}, {"[再见]", "\uD83D\uDC4B"}};

    public static CharSequence parseEmoJi(String text) {
        if (text == null) return "";
        for (String[] emoji : EMOJI) text = text.replace(emoji[0], emoji[1]);
        return text;
    }

    /** The tags the emoji panel offers. */
    public static List<String> tags() {
        List<String> tags = new ArrayList<>();
        for (String[] emoji : EMOJI) tags.add(emoji[0]);
        return tags;
    }
}
