/*
 * Builds a bottom sheet from a MenuBuilder. Builder.build inflates the menu resource, adds one
 * item per ACTION_SEND target for the share text, or both, and then the private constructor lays
 * out a header and a GridView in code. Each time the dialog starts, refreshEntries copies the
 * visible menu items into the entries list that EntryAdapter shows. In grid mode it cuts that list
 * to the row limit and ends it with a null "More" cell. Tapping a real entry dismisses the sheet
 * and performs that item's action through the menu. Tapping "More" sets expanded and rebuilds the
 * full list.
 */
package com.application.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet that slides up from the bottom of the screen with a title and a list or grid of
 * entries. The entries are the items of a menu: either a menu resource (menu(..)) or, for
 * sharing, one item per app that accepts the text given to text(..) as ACTION_SEND; tapping an
 * app starts it with the text. Built with ShareDialog.Builder.
 */
public class ShareDialog extends AppCompatDialog {
    /**
     * Column count in grid mode, and the multiplier that turns the row limit into a cell count.
     */
    private static final int GRID_COLUMNS = 3;

    private final Menu menu;
    private final boolean grid;
    private final int rowLimit;
    /**
     * Set once "More" is tapped and never cleared, so later refreshes of this dialog show every
     * entry.
     */
    private boolean expanded;
    /**
     * The list the adapter shows. A null element stands for the "More" cell.
     */
    private final List<MenuItem> entries = new ArrayList<MenuItem>();
    private final EntryAdapter adapter = new EntryAdapter();

