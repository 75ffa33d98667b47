// Stand-in for app-theme-engine's ATEActivity, since no registry serves app-theme-engine: an
// AppCompatActivity that applies the theme and status bar colour of an activity implementing the
// customizers.
package com.afollestad.appthemeengine;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.afollestad.appthemeengine.customizers.ATEStatusBarCustomizer;

public class ATEActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof ATEActivityThemeCustomizer) {
            setTheme(((ATEActivityThemeCustomizer) this).getActivityTheme());
        }
        super.onCreate(savedInstanceState);
        if (this instanceof ATEStatusBarCustomizer) {
            getWindow().setStatusBarColor(((ATEStatusBarCustomizer) this).getStatusBarColor());
        }
    }

    public String getATEKey() {
        return null;
    }
}
