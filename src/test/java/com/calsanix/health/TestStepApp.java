package com.calsanix.health;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;

/**
 * StepApp as Robolectric creates it for the tests and the start. Android creates the providers the
 * manifest declares before the application's onCreate, and WorkManager initializes itself in one of
 * them; Robolectric creates a provider only when it is first queried, so this does WorkManager's
 * part, after clearing the instance a previous test in the same sandbox left.
 */
public class TestStepApp extends StepApp {

    @Override
    public void onCreate() {
        try {
            WorkManagerImpl.setDelegate(null);
            Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        WorkManager.initialize(this, new Configuration.Builder().build());
        super.onCreate();
    }
}
