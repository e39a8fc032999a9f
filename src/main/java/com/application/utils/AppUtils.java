package com.application.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.myperformance.SalesDesigLevel;
import com.application.sqlite.ApplicationContract;
import com.application.ui.activity.MotherActivity;
import com.application.ui.materialdialog.FontCache;
import com.sanofi.in.mobcast.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: network and server-response checks, crouton messages,
 * device details, local file paths for downloads, and date, time and size formatting.
 * Dates from the server are "yyyy-MM-dd" and times "HH:mm:ss".
 */
public final class AppUtils {
	private static final String TAG = AppUtils.class.getSimpleName();

	private static final String SERVER_DATE = "yyyy-MM-dd";
	private static final String SERVER_TIME = "HH:mm:ss";
	private static final String DISPLAY_DATE = "dd MMM yyyy";
	private static final String DISPLAY_TIME = "hh:mm a";
	private static final String DIALOG_FONT = "RobotoCondensedRegular.ttf";
	private static final int CROUTON_DURATION_MS = 3000;

	/**
	 * One worker thread for background jobs (usage reports, thumbnail downloads); jobs run one
	 * after another in the order they were posted.
	 */
	public static final LooperThread backgroundQueue = new LooperThread("backgroundQueue");

	/**
	 * The reportee list of the signed-in manager, loaded by the performance screens and shared
	 * between them. null until the first load.
	 */
	private static ArrayList<SalesDesigLevel> desigLevels;

	private static Context context() {
		return ApplicationLoader.getAppContext();
	}

