package com.application.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The signed-in user's session and the app settings, kept in one SharedPreferences file. Each
 * value has one key. Strings read back as "" when not stored, except the user id and the access
 * token, which read back as null until the user has signed in.
 */
public class AppSession {
	private static final String TAG = AppSession.class.getSimpleName();
	private static final String PREFS_NAME = "app_session";

	private static final String KEY_USER_ID = "userId";
	private static final String KEY_ACCESS_TOKEN = "accessToken";
	private static final String KEY_MOBILE_NUMBER = "mobileNumber";
	private static final String KEY_USER_NAME = "userName";
	private static final String KEY_USER_EMAIL = "userEmail";
	private static final String KEY_USER_CODE = "userCode";
	private static final String KEY_USER_ROLE = "userRole";
	private static final String KEY_DESIGNATION = "designation";
	private static final String KEY_EMPLOYEE_ID = "employeeId";
	private static final String KEY_EMPLOYEE_NAME = "employeeName";
	private static final String KEY_TEAM_CODE = "teamCode";
	private static final String KEY_PERIOD = "period";
	private static final String KEY_PROFILE_IMAGE_LINK = "userProfileImageLink";
	private static final String KEY_PROFILE_IMAGE_PATH = "userProfileImagePath";
	private static final String KEY_REGISTRATION_ID = "registrationId";
	private static final String KEY_LOGIN_TYPE = "loginType";
	private static final String KEY_TRACKER = "tracker";
	private static final String KEY_OTP_SENT = "otpSent";
	private static final String KEY_OTP_REQUEST_TIME = "otpRequestTime";
	private static final String KEY_PENDING_USER_NAME = "pendingUserName";
	private static final String KEY_PENDING_OTP = "pendingOtp";
	private static final String KEY_PENDING_COUNTRY_CODE = "pendingCountryCode";
	private static final String KEY_APP_LANGUAGE = "appLanguage";
	private static final String KEY_APP_THEME = "appTheme";
	private static final String KEY_MEDIA_POSITION = "mediaPosition";
	private static final String KEY_LIST_WIDTH = "listWidth";
	private static final String KEY_SELECTED_POSITION = "selectedPosition";
	private static final String KEY_UPDATED_POST_JSON = "updatedPostJson";
	private static final String KEY_REFRESH_POST_PENDING = "refreshPostPending";
	private static final String KEY_PORTRAIT_LOCKED = "portraitLocked";
	private static final String KEY_TEAM_SELECTION_ENABLED = "teamSelectionEnabled";
	private static final String KEY_APP_OPEN_REMIND_ALARM = "appOpenRemindAlarm";
	private static final String KEY_SYNC_ALARM = "syncAlarm";
	private static final String KEY_REMIND_HOUR = "remindHour";
	private static final String KEY_REMIND_MINUTE = "remindMinute";
	private static final String KEY_LAST_ACTIVE_TIME = "lastActiveTime";
	private static final String KEY_COMP_TRACKER_OPEN_TIME = "compTrackerOpenTime";
	private static final String KEY_LAST_SYNC_TIME = "lastSyncTime";
	private static final String KEY_KEY_ACCOUNT_BRAND_DATA = "keyAccountBrandData";
	private static final String KEY_SCHEME_PDF_NAME = "schemePdfName";
	private static final String KEY_QUARTER = "quarter";
	private static final String KEY_COACH_MARK_SHOWN = "coachMarkShown";
	private static final String KEY_OFFLINE_ACTIONS = "offlineActions";

	private final SharedPreferences preferences;

