// Stand-in for the image picker library (com.matisse): the picture types, known by their file endings.
package com.matisse;

import java.util.Locale;

public enum MimeType {
    JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), BMP("bmp"), WEBP("webp");

    private final String[] endings;

    MimeType(String... endings) {
        this.endings = endings;
    }

    public boolean checkType(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        for (String ending : endings) if (name.endsWith("." + ending)) return true;
        return false;
    }
}
