/*
 * Screen for filing a competition report: the user picks a key account, city, brand and
 * competition brand from spinners, fills the price discount, free goods, prescription impact,
 * product tech and activity sections, and submits. Master data arrives from a server request, is
 * cached in the session and is parsed into keyCities, brandComps, activityItems and companyItems,
 * which setupSpinners turns into adapters with a placeholder at position 0. Spinner listeners keep
 * the validity flags, canSubmit and section visibility in step with each selection. Picking "New
 * Brand" as competition brand swaps the report sections for a deployment section with packshot and
 * insert image lists. SubmitTrackerTask then sends either a JSON request or a multipart upload
 * with those images, shows the outcome and resets the form.
 */
package com.application.competition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.application.beans.Capture;
import com.application.ui.activity.BaseActivity;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppConstants;
import com.application.utils.Logger;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.CroutonStyle;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.ProgressHttpEntity;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every piece of form state lives in fields of this activity. Listeners write the flags on the
 * main thread, and the two request builders read the same views and flags from the submit task's
 * background thread.
 */
public class CompTrackerBDMActivity extends BaseActivity {
	
	/**
	 * Log tag, also passed to HttpUtils.postToServer with every JSON request.
	 */
	private static final String TAG = "CompTrackerBDMActivity";

	/**
	 * Tappable headers of the six collapsible sections; each click toggles the matching content
	 * layout and its arrow.
	 */
	private FrameLayout priceDiscountExpandLayout;
	private FrameLayout freeGoodsExpandLayout;
	private FrameLayout prescriptionImpactExpandLayout;
	private FrameLayout productTechExpandLayout;
	private FrameLayout activitiesExpandLayout;
	private FrameLayout deploymentExpandLayout;
	
	/**
	 * Whole-section containers that setSectionVisibility shows or hides. The product tech section
	 * has no container here, so it stays visible in every mode.
	 */
	private LinearLayout priceDiscountLayout;
	private LinearLayout deploymentLayout;
	private LinearLayout prescriptionImpactLayout;
	private LinearLayout freeGoodsLayout;
	private LinearLayout activitiesLayout;
	
	/**
	 * Arrow icons swapped between expand and collapse drawables on each toggle; headerArrowIv is
	 * itself the click target for the spinner block.
	 */
	private ImageView priceDiscountArrowIv;
	private ImageView freeGoodsArrowIv;
	private ImageView prescriptionImpactArrowIv;
	private ImageView productTechArrowIv;
	private ImageView activitiesArrowIv;
	private ImageView deploymentArrowIv;
	private ImageView headerArrowIv;
	
	/**
	 * Content layouts that ActivityUtils expands and collapses. spinnerLayout holds the header
	 * spinners, and otherCompanyLayout is shown only while the activity company is "Others".
	 */
	private LinearLayout priceDiscountContentLayout;
	private LinearLayout deploymentContentLayout;
	private LinearLayout freeGoodsContentLayout;
	private LinearLayout prescriptionImpactContentLayout;
	private LinearLayout productTechContentLayout;
	private LinearLayout activitiesContentLayout;
	private LinearLayout spinnerLayout;
	private LinearLayout otherCompanyLayout;
	
	private AppCompatButton submitButton;
	private AppCompatButton packshotBrowseBtn;
	private AppCompatButton insertBrowseBtn;
	private AppCompatButton packshotTakePicBtn;
	private AppCompatButton insertTakePicBtn;
	
	private AppCompatEditText compBrandOtherEd;
	private AppCompatEditText priceDiscountSkuEd;
    private AppCompatEditText priceDiscountOrVialEd;
    private AppCompatEditText priceDiscountMoqEd;
    private AppCompatEditText freeGoodsSkuEd;
    private AppCompatEditText freeGoodsOrVialEd;
    private AppCompatEditText freeGoodsMoqEd;
    private AppCompatEditText prescriptionImpactSkuEd;
    private AppCompatEditText prescriptionImpactSpecialityEd;
    private AppCompatEditText productTechDecisionEd;
    private AppCompatEditText activitiesDescriptionEd;
    private AppCompatEditText otherCompanyIfOthersEd;
    private AppCompatEditText deploymentNameOfBrandEd;
    private AppCompatEditText deploymentCompanyEd;
    private AppCompatEditText deploymentCompositionEd;
    private AppCompatEditText deploymentKeyMessageEd;
    private AppCompatEditText deploymentSkuEd;
	
    /**
     * Radio groups whose checked button id getRadioValue maps to a unit label for the request.
     */
    private RadioGroup priceDiscountSkuRadioGroup;
    private RadioGroup priceDiscountOrVialRadioGroup;
    private RadioGroup freeGoodsSkuRadioGroup;
    private RadioGroup freeGoodsOrVialRadioGroup;
    private RadioGroup prescriptionImpactSkuRadioGroup;
    private RadioGroup prescriptionImpactIncDecRadioGroup;
    private RadioGroup deploymentSkuRadioGroup;
    
    /**
     * getRadioValue reads unit labels only from the price discount buttons (and the OR/vial and
     * inc/dec buttons), so the matching buttons in the other groups are never read for their text.
     */
    private AppCompatRadioButton priceDiscountSkuRadioMg;
    private AppCompatRadioButton priceDiscountSkuRadioMl;
    private AppCompatRadioButton priceDiscountSkuRadioVial;
    private AppCompatRadioButton priceDiscountSkuRadioIu;
    private AppCompatRadioButton deploymentSkuRadioMg;
    private AppCompatRadioButton deploymentSkuRadioMl;
    private AppCompatRadioButton deploymentSkuRadioIu;
    
    private RadioButton priceDiscountOrVialRadioPer;
    private RadioButton priceDiscountOrVialRadioVial;
    private RadioButton freeGoodsSkuRadioMg;
    private RadioButton freeGoodsSkuRadioMl;
    private RadioButton freeGoodsSkuRadioVial;
    private RadioButton freeGoodsSkuRadioIu;
    private RadioButton freeGoodsOrVialRadioPer;
    private RadioButton freeGoodsOrVialRadioVial;
    private RadioButton prescriptionImpactSkuRadioMg;
    private RadioButton prescriptionImpactSkuRadioMl;
    private RadioButton prescriptionImpactSkuRadioVial;
    private RadioButton prescriptionImpactSkuRadioIu;
    private RadioButton prescriptionImpactIncDecRadioInc;
    private RadioButton prescriptionImpactIncDecRadioDec;
    
    /**
     * Product tech choice; postCompetitionTracker sends the label of the first checked box,
     * checking entry 1 before entry 2.
     */
    private AppCompatCheckBox productTechEntry1Cb;
    private AppCompatCheckBox productTechEntry2Cb;
    
    /**
     * File URI the camera writes to; it is kept in the saved instance state so a capture result
     * can still be found after the activity is recreated.
     */
    private Uri captureUri;
    
    private LinearLayoutManager packshotLayoutManager;
    private LinearLayoutManager insertLayoutManager;
    
    /**
     * Image lists whose height updateListHeight sets to one fixed row height per capture, so they
     * never scroll on their own.
     */
    private ObservableRecyclerView packshotList;
    private ObservableRecyclerView insertList;
    
    /**
     * Created lazily by initPackshotList and initInsertList when the first image is added; null
     * until then.
     */
    private CaptureListAdapter packshotAdapter;
    private CaptureListAdapter insertAdapter;
    
    /**
     * Images queued for the new-brand upload. List order sets the part numbering in
     * postNewBrandRequest, and resetForm clears both lists after a successful submit.
     */
    private ArrayList<Capture> packshotCaptures = new ArrayList<>();
    private ArrayList<Capture> insertCaptures = new ArrayList<>();
    
    /**
     * Parsed master data. A KeyCity holds the city in its code and the key account in its name; a
     * BrandComp holds the brand in its name and a comma-separated list of competition brands in
     * its code.
     */
    private ArrayList<KeyCity> keyCities = new ArrayList<>();
    private ArrayList<BrandComp> brandComps = new ArrayList<>();
    
    /**
     * Activity types and company types split from comma-separated master data strings.
     */
    private ArrayList<CharSequence> activityItems = new ArrayList<>();
    private ArrayList<CharSequence> companyItems = new ArrayList<>();
    
    private AppCompatSpinner activityTypeSpinner;
    private AppCompatSpinner activityCompanySpinner;
    
    /**
     * Receives every activity result's request code when runtime permissions apply.
     */
    private com.fastaccess.permission.base.PermissionHelper permissionManager;
    
    /**
     * Content sections start collapsed; each flag flips on every header tap.
     */
    private boolean priceDiscountExpanded = false;
    private boolean freeGoodsExpanded = false;
    private boolean prescriptionImpactExpanded = false;
    private boolean productTechExpanded = false;
    private boolean activitiesExpanded = false;
    private boolean deploymentExpanded = false;
    
    /**
     * The spinner block starts expanded, so the first header tap collapses it.
     */
    private boolean headerExpanded = true;
    
    private AppCompatSpinner keyAccountSpinner;
    private AppCompatSpinner brandSpinner;
    private AppCompatSpinner compBrandSpinner;
    private AppCompatSpinner citySpinner;
    
    /**
     * Each flag turns true only after a non-placeholder selection. updateSubmitButton combines
     * them into canSubmit.
     */
    private boolean keyAccountValid = false;
    private boolean cityValid = false;
    private boolean brandValid = false;
    private boolean compBrandValid = false;
    /**
     * True while the competition brand is read from compBrandSpinner; false while it is typed into
     * compBrandOtherEd.
     */
    private boolean compBrandFromSpinner = true;
    /**
     * Set by updateBrandOthersState when the chosen brand has no competition list and is named
     * "Others", "Other", "Non Brand" or "Non-Brand"; it lets submission skip the competition brand
     * check.
     */
    private boolean brandIsOthers = false;
    /**
     * Chooses the multipart new-brand request over the JSON tracker request and shows the
     * deployment section.
     */
    private boolean newBrandSelected = false;
    /**
     * When true, the activity company is taken from otherCompanyIfOthersEd instead of the company
     * spinner.
     */
    private boolean companyIsOthers = false;
    
    /**
     * Gate checked by the submit button; false shows the first failing validation message instead
     * of sending.
     */
    private boolean canSubmit = false;
    
