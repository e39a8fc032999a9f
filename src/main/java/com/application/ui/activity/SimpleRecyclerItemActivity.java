/*
 * Shows the strings of the "categoryArray" extra as a list and hands the tapped one back to the
 * caller. onCreate sets the content view first, because the toolbar and list lookups need it, then
 * builds the toolbar and list, and themes the toolbar last, once it exists. A tap sets RESULT_OK
 * with the entry in the "category" extra and finishes. Back and the home arrow finish with no
 * result set.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.application.ui.adapter.SimpleAdapter;
import com.application.utils.ActivityUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks one entry of the "categoryArray" extra and returns it as "category" with RESULT_OK. Back
 * returns RESULT_CANCELED.
 */
public class SimpleRecyclerItemActivity extends BaseActivity {

    private static final String TAG = SimpleRecyclerItemActivity.class.getSimpleName();

    private Toolbar toolbar;
    private ArrayList<String> items;

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.SimpleRecyclerItemActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    private void setupList() {
        String[] categories = getIntent().getStringArrayExtra("categoryArray");
        // The extra must be present, since Arrays.asList on a null array throws. The adapter and
        // the click handler share this list, so a click position indexes the entry the user saw.
        items = new ArrayList<String>(Arrays.asList(categories));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activitySimpleRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SimpleAdapter adapter = new SimpleAdapter(this, items);
        adapter.setOnItemClickListener(new SimpleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // setResult runs before finish so the caller gets the entry. For example, tapping
                // position 2 of {"A", "B", "C"} returns "C".
                Intent result = new Intent();
                result.putExtra("category", items.get(position));
                setResult(RESULT_OK, result);
                finish();
                ActivityUtils.applyExitTransition(SimpleRecyclerItemActivity.this);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void applyTheme() {
        try {
            // A theming failure is only logged, so the picker still opens.
            FileIconHelper.getInstance(this).applyThemeToToolbar(this, this, toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_recycler_item);
        setupBaseActivity();
        setupToolbar();
        setupList();
        applyTheme();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.applyExitTransition(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow closes the screen the way back does. No result is set, so the caller
            // gets RESULT_CANCELED.
            finish();
            ActivityUtils.applyExitTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
