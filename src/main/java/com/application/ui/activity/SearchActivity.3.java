package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.application.beans.Award;
import com.application.beans.Event;
import com.application.beans.Mobcast;
import com.application.beans.MobcastFileInfo;
import com.application.beans.Post;
import com.application.beans.Training;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.TrainingAdapter;
import com.application.ui.adapter.MobcastAdapter;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ScrimInsetsFrameLayout;
import com.application.ui.view.SearchBox;
import com.application.ui.view.DividerDecoration;
import com.application.ui.view.ArrowIconDrawable;
import com.application.ui.view.ShareDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchActivity extends BaseActivity2 {

	private static final String TAG;

	private ArrowIconDrawable arrowIconDrawable;
	private SearchBox searchBox;
	private DrawerLayout drawerLayout;
	private ScrimInsetsFrameLayout drawerRootLayout;
	private Toolbar toolbar;
	private ImageView clearButton;
	private ObservableRecyclerView recyclerView;
	private MobcastAdapter mobcastAdapter;
	private TrainingAdapter trainingAdapter;
	private AppCompatButton actionButton;
	private Resources resources;
	private Context context;
	/**
	 * This holds the last slide offset, from 0 for closed to 1 for open.
	 */
	private float drawerSlideOffset;
	private boolean drawerEnabled = false;
	private boolean drawerFullyOpen;
	int index;

	private AppCompatCheckBox audioCheckBox, allCheckBox2;

	private ArrayList<Mobcast> mobcastList = new ArrayList<>();
	private ArrayList<Mobcast> mobcastResults = new ArrayList<>();

	private ArrayList<Training> trainingResults = new ArrayList<>();

	private ArrayList<Award> awards2 = new ArrayList<>();

	private ArrayList<Event> eventResults = new ArrayList<>();

	private String query;
	private ProgressWheel progressWheel;
	private View anchorView;

	/**
	 * When true, a search filters the lists already loaded. When false, startSearch is called only
	 * if isSearchActive is set.
	 */
	private boolean isFiltered = true;
	private boolean isSearchActive = false;

	/**
	 * Starts true, so getTypeFilter returns "all" until a filter clears it.
	 */
	private boolean allSelected = true;
	private boolean audioFilter = false;
	private boolean bySelected = false;
	private boolean documentFilter = false;
	private boolean feedbackFilter = false;
	private boolean imageFilter = false;
	private boolean interactiveFilter = false;
	private boolean livestreamFilter = false;
	private boolean textFilter = false;
	private boolean videoFilter = false;
	private boolean quizFilter = false;

	/**
	 * The first true flag in the order mobcastTab, chatMode, showTrainings, showPosts, awardTab,
	 * eventTab decides the search path. showItemMenu checks mobcastTab, showTrainings, awardTab
	 * and eventTab.
	 */
	private boolean mobcastTab = false;
	private boolean showPosts = false;
	private boolean chatMode = false;
	private boolean showTrainings = false;
	private boolean awardTab = false;
	private boolean eventTab = false;

	@SuppressLint("ValidFragment")
	public class SearchDialogFragment extends DialogFragment
	{
		int position;
		String message;
		int mode;
		boolean cancelable;
		View anchorView;

		public SearchDialogFragment(int position, int mode, String message, boolean cancelable, View anchorView)
		{
			this.position = position;
			this.message = message;
			this.mode = mode;
			this.cancelable = cancelable;
			this.anchorView = anchorView;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog is built from the values captured in the constructor, not from
			// savedInstanceState.
			return createContextMenu(position, mode, message, cancelable, anchorView);
		}
	}

	public class PostComparator implements Comparator {
		public int comparePostIds(Post p1, Post p2) {
			try {
				int a = Integer.parseInt(p1.getTitle());
				int b = Integer.parseInt(p2.getTitle());
				// A smaller first id returns 1, which sorts ids in descending order. Equal ids and
				// ids that fail to parse both return -1. The same rule is repeated in the
				// comparators below.
				if (a < b) {
					return 1;
				} else {
					return -1;
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}

			return -1;
		}

		@Override
		public int compare(Object p1, Object p2) {
			int id = comparePostIds((Post) p1, (Post) p2);
			return id;
		}
	}

	public class EventComparator implements Comparator {
		public int compareEventIds(Event e1, Event e2) {
			try {
				int a = Integer.parseInt(e1.getId());
				int b = Integer.parseInt(e2.getId());
				if (a < b) {
					return 1;
				} else {
					return -1;
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}

			return -1;
		}

		@Override
		public int compare(Object p1, Object p2) {
			int id = compareEventIds((Event) p1, (Event) p2);
			return id;
		}
	}

	public class TrainingComparator implements Comparator
	{
		public int compareIds(Training t1, Training t2) {
			try {
				int a = Integer.parseInt(t1.getTitle());
				int b = Integer.parseInt(t2.getTitle());
				if (a < b) {
					return 1;
				} else {
					return -1;
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}

			return -1;
		}

		@Override
		public int compare(Object a, Object b) {
			int id = compareIds((Training) a, (Training) b);
			return id;
		}
	}

	public class MobcastComparator implements Comparator
	{
		public int compareMobcastIds(Mobcast m1, Mobcast m2) {
			try {
				int a = Integer.parseInt(m1.getTitle());
				int b = Integer.parseInt(m2.getTitle());
				if (a < b) {
					return 1;
				} else {
					return -1;
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}

			return -1;
		}

		@Override
		public int compare(Object a, Object b) {
			int id = compareMobcastIds((Mobcast) a, (Mobcast) b);
			return id;
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setupDrawer() {
		resources = getResources();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerRootLayout = (ScrimInsetsFrameLayout) findViewById(R.id.drawerRootLayout);

		initDrawerViews();
		disableFilters();

		arrowIconDrawable = new ArrowIconDrawable(resources);
		arrowIconDrawable.setColor(resources.getColor(android.R.color.white));
		toolbar.setNavigationIcon(arrowIconDrawable);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While the drawer is disabled, which is the default, the navigation icon acts as
				// the back button.
				if (drawerEnabled) {
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawer(Gravity.START);
					} else {
						drawerLayout.openDrawer(Gravity.START);
					}
				} else {
					onBackPressed();
				}
			}
		});

		drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				drawerSlideOffset = slideOffset;

				// The open state flips only near the ends of the slide, so mid-slide positions
				// keep the last state. The arrow position still follows every offset.
				if(slideOffset >= 0.995) {
					drawerFullyOpen = true;
					arrowIconDrawable.setOpen(drawerFullyOpen);
				}
				else if(slideOffset <= 0.005) {
					drawerFullyOpen = false;
					arrowIconDrawable.setOpen(drawerFullyOpen);
				}

				// An IllegalArgumentException from setPosition is logged and the slide continues.
				try {
					arrowIconDrawable.setPosition(drawerSlideOffset);
				} catch (IllegalArgumentException e) {
					Log.i(TAG, e.toString());
				}
			}
		});

        try {
            // On Lollipop and above the window status bar is made transparent, so the DrawerLayout
            // paints the status bar colour behind the drawer. Any failure here is ignored.
            if (ActivityUtils.isLollipopOrAbove()) {
                drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.toolbar_background_statusbar));

                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
        } catch (Exception e) {

        }
	}

	private String getTypeFilter() {
		boolean typeFilterSelected = false;
		String typeFilter = "";

		// Types are joined with commas in a fixed order, whatever order they were picked in. For
		// example, audio plus image gives "audio,image", and document alone gives
		// "pdf,ppt,doc,xls".
		if (audioFilter) {
			typeFilter = "audio";
			typeFilterSelected = true;
		}

		if (documentFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",pdf,ppt,doc,xls";
			else
				typeFilter = typeFilter + "pdf,ppt,doc,xls";

			typeFilterSelected = true;
		}

		if (feedbackFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",feedback";
			else
				typeFilter = typeFilter + "feedback";

			typeFilterSelected = true;
		}

		if (imageFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",image";
			else
				typeFilter = typeFilter + "image";

			typeFilterSelected = true;
		}

		if (interactiveFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",interactive";
			else
				typeFilter = typeFilter + "interactive";

			typeFilterSelected = true;
		}

		if (livestreamFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",livestreamyoutube";
			else
				typeFilter = typeFilter + "livestreamyoutube";

			typeFilterSelected = true;
		}

		if (quizFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",quiz";
			else
				typeFilter = typeFilter + "quiz";

			typeFilterSelected = true;
		}

		if (textFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",text";
			else
				typeFilter = typeFilter + "text";

			typeFilterSelected = true;
		}

		if (videoFilter) {
			if (typeFilterSelected)
				typeFilter = typeFilter + ",video";
			else
				typeFilter = typeFilter + "video";

			typeFilterSelected = true;
		}

		// "all" replaces whatever types were collected above. With no flag set and allSelected
		// false, the result is "".
		if (allSelected) {
			typeFilter = "all";
		}

		return typeFilter;
	}

	private String getSearchQuery() {
		String searchQuery = "";

		// The typed query is passed on only when bySelected is set. Otherwise the search text is
		// "".
		if (bySelected) {
			searchQuery = query;
		}

		return searchQuery;
	}

	private ShareDialog createContextMenu(final int position, int mode, final String title, boolean isDownloadable, final View anchor) {
		ShareDialog dialog = new ShareDialog.Builder(this)
				.icon(AppUtils.getTypeIcon(mode))
				.title(title)
				.menu(R.menu.context_menu_search)
				.build();

		Menu menu = dialog.getMenu();

		// The first menu entry is drawn in grey, and tapping it goes to onItemClick with the same
		// position and anchor.
		SpannableString str = new SpannableString(getResources().getString(R.string.context_menu_save));
		str.setSpan(new ForegroundColorSpan(Color.GRAY), 0, str.length(), 0);

		menu.getItem(0).setTitle(str);

		menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				onItemClick(position, anchor);
				return true;
			}
		});

		return dialog;
	}

	private void showItemMenu(final int position, View anchor)
	{
		// A position of -1 means no item, and no menu is shown.
		if (position != -1) {
			try {
				// If the active list is empty or no tab flag is set, the dialog opens with a blank
				// title and mode 0. An out-of-range position throws, and the catch below logs it,
				// so no dialog is shown.
				String title = " ";
				boolean isDownloadable = false;
				int mode = 0;

				if (mobcastTab) {
					if (mobcastResults != null && mobcastResults.size() > 0) {
						title = mobcastResults.get(position).getWriter();
						isDownloadable = mobcastResults.get(position).isEnabled();
						mode = AppUtils.getTypeCode(mobcastResults.get(position).getCategory());
					}
				} else if (showTrainings) {
					if (trainingResults != null && trainingResults.size() > 0) {
						title = trainingResults.get(position).getWriter();
						isDownloadable = trainingResults.get(position).isEnabled();
						mode = AppUtils.getTypeCode(trainingResults.get(position).getCategory());
					}
				} else if (awardTab) {
					if (awards2 != null && awards2.size() > 0) {
						title = awards2.get(position).getTitle();
						isDownloadable = awards2.get(position).isDownloadable();
						// Awards and events use fixed modes instead of a type read from the item.
						mode = 14;
					}
				} else if (eventTab) {
					if (eventResults != null && eventResults.size() > 0) {
						title = eventResults.get(position).getTitle();
						isDownloadable = eventResults.get(position).isDownloadable();
						mode = 13;
					}
				}

				(new SearchDialogFragment(position, mode, title, isDownloadable, anchor)).show(getSupportFragmentManager(), "dialog");
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
	}

	private void loadMobcasts(Cursor cursor, boolean byRefresh, boolean byLoadMore)
	{
		try {
			int colIndexId = cursor.getColumnIndex("_mobcast_id");
			int colIndexTitle = cursor.getColumnIndex("_mobcast_title");
			int colIndexBy = cursor.getColumnIndex("_mobcast_by");
			int colIndexDescription = cursor.getColumnIndex("_mobcast_desc");
			int colIndexDate = cursor.getColumnIndex("_mobcast_date");
			int colIndexTime = cursor.getColumnIndex("_mobcast_time");
			int colIndexSeen = cursor.getColumnIndex("_mobcast_seen_no");
			int colIndexViews = cursor.getColumnIndex("_mobcast_view_count");
			int colIndexLink = cursor.getColumnIndex("_mobcast_link");
			int colIndexLike = cursor.getColumnIndex("_mobcast_is_like");
			int colIndexRead = cursor.getColumnIndex("_mobcast_is_read");
			int colIndexSharing = cursor.getColumnIndex("_mobcast_is_sharing");
			int colIndexDownload = cursor.getColumnIndex("_mobcast_is_downloadable");
			int colIndexType = cursor.getColumnIndex("_mobcast_type");
			int colIndexExpDate = cursor.getColumnIndex("_mobcast_expiry_date");
			int colIndexExpTime = cursor.getColumnIndex("_mobcast_expiry_time");

			// This query is only used to read column positions, and it is closed right away. The
			// per-mobcast cursors below query the same URI with a null projection, and the code
			// assumes they share this column layout.
			Cursor cursorFileInfo = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null, null, null, null);

			int colFileIndexLink = cursorFileInfo.getColumnIndex("_mobcast_file_link");
			int colFileIndexPath = cursorFileInfo.getColumnIndex("_mobcast_file_path");
			int colFileIndexLang = cursorFileInfo.getColumnIndex("_mobcast_file_lang");
			int colFileIndexPages = cursorFileInfo.getColumnIndex("_mobcast_file_pages");
			int colFileIndexName = cursorFileInfo.getColumnIndex("_mobcast_file_name");
			int colFileIndexThumbnailLink = cursorFileInfo.getColumnIndex("_mobcast_file_thumbnail_link");
			int colFileIndexThumbnailPath = cursorFileInfo.getColumnIndex("_mobcast_file_thumbnail_path");
			int colFileIndexSize = cursorFileInfo.getColumnIndex("_mobcast_file_size");
			int colFileIndexDuration = cursorFileInfo.getColumnIndex("_mobcast_file_read_duration");
			int colFileIndexDefault = cursorFileInfo.getColumnIndex("_mobcast_file_is_default");

			if (cursorFileInfo != null) {
				cursorFileInfo.close();
			}

			// A load-more appends to the existing list. Any other load starts a fresh list.
			if (!byLoadMore) {
				mobcastList = new ArrayList<>();
			} else {
				if (mobcastList == null) {
					mobcastList = new ArrayList<>();
				}
			}

			// The do-while reads the first row without checking it. On an empty cursor that read
			// throws, the outer catch logs it, and mobcastList stays as it was reset above.
			cursor.moveToFirst();

			do {
				Mobcast mobcast = new Mobcast();

				String id = cursor.getString(colIndexId);
				String date = cursor.getString(colIndexDate);
				String time = cursor.getString(colIndexTime);

				mobcast.setTitle(id);
				mobcast.setWriter(cursor.getString(colIndexTitle));
				mobcast.setContent(cursor.getString(colIndexDescription));
				mobcast.setLink(AppUtils.formatByLine(cursor.getString(colIndexBy), date, time));
				mobcast.setImageUrl(date);
				mobcast.setThumbUrl(time);
				mobcast.setModDate(cursor.getString(colIndexSeen));
				mobcast.setRegDate(cursor.getString(colIndexViews));
				// Boolean.parseBoolean is true only for "true" in any letter case. Null or any
				// other text gives false.
				mobcast.setNotice(Boolean.parseBoolean(cursor.getString(colIndexLike)));
				mobcast.setPinned(Boolean.parseBoolean(cursor.getString(colIndexRead)));
				mobcast.setEnabled(Boolean.parseBoolean(cursor.getString(colIndexDownload)));
				mobcast.setVisible(Boolean.parseBoolean(cursor.getString(colIndexSharing)));
				mobcast.setRegion(cursor.getString(colIndexLink));
				mobcast.setStartDate(cursor.getString(colIndexExpDate));
				mobcast.setEndDate(cursor.getString(colIndexExpTime));
				mobcast.setCategory(cursor.getString(colIndexType));

				int type = AppUtils.getTypeCode(cursor.getString(colIndexType));

				// Type 8 gets no file list at all. Type 10 reads feedback rows instead of file
				// rows. Every other type reads its file rows in _id order.
				if (type != 10 && type != 8) {
					Cursor cursor1 = getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null, "_mobcast_id=?", new String[]{id}, "_id ASC");

					if (cursor1 != null && cursor1.getCount() > 0) {
						cursor1.moveToFirst();

						ArrayList<MobcastFileInfo> list = new ArrayList<MobcastFileInfo>();

						do {
							MobcastFileInfo fileInfo = new MobcastFileInfo();

							fileInfo.setDuration(cursor1.getString(colFileIndexDuration));
							fileInfo.setIsDefault(cursor1.getString(colFileIndexDefault));
							fileInfo.setLanguage(cursor1.getString(colFileIndexLang));
							fileInfo.setFileLink(cursor1.getString(colFileIndexLink));
							fileInfo.setFileName(cursor1.getString(colFileIndexName));
							fileInfo.setFilePath(cursor1.getString(colFileIndexPath));
							fileInfo.setFileSize(cursor1.getString(colFileIndexSize));
							fileInfo.setPages(cursor1.getString(colFileIndexPages));
							fileInfo.setThumbnailLink(cursor1.getString(colFileIndexThumbnailLink));
							fileInfo.setThumbnailPath(cursor1.getString(colFileIndexThumbnailPath));

							list.add(fileInfo);
						} while (cursor1.moveToNext());

						mobcast.setFiles(list);
					}

					if (cursor1 != null)
						cursor1.close();
				}
				else if (AppUtils.getTypeCode(cursor.getString(colIndexType)) == 10) {
					Cursor cursor1 = getContentResolver().query(ApplicationContract.MobcastFeedback.CONTENT_URI, null, "_mobcast_feedback_id=?", new String[]{id}, "_id ASC");

					if (cursor1 != null && cursor1.getCount() > 0) {
						cursor1.moveToFirst();

						ArrayList<MobcastFileInfo> list = new ArrayList<MobcastFileInfo>();

						int colFileIndexAttempt = cursor1.getColumnIndex("_mobcast_feedback_attempt");

						// A feedback mobcast gets one summary entry, not one entry per row.
						// isDefault holds the attempt value of the first row, and pages holds the
						// row count plus the question label. For example, 5 rows give "5 "
						// followed by the label text.
						MobcastFileInfo fileInfo = new MobcastFileInfo();
						fileInfo.setIsDefault(cursor1.getString(colFileIndexAttempt));
						fileInfo.setPages(cursor1.getCount() + " " + getResources().getString(R.string.item_recycler_mobcast_feedback_question));

						list.add(fileInfo);

						mobcast.setFiles(list);
					}

					if (cursor1 != null)
						cursor1.close();
				}

				// A refresh inserts at the front, but the sort below decides the final order
				// either way.
				if (!byRefresh) {
					mobcastList.add(mobcast);
				} else {
					mobcastList.add(0, mobcast);
				}
			} while (cursor.moveToNext());

			// The sort puts higher numeric ids first.
			Collections.sort(mobcastList, new MobcastComparator());
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	@SuppressLint("DefaultLocale")
	private void searchByQuery(String query)
	{
		try {
			// An empty or null query does nothing. One or two characters hide the progress wheel
			// and, when filtered, restore the full list. Three or more start a search.
			if (!TextUtils.isEmpty(query)) {
				if (query.length() > 2) {
					this.query = query;

					progressWheel.setVisibility(View.VISIBLE);

					// Only the first true tab flag in this order is used. The filtered path gets
					// the query lowercased, and startSearch gets it as typed.
					if (mobcastTab) {
						if (isFiltered)
							showSearchResults(query.toLowerCase());
						else if (isSearchActive)
							startSearch(query, true);
					} else if (chatMode) {

					} else if (showTrainings) {
						if (isFiltered)
							showTrainings(query.toLowerCase());
						else if (isSearchActive)
							startSearch(query, true);
					} else if (showPosts) {
						if (isFiltered)
							showPosts(query.toLowerCase());
					} else if (awardTab) {
						if (isFiltered)
							showAwards(query.toLowerCase());
						else if (isSearchActive)
							startSearch(query, true);
					} else if (eventTab) {
						if (isFiltered)
							showSearchResults2(query.toLowerCase());
						else if (isSearchActive)
							startSearch(query, true);
					}
				} else {
					progressWheel.setVisibility(View.INVISIBLE);

					if (isFiltered)
						refreshList();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void showMobcasts(ArrayList<Mobcast> list)
	{
		try {
			mobcastAdapter = new  MobcastAdapter(context, list, anchorView, false);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setHasFixedSize(false);

			RecyclerView.Adapter rvAdapter = mobcastAdapter;

			// The header and footer wrappers are used only where ActivityUtils says headers are
			// supported. The divider provider is always the bare mobcastAdapter, not the wrapper.
			if (ActivityUtils.isHoneycombOrLater()) {
				AlphaInAnimationAdapter headerAdapter = new AlphaInAnimationAdapter(mobcastAdapter);
				ScaleInAnimationAdapter rvHeaderFooterAdapter = new ScaleInAnimationAdapter(headerAdapter);

				rvAdapter = rvHeaderFooterAdapter;
			}

			recyclerView.setAdapter(rvAdapter);

			recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
					.color(AppUtils.getDividerColor())
					.sizeResId(R.dimen.fragment_recyclerview_divider)
					.setAdapter(mobcastAdapter)
					.build());
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}
}