	public AppSession(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Removes every stored value, as on a new sign-in, except the push registration id: it belongs
	 * to the installation, not to the user.
	 */
	public void reset() {
		String registrationId = getRegistrationId();
		preferences.edit().clear().putString(KEY_REGISTRATION_ID, registrationId).apply();
	}

	private String getString(String key) {
		return preferences.getString(key, "");
	}

	private void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	// user

	public String getUserId() {
		return preferences.getString(KEY_USER_ID, null);
	}

	public void setUserId(String userId) {
		putString(KEY_USER_ID, userId);
	}

	public String getAccessToken() {
		return preferences.getString(KEY_ACCESS_TOKEN, null);
	}

	public void setAccessToken(String accessToken) {
		putString(KEY_ACCESS_TOKEN, accessToken);
	}

	public String getMobileNumber() {
		return getString(KEY_MOBILE_NUMBER);
	}

	public void setMobileNumber(String mobileNumber) {
		putString(KEY_MOBILE_NUMBER, mobileNumber);
	}

	public String getUserName() {
		return getString(KEY_USER_NAME);
	}

	public void setUserName(String userName) {
		putString(KEY_USER_NAME, userName);
	}

	public String getUserEmail() {
		return getString(KEY_USER_EMAIL);
	}

	public void setUserEmail(String email) {
		putString(KEY_USER_EMAIL, email);
	}

	public String getUserCode() {
		return getString(KEY_USER_CODE);
	}

	public void setUserCode(String code) {
		putString(KEY_USER_CODE, code);
	}

	/**
	 * "others", "bdm" and the like: decides which reminders and screens the user gets.
	 */
	public String getUserRole() {
		return getString(KEY_USER_ROLE);
	}

	public void setUserRole(String role) {
		putString(KEY_USER_ROLE, role);
	}

	/**
	 * Sales designation: "ff", "am", "rbm" or "nsm", in any case.
	 */
	public String getDesignation() {
		return getString(KEY_DESIGNATION);
	}

	public void setDesignation(String designation) {
		putString(KEY_DESIGNATION, designation);
	}

	public String getEmployeeId() {
		return getString(KEY_EMPLOYEE_ID);
	}

	public void setEmployeeId(String employeeId) {
		putString(KEY_EMPLOYEE_ID, employeeId);
	}

	public String getEmployeeName() {
		return getString(KEY_EMPLOYEE_NAME);
	}

	public void setEmployeeName(String name) {
		putString(KEY_EMPLOYEE_NAME, name);
	}

	public String getTeamCode() {
		return getString(KEY_TEAM_CODE);
	}

	public String getPeriod() {
		return getString(KEY_PERIOD);
	}

	public String getUserProfileImageLink() {
		return getString(KEY_PROFILE_IMAGE_LINK);
	}

	public void setUserProfileImagePath(String path) {
		putString(KEY_PROFILE_IMAGE_PATH, path);
	}

	// sign-in

	public String getRegistrationId() {
		return getString(KEY_REGISTRATION_ID);
	}

	public void setRegistrationId(String registrationId) {
		putString(KEY_REGISTRATION_ID, registrationId);
	}

	public String getLoginType() {
		return getString(KEY_LOGIN_TYPE);
	}

	public void setLoginType(String loginType) {
		putString(KEY_LOGIN_TYPE, loginType);
	}

	public String getTracker() {
		return getString(KEY_TRACKER);
	}

	public void setOtpSent(boolean sent) {
		preferences.edit().putBoolean(KEY_OTP_SENT, sent).apply();
	}

	/**
	 * True from the moment an OTP is sent until the verification signs the user in.
	 */
	public boolean isVerificationPending() {
		return preferences.getBoolean(KEY_OTP_SENT, false);
	}

	public long getOtpRequestTime() {
		return preferences.getLong(KEY_OTP_REQUEST_TIME, 0L);
	}

	public void setOtpRequestTime(long time) {
		preferences.edit().putLong(KEY_OTP_REQUEST_TIME, time).apply();
	}

	/**
	 * Keeps the user name, OTP and country code of a sign-in waiting for verification, so that
	 * the verification screen can go on after a restart.
	 */
	public void setPendingLogin(String userName, String otp, String countryCode) {
		preferences.edit().putString(KEY_PENDING_USER_NAME, userName)
				.putString(KEY_PENDING_OTP, otp)
				.putString(KEY_PENDING_COUNTRY_CODE, countryCode).apply();
	}

	public String getPendingUserName() {
		return getString(KEY_PENDING_USER_NAME);
	}

	public String getPendingOtp() {
		return getString(KEY_PENDING_OTP);
	}

	public String getPendingCountryCode() {
		return getString(KEY_PENDING_COUNTRY_CODE);
	}

	// display

	public String getAppLanguage() {
		return preferences.getString(KEY_APP_LANGUAGE, "en");
	}

	public void setAppLanguage(String language) {
		preferences.edit().putString(KEY_APP_LANGUAGE, language).apply();
	}

	/**
	 * Index of the chosen theme colour, as FileIconHelper takes it.
	 */
	public int getAppTheme() {
		return preferences.getInt(KEY_APP_THEME, 0);
	}

	public void setAppTheme(int theme) {
		preferences.edit().putInt(KEY_APP_THEME, theme).apply();
	}

	public boolean isPortraitLocked() {
		return preferences.getBoolean(KEY_PORTRAIT_LOCKED, false);
	}

	public void setPortraitLocked(boolean locked) {
		preferences.edit().putBoolean(KEY_PORTRAIT_LOCKED, locked).apply();
	}

	public boolean isTeamSelectionEnabled() {
		return preferences.getBoolean(KEY_TEAM_SELECTION_ENABLED, false);
	}

	public int getListWidth() {
		return preferences.getInt(KEY_LIST_WIDTH, 0);
	}

	public void setListWidth(int width) {
		preferences.edit().putInt(KEY_LIST_WIDTH, width).apply();
	}

	// open item

	/**
	 * Playback position in ms of the audio or video being played, -1 when none is kept.
	 */
	public int getAudioPosition() {
		return preferences.getInt(KEY_MEDIA_POSITION, -1);
	}

	public void setAudioPosition(int position) {
		preferences.edit().putInt(KEY_MEDIA_POSITION, position).apply();
	}

	/**
	 * List position of the item opened for detail, as text; "-1" when none.
	 */
	public String getSelectedPosition() {
		return preferences.getString(KEY_SELECTED_POSITION, "-1");
	}

	public void setSelectedPosition(String position) {
		putString(KEY_SELECTED_POSITION, position);
	}

	/**
	 * The post request JSON (counts, like, comments) of the post last shown, for the post list to
	 * pick up; null clears it.
	 */
	public String getUpdatedPostJson() {
		return getString(KEY_UPDATED_POST_JSON);
	}

	public void setUpdatedPostJson(String json) {
		putString(KEY_UPDATED_POST_JSON, json);
	}

	public boolean isRefreshPostPending() {
		return preferences.getBoolean(KEY_REFRESH_POST_PENDING, false);
	}

	public void setRefreshPostPending(boolean pending) {
		preferences.edit().putBoolean(KEY_REFRESH_POST_PENDING, pending).apply();
	}

	// alarms and times

	public boolean isAppOpenRemindAlarmSet() {
		return preferences.getBoolean(KEY_APP_OPEN_REMIND_ALARM, false);
	}

	public void setAppOpenRemindAlarmEnabled(boolean enabled) {
		preferences.edit().putBoolean(KEY_APP_OPEN_REMIND_ALARM, enabled).apply();
	}

	public boolean isSyncAlarmEnabled() {
		return preferences.getBoolean(KEY_SYNC_ALARM, false);
	}

	public void setSyncAlarmEnabled(boolean enabled) {
		preferences.edit().putBoolean(KEY_SYNC_ALARM, enabled).apply();
	}

	public int getRemindHour() {
		return preferences.getInt(KEY_REMIND_HOUR, -1);
	}

	public int getRemindMinute() {
		return preferences.getInt(KEY_REMIND_MINUTE, -1);
	}

	/**
	 * When the app was last started, in ms.
	 */
	public long getLastAppOpenTime() {
		return preferences.getLong(KEY_LAST_ACTIVE_TIME, 0L);
	}

	public void setLastActiveTime(long time) {
		preferences.edit().putLong(KEY_LAST_ACTIVE_TIME, time).apply();
	}

	/**
	 * When the competition tracker was last opened, in ms.
	 */
	public long getLastUsageTime() {
		return preferences.getLong(KEY_COMP_TRACKER_OPEN_TIME, 0L);
	}

	public void setCompTrackerOpenTime(long time) {
		preferences.edit().putLong(KEY_COMP_TRACKER_OPEN_TIME, time).apply();
	}

	/**
	 * When data was last synced, in ms; -1 when never.
	 */
	public long getLastSyncTime() {
		return preferences.getLong(KEY_LAST_SYNC_TIME, -1L);
	}

	public void setLastSyncTime(long time) {
		preferences.edit().putLong(KEY_LAST_SYNC_TIME, time).apply();
	}

	// sales tools

	public String getKeyAccountBrandData() {
		return getString(KEY_KEY_ACCOUNT_BRAND_DATA);
	}

	public void setKeyAccountBrandData(String data) {
		putString(KEY_KEY_ACCOUNT_BRAND_DATA, data);
	}

	/**
	 * File name of the incentive scheme PDF last downloaded.
	 */
	public String getSchemePdfName() {
		return getString(KEY_SCHEME_PDF_NAME);
	}

	public void setLastPdfName(String name) {
		putString(KEY_SCHEME_PDF_NAME, name);
	}

	public void setQuarter(int quarter) {
		preferences.edit().putInt(KEY_QUARTER, quarter).apply();
	}

	public boolean isCoachMarkShown() {
		return preferences.getBoolean(KEY_COACH_MARK_SHOWN, false);
	}

	public void setCoachMarkShown(boolean shown) {
		preferences.edit().putBoolean(KEY_COACH_MARK_SHOWN, shown).apply();
	}

	// reports waiting to be sent

	/**
	 * Actions recorded while offline, null when none is stored. Kept as a JSON array of strings.
	 */
	public ArrayList<String> getOfflineActions() {
		String stored = preferences.getString(KEY_OFFLINE_ACTIONS, null);
		if (stored == null)
			return null;
		ArrayList<String> actions = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++)
				actions.add(array.getString(i));
		} catch (JSONException e) {
			Logger.error(TAG, e.toString());
		}
		return actions;
	}

	public void setOfflineActions(ArrayList<String> actions) {
		putString(KEY_OFFLINE_ACTIONS, new JSONArray(actions).toString());
	}
}