	// ---------------------------------------------------------------- network and responses

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the body is the server's JSON with "success" true. The client's own error JSON
	 * carries "success" false, and a body that is not JSON counts as failure.
	 */
	public static boolean isSuccess(String response) {
		try {
			return Boolean.parseBoolean(new JSONObject(response).optString("success"));
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isNotEmpty(String response) {
		return !TextUtils.isEmpty(response);
	}

	/**
	 * The "errorMessage" of a failed response, or a general message when the body is not JSON.
	 */
	public static String getErrorMessage(String response) {
		try {
			return new JSONObject(response).getString("errorMessage");
		} catch (Exception e) {
			return context().getString(R.string.response_error_default);
		}
	}

	/**
	 * The "message" text that a successful response carries for the user.
	 */
	public static String getSuccessMessage(String response) {
		try {
			return new JSONObject(response).optString("message");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Shows the message as a coloured banner at the top of container and removes it after three
	 * seconds.
	 */
	public static void showCrouton(Activity activity, ViewGroup container, String message, CroutonStyle style) {
		final ViewGroup parent = container;
		final TextView banner = new TextView(activity);
		banner.setText(message);
		banner.setGravity(style.gravity);
		banner.setBackgroundColor(style.backgroundColorValue);
		banner.setTextColor(style.textColorValue);
		banner.setPadding(style.paddingInPixels, style.paddingInPixels, style.paddingInPixels, style.paddingInPixels);
		parent.addView(banner, new ViewGroup.LayoutParams(style.widthInPixels, style.heightInPixels));
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				parent.removeView(banner);
			}
		}, CROUTON_DURATION_MS);
	}

	/**
	 * Logs the insert result; a null uri means the row was not stored.
	 */
	public static boolean isInsertSuccessful(String tag, Uri uri) {
		Logger.log(tag, "inserted: " + uri);
		return uri != null;
	}

	/**
	 * After a failed hierarchy request the cached reportee list is emptied, so the screens know
	 * that no levels came back.
	 */
	public static void handleErrorResponse(String response) {
		Logger.error(TAG, getErrorMessage(response));
		desigLevels = new ArrayList<SalesDesigLevel>();
	}

	// ---------------------------------------------------------------- device and user

	public static String getAppVersion() {
		try {
			return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return "";
		}
	}

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getDeviceOs() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceId() {
		return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Screen size in pixels, as "width x height".
	 */
	public static String getDeviceSize() {
		DisplayMetrics metrics = context().getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public static String getUserName() {
		return ApplicationLoader.getSession().getUserName();
	}

	public static int dpToPx(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	// ---------------------------------------------------------------- dates and times

	public static String getCurrentDate() {
		return new SimpleDateFormat(SERVER_DATE, Locale.US).format(new Date());
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat(SERVER_TIME, Locale.US).format(new Date());
	}

	public static String getCurrentYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/**
	 * Server date and time to epoch milliseconds; 0 when they do not parse.
	 */
	public static long toMillis(String date, String time) {
		try {
			return new SimpleDateFormat(SERVER_DATE + " " + SERVER_TIME, Locale.US).parse(date + " " + time).getTime();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return 0;
		}
	}

	/**
	 * Epoch milliseconds as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String formatTimestamp(long millis) {
		return new SimpleDateFormat(SERVER_DATE + " " + SERVER_TIME, Locale.US).format(new Date(millis));
	}

	/**
	 * Server date and time for display, e.g. "05 Jan 2016, 10:30 AM".
	 */
	public static String formatDateTime(String date, String time) {
		try {
			Date parsed = new SimpleDateFormat(SERVER_DATE + " " + SERVER_TIME, Locale.US).parse(date + " " + time);
			return new SimpleDateFormat(DISPLAY_DATE + ", " + DISPLAY_TIME, Locale.US).format(parsed);
		} catch (Exception e) {
			return date + " " + time;
		}
	}

	/**
	 * The "by" line under a title: "By: <author> - <date and time>". Search reads the author back
	 * as the text between the first ':' and the first '-'.
	 */
	public static String formatByLine(String by, String date, String time) {
		return "By: " + by + " - " + formatDateTime(date, time);
	}

	/**
	 * The date part of "yyyy-MM-dd[ HH:mm:ss]" for display, e.g. "05 Jan 2016".
	 */
	public static String formatDate(String timestamp) {
		try {
			Date parsed = new SimpleDateFormat(SERVER_DATE, Locale.US).parse(timestamp.substring(0, 10));
			return new SimpleDateFormat(DISPLAY_DATE, Locale.US).format(parsed);
		} catch (Exception e) {
			return timestamp;
		}
	}

	/**
	 * The time part of "yyyy-MM-dd HH:mm:ss" for display, e.g. "10:30 AM".
	 */
	public static String formatTime(String timestamp) {
		try {
			Date parsed = new SimpleDateFormat(SERVER_TIME, Locale.US).parse(timestamp.substring(timestamp.indexOf(' ') + 1));
			return new SimpleDateFormat(DISPLAY_TIME, Locale.US).format(parsed);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A playback position or length in milliseconds as "mm:ss", or "h:mm:ss" from one hour.
	 */
	public static String formatTime(long millis) {
		long totalSeconds = millis / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * A quiz duration in seconds as "<amount> <unit>": "6 mins" from one minute, else "45 secs".
	 */
	public static String formatDuration(long seconds) {
		if (seconds >= 60) {
			return (seconds / 60) + " mins";
		}
		return seconds + " secs";
	}

	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + " B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1f KB", size / 1024f);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.1f MB", size / 1024f / 1024f);
		}
		return String.format(Locale.US, "%.1f GB", size / 1024f / 1024f / 1024f);
	}

	/**
	 * The pages text shown under a document: "12 pages" for doc, pdf and ppt, "3 sheets" for
	 * xls; other types keep the value as sent.
	 */
	public static String formatPages(int type, String pages) {
		switch (type) {
			case 3:
			case 4:
			case 5:
				return pages + " pages";
			case 6:
				return pages + " sheets";
			default:
				return pages;
		}
	}

	// ---------------------------------------------------------------- content types

	/**
	 * The type name the server sends to the type code used for folders and screens: 0 image,
	 * 1 video, 2 audio, 3 doc, 4 pdf, 5 ppt, 6 xls, 7 news, 8 text, 9 live stream, 10 feedback,
	 * 11 quiz, 13 event, 14 award, 19 birthday, 24 interactive; -1 for any other name.
	 */
	public static int getTypeCode(String type) {
		String name = type.toLowerCase(Locale.US);
		if (name.equals("image")) {
			return 0;
		} else if (name.equals("video")) {
			return 1;
		} else if (name.equals("audio")) {
			return 2;
		} else if (name.equals("doc")) {
			return 3;
		} else if (name.equals("pdf")) {
			return 4;
		} else if (name.equals("ppt")) {
			return 5;
		} else if (name.equals("xls")) {
			return 6;
		} else if (name.equals("news")) {
			return 7;
		} else if (name.equals("text")) {
			return 8;
		} else if (name.equals("livestreamyoutube")) {
			return 9;
		} else if (name.equals("feedback")) {
			return 10;
		} else if (name.equals("quiz")) {
			return 11;
		} else if (name.equals("event")) {
			return 13;
		} else if (name.equals("award")) {
			return 14;
		} else if (name.equals("birthday")) {
			return 19;
		} else if (name.equals("interactive")) {
			return 24;
		}
		return -1;
	}

	public static int getTypeIcon(int type) {
		switch (type) {
			case 0:
				return R.drawable.ic_item_image;
			case 1:
				return R.drawable.ic_item_video;
			case 2:
				return R.drawable.ic_item_audio;
			case 4:
				return R.drawable.ic_item_pdf;
			case 5:
				return R.drawable.ic_item_ppt;
			case 6:
				return R.drawable.ic_item_xls;
			default:
				return R.drawable.ic_item_doc;
		}
	}

	// ---------------------------------------------------------------- files

	private static String getTypeFolder(int type) {
		switch (type) {
			case 0:
				return "Images";
			case 1:
				return "Videos";
			case 2:
				return "Audio";
			case 3:
				return "Documents";
			case 4:
				return "Pdf";
			case 5:
				return "Presentations";
			case 6:
				return "Spreadsheets";
			case 12:
				return "Profile";
			default:
				return "Others";
		}
	}

	/**
	 * Local path of a file of the given type code under the app's external files dir, e.g.
	 * ".../files/Pdf/report.pdf"; thumbnails go to a "thumbnails" folder inside it. The folder is
	 * created when missing.
	 */
	public static String getFilePath(int type, boolean thumbnail, String fileName) {
		File dir = new File(context().getExternalFilesDir(null), getTypeFolder(type));
		if (thumbnail) {
			dir = new File(dir, "thumbnails");
		}
		dir.mkdirs();
		return new File(dir, fileName).getAbsolutePath();
	}

	/**
	 * A new path with a time-based name and the given extension, for a file the app creates.
	 */
	public static String createFilePath(int type, boolean thumbnail, String extension) {
		return getFilePath(type, thumbnail, System.currentTimeMillis() + "." + extension);
	}

	/**
	 * The last segment of a link or path, without any query string.
	 */
	public static String getFileName(String link) {
		String path = link;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * YouTube thumbnails all end in names like "hqdefault.jpg", so the video id before it names
	 * the file: ".../vi/abc123/hqdefault.jpg" gives "abc123.jpg".
	 */
	public static String getYouTubeThumbnailName(String link) {
		String[] parts = link.split("/");
		return parts[parts.length - 2] + ".jpg";
	}

	/**
	 * The extension after the last dot, without the dot.
	 */
	public static String getExtension(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	public static boolean fileExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static void deleteFile(File file) {
		file.delete();
	}

	/**
	 * The file system path of a picked or captured image: file uris give their path, content uris
	 * the media store's data column.
	 */
	public static String getPath(Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Copies the image at sourcePath to targetPath (a new image path when targetPath is null) and
	 * returns the copy's path, or null when the copy fails.
	 */
	public static String saveImage(String sourcePath, String targetPath) {
		String path = targetPath != null ? targetPath : createFilePath(0, false, getExtension(sourcePath));
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(sourcePath);
			out = new FileOutputStream(path);
			copy(in, out);
			return path;
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Writes the bitmap to path, as PNG for a ".png" path and JPEG otherwise.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		OutputStream out = null;
		try {
			new File(path).getParentFile().mkdirs();
			out = new FileOutputStream(path);
			Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 100, out);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		} finally {
			close(out);
		}
	}

	/**
	 * The file's bytes as Base64 text, for sending an image inside a JSON request.
	 */
	public static String encodeImage(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * Downloads url on the calling thread (callers use backgroundQueue) to
	 * getFilePath(type, thumbnail, name of fileName). The file is always written from the start;
	 * resume is not supported.
	 */
	public static void downloadFile(int type, boolean thumbnail, boolean resume, String url, String fileName) {
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			in = connection.getInputStream();
			out = new FileOutputStream(getFilePath(type, thumbnail, getFileName(fileName)));
			copy(in, out);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			if (out != null) {
				close(out);
				deleteFile(new File(getFilePath(type, thumbnail, getFileName(fileName))));
			}
		} finally {
			close(in);
			close(out);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
	}

	public static void close(java.io.Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Link that shows a document file in the web view through an online document viewer.
	 */
	public static String getViewerLink(String fileLink) {
		try {
			return "https://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(fileLink, "UTF-8");
		} catch (Exception e) {
			return fileLink;
		}
	}

	// ---------------------------------------------------------------- screens

	/**
	 * Where a screen opened from a notification goes back to: the home screen on its main feed.
	 * The home screen needs no item id, so id is not passed on.
	 */
	public static Intent getBackIntent(Activity activity, String id) {
		Intent intent = new Intent(activity, MotherActivity.class);
		intent.putExtra("category", 0);
		return intent;
	}

	/**
	 * Number of feed and training items stored on the device.
	 */
	public static int getNotificationCount(Context context) {
		return countRows(context, ApplicationContract.Mobcast2.CONTENT_URI, null, null)
				+ countRows(context, ApplicationContract.Training2.CONTENT_URI, null, null);
	}

	/**
	 * Number of stored feed and training items already read (read flag "true").
	 */
	public static int getReadNotificationCount(Context context) {
		return countRows(context, ApplicationContract.Mobcast2.CONTENT_URI, "_mobcast_is_read=?", new String[]{"true"})
				+ countRows(context, ApplicationContract.Training2.CONTENT_URI, "_training_is_read=?", new String[]{"true"});
	}

	private static int countRows(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
		if (cursor == null) {
			return 0;
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// ---------------------------------------------------------------- look

	public static int getDividerColor() {
		return context().getResources().getColor(R.color.list_divider);
	}

	public static Drawable getDividerDrawable() {
		return new ColorDrawable(getDividerColor());
	}

	/**
	 * Dimension resource of the left and right inset of list dividers.
	 */
	public static int getDividerPadding() {
		return R.dimen.list_divider_margin;
	}

	/**
	 * Background of a selected quiz or feedback option.
	 */
	public static int getHighlightColor() {
		return context().getResources().getColor(R.color.option_highlight);
	}

	/**
	 * Text colour of an option that is not selected.
	 */
	public static int getTextColor() {
		return context().getResources().getColor(R.color.option_text);
	}

	/**
	 * The app font, for the texts of material dialogs.
	 */
	public static Typeface getDialogTypeface() {
		return FontCache.loadTypeface(context(), DIALOG_FONT);
	}

	/**
	 * Extra dialog text; empty, so the dialog shows only its title and buttons.
	 */
	public static String getDialogText() {
		return "";
	}

	// ---------------------------------------------------------------- reportee list

	public static ArrayList<SalesDesigLevel> getDesigLevels() {
		return desigLevels;
	}

	public static void setDesigLevels(ArrayList<SalesDesigLevel> levels) {
		desigLevels = levels;
	}

	/**
	 * Spinner entries: the label first, then each person's name.
	 */
	public static String[] toSpinnerItems(ArrayList<SalesDesigLevel> levels, String label) {
		String[] items = new String[levels.size() + 1];
		items[0] = label;
		for (int i = 0; i < levels.size(); i++) {
			items[i + 1] = levels.get(i).getName();
		}
		return items;
	}

	public static String[] toSpinnerItems(ArrayList<String> items) {
		return items.toArray(new String[items.size()]);
	}
}
