package com.application.ui.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters whose rows are of several kinds (a back entry, folders, files): the
 * subclass gives the count, the rows, their view types and their views.
 */
public abstract class SectionAdapterBase extends BaseAdapter {
}
