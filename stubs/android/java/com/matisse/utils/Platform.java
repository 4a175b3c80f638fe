// Stand-in for the image picker library (com.matisse): facts about the running app.
package com.matisse.utils;

import android.content.Context;

public class Platform {
    public static String getPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }
}