    private ShareDialog(Builder builder, Menu menu) {
        super(builder.activity);
        this.menu = menu;
        this.grid = builder.grid;
        this.rowLimit = builder.rowLimit;
        // Has to come before setContentView for the window feature to take effect.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        float density = builder.activity.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, used for the content padding, the header's bottom gap, the icon margin
        // and the grid's vertical spacing.
        int padding = Math.round(16 * density);
        LinearLayout content = new LinearLayout(builder.activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xffffffff);

        // The header is built only when there is a title or an icon, and either one may appear
        // alone.
        if (builder.title != null || builder.iconRes != 0) {
            LinearLayout header = new LinearLayout(builder.activity);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setPadding(0, 0, 0, padding);
            if (builder.iconRes != 0) {
                ImageView icon = new ImageView(builder.activity);
                icon.setImageResource(builder.iconRes);
                int size = Math.round(32 * density);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = padding;
                header.addView(icon, lp);
            }
            if (builder.title != null) {
                AppCompatTextView title = new AppCompatTextView(builder.activity);
                title.setText(builder.title);
                title.setTextSize(18);
                title.setTextColor(0xde000000);
                title.setSingleLine(true);
                title.setEllipsize(TextUtils.TruncateAt.END);
                header.addView(title);
            }
            content.addView(header);
        }

        GridView gridView = new GridView(builder.activity);
        // List mode is a one-column grid, so both modes share the same adapter and click handling.
        gridView.setNumColumns(grid ? GRID_COLUMNS : 1);
        gridView.setVerticalSpacing(grid ? padding : 0);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem item = entries.get(position);
                // Only the "More" cell is null in entries.
                if (item == null) {
                    // The "More" cell shows all entries.
                    expanded = true;
                    refreshEntries();
                    return;
                }
                dismiss();
                // Performs the item's action through the menu by its id. Share entries carry the
                // launch intent set in addShareTargets and use ids starting at 1.
                ShareDialog.this.menu.performIdentifierAction(item.getItemId(), 0);
            }
        });
        content.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);

        Window window = getWindow();
        // Bottom gravity with full width and wrapped height makes the window a sheet along the
        // bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The menu whose items the sheet shows; items may be changed until the sheet is shown.
     */
    public Menu getMenu() {
        return menu;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Entries are rebuilt on every start, so items shown, hidden or added through getMenu
        // before show appear correctly.
        refreshEntries();
    }

    /**
     * Rebuilds the shown entries from the visible menu items. In grid mode with a row limit the
     * first rows are shown, the last cell being "More" (a null entry), until it is tapped.
     */
    private void refreshEntries() {
        // Built from scratch each time, and hidden items are skipped.
        entries.clear();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                entries.add(menu.getItem(i));
            }
        }
        int maxCells = rowLimit * GRID_COLUMNS;
        // Trimming applies only in grid mode, with a positive limit, before expansion, and when
        // the visible items do not fit. E.g. a limit of 2 gives 6 cells, and 8 items keep the
        // first 5 plus a null "More", so the grid still has 6 cells. Exactly 6 items show without
        // "More".
        if (grid && rowLimit > 0 && !expanded && entries.size() > maxCells) {
            // Keeps maxCells - 1 entries, which leaves the last cell for "More".
            entries.subList(maxCells - 1, entries.size()).clear();
            entries.add(null);
        }
        // Makes the GridView ask again for the count and the cell views.
        adapter.notifyDataSetChanged();
    }

    private class EntryAdapter extends BaseAdapter {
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
            // The position serves as the id, because entries have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            float density = parent.getResources().getDisplayMetrics().density;
            LinearLayout cell = new LinearLayout(parent.getContext());
            // Grid cells stack the icon over the label and centre both. List rows place the icon
            // to the left of the label.
            cell.setOrientation(grid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            cell.setGravity(grid ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
            int padding = Math.round(8 * density);
            cell.setPadding(padding, padding, padding, padding);

            MenuItem item = entries.get(position);
            // A null entry gets the platform "more" icon and the share_dialog_more string.
            Drawable iconDrawable = item == null
                    ? parent.getResources().getDrawable(android.R.drawable.ic_menu_more) : item.getIcon();
            CharSequence label = item == null
                    ? parent.getResources().getString(R.string.share_dialog_more) : item.getTitle();

            // Items without an icon show only their label.
            if (iconDrawable != null) {
                ImageView icon = new ImageView(parent.getContext());
                icon.setImageDrawable(iconDrawable);
                // Icons are 48 dp in the grid and 24 dp in the list, where a 24 dp gap follows the
                // icon.
                int size = Math.round((grid ? 48 : 24) * density);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                if (!grid) {
                    lp.rightMargin = Math.round(24 * density);
                }
                cell.addView(icon, lp);
            }
            AppCompatTextView text = new AppCompatTextView(parent.getContext());
            text.setText(label);
            text.setTextSize(grid ? 12 : 16);
            text.setTextColor(0xde000000);
            text.setGravity(grid ? Gravity.CENTER_HORIZONTAL : Gravity.START);
            // Grid labels may wrap to two lines and list labels stay on one. Both end in an
            // ellipsis when cut.
            text.setMaxLines(grid ? 2 : 1);
            text.setEllipsize(TextUtils.TruncateAt.END);
            cell.addView(text);
            return cell;
        }
    }

    public static class Builder {
        private final Activity activity;
        private boolean grid;
        private String title;
        private int iconRes;
        private int menuRes;
        private int rowLimit;
        private String shareText;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Shows the entries as a grid of icons with labels instead of a list.
         */
        public Builder grid() {
            this.grid = true;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * @param iconRes drawable shown before the title
         */
        public Builder icon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * @param menuRes menu resource whose items are the entries
         */
        public Builder menu(int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        /**
         * @param integerRes integer resource: grid rows shown before "More"
         */
        public Builder limit(int integerRes) {
            // Read from the activity's resources at once. Without this call the limit stays 0 and
            // the grid is never cut.
            this.rowLimit = activity.getResources().getInteger(integerRes);
            return this;
        }

        /**
         * @param text text to share; the entries become the apps that accept it
         */
        public Builder text(String text) {
            this.shareText = text;
            return this;
        }

        /**
         * A menu resource and share text may both be given: the resource's items are added first,
         * then the share targets. With neither, the sheet is empty.
         */
        public ShareDialog build() {
            MenuBuilder menu = new MenuBuilder(activity);
            // 0 means no menu resource was set.
            if (menuRes != 0) {
                activity.getMenuInflater().inflate(menuRes, menu);
            }
            if (shareText != null) {
                addShareTargets(menu);
            }
            return new ShareDialog(this, menu);
        }

        private void addShareTargets(Menu menu) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, shareText);
            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(send, 0);
            for (int i = 0; i < apps.size(); i++) {
                ResolveInfo app = apps.get(i);
                // A copy of the send intent, text included, aimed at this one activity by package
                // and class name.
                Intent launch = new Intent(send);
                launch.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                // Ids start at 1 and the order follows the order the query returned. The label and
                // icon are loaded through the package manager.
                menu.add(Menu.NONE, i + 1, i, app.loadLabel(pm))
                        .setIcon(app.loadIcon(pm))
                        .setIntent(launch);
            }
        }
    }
}
