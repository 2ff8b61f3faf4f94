/*
 * Performs the one-time startup of a measurement context on its task executor thread. It creates
 * and registers the worker, identity, events and dispatcher components, then initializes the
 * utilities, the preferences store and the app identity in turn, each guarded by an initialized
 * flag that throws on a second run. The identity fields filled here (package, installer, version,
 * app ids and safelist) drive the later consent setup, the upload diagnostics and the comparison
 * with stored app ids. The run ends by setting the preferences store's init flag, both on the
 * early return when no app id exists and at the normal end.
 */
package app.measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.n5_2;
import com.google.android.gms.internal.measurement.o5_2;

import platform.PlatformChecks;
import platform.ServiceChecks;
import tasks.ParamsTask;
import validation.ParamValidator;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Pairs the context to initialize with the init configuration; run reads the configuration's
 * settings for the app identity and its init parameters for consent.
 */
public final class MeasurementInitTask
  implements Runnable
{
  public final MeasurementContext owner;
  public final InitConfig config;
  
  public MeasurementInitTask(MeasurementContext paramMeasurementContext, InitConfig paramInitConfig)
  {
    owner = paramMeasurementContext;
    config = paramInitConfig;
  }
  
  /**
   * Requires the executor's thread, which checkThread verifies first; the steps are ordered
   * because later blocks read components and preferences that earlier blocks set up, so reordering
   * them can read uninitialized state.
   */
  @Override
  public final void run()
  {
    MeasurementContext measurement = owner;
    TaskExecutor taskExecutor = measurement.taskExecutor;
    MeasurementContext.requireInit(taskExecutor);
    taskExecutor.checkThread();
    AppMetadata appMetadata = measurement.appMetadata;
    appMetadata.owner.getClass();
    // Each component is stored on the context as soon as it is initialized; the app identity
    // created here is the same object whose fields the identity block further down fills in.
    WorkerInitializer workerInitializer = new WorkerInitializer(measurement);
    workerInitializer.initialize();
    measurement.workerInitializer = workerInitializer;
    InitConfig initConfig = config;
    AppIdentity appIdentity = new AppIdentity(measurement, initConfig.settings);
    appIdentity.init();
    measurement.appIdentity = appIdentity;
    EventsInitializer eventsInitializer = new EventsInitializer(measurement);
    eventsInitializer.init();
    measurement.eventsInitializer = eventsInitializer;
    EventDispatcher eventDispatcher = new EventDispatcher(measurement);
    eventDispatcher.init();
    measurement.eventDispatcher = eventDispatcher;
    UtilsHelper utils = measurement.utils;
    // Utilities may be initialized only once; a second run of this task throws here before
    // anything else is changed.
    if (utils.initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    utils.checkThread();
    // A SecureRandom long becomes the nonce, with zero treated as unset: one redraw is made, and
    // if that is also zero only a verbose message is logged and zero is still stored.
    Random random = new SecureRandom();
    long randomId = random.nextLong();
    if (randomId == 0L)
    {
      randomId = random.nextLong();
      if (randomId == 0L)
      {
        LoggerHub utilsLogger = utils.owner.logger;
        MeasurementContext.requireInit(utilsLogger);
        utilsLogger.verbose.log("Utils falling back to Random for random id");
      }
    }
    utils.nonce.set(randomId);
    MeasurementContext utilsOwner = utils.owner;
    utilsOwner.finishInit();
    utils.initialized = true;
    PrefsStore prefsStore = measurement.prefsStore;
    // The preferences store must also be fresh; its file is opened in private mode 0 and its
    // has_been_opened flag is read first, so this start still sees false on the very first open.
    if (prefsStore.initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    prefsStore.sharedPrefs = prefsStore.owner.context.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
    prefsStore.hasBeenOpened = prefsStore.sharedPrefs.getBoolean("has_been_opened", false);
    // The flag is written true only on first open, so every later start reads true.
    if (!prefsStore.hasBeenOpened)
    {
      SharedPreferences.Editor editor = prefsStore.sharedPrefs.edit();
      editor.putBoolean("has_been_opened", true);
      editor.apply();
    }
    // The debug writer gets the configured timeout clamped to at least zero, e.g. a flag value of
    // -5 becomes 0 while 3000 stays 3000.
    prefsStore.debugWriter = new DebugFlagWriter(prefsStore, Math.max(0L, ((Long)FeatureFlags.timeout.get(null)).longValue()));
    prefsStore.owner.finishInit();
    prefsStore.initialized = true;
    AppIdentity identity = measurement.appIdentity;
    // App identity is filled in only once; the fields below are derived from the package manager,
    // the context and the owner's override.
    if (identity.initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    MeasurementContext identityOwner = identity.owner;
    Context appContext = identityOwner.context;
    String appKey = identityOwner.appKey;
    String packageName = appContext.getPackageName();
    Context packageContext = identityOwner.context;
    PackageManager packageManager = packageContext.getPackageManager();
    LoggerHub logger = identityOwner.logger;
    // These defaults survive when lookups fail; versionCode is set to Integer.MIN_VALUE in every
    // failure branch to mark an unknown version.
    String versionName = "Unknown";
    String defaultAppId = "";
    String installer = "unknown";
    int versionCode;
    if (packageManager == null)
    {
      MeasurementContext.requireInit(logger);
      LogKey appIdKey = LoggerHub.keyOf(packageName);
      logger.error.log(appIdKey, "PackageManager is null, app identity information might be inaccurate. appId");
      versionCode = Integer.MIN_VALUE;
    }
    else
    {
      // An IllegalArgumentException from the installer lookup is logged and keeps the default
      // unknown.
      try
      {
        installer = packageManager.getInstallerPackageName(packageName);
      }
      catch (IllegalArgumentException e)
      {
        MeasurementContext.requireInit(logger);
        LogKey appIdKey = LoggerHub.keyOf(packageName);
        logger.error.log(appIdKey, "Error retrieving app installer package name. appId");
      }
      // A null installer means none was recorded and becomes manual_install; one specific store
      // package is reported as an empty string, and any other name is kept as is.
      if (installer == null) {
        installer = "manual_install";
      } else if ("com.android.vending".equals(installer)) {
        installer = "";
      }
      String appName = "Unknown";
      try
      {
        // The package info supplies the label, version name and version code; appName is used only
        // in the error log when the package isn't found.
        PackageInfo packageInfo = packageManager.getPackageInfo(packageContext.getPackageName(), 0);
        if (packageInfo != null)
        {
          CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
          appName = !TextUtils.isEmpty(applicationLabel) ? applicationLabel.toString() : "Unknown";
          versionName = packageInfo.versionName;
          versionCode = packageInfo.versionCode;
        }
        else
        {
          versionCode = Integer.MIN_VALUE;
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        MeasurementContext.requireInit(logger);
        LogKey appIdKey = LoggerHub.keyOf(packageName);
        logger.error.log(appIdKey, appName, "Error retrieving package info. appId, appName");
        versionCode = Integer.MIN_VALUE;
      }
    }
    identity.packageName = packageName;
    identity.installer = installer;
    identity.versionName = versionName;
    identity.versionCode = versionCode;
    // The timestamp always starts at zero here.
    identity.timestamp = 0L;
    String appIdOverride = identityOwner.appIdOverride;
    boolean useOverride;
    // The app id override counts only when it is non-empty and the origin is exactly am; it then
    // seeds the admob app id below.
    if (!TextUtils.isEmpty(appIdOverride) && "am".equals(identityOwner.origin)) {
      useOverride = true;
    } else {
      useOverride = false;
    }
    // The collection state only chooses a log message here and the level it is logged at, except
    // that state 0 also enables the app-id log below; any value outside 0 to 7 logs the storage
    // consent message.
    int collectionState = identityOwner.getCollectionState();
    switch (collectionState)
    {
    case 0: 
      MeasurementContext.requireInit(logger);
      logger.info.log("App measurement collection enabled");
      break;
    case 1: 
      MeasurementContext.requireInit(logger);
      logger.notice.log("App measurement deactivated via the manifest");
      break;
    case 2: 
      MeasurementContext.requireInit(logger);
      logger.info.log("App measurement deactivated via the init parameters");
      break;
    case 3: 
      MeasurementContext.requireInit(logger);
      logger.notice.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
      break;
    case 4: 
      MeasurementContext.requireInit(logger);
      logger.notice.log("App measurement disabled via the manifest");
      break;
    case 5: 
      MeasurementContext.requireInit(logger);
      logger.info.log("App measurement disabled via the init parameters");
      break;
    case 6: 
      MeasurementContext.requireInit(logger);
      logger.warning.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
      break;
    case 7: 
      MeasurementContext.requireInit(logger);
      logger.notice.log("App measurement disabled via the global data collection setting");
      break;
    default: 
      MeasurementContext.requireInit(logger);
      logger.notice.log("App measurement disabled due to denied storage consent");
      break;
    }
    // Both ids start empty, so a failed read leaves empty strings, or the override for the admob
    // id.
    identity.gmpAppId = "";
    identity.admobAppId = "";
    if (useOverride) {
      identity.admobAppId = appIdOverride;
    }
    try
    {
      // The gmp id falls back to the empty default when the read returns empty; when an id is
      // found, admob_app_id is looked up as a string resource in appKey's package, or in the
      // resolved package when appKey is empty, and a missing resource yields null, which replaces
      // any override.
      String googleAppId = GoogleAppIdReader.read(packageContext, appKey);
      identity.gmpAppId = !TextUtils.isEmpty(googleAppId) ? googleAppId : defaultAppId;
      if (!TextUtils.isEmpty(googleAppId))
      {
        Resources resources = packageContext.getResources();
        int identifier = resources.getIdentifier("admob_app_id", "string",
          TextUtils.isEmpty(appKey) ? PackageNameResolver.resolve(packageContext) : appKey);
        String admobAppId;
        if (identifier != 0)
        {
          try
          {
            admobAppId = resources.getString(identifier);
          }
          catch (Resources.NotFoundException e)
          {
            admobAppId = null;
          }
        }
        else
        {
          admobAppId = null;
        }
        identity.admobAppId = admobAppId;
      }
      // The enabled message shows the gmp id, or the admob id when the gmp id is empty.
      if (collectionState == 0)
      {
        MeasurementContext.requireInit(logger);
        logger.info.log(identity.packageName, TextUtils.isEmpty(identity.gmpAppId) ? identity.admobAppId : identity.gmpAppId, "App measurement enabled for app package, google app id");
      }
    }
    catch (IllegalStateException e)
    {
      // An IllegalStateException from the read is logged, and the ids keep whatever values they
      // had when it was thrown.
      MeasurementContext.requireInit(logger);
      LogKey appIdKey = LoggerHub.keyOf(packageName);
      logger.error.log(appIdKey, e, "Fetching Google App Id failed with exception. appId");
    }
    // The safelist starts null; it is read through the analytics.safelisted_events metadata key,
    // whose int value names a string-array resource.
    identity.safelistedEvents = null;
    AppMetadata identityMetadata = identityOwner.appMetadata;
    identityMetadata.getClass();
    ParamValidator.validate("analytics.safelisted_events");
    BaseBundle metadata = identityMetadata.getMetadata();
    MeasurementContext metadataOwner = identityMetadata.owner;
    Integer safelistResId;
    // A null metadata bundle, a missing key or a missing resource each leave the list null.
    if (metadata == null)
    {
      LoggerHub metadataLogger = metadataOwner.logger;
      MeasurementContext.requireInit(metadataLogger);
      metadataLogger.error.log("Failed to load metadata: Metadata bundle is null");
      safelistResId = null;
    }
    else if (metadata.containsKey("analytics.safelisted_events"))
    {
      safelistResId = metadata.getInt("analytics.safelisted_events");
    }
    else
    {
      safelistResId = null;
    }
    List safelist;
    if (safelistResId != null)
    {
      try
      {
        String[] stringArray = metadataOwner.context.getResources().getStringArray(safelistResId);
        if (stringArray != null) {
          safelist = Arrays.asList(stringArray);
        } else {
          safelist = null;
        }
      }
      catch (Resources.NotFoundException e)
      {
        LoggerHub metadataLogger = metadataOwner.logger;
        MeasurementContext.requireInit(metadataLogger);
        metadataLogger.error.log(e, "Failed to load string array from metadata: resource not found");
        safelist = null;
      }
    }
    else
    {
      safelist = null;
    }
    // A safelist is only taken over when it is non-empty and every event name in it is valid
    boolean acceptSafelist = true;
    // A null list keeps acceptSafelist true, which only stores null again; a non-empty list is
    // checked name by name and the first invalid name rejects it whole, e.g. a valid name followed
    // by an invalid one leaves safelistedEvents null.
    if (safelist != null)
    {
      if (safelist.isEmpty())
      {
        MeasurementContext.requireInit(logger);
        logger.warning.log("Safelisted event list is empty. Ignoring");
        acceptSafelist = false;
      }
      else
      {
        Iterator iterator = safelist.iterator();
        while (iterator.hasNext())
        {
          String eventName = (String)iterator.next();
          UtilsHelper eventUtils = identityOwner.utils;
          MeasurementContext.requireNonNull(eventUtils);
          if (!eventUtils.isValidName("safelisted event", eventName))
          {
            acceptSafelist = false;
            break;
          }
        }
      }
    }
    if (acceptSafelist) {
      identity.safelistedEvents = safelist;
    }
    // The flag is 1 only when a package manager exists and the platform check on the context
    // passes.
    if (packageManager != null) {
      identity.measurementFlag = PlatformChecks.check(packageContext) ? 1 : 0;
    } else {
      identity.measurementFlag = 0;
    }
    identityOwner.finishInit();
    identity.initialized = true;
    LoggerHub measurementLogger = measurement.logger;
    MeasurementContext.requireInit(measurementLogger);
    // After marking metadata ready, the fixed version constant and the debug logging hint are
    // logged at notice level.
    appMetadata.markReady();
    Long version = 79000L;
    LogChannel notice = measurementLogger.notice;
    notice.log(version, "App measurement initialized, version");
    MeasurementContext.requireInit(measurementLogger);
    notice.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
    String debugAppId = appIdentity.getDebugAppId();
    // Debug hints appear only without an app id override: faster debug mode is reported as on when
    // the debug.firebase.analytics.app property equals the debug app id, otherwise the command to
    // turn it on is printed with that id.
    if (TextUtils.isEmpty(measurement.appIdOverride))
    {
      if (TextUtils.isEmpty(debugAppId) ? false : utilsOwner.appMetadata.getProperty("debug.firebase.analytics.app").equals(debugAppId))
      {
        MeasurementContext.requireInit(measurementLogger);
        notice.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
      }
      else
      {
        MeasurementContext.requireInit(measurementLogger);
        notice.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
          .concat(String.valueOf(debugAppId)));
      }
    }
    MeasurementContext.requireInit(measurementLogger);
    measurementLogger.debug.log("Debug-level message logging enabled");
    // A mismatch between the expected number of component initializations and the counter is only
    // logged; the context is marked initialized either way.
    int expectedInits = measurement.expectedInits;
    AtomicInteger initCounter = measurement.initCounter;
    if (expectedInits != initCounter.get())
    {
      MeasurementContext.requireInit(measurementLogger);
      Integer expected = measurement.expectedInits;
      Integer actual = initCounter.get();
      measurementLogger.error.log(expected, actual, "Not all components initialized");
    }
    measurement.initialized = true;
    k0_2 initParams = initConfig.initParams;
    TaskExecutor executor = measurement.taskExecutor;
    MeasurementContext.requireInit(executor);
    executor.checkThread();
    MeasurementContext.requireNonNull(prefsStore);
    // Consent starts from the stored settings; the manifest default ad and analytics storage
    // booleans are read for a possible override.
    ConsentSettings consentSettings = prefsStore.getConsentSettings();
    MeasurementContext appMetadataOwner = appMetadata.owner;
    Boolean defaultAdStorage = appMetadata.readBoolean("google_analytics_default_allow_ad_storage");
    Boolean defaultAnalyticsStorage = appMetadata.readBoolean("google_analytics_default_allow_analytics_storage");
    long startTime = measurement.startTime;
    MeasurementEngine appMeasurement = measurement.appMeasurement;
    ConsentSettings pendingConsent = null;
    // If either default is set and the store lets source -10 override, the defaults become the
    // pending consent with source -10.
    if ((defaultAdStorage != null || defaultAnalyticsStorage != null) && prefsStore.shouldOverride(-10))
    {
      pendingConsent = new ConsentSettings(defaultAdStorage, defaultAnalyticsStorage, -10);
    }
    else
    {
      boolean defaultsApplied = false;
      // Otherwise, with a gmp app id and a stored source of 0, 10, 30 or 40, an empty consent with
      // source -10 is applied right away and init parameter consent is skipped.
      if (!TextUtils.isEmpty(measurement.getAppIdentity().getGmpAppId()))
      {
        int source = consentSettings.source;
        if (source == 0 || source == 30 || source == 10 || source == 30 || source == 30 || source == 40)
        {
          MeasurementContext.requireReady(appMeasurement);
          appMeasurement.updateConsent(new ConsentSettings(null, null, -10), startTime);
          defaultsApplied = true;
        }
      }
      // Without a gmp app id, the init parameters' bundle is parsed with source 30 if the store
      // lets source 30 override; it becomes pending only if at least one parsed value is non-null,
      // e.g. a bundle whose values all parse to null is ignored.
      if (!defaultsApplied && TextUtils.isEmpty(measurement.getAppIdentity().getGmpAppId()) && initParams != null)
      {
        Bundle consentBundle = initParams.s;
        if (consentBundle != null && prefsStore.shouldOverride(30))
        {
          ConsentSettings paramsConsent = ConsentSettings.fromBundle(30, consentBundle);
          // Only used when at least one consent value is set
          Iterator iterator = paramsConsent.consentMap.values().iterator();
          while (iterator.hasNext())
          {
            if ((Boolean)iterator.next() != null)
            {
              pendingConsent = paramsConsent;
              break;
            }
          }
        }
      }
    }
    // A pending consent is applied to the engine at the start time and also replaces the stored
    // settings handed to the engine next.
    if (pendingConsent != null)
    {
      MeasurementContext.requireReady(appMeasurement);
      appMeasurement.updateConsent(pendingConsent, startTime);
      consentSettings = pendingConsent;
    }
    MeasurementContext.requireReady(appMeasurement);
    appMeasurement.setConsentSettings(consentSettings);
    FirstOpenTracker firstOpenTracker = prefsStore.firstOpenTracker;
    // First open time is persisted only while the stored value is zero, i.e. on the first start.
    if (firstOpenTracker.getFirstOpenTime() == 0L)
    {
      MeasurementContext.requireInit(measurementLogger);
      Long firstOpenTime = startTime;
      measurementLogger.info.log(firstOpenTime, "Persisting first open");
      firstOpenTracker.setFirstOpenTime(startTime);
    }
    MeasurementContext.requireReady(appMeasurement);
    ConsentState consentState = appMeasurement.consentState;
    // The stored ad storage preference is cleared when the consent state has values and is
    // enabled.
    if (consentState.hasValues() && consentState.isEnabled())
    {
      PrefsStore statePrefs = consentState.owner.prefsStore;
      MeasurementContext.requireNonNull(statePrefs);
      statePrefs.adStoragePref.set(null);
    }
    // When uploading isn't possible, diagnostics appear only if analytics is enabled: missing
    // permissions, then receiver or service registration when the service check reports not
    // installed and the SDK isn't disabled; the final error is logged whenever analytics is
    // enabled, and the run then falls through to set the init flag.
    if (!measurement.isUploadingPossible())
    {
      if (measurement.isAnalyticsEnabled())
      {
        MeasurementContext.requireNonNull(utils);
        if (!utils.hasPermission("android.permission.INTERNET"))
        {
          MeasurementContext.requireInit(measurementLogger);
          measurementLogger.error.log("App is missing INTERNET permission");
        }
        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE"))
        {
          MeasurementContext.requireInit(measurementLogger);
          measurementLogger.error.log("App is missing ACCESS_NETWORK_STATE permission");
        }
        Context measurementAppContext = measurement.context;
        if (!ServiceChecks.get(measurementAppContext).isInstalled() && !appMetadata.isSdkDisabled())
        {
          if (!UtilsHelper.isReceiverRegistered(measurementAppContext))
          {
            MeasurementContext.requireInit(measurementLogger);
            measurementLogger.error.log("AppMeasurementReceiver not registered/enabled");
          }
          if (!UtilsHelper.isServiceRegistered(measurementAppContext))
          {
            MeasurementContext.requireInit(measurementLogger);
            measurementLogger.error.log("AppMeasurementService not registered/enabled");
          }
        }
        MeasurementContext.requireInit(measurementLogger);
        measurementLogger.error.log("Uploading is not possible. App measurement disabled");
      }
    }
    else
    {
      UtilsBase utilsBase = utils;
      boolean gmpAppIdEmpty = TextUtils.isEmpty(measurement.getAppIdentity().getGmpAppId());
      StringPref appInstanceIdPref = prefsStore.appInstanceIdPref;
      // Stored ids are compared only when the gmp id or the admob id is non-empty.
      boolean hasAppId = true;
      if (gmpAppIdEmpty)
      {
        AppIdentity currentIdentity = measurement.getAppIdentity();
        currentIdentity.checkInitialized();
        if (TextUtils.isEmpty(currentIdentity.admobAppId)) {
          hasAppId = false;
        }
      }
      if (hasAppId)
      {
        MeasurementContext.requireNonNull(utilsBase);
        String gmpAppId = measurement.getAppIdentity().getGmpAppId();
        prefsStore.checkThread();
        String storedGmpAppId = prefsStore.getPrefs().getString("gmp_app_id", null);
        AppIdentity currentIdentity = measurement.getAppIdentity();
        currentIdentity.checkInitialized();
        String admobAppId = currentIdentity.admobAppId;
        prefsStore.checkThread();
        // On an app id change every preference is cleared except measurement_enabled, which is
        // read before the clear and written back only if it was present; collected data and
        // pending dispatches are reset, first open becomes the start time and the app instance id
        // is dropped.
        if (UtilsHelper.isAppIdChanged(gmpAppId, storedGmpAppId, admobAppId, prefsStore.getPrefs().getString("admob_app_id", null)))
        {
          MeasurementContext.requireInit(measurementLogger);
          measurementLogger.notice.log("Rechecking which service to use due to a GMP App Id change");
          prefsStore.checkThread();
          prefsStore.checkThread();
          Boolean measurementEnabled;
          if (prefsStore.getPrefs().contains("measurement_enabled")) {
            measurementEnabled = prefsStore.getPrefs().getBoolean("measurement_enabled", true);
          } else {
            measurementEnabled = null;
          }
          SharedPreferences.Editor clearEditor = prefsStore.getPrefs().edit();
          clearEditor.clear();
          clearEditor.apply();
          if (measurementEnabled != null)
          {
            prefsStore.checkThread();
            SharedPreferences.Editor restoreEditor = prefsStore.getPrefs().edit();
            restoreEditor.putBoolean("measurement_enabled", measurementEnabled);
            restoreEditor.apply();
          }
          measurement.getDataCollector().reset();
          measurement.eventDispatcher.resetData();
          measurement.eventDispatcher.clearPending();
          firstOpenTracker.setFirstOpenTime(startTime);
          appInstanceIdPref.set(null);
        }
        // The current ids are stored whether or not a change was found, so the next start compares
        // against them.
        String newGmpAppId = measurement.getAppIdentity().getGmpAppId();
        prefsStore.checkThread();
        SharedPreferences.Editor gmpEditor = prefsStore.getPrefs().edit();
        gmpEditor.putString("gmp_app_id", newGmpAppId);
        gmpEditor.apply();
        AppIdentity latestIdentity = measurement.getAppIdentity();
        latestIdentity.checkInitialized();
        String newAdmobAppId = latestIdentity.admobAppId;
        prefsStore.checkThread();
        SharedPreferences.Editor admobEditor = prefsStore.getPrefs().edit();
        admobEditor.putString("admob_app_id", newAdmobAppId);
        admobEditor.apply();
      }
      // Without granted analytics storage consent the app instance id is cleared before the engine
      // copies it, so the engine receives null.
      if (!prefsStore.getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
        appInstanceIdPref.set(null);
      }
      MeasurementContext.requireReady(appMeasurement);
      String appInstanceId = appInstanceIdPref.get();
      appMeasurement.appInstanceIdRef.set(appInstanceId);
      ((o5_2) n5_2.n.m.b()).getClass();
      // With the remote config flag on, a remote config class that the app's class loader can't
      // find clears any stored rollouts, logging only when one was present.
      if (appMetadata.isFlagEnabled(null, FeatureFlags.remoteConfigFlag))
      {
        MeasurementContext.requireNonNull(utilsBase);
        try
        {
          utilsBase.owner.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
        }
        catch (ClassNotFoundException e)
        {
          StringPref rolloutsPref = prefsStore.rolloutsPref;
          if (!TextUtils.isEmpty(rolloutsPref.get()))
          {
            MeasurementContext.requireInit(measurementLogger);
            measurementLogger.verbose.log("Remote config removed with active feature rollouts");
            rolloutsPref.set(null);
          }
        }
      }
      // With neither app id present the run stops here, setting the init flag itself because the
      // final line is skipped.
      if (TextUtils.isEmpty(measurement.getAppIdentity().getGmpAppId()))
      {
        AppIdentity currentIdentity = measurement.getAppIdentity();
        currentIdentity.checkInitialized();
        if (TextUtils.isEmpty(currentIdentity.admobAppId))
        {
          prefsStore.initFlag.set(true);
          return;
        }
      }
      boolean analyticsEnabled = measurement.isAnalyticsEnabled();
      SharedPreferences sharedPrefs = prefsStore.sharedPrefs;
      // Deferred collection is decided once: when the preference is absent or no prefs exist, and
      // metadata doesn't disable it, it is stored as the opposite of analytics enabled, e.g.
      // disabled analytics stores true.
      if ((sharedPrefs == null ? true : !sharedPrefs.contains("deferred_analytics_collection")) && !appMetadata.isDeferredDisabled()) {
        prefsStore.setDeferredCollection(!analyticsEnabled);
      }
      if (analyticsEnabled)
      {
        MeasurementContext.requireReady(appMeasurement);
        appMeasurement.startCollection();
      }
      // Starts collection when enabled, initializes the scheduler, starts a fetch with a fresh
      // reference, then queues a params task built from new connection parameters and the stored
      // default params.
      ServiceHolder serviceHolder = measurement.serviceHolder;
      MeasurementContext.requireReady(serviceHolder);
      serviceHolder.scheduler.init();
      measurement.getEventDispatcher().fetch(new AtomicReference<>());
      EventDispatcher dispatcher = measurement.getEventDispatcher();
      Bundle defaultParams = prefsStore.defaultParams.get();
      dispatcher.checkThread();
      dispatcher.checkInitialized();
      ConnectionParams connectionParams = dispatcher.connectionParams(false);
      dispatcher.execute(new ParamsTask(dispatcher, connectionParams, defaultParams, 1));
    }
    // Set on every path that reaches the end, including the path where uploading isn't possible.
    prefsStore.initFlag.set(true);
  }
}
