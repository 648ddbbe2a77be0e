/*
 * Holder for one FirebaseRemoteConfig reference, created on first getInstance call; the config
 * field stays null until assigned.
 */
package app.health;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfigHolder {
    public static RemoteConfigHolder instance;
    public FirebaseRemoteConfig remoteConfig;

    public static RemoteConfigHolder getInstance() {
        if (instance == null) {
            instance = new RemoteConfigHolder();
        }

        return instance;
    }
}
