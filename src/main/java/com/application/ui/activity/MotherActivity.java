package com.application.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.application.ui.actiondetail.OptionSelectionListener;
import com.sanofi.in.mobcast.R;

/**
 * The home screen.
 */
public class MotherActivity extends BaseActivity2 implements OptionSelectionListener {

    /** The posts fragment registers itself here when it attaches. */
    public Fragment attachedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mother);
        setupBaseActivity();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onOptionSelected(int position, String option) {
    }
}
