/*
 * Runs once per process as the Android Application. onCreate fills the static appContext,
 * mainHandler, instance, session and preferences fields that the static helpers read. It then
 * applies the saved language, starts the GCM registration service, records the last active time
 * and sets up image loading, analytics and Picasso. The helpers pair scheduling of the sync and
 * daily reminder alarms with the matching session flag, and also cover screen tracking and
 * crash-report text. Most helpers dereference getAppContext() or getSession(), so they fail if
 * called before onCreate has run.
 */
package com.application.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.application.receiver.AppOpenRemindAlarmReceiver;
import com.application.receiver.SyncAlarmReceiver;
import com.application.ui.typeface.FontSetup;
import com.application.ui.service.GCMRegistrationService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sanofi.in.mobcast.R;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("NewApi")
public class ApplicationLoader extends Application {
	public static ImageLoader imageLoader;
	public static final String logTag = ApplicationLoader.class
			.getSimpleName();
	public static AppSession session;
	public static SharedPreferences preferences;

	public static volatile Context appContext;
	/**
	 * Built on the main looper, so Runnables posted to it run on the UI thread.
	 */
	public static volatile Handler mainHandler;

	public static ApplicationLoader instance;

	public ApplicationLoader() {

	}

	private static volatile boolean isInitialized;
	public static volatile boolean initialized;
	private AtomicInteger requestCounter = new AtomicInteger();

	public static Context getAppContext() {
		return appContext;
	}

	private void startGcmService(Context context) {
		try {
			Intent intent = new Intent(context, GCMRegistrationService.class);
			intent.putExtra("applicationContext", true);
			context.startService(intent);
		} catch (Exception e) {
			Logger.log(logTag, e.toString());
		}
	}

	/**
	 * Switches the app's resource configuration to the lower-cased language code, e.g. "HI"
	 * becomes new Locale("hi"). A null name throws NullPointerException.
	 */
	public static void setLocale(String localeName) {
		Resources resources = ApplicationLoader.getAppContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = new Locale(localeName.toLowerCase());
		resources.updateConfiguration(configuration, metrics);
	}

	public static AppSession getSession() {
		return session;
	}

	/**
	 * The same session object as getSession().
	 */
	public static AppSession getPreferences() {
		return session;
	}

	/**
	 * The same session object as getSession().
	 */
	public static AppSession getInstance() {
		return session;
	}

