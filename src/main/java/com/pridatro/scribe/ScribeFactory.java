/*
 * Builds and caches one process-wide Scribe by constructing every internal service by hand and
 * passing shared instances between them. A single time service, SDK storage, event manager and
 * executor are reused by the event processor, the variables manager and the session manager, so
 * those parts work on the same objects. The static settings must be applied before the first
 * getInstance call, because later calls return the cached object without rebuilding anything.
 */
package com.pridatro.scribe;

import android.app.Application;
import android.support.annotation.NonNull;

import com.pridatro.scribe.internal.LogUtil;
import com.pridatro.scribe.internal.ScribeExecutorServiceImpl;
import com.pridatro.scribe.internal.ScribeLocationManagerDefaultImpl;
import com.pridatro.scribe.internal.ScribeTimeService;
import com.pridatro.scribe.internal.ScribeTimeServiceImpl;
import com.pridatro.scribe.internal.attributes.EnvironmentServiceImpl;
import com.pridatro.scribe.internal.encoder.BinaryEncoderImpl;
import com.pridatro.scribe.internal.eventmanager.EventManagerImpl;
import com.pridatro.scribe.internal.experiments.VariablesManagerImpl;
import com.pridatro.scribe.internal.experiments.network.NetworkManagerImpl;
import com.pridatro.scribe.internal.experiments.network.TransmitterApiBuilderImpl;
import com.pridatro.scribe.internal.experiments.storage.VariableStorageFactoryImpl;
import com.pridatro.scribe.internal.helper.AndroidHelperImpl;
import com.pridatro.scribe.internal.helper.SessionIdGeneratorImpl;
import com.pridatro.scribe.internal.network.NetworkRequestManager;
import com.pridatro.scribe.internal.network.NetworkRequestManagerImpl;
import com.pridatro.scribe.internal.persistence.EventsStorageImpl;
import com.pridatro.scribe.internal.persistence.SqliteHelper;
import com.pridatro.scribe.internal.processor.ScribeProcessorImpl;
import com.pridatro.scribe.internal.qos.QosManagerImpl;
import com.pridatro.scribe.internal.scheduler.ScribeSchedulerImpl;
import com.pridatro.scribe.internal.sessions.ActivityCallbackListenerRegistratorImpl;
import com.pridatro.scribe.internal.sessions.AppSessionFactoryImpl;
import com.pridatro.scribe.internal.sessions.SessionStorageImpl;
import com.pridatro.scribe.internal.sessions.TickEventProviderImpl;
import com.pridatro.scribe.internal.sessions.TimeSessionManagerImpl;
import com.pridatro.scribe.internal.storage.SDKStorageImpl;

public class ScribeFactory {
    private static Scribe scribeSingletonInstance;
    /**
     * This flag is read only while the singleton is being built, when it is handed to
     * SDKStorageImpl. It stays null if it is never set, and setting it after the first getInstance
     * does not change the existing instance.
     */
    private static Boolean dataConversionCrashEnabled;

    /**
     * This forwards straight to LogUtil and does not touch the singleton, so it can be called
     * before or after getInstance.
     */
    public static void setLogLevel(ScribeLogcatLevel scribeLogcatLevel) {
        LogUtil.setLogLevel(scribeLogcatLevel);
    }

    public static void dataConversionCrashEnabled(Boolean enable) {
        dataConversionCrashEnabled = enable;
    }

