/*
 * Shows a person's quarterly sales targets as a list and lets managers pick a subordinate from
 * cascading level spinners before loading that person's targets. A hierarchy request stores
 * subordinates in AppUtils and the session designation, setupLevelSpinners builds the spinners
 * from them, and each level choice fetches the next level down through PerformanceHierarchyTask.
 * Go or Self then runs TargetLoadTask, whose response is parsed, regrouped by sortAndGroupTargets
 * and drawn by TargetListAdapter. The targets list, the header fields and
 * selectedQuarter/selectedYear are shared state that every load resets and refills, and the mail
 * dialog reads them later. Self loads are cached per quarter and year in a content provider and
 * read back at startup or when offline.
 */
package com.application.myperformance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.application.sqlite.ApplicationContract;
import com.application.ui.actiondetail.BaseRippleFragment;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.JsonPostTask;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created through newInstance; network calls run inside the AsyncTask subclasses, whose
 * main-thread callbacks write their results back into the fields below.
 */
public class SalesTargetFragment extends BaseRippleFragment {

	private final static String TAG = SalesTargetFragment.class.getSimpleName();
	private TextView userTv, territoryTv, teamTv, subTeamTv, month1Tv, month2Tv, month3Tv, month4Tv, quarterHeaderTv,
			territoryTitleTv, subTeamTitleTv;

	/**
	 * Adapters are replaced rather than updated when a list changes; populateLevelSpinner may set
	 * one to null while its spinner keeps showing the old adapter.
	 */
	private ArrayAdapter<CharSequence> quarterAdapter, yearAdapter, rbmAdapter, amAdapter, ffAdapter;
	private Spinner quarterSpinner, yearSpinner, rbmSpinner, amSpinner, ffSpinner;

	private Context context;
	/**
	 * Rows currently shown. loadTargetsFromDb and sortAndGroupTargets assign a new list object
	 * here, so anything holding the old object, such as an existing TargetListAdapter, does not
	 * see later rows.
	 */
	private ArrayList<SalesTarget> targets = new ArrayList<SalesTarget>();
	/**
	 * Scratch list of percentage-tagged products built by sortAndGroupTargets and appended after
	 * the regular products; emptied on each regroup and by resetTargetState.
	 */
	private ArrayList<SalesTarget> newProductTargets = new ArrayList<SalesTarget>();
	/**
	 * Entries behind the RBM, AM and FF spinners. Spinner position p maps to index p - 1, because
	 * position 0 is the label-only entry, as in the reset adapters that hold just the label.
	 */
	private ArrayList<SalesDesigLevel> rbmList = new ArrayList<SalesDesigLevel>(),
			amList = new ArrayList<SalesDesigLevel>(), ffList = new ArrayList<SalesDesigLevel>();
	private TargetListAdapter targetAdapter;
	private AppCompatButton goButton, selfButton;
	private ListView targetListView;
	private LinearLayout headerLayout, levelLayout, teamLayout, subTeamLayout, territoryLayout;
	/**
	 * Filled by parsePerformanceJson after a successful load and cleared by resetTargetState;
	 * employeeId and employeeEmail belong to the person whose targets were loaded, who need not be
	 * the session user.
	 */
	private String employeeName, regionName, teamName, areaName, employeeEmail, employeeId;
	private ProgressWheel progressWheel;
	/**
	 * Despite its name, holds the session's app theme value; it is set in setupLevelButtons and
	 * read only there, to color the progress wheel.
	 */
	private int userLevel = 0;
	/**
	 * Quarter and year of the last load that showed rows, read by sendPerformanceMail; null before
	 * that and after each reset.
	 */
	private String selectedQuarter, selectedYear;

