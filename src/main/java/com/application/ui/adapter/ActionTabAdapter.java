/*
 * Backs a tabbed pager whose page count and tab titles come from a MotherHeader list, and whose
 * pages are action fragments chosen by position. buildTitle turns each header into a title,
 * marking its subtitle with a HeaderTextSpan unless the subtitle is "0". createItem passes the
 * stored category and filter keys to each fragment and adds an ARG_INITIAL_POSITION argument
 * depending on the value given to setInitialPosition.
 */
package com.application.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.application.beans.MotherHeader;
import com.application.ui.actiondetail.ActionLikeFragment;
import com.application.ui.actiondetail.ActionReadFragment;
import com.application.ui.actiondetail.ActionUnreadFragment;
import com.application.ui.view.HeaderTextSpan;
import com.application.utils.SavedStatePagerAdapter;

import java.util.ArrayList;

public class ActionTabAdapter extends SavedStatePagerAdapter {
    private final static String TAG = ActionTabAdapter.class.getSimpleName();
    private ArrayList<MotherHeader> headers;
    private String categoryKey;
    private String filterKey;
    /**
     * Defaults to 0; createItem reads only its sign.
     */
    private int initialPosition;

    public ActionTabAdapter(android.support.v4.app.FragmentManager fm, ArrayList<MotherHeader> headers, String categoryKey, String filterKey) {
        super(fm);
        this.headers = headers;
        this.categoryKey = categoryKey;
        this.filterKey = filterKey;
    }

    public void setHeaders(ArrayList<MotherHeader> headers) {
        this.headers = headers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Positions past 2, which createItem maps to ActionReadFragment, occur only when headers
        // has more than three entries.
        return headers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return buildTitle(position);
    }

    public SpannableStringBuilder buildTitle(int position) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        final String normalSpan = headers.get(position).getTitle() + "  ";
        // A null subtitle throws NullPointerException here; "0" in any letter case returns the
        // plain title and skips the span.
        if(headers.get(position).getSubtitle().equalsIgnoreCase("0")) {
            return builder.append(normalSpan);
        }

        final String boldSpan = headers.get(position).getSubtitle() + " ";

        builder.append(normalSpan);
        builder.append(boldSpan);
        // Example: title "Read" and subtitle "12" give "Read  12 " of length 9, and the span runs
        // from 5 to 9, covering the second space and "12 ".
        builder.setSpan(new HeaderTextSpan(), normalSpan.length() - 1, normalSpan.length() + boldSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
    @Override
    protected Fragment createItem(int position) {
        Fragment fragment;
        final Bundle args = new Bundle();

        // Positions 0 and anything past 2 get ActionReadFragment; 1 gets ActionLikeFragment;
        // 2 gets ActionUnreadFragment.
        switch (position) {
            case 0: {
                fragment = ActionReadFragment.newInstance(categoryKey, filterKey);
                // True for the default 0 and for any non-negative value; the stored argument is
                // then 1, whatever pos was.
                if(initialPosition >= 0) {
                    args.putInt("ARG_INITIAL_POSITION", 1);
                }
            }
            break;
            case 1: {
                fragment = ActionLikeFragment.newInstance(categoryKey, filterKey);
                if(initialPosition >= 0) {
                    args.putInt("ARG_INITIAL_POSITION", 1);
                }
            }
            break;
            case 2: {
                fragment = ActionUnreadFragment.newInstance(categoryKey, filterKey);
                if(initialPosition >= 0) {
                    args.putInt("ARG_INITIAL_POSITION", 1);
                }
            }
            break;
            default: {
                fragment = ActionReadFragment.newInstance(categoryKey, filterKey);
                if(initialPosition >= 0) {
                    args.putInt("ARG_INITIAL_POSITION", 1);
                }
            }
            break;

        }

        fragment.setArguments(args);
        return fragment;
    }

    public void setInitialPosition(int pos) {
        // Must be called before a page is created to affect its arguments; a negative value leaves
        // ARG_INITIAL_POSITION out.
        initialPosition = pos;
    }
}
