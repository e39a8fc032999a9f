/*
 * Lets the user browse device storage and pick one file, returning its absolute path to the caller
 * in a result intent. onCreate sets up the toolbar, asks for storage permission, registers a
 * media-state receiver and binds the views; binding creates the adapter and shows the list of
 * storage roots. The shared entries list is rebuilt by loadStorageRoots and loadDirectory and
 * drawn by FileListAdapter. The history stack records each directory left together with its scroll
 * offset, so the back key and the ".." row can return to it. Tapping a readable, non-empty file
 * under the size limit finishes the activity with RESULT_OK.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.application.ui.adapter.SectionAdapterBase;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.FileItemView;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.fastaccess.permission.base.PermissionHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class FileManagerActivity extends BaseActivity{
	
	private static final String TAG = FileManagerActivity.class.getSimpleName();
	
	private PermissionHelper permissionManager;	
	private FrameLayout croutonContainer;
	
	private ListView listView;
	private TextView emptyView;
	private FileListAdapter adapter;
	
	/**
	 * Null while the storage-roots list is showing; mediaReceiver uses this to choose between
	 * reloading the roots and reloading this directory.
	 */
	private File currentDir;
	private Toolbar toolbar;
	private boolean scrolling;
	/**
	 * Backing list for the adapter, indexed directly by list position; in a directory view index 0
	 * is always the ".." row.
	 */
	private ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
	/**
	 * Used as a stack: the last element describes the view to return to, and a null directory in
	 * it means the storage-roots list.
	 */
	private ArrayList<ScrollPosition> history = new ArrayList<ScrollPosition>();
	/**
	 * 1024 * 1024 * 1536 = 1,610,612,736 bytes, which still fits in int arithmetic (below
	 * 2,147,483,648); a value of 0 turns the size check in onItemClick off.
	 */
	private long maxFileSize = 1024 * 1024 * 1536;
	private ActionMode actionMode;
	private boolean receiverRegistered = false;
	/**
	 * Sent back as the "SelectedFiles" extra; onItemClick adds one path just before finishing.
	 */
	private ArrayList<String> selectedFiles = new ArrayList<String>();
	
	/**
	 * Holds the first visible row and its pixel top offset, plus the directory being left, so the
	 * list can be scrolled back to the same spot.
	 */
	private class ScrollPosition{
		int firstPosition;
		int topOffset;
		File directory;
	}
	
	/**
	 * sizeText doubles as the row subtitle (file size, "Folder", a parent path or free-space
	 * text); iconRes is non-zero for folders and roots, and a null file marks the ".." row.
	 */
	private class FileEntry{
		File file;
		String sizeText = "";
		String extension = "";
		String name;
		String thumbnailPath;
		int iconRes;
	}
	
	private class FileListAdapter extends SectionAdapterBase{
		
		private Context context;
		private ArrayList<Integer> positions;
		/**
		 * Holds only true values, because setChecked deletes an entry instead of storing false, so
		 * size() equals the number of checked rows.
		 */
		private  SparseBooleanArray checkedStates;
		
		public FileListAdapter(Context ctx){
			context = ctx;
			positions = new ArrayList<Integer>();
			checkedStates = new SparseBooleanArray();
		}
		
		public int getSelectedCount(){
			return checkedStates.size();
		}
		
		public void setChecked(int position, boolean value){
			if (value)checkedStates.put(position, value);
			else checkedStates.delete(position);
			notifyDataSetChanged();
		}
		
		/**
		 * Matching the ".." row by name works because loadDirectory skips every real name starting
		 * with a dot.
		 */
		public boolean isBackEntry(int position){
			final FileEntry entry = entries.get(position);
			if (entry.name.equalsIgnoreCase("..")){
				return true;
			}
			return false;
		}
				
		public void toggleChecked(int position){
			setChecked(position, !checkedStates.get(position));
		}

		@Override
		public int getCount() {
			return entries.size();
		}
		
		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public int getItemViewType(int position){
			final FileEntry entry = entries.get(position);
			if (entry.sizeText.length() > 0){
				return 0;
			}else{
				return 1;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			return 1 + 1;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				if (view == null) {
			        view = new FileItemView(context);
			    }
			}
			FileItemView fileItem = (FileItemView) view;
		    final FileEntry entry = entries.get(position);
		    String name = null;
		    String size = null;
		    int iconRes = 0;
		    String ext = null;
		    String thumb = null;
		    
		    if (entry.iconRes != 0){
		    	name = entry.name;
		    	size = entry.sizeText;
		    	iconRes = entry.iconRes;
		    }else{
		    	// Uppercases the extension and cuts it to at most four characters, e.g. "markdown"
		    	// becomes "MARK"; only rows without an icon reach this branch.
		    	ext = entry.extension.toUpperCase().substring(0, Math.min(entry.extension.length(), 4));
		    	name = entry.name;
		    	size = entry.sizeText;
		    	thumb = entry.thumbnailPath;
		    }		    
		    fileItem.setData(name, size, ext, thumb, iconRes);
		    // The colour is reset to 0 for unchecked rows because a recycled view may still carry
		    // the highlight from an earlier position.
		    view.setBackgroundColor(checkedStates.get(position) ? 0x9934B5E4 : 0);
		    return view;
		}
	}
	
	@Override
	public void onPermissionPreGranted(String permission)
	{
	}

	/**
	 * Rebuilds the adapter and reloads the roots once access is granted; any failure is only
	 * logged.
	 */
	@Override
	public void onPermissionGranted(String[] permissions)
	{
		try{
			setupListeners();
		}catch(Exception e){
			Logger.log(TAG, e.toString());
		}
	}

	@Override
	public void onPermissionNeedExplanation(String permission)
	{
		buildPermissionDialog(permission).show();
	}

	@Override
	public void onPermissionDeclined(String[] permissions)
	{
		ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
	}
	
	@Override
	public void onNoPermissionNeeded()
	{
	}
	
	@Override
	public void onPermissionReallyDeclined(String permission)
	{
		ActivityUtils.showMessage(this, getString(R.string.permission_message_denied));
	}

	public AlertDialog buildPermissionDialog(final String permission)
	{
		AlertDialog alertDialog = (new AlertDialog.Builder(this)).setTitle(getResources().getString(R.string.app_name) + " requires " + permission + " permission").create();
		// -1 is DialogInterface.BUTTON_POSITIVE; pressing it repeats the request through the
		// permission helper.
		alertDialog.setButton(-1, "Request", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
					{
						permissionManager.requestAfterExplanation(permission);
					}
				});
		alertDialog.setMessage(getResources().getString(R.string.permission_message_externalstorage));
		return alertDialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is forwarded to the permission helper.
		permissionManager.onActivityForResult(requestCode);
	}
	
	/**
	 * Returns true when entries were rebuilt, either with a listing or with an empty list for
	 * unavailable storage; returns false after showing an error dialog, leaving entries and
	 * currentDir as they were, so callers can undo their history push.
	 */
	private boolean loadDirectory(File file){		
		String err__mssg = "NoFiles";
		if (file.canRead()){
			// Set first so that a readable but empty folder shows "NoFiles" through the list's
			// empty view.
			emptyView.setText(err__mssg);
			File[] files = null;
			try{
				files = file.listFiles();
				// listFiles gives null on an I/O error or when the path is not a directory.
				if (files == null){
	                showError("UnknownError");
	                return false;
	            }
			}catch(Exception e){
				showError(e.getLocalizedMessage());
                return false;
			}
			
			// currentDir changes only after the listing succeeded.
			currentDir = file;
			entries.clear();
			// Folders come before files, then names compare case-insensitively; e.g. [b.txt, A/,
			// a.txt] sorts to [A/, a.txt, b.txt]. The swapped parameter names are passed on in the
			// same order, so the order is not reversed.
			Arrays.sort(files, new Comparator(){
				public int compareFiles(File lhs, File rhs){
					if (lhs.isDirectory() != rhs.isDirectory()){
						if (lhs.isDirectory()){
							return -1;
						}else{
							return 1;
						}
					}
					return lhs.getName().compareToIgnoreCase(rhs.getName());
				}
	
				@Override
				public int compare(Object rhs, Object lhs){
					return compareFiles((File) rhs, (File) lhs);
				}
			});
			
			for (File f : files)
			{
				if (f.getName().startsWith(".")) continue;
				
				FileEntry fileEntry = new FileEntry();
				fileEntry.name = f.getName();
				fileEntry.file = f;
				
				if (f.isDirectory())
				{
					fileEntry.iconRes = R.drawable.ic_directory;
					fileEntry.sizeText = "Folder";
				}
				else
				{
					String fileName = f.getName();
					// The extension is the text after the last dot, e.g. "a.tar.gz" gives "gz";
					// "README" and "file." give "?" because split drops trailing empty strings.
					String[] sp = fileName.split("\\.");
					fileEntry.extension = sp.length > 1 ? sp[sp.length - 1] : "?";
					fileEntry.sizeText = AppUtils.formatFileSize(f.length());
					
					// Lowercasing first means "PHOTO.JPG" also gets a thumbnail.
					fileName = fileName.toLowerCase();
					if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".gif") || fileName.endsWith(".jpeg"))
					{
						fileEntry.thumbnailPath = f.getAbsolutePath();
					}
				}
				entries.add(fileEntry);
			}
	
			// The ".." row is added after sorting so it stays at index 0; its subtitle is the
			// directory on top of history, or "Folder" when that is the roots list or history is
			// empty.
			FileEntry fileEntry = new FileEntry();
			fileEntry.name = "..";
			if (history.size() > 0)
			{
				ScrollPosition scrollPosition = history.get(history.size() - 1);
				if (scrollPosition.directory != null)fileEntry.sizeText = scrollPosition.directory.toString();
				else fileEntry.sizeText = "Folder";
			}
			else fileEntry.sizeText = "Folder";
			
			fileEntry.iconRes = R.drawable.ic_directory;
			// A null file is how onItemClick tells this row apart from real entries.
			fileEntry.file = null;
			entries.add(0, fileEntry);
			
			ActivityUtils.prepareListUpdate(listView);
			scrolling = true;
			adapter.notifyDataSetChanged();
			return true;
		}else{
			String currentPath = file.getAbsolutePath();
			// The path counts as primary external storage if it starts with that directory or one
			// of the two usual sdcard prefixes.
			boolean isSdcard = currentPath.startsWith(Environment.getExternalStorageDirectory().toString()) || currentPath.startsWith("/sdcard") || currentPath.startsWith("/mnt/sdcard");
			
			// An unreadable path is an access error unless it lies on external storage that is not
			// mounted; in that case the list is emptied with a reason and true is returned so
			// navigation still goes ahead.
			if (!isSdcard || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)){				
				err__mssg = "AccessError";
			}else{
				currentDir = file;
				entries.clear();
				if (Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState())){
					emptyView.setText("UsbActive");
				}else{
					emptyView.setText("NotMounted");
				}
				
				ActivityUtils.prepareListUpdate(listView);
				scrolling = true;
				adapter.notifyDataSetChanged();
				return true;
			}
		}
		
		showError(err__mssg);
		return false;
	}
	
	private void showError(String message){
		new MaterialDialog.Builder(this)
		.title("Filebox")
		.content(message)
		.positiveText("OK")
		.show();
	}
	
	/**
	 * Reloads whatever is on screen on any media-state broadcast; for MEDIA_UNMOUNTED the reload
	 * is posted to run one second later on the list view's thread, and any exception is logged.
	 */
	private BroadcastReceiver mediaReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent){
			Runnable localRunnable = new Runnable(){
				public void run(){
					try{
						if (currentDir == null) loadStorageRoots();
						else loadDirectory(currentDir);
					}catch (Exception localException) {
						Logger.log("tmessages", localException.toString());
					}
				}
			};
			
			if ("android.intent.action.MEDIA_UNMOUNTED".equals(paramAnonymousIntent.getAction())) listView.postDelayed(localRunnable, 1000L);
			else localRunnable.run();
		}
	};
	
	/**
	 * Returns "" when the volume reports zero total size, which also gives that root row view type
	 * 1.
	 */
	private String getStorageSpaceText(String path)
	{
		StatFs fs = new StatFs(path);
		// The block count is cast to long before multiplying, e.g. 8,000,000 blocks × 4096 bytes =
		// 32,768,000,000, which would overflow int.
		long totalSize = (long) fs.getBlockCount() * fs.getBlockSize();
		long availableSize = (long) fs.getAvailableBlocks() * fs.getBlockSize();
		String free = AppUtils.formatFileSize(availableSize);
		String total = AppUtils.formatFileSize(totalSize);
		
		return totalSize != 0 ? "FreeOfTotal" + free + " / " + total : "";
	}
	
	/**
	 * onCreate and onResume both call this; the flag keeps the receiver registered once, and
	 * onPause clears it after unregistering.
	 */
	private void registerMediaReceiver()
	{
		if (!receiverRegistered){
			receiverRegistered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
			filter.addAction("android.intent.action.MEDIA_CHECKING");
			filter.addAction("android.intent.action.MEDIA_EJECT");
			filter.addAction("android.intent.action.MEDIA_MOUNTED");
			filter.addAction("android.intent.action.MEDIA_NOFS");
			filter.addAction("android.intent.action.MEDIA_REMOVED");
			filter.addAction("android.intent.action.MEDIA_SHARED");
			filter.addAction("android.intent.action.MEDIA_UNMOUNTABLE");
			filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
			// Media broadcasts carry a file: URI, so the filter needs this scheme to match them.
			filter.addDataScheme("file");
			registerReceiver(mediaReceiver, filter);
		}
	}
	
	/**
	 * setupListeners needs listView and emptyView, so they are looked up first.
	 */
	private void bindViews(){
		croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
		listView = (ListView) findViewById(R.id.fragmentFileManagerListView);
		emptyView = (TextView) findViewById(R.id.fragmentFileManagerSearchEmptyView);
		setupListeners();
	}
	
	private void initHelper(){
		try{
			FileIconHelper.getInstance(this).applyThemeToToolbar(this, this, toolbar);
		}catch(Exception e){
			Logger.log(TAG, e.toString());
		}
	}
	
	/**
	 * Each call creates a fresh adapter, which clears all checked rows, and ends by showing the
	 * storage roots.
	 */
	private void setupListeners(){
		adapter = new FileListAdapter(this);
		
		// Returning true consumes every touch on the empty view.
		emptyView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrolling = scrollState != SCROLL_STATE_IDLE;
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// Ignores positions outside entries.
				if (position < 0 || position >= entries.size())return;
				// In selection mode a tap toggles the row and updates the title with the count;
				// the ".." row is never selectable, and when the count drops to zero the mode ends
				// and the tap goes on to the normal handling below.
				if (actionMode != null && ActivityUtils.isHoneycombOrLater()){
					if (adapter.isBackEntry(position))return;
					adapter.toggleChecked(position);
					if (adapter.getSelectedCount() > 0){
						actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
						actionMode.invalidate();
						return;
					}else{
						actionMode.finish();
					}
				}
				
				final FileEntry fileEntry = entries.get(position);
				File file = fileEntry.file;
				// A null file means the ".." row: pop the last history entry, reload that
				// directory or the roots, then restore its scroll offset.
				if (file == null){
					if (fileEntry.iconRes == R.drawable.ic_storage_gallery) return;
					final ScrollPosition scroll = history.remove(history.size() - 1);
					if (scroll.directory != null){
						loadDirectory(scroll.directory);
					}else{
						loadStorageRoots();
					}
					listView.setSelectionFromTop(scroll.firstPosition, scroll.topOffset);
					return;
				}
				
				if (file.isDirectory()){
					// The current position is pushed before loading so the new ".." row shows this
					// directory; on failure it is removed again so history stays in step with the
					// screen.
					ScrollPosition scrollPosition = new ScrollPosition();
					scrollPosition.firstPosition = listView.getFirstVisiblePosition();
					// The pixel top of the first visible child, used later with
					// setSelectionFromTop.
					scrollPosition.topOffset = listView.getChildAt(0).getTop();
					scrollPosition.directory = currentDir;
					history.add(scrollPosition);
					if (!loadDirectory(file)){
						history.remove(scrollPosition);
						return;
					}
					listView.setSelection(0);
				}else{
					if (!file.canRead()){
						showError("AccessError");
						return;
					}
					// Checks run in order: readability, then size limit, then zero length, which
					// returns silently.
					if (maxFileSize != 0 && file.length() > maxFileSize){
						showError("FileUploadLimit");
						return;
					}
					if (file.length() == 0) return;
					
					final Intent intent = new Intent();
					// The chosen path goes into the result and the activity closes with RESULT_OK.
					selectedFiles.add(file.getAbsolutePath());
					intent.putExtra("SelectedFiles", selectedFiles);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		loadStorageRoots();
	}
	
	private void setupToolbar(){
		toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
		toolbar.setTitle(getResources().getString(R.string.FileManagerActivityTitle));
		toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
		setSupportActionBar(toolbar);
	}
	
	/**
	 * Builds the top level: primary storage first, then other volumes found in /proc/mounts, then
	 * the filesystem root "/" last; there is no ".." row here.
	 */
	private void loadStorageRoots(){
		currentDir = null;
		entries.clear();
		final String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		FileEntry fileEntry = new FileEntry();
		// Shown as internal storage on API 9 and later when the primary storage is not removable,
		// otherwise as an SD card.
		fileEntry.name = Build.VERSION.SDK_INT >= 9 && !Environment.isExternalStorageRemovable() ? "InternalStorage" : "SdCard";
		fileEntry.iconRes = Build.VERSION.SDK_INT >= 9 && !Environment.isExternalStorageRemovable() ? R.drawable.ic_storage : R.drawable.ic_external_storage;
		fileEntry.sizeText = getStorageSpaceText(sdcard);
		fileEntry.file = Environment.getExternalStorageDirectory();
		entries.add(fileEntry);
		
		// Lists further mounted volumes that are not the primary external storage
		try{
			final BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
			String result = null;
			// Maps each device to all its mount points so that every mount point of the device
			// backing the primary storage can be dropped.
			HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
			ArrayList<String> mountList = new ArrayList<String>();
			String sdcardResult = null;
			while ((result = bufferedReader.readLine()) != null){
				// Each /proc/mounts line reads "device mountpoint fstype options ..."; only lines
				// mentioning these paths are kept, and any line containing "asec", "tmpfs" or
				// "none" anywhere is skipped.
				if (result.contains("/mnt") || result.contains("/storage") || result.contains("/sdcard")){
					if (result.contains("asec") || result.contains("tmpfs") || result.contains("none")) continue;
					String[] info = result.split(" ");
					if (!hashMap.containsKey(info[0])){
						hashMap.put(info[0], new ArrayList<String>());
					}
					hashMap.get(info[0]).add(info[1]);
					if (info[1].equals(sdcard)){
						sdcardResult = info[0];
					}
					mountList.add(info[1]);
				}
			}
			bufferedReader.close();
			
			// When the primary storage's mount line was not found, no extra volumes are added.
			if (sdcardResult != null){
				mountList.removeAll(hashMap.get(sdcardResult));
				for (String name : mountList){
					// Each volume has its own try so one failing StatFs skips only that volume.
					try{
						FileEntry f = new FileEntry();
						// Named SdCard when the mount path contains "sd", otherwise
						// ExternalStorage.
						f.name = name.toLowerCase().contains("sd") ? "SdCard" : "ExternalStorage";
						f.iconRes = R.drawable.ic_external_storage;
						f.sizeText = getStorageSpaceText(name);
						f.file = new File(name);
						entries.add(f);
					}catch (Exception localException) {
						Logger.log("tmessages", localException.toString());
					}
				}
			}
		}catch (Exception localException){
			Logger.log("tmessages", localException.toString());
		}
		
		FileEntry fileEntry2 = new FileEntry();
		fileEntry2.name = "/";
		fileEntry2.sizeText = "SystemRoot";
		fileEntry2.iconRes = R.drawable.ic_directory;
		fileEntry2.file = new File("/");
		entries.add(fileEntry2);
		
		ActivityUtils.prepareListUpdate(listView);
		scrolling = true;
		adapter.notifyDataSetChanged();
	}	
	
	private void requestStoragePermission(){
		try{
			if (ActivityUtils.isRuntimePermissionRequired()){
				permissionManager = PermissionHelper.getInstance(FileManagerActivity.this);
				permissionManager.setForceAccepting(false).request(
						(Object) "android.permission.WRITE_EXTERNAL_STORAGE");
			}
		}catch(Exception e){
			Logger.log(TAG, e.toString());
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBackPressed(){
		// Goes back one level and restores the scroll offset saved for it; at the top level, ends
		// any action mode and passes the press on.
		if (history.size() > 0){
			final ScrollPosition scrollPosition = history.remove(history.size() - 1);
			if (scrollPosition.directory != null){
				loadDirectory(scrollPosition.directory);
			}else{
				loadStorageRoots();
			}
			listView.setSelectionFromTop(scrollPosition.firstPosition, scrollPosition.topOffset);
			return;
		}
		if (actionMode != null && ActivityUtils.isHoneycombOrLater()){
			actionMode.finish();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupToolbar has to run before initHelper, which themes the toolbar field; bindViews
		// fills the list with the storage roots.
		setContentView(R.layout.activity_file_manager);
		setupBaseActivity();
		setupToolbar();
		requestStoragePermission();
		registerMediaReceiver();
		bindViews();
		initHelper();
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_file_storage, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		// The home button closes the activity without setting a result.
		case android.R.id.home:
			finish();
			ActivityUtils.applyExitTransition(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Unregisters the media receiver while paused; onResume registers it again and redraws the
	 * list.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		try{
			if (receiverRegistered){
				unregisterReceiver(mediaReceiver);
				receiverRegistered = false;
			}
		}catch (Exception localException){
			Logger.log("tmessages", localException.toString());
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Passes the runtime permission result on to the helper, which then calls the onPermission
		// callbacks above.
		permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		registerMediaReceiver();
		if (adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Starts and stops analytics tracking together with the activity's visible lifetime.
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
}