    private ArrayAdapter<CharSequence> keyAccountAdapter;
    private ArrayAdapter<CharSequence> brandAdapter;
    private ArrayAdapter<CharSequence> compBrandAdapter;
    private ArrayAdapter<CharSequence> cityAdapter;
    private ArrayAdapter<CharSequence> activityAdapter;
    private ArrayAdapter<CharSequence> companyAdapter;
    
    private Toolbar toolbar;
    private FrameLayout croutonContainer;
    
	/**
	 * Spinner adapter whose closed view shows dark blue text; used for the activity type and
	 * company spinners.
	 */
	public static class DarkTextSpinnerAdapter<T> extends ArrayAdapter<T> {

        public DarkTextSpinnerAdapter(Context context, T[] objects) {
            super(context, android.R.layout.simple_spinner_item, objects);

        }

        /**
         * Reuses the ArrayAdapter view and restyles it: padding is in pixels, and
         * setTextSize(float) takes scaled pixels, so the text follows the user's font scale.
         */
        public TextView bindTextView(int position, View convertView, ViewGroup parent){
            TextView textView = (TextView) super.getView(position, convertView, parent);
            textView.setPadding(10, 7, 0, 7);
            textView.setTextSize(12.5F);
            textView.setTextColor(Color.parseColor("#254E7A"));
            
            return textView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindTextView(position, convertView, parent);
        }
        
        /**
         * Dropdown rows are built through getView's layout, then the text view is looked up by the
         * platform text1 id and given the same dark styling.
         */
        @Override
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
        	View v = super.getView(position, convertView, parent);
            TextView textView = (TextView) v.findViewById(android.R.id.text1);
            textView.setPadding(10, 7, 0, 7);
            textView.setTextSize(12.5F);
            textView.setTextColor(Color.parseColor("#254E7A"));
            
