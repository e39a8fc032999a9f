package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Award;
import com.application.beans.Event;
import com.application.beans.EventSave;
import com.application.beans.Mobcast;
import com.application.beans.Post;
import com.application.beans.PostComment;
import com.application.beans.Training;
import com.application.ui.adapter.EventAdapter;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity
{

	private static final String TAG;

	public void parseEvents(String result, boolean scroll)
	{
		try
		{
			if (AppUtils.isSuccess(result))
			{
				JSONObject eventObject = new JSONObject(result);

				JSONArray jsonarray = eventObject.getJSONArray("event");

				// When scroll is true and results already exist, both lists are emptied before
				// parsing. Otherwise new events are appended. eventResults and eventSaves are
				// always cleared together, so entries at the same index describe the same event.
				if (eventResults != null && eventResults.size() > 0 && scroll)
				{
					eventResults.clear();
					eventSaves.clear();
				}
				if (eventResults == null)
				{
					eventResults = new ArrayList<Event>();
					eventSaves = new ArrayList<EventSave>();
				}
				// Each Event is added before its EventSave fields are read. A key missing only
				// from the save part, such as eventDescription, throws after eventResults has
				// grown, which leaves it one entry longer than eventSaves. The exception skips the
				// adapter update below.
				for (int i = 0; i < jsonarray.length(); i++)
				{
					JSONObject jsonobject = jsonarray.getJSONObject(i);

					Event event = new Event();
					String eventId = jsonobject.getString("eventId");
					String eventDate = jsonobject.getString("eventSentDate");
					String eventTime = jsonobject.getString("eventSentTime");
					event.setId(eventId);
					event.setTitle(jsonobject.getString("eventTitle"));
					event.setBy(AppUtils.formatByLine(jsonobject.getString("eventBy"), eventDate, eventTime));
					event.setStartDateTime(AppUtils.formatDateTime(jsonobject.getString("eventStartDate"), jsonobject.getString("eventFromTime")));
					event.setLikeCount(jsonobject.getString("eventLikeCount"));
					event.setReadCount(jsonobject.getString("eventReadCount"));
					event.setJoinStatus(jsonobject.getString("eventIsGoing"));
					event.setInvitedCount(jsonobject.getString("eventInvitedCount"));
					// Boolean.parseBoolean is true only for "true" in any letter case. Any other
					// value, including "1", gives false.
					event.setRead(Boolean.parseBoolean(jsonobject.getString("eventIsRead")));
					event.setLiked(Boolean.parseBoolean(jsonobject.getString("eventIsLiked")));
					event.setCategory("event");
					eventResults.add(event);

					EventSave eventSave = new EventSave();
					eventSave.setId(eventId);
					eventSave.setTitle(jsonobject.getString("eventTitle"));
					eventSave.setBy(jsonobject.getString("eventBy"));
					eventSave.setDescription(jsonobject.getString("eventDescription"));
					eventSave.setGoingCount(jsonobject.getString("eventGoingCount"));
					eventSave.setLikeCount(jsonobject.getString("eventLikeCount"));
					eventSave.setReadCount(jsonobject.getString("eventReadCount"));
					eventSave.setInvitedCount(jsonobject.getString("eventInvitedCount"));
					eventSave.setRead(Boolean.parseBoolean(jsonobject.getString("eventIsRead")));
					eventSave.setLiked(Boolean.parseBoolean(jsonobject.getString("eventIsLiked")));
					eventSave.setSharing(Boolean.parseBoolean(jsonobject.getString("eventIsSharing")));
					eventSave.setJoin(Boolean.parseBoolean(jsonobject.getString("eventIsGoing")));
					eventSave.setFileLink(jsonobject.getString("eventCoverLink"));
					eventSave.setFileSize(jsonobject.getString("eventFileSize"));
					eventSave.setStartDate(jsonobject.getString("eventStartDate"));
					eventSave.setEndDate(jsonobject.getString("eventEndDate"));
					eventSave.setStartTime(jsonobject.getString("eventFromTime"));
					eventSave.setEndTime(jsonobject.getString("eventToTime"));
					eventSave.setVenue(jsonobject.getString("eventVenue"));
					eventSave.setMap(jsonobject.getString("eventMap"));
					eventSave.setExpiryDate(jsonobject.getString("eventExpiryDate"));
					eventSave.setExpiryTime(jsonobject.getString("eventExpiryTime"));
					eventSaves.add(eventSave);
				}
				// If the array is empty and there were no earlier results, the views keep whatever
				// visibility they already had.
				if (eventResults != null && eventResults.size() > 0)
				{
					// The adapter is set up only for the first non-empty result set. Later parses
					// reuse it through setData.
					if (eventAdapter == null)
					{
						setupEventAdapter(eventResults);
					}
					eventAdapter.setEvents(eventResults);
					recyclerView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					recyclerView.getAdapter().notifyDataSetChanged();
					setEventScrollListener();
					updateSearchViews();
				}
			}
		} catch (Exception e)
		{
			// Parse failures are only logged. The list and empty views are not updated.
			Logger.error(TAG, e.toString());
		}
	}

	private boolean isLoading = false;
	private boolean isFiltered = true;

	private ArrayList<Mobcast> mobcastList = new ArrayList<Mobcast>();
	private ArrayList<Mobcast> mobcastResults = new ArrayList<Mobcast>();
	private ArrayList<Training> trainingList = new ArrayList<Training>();
	private ArrayList<Training> trainingResults = new ArrayList<Training>();
	private ArrayList<Post> posts = new ArrayList<Post>();
	private ArrayList<Post> filteredPosts = new ArrayList<Post>();
	private ArrayList<Award> awards2 = new ArrayList<Award>();
	private ArrayList<Event> eventResults = new ArrayList<Event>();
	private ArrayList<EventSave> eventSaves = new ArrayList<EventSave>();

	private Toolbar toolbar;
	private DrawerLayout drawerLayout;

	private ObservableRecyclerView recyclerView;
	private EventAdapter eventAdapter;

	private ImageView imageView;
	private boolean mobcastTab = false;
	private boolean showTrainings = false;
	private boolean awardTab = false;
	private boolean eventTab = false;

	private ProgressWheel progressWheel;
	private AppCompatTextView emptyText;
	private FrameLayout emptyView;
	private FrameLayout footerFrame;
	private AppCompatTextView footerTextView;
	private AppCompatButton footerButton;

	@Override
	public void onBackPressed()
	{
		// The exit transition is applied after the back navigation, matching the home button
		// handler below.
		super.onBackPressed();

		ActivityUtils.applyExitTransition(this);
	}

	/**
	 * Fetches content for one query and source, shows a progress dialog while the fetch runs, and
	 * passes a successful result to saveRemoteContent.
	 */
	public class SearchDataTask extends AsyncTask<Void, Void, Void>
	{
		private String result;
		private boolean success = true;
		private String errorMessage = "";
		private String query;
		private String source;

		private ProgressWordDialog progressDialog;

		public SearchDataTask(String query, String source)
		{
			this.query = query;
			this.source = source;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				result = fetchPushData(query, source);
				success = AppUtils.isSuccess(result);
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void s)
		{
			super.onPostExecute(s);
			try
			{

				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				if (success)
				{
					// success starts as true. If the fetch throws, it stays true and result is
					// null when it reaches saveRemoteContent.
					saveRemoteContent(result, source);
				} else
				{
					// A null error text is replaced with a single space, so showMessage always
					// gets a non-null string.
					if ((errorMessage = AppUtils.getErrorMessage(result)) == null)
					{
						errorMessage = " ";
					}
					ActivityUtils.showMessage(SearchActivity.this, errorMessage);
				}
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressWordDialog(SearchActivity.this);
			progressDialog.setMessage(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingRefresh));
			progressDialog.show();
		}
	}

	/**
	 * Loads one page of search results. isFirstPage chooses between the full-screen progress state
	 * and a footer row appended to the active list.
	 */
	public class LoadTask extends AsyncTask<Void, Void, Void>
	{
		private String result;
		private boolean success = true;
		private String errorMessage = "";
		private String query = "";
		private boolean isFirstPage = false;

		public LoadTask(String query, boolean isFirstPage)
		{
			this.query = query;
			this.isFirstPage = isFirstPage;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				result = fetchSearchResults(query, isFirstPage);
				success = AppUtils.isSuccess(result);
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The first page hides both the list and the empty view and shows the footer progress
			// together with the query text. Later pages keep the list visible and append a footer
			// row instead.
			if (isFirstPage)
			{
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				footerFrame.setVisibility(View.VISIBLE);
				progressWheel.setVisibility(View.VISIBLE);
				footerTextView.setText(query);
			} else
			{
				// Append a 'Loading...' footer item to the active list
				if (mobcastTab)
				{
					Mobcast noItem = new Mobcast();
					noItem.setCategory("footer");
					if (mobcastResults != null && mobcastResults.size() > 0)
					{
						mobcastResults.add(noItem);
					}
				} else if(showTrainings) {
                    Training training = new Training();
                    training.setCategory("footer");
                    if(trainingResults != null && trainingResults.size() > 0) {
                        trainingResults.add(training);
                    }

                }
				else if (awardTab)
				{
					Award noItem = new Award();
					noItem.setType("footer");
					if (awards2 != null && awards2.size() > 0)
					{
						awards2.add(noItem);

					}
				} else if (eventTab)
				{
					Event noItem = new Event();
					noItem.setCategory("footer");
					if (eventResults != null && eventResults.size() > 0)
					{
						eventResults.add(noItem);
					}
				}
				recyclerView.getAdapter().notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(Void s)
		{
			super.onPostExecute(s);
			try
			{
				if (isFirstPage)
				{
					progressWheel.setVisibility(View.INVISIBLE);
				}
				if (!isFirstPage)
				{
					// isLoading is reset only for later pages.
					isLoading = false;
					// This removes the last element without checking its category, and relies on
					// onPreExecute having appended the footer.
					if (mobcastTab)
					{
						// Remove 'Loading...' view.
						mobcastResults.remove(mobcastResults.size() - 1);
					} else if(showTrainings) {
                        trainingResults.remove(trainingResults.size() - 1);
                    }
					else if (awardTab)
					{
						// Remove 'Loading...' view.
						awards2.remove(awards2.size() - 1);
					} else if (eventTab)
					{
						// Remove 'Loading...' view.
						eventResults.remove(eventResults.size() - 1);
					}
					recyclerView.getAdapter().notifyDataSetChanged();
				}
				// The footer frame is hidden whether or not the search succeeded.
				footerFrame.setVisibility(View.GONE);
				if (success)
				{
					// As in SearchDataTask, if fetchSearchResults throws, success keeps its
					// initial true and runModeSearch receives a null result.
					runModeSearch(result, isFirstPage);
				} else
				{
					if (isFirstPage)
					{
						// isFiltered selects which variant of the empty message is shown for the
						// query.
						if (isFiltered)
						{
							showEmptyMessage(true, query);
						} else
						{
							showEmptyMessage(false, query);
						}
					}

					// Errors on later pages are shown as a message. On the first page they are
					// shown as the empty view instead.
					if (!isFirstPage)
					{
						if ((errorMessage = AppUtils.getErrorMessage(result)) == null)
						{
							errorMessage = " ";
						}
						ActivityUtils.showMessage(SearchActivity.this, errorMessage);
					}
				}
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is set before the setup and init calls that follow.
		setContentView(R.layout.activity_search_mother);

		this.setupBaseActivity();
		initToolbar();
		initViews();
		setupDrawer();
		loadDelayed();
		initListeners();
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.action_search:
				setupSearchView();
				return true;

			case android.R.id.home:
				// The home button finishes the activity and then applies the same exit transition
				// as the back button.
				finish();
				ActivityUtils.applyExitTransition(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * This is a non-static inner fragment with arguments passed through its constructor. If the
	 * framework recreates it, it cannot use this constructor, so the fields are not restored.
	 */
	@SuppressLint("ValidFragment")
	public class SearchDialogFragment extends DialogFragment
	{
		int mode;
		String message;
		int position;
		boolean cancelable;
		View anchorView;

		public SearchDialogFragment(int mode, int position, String message, boolean cancelable, View anchorView)
		{
			this.mode = mode;
			this.message = message;
			this.position = position;
			this.cancelable = cancelable;
			this.anchorView = anchorView;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			return createContextMenu(mode, position, message, cancelable, anchorView);
		}
	}

	/**
	 * Sorts by the title parsed as an integer, largest first. Titles "10" and "3" give 1, so "10"
	 * comes before "3", which is numeric order, not text order. If either title does not parse,
	 * the result is -1.
	 */
	public class MobcastComparator implements Comparator
	{
		public int compareMobcastIds(Mobcast p1, Mobcast p2)
		{
			int noOfFiles1, noOfFiles2;
			try
			{
				noOfFiles1 = Integer.parseInt(p1.getTitle());
				noOfFiles2 = Integer.parseInt(p2.getTitle());
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
				return -1;
			}
			if (noOfFiles1 < noOfFiles2)
			{
				return 1;
			}
			return -1;
		}

		@Override
		public int compare(Object object1, Object object2)
		{
			return compareMobcastIds((Mobcast) object1, (Mobcast) object2);
		}
	}

    public class TrainingComparator implements Comparator
    {
        public int compareIds(Training p1, Training p2)
        {
            int noOfFiles1, noOfFiles2;
            try
            {
                noOfFiles1 = Integer.parseInt(p1.getTitle());
                noOfFiles2 = Integer.parseInt(p2.getTitle());
            } catch (Exception e)
            {
                Logger.error(TAG, e.toString());
                return -1;
            }
            if (noOfFiles1 < noOfFiles2)
            {
                return 1;
            }
            return -1;
        }

        @Override
        public int compare(Object object1, Object object2)
        {
            return compareIds((Training) object1, (Training) object2);
        }
    }


	/**
	 * Sorts by id parsed as an integer, largest first. An id that does not parse gives -1.
	 */
	public class AwardComparator implements Comparator
	{
		public int compareAwardIds(Award p1, Award p2)
		{
			int noOfFiles1, noOfFiles2;
			try
			{
				noOfFiles1 = Integer.parseInt(p1.getId());
				noOfFiles2 = Integer.parseInt(p2.getId());
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
				return -1;
			}
			if (noOfFiles1 < noOfFiles2)
			{
				return 1;
			}
			return -1;
		}

		@Override
		public int compare(Object object1, Object object2)
		{
			return compareAwardIds((Award) object1, (Award) object2);
		}
	}

	public class EventComparator implements Comparator
	{
		public int compareEventIds(Event p1, Event p2)
		{
			int noOfFiles1, noOfFiles2;
			try
			{
				noOfFiles1 = Integer.parseInt(p1.getId());
				noOfFiles2 = Integer.parseInt(p2.getId());
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
				return -1;
			}
			if (noOfFiles1 < noOfFiles2)
			{
				return 1;
			}
			return -1;
		}

		@Override
		public int compare(Object object1, Object object2)
		{
			return compareEventIds((Event) object1, (Event) object2);
		}
	}

	/**
	 * Unlike the other comparators, this one sorts by id in ascending order. Ids "5" and "2" give
	 * 1, so the comment with id 2 comes first.
	 */
	public class PostCommentComparator implements Comparator
	{
		public int comparePostComments(PostComment p1, PostComment p2)
		{
			int noOfFiles1, noOfFiles2;
			try
			{
				noOfFiles1 = Integer.parseInt(p1.getId());
				noOfFiles2 = Integer.parseInt(p2.getId());
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
				return -1;
			}
			if (noOfFiles1 > noOfFiles2)
			{
				return 1;
			}
			return -1;
		}

		@Override
		public int compare(Object object1, Object object2)
		{
			return comparePostComments((PostComment) object1, (PostComment) object2);
		}
	}

	public class PostComparator implements Comparator
	{
		public int comparePostIds(Post p1, Post p2)
		{
			int noOfFiles1, noOfFiles2;
			try
			{
				noOfFiles1 = Integer.parseInt(p1.getTitle());
				noOfFiles2 = Integer.parseInt(p2.getTitle());
			} catch (Exception e)
			{
				Logger.error(TAG, e.toString());
				return -1;
			}
			if (noOfFiles1 < noOfFiles2)
			{
				return 1;
			}
			return -1;
		}

		@Override
		public int compare(Object object1, Object object2)
		{
			return comparePostIds((Post) object1, (Post) object2);
		}
	}
}
