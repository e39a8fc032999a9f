/*
 * Lists countries from a string-array resource whose entries each hold three '|'-separated fields,
 * and returns the tapped one to the caller as an activity result. The labels are built once in
 * onCreate in the array's order, so a list position indexes straight back into countries. The
 * click handler splits that entry again to fill the two result extras.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.application.utils.ActivityUtils;
import com.sanofi.in.mobcast.R;

/**
 * Country code picker for the login screen: returns the dialling code ("country_code") and the
 * ISO country code ("country_code_") of the chosen country.
 */
public class CountrySelectActivity extends BaseActivity {

    private String[] countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_select);
        setupBaseActivity();
        countries = getResources().getStringArray(R.array.country_codes);
        String[] labels = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            // The bar is escaped because split takes a regex, where a bare | would split between
            // every character; an entry shaped "code|dial|name" is shown as "name (dial)".
            String[] parts = countries[i].split("\\|");
            labels[i] = parts[2] + " (" + parts[1] + ")";
        }
        ListView listView = (ListView) findViewById(R.id.activityCountrySelectLv);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] parts = countries[position].split("\\|");
                Intent result = new Intent();
                result.putExtra("country_code", parts[1]);
                result.putExtra("country_code_", parts[0]);
                setResult(RESULT_OK, result);
                finish();
                ActivityUtils.applyExitTransition(CountrySelectActivity.this);
            }
        });
    }
}
