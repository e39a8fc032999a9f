package com.application.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.application.beans.Language;
import com.application.beans.MotherHeader;
import com.application.beans.Theme;
import com.application.competition.CompTrackerBDMActivity;
import com.application.competition.CompTrackerOtherActivity;
import com.application.incentive.IncenCalActivity;
import com.application.myperformance.MyPerformanceMotherActivity;
import com.application.myperformance.SalesPerfIncenSchemeActivity;
import com.application.sqlite.ApplicationContract;
import com.application.ui.actiondetail.FirstTabFragment;
import com.application.ui.actiondetail.OptionSelectionListener;
import com.application.ui.adapter.LanguageAdapter;
import com.application.ui.adapter.MotherHeaderPagerAdapter2;
import com.application.ui.adapter.PostAdapter;
import com.application.ui.adapter.ThemeAdapter;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.application.utils.RemoteReporter;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The home screen: the feed tab (FirstTabFragment) and the posts tab (PostRecyclerViewFragment),
 * each titled with its count of unread items, and the options menu that leads to the other
 * screens. The "category" extra picks the tab: an int, or an item category that
 * getMotherCategory maps to one.
 */
public class MotherActivity extends BaseActivity implements OptionSelectionListener, PostAdapter.OnCommentSubmitListener {

    private static final String TAG = "MotherActivity";