	/**
	 * Reacts to a broadcast whose action is this class's canonical name; it is registered only
	 * between onResume and onPause.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				// resetTargetState empties targets at the start of every load, so an empty list
				// means nothing has been loaded for the current choice and there is nothing to
				// mail.
				if (targets != null && targets.size() > 0) {
					showSendMailDialog();

				} else {
					ActivityUtils.showMessage(getActivity(), "Please select user for data!");
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with no parent, so layout params from the container are not applied; the view
		// is returned even if setup below throws, leaving it partly wired.
		View view = inflater.inflate(R.layout.fragment_sales_target, null);
		try {

			// Order matters: views must be bound before anything uses them, context must be set
			// before adapters are built, and setupDefaultQuarter runs last so its spinner
			// selections land on adapters and listeners that already exist.
			bindViews(view);
			context = getActivity();
			setupYearQuarterSpinners();
			setupLevelSpinners();
			setupUi();
			setupDefaultQuarter();

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			context = getActivity();
			// Paired with the unregister call in onPause, so the mail broadcast is handled only
			// while the fragment is in the foreground.
			context.registerReceiver(refreshReceiver,
					new IntentFilter(SalesTargetFragment.class.getCanonicalName()));
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// which the catch absorbs, for example when registration in onResume failed.
			context.unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Looks up each view once. A view of an unexpected type throws ClassCastException and, since
	 * all lookups share one catch, leaves the remaining fields null.
	 */
	private void bindViews(View view) {
		try {
			userTv = (TextView) view.findViewById(R.id.fragmentSalesTargetUserTv);
			yearSpinner = (Spinner) view.findViewById(R.id.fragmentSalesTargetYearSpinner);
			quarterSpinner = (Spinner) view.findViewById(R.id.fragmentSalesTargetQuarterSpinner);
			rbmSpinner = (Spinner) view.findViewById(R.id.activityPerformanceUserRbmSpinner);
			amSpinner = (Spinner) view.findViewById(R.id.activityPerformanceUserAmSpinner);
			ffSpinner = (Spinner) view.findViewById(R.id.activityPerformanceUserFfSpinner);
			progressWheel = (ProgressWheel) view.findViewById(R.id.fragmentSalesTargetGoProgress);
			levelLayout = (LinearLayout) view.findViewById(R.id.activityPerformanceUserLevelLayout);
			goButton = (AppCompatButton) view.findViewById(R.id.fragmentSalesTargetGoBtn);
			selfButton = (AppCompatButton) view.findViewById(R.id.fragmentSalesTargetSelfBtn);
			targetListView = (ListView) view.findViewById(R.id.fragmentSalesTargetListView);
			territoryLayout = (LinearLayout) view.findViewById(R.id.fragmentSalesTargetTerritoryLayout);
			subTeamLayout = (LinearLayout) view.findViewById(R.id.fragmentSalesTargetSubTeamLayout);
			teamLayout = (LinearLayout) view.findViewById(R.id.fragmentSalesTargetTeamLayout);
			territoryTitleTv = (TextView) view.findViewById(R.id.fragmentSalesTargetTerritoryTitleTv);
			territoryTv = (TextView) view.findViewById(R.id.fragmentSalesTargetTerritoryTv);
			teamTv = (TextView) view.findViewById(R.id.fragmentSalesTargetTeamTv);
			subTeamTv = (TextView) view.findViewById(R.id.fragmentSalesTargetSubTeamTv);
			subTeamTitleTv = (TextView) view.findViewById(R.id.fragmentSalesTargetSubTeamTitleTv);
			month1Tv = (TextView) view.findViewById(R.id.fragmentSalesTargetHeaderMonth1Tv);
			month2Tv = (TextView) view.findViewById(R.id.fragmentSalesTargetHeaderMonth2Tv);
			month3Tv = (TextView) view.findViewById(R.id.fragmentSalesTargetHeaderMonth3Tv);
			month4Tv = (TextView) view.findViewById(R.id.fragmentSalesTargetHeaderMonth4Tv);
			quarterHeaderTv = (TextView) view.findViewById(R.id.fragmentSalesTargetHeaderQuarterTv);
			headerLayout = (LinearLayout) view.findViewById(R.id.fragmentSalesTargetHeaderLayout);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Listeners are attached here, before setupDefaultQuarter selects positions, so the year
	 * listener can react to the default year.
	 */
	private void setupUi() {
		setupSpinnerListeners();
		setupButtonClicks();
		setupLevelButtons();
	}

	private void setupLevelButtons() {
		try {
			applyRippleEffect(goButton);
			applyRippleEffect(selfButton);
			FileIconHelper.getInstance(getActivity()).applyThemeToButton(getActivity(), getActivity(), goButton);
			FileIconHelper.getInstance(getActivity()).applyThemeToButton(getActivity(), getActivity(), selfButton);
			userLevel = ApplicationLoader.getSession().getAppTheme();
			FileIconHelper.getInstance(getActivity());
			FileIconHelper.setWheelBarColor(userLevel, progressWheel);

		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Picks today's calendar quarter and year, shows any cached targets for it, sets the header
	 * name and moves both spinners to match.
	 */
	private void setupDefaultQuarter() {
		try {

			Calendar now = Calendar.getInstance();
			int year = now.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based: months 0-2 fall through to quarter 1, 3-5 give 2, 6-8
			// give 3 and 9-11 give 4. A date in August (7) gives quarter 3.
			int month = now.get(Calendar.MONTH);
			int quarter = 1;
			if (month >= Calendar.APRIL && month < Calendar.JULY)
				quarter = 2;
			else if (month >= Calendar.JULY && month < Calendar.OCTOBER)
				quarter = 3;
			else if (month >= Calendar.OCTOBER && month <= Calendar.DECEMBER)
				quarter = 4;
			else
				quarter = 1;
			// loadTargets may put this email in the header, but the updateHeader call below
			// overwrites it, so the header ends with the session user name, or a single space when
			// that is empty.
			String employeeId = ApplicationLoader.getSession().getUserEmail();
			String nsmEmail = ApplicationLoader.getSession().getUserName();
			loadTargets(employeeId, String.valueOf(quarter), String.valueOf(year));
			if (!TextUtils.isEmpty(nsmEmail)) {
				// The quarter number passed as the second argument matches none of RBM, AM or FF
				// inside updateHeader, so the title labels are left as they are.
				updateHeader(nsmEmail, String.valueOf(quarter), true);
			} else {
				updateHeader(" ", String.valueOf(quarter), false);
			}
			// Year position is year - 2016, the inverse of the position + 2016 the buttons use;
			// 2018 selects position 2. Quarter n selects position n because position 0 counts as
			// no selection.
			setSpinnerSelections(quarter, year - 2017 + 1);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void setupButtonClicks() {
		try {

			// Go loads the person chosen in the level spinners, or the session user when the
			// picker is hidden; the false constructor flag means the result is not cached.
			goButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						// Despite its name this is the String[4] from getSelectedUserInfo: email,
						// name, designation label, employee id.
						String[] jsonObject = getSelectedUserInfo();
						String quarter = null, year = null;
						// Either an email or an employee id is enough to proceed; all four slots
						// stay null when no spinner has a non-zero position.
						if (!TextUtils.isEmpty(jsonObject[0]) || !TextUtils.isEmpty(jsonObject[3])) {

							// Position 0 means nothing chosen and leaves quarter or year null,
							// which stops the load below. Year position 3 gives 3 + 2016 = 2019.
							if (quarterSpinner.getSelectedItemPosition() != 0)
								quarter = String.valueOf(quarterSpinner.getSelectedItemPosition());
							if (yearSpinner.getSelectedItemPosition() != 0)
								year = String.valueOf(yearSpinner.getSelectedItemPosition() + 2016);
							if (TextUtils.isEmpty(quarter) || TextUtils.isEmpty(year)) {
								ActivityUtils.showMessage(getActivity(), "Please select proper quarter and year!");
								return;
							}
							if (AppUtils.isNetworkAvailable()) {
								// Since API 11 plain execute() runs AsyncTasks one at a time, so
								// the thread-pool executor lets this load run beside other tasks
								// such as the hierarchy request.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
									new TargetLoadTask(jsonObject[0], jsonObject[1], jsonObject[2], jsonObject[3],
											false, quarter, year).executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null, null, null });
								else
									new TargetLoadTask(jsonObject[0], jsonObject[1], jsonObject[2], jsonObject[3],
											false, quarter, year).execute();
							} else {
								if (!TextUtils.isEmpty(quarter) && !TextUtils.isEmpty(year)) {
									ActivityUtils.showMessage(getActivity(), context.getResources()
											.getString(R.string.internet_unavailable));
								} else {
									ActivityUtils.showMessage(getActivity(), "Please select proper quarter and year!");
								}
							}
						} else {
							ActivityUtils.showMessage(getActivity(), "Please select employee from dropdown!");
							return;
						}

					} catch (Exception e) {
						Logger.error(TAG, e.toString());
					}
				}
			});

			// Self always loads the session user, ignoring the level spinners, and unlike Go
			// caches the result; offline it falls back to that cache.
			selfButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						// Slots 0 and 1 both carry the session email, slot 2 the designation and
						// slot 3 the session employee id, matching the TargetLoadTask parameter
						// order employeeId, employeeEmail, designation, role.
						String employeeId = ApplicationLoader.getSession().getUserEmail();
						String employeeEmail = ApplicationLoader.getSession().getUserEmail();
						String designation = ApplicationLoader.getSession().getDesignation();
						String role = ApplicationLoader.getSession().getEmployeeId();
						String[] jsonObject = { employeeId, employeeEmail, designation, role };
						// Without a session email the click does nothing and shows no message.
						if (TextUtils.isEmpty(jsonObject[0])) {
							return;
						}
						String quarter = null, year = null;
						if (quarterSpinner.getSelectedItemPosition() != 0)
							quarter = String.valueOf(quarterSpinner.getSelectedItemPosition());
						if (yearSpinner.getSelectedItemPosition() != 0)
							year = String.valueOf(yearSpinner.getSelectedItemPosition() + 2016);
						if (TextUtils.isEmpty(quarter) || TextUtils.isEmpty(year)) {
							ActivityUtils.showMessage(getActivity(), "Please select proper quarter and year!");
							return;
						}
						if (AppUtils.isNetworkAvailable()) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								TargetLoadTask loadTask = new TargetLoadTask(jsonObject[0], jsonObject[1],
										jsonObject[2], jsonObject[3], true, quarter, year);
								loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null, null,
										null });
							} else {
								new TargetLoadTask(jsonObject[0], jsonObject[1], jsonObject[2], jsonObject[3], true,
										quarter, year).execute();
							}
						} else {
							if (!TextUtils.isEmpty(quarter) && !TextUtils.isEmpty(year)) {
								// Offline, the cache is read by quarter and year alone; the header
								// shows the email passed here only if rows are found.
								loadTargets(jsonObject[1], quarter, year);
							} else {
								ActivityUtils.showMessage(getActivity(), "Please select proper quarter and year!");
							}
						}

					} catch (Exception e) {
						Logger.error(TAG, e.toString());
					}
				}
			});
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Returns email, display name, designation label and employee id of the chosen person. With
	 * the picker hidden it returns the session user, with the email in the name slot too.
	 * Otherwise each visible spinner with a real choice overwrites the slots, so the deepest
	 * choice wins: an RBM plus an AM choice yields the AM. Slots stay null when nothing is chosen.
	 */
	private String[] getSelectedUserInfo() {
		String[] info = new String[4];
		try {

			if (levelLayout.getVisibility() == View.GONE) {
				info[0] = ApplicationLoader.getSession().getUserEmail();
				info[1] = ApplicationLoader.getSession().getUserEmail();
				info[2] = ApplicationLoader.getSession().getDesignation();
				info[3] = ApplicationLoader.getSession().getEmployeeId();
				return info;
			}
			if (rbmSpinner.getVisibility() != View.GONE) {
				// The index is position - 1 because position 0 is the label entry; an empty list
				// is skipped so no index is read from it.
				if (rbmList != null && rbmList.size() > 0 && rbmSpinner.getSelectedItemPosition() != 0) {
					info[0] = rbmList.get(rbmSpinner.getSelectedItemPosition() - 1).getEmailAddress();
					info[1] = rbmList.get(rbmSpinner.getSelectedItemPosition() - 1).getName();
					info[2] = "RBM";
					info[3] = rbmList.get(rbmSpinner.getSelectedItemPosition() - 1).getEmployeeId();
				}
			}
			if (amSpinner.getVisibility() != View.GONE) {
				if (amList != null && amList.size() > 0 && amSpinner.getSelectedItemPosition() != 0) {
					info[0] = amList.get(amSpinner.getSelectedItemPosition() - 1).getEmailAddress();
					info[1] = amList.get(amSpinner.getSelectedItemPosition() - 1).getName();
					info[2] = "AM";
					info[3] = amList.get(amSpinner.getSelectedItemPosition() - 1).getEmployeeId();

				}
			}
			if (ffSpinner.getVisibility() != View.GONE) {
				if (ffList != null && ffList.size() > 0 && ffSpinner.getSelectedItemPosition() != 0) {
					info[0] = ffList.get(ffSpinner.getSelectedItemPosition() - 1).getEmailAddress();
					info[1] = ffList.get(ffSpinner.getSelectedItemPosition() - 1).getName();
					info[2] = "FF";
					info[3] = ffList.get(ffSpinner.getSelectedItemPosition() - 1).getEmployeeId();
				}
			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return info;
	}

	/**
	 * Caches the current rows under the quarter and year of the first row. Existing rows for that
	 * period are deleted first so a repeat save does not duplicate them; rows carry no employee
	 * key, so the cache keeps one set per period. Every entry in targets is inserted, in list
	 * order.
	 */
	private void saveTargetsToDb() {
		try {
			if (targets.size() > 0)
				getActivity().getContentResolver().delete(ApplicationContract.SalesTarget.CONTENT_URI, "_salestarget_quarter=? AND _salestarget_year=?", new String[] { targets.get(0).getQuarter(), targets.get(0).getYear() });

			for (int i = 0; i < targets.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("_salestarget_productname", targets.get(i).getProductName());
				values.put("_salestarget_year", targets.get(i).getYear());
				values.put("_salestarget_quarter", targets.get(i).getQuarter());
				values.put("_salestarget_quarter_value", targets.get(i).getQuarterValue());
				values.put("_salestarget_month1", targets.get(i).getMonth1());
				values.put("_salestarget_month2", targets.get(i).getMonth2());
				values.put("_salestarget_month3", targets.get(i).getMonth3());
				values.put("_salestarget_priority", targets.get(i).getPriority());
				values.put("_salestarget_team", targets.get(i).getTeam());
				getActivity().getContentResolver().insert(ApplicationContract.SalesTarget.CONTENT_URI, values);

			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Clears the shown rows and all per-person state so a new load starts empty; called when a
	 * load task starts and when a level choice changes. Header text views are blanked through
	 * updateHeader, whose empty second argument leaves the title labels unchanged.
	 */
	private void resetTargetState() {
		try {

			targets.clear();
			// The adapter may hold this same list object, so clearing then notifying empties the
			// visible list at once.
			if (targetAdapter != null)
				targetAdapter.notifyDataSetChanged();
			regionName = "";
			teamName = "";
			areaName = "";
			employeeId = null;
			selectedQuarter = null;
			selectedYear = null;
			employeeEmail = null;
			updateHeader("", "", false);
			newProductTargets.clear();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}

	}

	/**
	 * Both spinners start from the standard arrays; the year listener later swaps in a different
	 * quarter list when 2017 is chosen.
	 */
	private void setupYearQuarterSpinners() {
		try {
			yearAdapter = new ColoredSpinnerAdapter<CharSequence>(context,
					getResources().getStringArray(R.array.sfkpi_year));
			yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			yearSpinner.setAdapter(yearAdapter);
			quarterAdapter = new ColoredSpinnerAdapter<CharSequence>(context
					, getResources().getStringArray(R.array.sfkpi_quarter));
			quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			quarterSpinner.setAdapter(quarterAdapter);

		} catch (Exception e) {
			Logger.error(TAG, e.toString());

		}

	}

	/**
	 * Chooses the level spinners from the session designation. FF users get no picker and no Go
	 * button. Without cached levels it starts the hierarchy request, whose completion calls this
	 * method again. With levels cached, NSM fills RBM and shows all three spinners, RBM fills AM
	 * and shows AM and FF, AM fills FF; any other designation leaves the picker visible and
	 * untouched.
	 */
	private void setupLevelSpinners() {
		try {

			if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("ff")) {
				levelLayout.setVisibility(View.GONE);
				goButton.setVisibility(View.GONE);
				return;
			}
			if (AppUtils.getDesigLevels() == null || AppUtils.getDesigLevels().size() == 0) {
				fetchHierarchyOrRetry();
				// This runs right after the request is started, before it can finish, so it sees
				// the levels as they were; an AM whose list is non-null but empty gets the
				// territory row instead of the picker and Go.
				if (AppUtils.getDesigLevels() != null && AppUtils.getDesigLevels().size() == 0
						&& ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("am")) {
					levelLayout.setVisibility(View.GONE);
					goButton.setVisibility(View.GONE);
					territoryLayout.setVisibility(View.VISIBLE);

				}
			} else {
				levelLayout.setVisibility(View.VISIBLE);
				if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("nsm")) {
					rbmSpinner.setVisibility(View.VISIBLE);
					amSpinner.setVisibility(View.VISIBLE);
					ffSpinner.setVisibility(View.VISIBLE);
					// Each branch fills only the top visible spinner; the lower ones keep their
					// current adapter until a choice above loads them through
					// populateLevelSpinner.
					rbmList = AppUtils.getDesigLevels();
					rbmAdapter = new ColoredSpinnerAdapter<CharSequence>(context,
							AppUtils.toSpinnerItems(rbmList, "RBM:"));
					rbmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					rbmSpinner.setAdapter(rbmAdapter);
				} else if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("rbm")) {
					amList = AppUtils.getDesigLevels();
					amSpinner.setVisibility(View.VISIBLE);
					ffSpinner.setVisibility(View.VISIBLE);
					amList = AppUtils.getDesigLevels();
					amAdapter = new ColoredSpinnerAdapter<CharSequence>(context,
							AppUtils.toSpinnerItems(amList, "AM:"));
					amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					amSpinner.setAdapter(amAdapter);
				} else if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("am")) {

					ffList = AppUtils.getDesigLevels();
					ffSpinner.setVisibility(View.VISIBLE);
					ffList = AppUtils.getDesigLevels();
					ffAdapter = new ColoredSpinnerAdapter<CharSequence>(context,
							AppUtils.toSpinnerItems(ffList, "FF:"));
					ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					ffSpinner.setAdapter(ffAdapter);
				} else {
					return;
				}
			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}

	}

	private void setupSpinnerListeners() {
		try {

			rbmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// Choosing an RBM requests that person's AMs (am flag true) and clears any
					// shown targets; going back to position 0 empties both the AM and FF spinners.
					if (position != 0) {
						rbmSpinner.setSelection(position);
						loadPerformanceData(rbmList.get(position - 1).getEmailAddress(),
								rbmList.get(position - 1).getEmployeeId(), "RBM", true, false);
						resetTargetState();
					} else {
						resetLevelSpinners(true, true);
					}

				}

				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			amSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// Choosing an AM requests that AM's FFs (ff flag true); going back to position
					// 0 empties only the FF spinner.
					if (position != 0) {
						amSpinner.setSelection(position);
						loadPerformanceData(amList.get(position - 1).getEmailAddress(),
								amList.get(position - 1).getEmployeeId(), "AM", false, true);
						resetTargetState();
					} else {
						resetLevelSpinners(false, true);

					}
				}

				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			ffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// FF is the lowest level, so a choice only clears shown targets; position 0
					// passes false twice, which makes resetLevelSpinners change nothing.
					if (position != 0) {
						ffSpinner.setSelection(position);
						resetTargetState();
					} else {
						resetLevelSpinners(false, false);

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// Position 1 is 2017 (1 + 2016) and gets the modified quarter list. Replacing
					// the adapter drops the quarter selection, so the old position is restored
					// when the new list still has it; position 3 survives only if the new list has
					// at least four entries.
					if (position != 0) {
						int quarterPosition = quarterSpinner.getSelectedItemPosition();
						if (position == 1) {
							updateQuarterAdapter(true);
						} else {
							updateQuarterAdapter(false);
						}
						if (quarterPosition > 0 && quarterPosition < quarterAdapter.getCount())
							quarterSpinner.setSelection(quarterPosition);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}

	}

	/**
	 * Non-cancelable prompt used when the hierarchy cannot be fetched offline. Its button retries,
	 * and if still offline it shows a message and the same prompt again, repeating until the
	 * network returns.
	 */
	private void showRetryDialog() {
		try {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
			builder.setTitle("Acme Broadcastly");
			builder.setMessage("Will try again to get your my performance data").setCancelable(false)
					.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (AppUtils.isNetworkAvailable()) {
								// Retries use plain execute(), so on the serial executor they wait
								// behind any other running AsyncTask.
								new UserHierarchyTask(true).execute();
							} else {
								ActivityUtils.showMessage(getActivity(), context.getResources()
										.getString(R.string.internet_unavailable));
								showRetryDialog();
							}
						}
					});
			android.support.v7.app.AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	@SuppressLint("NewApi")
	private void fetchHierarchyOrRetry() {
		try {
			if (AppUtils.isNetworkAvailable()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					new UserHierarchyTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null,
							null, null });
				} else {
					new UserHierarchyTask(true).execute();
				}

			} else {
				showRetryDialog();
			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}

	}

	/**
	 * Runs on UserHierarchyTask's worker thread. Posts the session email, employee id and
	 * designation and returns the raw response, or null when the session email is empty or the
	 * request throws.
	 */
	private String fetchUserHierarchy() {

		String response = null;
		try {
			String employeeId = ApplicationLoader.getSession().getUserEmail();
			String role = ApplicationLoader.getSession().getEmployeeId();
			String designation = ApplicationLoader.getSession().getDesignation();
			if (!TextUtils.isEmpty(employeeId)) {
				JSONObject jsonObject = RequestBuilder.buildDesignationRequest(employeeId, role, designation);

				com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
				response = HttpUtils.postToServer(client,
						"https://web.broadcastly.example/acme/v2/api/myPerformanceUserHierarchy",
						jsonObject.toString(), TAG);
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
		return response;
	}

	/**
	 * Opens the mail dialog for loaded targets, reusing a layout with other ids: the first field
	 * takes one or more addresses and starts with the loaded person's email, the second takes
	 * extra comma-separated addresses.
	 */
	private void showSendMailDialog() {
		try {

			MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).title(buildMailSubject())
					.typeface(AppUtils.getDialogTypeface()).customView(R.layout.dialog_performance_mail, true)
					.cancelable(true).show();

			View view = dialog.getCustomView();
			AppCompatEditText mobileEd = (AppCompatEditText) view.findViewById(R.id.dialogBirthdayMessageEd);
			AppCompatEditText messageEd = (AppCompatEditText) view.findViewById(R.id.dialogBirthdayMessageMoreEd);
			AppCompatButton sendBtn = (AppCompatButton) view.findViewById(R.id.dialogBirthdayMessageSendBtn);
			AppCompatTextView entryTv = (AppCompatTextView) view.findViewById(R.id.dialogBirthdayMessageTv);
			entryTv.setVisibility(View.GONE);
			mobileEd.setText(employeeEmail);
			mobileEd.setVisibility(View.VISIBLE);
			mobileEd.setHint("Please enter email address");
			sendBtn.setText("SUBMIT");
			messageEd.setHint("Please enter comma separated email address");
			sendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// A non-empty first field must pass as an address list; an empty first
						// field is allowed when the second field supplies addresses.
						if (!TextUtils.isEmpty(mobileEd.getText().toString()))
							if (!isValidEmailList(mobileEd.getText().toString())) {
								Toast.makeText(getActivity(), "Please enter valid email address!", Toast.LENGTH_SHORT)
										.show();
								return;
							}
						// isValidEmailList accepts an empty string, so an empty second field
						// passes and the first is used alone. With first field A and second field
						// B,C the recipients become B,C,A; if both are empty a prompt appears
						// instead of a send.
						if (isValidEmailList(messageEd.getText().toString())) {
							String mobileString = mobileEd.getText().toString();
							if (!TextUtils.isEmpty(messageEd.getText().toString())) {
								if (!TextUtils.isEmpty(mobileEd.getText().toString()))
									mobileString = messageEd.getText().toString() + "," + mobileEd.getText().toString();
								else
									mobileString = messageEd.getText().toString();
							}
							if(!TextUtils.isEmpty(mobileString))
							sendPerformanceMail(dialog, mobileString);
							else
							    Toast.makeText(getActivity(), "Please enter email address!", Toast.LENGTH_SHORT)
								.show();
						} else {
							Toast.makeText(getActivity(), "Please enter valid email address!", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						Logger.error(TAG, e.toString());
					}
				}
			});

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Dialog title: the fixed prefix followed by employeeName when that is set, otherwise the
	 * prefix alone.
	 */
	private String buildMailSubject() {
		try {

			StringBuilder builder = new StringBuilder();
			builder.append("Sales Performance : ");
			if (!TextUtils.isEmpty(employeeName))
				builder.append(employeeName);
			return builder.toString();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return "Acme";
	}

	/**
	 * Takes no arguments; everything the fragment shows comes from the session, the cache and the
	 * network.
	 */
	public static SalesTargetFragment newInstance() {
		return new SalesTargetFragment();
	}

	/**
	 * Runs on TargetLoadTask's worker thread. Needs an employee id or role plus quarter and year;
	 * otherwise it returns a locally built error JSON so the caller shows an error without any
	 * request. Returns null if building or posting throws.
	 */
	private String fetchTargetResponse(String employeeId, String role, String quarter, String year) {

		String response = null;
		try {
			if ((!TextUtils.isEmpty(employeeId) || !TextUtils.isEmpty(role)) && !TextUtils.isEmpty(quarter)
					&& !TextUtils.isEmpty(year)) {
				JSONObject jsonObject = RequestBuilder.buildQuarterYearRequest(employeeId, role, quarter, year);

				com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
				response = HttpUtils.postToServer(client, "https://web.broadcastly.example/acme/v2/api/targetResponse",
						jsonObject.toString(), TAG);
			} else {
				return RequestBuilder.buildErrorRequest("Please select valid fields!").toString();
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
		return response;
	}

	/**
	 * Replaces targets with the cached rows for the period and regroups them. The cursor is moved
	 * to its first row before the do-while so the body reads each row exactly once. A non-numeric
	 * priority throws out of the loop and the catch returns the rows read so far, ungrouped.
	 */
	private ArrayList<SalesTarget> loadTargetsFromDb(String quarter, String year) {
		try {
			targets = new ArrayList<SalesTarget>();

			Cursor cursor = getActivity().getContentResolver().query(ApplicationContract.SalesTarget.CONTENT_URI
					, null, "_salestarget_quarter=? AND _salestarget_year=?", new String[] { quarter, year }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				do {
					SalesTarget target = new SalesTarget();
					target.setProductName(cursor.getString(cursor.getColumnIndex("_salestarget_productname")));
					target.setQuarter(cursor.getString(cursor.getColumnIndex("_salestarget_quarter")));
					target.setYear(cursor.getString(cursor.getColumnIndex("_salestarget_year")));
					target.setMonth1(cursor.getString(cursor.getColumnIndex("_salestarget_month1")));
					target.setMonth2(cursor.getString(cursor.getColumnIndex("_salestarget_month2")));
					target.setMonth3(cursor.getString(cursor.getColumnIndex("_salestarget_month3")));
					target.setQuarterValue(cursor.getString(cursor.getColumnIndex("_salestarget_quarter_value")));
					target.setPriority(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_salestarget_priority"))));
					target.setTeam(cursor.getString(cursor.getColumnIndex("_salestarget_team")));
					targets.add(target);
				} while (cursor.moveToNext());
				cursor.close();
				// Regrouping assigns a new list to targets, which is why the field, not a local
				// list, is returned.
				sortAndGroupTargets(quarter, year);
				return targets;

			} else {
				// With no rows, regrouping an empty list changes nothing and targets stays empty.
				sortAndGroupTargets(quarter, year);
				if (cursor != null)
					cursor.close();
			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return targets;
	}

	/**
	 * Both values are spinner positions: quarter n selects position n and the year argument is
	 * already a position.
	 */
	private void setSpinnerSelections(int quarter, int year) {
		try {
			quarterSpinner.setSelection(quarter);
			yearSpinner.setSelection(year);

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Row view cache kept in the row view's tag so recycled rows skip the lookups.
	 */
	private static class TargetRowHolder {
		LinearLayout rootLayout;
		TextView productTv, month1Tv, month2Tv, month3Tv, month4Tv, quarterTv;

	}

	/**
	 * ArrayAdapter for all spinners that restyles each row with fixed padding, 12.5 text size and
	 * one color; setTextSize with a plain float uses scaled pixels.
	 */
	public static class ColoredSpinnerAdapter<T> extends ArrayAdapter<T> {

		public ColoredSpinnerAdapter(Context context,
									 T[] objects) {
			super(context, android.R.layout.simple_spinner_item, objects);
		}

		/**
		 * Styles the closed spinner view; the cast holds because the simple_spinner_item layout is
		 * a single TextView.
		 */
		public TextView styleView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			view.setPadding(10, 7, 0, 7);
			view.setTextSize(12.5f);
			view.setTextColor(Color.parseColor("#515BA2"));
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView textView = (TextView) view.findViewById(android.R.id.text1);
			textView.setPadding(10, 7, 0, 7);
			textView.setTextSize(12.5f);
			textView.setTextColor(Color.parseColor("#515BA2"));
			return view;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return styleView(position, convertView, parent);
		}

	}

	/**
	 * Asks the server to mail the loaded period's targets to the given list plus the session user.
	 * It reads selectedQuarter, selectedYear and employeeId from the last load that showed rows;
	 * offline it does nothing and the dialog stays open.
	 */
	private void sendPerformanceMail(final MaterialDialog dialog, String toAddress) {
		try {
			if (AppUtils.isNetworkAvailable()) {
				JSONObject jsonObject = RequestBuilder.buildQuarterlyReportRequest("0", selectedQuarter, selectedYear,
						employeeId, "SalesTarget", toAddress + ","
								+ ApplicationLoader.getSession().getUserEmail());
				JsonPostTask postTask = new JsonPostTask(getActivity(), true,
						jsonObject, "https://web.broadcastly.example/acme/v2/api/sendPerformanceMail", TAG);

				if (ActivityUtils.isHoneycombOrLater()) {
					postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { null, null, null });
				} else {
					postTask.execute();
				}
				// The listener shows the server's success or error message and dismisses the
				// dialog in both cases.
				postTask.setListener(new JsonPostTask.ResultListener() {
					@Override
					public void onResult(String result) {
						try {
							if (AppUtils.isSuccess(result))
								ActivityUtils.showMessage(getActivity(), AppUtils.getSuccessMessage(result));
							else
								ActivityUtils.showMessage(getActivity(), AppUtils.getErrorMessage(result));
							dialog.dismiss();
						} catch (Exception e) {
							Logger.error(TAG, e.toString());
						}
					}
				});
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Stores the hierarchy response in the session and AppUtils. The designation is set to FF
	 * first, so a response with no designation leaves the user at the lowest level. Each employee
	 * becomes a level; one without employeeId is kept with no id, while one missing emailAddress
	 * or name stops the parse before setDesigLevels, leaving the previous levels in place.
	 */
	private void applyHierarchyJson(String response) {
		try {

			if (!TextUtils.isEmpty(response)) {
				JSONObject jsonObject = new JSONObject(response);
				String role = "FF";
				ApplicationLoader.getSession().setDesignation("FF");
				ApplicationLoader.getSession().setEmployeeName(jsonObject.getString("name"));
				boolean error = false;
				try {
					role = jsonObject.getString("designation");
				} catch (Exception e) {
					error = true;
					Logger.error(TAG, e.toString());
				}
				// The response carries the designation of the subordinates, so step one level up
				if (!error) {
					// A response listing AMs (designation am) makes the user an RBM; a value other
					// than rbm, am or ff is stored unchanged.
					if (role.equalsIgnoreCase("rbm")) {
						role = "NSM";
					} else if (role.equalsIgnoreCase("am")) {
						role = "RBM";
					} else if (role.equalsIgnoreCase("ff")) {
						role = "AM";
					}
				}
				ApplicationLoader.getSession().setDesignation(role);

				JSONArray array = jsonObject.getJSONArray("employees");
				JSONObject obj;
				ArrayList<SalesDesigLevel> list = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					SalesDesigLevel level = new SalesDesigLevel();
					level.setEmailAddress(obj.getString("emailAddress"));
					level.setName(obj.getString("name"));
					try {
						level.setEmployeeId(obj.getString("employeeId"));
					} catch (Exception e) {
						Logger.error(TAG, e.toString());
					}
					list.add(level);
				}
				AppUtils.setDesigLevels(list);

			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Shows cached rows for the period; the header name becomes employeeId only when rows exist,
	 * otherwise the screen is left as it was.
	 */
	private void loadTargets(String employeeId, String quarter, String year) {
		try {
			targets = loadTargetsFromDb(quarter, year);
			if (targets != null && targets.size() > 0) {
				showTargetList(false);
				updateHeader(employeeId, quarter, true);
			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());

		}
	}

	@SuppressLint("NewApi")
	private void loadPerformanceData(String email, String role, String employeeId, boolean am, boolean ff) {
		try {
			if (AppUtils.isNetworkAvailable()) {
				PerformanceHierarchyTask task = new PerformanceHierarchyTask(email,
						role, employeeId);
				progressWheel.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { null, null, null });
				} else {
					task.execute();

				}
				task.setListener(new PerformanceHierarchyTask.HierarchyCallback() {
					public void onResult(String result) {
						populateLevelSpinner(result, am, ff);
						progressWheel.setVisibility(View.GONE);

					}
				});
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Copies the header fields into the text views and sets employeeName, which the mail subject
	 * reads later. The second parameter is matched against RBM, AM and FF to choose the region or
	 * territory titles and show or hide the sub-team row; a quarter number such as 2 matches none
	 * and leaves the titles unchanged.
	 */
	private void updateHeader(String nsm, String quarter, boolean show) {
		try {

			employeeName = nsm;
			if (!TextUtils.isEmpty(employeeName))
				userTv.setText(employeeName);
			else
				userTv.setText(employeeName);
			if (!TextUtils.isEmpty(regionName))
				territoryTv.setText(regionName);
			else
				territoryTv.setText(regionName);
			if (!TextUtils.isEmpty(teamName))
				teamTv.setText(teamName);
			else
				teamTv.setText(teamName);
			if (!TextUtils.isEmpty(areaName))
				subTeamTv.setText(areaName);
			else
				subTeamTv.setText(areaName);
			if (!TextUtils.isEmpty(quarter)) {
                if (quarter.equalsIgnoreCase("RBM")) {
                    territoryTitleTv.setText("Region");
                    subTeamLayout.setVisibility(View.GONE);
                } else if (quarter.equalsIgnoreCase("AM")) {
                    territoryTitleTv.setText("Region");
                    subTeamTitleTv.setText("Area");
                    subTeamLayout.setVisibility(View.VISIBLE);
                } else if (quarter.equalsIgnoreCase("FF")) {
                    territoryTitleTv.setText("Territory");
                    subTeamTitleTv.setText("Sub-Team");
                    subTeamLayout.setVisibility(View.VISIBLE);
                }
            }

		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Fills the spinner below the one just chosen. On failure the dependent lists are cleared and
	 * their spinners disabled. On success with entries, am fills AM and resets FF to its label
	 * only, while ff fills FF; a successful but empty list changes nothing.
	 */
	private void populateLevelSpinner(String response, boolean am, boolean ff) {
		try {

			if (!AppUtils.isSuccess(response)) {
				if (am) {
					amList.clear();
					ffList.clear();
					ffAdapter = null;
					amAdapter = null;
					amSpinner.setEnabled(false);
					ffSpinner.setEnabled(false);
				} else if (ff) {
					ffList.clear();
					ffAdapter = null;
					ffSpinner.setEnabled(false);
				}
			} else {
				ArrayList<SalesDesigLevel> desigLevelArrayList = new ArrayList<SalesDesigLevel>();
				JSONObject jsonObject = new JSONObject(response);
				JSONArray array = jsonObject.getJSONArray("employees");
				JSONObject obj;
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					SalesDesigLevel level = new SalesDesigLevel();
					level.setEmailAddress(obj.getString("emailAddress"));
					level.setName(obj.getString("name"));
					try {
						level.setEmployeeId(obj.getString("employeeId"));
					} catch (Exception e) {
						Logger.error(TAG, e.toString());
					}
					desigLevelArrayList.add(level);
				}
				if (desigLevelArrayList.size() > 0) {
					if (am) {
						amList.clear();
						// The new list replaces the field, so the list cleared on the line above
						// is the old one and is dropped.
						amList = desigLevelArrayList;
						amSpinner.setEnabled(true);
						amAdapter = new ColoredSpinnerAdapter<CharSequence>(context,
								AppUtils.toSpinnerItems(amList, "AM:"));
						amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						amSpinner.setAdapter(amAdapter);
						if (ffList != null) {
							ffList.clear();
							ffAdapter = new ColoredSpinnerAdapter<CharSequence>(context,
									new String[] { "FF:" });
							ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							ffSpinner.setAdapter(ffAdapter);
						}
					} else if (ff) {
						ffList.clear();
						ffList = desigLevelArrayList;
						ffSpinner.setEnabled(true);
						ffAdapter = new ColoredSpinnerAdapter<CharSequence>(context,
								AppUtils.toSpinnerItems(ffList, "FF:"));
						ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						ffSpinner.setAdapter(ffAdapter);
					}
				}
			}

		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * With refresh false a new adapter is built around the current targets object, which is needed
	 * because targets is often reassigned; with refresh true the existing adapter is only
	 * notified. An empty list shows a retry message.
	 */
	private void showTargetList(boolean refresh) {
		try {

			if (!refresh) {
				if (targets != null && targets.size() > 0) {
					targetAdapter = new TargetListAdapter(context, targets);
					targetListView.setAdapter(targetAdapter);
				} else {
					ActivityUtils.showMessage(getActivity(), "Please try again!");
				}
			} else {
				if (targetAdapter != null)
					targetAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Returns the AM and/or FF spinners to a single label entry and empties their lists. amReset
	 * also resets FF, since FF entries depend on the chosen AM; both flags false change nothing.
	 */
	private void resetLevelSpinners(boolean amReset, boolean ffReset) {
		try {

			if (amList != null && amReset) {
				amList.clear();
				amAdapter = new ColoredSpinnerAdapter<CharSequence>(context,
						new String[] { "AM:" });
				amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amSpinner.setAdapter(amAdapter);
			}
			if (ffList != null && (amReset || ffReset)) {
				ffList.clear();
				ffAdapter = new ColoredSpinnerAdapter<CharSequence>(context,
						new String[] { "FF:" });
				ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				ffSpinner.setAdapter(ffAdapter);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	// Sets the month and quarter column titles; 2017 Q2 and Q3 use a special layout
	private void updateMonthHeaders(int quarter, int year) {
		// Months go to monthOrQuarterLabel as 1-12 and quarter totals as 13-16. For 2017, quarter
		// 2 hides the third month and its total reads M1 Total, and quarter 3 shows four columns
		// JUN 17 to SEP 17 with total M2 Total; every other case shows three months and hides the
		// fourth.
		try {
			switch (quarter) {
				case 1:
					month1Tv.setText(monthOrQuarterLabel(1, year));
					month2Tv.setText(monthOrQuarterLabel(2, year));
					month3Tv.setText(monthOrQuarterLabel(3, year));
					quarterHeaderTv.setText(monthOrQuarterLabel(13, year));
					break;
				case 2:
					month1Tv.setText(monthOrQuarterLabel(4, year));
					month2Tv.setText(monthOrQuarterLabel(5, year));
					month3Tv.setText(monthOrQuarterLabel(6, year));
					quarterHeaderTv.setText(monthOrQuarterLabel(14, year));
					break;
				case 3:
					month1Tv.setText(monthOrQuarterLabel(7, year));
					month2Tv.setText(monthOrQuarterLabel(8, year));
					month3Tv.setText(monthOrQuarterLabel(9, year));
					quarterHeaderTv.setText(monthOrQuarterLabel(15, year));
					break;
				case 4:
					month1Tv.setText(monthOrQuarterLabel(10, year));
					month2Tv.setText(monthOrQuarterLabel(11, year));
					month3Tv.setText(monthOrQuarterLabel(12, year));
					quarterHeaderTv.setText(monthOrQuarterLabel(16, year));
					break;
				default:
					break;
			}
			if (year == 2017 && quarter == 2) {
				month3Tv.setVisibility(View.GONE);
			} else {
				month3Tv.setVisibility(View.VISIBLE);

			}
			if (year == 2017 && quarter == 3) {
				month3Tv.setVisibility(View.VISIBLE);
				month4Tv.setVisibility(View.VISIBLE);
				month1Tv.setText(monthOrQuarterLabel(6, year));
				month2Tv.setText(monthOrQuarterLabel(7, year));
				month3Tv.setText(monthOrQuarterLabel(8, year));
				month4Tv.setText(monthOrQuarterLabel(9, year));
			} else {
				month3Tv.setVisibility(View.VISIBLE);
				month4Tv.setVisibility(View.GONE);
				if (year == 2017 && quarter == 2) {
					month3Tv.setVisibility(View.GONE);

				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	// Lists regular products first, then the percentage-tagged products, followed by the footer notes
	private void sortAndGroupTargets(String quarter, String year) {
		// Copies each row, keeping percentage-tagged names out of the priority sort. Names with
		// 40% or 25% are inserted at the front of the tagged group and those with 45% or 50%
		// appended, so 40%/25% rows come first, in reverse order of arrival.
		try {
			ArrayList<SalesTarget> sortedTargets = new ArrayList<SalesTarget>();
			if (newProductTargets != null && newProductTargets.size() > 0)
				newProductTargets.clear();

			if (targets != null && targets.size() > 0) {
				String productName;
				for (int j = 0; j < targets.size(); j++) {
					// The stripped name is used only for the tag check; the copy keeps the
					// original name.
					productName = org.apache.commons.lang3.StringUtils.strip(targets.get(j).getProductName());
					SalesTarget target = new SalesTarget();
					// Quarter and year come from the arguments, not the row, so every copy carries
					// the requested period.
					target.setYear(year);
					target.setQuarter(quarter);
					target.setProductName(targets.get(j).getProductName());
					target.setMonth1(targets.get(j).getMonth1());
					target.setMonth2(targets.get(j).getMonth2());
					target.setMonth3(targets.get(j).getMonth3());
					target.setQuarterValue(targets.get(j).getQuarterValue());
					target.setPriority(targets.get(j).getPriority());
					if (productName.contains("40%") || productName.contains("45%")
							|| productName.contains("25%") ||
							productName.contains("50%")) {
						if (productName.contains("40%") || productName.contains("25%"))
							newProductTargets.add(0, target);
						else
							newProductTargets.add(target);
					} else {
						sortedTargets.add(target);
					}

				}
			}
			// Sorts by ascending priority; Collections.sort is stable, so equal priorities keep
			// input order. A(2), B(1), X 40%, Y 50%, Z 25% becomes B, A, Z 25%, X 40%, Y 50%, then
			// the blank row and two notes.
			Collections.sort(sortedTargets, new TargetComparator());
			// With no regular products, targets keeps its ungrouped contents and the headers are
			// not updated, even when tagged rows exist.
			if (sortedTargets != null && sortedTargets.size() > 0) {
				targets = sortedTargets;
				try {
					if (newProductTargets != null && newProductTargets.size() > 0) {

						for (int i = 0; i < newProductTargets.size(); i++) {
							targets.add(newProductTargets.get(i));
						}

					}
					// In this branch the blank separator and two note rows end the list;
					// TargetListAdapter treats the last two positions as notes.
					SalesTarget target = new SalesTarget();
					targets.add(target);
					target = new SalesTarget(
							"Note:\nNew Products Target would become part of Total Target from the month we launch"
							, null, null, null, null,
							null, null, 0, null);
					targets.add(target);
					target = new SalesTarget(
							"Management reserves the right to increase or decrease the Target"
							, null, null, null, null,
							null, null, 0, null);
					targets.add(target);
				} catch (Exception e) {
					Logger.error(TAG, e.toString());
				}
				// Quarter and year must be numeric strings; a parse failure is caught by the outer
				// handler after targets has been rebuilt.
				updateMonthHeaders(Integer.parseInt(quarter), Integer.parseInt(year));
			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Parses a successful target response into targets and the header fields, taking quarter and
	 * year from the response rather than the arguments. employeeName, target, year, quarter and
	 * team are required, as are brand, month1-3 and quarter in each row; a missing one stops
	 * parsing midway, while missing ids, email, region, territory, area or sub_team are only
	 * logged.
	 */
	private void parsePerformanceJson(String response, String quarter, String year) {
		try {

			if (AppUtils.isSuccess(response)) {
				JSONObject jsonObject = new JSONObject(response);
				employeeName = jsonObject.getString("employeeName");
				JSONArray targetArray = jsonObject.getJSONArray("target");
				JSONObject object;
				SalesTarget target;
				String tempYear = jsonObject.getString("year");
				String tempQuarter = jsonObject.getString("quarter");
				// Cleared only after the required top-level keys are read, so a response lacking
				// them leaves the previous rows in place.
				if (targets != null && targets.size() > 0)
					targets.clear();
				try {
					employeeId = jsonObject.getString("employeeId");
					employeeEmail = jsonObject.getString("employeeEmailAddress");
				} catch (Exception e) {
					Logger.error(TAG, e.toString());
				}
				if (targets == null)
					targets = new ArrayList<SalesTarget>();
				for (int i = 0; i < targetArray.length(); i++) {
					object = targetArray.getJSONObject(i);

					target = new SalesTarget();
					target.setProductName(org.apache.commons.lang3.StringUtils.strip(object
							.getString("brand")));
					target.setMonth1(object.getString("month1"));
					target.setMonth2(object.getString("month2"));
					target.setMonth3(object.getString("month3"));
					target.setQuarterValue(object.getString("quarter"));
					target.setQuarter(tempQuarter);
					target.setYear(tempYear);
					try {
						// A non-numeric priority keeps whatever priority a new SalesTarget starts
						// with.
						target.setPriority(Integer.parseInt(object
								.getString("priority")));
					} catch (Exception e) {
						Logger.error(TAG, e.toString());
					}
					targets.add(target);
				}
				// Team is read after regrouping, so a missing team key still leaves the rows
				// grouped but skips the team, region and area reads.
				sortAndGroupTargets(tempQuarter, tempYear);
				teamName = jsonObject.getString("team");
				try {
					// Region and territory are tried in turn, so territory wins when both are
					// present; sub_team overrides area the same way.
					regionName = jsonObject.getString("region");
				} catch (Exception e) {
					Logger.error(TAG, e.toString());
				}
				try {
					regionName = jsonObject.getString("territory");
				} catch (Exception e) {
					Logger.error(TAG, e.toString());
				}
				try {
					areaName = jsonObject.getString("area");
				} catch (Exception e) {
					Logger.error(TAG, e.toString());
				}
				try {
					areaName = jsonObject.getString("sub_team");
				} catch (Exception e) {
					Logger.error(TAG, e.toString());
				}
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Accepts an empty string. For a comma list, flag turns true only at index 0 and any later
	 * mismatch sets it false for good, so the result is true only when every part is an address.
	 * Parts are not trimmed, so a space after a comma fails; String.split drops trailing empty
	 * parts, so a trailing comma passes.
	 */
	private boolean isValidEmailList(String emailList) {
		try {

			String email[];

			if (!TextUtils.isEmpty(emailList) && emailList
					.contains(",")) {
				email = emailList.split(",");
				boolean flag = false;
				for (int i = 0; i < email.length; i++) {
					if (Patterns.EMAIL_ADDRESS.matcher(email[i])
							.matches()) {
						if (i == 0)
							flag = true;
					} else
						flag = false;

				}
				return flag;
			} else {
				if (!TextUtils.isEmpty(emailList)) {
					return Patterns.EMAIL_ADDRESS.matcher(emailList
							.toString()).matches();
				} else {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return false;
	}

	/**
	 * Builds a column label from a code: 1-12 are months, 13-16 quarter totals. Months get the
	 * two-digit year, so (4, 2019) gives APR 19; totals give Q1 Total to Q4 Total, except in 2017
	 * where 14 gives M1 Total and 15 gives M2 Total. A code outside 1-16 yields only the year
	 * part, such as a space and 19.
	 */
	private String monthOrQuarterLabel(int quarter, int year) {
		try {

			StringBuilder builder = new StringBuilder();
			switch (quarter) {
				case 1:
					builder.append("JAN");
					break;
				case 2:
					builder.append("FEB");
					break;
				case 3:
					builder.append("MAR");
					break;
				case 4:
					builder.append("APR");
					break;
				case 5:
					builder.append("MAY");
					break;
				case 6:
					builder.append("JUN");
					break;
				case 7:
					builder.append("JUL");
					break;
				case 8:
					builder.append("AUG");
					break;
				case 9:
					builder.append("SEP");
					break;
				case 10:
					builder.append("OCT");
					break;
				case 11:
					builder.append("NOV");
					break;
				case 12:
					builder.append("DEC");
					break;
				case 13:
					builder.append("Q1");
					break;
				case 14:
					builder.append("Q2");
					break;
				case 15:
					builder.append("Q3");
					break;
				case 16:
					builder.append("Q4");
					break;
				default:
					break;
			}
			if (year == 2017 && (quarter == 14 || quarter == 15)) {
				StringBuilder secondQuarterBuilder = new StringBuilder();
				secondQuarterBuilder.append("M");
				if (quarter == 14) {
					secondQuarterBuilder.append("1");
				} else if (quarter == 15) {
					secondQuarterBuilder.append("2");
				}
				secondQuarterBuilder.append(" Total");
				return secondQuarterBuilder.toString();
			} else {
				if (quarter >= 13) {
					builder.append(" Total");
					return builder.toString();
				}
				builder.append(" ").append(String.valueOf(year).substring(2, 4));
				return builder.toString();
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return "";

	}

	/**
	 * Swaps the quarter list between the 2017 variant and the standard one; the year listener
	 * restores the previous selection afterwards.
	 */
	private void updateQuarterAdapter(boolean is2017Selected) {

		try {

			if (is2017Selected) {
				quarterAdapter = new ColoredSpinnerAdapter<CharSequence>(context,
						getResources().getStringArray(R.array.sfkpi_quarter_modified));
				quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				quarterSpinner.setAdapter(quarterAdapter);

			} else {
				quarterAdapter = new ColoredSpinnerAdapter<CharSequence>(context,
						getResources().getStringArray(R.array.sfkpi_quarter));
				quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				quarterSpinner.setAdapter(quarterAdapter);


			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Orders rows by ascending priority; used by sortAndGroupTargets for the regular products.
	 */
	public class TargetComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			return compareByPriority((SalesTarget) o1, (SalesTarget) o2);
		}

		/**
		 * Returns 1, -1 or 0; the catch's -1 applies when a getter throws, for example on a null
		 * row.
		 */
		public int compareByPriority(SalesTarget target1, SalesTarget target2) {
			try {

				int priority1 = target1.getPriority();
				int priority2 = target2.getPriority();
				if (priority1 > priority2) {
					return 1;
				} else if (priority1 < priority2) {
					return -1;
				} else {
					return 0;
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
			return -1;
		}

	}

	/**
	 * Loads one person's targets off the main thread. The show flag decides whether a successful
	 * result is cached, and the designation passed in later selects the header titles.
	 */
	public class TargetLoadTask extends AsyncTask<Void, Void, Void> {
		private String employeeId, quarter, year, employeeEmail, designation, role;
		private boolean success = false, showDialog = false;
		private String result;
		private ProgressWordDialog loadingDialog;
		private String message = "";

		public TargetLoadTask(String employeeId, String employeeEmail, String designation, String role, boolean show,
				String quarter, String year) {
			this.employeeId = employeeId;
			this.showDialog = show;
			this.year = year;
			this.quarter = quarter;
			this.employeeEmail = employeeEmail;
			this.designation = designation;
			this.role = role;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog blocks input until onPostExecute dismisses it; state is reset before the
			// request so a failed load leaves an empty list.
			loadingDialog = new ProgressWordDialog(context);
			loadingDialog.setMessage("Please wait...");
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			resetTargetState();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {

				// Only the network call runs on the worker thread; parsing and view updates wait
				// for onPostExecute on the main thread.
				result = fetchTargetResponse(employeeId, role, quarter, year);
				success = AppUtils.isSuccess(result);

			} catch (Exception e) {
				Log.i(TAG, e.toString());

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			super.onPostExecute(params);
			try {

				if (success) {
					// Parsing rebuilds and regroups targets before the cache write below, so the
					// cache receives the grouped rows.
					parsePerformanceJson(result, quarter, year);
				}
				if (!success) {
					message = AppUtils.getErrorMessage(result);
					ActivityUtils.showMessage(getActivity(), message);
				} else {
					if (showDialog)
						saveTargetsToDb();
				}
				// selectedQuarter and selectedYear are set only when rows were shown, which lets
				// the mail request name the period; they hold the requested values, not the
				// response's.
				if (targets != null && targets.size() > 0 && success) {
					showTargetList(false);
					updateHeader(employeeName, designation, true);
					selectedYear = year;
					selectedQuarter = quarter;
				}
				if (loadingDialog != null)
					loadingDialog.dismiss();
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}

		}

	}

	/**
	 * Fetches the session user's subordinates. On success it stores them and rebuilds the level
	 * spinners; on failure an empty employees array marks the user as ff and the response goes to
	 * the shared error handler.
	 */
	public class UserHierarchyTask extends AsyncTask<Void, Void, Void> {
		private boolean success = true, showProgress = false;
		private ProgressDialog progressDialog;
		private String message = "";
		private String result;

		public UserHierarchyTask(boolean showProgress) {
			this.showProgress = showProgress;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showProgress) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("Please wait...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

		}

		@Override
		protected Void doInBackground(Void... voids) {

			try {
				result = fetchUserHierarchy();
				success = AppUtils.isSuccess(result);
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			super.onPostExecute(params);
			if (success) {
				applyHierarchyJson(result);
				// setupLevelSpinners runs again only when levels arrived, so it takes the branch
				// that fills the spinners instead of fetching again.
				if (AppUtils.getDesigLevels() != null && AppUtils.getDesigLevels().size() > 0)
					setupLevelSpinners();
			} else {
				message = AppUtils.getErrorMessage(result);
				if (!TextUtils.isEmpty(result)) {
					try {
						// The ff designation set here is compared case-insensitively by
						// setupLevelSpinners; nothing is rebuilt now, so it takes effect the next
						// time the view is created.
						if (new JSONObject(result).getJSONArray("employees").length() == 0)
							ApplicationLoader.getSession().setDesignation("ff");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				AppUtils.handleErrorResponse(result);

			}
			if (progressDialog != null)
				progressDialog.dismiss();
		}

	}

	/**
	 * Draws target rows from the list given at construction; the last two rows are treated as
	 * notes, and total and tagged rows get their own colors.
	 */
	public class TargetListAdapter extends BaseAdapter {
		public ArrayList<SalesTarget> targets;
		public Context context;

		public TargetListAdapter(Context context,
								 ArrayList<SalesTarget> targets) {
			this.context = context;
			this.targets = targets;
		}

		public int getCount() {
			return targets.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TargetRowHolder holder = null;
			View view = null;
			try {
                // Rows are inflated once and recycled through the holder stored in the tag.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_sales_target, null);
                    holder = new TargetRowHolder();
                    holder.productTv = (TextView) view
                            .findViewById(R.id.itemSalesTargetProductTv);
                    holder.month1Tv = (TextView) view.findViewById(R.id.itemSalesTargetMonth1Tv);
                    holder.month2Tv = (TextView) view.findViewById(R.id.itemSalesTargetMonth2Tv);
                    holder.month3Tv = (TextView) view.findViewById(R.id.itemSalesTargetMonth3Tv);
                    holder.month4Tv = (TextView) view.findViewById(R.id.itemSalesTargetMonth4Tv);
                    holder.quarterTv = (TextView) view.findViewById(R.id.itemSalesTargetQuarterTv);
                    holder.rootLayout = (LinearLayout) view.findViewById(R.id.itemSalesTargetRootLayout);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (TargetRowHolder) view.getTag();
                }
                SalesTarget target = targets.get(position);
                holder.productTv.setText(target.getProductName());
                holder.month1Tv.setText(target.getMonth1());
                holder.month2Tv.setText(target.getMonth2());
                holder.month3Tv.setText(target.getMonth3());
                holder.quarterTv.setText(target.getQuarterValue());
                // Lower-cased, null-safe copy of the name used only for styling; the displayed
                // text keeps its case.
                String productName = org.apache.commons.lang3.StringUtils.defaultString(org.apache.commons.lang3.StringUtils.strip(targets.get(position).getProductName())).toLowerCase();
                // The first note row, at size - 2, contains the word Total, so it is excluded from
                // the total-row coloring.
                if (productName.contains("total") && position != targets.size() - 2) {
                    holder.rootLayout.setBackgroundColor(getResources().getColor(R.color.total_bg_green));
                    holder.quarterTv.setTextColor(getResources().getColor(R.color.performance_tab_color));
                } else {
                    // Tagged rows get a brown background and, further down, an empty quarter
                    // column; their quarter text color is left as the recycled view had it.
                    if (productName.contains("40%") || productName.contains("45%")
                            || productName.contains("25%") ||
                            productName.contains("50%")) {
                        holder.rootLayout.setBackgroundColor(getResources().getColor(R.color.total_bg_brown));
                    } else {
                        holder.rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        holder.quarterTv.setTextColor(getResources().getColor(R.color.total_bg_green));
                    }
                }
                // The last two rows are the notes appended by sortAndGroupTargets, so their number
                // columns are hidden.
                if (position == targets.size() - 1 || position == targets.size() - 2) {
                    holder.month1Tv.setVisibility(View.GONE);
                    holder.month2Tv.setVisibility(View.GONE);
                    holder.month3Tv.setVisibility(View.GONE);
                    holder.month4Tv.setVisibility(View.GONE);
                    holder.quarterTv.setVisibility(View.GONE);
                } else {
                    holder.month1Tv.setVisibility(View.VISIBLE);
                    holder.month2Tv.setVisibility(View.VISIBLE);
                    holder.month3Tv.setVisibility(View.VISIBLE);
                    holder.quarterTv.setVisibility(View.VISIBLE);
                }
                if (productName.contains("40%") || productName.contains("45%")
                        || productName.contains("25%") ||
                        productName.contains("50%")) {
                    holder.quarterTv.setText("");
                }
                // These checks run last and decide month3 and month4 for every row, matching the
                // header layout from updateMonthHeaders: 2017 quarter 2 hides the third month and
                // 2017 quarter 3 shows a fourth column.
                if ("2017".equalsIgnoreCase(targets.get(position).getYear())
                        && "2".equalsIgnoreCase(targets.get(position).getQuarter())) {
                    holder.month3Tv.setVisibility(View.GONE);
                } else {
                    holder.month3Tv.setVisibility(View.VISIBLE);
                }
                if ("2017".equalsIgnoreCase(targets.get(position).getYear())
                        && "3".equalsIgnoreCase(targets.get(position).getQuarter())) {
                    holder.month4Tv.setVisibility(View.VISIBLE);
                } else {
                    holder.month4Tv.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return view;
        }
    }
}