            return v;
        }
    }
	
	 /**
	  * Same as DarkTextSpinnerAdapter except that the closed view uses white text, for spinners
	  * drawn on a coloured header; dropdown rows stay dark blue.
	  */
	 public static class LightTextSpinnerAdapter<T> extends ArrayAdapter<T> {

	        public LightTextSpinnerAdapter(Context context, T[] objects) {
	            super(context, android.R.layout.simple_spinner_item, objects);

	        }

	        public TextView bindTextView(int position, View convertView, ViewGroup parent){
	            TextView textView = (TextView) super.getView(position, convertView, parent);
	            textView.setPadding(10, 7, 0, 7);
	            textView.setTextSize(12.5F);
	            textView.setTextColor(Color.parseColor("#FFFFFF"));
	            
	            return textView;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            return bindTextView(position, convertView, parent);
	        }
	        
	        @Override
	        public View getDropDownView(int position, View convertView,
	                ViewGroup parent) {
	        	View v = super.getView(position, convertView, parent);
	            TextView textView = (TextView) v.findViewById(android.R.id.text1);
	            textView.setPadding(10, 7, 0, 7);
	            textView.setTextSize(12.5F);
	            textView.setTextColor(Color.parseColor("#254E7A"));
	            
	            return v;
	        }
	    }
	
	/**
	 * Pixel height of one image row comes from this value in dp, through AppUtils.dpToPx, times
	 * the number of captures.
	 */
	private final int MAX_ROW_HEIGHT_DP = 60;
	
	/**
	 * Builds, but does not create, the camera output path under the public Pictures directory. The
	 * name carries a second-resolution timestamp, so two captures in the same second map to the
	 * same file. Returns null when the directory cannot be made, and captureImage then skips
	 * launching the camera.
	 */
	private static File createImageFile(){
		
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
				AppConstants.StoragePaths.thumbnailDir);
						
		//create the storage directory if it does not exist
		if(!mediaStorageDir.exists()){
			if(!mediaStorageDir.mkdirs()){
				Log.d(TAG, "Oops! Failed create "+ AppConstants.StoragePaths.thumbnailDir + " directory");
				return null;
			}
		}
		
		//Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		File mediaFile;
		
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
		
		return mediaFile;
	}
	
	/**
	 * Wires the packshot adapter, animator and divider. Because refreshImageList calls this only
	 * while packshotAdapter is null, the divider decoration is added once.
	 */
	private void initPackshotList(){
		
		try {
			
			packshotAdapter = new CaptureListAdapter(this, packshotCaptures);
			packshotList.setItemAnimator(new DefaultItemAnimator());
			packshotList.setHasFixedSize(false);
			
			packshotList.setAdapter(packshotAdapter);
			packshotList.addItemDecoration(new DividerDecoration.Builder(this)
			.color(AppUtils.getDividerColor())
			.marginResId(R.dimen.fragment_recyclerview_award_left_margin, 
					R.dimen.fragment_recyclerview_award_right_margin)
			.build());
			
			// The delete listener can only be attached after the adapter exists.
			setPackshotDeleteListener();
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Removes a packshot row when its delete icon is tapped; clicks on other views in the row are
	 * ignored.
	 */
	private void setPackshotDeleteListener(){
		
		try {
			
			if(packshotAdapter != null){
				
				packshotAdapter.setOnItemClickListener(new CaptureListAdapter.ItemClickListener() {
					
					@Override
					public void onItemClick(View view, int position) {
						
						switch (view.getId()) {
						case R.id.itemRecyclerCompTrackerOtherFileDeleteIv:
							
							if(packshotCaptures != null && packshotCaptures.size() > 0){
								
								// position is the adapter position of the tapped row, so it
								// indexes the same list the adapter shows; refreshImageList then
								// re-renders the list and shrinks its height.
								packshotCaptures.remove(position);
								refreshImageList(1001);
							}
							
							break;

						default:
							break;
						}
					}
				});
			}
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Same wiring as initPackshotList, for the insert image list.
	 */
	private void initInsertList(){
		
		try {
			
			insertAdapter = new CaptureListAdapter(this, insertCaptures);
			insertList.setItemAnimator(new DefaultItemAnimator());
			insertList.setHasFixedSize(false);
			
			insertList.setAdapter(insertAdapter);
			insertList.addItemDecoration(new DividerDecoration.Builder(this)
			.color(AppUtils.getDividerColor())
			.marginResId(R.dimen.fragment_recyclerview_award_left_margin, 
					R.dimen.fragment_recyclerview_award_right_margin)
			.build());
			
			setInsertDeleteListener();
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Same delete handling as setPackshotDeleteListener, for insert rows; refreshImageList(1002)
	 * redraws the insert list.
	 */
	private void setInsertDeleteListener(){
		
		try {
			
			if(insertAdapter != null){
				
				insertAdapter.setOnItemClickListener(new CaptureListAdapter.ItemClickListener() {
					
					@Override
					public void onItemClick(View view, int position) {
						
						switch (view.getId()) {
						case R.id.itemRecyclerCompTrackerOtherFileDeleteIv:
							
							if(insertCaptures != null && insertCaptures.size() > 0){
								
								insertCaptures.remove(position);
								refreshImageList(1002);
							}
							
							break;

						default:
							break;
						}
					}
				});
			}
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Starts the submit task only when a network is available; otherwise it shows the no-internet
	 * message and sends nothing.
	 */
	@SuppressLint("NewApi")
	private void submitForm() {
		
		try {
			
			if(AppUtils.isNetworkAvailable()){
				
				// From Ice Cream Sandwich on, AsyncTask runs tasks one at a time by default, so
				// the thread pool executor is named here to let this task run alongside others.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	            {
	                new SubmitTrackerTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
	            }
	            else
	            {
	                new SubmitTrackerTask(this).execute();
	            }
				
			}else{
				
				ActivityUtils.showMessage(this, getResources().getString(R.string.internet_unavailable));
			}
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
		
	}
	
	/**
	 * Sends the form off the main thread, holding a partial wake lock and a non-cancelable
	 * progress dialog for the whole request. doInBackground stores the response and a success flag
	 * in fields, and onPostExecute reads them back.
	 */
	public class SubmitTrackerTask extends AsyncTask<Void, Integer, String>{
		
		/**
		 * success starts true and is replaced by AppUtils.isSuccess on the response text once a
		 * request returns.
		 */
		private boolean success = true;
		private String responseText;
		private String errorMessage = "";
		private ProgressWordDialog progressDialog;
		private PowerManager.WakeLock wakeLock;
		private Context context;
		/**
		 * Full multipart body size, used as the denominator for upload progress.
		 */
		private long totalBytes = 0;
		
		public SubmitTrackerTask(Context context) {

			this.context = context;
		}

		/**
		 * Builds a multipart POST with session fields, header selections, deployment text fields
		 * and every packshot and insert image, then returns the body on HTTP 200 or an error JSON
		 * from RequestBuilder otherwise.
		 */
		private String postNewBrandRequest() {

			String url = "https://api.example/v2/api/submitCompetitionTrackerBDMNewBrand";

			BasicHttpParams params = new BasicHttpParams();
			// The connection timeout is given in milliseconds, so 7000000 allows close to two
			// hours to connect.
			HttpConnectionParams.setConnectionTimeout(params, 7000000);
			HttpClient httpClient = new DefaultHttpClient(params);
			// https through the platform's SSLSocketFactory, which httpclient 4.x's default scheme
			// registry cannot use where the platform's copy of that class wins (Robolectric)
			httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpPost httpPost = new HttpPost(url);

			String responseService = null;
			
			try {
							
				ProgressHttpEntity entity = new ProgressHttpEntity(new ProgressHttpEntity.ProgressListener() {
					
					@Override
					public void onProgress(long progress) {
						
						// Converts bytes written to a percentage; for example, 512 of 2048 bytes
						// gives (512/2048)*100 = 25.
						int percent = (int) (((float)progress/totalBytes)*100);
						
						publishProgress(percent);
					}
				});
				
				// Session credentials and the fixed category go first, followed by the header
				// spinner values; getSpinnerValue sends "" for any spinner left on its
				// placeholder.
				entity.addPart("accessToken", new StringBody(ApplicationLoader.getSession().getAccessToken()));
				entity.addPart("mobileNumber", new StringBody(ApplicationLoader.getSession().getMobileNumber()));
				entity.addPart("tracker", new StringBody(ApplicationLoader.getSession().getTracker()));
				entity.addPart("category", new StringBody("competitionTracker"));
				entity.addPart("city", new StringBody(getSpinnerValue(citySpinner)));
				entity.addPart("keyAccount", new StringBody(getSpinnerValue(keyAccountSpinner)));
				entity.addPart("brand", new StringBody(getSpinnerValue(brandSpinner)));
				
				// The literal "New Brand" is sent only when the spinner is not the source and
				// newBrandSelected is set; otherwise the typed text is sent.
				String compBrand = compBrandFromSpinner ? getSpinnerValue(compBrandSpinner) : 
					(newBrandSelected ? "New Brand" : getEditTextValue(compBrandOtherEd));
				entity.addPart("brandCompetition", new StringBody(compBrand));
				
				entity.addPart("deploymentBrand", new StringBody(getEditTextValue(deploymentNameOfBrandEd)));
				entity.addPart("deploymentCompany", new StringBody(getEditTextValue(deploymentCompanyEd)));
				entity.addPart("deploymentComposition", new StringBody(getEditTextValue(deploymentCompositionEd)));
				entity.addPart("deploymentMessage", new StringBody(getEditTextValue(deploymentKeyMessageEd)));
				entity.addPart("deploymentSKU", new StringBody(getEditTextValue(deploymentSkuEd)));
				// The unit is sent only when an SKU was typed, because getRadioValue returns ""
				// for an empty value.
				entity.addPart("deploymentSKUUnit", new StringBody(getRadioValue(deploymentSkuRadioGroup, getEditTextValue(deploymentSkuEd))));
				
				// The count is the list size, including any capture whose empty path makes the
				// loop below skip its file part.
				entity.addPart("deploymentPackshotFileCount", new StringBody(String.valueOf(packshotCaptures.size())));
				
				for (int i = 0; i < packshotCaptures.size(); i++) {
					
					if(!TextUtils.isEmpty(packshotCaptures.get(i).getFilePath())){
						
						File capture = new File(packshotCaptures.get(i).getFilePath());
						// File parts are numbered from 1, so the first packshot goes out as
						// deploymentPackshotFile1.
						entity.addPart("deploymentPackshotFile"+(i+1), new FileBody(capture));
					}
				}
				
				entity.addPart("deploymentInsertFileCount", new StringBody(String.valueOf(insertCaptures.size())));
				for (int i = 0; i < insertCaptures.size(); i++) {
					
					if(!TextUtils.isEmpty(insertCaptures.get(i).getFilePath())){
						
						File capture = new File(insertCaptures.get(i).getFilePath());
						entity.addPart("deploymentInsertFile"+(i+1), new FileBody(capture));
					}
				}
				
				// Read after every part has been added, so the progress callback divides by the
				// complete body length.
				totalBytes = entity.getContentLength();
				httpPost.setEntity(entity);
				
				HttpResponse response = httpClient.execute(httpPost);

				HttpEntity responseServiceEntity = response.getEntity();
				int responseServiceStatusCode = response.getStatusLine().getStatusCode();

				// Only status 200 passes the body through; any other status is wrapped into an
				// error JSON with the unknown-error text, so callers always parse JSON on that
				// path.
				if (responseServiceStatusCode == 200) {

					responseService = EntityUtils.toString(responseServiceEntity);

				} else {

					responseService = RequestBuilder.buildErrorMessageRequest(
							String.valueOf(responseServiceStatusCode), 
							getResources().getString(R.string.api_unknown_error)).toString();
				}

			} catch (ClientProtocolException e) {
				// Transport failures return the exception text instead of JSON, and other failures
				// return an error JSON with code "500".
				responseService = e.toString();
			} catch (IOException e) {
				responseService = e.toString();
			} catch (Exception e) {
				responseService = RequestBuilder.buildErrorMessageRequest(
						"500", 
						"Please try again!").toString();
			} finally {
				// Shuts the connection manager down on every path, since each call builds its own
				// client.
				httpClient.getConnectionManager().shutdown();
			}

			return responseService;
		}
		
		/**
		 * Takes a partial wake lock so the CPU keeps running while a long upload proceeds with the
		 * screen off; a failure is only logged.
		 */
		@SuppressLint("Wakelock")
		private void acquireWakeLock(){
			
			try {
				
				PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
				wakeLock.acquire();
				
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
		
		/**
		 * Releases the lock and clears the field. A second call fails on the null field and that
		 * failure is swallowed, so both the error path in doInBackground and onPostExecute can
		 * call this.
		 */
		private void releaseWakeLock(){
			
			try {
				
				wakeLock.release();
				wakeLock = null;
				
			} catch (Exception e) {}
		}
		
		/**
		 * Progress values published during the multipart upload arrive here and are not shown.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
		
		/**
		 * The returned string is unused; the outcome travels to onPostExecute through responseText
		 * and success.
		 */
		@Override
		protected String doInBackground(Void... arg0) {
			
			String requestResponse = "";
			
			try {
				
				// newBrandSelected picks the multipart deployment request; every other submission
				// goes as the JSON tracker request.
				if(newBrandSelected){
					
					requestResponse = postNewBrandRequest();
					
				}else{
					
					requestResponse = postCompetitionTracker();
				}
				
				responseText = requestResponse;
				success = AppUtils.isSuccess(responseText);
				
			} catch (Exception e) {
				
				Logger.error(TAG, e.toString());
				releaseWakeLock();
			}
			
			return "";
		}
		
		/**
		 * Runs on the main thread before the request, so the lock and the dialog are in place
		 * before any network work starts.
		 */
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
			acquireWakeLock();
			
			progressDialog = new ProgressWordDialog(
					CompTrackerBDMActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.loadingSubmit));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		/**
		 * On success the dialog shows the server's message and the form resets; otherwise the
		 * message is extracted from the response and shown as a short notice. The progress dialog
		 * is dismissed in both cases.
		 */
		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			releaseWakeLock();
			
			if(success){
				
				showMessageDialog(responseText);
				
			}else{
				
				errorMessage = AppUtils.getErrorMessage(responseText);
				ActivityUtils.showMessage(CompTrackerBDMActivity.this, errorMessage);
			}
			
			if(progressDialog != null){
				
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Collects every report field into a JSON request through RequestBuilder and posts it with
	 * OkHttp. It returns the server response, or null when building or posting throws.
	 */
	private String postCompetitionTracker(){
		
		String response = null;
		
		try {
			
			String keyAccount = getSpinnerValue(keyAccountSpinner);
			String city = getSpinnerValue(citySpinner);
			String brandName = getSpinnerValue(brandSpinner);
			
			String brandComp = compBrandFromSpinner ? getSpinnerValue(compBrandSpinner) : getEditTextValue(compBrandOtherEd);
			
			String skuPriceDiscount = getEditTextValue(priceDiscountSkuEd);
			// Each unit is computed from the same field's text, so a blank value produces a blank
			// unit whatever radio button is checked.
			String skuPriceDiscountUnit = getRadioValue(priceDiscountSkuRadioGroup, getEditTextValue(priceDiscountSkuEd));
			String orVialPriceDisount = getEditTextValue(priceDiscountOrVialEd);
			String orVialPriceDisountUnit = getRadioValue(priceDiscountOrVialRadioGroup, getEditTextValue(priceDiscountOrVialEd));
			String moqPriceDiscount = getEditTextValue(priceDiscountMoqEd);
			
			String skuFreeGoods = getEditTextValue(freeGoodsSkuEd);
			String skuFreeGoodsUnit = getRadioValue(freeGoodsSkuRadioGroup, getEditTextValue(freeGoodsSkuEd));
			String oOrVialFreeGoods = getEditTextValue(freeGoodsOrVialEd);
			String oOrVialFreeGoodsUnit = getRadioValue(freeGoodsOrVialRadioGroup, getEditTextValue(freeGoodsOrVialEd));
			String moqFreeGoods = getEditTextValue(freeGoodsMoqEd);
			
			String skuPrescription = getEditTextValue(prescriptionImpactSkuEd);
			String skuPrescriptionUnit = getRadioValue(prescriptionImpactSkuRadioGroup, getEditTextValue(prescriptionImpactSkuEd));
			// "1" is passed only to satisfy getRadioValue's non-empty check, so the checked
			// increase or decrease label is always looked up.
			String incDec = getRadioValue(prescriptionImpactIncDecRadioGroup, "1");
			String specialityPrescription = getEditTextValue(prescriptionImpactSpecialityEd);
			
			// When both boxes are checked entry 1 wins; when neither is checked an empty string is
			// sent.
			String productTech = "";
			if(productTechEntry1Cb.isChecked()){
				
				productTech = productTechEntry1Cb.getText().toString();
				
			}else if(productTechEntry2Cb.isChecked()){
				
				productTech = productTechEntry2Cb.getText().toString();
			}
			
			String productTechDecesion = getEditTextValue(productTechDecisionEd);
			
			String activityTypeSelected = getSpinnerValue(activityTypeSpinner);
			// With "Others" chosen as company, the typed company name replaces the spinner value.
			String companyTypeSelected = companyIsOthers ? getEditTextValue(otherCompanyIfOthersEd) : getSpinnerValue(activityCompanySpinner);
			String activitiesDescription = getEditTextValue(activitiesDescriptionEd);
			
			JSONObject job = RequestBuilder.buildCompetitionTrackerRequest(keyAccount, city, brandName, brandComp, skuPriceDiscount, skuPriceDiscountUnit, orVialPriceDisount, 
					orVialPriceDisountUnit, moqPriceDiscount, skuFreeGoods, skuFreeGoodsUnit, oOrVialFreeGoods, oOrVialFreeGoodsUnit, moqFreeGoods, skuPrescription, 
					skuPrescriptionUnit, incDec, specialityPrescription, productTech, productTechDecesion, activityTypeSelected, 
					companyTypeSelected, activitiesDescription);
			
			response = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://api.example/v2/api/submitCompetitionTrackerBDM", job.toString(), TAG);
			
		} catch (Exception e) {

			Log.i(TAG, e.toString());
		}
		
		return response;
	}
	
	
	/**
	 * Restores defaults after a successful submit: placeholders on four spinners, cleared text,
	 * default unit radios, entry 1 checked, new-brand mode off and empty image lists.
	 */
	private void resetForm(){
		
		try {
			
			// Moving a spinner back to position 0 lets its selection listener reset the matching
			// validity flags when the selection actually changes.
			keyAccountSpinner.setSelection(0);
			brandSpinner.setSelection(0);
			activityTypeSpinner.setSelection(0);
			activityCompanySpinner.setSelection(0);
			
			priceDiscountSkuEd.setText("");
			priceDiscountSkuRadioMl.setChecked(true);
			
			priceDiscountOrVialEd.setText("");
			priceDiscountOrVialRadioPer.setChecked(true);
			
			priceDiscountMoqEd.setText("");
			
			freeGoodsSkuEd.setText("");
			freeGoodsSkuRadioMl.setChecked(true);
			
			freeGoodsOrVialEd.setText("");
			freeGoodsOrVialRadioPer.setChecked(true);
			
			freeGoodsMoqEd.setText("");
			
			prescriptionImpactSkuEd.setText("");
			prescriptionImpactSkuRadioMl.setChecked(true);
			prescriptionImpactIncDecRadioInc.setChecked(true);
			
			prescriptionImpactSpecialityEd.setText("");
			
			productTechEntry1Cb.setChecked(true);
			
			productTechDecisionEd.setText("");
			
			activitiesDescriptionEd.setText("");
			
			newBrandSelected = false;
			
			deploymentNameOfBrandEd.setText("");
			deploymentCompanyEd.setText("");
			deploymentCompositionEd.setText("");
			deploymentKeyMessageEd.setText("");
			deploymentSkuEd.setText("");
			
			deploymentSkuRadioMg.setChecked(true);
			
			packshotCaptures.clear();
			insertCaptures.clear();
			
			// Shows all five switchable sections, deployment included.
			setSectionVisibility(true, true);
			
			// Shrinks both image lists to zero height now that their captures are cleared.
			updateListHeight(1002);
			updateListHeight(1001);
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Requests the key account and brand master data; returns null when building or posting the
	 * request throws.
	 */
	private String fetchKeyAccountBrands(){
		
		String response = null;
		
		try {
			
			JSONObject job = RequestBuilder.buildTrackerRequest();
			
			response = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://api.example/v2/api/getKeyAccountBrand", job.toString(), TAG);
			
		} catch (Exception e) {

			Log.i(TAG, e.toString());
		}
		
		return response;
	}
	
	/**
	 * Empties all four master lists before a re-parse, so entries are not appended twice.
	 */
	private void clearMasterLists(){
		
		try {
			
			keyCities.clear();
			brandComps.clear();
			activityItems.clear();
			companyItems.clear();
			
		} catch (Exception e) {

			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Records the open time in the session at once and reports it to the server on the background
	 * queue; the server response is ignored.
	 */
	private void updateOpenTime(){
		
		try {
			
			ApplicationLoader.getSession().setCompTrackerOpenTime(System.currentTimeMillis());
			AppUtils.backgroundQueue.post(new Runnable() {
				
				@Override
				public void run() {
					
					JSONObject job = RequestBuilder.buildTrackerRequest();
					HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://api.example/v2/api/updateCompetitionTrackerOpen", 
							job.toString(), TAG);
				}
			});
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Returns the field text, or "" when it is empty or reading it throws, so callers never get
	 * null.
	 */
	private String getEditTextValue(AppCompatEditText editText){
		
		try {
			
			if(!TextUtils.isEmpty(editText.getText().toString())){
				
				return editText.getText().toString();
			}
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
		
		return "";
	}
	
	/**
	 * Position 0 is always the placeholder, so it yields ""; for example, a brand spinner showing
	 * ["Choose brand", "X"] at position 1 yields "X".
	 */
	private String getSpinnerValue(AppCompatSpinner spinner){
		
		try {
			
			if(spinner.getSelectedItemPosition() != 0 && !TextUtils.isEmpty(spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString())){
				
				return spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
			}
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
		
		return "";
	}
	
	/**
	 * Maps the checked button of any unit group to a label string. It returns "" when value is
	 * empty, when no known button is checked, or when reading throws.
	 */
	private String getRadioValue(RadioGroup radioGroup, String value){
		
		try {
			
			if(TextUtils.isEmpty(value)){
				
				return "";
			}
			
			// Equivalent buttons in different groups share one case, so one label source serves
			// all groups.
			switch (radioGroup.getCheckedRadioButtonId()) {
			case R.id.fragmentCompTrackerBDMPriceDiscountSKURadioML:
			case R.id.fragmentCompTrackerBDMFreeGoodsSKURadioML:
			case R.id.fragmentCompTrackerBDMPrescriptionImpactSKURadioML:
			case R.id.fragmentCompTrackerOtherDeploymentSKURadioML:
				
				return priceDiscountSkuRadioMl.getText().toString();

			case R.id.fragmentCompTrackerBDMPriceDiscountSKURadioMG:
			case R.id.fragmentCompTrackerBDMFreeGoodsSKURadioMG:
			case R.id.fragmentCompTrackerBDMPrescriptionImpactSKURadioMG:
			case R.id.fragmentCompTrackerOtherDeploymentSKURadioMG:
				
				return priceDiscountSkuRadioMg.getText().toString();
				
			case R.id.fragmentCompTrackerBDMPriceDiscountSKURadioVial:
			case R.id.fragmentCompTrackerBDMFreeGoodsSKURadioVial:
			case R.id.fragmentCompTrackerBDMPrescriptionImpactSKURadioVial:
			
				return priceDiscountSkuRadioVial.getText().toString();
				
			case R.id.fragmentCompTrackerBDMPriceDiscountSKURadioIU:
			case R.id.fragmentCompTrackerBDMFreeGoodsSKURadioIU:
			case R.id.fragmentCompTrackerBDMPrescriptionImpactSKURadioIU:
			case R.id.fragmentCompTrackerOtherDeploymentSKURadioIU:
				
				return priceDiscountSkuRadioIu.getText().toString();
				
			case R.id.fragmentCompTrackerBDMPriceDiscountOrVialRadioPer:
			case R.id.fragmentCompTrackerBDMFreeGoodsOrVialRadioPer:
				
				return priceDiscountOrVialRadioPer.getText().toString();
				
			case R.id.fragmentCompTrackerBDMPriceDiscountOrVialRadioVial:
			case R.id.fragmentCompTrackerBDMFreeGoodsOrVialRadioVial:
				
				return priceDiscountOrVialRadioVial.getText().toString();
				
			// Increase and decrease labels come from their own buttons rather than from the price
			// discount buttons.
			case R.id.fragmentCompTrackerBDMPrescriptionImpactIncDecRadioInc:
				
				return prescriptionImpactIncDecRadioInc.getText().toString();
				
			case R.id.fragmentCompTrackerBDMPrescriptionImpactIncDecRadioDec:
				
				return prescriptionImpactIncDecRadioDec.getText().toString();
				
			default:
				break;
			}
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
		
		return "";
	}
	
	/**
	 * Parses master data JSON into the four lists when there is no cached copy yet or when
	 * spinnerVisible is true, then caches the data. With a cache present and spinnerVisible false,
	 * fresh data only replaces the cache, and the spinners keep their lists until setupSpinners
	 * runs again.
	 */
	private void loadMasterData(String data, boolean spinnerVisible){
		
		try {
			
			if(!TextUtils.isEmpty(data)){
				
				String previousData = ApplicationLoader.getSession().getKeyAccountBrandData();
				// An empty cached value means the spinners have never been filled on this install.
				boolean isFirstLoad = TextUtils.isEmpty(previousData) ? true : false;
				
				if(!isFirstLoad){
					
					previousData.toString().equalsIgnoreCase(data);
				}
				
				// The lists are cleared first, so a missing JSON key that throws part-way leaves
				// them partly filled and, because the cache writes below are skipped, the cache
				// unchanged.
				if(isFirstLoad || spinnerVisible){
					
					clearMasterLists();
					
					JSONObject job = new JSONObject(data);
					
					// In each keycity entry the "city" value becomes the code and "keyAccount"
					// becomes the name; the key account spinner then shows names in this order.
					JSONArray cities = job.getJSONArray("keycity");
					for (int i = 0; i < cities.length(); i++) {
						
						KeyCity kCity = new KeyCity();
						JSONObject cityJob = cities.getJSONObject(i);
						
						kCity.setCode(cityJob.getString("city"));
						kCity.setName(cityJob.getString("keyAccount"));
						keyCities.add(kCity);
					}
					
					// Each brand's "competition" string is stored whole and split later by
					// buildCompetitionItems when that brand is picked.
					JSONArray brands = job.getJSONArray("brandCompetition");
					for (int i = 0; i < brands.length(); i++) {

						BrandComp bComp = new BrandComp();
						JSONObject brandJob = brands.getJSONObject(i);
						
						bComp.setName(brandJob.getString("brand"));
						bComp.setCode(brandJob.getString("competition"));
						brandComps.add(bComp);
					}
					
					// Comma-separated lists; Java's split drops trailing empty strings, so "A,B,"
					// gives two items.
					String rawActivities = job.getString("activity");
					String[] activities = rawActivities.split(",");
					
					for (int i = 0; i < activities.length; i++) {
						
						activityItems.add(activities[i]);
					}
					
					String rawCompanies = job.getString("typeOfCompany");
					String[] companies = rawCompanies.split(",");
					
					for (int i = 0; i < companies.length; i++) {

						companyItems.add(companies[i]);
					}

					// On a first load the data is cached before setupSpinners(true) runs, so
					// setupSpinners sees a non-empty cache, builds adapters from the freshly
					// parsed lists and does not parse again.
					if(isFirstLoad){
						
						ApplicationLoader.getSession().setKeyAccountBrandData(data);
						setupSpinners(true);
					}
				}
				
				ApplicationLoader.getSession().setKeyAccountBrandData(data);
			}
			
		} catch (Exception e) {

			Log.i(TAG, e.toString());
		}
	}
	
	/**
	 * With deploymentSection true, deployment is shown and others decides whether the four report
	 * sections show as well. With false, deployment is hidden, the four report sections are shown
	 * and others is ignored.
	 */
	private void setSectionVisibility(boolean deploymentSection, boolean others){
		
		try {
			
			if(deploymentSection){
				
				priceDiscountLayout.setVisibility(others ? LinearLayout.VISIBLE : LinearLayout.GONE);
				
				deploymentLayout.setVisibility(LinearLayout.VISIBLE);
				
				prescriptionImpactLayout.setVisibility(others ? LinearLayout.VISIBLE : LinearLayout.GONE);
				
				freeGoodsLayout.setVisibility(others ? LinearLayout.VISIBLE : LinearLayout.GONE);
				
				activitiesLayout.setVisibility(others ? LinearLayout.VISIBLE : LinearLayout.GONE);
				
			}else{
				
				priceDiscountLayout.setVisibility(LinearLayout.VISIBLE);
				
				deploymentLayout.setVisibility(LinearLayout.GONE);
				
				prescriptionImpactLayout.setVisibility(LinearLayout.VISIBLE);
				
				freeGoodsLayout.setVisibility(LinearLayout.VISIBLE);
				
				activitiesLayout.setVisibility(LinearLayout.VISIBLE);
			}
			
		} catch (Exception e) {

			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Prepends a placeholder chosen by category, so list index i lands at spinner position i + 1;
	 * for example, ["Rally", "Camp"] with "toa" gives ["Choose Activity", "Rally", "Camp"]. Any
	 * other category leaves slot 0 null.
	 */
	private CharSequence[] buildSpinnerItems(ArrayList<CharSequence> items, String category){
		
		try {
			
			CharSequence[] spinnerItems = new String[items.size() + 1];

			if(category.equalsIgnoreCase("toa")){
				
				spinnerItems[0] = "Choose Activity";
				
			}else if(category.equalsIgnoreCase("company")){
				
				spinnerItems[0] = "Choose Company";
				
			}else if(category.equalsIgnoreCase("competition")){
				
				spinnerItems[0] = "Choose competition brand";
			}

			for (int i = 0; i < items.size(); i++) {

				spinnerItems[i + 1] = items.get(i).toString();
			}

			return spinnerItems;
			
		} catch (Exception e) {

			Logger.error(TAG, e.toString());
		}
		
		return null;
	}
	
	/**
	 * Opens the system image picker; onActivityResult copies the picked image, using the request
	 * code to choose the list.
	 */
	private void pickImage(int requestCode){
		
		Intent selectImageIntent = new Intent(Intent.ACTION_PICK);
		selectImageIntent.setType("image/*");
		
		startActivityForResult(selectImageIntent, requestCode);
	}
	
	/**
	 * Builds the header and activity spinners from the master lists, but only when a cached copy
	 * exists. ignoreMasterLoad is true when the caller has just parsed the data, so the parse is
	 * not repeated.
	 */
	private void setupSpinners(boolean ignoreMasterLoad){
		
		try {
			
			String masterData = ApplicationLoader.getSession().getKeyAccountBrandData();

			if(!TextUtils.isEmpty(masterData)){
				
				// loadMasterData runs here with spinnerVisible true, so the cached copy is
				// re-parsed even though it is not a first load.
				if(!ignoreMasterLoad){
					
					loadMasterData(ApplicationLoader.getSession().getKeyAccountBrandData(), true);
				}

				// Key account and brand adapters are set only when both lists have entries,
				// because the two spinners are used together.
				if(keyCities != null && brandComps != null &&
						brandComps.size() > 0 && keyCities.size() > 0){
					
					keyAccountAdapter = new LightTextSpinnerAdapter<>(this, buildKeyAccountItems(keyCities, "Choose key account"));
					keyAccountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					keyAccountSpinner.setAdapter(keyAccountAdapter);
					
					brandAdapter = new LightTextSpinnerAdapter<>(this, buildBrandItems(brandComps, "Choose brand"));
					brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					brandSpinner.setAdapter(brandAdapter);
				}
				
				if(activityItems != null && activityItems.size() > 0){
					
					// The activity and company spinners are filled only from non-empty lists;
					// otherwise they keep any previous adapter.
					activityAdapter = new DarkTextSpinnerAdapter<>(this, 
							buildSpinnerItems(activityItems, "toa"));
					activityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					activityTypeSpinner.setAdapter(activityAdapter);
				}
				
				if(companyItems != null && companyItems.size() > 0){
					
					companyAdapter = new DarkTextSpinnerAdapter<>(this, 
							buildSpinnerItems(companyItems, "company"));
					companyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					activityCompanySpinner.setAdapter(companyAdapter);
				}
				
				// City and competition brand start with just a placeholder; the key account and
				// brand listeners fill them once a selection is made.
				cityAdapter = new LightTextSpinnerAdapter<>(this, new CharSequence[]{"Choose city"});
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				citySpinner.setAdapter(cityAdapter);
				
				compBrandAdapter = new LightTextSpinnerAdapter<>(this, new CharSequence[]{"Choose competition brand"});
				compBrandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				compBrandSpinner.setAdapter(compBrandAdapter);
			}
			
		} catch (Exception e) {

			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Returns the placeholder followed by each key account name in list order, so spinner position
	 * p maps to keyAccounts.get(p - 1); for example, names A and B give ["Choose key account",
	 * "A", "B"]. An empty list returns null.
	 */
	private CharSequence[] buildKeyAccountItems(ArrayList<KeyCity> keyAccounts, String defaultItem){
		
		CharSequence[] items = null;
		
		if(keyAccounts.size() > 0){
			
			items = new String[keyAccounts.size() + 1];
			items[0] = defaultItem;
			
			for (int i = 1; i <= keyAccounts.size();  i++) {
				
				items[i] = keyAccounts.get(i - 1).getName();
			}
		}
		
		return items;
	}
	
	/**
	 * Points the camera at a new file and remembers its URI in captureUri, which onActivityResult
	 * needs because the camera's result intent is not used to find the image.
	 */
	private void captureImage(int requestCode){
		
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    File imageFile = createImageFile();
	    if(imageFile == null){
	    	return;
	    }
	    captureUri = Uri.fromFile(imageFile);
	    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
	    startActivityForResult(takePictureIntent, requestCode);
	}

	/**
	 * Starts LoadMasterDataTask on the thread pool when a network is available. showProgress
	 * controls both the dialog and whether the result is applied to the spinners.
	 */
	@SuppressLint("NewApi")
	private void fetchMasterData(boolean showProgress) {
		
		try {
			
			if(AppUtils.isNetworkAvailable()){
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	            {
					new LoadMasterDataTask(showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
	            }
	            else
	            {
	                new LoadMasterDataTask(showProgress).execute();
	            }
				
			}else{
				
				ActivityUtils.showMessage(this, getResources().getString(R.string.internet_unavailable));
			}
			
		} catch (Exception e) {

			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Fetches master data in the background. A successful result goes to loadMasterData; a failure
	 * is shown only when a progress dialog was requested.
	 */
	public class LoadMasterDataTask extends AsyncTask<Void, Integer, Void>{

		private String masterData;
		private ProgressWordDialog progressDialog;
		private boolean masterDataOk = true;
		private String errorMessage = "";
		private boolean showProgress = false;
		
		public LoadMasterDataTask(boolean showProgress) {
			
			this.showProgress = showProgress;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			
			try {
				
				masterData = fetchKeyAccountBrands();
				// null or error responses are judged by AppUtils.isSuccess, so a failed fetch
				// leaves masterDataOk false and the cache untouched.
				masterDataOk = AppUtils.isSuccess(masterData);

			} catch (Exception e) {

				Log.i(TAG, e.toString());
			}
			
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();

			if(showProgress){
				
				progressDialog = new ProgressWordDialog(
						CompTrackerBDMActivity.this);
				progressDialog.setMessage(getResources().getString(R.string.loadingWait));
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);

			if(masterDataOk){
				
				// showProgress doubles as spinnerVisible, so the lists are reloaded only on the
				// path that found no cache.
				loadMasterData(masterData, showProgress);
				
			}else{
				
				errorMessage = AppUtils.getErrorMessage(masterData);
				
				if(showProgress){
					
					ActivityUtils.showMessage(CompTrackerBDMActivity.this, errorMessage);
				}
			}
			
			if(progressDialog != null){
				
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Same layout as buildKeyAccountItems, using brand names; position p on the brand spinner maps
	 * to brands.get(p - 1).
	 */
	private CharSequence[] buildBrandItems(ArrayList<BrandComp> brands, String defaultItem){
		
		CharSequence[] brandItems = null;
		
		if(brands.size() > 0){
			
			brandItems = new String[brands.size() + 1];
			brandItems[0] = defaultItem;
			
			for (int i = 1; i <= brands.size();  i++) {
				
				brandItems[i] = brands.get(i - 1).getName();
			}
		}
		
		return brandItems;
	}
	
	/**
	 * 1001 selects the packshot list and 1002 the insert list. A non-empty list is either redrawn
	 * or set up for the first time, and its height is recomputed even when empty, so deleting the
	 * last image collapses it.
	 */
	private void refreshImageList(int listFilter){
		
		switch (listFilter) {
		case 1001:
			
			try {
				
				if(packshotCaptures != null && packshotCaptures.size() > 0){
					
					if(packshotAdapter != null){
						
						packshotList.getAdapter().notifyDataSetChanged();
						
					}else{
						
						initPackshotList();
					}
				}
				
				updateListHeight(1001);
				
			} catch (Exception e) {
				
				Logger.error(TAG, e.toString());
			}
			
			break;
			
		case 1002:
			
			try {
				
				if(insertCaptures != null && insertCaptures.size() > 0){
					
					if(insertAdapter != null){
						
						insertList.getAdapter().notifyDataSetChanged();
						
					}else{
						
						initInsertList();
					}
				}
				
				updateListHeight(1002);
				
			} catch (Exception e) {
				
				Logger.error(TAG, e.toString());
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Turns a comma-separated competition string into spinner items with a placeholder first; an
	 * empty string returns null, which makes the brand listener switch to free-text entry.
	 */
	private CharSequence[] buildCompetitionItems(String compraw){
		
		try {
			
			if(TextUtils.isEmpty(compraw)){
				
				return null;
				
			}else if(!TextUtils.isEmpty(compraw) && compraw.contains(",")){
				
				// For example, "X,Y" gives ["Choose competition brand", "X", "Y"].
				String[] splitcomps = compraw.split(",");
				if(splitcomps != null && splitcomps.length > 0){
					
					CharSequence[] comps = new CharSequence[splitcomps.length + 1];
					comps[0] = "Choose competition brand";
					
					for (int i = 0; i < splitcomps.length; i++) {
						
						comps[i + 1] = splitcomps[i];
					}
					
					return comps;
				}else{
					
					return null;
				}
				
				
			}else if(!TextUtils.isEmpty(compraw)){
				
				// A value without commas gives two items, for example "X" gives ["Choose
				// Competition brand", "X"].
				CharSequence[] comps = new CharSequence[2];
				comps[0] = "Choose Competition brand";
				comps[1] = compraw;
				return comps;
				
			}else{
				
				return new CharSequence[]{"Choose Competition brand" , compraw};
			}
			
		} catch (Exception e) {

			Logger.error(TAG, e.toString());
		}
		
		return null;
	}
	
	/**
	 * Sets list height to the row height times the capture count; for example, if 60 dp converts
	 * to 120 px, three captures give 360 px, and zero captures give a height of 0.
	 */
	private void updateListHeight(int flag){
		
		ViewGroup.LayoutParams params;
		
		switch (flag) {
		case 1001:
			
			try {
				
				params = packshotList.getLayoutParams();
				params.height = AppUtils.dpToPx(this, MAX_ROW_HEIGHT_DP) * packshotCaptures.size();
				packshotList.setLayoutParams(params);
				
			} catch (Exception e) {
				
				Logger.error(TAG, e.toString());
			}
			
			break;
			
		case 1002:
			
			try {
				
				params = insertList.getLayoutParams();
				params.height = AppUtils.dpToPx(this, MAX_ROW_HEIGHT_DP) * insertCaptures.size();
				insertList.setLayoutParams(params);
				
			} catch (Exception e) {
				
				Logger.error(TAG, e.toString());
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows the server's success message in a dialog and resets the form right away, without
	 * waiting for OK; an empty message shows nothing and leaves the form filled.
	 */
	private void showMessageDialog(String message){
		
		try {
			
			if(!TextUtils.isEmpty(message)){
				
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.CompTrackerActivityTitle))
				.setMessage(AppUtils.getSuccessMessage(message))
				.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				}).show();
				
				resetForm();
			}
			
		} catch (Exception e) {

			Log.i(TAG, e.toString());
		}
	}
	
	/**
	 * Looks up every view used by the activity; it must run before setupSpinners and the listener
	 * setup, which dereference these fields.
	 */
	private void bindViews(){
		
		croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);

		brandSpinner = (AppCompatSpinner) findViewById(R.id.fragmentCompTrackerBDMBrandSpinner);
		compBrandSpinner = (AppCompatSpinner) findViewById(R.id.fragmentCompTrackerBDMCompBrandSpinner);
		citySpinner = (AppCompatSpinner) findViewById(R.id.fragmentCompTrackerBDMCitySpinner);
		keyAccountSpinner = (AppCompatSpinner) findViewById(R.id.fragmentCompTrackerBDMKeyAccountSpinner);
		
		activityTypeSpinner = (AppCompatSpinner) findViewById(R.id.fragmentCompTrackerBDMActivitiesTOASpinner);
		activityCompanySpinner = (AppCompatSpinner) findViewById(R.id.fragmentCompTrackerBDMActivitiesCompanySpinner);
		
		priceDiscountExpandLayout = (FrameLayout) findViewById(R.id.framgentCompTrackerPriceDiscountExpandLayout);
		freeGoodsExpandLayout = (FrameLayout) findViewById(R.id.framgentCompTrackerFreeGoodsExpandLayout);
		prescriptionImpactExpandLayout = (FrameLayout) findViewById(R.id.framgentCompTrackerPrescriptionImpactExpandLayout);
		productTechExpandLayout = (FrameLayout) findViewById(R.id.framgentCompTrackerProductTechExpandLayout);
		activitiesExpandLayout = (FrameLayout) findViewById(R.id.framgentCompTrackerActivitiesExpandLayout);
		deploymentExpandLayout = (FrameLayout) findViewById(R.id.framgentCompTrackerDeploymentExpandLayout);
		
		priceDiscountLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerPriceDiscountLayout);
		deploymentLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerOtherDeploymentLayout);
		prescriptionImpactLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerPrescriptionImpactLayout);
		freeGoodsLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerFreeGoodsLayout);
		activitiesLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerActivitiesLayout);
		
		priceDiscountArrowIv = (ImageView) findViewById(R.id.fragmentCompTrackerPriceDiscountLayoutIv);
		freeGoodsArrowIv = (ImageView) findViewById(R.id.fragmentCompTrackerFreeGoodsLayoutIv);
		prescriptionImpactArrowIv = (ImageView) findViewById(R.id.fragmentCompTrackerPrescriptionImpactLayoutIv);
		productTechArrowIv = (ImageView) findViewById(R.id.fragmentCompTrackerProductTechLayoutIv);
		activitiesArrowIv = (ImageView) findViewById(R.id.fragmentCompTrackerActivitiesLayoutIv);
		deploymentArrowIv = (ImageView) findViewById(R.id.fragmentCompTrackerOtherDeploymentLayoutIv);
		headerArrowIv = (ImageView) findViewById(R.id.fragmentCompTrackerBDMHeaderIv);
		
		priceDiscountContentLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountContentLayout);
		deploymentContentLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerOtherDeploymentContentLayout);
		freeGoodsContentLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsContentLayout);
		prescriptionImpactContentLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerBDMPrescriptionImpactContentLayout);
		productTechContentLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerBDMProductTechContentLayout);
		activitiesContentLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerBDMActivitiesContentLayout);
		spinnerLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerBDMSpinnerLayout);
		otherCompanyLayout = (LinearLayout) findViewById(R.id.fragmentCompTrackerOtherCompanyIfOthersLayout);
		
		submitButton = (AppCompatButton) findViewById(R.id.fragmentCompTrackerBDMSubmitBtn);
		
		compBrandOtherEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerBDMCompBrandOtherEd);
		priceDiscountSkuEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountSKUEd);
		priceDiscountOrVialEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountOrVialEd);
		priceDiscountMoqEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountMOQEd);
		freeGoodsSkuEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsSKUEd);
		freeGoodsOrVialEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsOrVialEd);
		freeGoodsMoqEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsMOQEd);
		prescriptionImpactSkuEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerBDMPrescriptionImpactSKUEd);
		prescriptionImpactSpecialityEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerBDMPrescriptionImpactSpecialityEd);
		productTechDecisionEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerBDMProductTechDecisionEd);
		activitiesDescriptionEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerBDMActivitiesDescriptionEd);
		otherCompanyIfOthersEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerOtherCompanyIfOthersEd);
		deploymentNameOfBrandEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerOtherDeploymentNameOfBrandEd);
		deploymentCompanyEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerOtherDeploymentCompanyEd);
		deploymentCompositionEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerOtherDeploymentCompositionEd);
		deploymentSkuEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerOtherDeploymentSKUEd);
		deploymentKeyMessageEd = (AppCompatEditText) findViewById(R.id.fragmentCompTrackerOtherDeploymentKeyMessageEd);
		
		priceDiscountSkuRadioGroup = (RadioGroup) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountSKURadioGroup);
		priceDiscountOrVialRadioGroup = (RadioGroup) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountOrVialRadioGroup);
		freeGoodsSkuRadioGroup = (RadioGroup) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsSKURadioGroup);
		freeGoodsOrVialRadioGroup = (RadioGroup) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsOrVialRadioGroup);
		prescriptionImpactSkuRadioGroup = (RadioGroup) findViewById(R.id.fragmentCompTrackerBDMPrescriptionImpactSKURadioGroup);
		prescriptionImpactIncDecRadioGroup = (RadioGroup) findViewById(R.id.fragmentCompTrackerBDMPrescriptionImpactIncDecRadioGroup);
		deploymentSkuRadioGroup = (RadioGroup) findViewById(R.id.fragmentCompTrackerOtherDeploymentSKURadioGroup);
		
		priceDiscountSkuRadioMg = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountSKURadioMG);
		priceDiscountSkuRadioMl = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountSKURadioML);
		priceDiscountSkuRadioVial = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountSKURadioVial);
		priceDiscountSkuRadioIu = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountSKURadioIU);
		
		priceDiscountOrVialRadioPer = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountOrVialRadioPer);
		priceDiscountOrVialRadioVial = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPriceDiscountOrVialRadioVial);

		freeGoodsSkuRadioMg = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsSKURadioMG);
		freeGoodsSkuRadioMl = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsSKURadioML);
		freeGoodsSkuRadioVial = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsSKURadioVial);
		freeGoodsSkuRadioIu = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsSKURadioIU);
		
		freeGoodsOrVialRadioPer = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsOrVialRadioPer);
		freeGoodsOrVialRadioVial = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMFreeGoodsOrVialRadioVial);

		prescriptionImpactSkuRadioMg = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPrescriptionImpactSKURadioMG);
		prescriptionImpactSkuRadioMl = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPrescriptionImpactSKURadioML);
		prescriptionImpactSkuRadioVial = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPrescriptionImpactSKURadioVial);
		prescriptionImpactSkuRadioIu = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPrescriptionImpactSKURadioIU);
		
		prescriptionImpactIncDecRadioInc = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPrescriptionImpactIncDecRadioInc);
		prescriptionImpactIncDecRadioDec = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerBDMPrescriptionImpactIncDecRadioDec);
		
		deploymentSkuRadioMg = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerOtherDeploymentSKURadioMG);
		deploymentSkuRadioMl = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerOtherDeploymentSKURadioML);
		deploymentSkuRadioIu = (AppCompatRadioButton) findViewById(R.id.fragmentCompTrackerOtherDeploymentSKURadioIU);
		
		productTechEntry1Cb = (AppCompatCheckBox) findViewById(R.id.fragmentCompTrackerBDMProductTechEntry1CB);
		productTechEntry2Cb = (AppCompatCheckBox) findViewById(R.id.fragmentCompTrackerBDMProductTechEntry2CB);
		
		packshotBrowseBtn = (AppCompatButton) findViewById(R.id.fragmentCompTrackerOtherDeploymentPicOfPackshotImageBrwBtn);
		insertBrowseBtn = (AppCompatButton) findViewById(R.id.fragmentCompTrackerOtherDeploymentPicOfInsertImageBrwBtn);
		
		packshotTakePicBtn = (AppCompatButton) findViewById(R.id.fragmentCompTrackerOtherDeploymentPicOfPackshotImageTakeAPicBtn);
		insertTakePicBtn = (AppCompatButton) findViewById(R.id.fragmentCompTrackerOtherDeploymentPicOfInsertImageTakeAPicBtn);
		
		packshotList = (ObservableRecyclerView) findViewById(R.id.fragmentCompTrackerOtherDeploymentPicOfPackshotRecylerView);
		insertList = (ObservableRecyclerView) findViewById(R.id.fragmentCompTrackerOtherDeploymentPicOfInsertRecylerView);
		
		// Each list needs its own layout manager because a RecyclerView cannot share one.
		packshotLayoutManager = new LinearLayoutManager(this);
		insertLayoutManager = new LinearLayoutManager(this);
		
		packshotList.setLayoutManager(packshotLayoutManager);
		insertList.setLayoutManager(insertLayoutManager);
	}
	
	/**
	 * Installs the toolbar as the action bar so the menu and home navigation work;
	 * applyButtonEffects later themes this same toolbar.
	 */
	private void setupToolbar(){
		
		toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
		toolbar.setTitle(getResources().getString(R.string.CompTrackerActivityTitle));
		toolbar.setNavigationIcon(R.drawable.ic_back_shadow);

		setSupportActionBar(toolbar);
	}
	
	/**
	 * Applies the theme to the toolbar, the submit button and the four image buttons; a failure is
	 * only logged.
	 */
	private void applyButtonEffects(){
		
		try {
			
			FileIconHelper.getInstance(this).applyThemeToToolbar(CompTrackerBDMActivity.this, this, toolbar);
			FileIconHelper.getInstance(this).applyThemeToButton(CompTrackerBDMActivity.this, this, submitButton);
			FileIconHelper.getInstance(this).applyThemeToButton(CompTrackerBDMActivity.this, this, insertBrowseBtn);
			FileIconHelper.getInstance(this).applyThemeToButton(CompTrackerBDMActivity.this, this, packshotBrowseBtn);
			FileIconHelper.getInstance(this).applyThemeToButton(CompTrackerBDMActivity.this, this, insertTakePicBtn);	
			FileIconHelper.getInstance(this).applyThemeToButton(CompTrackerBDMActivity.this, this, packshotTakePicBtn);	
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Themes the submit button and gives each section header the theme colour.
	 */
	private void initButtonStyles(){
		
		try {
			
			applyButtonStyle(submitButton);
			setupSectionToggle(priceDiscountExpandLayout);
			setupSectionToggle(activitiesExpandLayout);
			setupSectionToggle(deploymentExpandLayout);
			setupSectionToggle(freeGoodsExpandLayout);
			setupSectionToggle(prescriptionImpactExpandLayout);
			setupSectionToggle(productTechExpandLayout);
			
		} catch (Exception e) {

			Log.i(TAG, e.toString());
		}
	}
	
	/**
	 * Gives a section's expand header the theme colour, like the submit button.
	 */
	private void setupSectionToggle(FrameLayout expandLayout){
		
		expandLayout.setBackgroundColor(themeColor());
	}
	
	/**
	 * Expand listeners go first, then spinner listeners, which also attach the competition brand
	 * text watcher.
	 */
	private void initListeners(){
		
		setExpandListeners();
		setSpinnerListeners();
		initButtonStyles();
	}
	
	/**
	 * Wires every click handler: section toggles, the header toggle, submit and the four image
	 * buttons.
	 */
	private void setExpandListeners(){
		
		try {
			
			priceDiscountExpandLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The flag is checked before flipping, so an expanded section collapses and
					// shows the expand arrow.
					if(priceDiscountExpanded){
						
						ActivityUtils.collapse(priceDiscountContentLayout);
						priceDiscountArrowIv.setImageResource(R.drawable.ic_myperformance_expand);
						
					}else{
						
						ActivityUtils.expand(priceDiscountContentLayout);
						priceDiscountArrowIv.setImageResource(R.drawable.ic_myperformance_collapse);
					}
					
					priceDiscountExpanded = !priceDiscountExpanded;
				}
			});
			
			freeGoodsExpandLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(freeGoodsExpanded){
						
						ActivityUtils.collapse(freeGoodsContentLayout);
						freeGoodsArrowIv.setImageResource(R.drawable.ic_myperformance_expand);
						
					}else{
						
						ActivityUtils.expand(freeGoodsContentLayout);
						freeGoodsArrowIv.setImageResource(R.drawable.ic_myperformance_collapse);
					}
					
					freeGoodsExpanded = !freeGoodsExpanded;					
				}
			});
			
			prescriptionImpactExpandLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(prescriptionImpactExpanded){
						
						ActivityUtils.collapse(prescriptionImpactContentLayout);
						prescriptionImpactArrowIv.setImageResource(R.drawable.ic_myperformance_expand);
						
					}else{
						
						ActivityUtils.expand(prescriptionImpactContentLayout);
						prescriptionImpactArrowIv.setImageResource(R.drawable.ic_myperformance_collapse);
					}
					
					prescriptionImpactExpanded = !prescriptionImpactExpanded;
				}
			});
			
			productTechExpandLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(productTechExpanded){
						
						ActivityUtils.collapse(productTechContentLayout);
						productTechArrowIv.setImageResource(R.drawable.ic_myperformance_expand);
						
					}else{
						
						ActivityUtils.expand(productTechContentLayout);
						productTechArrowIv.setImageResource(R.drawable.ic_myperformance_collapse);
					}
					
					productTechExpanded = !productTechExpanded;
				}
			});
			
			activitiesExpandLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(activitiesExpanded){
						
						ActivityUtils.collapse(activitiesContentLayout);
						activitiesArrowIv.setImageResource(R.drawable.ic_myperformance_expand);
						
					}else{
						
						ActivityUtils.expand(activitiesContentLayout);
						activitiesArrowIv.setImageResource(R.drawable.ic_myperformance_collapse);
					}
					
					activitiesExpanded = !activitiesExpanded;
				}
			});
			
			deploymentExpandLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(deploymentExpanded){
						
						ActivityUtils.collapse(deploymentContentLayout);
						deploymentArrowIv.setImageResource(R.drawable.ic_myperformance_expand);
						
					}else{
						
						ActivityUtils.expand(deploymentContentLayout);
						deploymentArrowIv.setImageResource(R.drawable.ic_myperformance_collapse);
					}
					
					deploymentExpanded = !deploymentExpanded;
				}
			});

			// Hides or shows the whole spinner block and swaps between the down and up arrows.
			headerArrowIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(headerExpanded){
						
						ActivityUtils.collapse(spinnerLayout);
						headerArrowIv.setImageResource(R.drawable.ic_perf_down);
						
					}else{
						
						ActivityUtils.expand(spinnerLayout);
						headerArrowIv.setImageResource(R.drawable.ic_perf_up);
					}
					
					headerExpanded = !headerExpanded;
				}
			});

			// Submits when canSubmit is set; otherwise it reports only the first failing check.
			submitButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if(canSubmit){
						
						submitForm();
						
					}else{
						
						
						// Checks run in order key account, city, brand and competition brand, and
						// each message appears both as a short notice and in the crouton
						// container.
						if(!keyAccountValid){
							
							ActivityUtils.showMessage(CompTrackerBDMActivity.this, "Please select valid Key account");
							AppUtils.showCrouton(CompTrackerBDMActivity.this, croutonContainer, 
									"Please select valid Key account", CroutonStyle.ALERT);
							return;
							
						}else if(!cityValid){
							
							ActivityUtils.showMessage(CompTrackerBDMActivity.this, "Please select valid city");
							AppUtils.showCrouton(CompTrackerBDMActivity.this, croutonContainer, 
									"Please select valid city", CroutonStyle.ALERT);
							return;
							
						}else if(!brandValid){
							
							ActivityUtils.showMessage(CompTrackerBDMActivity.this, "Please select valid brand");
							AppUtils.showCrouton(CompTrackerBDMActivity.this, croutonContainer, 
									"Please select valid brand", CroutonStyle.ALERT);
							return;
							
						}else if(!compBrandValid){
							
							ActivityUtils.showMessage(CompTrackerBDMActivity.this, "Please select valid competition brand");
							AppUtils.showCrouton(CompTrackerBDMActivity.this, croutonContainer, 
									"Please select valid competition brand", CroutonStyle.ALERT);
							return;
						}
					}
				}
			});
			
			// Request codes: 1001/1002 pick packshot/insert images, 1003/1004 take packshot/insert photos
			packshotBrowseBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					pickImage(1001);
				}
			});
			
			insertBrowseBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					pickImage(1002);
				}
			});
			
			packshotTakePicBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					captureImage(1003);
				}
			});
			
			insertTakePicBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					captureImage(1004);
				}
			});
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Recomputes canSubmit from the four checks and either themes the submit button or gives it
	 * the plain background, so its look always matches the gate.
	 */
	private void updateSubmitButton(){
		
		// A brand recognised as "Others" waives the competition brand check; for example, key
		// account, city and brand valid with brandIsOthers true enables submit even with
		// compBrandValid false.
		if(keyAccountValid && cityValid && (brandIsOthers || compBrandValid) && brandValid){
			
			canSubmit = true;
			FileIconHelper.getInstance(this).applyThemeToButton(CompTrackerBDMActivity.this, this, submitButton);
			
		}else{
			
			canSubmit = false;
			submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_normal));
		}
	}
	
	/**
	 * Always starts a fetch; only when nothing is cached does it show progress and apply the
	 * result to the spinners.
	 */
	private void loadMasterDataIfNeeded(){
		
		boolean refresh = false;
		String masterData = ApplicationLoader.getSession().getKeyAccountBrandData();

		if(TextUtils.isEmpty(masterData)){
			
			refresh = true;
		}
		
		fetchMasterData(refresh);
	}
	
	/**
	 * Attaches the selection listeners that link the spinners: key account fills city, brand fills
	 * competition brand, and competition brand and company switch sections and fields.
	 */
	private void setSpinnerListeners(){
		
		try {
			
			keyAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View view, int position,
						long arg3) {
					
					// Position 0 is the placeholder, so it clears both key account and city
					// validity.
					if(position != 0){
						
						try {
							
							cityAdapter = null;
							// Each key account has one city, so the city spinner gets that city
							// and is selected at once, and both flags turn true together.
							CharSequence[] items = new CharSequence[]{ 
									"Choose city", 
									keyCities.get(position - 1).getCode()
							};
							
							cityAdapter = new LightTextSpinnerAdapter<>(CompTrackerBDMActivity.this, items);
							cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							citySpinner.setAdapter(cityAdapter);
							citySpinner.setSelection(1);
							
							keyAccountValid = true;
							cityValid = true;
							
						} catch (Exception e) {
							
							keyAccountValid = false;
							cityValid = false;
									
							Logger.error(TAG, e.toString());
						}
						
					}else{
						
						keyAccountValid = false;
						cityValid = false;
					}
					
					updateSubmitButton();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			
			brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					
					// A real brand shows the competition spinner and marks the brand valid before
					// deciding whether a competition list exists.
					if(position != 0){
						
						try {
							
							compBrandOtherEd.setVisibility(View.GONE);
							compBrandSpinner.setVisibility(View.VISIBLE);
							
							compBrandAdapter = null;
							brandValid = true;
							
							CharSequence[] compNames = null;
							
							// Guards the lookup, since position - 1 must be a valid index into
							// brandComps.
							if(brandComps.size() > (position - 1)){
								
								compNames = buildCompetitionItems(brandComps.get(position - 1).getCode());
								
							}
							
							// A brand with competitors resets to spinner mode and clears the
							// "Others" state.
							if(compNames != null && compNames.length > 0){
								
								compBrandFromSpinner = true;
								brandIsOthers = false;
								compBrandAdapter = new LightTextSpinnerAdapter<>(CompTrackerBDMActivity.this, compNames);
								compBrandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								
								compBrandSpinner.setAdapter(compBrandAdapter);
								
							}else{
								
								// Without competitors the competition brand is typed in, valid
								// only once text exists. The report sections are shown, and
								// updateBrandOthersState may hide both inputs for "Others"-style
								// brands.
								compBrandFromSpinner = false;
								compBrandValid = !TextUtils.isEmpty(getEditTextValue(compBrandOtherEd));
								newBrandSelected = false;
								setSectionVisibility(false, false);
								compBrandOtherEd.setVisibility(View.VISIBLE);
								compBrandSpinner.setVisibility(View.GONE);
								updateBrandOthersState();
							}
							
						} catch (Exception e) {
							
							Logger.error(TAG, e.toString());
						}
						
					}else{
						
						brandValid = false;
					}
					
					updateSubmitButton();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			
			compBrandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View view, int position,
						long arg3) {
					
					try {
						
						// Position 0 only clears competition brand validity, and the mode chosen
						// earlier stays in place.
						if(position != 0){
							
							// "Others" switches to free-text entry, which is not valid until text
							// is typed.
							if(getSpinnerValue(compBrandSpinner).toString().equalsIgnoreCase("Others")){
								
								compBrandValid = false;
								compBrandFromSpinner = false;
								compBrandOtherEd.setVisibility(View.VISIBLE);
								compBrandSpinner.setVisibility(View.GONE);
								
								setSectionVisibility(false, false);
								newBrandSelected = false;
								
							}else if(getSpinnerValue(compBrandSpinner).toString().equalsIgnoreCase("New Brand")){
								
								// "New Brand" is valid as it stands and shows only the deployment
								// section.
								newBrandSelected = true;
								compBrandValid = true;
								
								setSectionVisibility(newBrandSelected, false);
								
							}else{
								
								// Any named competitor returns to spinner mode and the report
								// sections.
								compBrandValid = true;
								compBrandFromSpinner = true;
								compBrandOtherEd.setVisibility(View.GONE);
								compBrandSpinner.setVisibility(View.VISIBLE);
								
								setSectionVisibility(false, false);
								newBrandSelected = false;
							}
							
						}else{
							
							compBrandValid = false;
						}
						
						updateSubmitButton();
						
					} catch (Exception e) {
						
						Logger.error(TAG, e.toString());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			
			activityCompanySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					
					try {
						
						// Spinner position p maps to companyItems.get(p - 1), because
						// buildSpinnerItems puts the placeholder at 0.
						if(position != 0){
							
							String selCompany = companyItems.get(position - 1).toString();
							
							if(selCompany.equalsIgnoreCase("Others")){
								
								companyIsOthers = true;
								otherCompanyLayout.setVisibility(View.VISIBLE);
								
							}else{
								
								companyIsOthers = false;
								otherCompanyLayout.setVisibility(View.GONE);
							}
						}else{
							
							companyIsOthers = false;
							otherCompanyLayout.setVisibility(View.GONE);
						}
						
						updateSubmitButton();
						
					} catch (Exception e) {
						
						Logger.error(TAG, e.toString());
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			
			setCompBrandOtherWatcher();
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Reads the chosen brand's label and, for the four "Others"-style names, hides both
	 * competition inputs so nothing can be entered. A failure is only logged and the flag keeps
	 * its previous value.
	 */
	private void updateBrandOthersState(){
		
		try {
			
			String seltBrand = brandSpinner.getItemAtPosition(brandSpinner.getSelectedItemPosition()).toString();
			if(seltBrand.equalsIgnoreCase("Others") || seltBrand.equalsIgnoreCase("Non Brand") 
					|| seltBrand.equalsIgnoreCase("Non-Brand") || seltBrand.equalsIgnoreCase("Other")){
				
				compBrandOtherEd.setVisibility(View.GONE);
				compBrandSpinner.setVisibility(View.GONE);
				brandIsOthers = true;
			}else{
				
				brandIsOthers = false;
			}
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Keeps competition brand validity in step with the typed text and marks the text field as the
	 * source on every change.
	 */
	private void setCompBrandOtherWatcher(){
		
		try {
			
			compBrandOtherEd.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
					
					if(!TextUtils.isEmpty(text.toString()) && text.toString().length() > 0){
						
						compBrandValid = true;
						
					}else{
						
						compBrandValid = false;
					}
					
					// Any edit, even clearing the field, switches the request builders to the
					// typed value.
					compBrandFromSpinner = false;
					updateSubmitButton();
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {}
				
				@Override
				public void afterTextChanged(Editable arg0) {}
			});
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * Turns a picked or photographed image into a Capture added to the right list. Only results
	 * with RESULT_OK are used, and every result is then forwarded to the permission helper when
	 * runtime permissions apply.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
		
		try {
			
			if(resultCode == RESULT_OK){
				
				// 1001 and 1002 come from the gallery picker; any other OK result is handled as a
				// camera capture.
				if(requestCode == 1001 || requestCode == 1002){
					
					String selectedImagePath = AppUtils.getPath(intent.getData());
					// The picked image is copied to a new app path that keeps its extension, and
					// the capture refers to the copy.
					String avaliablePath = AppUtils.createFilePath(0, false, AppUtils.getExtension(selectedImagePath));
					String createPath = AppUtils.saveImage(selectedImagePath, avaliablePath);
					
					if(requestCode == 1001){
						
						if(!TextUtils.isEmpty(createPath)){
							
							Capture capture = new Capture();
							capture.setFilePath(createPath);
							capture.setFileSize(AppUtils.formatFileSize(new File(createPath).length()));
							packshotCaptures.add(capture);
						}
						
					}else if(requestCode == 1002){
						
						if(!TextUtils.isEmpty(createPath)){
							
							Capture capture = new Capture();
							capture.setFilePath(createPath);
							capture.setFileSize(AppUtils.formatFileSize(new File(createPath).length()));
							insertCaptures.add(capture);
						}
					}
					
					// The request code doubles as the list code, so the list that just received
					// the image is redrawn.
					refreshImageList(requestCode);
					
				}else{
					
					// The camera result is read from captureUri rather than from the returned
					// intent.
					String capturedImagePath = AppUtils.getPath(captureUri);
					String createPath = AppUtils.saveImage(capturedImagePath, null);
					
					Capture pickedImage = null;
					
					if(!TextUtils.isEmpty(createPath)){
						
						pickedImage = new Capture();
						pickedImage.setFilePath(createPath);
						pickedImage.setFileSize(AppUtils.formatFileSize(new File(createPath).length()));
					}
					
					// A failed save adds nothing and skips refreshing either list.
					if(pickedImage == null){
						
						return;
					}

					// 1004 adds to the insert list and 1003 to the packshot list.
					if(requestCode == 1004){
						
						insertCaptures.add(pickedImage);
						refreshImageList(1002);
						
					}else if(requestCode == 1003){

						packshotCaptures.add(pickedImage);
						refreshImageList(1001);
					}
				}
			}
			
			if(ActivityUtils.isRuntimePermissionRequired()){

				permissionManager.onActivityForResult(requestCode);
			}
			
		} catch (Exception e) {
			
			Logger.error(TAG, e.toString());
		}
	}
	
	/**
	 * The layout must be set before bindViews, and bindViews before the spinner and listener setup
	 * that use its fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comptracker_bdm);
		
		setupBaseActivity();

		setupToolbar();
		
		bindViews();
		
		// The fetch is asynchronous, so setupSpinners below still works from the cached copy; with
		// no cache the spinners stay empty until the task's loadMasterData calls
		// setupSpinners(true).
		loadMasterDataIfNeeded();

		setupSpinners(false);
		
		initListeners();
		applyButtonEffects();

		// Recorded on every creation, including recreation after rotation.
		updateOpenTime();
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_comptracker, menu);
		
		return true;
	}
	
	/**
	 * Home closes the screen with the exit transition; the history item opens the leaderboard
	 * screen with the enter transition.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:

			finish();
			ActivityUtils.applyExitTransition(this);

			return true;

		case R.id.action_comptracker_history:
			
			startActivity(new Intent(this, CompLeaderBoardRecyclerActivity.class));
			ActivityUtils.applyEnterTransition(this);
			
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Restores the camera target so a capture result that arrives after recreation can still be
	 * read.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
		captureUri = savedInstanceState.getParcelable("file_uri");
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	/**
	 * Saves the pending camera URI under the same key that onRestoreInstanceState reads.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		outState.putParcelable("file_uri", captureUri);
	}
	
	/**
	 * Reports screen start and stop to the analytics tracker.
	 */
	@Override
	public void onStart() {

		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