    /**
     * The application given on the first call is the one every component receives. On later calls
     * the argument is ignored and the cached instance is returned.
     */
    public static Scribe getInstance(Application application) {
        // The outer check skips the lock once the instance exists. The inner check, under the
        // class lock, stops a thread that was waiting on the lock from building a second graph.
        if (scribeSingletonInstance == null) {
            synchronized (ScribeFactory.class) {
                if (scribeSingletonInstance == null) {
                    ScribeTimeService scribeTimeService = new ScribeTimeServiceImpl();
                    ScribeLocationManagerDefaultImpl scribeLocationManager = new ScribeLocationManagerDefaultImpl(application, scribeTimeService);
                    AndroidHelperImpl androidHelper = new AndroidHelperImpl(application, scribeLocationManager);
                    SDKStorageImpl sdkStorage = new SDKStorageImpl(androidHelper, dataConversionCrashEnabled);
                    BinaryEncoderImpl binaryEncoder = new BinaryEncoderImpl();
                    SqliteHelper sqliteHelper = new SqliteHelper(application, 0L);
                    EventsStorageImpl eventsStorage = new EventsStorageImpl(sqliteHelper);
                    EnvironmentServiceImpl environmentService = new EnvironmentServiceImpl(androidHelper, sdkStorage);
                    // The event manager is created once here and later handed to both the
                    // processor and the time session manager, so both work through the same
                    // manager and event storage.
                    EventManagerImpl eventManager = new EventManagerImpl(sdkStorage, new QosManagerImpl(sdkStorage),
                            eventsStorage, scribeTimeService, environmentService, 1000);

                    // Each getNetworkRequestManager call builds a new NetworkRequestManagerImpl,
                    // but all of them share the SDK storage and time service captured from this
                    // scope.
                    NetworkRequestManagerFactory factory = new NetworkRequestManagerFactory() {
                        @Override
                        @NonNull
                        public NetworkRequestManager getNetworkRequestManager() {
                            return new NetworkRequestManagerImpl(sdkStorage, scribeTimeService);
                        }
                    };
                    ScribeExecutorServiceImpl scribeExecutorService = new ScribeExecutorServiceImpl();
                    // Event processing and variable fetching each get their own named
                    // ScribeSchedulerImpl, so the two schedules are configured separately.
                    ScribeProcessorImpl scribeProcessor = new ScribeProcessorImpl(factory, binaryEncoder, eventManager,
                            new ScribeSchedulerImpl("Event-Scheduler", 10000L,
                                    10000L), scribeExecutorService, scribeTimeService,
                            sdkStorage);
                    TransmitterApiBuilderImpl transmitterApiBuilder = new TransmitterApiBuilderImpl(sdkStorage);
                    NetworkManagerImpl variablesNetworkManager = new NetworkManagerImpl(transmitterApiBuilder, sdkStorage);

                    VariablesManagerImpl variablesManager = new VariablesManagerImpl(variablesNetworkManager,
                            new ScribeSchedulerImpl("Variable-Scheduler", 0L,
                                    600000L), environmentService, scribeLocationManager,
                            new VariableStorageFactoryImpl(application, "scribe-vars.cache"),
                            sdkStorage);

                    AppSessionFactoryImpl appSessionFactory = new AppSessionFactoryImpl(scribeTimeService, new SessionIdGeneratorImpl());
                    SessionStorageImpl sessionsStorage = new SessionStorageImpl(androidHelper, appSessionFactory);
                    TickEventProviderImpl tickEventProvider = new TickEventProviderImpl(application);
                    ActivityCallbackListenerRegistratorImpl activityCallbackListenerRegistratorImpl = new ActivityCallbackListenerRegistratorImpl(application);
                    // The session manager reuses the executor given to the processor, so session
                    // work and event processing share one ScribeExecutorServiceImpl.
                    TimeSessionManagerImpl timeSessionManager = new TimeSessionManagerImpl(sessionsStorage, sdkStorage, tickEventProvider, activityCallbackListenerRegistratorImpl,
                            eventManager, scribeExecutorService, appSessionFactory);

                    // The facade receives the Android helper, SDK storage and the three managers.
                    // The other services built above reach it only through these objects.
                    scribeSingletonInstance = new ScribeImpl(androidHelper, sdkStorage, scribeProcessor, variablesManager, timeSessionManager);
                }
            }
        }
        return scribeSingletonInstance;
    }
}
