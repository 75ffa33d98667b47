// Stand-in for app-theme-engine's Config, since no registry serves app-theme-engine: the colours
// come straight from the context's theme (the key is not used).
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.res.TypedArray;

public final class Config {
    private Config() {
    }

    public static int accentColor(Context context, String key) {
        return themeColor(context, androidx.appcompat.R.attr.colorAccent);
    }

    public static int textColorPrimary(Context context, String key) {
        return themeColor(context, android.R.attr.textColorPrimary);
    }

    private static int themeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}
