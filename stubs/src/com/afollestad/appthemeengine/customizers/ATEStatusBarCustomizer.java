// Stand-in for app-theme-engine's status bar customizer, since no registry serves app-theme-engine:
// ATEActivity sets the window's status bar colour from getStatusBarColor().
package com.afollestad.appthemeengine.customizers;

public interface ATEStatusBarCustomizer {
    int getStatusBarColor();

    int getLightStatusBarMode();
}
