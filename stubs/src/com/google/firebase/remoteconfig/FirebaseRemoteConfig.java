// Stand-in for Firebase Remote Config, since no registry serves it. The defaults XML
// (<defaultsMap><entry><key/><value/></entry></defaultsMap>) is parsed from the application's
// resources; there is no config server, so every fetch fails, nothing is ever activated and
// getString answers the default value, else "".
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Application application;
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
    }

    // One instance per application (a new one for each Robolectric test's application).
    public static synchronized FirebaseRemoteConfig getInstance() {
        Application application;
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (instance == null || instance.application != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    /**
     * This stub ignores the settings and answers an already completed task, unlike Firebase, which
     * keeps them for later fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * The XML is parsed at once on the calling thread, unlike Firebase, which applies defaults in
     * the background, so the returned task is already complete.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        defaults.clear();
        try (XmlResourceParser parser = application.getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    defaults.put(key, value);
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forException(new Exception("No config server can be reached"));
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }
}
