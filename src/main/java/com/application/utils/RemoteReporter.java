/*
 * Sends usage, settings and issue reports to the app's web API without blocking the caller. Each
 * public method posts a Runnable to AppUtils.backgroundQueue that builds a JSON body through
 * RequestBuilder and sends it with HttpUtils.postToServer on a new OkHttpClient. Responses are
 * ignored, and exceptions inside the Runnable are dropped. updateUserReport is the only report
 * with offline handling. Without a network it queues certain actions in the session; with one it
 * first replays that queue via sendOfflineActions.
 */
package com.application.utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class RemoteReporter {
	private static final String TAG = RemoteReporter.class.getSimpleName();

	public static void submitRecommendations(final String categoryId,
			final String ids) {
		// Arguments are final so the Runnable can capture them. The request runs later on the
		// background queue, after this method has returned.
		AppUtils.backgroundQueue.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject requestObject = RequestBuilder
							.buildIdRequest(categoryId, ids);
					String serviceUrl = "https://web.portal.example/app/v2/api/submitRecommendationBulk";
					HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), serviceUrl,
							requestObject.toString(), TAG);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * This method and updateUserRemoteReportDetail post to the same endpoint. The detail version
	 * passes one more argument through buildActionUniqueRequest.
	 */
	public static void updateUserRemoteReport(final String userId,
			final String updateKey, final String updateValue) {
		AppUtils.backgroundQueue.post(new Runnable() {

			@Override
			public void run() {
				try {
					Logger.log(TAG, updateKey + " : " + userId + " -> "
							+ updateValue);
					JSONObject requestObject = RequestBuilder
							.buildIdUniqueRequest(userId, updateKey,
									updateValue);

					String serviceUrl = "https://web.portal.example/app/v2/api/updateUserRemoteReport";
					HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), serviceUrl,
							requestObject.toString(), TAG);
				} catch (Exception e) {
				}
			}
		});
	}

	public static void updateUserReport(final String userId,
			final String updateKey, final String updateValue,
			final String eventDatetime) {
		AppUtils.backgroundQueue.post(new Runnable() {

			@Override
			public void run() {
				try {

					Logger.log(TAG, updateKey + " : " + userId + " -> "
							+ updateValue);
					// eventDatetime reaches the server only on the online path; a queued entry
					// keeps just userId, updateKey and updateValue.
					JSONObject requestObject = RequestBuilder
							.buildDurationRequest(userId, updateKey,
									updateValue, eventDatetime);
					if (AppUtils.isNetworkAvailable()) {
						// Reports kept while offline go out first, now that the network is back.
						sendOfflineActions();
						String serviceUrl = "https://web.portal.example/app/v2/api/updateUserReport";
						HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), serviceUrl,
								requestObject.toString(), TAG);
					} else {
						// Offline, the report is handed to saveLocalAction, which queues it only
						// for the listed action words.
						saveLocalAction(userId, updateKey, updateValue);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public static void sendAppDataUsage(final String firstTime,
			final String appId, final String fromDate, final String toDate,
			final String platform, final String secondTime) {
		AppUtils.backgroundQueue.post(new Runnable() {

			@Override
			public void run() {
				try {

					Logger.log(TAG, appId + " -> " + appId);
					// Arguments go to buildShareStatsRequest in a different order from this
					// method's parameters: secondTime first and firstTime last.
					JSONObject requestObject = RequestBuilder
							.buildShareStatsRequest(secondTime, fromDate,
									toDate, platform, appId, firstTime);
					String serviceUrl = "https://web.portal.example/app/v2/api/getAppDataUsage";
					HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), serviceUrl,
							requestObject.toString(), TAG);
				} catch (Exception e) {
				}
			}
		});
	}

	public static void reportAppIssue(final String message,
			final String emailId) {
		AppUtils.backgroundQueue.post(new Runnable() {

			@Override
			public void run() {
				try {
					Logger.log(TAG, message + " -> " + emailId);
					JSONObject requestObject = RequestBuilder
							.buildIssueReportRequest(emailId, message);
					String serviceUrl = "https://web.portal.example/app/v2/api/submitAppIssue";
					HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), serviceUrl,
							requestObject.toString(), TAG);
				} catch (Exception e) {
				}
			}
		});
	}

	public static void submitAppSetting(final String checkinType,
			final String settingKey, final String settingValue) {
		AppUtils.backgroundQueue.post(new Runnable() {

			@Override
			public void run() {
				try {

					JSONObject requestObject = RequestBuilder
							.buildQueryRequest(checkinType, settingKey,
									settingValue);
					String serviceUrl = "https://web.portal.example/app/v2/api/submitAppSetting";
					HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), serviceUrl,
							requestObject.toString(), TAG);
				} catch (Exception e) {
				}
			}
		});
	}

	public static void updateUserRemoteReportDetail(final String userId,
			final String updateKey, final String updateValue,
			final String detail) {
		AppUtils.backgroundQueue.post(new Runnable() {

			@Override
			public void run() {
				try {

					Logger.log(TAG, updateKey + " : " + userId + " -> "
							+ updateValue);
					JSONObject requestObject = RequestBuilder
							.buildActionUniqueRequest(userId, updateKey,
									updateValue, detail);
					String serviceUrl = "https://web.portal.example/app/v2/api/updateUserRemoteReport";
					HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), serviceUrl,
							requestObject.toString(), TAG);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Posts each report queued by saveLocalAction to updateUserReport and empties the queue. An
	 * entry "u1-42-like" is sent as id "u1", category "42" and action "like", with an empty
	 * duration because the queue does not keep it. Runs on AppUtils.backgroundQueue.
	 */
	private static void sendOfflineActions() {
		ArrayList<String> localEvents = ApplicationLoader.getSession()
				.getOfflineActions();
		if (localEvents == null || localEvents.isEmpty()) {
			return;
		}
		for (int i = 0; i < localEvents.size(); i++) {
			String localEvent = localEvents.get(i);
			// Splits on every hyphen and uses the first three pieces. An entry with fewer than
			// three pieces throws here, which ends the calling updateUserReport Runnable before
			// its own report is sent.
			String[] parts = localEvent.split("-");
			JSONObject requestObject = RequestBuilder.buildDurationRequest(
					parts[0], parts[1], parts[2], "");
			String serviceUrl = "https://web.portal.example/app/v2/api/updateUserReport";
			HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), serviceUrl,
					requestObject.toString(), TAG);
			// After each post the session keeps only the entries after index i. If a later post
			// throws, the entries already sent are not replayed next time.
			ApplicationLoader.getSession().setOfflineActions(
					new ArrayList<String>(localEvents.subList(i + 1, localEvents.size())));
		}
	}

	public static void saveLocalAction(String userId, String updateKey,
			String updateValue) {
		try {
			// Only these nine action words, in any letter case, are queued; every other value is
			// dropped. For example, u1, 42 and Like are stored as "u1-42-Like".
			if (updateValue.equalsIgnoreCase("read")
					|| updateValue.equalsIgnoreCase("like")
					|| updateValue.equalsIgnoreCase("open")
					|| updateValue.equalsIgnoreCase("share")
					|| updateValue.equalsIgnoreCase("play")

					|| updateValue.equalsIgnoreCase("join")
					|| updateValue.equalsIgnoreCase("decline")
					|| updateValue.equalsIgnoreCase("congratulate")
					|| updateValue.equalsIgnoreCase("wish")) {
				ArrayList<String> localEvents = ApplicationLoader.getSession()
						.getOfflineActions();
				// A null list from the session starts a new one, so the first queued action
				// creates the queue.
				if (localEvents == null) {
					localEvents = new ArrayList<String>();
				}
				if ((localEvents != null) && (localEvents.size() >= 0)) {
					localEvents.add(userId + "-" + updateKey + "-"
							+ updateValue);
					ApplicationLoader.getSession().setOfflineActions(localEvents);
				}
			}
		} catch (Exception e) {
			// A null updateValue throws at equalsIgnoreCase and is logged here.
			Logger.log(TAG, e.toString());
		}
	}

	public static void updateUserDeleteReport(final String text,
			final String cacheDate, final String updateValue,
			final String eventDatetime) {
		AppUtils.backgroundQueue.post(new Runnable() {

			@Override
			public void run() {
				try {

					Logger.log(TAG, cacheDate + " : " + text + " -> "
							+ updateValue);
					// Uses the same duration request builder as updateUserReport, with text and
					// cacheDate where that method passes userId and updateKey. It posts to the
					// delete-report endpoint and has no offline fallback.
					JSONObject requestObject = RequestBuilder
							.buildDurationRequest(text, cacheDate, updateValue,
									eventDatetime);
					String serviceUrl = "https://web.portal.example/app/v2/api/updateUserDeleteReport";
					HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), serviceUrl,
							requestObject.toString(), TAG);
				} catch (Exception e) {
				}
			}
		});
	}

	public static void fetchAppData(final String appId, final String phoneId,
			final String appKey, final String settingKey) {
		AppUtils.backgroundQueue.post(new Runnable() {

			@Override
			public void run() {
				try {
					Logger.log(TAG, phoneId + " -> " + phoneId);
					// Argument order again differs from the parameters: appKey and settingKey
					// first, then phoneId and appId.
					JSONObject requestObject = RequestBuilder
							.buildUniqueDescriptionRequest(appKey, settingKey,
									phoneId, appId);
					String serviceUrl = "https://web.portal.example/app/v2/api/getAppData";
					HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), serviceUrl,
							requestObject.toString(), TAG);
				} catch (Exception e) {
				}
			}
		});
	}
}
