package com.calsanix.health;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.prefs.PreferenceStore;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * StepApp as Robolectric creates it for the tests and the start. Android creates the providers the
 * manifest declares before the application's onCreate, and WorkManager initializes itself in one of
 * them; Robolectric creates a provider only when it is first queried, so this does WorkManager's
 * part. A device starts each run in a new process: the singletons that a previous test in the same
 * sandbox left (WorkManager, the local broadcasts, FileProvider's roots, the app's PreferenceStore)
 * are cleared.
 */
public class TestStepApp extends StepApp {

    /**
     * Everything here has to happen before super.onCreate, the point at which a device's providers
     * would already have run.
     */
    @Override
    public void onCreate() {
        try {
            // The previous WorkManager is cleared first. WorkManager.initialize below throws if an
            // instance is already set.
            WorkManagerImpl.setDelegate(null);
            // These are private static fields of the libraries. If a field is not found, the
            // NoSuchFieldException ends up as an IllegalStateException.
            staticField(WorkManagerImpl.class, "sDefaultInstance").set(null, null);
            staticField(LocalBroadcastManager.class, "mInstance").set(null, null);
            ((Map<?, ?>) staticField(FileProvider.class, "sCache").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // This drops the store a previous test in the same sandbox left.
        PreferenceStore.instance = null;
        WorkManager.initialize(this, new Configuration.Builder().build());
        super.onCreate();
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // Needed to read and write private fields.
        field.setAccessible(true);
        return field;
    }
}
