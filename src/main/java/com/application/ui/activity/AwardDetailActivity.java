/*
 * Shows one award record from the award content provider. onCreate sets up the toolbar and views,
 * requests storage permission, and then calls readIntentExtras. That method queries the row named
 * by the "id" and "category" extras, and loadAward copies its columns into fields that
 * populateViews pushes into the text views, the image pager and the floating action menu. If
 * populateViews does not find the award file on disk, it downloads it and fills the pager once the
 * download reports success. Congratulating, marking as read and sharing write back to the provider
 * and report through RemoteReporter, while shareEnabled and congratulated drive both the toolbar
 * menu and the FAB menu.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.ImagePagerAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.FloatingActionButtonClans;
import com.application.ui.view.FloatingActionMenuClans;
import com.application.ui.view.ShareDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.CroutonStyle;
import com.application.utils.DownloadTask;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.RemoteReporter;
import com.fastaccess.permission.base.PermissionHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AwardDetailActivity extends BaseActivity {

	private Toolbar toolbar;
	/**
	 * Starts as true and is overwritten by loadAward with the row's _award_sharing value; the
	 * toolbar share item and the FAB share button both read it.
	 */
	private boolean shareEnabled = true;
	private FrameLayout messageContainer;
	private AppCompatTextView receiverNameView, dateView;
	private AppCompatTextView cityView, departmentView, viewDetailsView;
	private AppCompatTextView summaryView;
	private AppCompatTextView titleView;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private LinearLayout dateLayout, cityLayout, departmentLayout;
	private ImagePagerAdapter pagerAdapter;
	private ArrayList<String> pagerPaths;
	private String awardId, category;
	/**
	 * Raw string columns of the loaded row, set by loadAward; congratulateCount is later parsed
	 * with Integer.parseInt and fileSize with Long.parseLong.
	 */
	private String likeCount, readCount, congratulateCount, filePath,
			fileSize, receivedDate, city, department, receiverMobile,
			receiverEmail, recognitionText;
	/**
	 * The launching intent, kept so the file error dialog can start this screen again with the
	 * same extras.
	 */
	private Intent intent;
	/**
	 * Loaded from _award_is_congratulate and set to true after a confirmed congratulation; it
	 * picks the congratulate icon and decides whether the dialog opens.
	 */
	private boolean congratulated;
	private static final String TAG = AwardDetailActivity.class
			.getSimpleName();
	/**
	 * When true, leaving through home or back also starts the award list with isFromNotification
	 * set.
	 */
	private boolean fromNotification = false;
	/**
	 * Read from the session in findViews and again in applyTheme; setupFabMenu uses it to colour
	 * the menu and buttons.
	 */
	private int themeColor = 0;
	private String awardName, description, fileLink;
	private boolean liked, sharable, read;
	// FabClans
	private NestedScrollView scrollView;
	private FrameLayout fabHolder;
	private FloatingActionMenuClans fabMenu;
	private FloatingActionButtonClans likeButton, shareButton,
			viewDetailsButton;
	/**
	 * The inflated FAB layout, kept so a later setupFabMenu call can remove it before adding a
	 * fresh one instead of stacking two menus.
	 */
	private View fabContainer;
	private Context hostContext;
	/**
	 * Created only when runtime permissions are required; onRequestPermissionsResult and
	 * onActivityResult call it directly.
	 */
	private PermissionHelper permissionHelper;
	/**
	 * The last download started by downloadFile; onPermissionGranted checks its status so it does
	 * not reload the award during a running download.
	 */
	private DownloadTask downloadTask;

	/**
	 * Runs before the options panel shows, setting share visibility and the filled or outlined
	 * congratulate icon from the current fields; any exception is logged so the panel still
	 * appears.
	 */
	@Override
	protected boolean onPrepareOptionsPanel(View v, Menu menu) {
		try {
			if (shareEnabled) {
				menu.findItem(R.id.action_share).setVisible(true);
			} else {
				menu.findItem(R.id.action_share).setVisible(false);
			}
			if (congratulated) {
				menu.findItem(R.id.action_congratulate).setIcon(
						R.drawable.ic_toolbar_congratulate_filled);
			} else {
				menu.findItem(R.id.action_congratulate).setIcon(
						R.drawable.ic_toolbar_congratulate);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return super.onPrepareOptionsPanel(v, menu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_profile);

		// findViews must run before readIntentExtras because loading fills the views immediately.
		// The permission request completes later, and a grant makes onPermissionGranted load the
		// award again.
		setupBaseActivity();
		setupToolbar();
		findViews();
		requestStoragePermission();
		readIntentExtras();
		setupViews();

		// Runs after the award is loaded, so setupFabMenu has already coloured the FAB with the
		// theme value that findViews read.
		applyTheme();
	}

	/**
	 * Opens ActionAwardActivity for this award; it is reached only through the view-details text,
	 * which findViews hides.
	 */
	private void openActionAward() {
		try {
			Intent actionAwardIntent = new Intent(this,
					ActionAwardActivity.class);
			actionAwardIntent.putExtra("category", category);
			actionAwardIntent.putExtra("id", awardId);
			actionAwardIntent.putExtra("title", awardName);
			actionAwardIntent.putExtra("type", 14);
			startActivity(actionAwardIntent);
			ActivityUtils.applyEnterTransition(AwardDetailActivity.this);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_award_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_share:
			showDialog(0);
			return true;
		// Refresh is consumed without doing anything.
		case R.id.action_refresh_actionable:
			return true;
		case android.R.id.home:
			finish();
			ActivityUtils.applyExitTransition(AwardDetailActivity.this);
			// From a notification the user may have no list screen to return to, so the award list
			// is started after this one finishes.
			if (fromNotification) {
				Intent intent = new Intent(AwardDetailActivity.this,
						AwardRecyclerActivity.class);
				intent.putExtra("isFromNotification", true);
				startActivity(intent);
			}
			return true;
		// The dialog opens only if not yet congratulated, but the menu is invalidated either way
		// so the icon matches the state.
		case R.id.action_congratulate:
			if (!congratulated) {
				showCongratulateDialog();
			}
			supportInvalidateOptionsMenu();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupViewDetailsClick() {
		viewDetailsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActionAward();
			}
		});
	}

	/**
	 * Asks for confirmation; on the positive button it reports the congratulation, shows a crouton
	 * with the award name, stores the flag and the count plus one, and flips the local flag. For
	 * example, a stored count of "4" is written back as "5".
	 */
	private void showCongratulateDialog() {
		new MaterialDialog.Builder(AwardDetailActivity.this)
				.title(getResources().getString(
						R.string.dialog_birthday_award_title)
						+ "?")
				.typeface(AppUtils.getDialogTypeface())
				.positiveText(getResources().getString(
						R.string.sample_fragment_settings_dialog_language_positive))
				.positiveStyle(AppUtils.getDialogTypeface())
				.negativeText(getResources()
						.getString(
								R.string.sample_fragment_settings_dialog_language_negative))
				.negativeStyle(AppUtils.getDialogTypeface())
				.callback(new MaterialDialog.ButtonCallback() {

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						// Checked again so nothing is written or reported if the state already
						// became true while the dialog was open.
						if (!congratulated) {
							RemoteReporter.updateUserReport(awardId, "award",
									"congratulate", "");
							AppUtils.showCrouton(
									AwardDetailActivity.this,
									messageContainer,
									getResources().getString(
											R.string.congratulate_message)
											+ " " + awardName,
									CroutonStyle.INFO);
							ContentValues values = new ContentValues();
							values.put("_award_is_congratulate", "true");
							values.put(
									"_award_congratulate_no",
									String.valueOf(Integer
											.parseInt(congratulateCount) + 1));
							getContentResolver().update(
									ApplicationContract.Award2.CONTENT_URI,
									values,
									"_award_id=?",
									new String[] { awardId });
							// Since this block runs only when congratulated is false, the negation
							// always sets it to true.
							congratulated = !congratulated;
							supportInvalidateOptionsMenu();
						}
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * PermissionHelper calls this when a rationale is needed; the dialog's Request button
	 * continues the request.
	 */
	@Override
	public void onPermissionNeedExplanation(String rationale) {
		createPermissionDialog(rationale).show();
	}

	@Override
	public void onPermissionPreGranted(String permission) {

	}

	@Override
	public void onNoPermissionNeeded() {

	}

	/**
	 * Re-reads the intent and reloads the award, unless the first load is still downloading its
	 * file.
	 */
	@Override
	public void onPermissionGranted(String[] permissions) {
		try {
			if (downloadTask != null && downloadTask.getStatus() == DownloadTask.Status.RUNNING) {
				return;
			}
			// Reloading queries the row again, and populateViews then retries the download if the
			// file is still absent and rebuilds the FAB menu.
			readIntentExtras();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	@Override
	public void onPermissionDeclined(String[] permissions) {
		// Both decline callbacks show the same denial message; the award stays as already loaded.
		ActivityUtils.showMessage(this,
				getString(R.string.permission_message_denied));
	}

	@Override
	public void onPermissionReallyDeclined(String permission) {
		ActivityUtils.showMessage(this,
				getString(R.string.permission_message_denied));
	}

	/**
	 * Builds the FAB menu only on Lollipop and above; older versions get no FAB at all. The
	 * previous container is removed first because populateViews runs again on each reload.
	 */
	private void setupFabMenu() {
		try {
			if (ActivityUtils.isLollipopOrAbove()) {
				if (fabContainer != null) {
					fabHolder.removeView(fabContainer);
				}
				fabContainer = LayoutInflater.from(hostContext).inflate(
						R.layout.layout_fabclans, null);

				fabMenu = (FloatingActionMenuClans) fabContainer
						.findViewById(R.id.layoutFloatingActionMenuClans);
				likeButton = (FloatingActionButtonClans) fabContainer
						.findViewById(R.id.layoutFloatingActionButtonLike);
				shareButton = (FloatingActionButtonClans) fabContainer
						.findViewById(R.id.layoutFloatingActionButtonShare);
				viewDetailsButton = (FloatingActionButtonClans) fabContainer
						.findViewById(R.id.layoutFloatingActionButtonViewDetails);

				// Each press refreshes the menu, shows share only when shareEnabled, always hides
				// like, then opens or closes the menu with animation.
				fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fabMenu.refreshMenu();
						if (shareEnabled) {
							shareButton.setVisibility(View.VISIBLE);
							shareButton.setFABClansLabelVisibility(View.VISIBLE);
						} else {
							shareButton.setVisibility(View.GONE);
							shareButton.setFABClansLabelVisibility(View.GONE);
						}
						likeButton.setVisibility(View.GONE);
						likeButton.setFABClansLabelVisibility(View.GONE);
						fabMenu.toggle(true);
					}
				});
				shareButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						showDialog(0);
						fabMenu.toggle(true);
					}
				});
				// The FAB details button goes to ActionMotherActivity, while the text link goes to
				// ActionAwardActivity; both pass the same extras.
				viewDetailsButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openActionMother();
						fabMenu.toggle(true);
					}
				});

				fabHolder.addView(fabContainer);
				FileIconHelper.setMenuColorNormal(themeColor, fabMenu);
				FileIconHelper.setFabColorNormal(themeColor, shareButton);
				FileIconHelper.setFabColorNormal(themeColor, viewDetailsButton);
				setupScrollListener();
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void setupScrollListener() {
		try {
			// Needs fabMenu to exist, which is why it is only called from setupFabMenu.
			scrollView
					.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

						@Override
						public void onScrollChange(NestedScrollView v,
								int scrollX, int scrollY, int oldScrollX,
								int oldScrollY) {
							// A growing scrollY means scrolling down, which hides the button; 120
							// to 180 hides it, 180 to 120 shows it, and equal values also show it.
							if (scrollY > oldScrollY) {
								fabMenu.hideMenuButton(true);
							} else {
								fabMenu.showMenuButton(true);
							}
						}

					});
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void openActionMother() {
		try {
			Intent intent = new Intent(this, ActionMotherActivity.class);
			intent.putExtra("category", category);
			intent.putExtra("id", awardId);
			intent.putExtra("title", awardName);
			intent.putExtra("type", 14);
			startActivity(intent);
			ActivityUtils.applyEnterTransition(AwardDetailActivity.this);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] results) {
		// permissionHelper is only set on runtime-permission platforms, so this relies on results
		// arriving only there.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, results);
	}

	/**
	 * Titles the dialog with the app name and the given permission text; the message always uses
	 * the external storage string, whatever permission is passed.
	 */
	public AlertDialog createPermissionDialog(
			final String permission) {
		AlertDialog dialog = new AlertDialog.Builder(
				this).setTitle(
				getResources().getString(R.string.app_name) + " requires "
						+ permission + " permission").create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						permissionHelper.requestAfterExplanation(permission);
					}
				});
		dialog.setMessage(getResources().getString(
				R.string.permission_message_externalstorage));
		return dialog;
	}

	public void applyTheme() {
		try {
			// Re-reads the theme before tinting the toolbar and the city, department and date
			// layouts.
			themeColor = ApplicationLoader.getSession().getAppTheme();
			FileIconHelper.getInstance(this).applyTheme(this, this, toolbar,
					cityLayout, departmentLayout, dateLayout);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void initPlaceholder() {
	}

	protected ShareDialog createShareDialog() {
		// The shared text is the award name, a blank line, then the description; the grid's
		// initial rows are limited by an integer resource.
		String description = awardName + "\n\n" + this.description;
		return addShareActions(
				new ShareDialog.Builder(this).grid().title("Share To "),
				description).limit(R.integer.bs_initial_grid_row).build();
	}

	private void setupViews() {
		initPlaceholder();
		setupViewDetailsClick();
	}

	/**
	 * Binds every view used later. The view-details text is hidden here and nothing in this class
	 * shows it again.
	 */
	private void findViews() {
		messageContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
		receiverNameView = (AppCompatTextView) findViewById(R.id.fragmentAwardDetailReceiverNameTv);
		dateView = (AppCompatTextView) findViewById(R.id.fragmentAwardDetailDateTv);
		departmentView = (AppCompatTextView) findViewById(R.id.fragmentAwardDetailDepartmentTv);
		cityView = (AppCompatTextView) findViewById(R.id.fragmentAwardDetailCityTv);
		summaryView = (AppCompatTextView) findViewById(R.id.fragmentAwardDetailSummaryTv);
		titleView = (AppCompatTextView) findViewById(R.id.fragmentAwardDetailTitleTv);
		viewPager = (ViewPager) findViewById(R.id.fragmentAwardDetailViewPager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.fragmentAwardDetailCirclePageIndicator);
		dateLayout = (LinearLayout) findViewById(R.id.fragmentAwardDetailDateLayout);
		cityLayout = (LinearLayout) findViewById(R.id.fragmentAwardDetailCityLayout);
		departmentLayout = (LinearLayout) findViewById(R.id.fragmentAwardDetailDepartmentLayout);
		viewDetailsView = (AppCompatTextView) findViewById(R.id.fragmentAwardProfileViewDetailsTv);
		scrollView = (NestedScrollView) findViewById(R.id.fragmentAwardDetailScrollView);
		fabHolder = (FrameLayout) findViewById(R.id.activityAwardProfileFrameLayout);
		hostContext = this;
		viewDetailsView.setVisibility(View.GONE);
		// Read here as well as in applyTheme so setupFabMenu, which runs during loading, already
		// has a colour.
		themeColor = ApplicationLoader.getSession().getAppTheme();
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
		toolbar.setTitle(getResources().getString(R.string.AwardProfileActivityTitle));
		toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
		setSupportActionBar(toolbar);
	}

	private void requestStoragePermission() {
		try {
			// Only requested where runtime permissions apply; forceAccepting is off, so the user
			// may decline and the decline callbacks run.
			if (ActivityUtils.isRuntimePermissionRequired()) {
				permissionHelper = PermissionHelper.getInstance(this);
				permissionHelper.setForceAccepting(false).request(
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void readIntentExtras() {
		intent = getIntent();
		try {
			if (intent != null) {
				awardId = intent.getStringExtra("id");
				// A missing category makes toString throw, and the catch below then closes the
				// screen just like an empty id or category does.
				category = intent.getStringExtra("category").toString();
				fromNotification = intent.getBooleanExtra("isFromNotification",
						false);
				Cursor awardCursor = null;
				if (TextUtils.isEmpty(awardId) || TextUtils.isEmpty(category)) {
					finish();
					ActivityUtils.applyExitTransition(AwardDetailActivity.this);
				} else {
					// Only the "award" category, in any letter case, is queried; any other
					// category loads nothing and leaves the views empty.
					if (category.equalsIgnoreCase("award")) {
						// Sorted newest id first, though loadAward reads only the first row.
						awardCursor = getContentResolver()
								.query(ApplicationContract.Award2.CONTENT_URI,
										null,
										"_award_id=?",
										new String[] { awardId },
										"_award_id DESC");
						loadAward(awardCursor);

					}
					// Closed here after loadAward has copied every value into fields, so later
					// code never touches the cursor.
					if (awardCursor != null) {
						awardCursor.close();
					}

				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			finish();
			ActivityUtils.applyExitTransition(AwardDetailActivity.this);
		}
	}

	/**
	 * Does nothing for a null or empty cursor, leaving the fields from any earlier load and
	 * skipping populateViews.
	 */
	private void loadAward(Cursor awardCursor) {
		if (awardCursor != null && awardCursor.getCount() > 0) {
			awardCursor.moveToFirst();

			recognitionText = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_recognition"));
			awardName = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_name"));
			description = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_description"));
			// Boolean.parseBoolean is true only for "true" in any case, so null or any other text
			// counts as false.
			liked = Boolean
					.parseBoolean(awardCursor
							.getString(awardCursor
									.getColumnIndex("_award_is_like")));
			sharable = Boolean
					.parseBoolean(awardCursor
							.getString(awardCursor
									.getColumnIndex("_award_sharing")));
			read = Boolean
					.parseBoolean(awardCursor
							.getString(awardCursor
									.getColumnIndex("_award_is_read")));
			likeCount = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_like_no"));
			readCount = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_read_no"));
			congratulateCount = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_congratulate_no"));
			fileLink = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_file_link"));
			filePath = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_file_path"));
			fileSize = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_file_size"));
			city = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_city"));
			department = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_department"));
			receiverMobile = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_receiver_mobile"));
			receiverEmail = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_receiver_email"));
			receivedDate = awardCursor
					.getString(awardCursor
							.getColumnIndex("_award_received_date"));
			congratulated = Boolean
					.parseBoolean(awardCursor
							.getString(awardCursor
									.getColumnIndex("_award_is_congratulate")));
			// The row's sharing flag becomes the flag that the menus read.
			shareEnabled = sharable;
			populateViews();
		}
	}

	/**
	 * Empty text values leave the layout's own text in place, though city is always set. The file
	 * branch shows or downloads the image. The read report is based on the value loaded before
	 * markAsRead, so it is sent only while the row was still unread.
	 */
	private void populateViews() {
		try {
			receiverNameView.setText(awardName);
			if (!TextUtils.isEmpty(recognitionText)) {
				titleView.setText(recognitionText);
			}
			if (!TextUtils.isEmpty(department)) {
				departmentView.setText(department);
			}
			if (!TextUtils.isEmpty(receivedDate)) {
				showReceivedDate();
			}
			if (!TextUtils.isEmpty(description)) {
				summaryView.setText(description);
			}
			cityView.setText(city);
			// The pager is shown and the size is checked only when fileExists reports the file
			// present; otherwise a download is started.
			if (fileExists(filePath)) {
				if (!TextUtils.isEmpty(filePath)) {
					showImagePager(filePath);
				}

				// Despite its name, the flag holds the result of isFileCorrupted, and true opens
				// the error dialog.
				boolean downloadedSize = isFileCorrupted(filePath, fileSize);
				if (downloadedSize) {
					showFileErrorDialog();
				}
			} else {
				downloadFile();
			}
			viewDetailsView.setText(Html
					.fromHtml("<u>TAP HERE TO VIEW WHO CONGRATULATED AND MESSAGED</u>"));
			// Stored before the menu is refreshed and the FAB is built, so a failure later in this
			// method still leaves the row marked as read.
			markAsRead();
			supportInvalidateOptionsMenu();
			if (!read) {
				RemoteReporter.updateUserReport(awardId, category, "read", "");
			}
			setupFabMenu();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}

	}

	/**
	 * Pressing OK deletes the file, starts this screen again with the same intent and finishes
	 * this one, so the award loads from scratch.
	 */
	private void showFileErrorDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setTitle(getResources().getString(R.string.doc_error));
			builder.setMessage(getResources().getString(
					R.string.videoview_error_message));
			builder.setCancelable(true);
			builder.setPositiveButton(getResources().getString(R.string.OK),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							AppUtils.deleteFile(new File(filePath));
							startActivity(intent);
							ActivityUtils.applyEnterTransition(AwardDetailActivity.this);
							finish();
						}

					});

			builder.show();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Only the award category is written, matching the category check in readIntentExtras.
	 */
	private void markAsRead() {
		ContentValues values = new ContentValues();
		if (category.equalsIgnoreCase("award")) {
			values.put("_award_is_read", "true");
			getContentResolver().update(ApplicationContract.Award2.CONTENT_URI,
					values,
					"_award_id=?",
					new String[] { awardId });
		}
	}

	/**
	 * Parses a yyyy-MM-dd value and shows the uppercased month abbreviation, the day without a
	 * leading zero and the four-digit year; getYear counts from 1900, hence the addition. A value
	 * that fails to parse leaves the date view unchanged.
	 */
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	private void showReceivedDate() {
		final String OLD_FORMAT = "yyyy-MM-dd";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
			Date d = sdf.parse(receivedDate);
			SimpleDateFormat month_date = new SimpleDateFormat("MMM");
			String month_name = month_date.format(d);
			dateView.setText(month_name.toUpperCase() + " " + d.getDate() + " "
					+ (d.getYear() + 1900));
		} catch (Exception e) {

		}
	}

	/**
	 * Builds a one-path list, so the pager and its indicator always show a single page.
	 */
	private void showImagePager(String path) {
		try {
			pagerPaths = new ArrayList<String>();
			pagerPaths.add(path);
			pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), pagerPaths);
			viewPager.setAdapter(pagerAdapter);
			pageIndicator.setViewPager(viewPager);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}

	}

	/**
	 * Downloads only when the network is available, passing the link, the target path and the
	 * parsed size. When the listener reports success, the pager is filled. Offline, a crouton is
	 * shown instead and the image stays empty until a later reload.
	 */
	private void downloadFile() {
		try {
			if (AppUtils.isNetworkAvailable()) {
				downloadTask = new DownloadTask(
						AwardDetailActivity.this, false, false, fileLink,
						filePath, 0, Long.parseLong(fileSize), TAG);
				downloadTask.execute();
				downloadTask
						.setListener(new DownloadTask.DownloadListener() {

							@Override
							public void onDownloadResult(boolean isDownloaded) {
								if (isDownloaded) {
									if (!TextUtils.isEmpty(filePath)) {
										showImagePager(filePath);
									}
								}
							}
						});
			} else {
				AppUtils.showCrouton(
						AwardDetailActivity.this,
						messageContainer,
						getResources().getString(
								R.string.internet_unavailable), CroutonStyle.ALERT);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Both share entry points call showDialog(0). The platform creates a managed dialog only on
	 * first use and reuses it after that, so the share report is sent when the dialog is first
	 * built.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		RemoteReporter.updateUserReport(awardId, category, "share", "");
		return createShareDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards only the request code to the helper, which exists only where runtime
		// permissions apply.
		permissionHelper.onActivityForResult(requestCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Mirrors the home button: after the default back handling, a screen opened from a
		// notification starts the award list.
		if (fromNotification) {
			Intent backIntent = new Intent(AwardDetailActivity.this,
					AwardRecyclerActivity.class);
			backIntent.putExtra("isFromNotification", true);
			startActivity(backIntent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics start and stop calls are paired with onStart and onStop, so screen time is
		// counted only while this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
