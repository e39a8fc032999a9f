/*
 * Shows per-product sales figures for one employee and one period, and lets managers drill down
 * their reporting line through cascading RBM, AM and FF spinners. onCreateView binds the views and
 * fills the year, quarter and month spinners. It then builds the level spinners from the list
 * cached in AppUtils.getDesigLevels(), starting EmployeeLoadTask to fetch that list when it is
 * empty. Finally it shows any rows cached in the content provider for the current period. The Go
 * and Self buttons turn spinner positions into year, quarter and month codes and start
 * PerformanceLoadTask, which posts in the background and parses the reply into the shared
 * performances list. On the main thread it then redraws the list and header and records the period
 * and employee id that the broadcast-triggered mail dialog later sends.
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
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.application.ui.actiondetail.BaseRippleFragment;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.Logger;
import com.application.utils.AppUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.JsonPostTask;
import com.application.utils.RequestBuilder;
import com.application.sqlite.ApplicationContract;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in fields that are read and written only on the main thread: UI callbacks and
 * the AsyncTasks' onPreExecute and onPostExecute. The one exception is the network call inside
 * doInBackground, which works only on its parameters and the session.
 */
public class SalesPerformanceFragment extends BaseRippleFragment{

	private static final String TAG=SalesPerformanceFragment.class.getSimpleName();
	/**
	 * Pixel width used to size the sales bars. It is the display width minus 155dp converted to
	 * pixels; for example, a 1080 px screen at density 3 gives 1080 - 465 = 615. It stays 0 only
	 * if both computeListWidth and the session value fail, and a 0 width makes PerformanceAdapter
	 * skip bar sizing.
	 */
	private int listWidth;
	private Spinner yearSpinner,quarterSpinner,monthSpinner, rbmSpinner,amSpinner, ffSpinner;
	private ArrayAdapter<CharSequence> yearAdapter,quarterAdapter,monthAdapter,rbmAdapter,amAdapter,ffAdapter;
	private ProgressWheel progressWheel;
	private ListView listView;
	private TextView userTv;
	private AppCompatButton goButton,selfButton;
	private LinearLayout levelLayout,territoryLayout,teamLayout,regionLayout,subTeamLayout;
	/**
	 * Backing lists for the three level spinners. Spinner position 0 is treated as no selection,
	 * so the entry shown at position p is list index p - 1 in every listener and in
	 * getSelectedUserInfo.
	 */
	private ArrayList<SalesDesigLevel> rbmList=new ArrayList<>();
	private ArrayList<SalesDesigLevel> amList=new ArrayList<>();
	private ArrayList<SalesDesigLevel> ffList=new ArrayList<>();
	/**
	 * Shared between the list adapter, the mail receiver and saveToDb. clearPerformanceData and
	 * parsePerformanceJson empty and refill it in place, while showStoredPerformance replaces the
	 * reference. showPerformanceList therefore builds a new adapter after each load, so the
	 * adapter always holds the current list.
	 */
	private ArrayList<SalesPerformance> performances=new ArrayList<>();
	private Context context;
	/**
	 * month, quarter, year and employeeId hold the request values of the last successful load and
	 * are what sendPerformanceMail sends. clearPerformanceData resets them to null. employeeEmail
	 * comes from the last response and prefills the mail dialog.
	 */
	private String employeeName,employeeId,month,quarter,year,employeeEmail;
	private String territoryName,regionName,teamName,subTeamName;
	private TextView territoryTv,regionTv,teamTv,subTeamTv,territoryTitleTv;
	private PerformanceAdapter performanceAdapter;
	/**
	 * Holds the theme code read from the session in applyTheme; it is used only to color the
	 * progress wheel.
	 */
	private int userLevel=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_sales_performance, null);
		// The order matters. Views must be bound before anything touches them, and context must be
		// set before the adapters are built. computeListWidth runs before restoreListWidth so that
		// the session fallback applies only when computing failed. loadCurrentPeriod runs last so
		// the year listener from setupUi is already attached when selections are set. Because one
		// try wraps every step, an exception skips all later steps but the view is still returned.
		try {
			bindViews(v);
			context=getActivity();
			setupSpinnerAdapters();
			setupLevelSpinners();
			computeListWidth();
			restoreListWidth();
			setupUi();
			loadCurrentPeriod();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The field is refreshed here because onPause unregisters through this same context
			// reference.
			context=getActivity();
			// The action string is the fully qualified class name, and any broadcast with it opens
			// the mail dialog through salesReceiver. This registration is balanced by
			// unregisterReceiver in onPause().
			context.registerReceiver(this.salesReceiver, new IntentFilter("com.application.myperformance.SalesPerformanceFragment"));
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private BroadcastReceiver salesReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				// The mail dialog needs a loaded list, because its request uses the period and id
				// recorded by the last successful load. An empty list, as left by
				// clearPerformanceData after a level change, gets a prompt instead.
				if(performances!=null && performances.size()>0){
					showMailDialog();
				}else{
					ActivityUtils.showMessage(getActivity(), "Please select user for data!");
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
	};

	public static SalesPerformanceFragment newInstance() {
		return new SalesPerformanceFragment();
	}

	@Override
	public void onPause() {
		super.onPause();
		try{
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, for example if registration in onResume() failed; the catch stops it from
			// propagating.
			context.unregisterReceiver(salesReceiver);
		}catch(Exception e){
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Caches every view reference used by the rest of the fragment. A missing id leaves that field
	 * null, which later surfaces as exceptions caught by the calling method.
	 */
	private void bindViews(View view){
		try {
			userTv=(TextView) view.findViewById(R.id.fragmentSalesPerformanceUserTv);
			yearSpinner=(Spinner) view.findViewById(R.id.fragmentSalesPerformanceYearSpinner);
			quarterSpinner=(Spinner) view.findViewById(R.id.fragmentSalesPerformanceQuarterSpinner);
			monthSpinner=(Spinner) view.findViewById(R.id.fragmentSalesPerformanceMonthSpinner);
			rbmSpinner=(Spinner) view.findViewById(R.id.activityPerformanceUserRbmSpinner);
			amSpinner=(Spinner) view.findViewById(R.id.activityPerformanceUserAmSpinner);
			ffSpinner=(Spinner) view.findViewById(R.id.activityPerformanceUserFfSpinner);
			progressWheel=(ProgressWheel) view.findViewById(R.id.fragmentSalesPerformanceGoProgress);
			levelLayout=(LinearLayout) view.findViewById(R.id.activityPerformanceUserLevelLayout);
			goButton=(AppCompatButton) view.findViewById(R.id.fragmentSalesPerformanceGoBtn);
			selfButton=(AppCompatButton) view.findViewById(R.id.fragmentSalesPerformanceSelfBtn);
			listView=(ListView) view.findViewById(R.id.fragmentSalesPerformanceListView);
			territoryLayout=(LinearLayout) view.findViewById(R.id.fragmentSalesPerformanceTerritoryLayout);
			teamLayout=(LinearLayout) view.findViewById(R.id.fragmentSalesPerformanceTeamLayout);
			regionLayout=(LinearLayout) view.findViewById(R.id.fragmentSalesPerformanceRegionLayout);
			subTeamLayout=(LinearLayout) view.findViewById(R.id.fragmentSalesPerformanceSubTeamLayout);
			territoryTv=(TextView) view.findViewById(R.id.fragmentSalesPerformanceTerritoryTv);
			teamTv=(TextView) view.findViewById(R.id.fragmentSalesPerformanceTeamTv);
			regionTv=(TextView) view.findViewById(R.id.fragmentSalesPerformanceRegionTv);
			subTeamTv=(TextView) view.findViewById(R.id.fragmentSalesPerformanceSubTeamTv);
			territoryTitleTv=(TextView) view.findViewById(R.id.fragmentSalesPerformanceTerritoryTitleTv);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void loadCurrentPeriod(){
		try{
			// Calendar.MONTH is zero-based, so January is 0 and December is 11.
			Calendar calendar=Calendar.getInstance();
			int year=calendar.get(Calendar.YEAR);
			int month=calendar.get(Calendar.MONTH);
			int monthIndex=0,yearIndex=0,quarterIndex=1;

			// Buckets the zero-based month into quarters: 0-2 gives 1, 3-5 gives 2, 6-8 gives 3
			// and 9-11 gives 4. For example, August (7) gives quarterIndex 3.
			if(month>=3 && month<6){
				quarterIndex=2;
			}else if(month>=6 && month<9){
				quarterIndex=3;
			}else if(month>=9 && month<12){
				quarterIndex=4;
			}

			ApplicationLoader.getSession().getUserCode();
			String userName=ApplicationLoader.getSession().getUserName();
			// Looks up cached rows for the whole current quarter, with month "0", so the screen
			// shows stored figures before any network call. For an August 2019 start the key is
			// ("2019", "3", "0"). Nothing is shown if no rows are stored.
			showStoredPerformance(userName, String.valueOf(year), String.valueOf(quarterIndex), String.valueOf(monthIndex));	
			if(TextUtils.isEmpty(userName)){
				// With no stored user name the header is blanked with a single space and the
				// territory row falls back to its default title.
				updateHeader(" ", null, false);
			}
			// The year spinner position is year - 2017 + 1, the inverse of the +2016 used when
			// reading it back: 2019 gives position 3, and 3 + 2016 = 2019. Position 0 is the
			// unselected label.
			yearIndex=year-2017;
			setSpinnerSelections(yearIndex+1, quarterIndex, monthIndex);

		}catch(Exception e){
			Logger.error(TAG, e.toString());
		}
	}

	@SuppressLint("NewApi")
	private void setupClickListeners(){
		try{
			// Go loads figures for whoever getSelectedUserInfo returns. It needs at least slot 0
			// (email address or user code) or slot 3 (employee id).
			goButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						String[] selected=getSelectedUserInfo();
						String selectedYear=null,selectedPeriod=null,
								selectedQuarter=null,selectedMonth=null;
						if(TextUtils.isEmpty(selected[0]) && TextUtils.isEmpty(selected[3])){
							ActivityUtils.showMessage(getActivity(), "Please select employee from dropdown!");
							return;
						}
						// If the year spinner is at position 0, selectedYear stays null.
						// getPeriodCode then catches the resulting exception and returns null, so
						// the user sees the month/quarter prompt below.
						if(yearSpinner.getSelectedItemPosition()!=0){
							selectedYear=String.valueOf((yearSpinner.getSelectedItemPosition()+2016));
						}
						selectedPeriod=getPeriodCode(selectedYear,monthSpinner.getSelectedItemPosition()!=0 ? 
								monthSpinner.getSelectedItemPosition() : 0);
						if(TextUtils.isEmpty(selectedPeriod)){
							ActivityUtils.showMessage(getActivity(), "Please select month/quarter from dropdown!");
							return;
						}
						// Turns the period code into request fields. A quarter pick such as "q2"
						// sends quarter "2" and month "0". A month pick such as "may" gets "0"
						// from quarterToNumber, so it sends quarter "0" and month "may". "ytd"
						// sends quarter "0" and month "0".
						selectedQuarter=quarterToNumber(selectedPeriod);
						if(selectedQuarter.equalsIgnoreCase("1") || selectedQuarter.equalsIgnoreCase("2") || selectedQuarter.equalsIgnoreCase("3") || 
								selectedQuarter.equalsIgnoreCase("4")){
							selectedMonth="0";
						}else{
							selectedMonth=selectedPeriod;
						}
						if(selectedMonth.equalsIgnoreCase("ytd")){
							selectedMonth="0";
						}
						// Go passes progressFlag false, so these results are never written to the
						// cache. Without a network nothing happens and no message is shown.
						if(AppUtils.isNetworkAvailable()){
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
								new PerformanceLoadTask(selected[0], selected[1], selected[2], selected[3],false,
										selectedYear,selectedQuarter,selectedMonth).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null,null,null);
							}else{
								new PerformanceLoadTask(selected[0], selected[1], selected[2], selected[3],false,
										selectedYear,selectedQuarter,selectedMonth).execute();
							}
						}
					}catch(Exception e){
						Logger.error(TAG, e.toString());
					}
				}
			});

			// Self ignores the level spinners and loads the logged-in user's own figures from
			// session values. It goes through fetchSelfPerformance, which caches the result and
			// can fall back to stored rows when offline.
			selfButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						String[] selfInfo={ApplicationLoader.getSession().getUserCode(),ApplicationLoader.getSession().getUserName(),
								ApplicationLoader.getSession().getDesignation(),ApplicationLoader.getSession().getEmployeeName()};
						fetchSelfPerformance(selfInfo[0],selfInfo[1],selfInfo[2],selfInfo[3]);

					}catch(Exception e){
						Logger.error(TAG, e.toString());
					}
				}
			});
		}catch(Exception e){
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Wires listeners before theming; both only need the views bound in bindViews.
	 */
	private void setupUi(){
		try {
			setupItemSelectedListeners();
			setupClickListeners();
			applyTheme();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Gives both buttons the ripple and theme colors, then reads the theme code from the session
	 * to color the progress wheel. Failures are only logged at info level.
	 */
	private void applyTheme(){
		try {
			applyRippleEffect(goButton);
			applyRippleEffect(selfButton);
			FileIconHelper.getInstance(getActivity()).applyThemeToButton(getActivity(), getActivity(), goButton);
			FileIconHelper.getInstance(getActivity()).applyThemeToButton(getActivity(), getActivity(), selfButton);
			userLevel=ApplicationLoader.getSession().getAppTheme();
			FileIconHelper.getInstance(getActivity());
			FileIconHelper.setWheelBarColor(userLevel, progressWheel);

		} catch (Exception e) {
			Log.i(TAG,e.toString());
		}
	}

	/**
	 * Empties the shared list in place and notifies the adapter, so the visible list empties
	 * immediately. It also nulls the period and id used by the mail request and blanks the header.
	 * It runs on every level selection and in onPreExecute of each PerformanceLoadTask.
	 */
	private void clearPerformanceData(){
		try {
			performances.clear();
			if(performanceAdapter!=null){
				performanceAdapter.notifyDataSetChanged();
			}
			territoryName="";
			regionName="";
			teamName="";
			subTeamName="";
			employeeId=null;
			year=null;
			quarter=null;
			month=null;
			updateHeader("", null, false);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Replaces the stored rows of the period with one row per product.
	 */
	private void saveToDb(){
		try {
			// All rows from one parse share the period copied from the response's top-level
			// fields, so the first row's year, quarter and month identify the whole batch. For
			// example, rows for ("2018", "2", "0") replace any rows stored earlier for that key.
			// The rows have no user column; because only fetchSelfPerformance passes progressFlag
			// true, the cache holds the logged-in user's figures.
			if(performances.size()>0)
				getActivity().getContentResolver().delete(ApplicationContract.SalesPerformance.CONTENT_URI, "_salesperformance_year=? AND _salesperformance_quarter=? AND _salesperformance_month=?", new String[]{performances.get(0).getYear(),performances.get(0).getQuarter(),performances.get(0).getMonth()});
			// Priority is stored from an int getter, and loadPerformancesFromDb reads it back as a
			// string and parses it.
			for(int i=0;i<performances.size();i++){
				ContentValues values=new ContentValues();
				values.put("_salesperformance_sales", performances.get(i).getSales());
				values.put("_salesperformance_actual_sales", performances.get(i).getActualSales());
				values.put("_salesperformance_ach", performances.get(i).getAchievement());
				values.put("_salesperformance_actual_ach", performances.get(i).getActualTarget());
				values.put("_salesperformance_year",performances.get(i).getYear());
				values.put("_salesperformance_quarter", performances.get(i).getQuarter());
				values.put("_salesperformance_month", performances.get(i).getMonth());
				values.put("_salesperformance_growth", performances.get(i).getGrowth());
				values.put("_salesperformance_productname", performances.get(i).getProductName());
				values.put("_salesperformance_target", performances.get(i).getTarget());
				values.put("_salesperformance_priority", performances.get(i).getPriority());
				values.put("_salesperformance_team", performances.get(i).getTeam());
				getActivity().getContentResolver().insert(ApplicationContract.SalesPerformance.CONTENT_URI,
						values);
			}	
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Returns code, name, designation and employee id of the selected user:
	 * the logged-in user when no level selection is shown, otherwise the
	 * deepest level whose spinner has a selection.
	 */
	private String[] getSelectedUserInfo(){
		// Slots are code or email, name, designation and employee id. They stay null when nothing
		// is selected, which the Go handler reports as a missing employee.
		String[] selected=new String[4];
		try {
			// A hidden level layout means the user has no subordinates to pick, so the session
			// values are used, with the user code filling both the code and the name slots.
			if(levelLayout.getVisibility()==View.GONE){
				selected[0]=ApplicationLoader.getSession().getUserCode();
				selected[1]=ApplicationLoader.getSession().getUserCode();
				selected[2]=ApplicationLoader.getSession().getDesignation();
				selected[3]=ApplicationLoader.getSession().getEmployeeName();
				return selected;
			}
			// The checks run RBM, then AM, then FF, and each later match overwrites the earlier
			// one. For example, RBM at position 2 and AM at position 1 yields amList.get(0) with
			// designation "AM". Slot 0 receives the email address, which fetchPerformance sends as
			// the user code.
			if(rbmSpinner.getVisibility()!=View.GONE && rbmList!=null && rbmList.size()>0 && rbmSpinner.getSelectedItemPosition()!=0){
				selected[0]=rbmList.get(rbmSpinner.getSelectedItemPosition()-1).getEmailAddress();
				selected[1]=rbmList.get(rbmSpinner.getSelectedItemPosition()-1).getName();
				selected[2]="RBM";
				selected[3]=rbmList.get(rbmSpinner.getSelectedItemPosition()-1).getEmployeeId();
			}
			if(amSpinner.getVisibility()!=View.GONE && amList!=null && amList.size()>0 && amSpinner.getSelectedItemPosition()!=0){
				selected[0]=amList.get(amSpinner.getSelectedItemPosition()-1).getEmailAddress();
				selected[1]=amList.get(amSpinner.getSelectedItemPosition()-1).getName();
				selected[2]="AM";
				selected[3]=amList.get(amSpinner.getSelectedItemPosition()-1).getEmployeeId();
			}
			if(ffSpinner.getVisibility()!=View.GONE && ffList!=null && ffList.size()>0 && ffSpinner.getSelectedItemPosition()!=0){
				selected[0]=ffList.get(ffSpinner.getSelectedItemPosition()-1).getEmailAddress();
				selected[1]=ffList.get(ffSpinner.getSelectedItemPosition()-1).getName();
				selected[2]="FF";
				selected[3]=ffList.get(ffSpinner.getSelectedItemPosition()-1).getEmployeeId();
				return selected;
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return selected;
	}

	/**
	 * Chooses which drill-down spinners to show from the session designation. An FF user gets none
	 * and no Go button. When the cached level list is empty, it starts EmployeeLoadTask, whose
	 * success path calls this method again with the filled list. Otherwise the cached list, which
	 * holds the people one level below the user, fills the topmost visible spinner.
	 */
	private void setupLevelSpinners(){
		try {
			if(!ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("ff")){
				if(AppUtils.getDesigLevels()==null || (AppUtils.getDesigLevels()!=null && AppUtils.getDesigLevels().size()==0)){
					loadEmployees();
					// For an AM whose cached list exists but is empty, the selection controls are
					// hidden right away, leaving only Self.
					if(AppUtils.getDesigLevels()!=null && AppUtils.getDesigLevels().size()==0 && 
							ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("am")){
						levelLayout.setVisibility(View.GONE);
						goButton.setVisibility(View.GONE);
						subTeamLayout.setVisibility(View.INVISIBLE);
					}
				}else{
					levelLayout.setVisibility(View.VISIBLE);
					// An NSM sees all three spinners, with the cached list at the RBM level. Lower
					// levels are filled later by loadLevels as each selection is made.
					if(ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("nsm")){
						rbmSpinner.setVisibility(View.VISIBLE);
						amSpinner.setVisibility(View.VISIBLE);
						ffSpinner.setVisibility(View.VISIBLE);
						rbmList=AppUtils.getDesigLevels();
						rbmAdapter=new SpinnerAdapter<>(context, 
								AppUtils.toSpinnerItems(rbmList,"RBM:"));
						rbmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						rbmSpinner.setAdapter(rbmAdapter);

					}else if(ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("rbm")){
						amList=AppUtils.getDesigLevels();
						amSpinner.setVisibility(View.VISIBLE);
						ffSpinner.setVisibility(View.VISIBLE);

						amList=AppUtils.getDesigLevels();
						amAdapter=new SpinnerAdapter<>(context, 
								AppUtils.toSpinnerItems(amList,"AM:"));
						amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						amSpinner.setAdapter(amAdapter);
					}else if(ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("am")){
						ffList=AppUtils.getDesigLevels();
						ffSpinner.setVisibility(View.VISIBLE);

						ffList=AppUtils.getDesigLevels();
						ffAdapter=new SpinnerAdapter<>(context, 
								AppUtils.toSpinnerItems(ffList,"FF:"));
						ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						ffSpinner.setAdapter(ffAdapter);
					}
				}
				// INVISIBLE rather than GONE keeps the sub-team row's space in the layout.
				subTeamLayout.setVisibility(View.INVISIBLE);
			}else{
				levelLayout.setVisibility(View.GONE);
				goButton.setVisibility(View.GONE);
				subTeamLayout.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}	
	}

	/**
	 * Asks the server to mail the report for the last loaded period and employee id to the
	 * comma-separated addresses. The dialog is dismissed only when a result arrives, so when
	 * offline nothing is sent and the dialog stays open.
	 */
	private void sendPerformanceMail(final MaterialDialog dialog,String email){
		try {
			if(AppUtils.isNetworkAvailable()){
				JSONObject req=RequestBuilder.buildQuarterlyReportRequest(month, quarter, year, employeeId,
						"salesPerformance",email);
				JsonPostTask jsonPostTask=new JsonPostTask(getActivity(), true, req,
						"https://web.broadline.example/northwind/v2/api/sendPerformanceMail", TAG);
				if(ActivityUtils.isHoneycombOrLater()){
					jsonPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null,null,null);
				}else{
					jsonPostTask.execute();
				}
				jsonPostTask.setListener(new JsonPostTask.ResultListener() {
					@Override
					public void onResult(String result) {
						try {
							if(AppUtils.isSuccess(result)){
								ActivityUtils.showMessage(getActivity(), AppUtils.getSuccessMessage(result));
							}else{
								ActivityUtils.showMessage(getActivity(), AppUtils.getErrorMessage(result));
							}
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
	
	private boolean isValidEmailList(String emails){
		try{
			if(!TextUtils.isEmpty(emails) && emails.contains(",")){
				String[] emailList=emails.split(",");
				boolean isValid=false;
				for(int i=0;i<emailList.length;i++){
					if(Patterns.EMAIL_ADDRESS.matcher(emailList[i]).matches()){
						if(i==0){
							isValid=true;
						}
					}else{
						isValid=false;
					}
				}
				return isValid;
			}else if(TextUtils.isEmpty(emails) || Patterns.EMAIL_ADDRESS.matcher(emails.toString()).matches()){
				return true;
			}
		}catch(Exception e){
			Logger.error(TAG, e.toString());
		}
		return false;
	}
	
	@SuppressLint("InflateParams")
	private void showMailDialog(){
		try {
			final MaterialDialog dialog = new  MaterialDialog.Builder(getActivity())
			.title(buildMailSubject())
			.typeface(AppUtils.getDialogTypeface())
			.customView(R.layout.dialog_performance_mail, true)
			.cancelable(true)
			.show();

			View dialogView =dialog.getCustomView();
			final AppCompatEditText emailEd= (AppCompatEditText) dialogView
					.findViewById(R.id.dialogBirthdayMessageEd);
			final AppCompatEditText moreEmailEd= (AppCompatEditText) dialogView
					.findViewById(R.id.dialogBirthdayMessageMoreEd);
			AppCompatButton sendButton=(AppCompatButton) 
					dialogView.findViewById(R.id.dialogBirthdayMessageSendBtn);
			AppCompatTextView labelTv=(AppCompatTextView) dialogView.findViewById(R.id.dialogBirthdayMessageTv);
			
			labelTv.setVisibility(View.GONE);
			emailEd.setText(employeeEmail);
			emailEd.setVisibility(View.VISIBLE);
			emailEd.setHint("Please enter email address");
			sendButton.setText("SUBMIT");
			moreEmailEd.setHint("Please enter comma separated email address");
			
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A non-empty but invalid first field is rejected first. Otherwise the
						// extra list must be valid, and an empty extra list counts as valid.
						if(!TextUtils.isEmpty(emailEd.getText().toString()) && 
								!isValidEmailList(emailEd.getText().toString())){
							Toast.makeText(getActivity(), "Please enter valid email address!", Toast.LENGTH_SHORT).show();
						}else if(isValidEmailList(moreEmailEd.getText().toString())){
							String emails="";
							emails=emailEd.getText().toString();
							if(!TextUtils.isEmpty(moreEmailEd.getText().toString())){
								if(!TextUtils.isEmpty(emailEd.getText().toString())){
									emails=moreEmailEd.getText().toString()+","+emailEd.getText().toString();
								}else{
									emails=moreEmailEd.getText().toString();
								}
							}
							
							if(!TextUtils.isEmpty(emails)){
								sendPerformanceMail(dialog, emails);
							}else{
								Toast.makeText(getActivity(), "Please enter email address!", Toast.LENGTH_SHORT).show();	
							}
						}else{
							Toast.makeText(getActivity(), "Please enter valid email address!", Toast.LENGTH_SHORT).show();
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
	 * Fills the period spinners from string arrays. The month array is later swapped by the year
	 * listener, and its positions are read through getPeriodName, so array order and those switch
	 * tables must stay in step.
	 */
	private void setupSpinnerAdapters(){
		try {
			yearAdapter=new SpinnerAdapter<>(context, 
					getResources().getStringArray(R.array.sfkpi_year));
			yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			yearSpinner.setAdapter(yearAdapter);

			quarterAdapter=new SpinnerAdapter<>(context, 
					getResources().getStringArray(R.array.sfkpi_quarter));
			quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			quarterSpinner.setAdapter(quarterAdapter);

			monthAdapter=new SpinnerAdapter<>(context, 
					getResources().getStringArray(R.array.month_quarter));
			monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			monthSpinner.setAdapter(monthAdapter);

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void setupItemSelectedListeners(){
		try{
			// A real RBM pick loads that RBM's AMs into amSpinner (flags true, false) and clears
			// the shown figures. Returning to position 0 empties both lower levels.
			rbmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					if(arg2!=0){
						rbmSpinner.setSelection(arg2);
						loadLevels(rbmList.get(arg2-1).getEmailAddress(), 
								rbmList.get(arg2-1).getEmployeeId(), "RBM", true,false);
						clearPerformanceData();
					}else{
						resetLevelSpinners(true, true);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});

			// An AM pick loads that AM's FF list into ffSpinner (flags false, true). Position 0
			// empties only the FF level.
			amSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					if(arg2!=0){
						amSpinner.setSelection(arg2);
						loadLevels(amList.get(arg2-1).getEmailAddress(),
								amList.get(arg2-1).getEmployeeId(), "AM", false,true);
						clearPerformanceData();
					}else{
						resetLevelSpinners(false, true);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});

			// FF is the lowest level, so picking one only clears the figures until Go is pressed.
			ffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					if(arg2!=0){
						ffSpinner.setSelection(arg2);
						clearPerformanceData();
					}else{
						resetLevelSpinners(false, false);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});

			// Year position 1 maps to 2017 (1 + 2016) and gets the alternate month array, matching
			// getPeriodCode's 2017 branch, which reads positions through the offset table.
			// Position 0 leaves the current array in place.
			yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					if(arg2!=0){
						if(arg2==1){
							updateMonthAdapter(true);
						}else{
							updateMonthAdapter(false);
						}
					}	
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});			

		}catch(Exception e){
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * flag1 resets the AM level, and either flag resets FF. The calls are (true, true) from RBM
	 * position 0, (false, true) from AM position 0, and (false, false) from FF position 0, which
	 * changes nothing. Each reset level gets a one-item placeholder adapter so position 0 stays
	 * the label.
	 */
	private void resetLevelSpinners(boolean flag1,boolean flag2){
		try{
			if(amList!=null && flag1){
				amList.clear();
				amAdapter=new SpinnerAdapter<>(context, 
						new String[]{"AM:"});
				amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amSpinner.setAdapter(amAdapter);
			}
			if(ffList!=null && (flag1 || flag2)){
				ffList.clear();
				ffAdapter=new SpinnerAdapter<>(context, 
						new String[]{"FF:"});
				ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				ffSpinner.setAdapter(ffAdapter);
			}
		}catch(Exception e){
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * true selects the array laid out for 2017 and false the standard one. Each array's positions
	 * must agree with the matching table in getPeriodName.
	 */
	private void updateMonthAdapter(boolean flag){
		try{
			if(flag){
				monthAdapter=new SpinnerAdapter<>(context, 
						getResources().getStringArray(R.array.month_quarter_modified));
				monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				monthSpinner.setAdapter(monthAdapter);
			}else{
				monthAdapter=new SpinnerAdapter<>(context, 
						getResources().getStringArray(R.array.month_quarter));
				monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				monthSpinner.setAdapter(monthAdapter);
			}	
		}catch(Exception e){
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Fetches the user's subordinate list when online; when offline, it opens the blocking retry
	 * dialog instead.
	 */
	@SuppressLint("NewApi")
	private void loadEmployees(){
		try {
			if(AppUtils.isNetworkAvailable()){
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					new EmployeeLoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null,null,null);
				}else{
					new EmployeeLoadTask(true).execute();
				}
			}else{
				showRetryDialog();
			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * progressFlag marks a response that fills the AM level and amFlag one that fills the FF
	 * level; both are passed through unchanged to populateLevelSpinner. The wheel stays visible
	 * until the callback runs. When offline nothing is requested and no message is shown.
	 */
	@SuppressLint("NewApi")
	private void loadLevels(final String userCode,final String employeeId,final String mDesignation, final boolean progressFlag,final boolean amFlag){		
		try {
			if(AppUtils.isNetworkAvailable()){
				PerformanceHierarchyTask performanceHierarchyTask=
						new PerformanceHierarchyTask(userCode, employeeId, mDesignation);
				progressWheel.setVisibility(View.VISIBLE);
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					performanceHierarchyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null,null,null);
				}else{
					performanceHierarchyTask.execute();
				}
				performanceHierarchyTask.setListener(new PerformanceHierarchyTask.HierarchyCallback() {
					@Override
					public void onResult(String result) {
						populateLevelSpinner(result, progressFlag, amFlag);
						progressWheel.setVisibility(View.GONE);
					}
				});		
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Only "q1" to "q4" (any case) map to "1" to "4". Month codes, "ytd" and a null input (the
	 * exception is caught) all give "0", which callers read as "not a quarter".
	 */
	private String quarterToNumber(String quarter){
		try {
			if(quarter.equalsIgnoreCase("q1")){
				return "1";
			}else if(quarter.equalsIgnoreCase("q2")){
				return "2";
			}else if(quarter.equalsIgnoreCase("q3")){
				return "3";
			}else if(quarter.equalsIgnoreCase("q4")){
				return "4";
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return "0";
	}

	/**
	 * Maps a month-spinner position to a period code. Position 0 and anything above 17 give null,
	 * which callers report as no month or quarter selected. The two tables differ only in
	 * positions 7 to 12: position 8 is "jun" when offset is true but "q2" otherwise, and position
	 * 7 is "q2" versus "jun".
	 */
	private String getPeriodName(boolean offset,int index){
		if(offset){
			switch(index){
			case 1:return "jan";
			case 2:return "feb";
			case 3:return "mar";
			case 4:return "q1";

			case 5:return "apr";
			case 6:return "may";
			case 7:return "q2";

			case 8:return "jun";
			case 9:return "jul";
			case 10:return "aug";
			case 11:return "sep";
			case 12:return "q3";

			case 13:return "oct";
			case 14:return "nov";
			case 15:return "dec";
			case 16:return "q4";

			case 17:return "ytd";
			}	
		}else{
			switch(index){
			case 1:return "jan";
			case 2:return "feb";
			case 3:return "mar";
			case 4:return "q1";

			case 5:return "apr";
			case 6:return "may";
			case 7:return "jun";
			case 8:return "q2";

			case 9:return "jul";
			case 10:return "aug";
			case 11:return "sep";
			case 12:return "q3";

			case 13:return "oct";
			case 14:return "nov";
			case 15:return "dec";
			case 16:return "q4";

			case 17:return "ytd";
			}	
		}	
		return null;
	}

	/**
	 * "2017" picks the offset table and any other year the standard one. A null year throws inside
	 * the try and yields null.
	 */
	private String getPeriodCode(String year, int sum){
		try {
			if(year.equalsIgnoreCase("2017")){
				return getPeriodName(true,sum);
			}else{
				return getPeriodName(false,sum);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Runs on the background thread inside PerformanceLoadTask.doInBackground and blocks on the
	 * HTTP post. It needs a year and either a code or an id. An empty quarter or month becomes
	 * "0", and the request is sent only when at least one of them is "0". For example, ("2", "0")
	 * or ("0", "may") are sent, ("0", "0") asks for the year to date, and ("2", "may") gets a
	 * locally built error JSON.
	 */
	private String fetchPerformance(String userCode,String employeeId, String year,String quarter,String month){
		try {
			if((!TextUtils.isEmpty(userCode) || !TextUtils.isEmpty(employeeId)) && !TextUtils.isEmpty(year)){
				if(TextUtils.isEmpty(quarter))
					quarter="0";

				if(TextUtils.isEmpty(month))
					month="0";

				if(quarter.equalsIgnoreCase("0") || month.equalsIgnoreCase("0")){
					JSONObject req=RequestBuilder.buildMonthlyEarningsRequest(userCode, employeeId, 
							year, quarter, month);
					return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.broadline.example/northwind/v2/api/salesPerformanceResponse", 
							req.toString(), TAG);
				}else{
					// Returning error JSON instead of null lets the task's AppUtils checks treat
					// local validation failures the same way as server errors.
					return RequestBuilder.buildErrorRequest("Please select either quarter or month!").toString();
				}
			}else{
				return RequestBuilder.buildErrorRequest("Please select valid fields!").toString();
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Posts the session's code, employee name and designation to fetch the subordinate list. It
	 * runs on EmployeeLoadTask's background thread and returns null when there is no user code.
	 */
	private String fetchHierarchy(){
		try {
			String userCode=ApplicationLoader.getSession().getUserCode();
			String userName=ApplicationLoader.getSession().getEmployeeName();
			String designation=ApplicationLoader.getSession().getDesignation();
			if(!TextUtils.isEmpty(userCode)){
				JSONObject req=RequestBuilder.buildDesignationRequest(userCode, userName, designation);
				return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.broadline.example/northwind/v2/api/myPerformanceUserHierarchy", 
						req.toString(), TAG);
			} 		
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
		return null;
	}

	/**
	 * onPreExecute shows a modal dialog and clears the current figures. doInBackground posts the
	 * request. onPostExecute parses, reports errors, saves to the cache when progressFlag is set,
	 * and redraws. The task's own employeeName field shadows the fragment's, which is why the
	 * outer fields are qualified below.
	 */
	public class PerformanceLoadTask extends AsyncTask<Void, Void, Void>{
		private ProgressWordDialog progressDialog;
		/**
		 * Starts true so that, if doInBackground throws before assigning it, onPostExecute takes
		 * the error branch.
		 */
		private boolean isError=true;
		private String result="",errorMessage="";
		private boolean progressFlag=false;
		private String userCode,year,quarter,month,
		employeeName,designation,employeeId;

		public PerformanceLoadTask(String code, String name, String desig, String id,
				boolean flag,String year,String quarter,String month){
			this.userCode=code;
			this.progressFlag=flag;
			this.year=year;
			this.employeeName=name;
			this.quarter=quarter;
			this.month=month;
			this.designation=desig;
			this.employeeId=id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result=fetchPerformance(userCode,employeeId,year,quarter,month);
				isError=!AppUtils.isSuccess(result);
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if(!isError){
					// Parsing must come before saveToDb, which writes whatever is in performances
					// at that moment.
					parsePerformanceJson(this.result);
				} 
				if(isError){
					errorMessage=AppUtils.getErrorMessage(this.result);
					ActivityUtils.showMessage(getActivity(), errorMessage);
				}else if(progressFlag){
					saveToDb();
				}
				// On success with rows, the header shows the name parsed from the response, not
				// the name passed to the task. The request's year, quarter and month, for example
				// ("2018", "0", "may"), are recorded for the mail request.
				if(performances!=null && performances.size()>0 && !isError){
					showPerformanceList(false);
					updateHeader(SalesPerformanceFragment.this.employeeName, designation, true);
					SalesPerformanceFragment.this.month=month;
					SalesPerformanceFragment.this.quarter=quarter;
					SalesPerformanceFragment.this.year=year;
				}
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog=new ProgressWordDialog(context);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			clearPerformanceData();
		}
	}

	/**
	 * Shows rows cached for the given period and sets the header from the session designation.
	 * When nothing matches, the current list and header are left as they are and no message is
	 * shown.
	 */
	private void showStoredPerformance(String userName, String year,String quarter,String month){
		try {
			ArrayList<SalesPerformance> stored=loadPerformancesFromDb( year, quarter, month);
			if(stored!=null && stored.size()>0){
				performances=stored;
				showPerformanceList(false);
				updateHeader(userName, ApplicationLoader.getSession().getDesignation(), true);
			}	
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Keys read without their own try (employeeName, year, quarter, month, performance, team,
	 * region, subTeam) abort the rest of the parse if missing, possibly after rows were already
	 * added. employeeId/email, priority, territory and area are optional and caught one by one.
	 * Each row takes the top-level period, so all rows share it, and saveToDb relies on that.
	 */
	private void parsePerformanceJson(String result){
		try {
			if(AppUtils.isSuccess(result)){
				JSONObject jsonObject=new JSONObject(result);
				employeeName=jsonObject.getString("employeeName");
				String currentYear=jsonObject.getString("year");
				String currentQuarter=jsonObject.getString("quarter");
				String currentMonth=jsonObject.getString("month");
				JSONArray array=jsonObject.getJSONArray("performance");
				if(performances!=null && performances.size()>0){
					performances.clear();
				}
				// The email is cleared before reading so that a reply without one does not prefill
				// the mail dialog with the previous employee's address.
				this.employeeEmail=null;
				// If employeeId is missing, the email is not read either; employeeId keeps whatever
				// it held before.
				try{
					employeeId=jsonObject.getString("employeeId");
					this.employeeEmail=jsonObject.getString("employeeEmailAddress");
				}catch(Exception e){
					Logger.error(TAG, e.toString());
				}
				if(performances==null){
					performances=new ArrayList<>();
				}

				for(int i=0;i<array.length();i++){
					JSONObject object=array.getJSONObject(i);
					SalesPerformance performance=new SalesPerformance();
					performance.setYear(currentYear);
					performance.setMonth(currentMonth);
					performance.setQuarter(currentQuarter);
					performance.setProductName(object.getString("productName"));
					performance.setActualSales(object.getString("actualSales"));
					performance.setActualTarget(object.getString("actualTarget"));
					performance.setTarget(object.getString("target"));
					performance.setSales(object.getString("sales"));
					performance.setAchievement(object.getString("achievement"));
					performance.setGrowth(object.getString("growth"));
					try{
						// A missing or non-numeric priority leaves the row's default priority in
						// place and only logs the error.
						performance.setPriority(Integer.parseInt(object.getString("priority")));
					}catch(Exception e){
						Logger.error(TAG, e.toString());
					}
					performance.setExpanded(false);
					performances.add(performance);
				}
				// Sorts rows by ascending priority, for example priorities 3, 1, 2 become 1, 2, 3.
				// Collections.sort is stable, so equal priorities keep the response order.
				Collections.sort(performances, new PerformanceComparator());
				teamName=jsonObject.getString("team");
				regionName=jsonObject.getString("region");
				// "area" is read after "territory" and overwrites it when present, so an AM-level
				// reply shows its area in the same field, which updateHeader then titles "Area".
				try{
					territoryName=jsonObject.getString("territory");
				}catch(Exception e){
					Logger.error(TAG, e.toString());
				}
				try{
					territoryName=jsonObject.getString("area");
				}catch(Exception e){
					Logger.error(TAG, e.toString());
				}
				subTeamName=jsonObject.getString("subTeam");
			}

		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Raw Comparator used only by parsePerformanceJson. It compares the int priorities of two rows
	 * and returns 1, -1 or 0.
	 */
	public class PerformanceComparator implements Comparator
	{
		public int comparePerformance(SalesPerformance mPerformance1, SalesPerformance mPerformance2) {
			try {
				int category1=mPerformance1.getPriority();
				int category2=mPerformance2.getPriority();
				return (category1>category2)?1:((category1<category2)?-1:0);
			} catch (Exception ex) {
				Logger.error(TAG, ex.toString());
			}
			return -1;
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			return comparePerformance((SalesPerformance) obj1, (SalesPerformance) obj2);
		}
	}

	/**
	 * Builds a new list from the matching rows and returns it. Returns
	 * null when no rows match or the query fails. Year, quarter and month are matched as the
	 * strings stored by saveToDb.
	 */
	private ArrayList<SalesPerformance> loadPerformancesFromDb(String year,String quarter,String month){
		try {
			Cursor cursor=getActivity().getContentResolver().query(ApplicationContract.SalesPerformance.CONTENT_URI, 
					null, "_salesperformance_year=? AND _salesperformance_quarter=? AND _salesperformance_month=?",
					new String[]{year,quarter,month}, null);
			// An empty or null cursor falls through to return null after closing any cursor.
			if(cursor!=null && cursor.getCount()>0){
				ArrayList<SalesPerformance> stored=new ArrayList<>();
				// The fresh cursor sits before the first row, so this moveToNext lands on row 0.
				// The do-while then reads a row and advances until the end. Rows come back in
				// provider order, since no sort order is passed and nothing here re-sorts them.
				cursor.moveToNext();
				do{
					SalesPerformance performance=new SalesPerformance();
					performance.setSales(cursor.getString(cursor.
							getColumnIndex("_salesperformance_sales")));
					performance.setActualSales(cursor.getString(cursor.
							getColumnIndex("_salesperformance_actual_sales")));
					performance.setAchievement(cursor.getString(cursor.
							getColumnIndex("_salesperformance_ach")));
					performance.setActualTarget(cursor.getString(cursor.
							getColumnIndex("_salesperformance_actual_ach")));
					performance.setYear(cursor.getString(cursor.
							getColumnIndex("_salesperformance_year")));
					performance.setQuarter(cursor.getString(cursor.
							getColumnIndex("_salesperformance_quarter")));
					performance.setMonth(cursor.getString(cursor.
							getColumnIndex("_salesperformance_month")));
					performance.setGrowth(cursor.getString(cursor.
							getColumnIndex("_salesperformance_growth")));
					performance.setProductName(cursor.getString(cursor.
							getColumnIndex("_salesperformance_productname")));
					performance.setTarget(cursor.getString(cursor.
							getColumnIndex("_salesperformance_target")));
					// A null stored priority makes parseInt throw. Team is assigned before that
					// point, and the row keeps its default priority.
					try{
						performance.setTeam(cursor.getString(cursor.
								getColumnIndex("_salesperformance_team")));
						performance.setPriority(Integer.parseInt(cursor.getString(cursor.
								getColumnIndex("_salesperformance_priority"))));
					}catch(Exception e){
						Logger.error(TAG, e.toString());
					}
					performance.setExpanded(false);
					stored.add(performance);
				}while (cursor.moveToNext());
				cursor.close();
				return stored;
			}else{
				if(cursor!=null){
					cursor.close();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return null;
	}


	/**
	 * Selections are applied in year, quarter, month order.
	 */
	private void setSpinnerSelections(int yearIndex,int quarterIndex,int monthIndex) {
		try {
			yearSpinner.setSelection(yearIndex);
			quarterSpinner.setSelection(quarterIndex);
			monthSpinner.setSelection(monthIndex);
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * A non-cancelable loop: "Try Again" starts EmployeeLoadTask with plain execute when online.
	 * When still offline, it shows the no-internet message and opens the dialog again, so the user
	 * cannot dismiss it until the network returns.
	 */
	private void showRetryDialog(){
		try {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
			builder.setTitle("Northwind Broadline");
			builder.setMessage("Will try again to get your my performance data")
			.setCancelable(false)
			.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					if(AppUtils.isNetworkAvailable()){
						new EmployeeLoadTask(true).execute();
					}else{
						ActivityUtils.showMessage(getActivity(),context.getResources().getString(R.string.internet_unavailable));
						showRetryDialog();
					}
				}
			});
			builder.create().show();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}

	}

	/**
	 * ArrayAdapter over any item type that applies the same padding (10 and 7 px), text size
	 * (12.5sp) and text color to both the closed spinner view and its drop-down rows.
	 */
	public static class SpinnerAdapter<T> extends ArrayAdapter<T>{
		public SpinnerAdapter(Context context, T[] values) {
			super(context, android.R.layout.simple_spinner_item, values);
		}

		public TextView styleView(int position, View convertView,ViewGroup parent) {
			TextView mTextView=(TextView) super.getView(position, convertView, parent);
			mTextView.setPadding(10, 7, 0, 7);
			mTextView.setTextSize(12.5f);
			mTextView.setTextColor(Color.parseColor("#515BA2"));
			return mTextView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Drop-down rows are built from super.getView, the simple_spinner_item layout passed
			// to the constructor, and text1 is then styled in place.
			View mView=super.getView(position, convertView, parent);
			TextView mTextView=(TextView) mView.findViewById(android.R.id.text1);
			mTextView.setPadding(10, 7, 0, 7);
			mTextView.setTextSize(12.5f);
			mTextView.setTextColor(Color.parseColor("#515BA2"));
			return mView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return styleView(position, convertView, parent);
		}
	}

	/**
	 * Measures the display width, subtracts 155dp converted to pixels, and keeps the result both
	 * here and in the session for restoreListWidth.
	 */
	private void computeListWidth(){
		try {
			WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display=wm.getDefaultDisplay();
			int width=(int) display.getWidth();
			int px=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics());
			listWidth=(width-px);
			ApplicationLoader.getSession().setListWidth(listWidth);
		}  catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Falls back to the session's saved width only when computing left listWidth at 0.
	 */
	private void restoreListWidth(){
		try {
			if(listWidth==0 && ApplicationLoader.getSession().getListWidth()!=0){
				listWidth=ApplicationLoader.getSession().getListWidth();
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * false builds a fresh adapter over the current performances reference and shows "Please try
	 * again!" when it is empty. true only notifies an existing adapter. Every call in this class
	 * passes false.
	 */
	private void showPerformanceList(boolean initFlag){
		try {
			if(!initFlag){
				if(performances!=null && performances.size()>0){
					performanceAdapter=new PerformanceAdapter(context,performances,listWidth);
					listView.setAdapter(performanceAdapter);
				}else{
					ActivityUtils.showMessage(getActivity(), "Please try again!");
				}	
			}else {
				if(performanceAdapter!=null) {
					performanceAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Fetches the user's subordinate list. flag decides whether a blocking progress dialog is
	 * shown.
	 */
	public class EmployeeLoadTask extends AsyncTask<Void, Void, Void>{
		private boolean isError=false,flag=false;
		private String result,errorMessage="";
		private ProgressDialog progressDialog;

		public EmployeeLoadTask(boolean flag){
			this.flag=flag;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result=fetchHierarchy();
				isError=!AppUtils.isSuccess(result);
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(!isError){
				// On success, the parsed list is cached in AppUtils. setupLevelSpinners runs again
				// only when that list is non-empty, filling the spinners this load was started
				// for.
				applyEmployeeHierarchy(this.result);
				if(AppUtils.getDesigLevels()!=null && AppUtils.getDesigLevels().size()>0){
					setupLevelSpinners();
				}
			}else{
				errorMessage=AppUtils.getErrorMessage(this.result);
				if(!TextUtils.isEmpty(this.result)){
					JSONObject object;
					try {
						object = new JSONObject(this.result);
						// A failed reply with an empty employees array marks the user as "ff" in
						// the session, so the next setupLevelSpinners call hides the drill-down
						// controls.
						if(object.getJSONArray("employees").length()==0){
							ApplicationLoader.getSession().setDesignation("ff");
						}		
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
				AppUtils.handleErrorResponse(this.result);
			}
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(flag){
				progressDialog=new ProgressDialog(context);
				progressDialog.setMessage("Please wait...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
	}

	/**
	 * Stores the user's name, designation and subordinate list from the hierarchy reply in the
	 * session and AppUtils. Designation is first set to "FF", so a reply missing "name" aborts
	 * with the session at "FF" and the cached list unchanged. Mapping example: a reply designation
	 * "am" becomes "RBM". A missing designation leaves "FF", and an unrecognized one is stored as
	 * given.
	 */
	private void applyEmployeeHierarchy(String result) {
		try {
			if(!TextUtils.isEmpty(result)){
				JSONObject object=new JSONObject(result);
				String designation="FF";
				ApplicationLoader.getSession().setDesignation("FF");
				ApplicationLoader.getSession().setEmployeeName(object.getString("name"));
				boolean hasDesignation=false;
				try{
					designation=object.getString("designation");
					hasDesignation=true;
				}catch(Exception e){
					Logger.error(TAG, e.toString());
				}
				// the hierarchy reports the level below the user; map it back to the user's own level
				if(hasDesignation){
					if(designation.equalsIgnoreCase("rbm")){
						designation="NSM";
					}else if(designation.equalsIgnoreCase("am")){
						designation="RBM";
					}else if(designation.equalsIgnoreCase("ff")){
						designation="AM";
					}
				}
				ApplicationLoader.getSession().setDesignation(designation);
				JSONArray array=object.getJSONArray("employees");
				ArrayList<SalesDesigLevel> list=new ArrayList<>();
				for(int i=0;i<array.length();i++){
					JSONObject json=array.getJSONObject(i);
					SalesDesigLevel desigLevel=new SalesDesigLevel();
					desigLevel.setEmailAddress(json.getString("emailAddress"));
					desigLevel.setName(json.getString("name"));
					try{
						// Entries without an employeeId are still added, just without an id set.
						desigLevel.setEmployeeId(json.getString("employeeId"));
					}catch(Exception e){
						Logger.error(TAG, e.toString());
					}
					list.add(desigLevel);
				}
				AppUtils.setDesigLevels(list);
			}	
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Fills the next level below the one just picked. With flag, the list replaces the AM spinner
	 * and the FF spinner resets to its placeholder. With amFlag, it fills the FF spinner. A
	 * successful reply with no employees changes nothing. A failed reply clears the level lists
	 * and disables the affected spinners, which keep their current adapters.
	 */
	private void populateLevelSpinner(String response,boolean flag,boolean amFlag){
		try {
			if(AppUtils.isSuccess(response)){
				ArrayList<SalesDesigLevel> list=new ArrayList<>();
				JSONObject jsonObject=new JSONObject(response);
				JSONArray jsonArray=jsonObject.getJSONArray("employees");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject object = jsonArray.getJSONObject(i);
					SalesDesigLevel desigLevel=new SalesDesigLevel();
					desigLevel.setEmailAddress(object.getString("emailAddress"));
					desigLevel.setName(object.getString("name"));
					try{
						desigLevel.setEmployeeId(object.getString("employeeId"));
					}catch(Exception e){
						Logger.error(TAG, e.toString());
					}
					list.add(desigLevel);
				}
				
				if(list.size()>0){
					if(flag){
						amList.clear();
						amList=list;
						amSpinner.setEnabled(true);
						amAdapter=new SpinnerAdapter<>(context, 
								AppUtils.toSpinnerItems(amList,"AM:"));
						amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						amSpinner.setAdapter(amAdapter);

						if(ffList==null){
							return;
						}

						ffList.clear();
						ffAdapter=new SpinnerAdapter<>(context, new String[]{"FF:"});
						ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						ffSpinner.setAdapter(ffAdapter);

					}else{
						// An FF pick never calls loadLevels, but this guards a reply that is
						// marked for neither level.
						if(!amFlag){
							return;
						}
						ffList.clear();
						ffList=list;
						ffSpinner.setEnabled(true);
						ffAdapter=new SpinnerAdapter<>(context, 
								AppUtils.toSpinnerItems(ffList,"FF:"));
						ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						ffSpinner.setAdapter(ffAdapter);
					}
				}
			}else{
				if(flag){
					amList.clear();
					ffList.clear();

					amAdapter=null;
					amSpinner.setEnabled(false);

					ffAdapter=null;
					ffSpinner.setEnabled(false);
				}else if(amFlag){
					ffList.clear();

					ffAdapter=null;
					ffSpinner.setEnabled(false);

				}
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Writes the name and the cached territory, region, team and sub-team names into the header.
	 * level chooses the territory row: "RBM" hides it, "AM" shows it titled "Area", and any other
	 * or empty level shows it titled "Territory". For example, clearPerformanceData passes null
	 * and gets a visible "Territory" row.
	 */
	private void updateHeader(String pEmployeeName,String level,boolean isValidLevel){
		try{
			this.employeeName=pEmployeeName;
			if(!TextUtils.isEmpty(employeeName))
				userTv.setText(pEmployeeName);
			else{
				userTv.setText(pEmployeeName);
			}
			if(!TextUtils.isEmpty(territoryName))
				territoryTv.setText(territoryName);
			else{
				territoryTv.setText(territoryName);
			}
			if(!TextUtils.isEmpty(regionName))
				regionTv.setText(regionName);
			else{
				regionTv.setText(regionName);
			}
			if(!TextUtils.isEmpty(teamName)){
				teamTv.setText(teamName);
			}else{
				teamTv.setText(teamName);
			}
			if(!TextUtils.isEmpty(subTeamName)){
				subTeamTv.setText(subTeamName);
			}else{
				subTeamTv.setText(subTeamName);
			}
			if(!TextUtils.isEmpty(level)){
				if(level.equalsIgnoreCase("RBM")){
					territoryLayout.setVisibility(LinearLayout.GONE);
					territoryTitleTv.setText("Territory");
				}else if(level.equalsIgnoreCase("AM")){
					territoryTitleTv.setText("Area");
					territoryLayout.setVisibility(LinearLayout.VISIBLE);
				}else if(level.equalsIgnoreCase("FF")){
					territoryTitleTv.setText("Territory");
					territoryLayout.setVisibility(LinearLayout.VISIBLE);
				}else{
					territoryLayout.setVisibility(LinearLayout.VISIBLE);
					territoryTitleTv.setText("Territory");
				}
			}else{
				territoryLayout.setVisibility(LinearLayout.VISIBLE);
				territoryTitleTv.setText("Territory");
			}
		}catch(Exception e){
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Gives "Sales Performance : " followed by the last header name when one is set, for example
	 * "Sales Performance : A. Kumar".
	 */
	private String buildMailSubject(){
		StringBuilder builder=new StringBuilder();
		builder.append("Sales Performance : ");
		try {
			if(!TextUtils.isEmpty(employeeName))
				builder.append(employeeName);
			return builder.toString();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return "Northwind";
	}

	/**
	 * Period handling is the same as the Go button. Online, the task runs with progressFlag true
	 * so results are cached. Offline, it shows stored rows for the same year, quarter and month
	 * strings, such as ("2018", "3", "0") for "q3". Those strings match only if the cache was
	 * saved with identical values.
	 */
	@SuppressLint("NewApi")
	private void fetchSelfPerformance(String userCode,String userName,String designation,
			String employeeId){
		try{
			if(!TextUtils.isEmpty(userCode)){
				String selectedYear=null,selectedPeriod=null,
						selectedQuarter=null,selectedMonth=null;
				if(yearSpinner.getSelectedItemPosition()!=0){
					selectedYear=String.valueOf((yearSpinner.
							getSelectedItemPosition()+2016));
				}
				selectedPeriod=getPeriodCode(selectedYear,monthSpinner
						.getSelectedItemPosition()!=0 ? 
								monthSpinner.getSelectedItemPosition() : 0);
				if(TextUtils.isEmpty(selectedPeriod)){
					ActivityUtils.showMessage(getActivity(), "Please select month/quarter from dropdown!");
					return;
				}
				selectedQuarter=quarterToNumber(selectedPeriod);
				if(selectedQuarter.equalsIgnoreCase("1") || selectedQuarter.equalsIgnoreCase("2") || 
						selectedQuarter.equalsIgnoreCase("3") || selectedQuarter.equalsIgnoreCase("4")){
					selectedMonth="0";
				}else{
					selectedMonth=selectedPeriod;
				}
				if(selectedMonth.equalsIgnoreCase("ytd")){
					selectedMonth="0";
				}
				if(AppUtils.isNetworkAvailable()){
					if(AppUtils.isNetworkAvailable()){
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
							new PerformanceLoadTask(userCode, userName, designation, employeeId,true,
									selectedYear,selectedQuarter,selectedMonth)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null,null,null);
						}else{
							new PerformanceLoadTask(userCode, userName, designation, employeeId,true,
									selectedYear,selectedQuarter,selectedMonth).execute();
						}
					}
				}else{
					if(!TextUtils.isEmpty(selectedYear) && !TextUtils.isEmpty(selectedQuarter) && 
							!TextUtils.isEmpty(selectedMonth)){
						showStoredPerformance(userName, selectedYear, selectedQuarter, selectedMonth);
					}else{
						ActivityUtils.showMessage(getActivity(), "Please select proper quarter and year!");
					}
				}
			}else{
				ActivityUtils.showMessage(getActivity(), "Please select employee from dropdown!");
			}
		}catch(Exception e){
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Row view references kept as the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView productTv,growthTv,achievementTv,actualTargetTv,actualSalesTv,productNameTv,targetTv,salesTv;
		ImageView salesBar,targetBar;
		RelativeLayout salesTargetLayout,graphParentLayout;
		FrameLayout barLayout;
		LinearLayout itemLayout;
	}

	/**
	 * Binds each SalesPerformance to a row with text, colored achievement and growth badges, and a
	 * horizontal bar scaled by sales against target. width is the listWidth passed in, and
	 * barWidth is 22dp in pixels, used as the bar's height.
	 */
	public class PerformanceAdapter extends BaseAdapter{
		public Context context;
		public ArrayList<SalesPerformance> performances;
		public int width=0;
		public float per=0;
		public int barWidth=0;

		public PerformanceAdapter(Context context, ArrayList<SalesPerformance> performances,
				int width){
			this.context=context;
			this.performances=performances;
			this.width=width;
			per=width/100;
			barWidth=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,22, getResources().getDisplayMetrics());
		}

		@Override
		public int getCount() {
			return performances.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its holder attached once. A recycled row reuses the tag.
			// Failing to inflate returns null, and failing to build the holder returns the bare
			// view.
			if(view==null){
				try{
					LayoutInflater inflater=(LayoutInflater)context.
							getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view=inflater.inflate(R.layout.item_sales_performance, null);
				}catch(Exception e){
					Logger.error(TAG, e.toString());
					return null;
				}
				try{
					holder=new ViewHolder();
					holder.productTv=(TextView) view.findViewById(R.id.itemSalesPerformanceProductTv);
					holder.achievementTv=(TextView) view.findViewById(R.id.itemSalesPerformanceActualAch);
					holder.growthTv=(TextView) view.findViewById(R.id.itemSalesPerformanceActualGrowth);
					holder.actualSalesTv=(TextView) view.findViewById(R.id.itemSalesPerformanceActualSales);
					holder.actualTargetTv=(TextView) view.findViewById(R.id.itemSalesPerformanceActualTarget);
					holder.salesTv=(TextView) view.findViewById(R.id.fragmentSalesPerformanceSalesTv);
					holder.targetTv=(TextView) view.findViewById(R.id.fragmentSalesPerformanceTargetTv);
					holder.productNameTv=(TextView) view.findViewById(R.id.fragmentSalesPerformanceProductTv);
					holder.graphParentLayout=(RelativeLayout) view.findViewById(R.id.itemSalesPerformanceGraphParentLayout);
					holder.salesTargetLayout=(RelativeLayout) view.findViewById(R.id.itemSalesPerformanceSalesTargetlayout);
					holder.barLayout=(FrameLayout) view.findViewById(R.id.itemSalesPerformanceBarLayout);
					holder.salesBar=(ImageView) view.findViewById(R.id.itemSalesPerformanceSalesView);
					holder.targetBar=(ImageView) view.findViewById(R.id.itemSalesPerformanceTargetView);
					holder.itemLayout=(LinearLayout) view.findViewById(R.id.itemSalesPerformanceItemLayout);
					view.setTag(holder);
				}catch(Exception e){
					Logger.error(TAG, e.toString());
					return view;
				}	
			}else{
				try{
					holder=(ViewHolder) view.getTag(); 
				}catch(Exception e){
					Logger.error(TAG, e.toString());
					return view;
				}
			}
			try{
				SalesPerformance performance=performances.get(position);
				holder.productTv.setText(performance.getProductName());
				holder.actualSalesTv.setText("SALES : "+performance.getActualSales());
				holder.actualTargetTv.setText("TARGET : "+performance.getActualTarget());
				holder.targetTv.setText(performance.getActualSales());
				holder.salesTv.setText(performance.getActualTarget());
				holder.productNameTv.setText(performance.getProductName());
				String achivement=performance.getAchievement();
				String growth=performance.getGrowth();

				// Achievement shows red when the text contains "-" or parses below 100, and black
				// on green otherwise: "87.5" is red and "104" is green. Non-numeric text throws
				// before any styling, so a recycled row keeps its earlier badge colors.
				try{
					if(achivement.contains("-")){
						holder.achievementTv.setText(achivement+"%");
						holder.achievementTv.setTextColor(Color.parseColor("#E74C3C"));
						holder.achievementTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sales_perf_red_rect));
					}else if(Float.parseFloat(achivement)<100){
						holder.achievementTv.setText(achivement+"%");
						holder.achievementTv.setTextColor(Color.parseColor("#E74C3C"));
						holder.achievementTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sales_perf_red_rect));
					}else{
						holder.achievementTv.setText(achivement+"%");
						holder.achievementTv.setTextColor(Color.parseColor("#000000"));
						holder.achievementTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sales_performance_green_rect));
					}
				}catch(Exception e){
					Logger.error(TAG, e.toString());
				}
				holder.growthTv.setText(growth+"%");
				holder.growthTv.setTextColor(Color.parseColor("#000000"));
				holder.growthTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sales_performance_green_rect));
				
				// Any product name containing "total" in any case gets the highlighted background.
				// Other rows get a transparent background and the tab color on their name and
				// value texts.
				if(performance.getProductName().toLowerCase().contains("total")){
					holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.total_bg_green));
				}else{
					holder.itemLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					holder.targetTv.setTextColor(getResources().getColor(R.color.performance_tab_color));
					holder.salesTv.setTextColor(getResources().getColor(R.color.performance_tab_color));
					holder.productNameTv.setTextColor(getResources().getColor(R.color.performance_tab_color));
				}

				// Worked example: width 615, sales 80, target 100. 615 / 2 = 307 with integer
				// division, 307 / 100f = 3.07, and 3.07 * 80 = 245.6, which rounds to a 246 px
				// bar.
				float sales=Float.parseFloat(performance.getActualSales());
				float target=Float.parseFloat(performance.getActualTarget());
				// bar spans half the list width at 100% of target
				int arrowWidth=Math.round(width/2/100.0f*(100.0f*sales/target));
				setBarWidth(holder.salesBar,holder.barLayout,arrowWidth);

				// Detail visibility follows the row's expanded flag. Every load sets it to false,
				// so details start hidden.
				if(performance.isExpanded()){
					holder.salesTargetLayout.setVisibility(View.VISIBLE);
				}else{
					holder.salesTargetLayout.setVisibility(View.GONE);
				}
			}catch(Exception e){
				Logger.error(TAG, e.toString());
			}
			return view;
		}

		/**
		 * Gives the bar the computed width and the 22dp height, left-aligned and vertically
		 * centered in its frame, then animates it. When width is 0 the bar keeps its layout size
		 * and no animation plays.
		 */
		public void setBarWidth(ImageView bar, FrameLayout parentLayout,int arrowWidth){
			try{
				if(width!=0){
					FrameLayout.LayoutParams params=new FrameLayout.
							LayoutParams(arrowWidth, barWidth, Gravity.CENTER_VERTICAL | Gravity.LEFT);
					bar.setLayoutParams(params);
					bar.requestLayout();
					animateIn(bar);
				}	
			}catch(Exception e){
				Logger.error(TAG, e.toString());
			}
		}

		public void animateIn(ImageView barLayout) {
			// Slides the bar in from the left over 500 ms, which replays every time a row is
			// bound, including when rows scroll back into view.
			com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.SlideInLeft).duration(500L).playOn(barLayout);
		}
	}

}