    /** The posts fragment registers itself here when it attaches. */
    public Fragment attachedFragment;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MotherHeaderPagerAdapter2 pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mother);
        setupBaseActivity();
        initToolbar();
        initPager();
        initBaseListeners();
        selectTab(getIntent());
        if (!ApplicationLoader.getSession().isSyncAlarmEnabled())
            ApplicationLoader.startSyncAlarm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHeaders();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        FileIconHelper.getInstance(this).applyThemeToToolbar(this, this, toolbar);
    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.activityMotherViewPager);
        tabLayout = (TabLayout) findViewById(R.id.activityMotherTabLayout);
        pagerAdapter = new MotherHeaderPagerAdapter2(getSupportFragmentManager(), buildHeaders());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(themeColor());
    }

    /** An int "category" is the tab itself; a String one is an item category. */
    private void selectTab(Intent intent) {
        if (intent.getExtras() == null) {
            return;
        }
        Object category = intent.getExtras().get("category");
        if (category instanceof Integer) {
            viewPager.setCurrentItem((Integer) category);
        } else if (category instanceof String) {
            viewPager.setCurrentItem(getMotherCategory((String) category));
        }
    }

    /** Tab 0 counts the unread feed and training items, tab 1 the unread posts. */
    private ArrayList<MotherHeader> buildHeaders() {
        ArrayList<MotherHeader> headers = new ArrayList<>();
        int unreadFeed = countUnread(ApplicationContract.Mobcast2.CONTENT_URI, "_mobcast_is_read")
                + countUnread(ApplicationContract.Training2.CONTENT_URI, "_training_is_read");
        headers.add(buildHeader(getString(R.string.home_tab_feed), unreadFeed));
        headers.add(buildHeader(getString(R.string.home_tab_posts), countUnread(ApplicationContract.Post2.CONTENT_URI, "_post_is_read")));
        return headers;
    }

    private MotherHeader buildHeader(String title, int unread) {
        MotherHeader header = new MotherHeader();
        header.setTitle(title);
        header.setSubtitle(String.valueOf(unread));
        header.setVisible(true);
        return header;
    }

    /** The read flag is stored as the text "true" once the item is read. */
    private int countUnread(Uri uri, String readColumn) {
        int count = 0;
        try {
            Cursor cursor = getContentResolver().query(uri, new String[]{"_id"}, readColumn + "<>?", new String[]{"true"}, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return count;
    }

    private void refreshHeaders() {
        pagerAdapter.setHeaders(buildHeaders());
    }

    /** The tabs call this once they have stored new items: the counts are taken again. */
    @Override
    public void onOptionSelected(int position, String option) {
        refreshHeaders();
    }

    /** PostAdapter takes its comment listener from its context: the comment goes to the posts tab. */
    @Override
    public void onCommentSubmit(int position, String comment) {
        ((PostAdapter.OnCommentSubmitListener) attachedFragment).onCommentSubmit(position, comment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mother, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home_search:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("category", searchCategory());
                startActivity(searchIntent);
                return true;
            case R.id.action_home_feedback_inbox:
                startActivity(new Intent(this, FeedbackRecyclerActivity.class));
                return true;
            case R.id.action_home_app_feedback:
                startActivity(new Intent(this, FeedbackAppActivity.class));
                return true;
            case R.id.action_home_notifications:
                startActivity(new Intent(this, NotificationGeneralRecyclerActivity.class));
                return true;
            case R.id.action_home_awards:
                startActivity(new Intent(this, AwardRecyclerActivity.class));
                return true;
            case R.id.action_home_birthdays:
                startActivity(new Intent(this, BirthdayRecyclerActivity.class));
                return true;
            case R.id.action_home_events:
                startActivity(new Intent(this, SearchActivity.class).putExtra("category", "event"));
                return true;
            case R.id.action_home_invite:
                startActivity(new Intent(this, InviteActivity.class));
                return true;
            case R.id.action_home_sales_performance:
                openPerformance(0);
                return true;
            case R.id.action_home_earnings:
                openPerformance(1);
                return true;
            case R.id.action_home_sales_target:
                openPerformance(2);
                return true;
            case R.id.action_home_incentive_scheme:
                startActivity(new Intent(this, SalesPerfIncenSchemeActivity.class));
                return true;
            case R.id.action_home_incentive_calculator:
                Intent calculatorIntent = new Intent(this, IncenCalActivity.class);
                calculatorIntent.putExtra("whichQuarter", String.valueOf(Calendar.getInstance().get(Calendar.MONTH) / 3 + 1));
                startActivity(calculatorIntent);
                return true;
            case R.id.action_home_competition_tracker:
                if ("bdm".equalsIgnoreCase(ApplicationLoader.getSession().getUserRole())) {
                    startActivity(new Intent(this, CompTrackerBDMActivity.class));
                } else {
                    startActivity(new Intent(this, CompTrackerOtherActivity.class));
                }
                return true;
            case R.id.action_home_theme:
                showThemeDialog();
                return true;
            case R.id.action_home_language:
                showLanguageDialog();
                return true;
            case R.id.action_home_recruitment:
                startActivity(new Intent(this, RecruitmentActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** What the home shows, as the search names it: posts, the feed tab's trainings, else the main feed. */
    private String searchCategory() {
        if (viewPager.getCurrentItem() == 1)
            return "post";
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FirstTabFragment && ((FirstTabFragment) fragment).isShowingTrainings())
                return "training";
        }
        return "mobcast";
    }

    /** type 0 sales performance, 1 earnings, 2 sales target. */
    private void openPerformance(int type) {
        Intent intent = new Intent(this, MyPerformanceMotherActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /** One swatch per colour of R.array.theme_colors; the chosen index is stored, reported and the screen redrawn. */
    private void showThemeDialog() {
        ArrayList<Theme> themes = new ArrayList<>();
        TypedArray colors = getResources().obtainTypedArray(R.array.theme_colors);
        for (int i = 0; i < colors.length(); i++) {
            Theme theme = new Theme();
            theme.setName(colors.getString(i));
            theme.setEnabled(i == ApplicationLoader.getSession().getAppTheme());
            themes.add(theme);
        }
        colors.recycle();

        ThemeAdapter adapter = new ThemeAdapter(this, themes);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.home_theme_title)
                .setView(buildList(adapter, new GridLayoutManager(this, 4)))
                .create();
        adapter.setOnItemClickListener(new ThemeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ApplicationLoader.getSession().setAppTheme(position);
                RemoteReporter.submitAppSetting("setting", "appTheme", String.valueOf(position));
                dialog.dismiss();
                recreate();
            }
        });
        dialog.show();
    }

    /** The languages of R.array.home_language_names and _codes; the chosen code is stored, reported and applied. */
    private void showLanguageDialog() {
        final ArrayList<Language> languages = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.home_language_names);
        String[] codes = getResources().getStringArray(R.array.home_language_codes);
        for (int i = 0; i < names.length; i++) {
            Language language = new Language();
            language.setName(names[i]);
            language.setCode(codes[i]);
            languages.add(language);
        }

        LanguageAdapter adapter = new LanguageAdapter(this, languages);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.home_language_title)
                .setView(buildList(adapter, new LinearLayoutManager(this)))
                .create();
        adapter.setOnItemClickListener(new LanguageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String code = languages.get(position).getCode();
                ApplicationLoader.getSession().setAppLanguage(code);
                RemoteReporter.submitAppSetting("setting", "appLanguage", code);
                ApplicationLoader.setLocale(code);
                dialog.dismiss();
                recreate();
            }
        });
        dialog.show();
    }

    private RecyclerView buildList(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        return list;
    }
}
