// Stand-in for the host app's application class, which keeps the screens that plug-ins register; not the real one.
package com.baidu.tbadk.core;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class TbadkCoreApplication extends Application {
    private static TbadkCoreApplication inst;
    /** Kept for the whole process, as plug-ins register once, when their classes load. */
    private static final Map<Class<?>, Class<?>> intents = new HashMap<Class<?>, Class<?>>();

    public static TbadkCoreApplication getInst() {
        return inst;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        inst = this;
    }

    public void RegisterIntent(Class<?> config, Class<?> activity) {
        intents.put(config, activity);
    }

    /** The activity registered for the config class, or null. */
    public Class<?> getIntentClass(Class<?> config) {
        return intents.get(config);
    }
}
