// Stand-in for app-theme-engine's activity theme customizer, since no registry serves
// app-theme-engine: ATEActivity applies this theme before the activity is created.
package com.afollestad.appthemeengine.customizers;

public interface ATEActivityThemeCustomizer {
    int getActivityTheme();
}
