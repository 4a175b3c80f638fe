// Stand-in for the image picker library (com.matisse): sets of media types to offer.
package com.matisse;

import java.util.EnumSet;
import java.util.Set;

public class MimeTypeManager {
    public static Set<MimeType> ofImage() {
        return EnumSet.allOf(MimeType.class);
    }
}
