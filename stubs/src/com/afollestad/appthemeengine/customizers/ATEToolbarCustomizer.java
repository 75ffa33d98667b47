// Stand-in for app-theme-engine's toolbar customizer, since no registry serves app-theme-engine:
// only the members NowPlayingActivity implements; nothing here reads them.
package com.afollestad.appthemeengine.customizers;

public interface ATEToolbarCustomizer {
    int getLightToolbarMode();

    int getToolbarColor();
}