	/**
	 * Sets the screen-name field on the APP tracker, sends an app-view hit and then pushes stored
	 * hits out at once. Any exception, including the IllegalStateException thrown before
	 * initAnalytics has run, is logged and swallowed.
	 */
	public static void trackScreen(String screenName) {
		try {
			com.google.analytics.tracking.android.Tracker tracker = getAnalyticsTracker();
			if (tracker == null)
				tracker = com.google.analytics.tracking.android.EasyTracker.getInstance(appContext);
			tracker.set("&cd", screenName);
			tracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView().build());
			com.google.analytics.tracking.android.GAServiceManager.getInstance().dispatchLocalHits();
		} catch (Exception e) {
			Logger.log(logTag, e.toString());
		}
	}

	public static void initFonts() {
		FontSetup.initDefault(new FontSetup.Builder()
				.setDefaultFontPath("fonts/RobotoCondensedRegular.ttf")
				.setFontAttrId(R.attr.fontPath).build());
	}

	/**
	 * Schedules the alarm and records the enabled flag in the session. The stop variants cancel it
	 * and clear the same flag, keeping the stored state in step with the alarm.
	 */
	public static void startSyncAlarm() {
		new SyncAlarmReceiver().startSync(getAppContext()
				.getApplicationContext());
		getSession().setSyncAlarmEnabled(true);
	}

	public static void stopSyncAlarm() {
		new SyncAlarmReceiver().cancelSync(getAppContext()
				.getApplicationContext());
		getSession().setSyncAlarmEnabled(false);
	}

	public static void startAppOpenRemindAlarm() {
		new AppOpenRemindAlarmReceiver().enableDailyAlarm(getAppContext()
				.getApplicationContext());
		getSession().setAppOpenRemindAlarmEnabled(true);
	}

	public static void stopAppOpenRemindAlarm() {
		new AppOpenRemindAlarmReceiver().disableDailyAlarm(getAppContext()
				.getApplicationContext());
		getSession().setAppOpenRemindAlarmEnabled(false);
	}

	public static void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getAppContext());
		imageLoader.init(config);
		com.nostra13.universalimageloader.utils.L.disableLogging();
	}

	public static ImageLoader getImageLoader() {
		// Initializes the shared loader on first use if onCreate has not done so yet.
		if (imageLoader == null)
			initImageLoader();
		return imageLoader;
	}

	public static void saveLastActiveTime() {
		try {
			getSession().setLastActiveTime(Long.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {
			Logger.log(logTag, e.toString());
		}
	}

	/**
	 * Must run once per process, because a second call makes AnalyticsTrackers.initialize throw.
	 * Fetching the APP tracker here creates and caches it before exception reporting is set up.
	 */
	public static void initAnalytics() {
		AnalyticsTrackers.initialize(getAppContext());
		AnalyticsTrackers.getInstance().getTracker(
				AnalyticsTrackers.Target.APP);

		initExceptionReporting();
	}

	/**
	 * Throws IllegalStateException until initAnalytics has called AnalyticsTrackers.initialize.
	 */
	public synchronized static com.google.analytics.tracking.android.Tracker getAnalyticsTracker() {
		AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
		com.google.analytics.tracking.android.Tracker tracker = analyticsTrackers
				.getTracker(AnalyticsTrackers.Target.APP);
		return tracker;
	}

	public static void initExceptionReporting() {
		com.google.analytics.tracking.android.Tracker tracker = getAnalyticsTracker();
		if (tracker == null)
			tracker = com.google.analytics.tracking.android.EasyTracker.getInstance(appContext);

		Thread.UncaughtExceptionHandler myHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		// The message format is installed only when the current default handler is an ExceptionReporter. Any other
		// handler is left as it is.
		if (myHandler instanceof com.google.analytics.tracking.android.ExceptionReporter) {
			com.google.analytics.tracking.android.ExceptionReporter ExceptionReporter = (com.google.analytics.tracking.android.ExceptionReporter) myHandler;
			ExceptionReporter.setExceptionParser(new com.google.analytics.tracking.android.ExceptionParser() {
				@Override
				public String getDescription(String threadName, Throwable t) {
					// Yields text such as "Thread: main , time: …, Stacktrace: …", since
					// getDeviceInfo starts with a space.
					return "Thread: " + threadName + getDeviceInfo()
							+ ", Stacktrace: " + org.apache.commons.lang3.exception.ExceptionUtils.getStackTrace(t);
				}
			});
		}

		// Pushes any stored hits out now.
		com.google.analytics.tracking.android.GAServiceManager.getInstance().dispatchLocalHits();
	}

	public static String getDeviceInfo() {
		// Starts with a single space so the text follows the thread name. If an AppUtils or
		// session call throws, the parts appended so far are kept and the rest are skipped. An
		// empty user name yields "userName:  not logged in".
		StringBuilder result = new StringBuilder(" ");
		try {
			result.append(", time: " + AppUtils.getCurrentTime());
			result.append(", version: " + AppUtils.getAppVersion());
			result.append(", deviceMfg: " + AppUtils.getDeviceManufacturer());
			result.append(", deviceName: " + AppUtils.getDeviceName());
			result.append(", userName: "
					+ (TextUtils.isEmpty(getSession().getUserName()) ? " not logged in"
							: getSession().getUserName()));
		} catch (Exception e) {
			Logger.log(logTag, e.toString());
		}
		return result.toString();
	}

	@Override
	protected void attachBaseContext(Context base) {
		// The base context must be attached before MultiDex.install(this) can use it.
		super.attachBaseContext(base);
		android.support.multidex.MultiDex.install(this);
	}

	public void initPicasso() {
		try {
            // Uses the static instance, so this must run after onCreate has assigned it. Any
            // exception from building or installing the singleton is logged and startup continues.
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(instance.getApplicationContext())
                    .build());
		} catch (Exception e) {
			Logger.log(logTag, e.toString());
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// These statics are set first because every later step in onCreate reaches the context
		// through getAppContext() or the session.
		appContext = getApplicationContext();
		mainHandler = new Handler(appContext.getMainLooper());
		instance = this;

		session = new AppSession(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Only the English branch, matched in any letter case, calls initFonts; any other language
		// only switches the locale.
		if (!getSession().getAppLanguage().equalsIgnoreCase("en"))
			setLocale(getSession().getAppLanguage());
		else
			initFonts();

		TextUtils.isEmpty(getSession().getUserId());

		startGcmService(getAppContext().getApplicationContext());

		saveLastActiveTime();
		initImageLoader();
		initAnalytics();
        initPicasso();
	}

}
