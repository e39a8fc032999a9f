/*
 * Robolectric tests of the home screen: the tab it opens on, the sync alarm and first sync, the
 * toolbar menu routing, the search category, and the stored theme and language choices. The public
 * static helpers are shared with other tests. openHome signs a user in through the session using
 * the token and role from the stub server's store, then builds the activity. tab, all, shows and
 * row find views in the resulting hierarchy. Menu entries are fired through the toolbar's menu,
 * and each check reads, and so consumes, the next intent started from the activity's shadow.
 */
package com.application.ui.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.competition.CompTrackerBDMActivity;
import com.application.competition.CompTrackerOtherActivity;
import com.application.incentive.IncenCalActivity;
import com.application.myperformance.MyPerformanceMotherActivity;
import com.application.myperformance.SalesPerfIncenSchemeActivity;
import com.application.receiver.SyncAlarmReceiver;
import com.application.ui.actiondetail.FirstTabFragment;
import com.application.utils.AppSession;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Endpoints;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MotherActivityTest extends ServerTest {

    /**
     * The login most tests use; the menu test expects this user's role to get the BDM competition
     * tracker.
     */
    public static final String ASHA = "asha.rao@example.com";

    /** Signs the user in as verification does and opens home on a tab as its callers do. */
    public static MotherActivity openHome(String login, int tab) {
        AppSession session = ApplicationLoader.getSession();
        // The token and role both come from the store's record for the login, so the home screen
        // sees a signed-in user with that role.
        session.setAccessToken(server.store().tokenFor(login));
        session.setUserRole(server.store().findByLogin(login, null).userType);
        // "category" carries the tab index as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MotherActivity.class).putExtra("category", tab);
        return Robolectric.buildActivity(MotherActivity.class, intent).setup().get();
    }

    /** The view of the home tab shown by this fragment class. */
    public static View tab(MotherActivity home, Class<? extends Fragment> type) {
        // findFirst().get() throws NoSuchElementException when no fragment of this type is
        // attached.
        return home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** Every view of this type under root, in order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A matching view is added without searching below it; otherwise the search goes
        // depth-first through the children in child order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public static boolean shows(View root, String text) {
        // Only an exact match of the whole text counts, not a substring.
        return all(root, TextView.class).stream().anyMatch(view -> view.getText().toString().equals(text));
    }

    /** The row showing this text, or null, on a screen tall enough for all rows; a second frame redraws what the first changed. */
    public static View row(RecyclerView list, String text) {
        for (int frame = 0; frame < 2; frame++) {
            list.requestLayout();
            // An exact 480 x 20000 px size gives the list room to lay out and bind rows up to that
            // total height, not just the first screenful.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 20000);
        }
        // Only laid-out children are scanned, so a row beyond the 20000 px height is reported as
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static Intent openFromMenu(MotherActivity home, int itemId) {
        ((Toolbar) home.findViewById(R.id.toolbarLayout)).getMenu().performIdentifierAction(itemId, 0);
        // The result is null when the menu action started no activity, which the theme and
        // language checks rely on.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void opensOnTheTabTheCategoryAsks() {
        assertEquals(1, ((ViewPager) openHome(ASHA, 1).findViewById(R.id.activityMotherViewPager)).getCurrentItem());
    }

    @Test
    public void signedInHomeSetsTheSyncAlarmAndSyncsAtOnce() throws Exception {
        MotherActivity home = openHome(ASHA, 0);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unwrapped through two shadows to read the receiver class it
        // would fire.
        assertEquals(SyncAlarmReceiver.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertTrue(ApplicationLoader.getSession().isSyncAlarmEnabled());
        // a new user holds the server's trainings at once, and the Training switch lists them
        Host.runStartedServices();
        View firstTab = tab(home, FirstTabFragment.class);
        firstTab.findViewById(R.id.firstTabTrainingTv).performClick();
        for (Store.Item training : server.store().items("training")) {
            // Every training title in the store must have a row in the list.
            assertNotNull(row((RecyclerView) firstTab.findViewById(R.id.scroll), (String) training.data.get("title")));
        }
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        // entries and screens match by index: the first 11 entries open the 11 listed screens, and
        // the last three open the performance screen.
        int[] entries = {R.id.action_home_search, R.id.action_home_feedback_inbox, R.id.action_home_app_feedback,
                R.id.action_home_notifications, R.id.action_home_awards, R.id.action_home_birthdays,
                R.id.action_home_invite, R.id.action_home_incentive_scheme,
                R.id.action_home_incentive_calculator, R.id.action_home_competition_tracker, R.id.action_home_recruitment,
                R.id.action_home_sales_performance, R.id.action_home_earnings, R.id.action_home_sales_target};
        Class<?>[] screens = {SearchActivity.class, FeedbackRecyclerActivity.class, FeedbackAppActivity.class,
                NotificationGeneralRecyclerActivity.class, AwardRecyclerActivity.class, BirthdayRecyclerActivity.class,
                InviteActivity.class, SalesPerfIncenSchemeActivity.class,
                IncenCalActivity.class, CompTrackerBDMActivity.class, RecruitmentActivity.class};
        MotherActivity home = openHome(ASHA, 0);
        // and the events, theme and language entries
        assertEquals(entries.length + 3, ((Toolbar) home.findViewById(R.id.toolbarLayout)).getMenu().size());
        for (int i = 0; i < entries.length; i++) {
            Intent next = openFromMenu(home, entries[i]);
            if (i < screens.length) {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            } else {
                // performance, earnings and targets are the parts 0, 1 and 2 of one screen
                assertEquals(MyPerformanceMotherActivity.class.getName(), next.getComponent().getClassName());
                // The type extra is the index past the listed screens: earnings at index 12 gives
                // 12 - 11 = 1.
                assertEquals(i - screens.length, next.getIntExtra("type", -1));
            }
        }
        // a user who is not a BDM gets the other tracker
        assertEquals(CompTrackerOtherActivity.class.getName(), openFromMenu(openHome("vikram.shah@example.com", 0),
                R.id.action_home_competition_tracker).getComponent().getClassName());
    }

    @Test
    public void searchAsksForWhatTheScreenShows() {
        MotherActivity home = openHome(ASHA, 0);
        // On tab 0 the search asks for feed items; after the Training switch it asks for
        // "training"; on tab 1 it asks for "post".
        assertEquals(Host.FEED, openFromMenu(home, R.id.action_home_search).getStringExtra("category"));
        tab(home, FirstTabFragment.class).findViewById(R.id.firstTabTrainingTv).performClick();
        assertEquals("training", openFromMenu(home, R.id.action_home_search).getStringExtra("category"));
        // The events entry opens the same search screen, with the "event" category.
        Intent events = openFromMenu(home, R.id.action_home_events);
        assertEquals(SearchActivity.class.getName(), events.getComponent().getClassName());
        assertEquals("event", events.getStringExtra("category"));
        assertEquals("post", openFromMenu(openHome(ASHA, 1), R.id.action_home_search).getStringExtra("category"));

        // The award list also has a search entry, which asks for "award".
        AwardRecyclerActivity awards = Robolectric.buildActivity(AwardRecyclerActivity.class).setup().get();
        shadowOf(awards).clickMenuItem(R.id.action_home_search);
        assertEquals("award", shadowOf(awards).getNextStartedActivity().getStringExtra("category"));
    }

    @Test
    public void themeAndLanguageChoicesAreStored() {
        // The theme entry opens a dialog rather than a screen, so no activity is started.
        assertNull(openFromMenu(openHome(ASHA, 0), R.id.action_home_theme));
        pickInDialog(2, R.id.itemThemeLayout);
        assertEquals(2, ApplicationLoader.getSession().getAppTheme());
        // and reported to the server
        Map<String, String> settings = ((Endpoints) server.handler("submitAppSetting")).settings();
        // The stub server keys each setting by user id plus "/appTheme"; wait until the picked
        // value 2 arrives as the string "2".
        Host.runUntil(() -> "2".equals(settings.get(server.store().findByLogin(ASHA, null).id + "/appTheme")));
        MotherActivity home = openHome(ASHA, 0);
        assertNull(openFromMenu(home, R.id.action_home_language));
        pickInDialog(1, R.id.itemLanugageLayout);
        // Position 1 in the dialog stores the language code at index 1 of home_language_codes.
        assertEquals(home.getResources().getStringArray(R.array.home_language_codes)[1], ApplicationLoader.getSession().getAppLanguage());
    }

    private static void pickInDialog(int position, int clickedView) {
        // The first RecyclerView in the latest dialog's window is taken as the choice list.
        RecyclerView list = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class).get(0);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout at 480 x 800 px binds the visible
        // rows, so findViewHolderForAdapterPosition returns a holder for the picked position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(clickedView).performClick();
    }
}
