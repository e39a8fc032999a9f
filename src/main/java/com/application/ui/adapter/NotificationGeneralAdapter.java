/*
 * Lists NotificationGeneral items with an optional loading footer. An item whose type equals
 * "footer", ignoring case, gets view type 1 and a FooterViewHolder with a progress wheel, and it
 * is never bound. Every other item fills date, time, title, summary and author text, then hands
 * its views and the session theme to FileIconHelper.applyRoundStyle for styling. Taps and long
 * presses on the root layout go to separate listeners with the adapter position. shouldIntercept
 * answers true only when the first visible item is position 0.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.NotificationGeneral;
import com.application.ui.view.ListHeaderSource;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

public class NotificationGeneralAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListHeaderSource.HeaderAwareAdapter{

	private static final String TAG = NotificationGeneralAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<NotificationGeneral> items;
	public OnItemClickListener onItemClickListener;
	/**
	 * This class has no setter for it, so callers assign the public field. While it is null, long
	 * presses are still consumed but do nothing.
	 */
	public OnItemLongClickListener onItemLongClickListener;
	/**
	 * The theme is read once at construction and reused for every row's styling.
	 */
	private int displayMode = 0;


	public NotificationGeneralAdapter(Context _context, ArrayList<NotificationGeneral> _items) {
		this.context = _context;
		this.items = _items;

		this.inflater = LayoutInflater.from(_context);
		this.displayMode = ApplicationLoader.getSession().getAppTheme();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	@Override
	public int getItemViewType(int position) {

		return resolveViewType(position);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Any type other than 1 gets the normal row. resolveViewType only returns 0 or 1.
		if(viewType!=1)
			return new NotificationGeneralViewHolder(inflater.inflate(R.layout.item_recycler_notificationgeneral, parent, false));
		else
		{
			return new FooterViewHolder(inflater.inflate(R.layout.layout_footerview,parent,false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer holders fail this check, so the loading row is never bound to item data.
		if(holder instanceof NotificationGeneralViewHolder){
			bindGeneral(holder, position);
		}
	}

	public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.onItemClickListener = mItemClickListener;
	}

	private void bindGeneral(RecyclerView.ViewHolder holder, int position) {
		try {
			NotificationGeneral general = items.get(position);
			((NotificationGeneralViewHolder) holder).dateText.setText(general.getSentDate());
			((NotificationGeneralViewHolder) holder).monthText.setText(general.getSentTime());
			((NotificationGeneralViewHolder) holder).titleText.setText(general.getTitle());
			((NotificationGeneralViewHolder) holder).summaryText.setText(general.getDescription());
			((NotificationGeneralViewHolder) holder).byText.setText(general.getBy());

			// The helper styles the read marker, divider, indicator, root and text views together
			// from the theme, so the views must all be looked up before the first bind.
			FileIconHelper.applyRoundStyle(context, displayMode,((NotificationGeneralViewHolder) holder).readView,
													((NotificationGeneralViewHolder) holder).lineView,
													((NotificationGeneralViewHolder) holder).indicatorLayout,
													((NotificationGeneralViewHolder) holder).rootLayout,
													((NotificationGeneralViewHolder) holder).titleText,
													((NotificationGeneralViewHolder) holder).dateText,
													((NotificationGeneralViewHolder) holder).monthText,
													false);
		}
		catch (Exception e) {
			// A failure mid-bind is logged, and some views may keep the previous item's values.
			Logger.log(TAG, e.toString());
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(View view, int position);
	}

	public class NotificationGeneralViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

		AppCompatTextView dateText;
		AppCompatTextView monthText;
		AppCompatTextView titleText;
		AppCompatTextView summaryText;
		AppCompatTextView byText;
		FrameLayout rootLayout;
		FrameLayout indicatorLayout;
		View readView;
		View lineView;

		public NotificationGeneralViewHolder (View itemView) {
			super(itemView);
			dateText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerNotificationGeneralIndicatorDateTv);
			monthText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerNotificationGeneralIndicatorMonthTv);
			titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerNotificationGeneralTitleTv);
			summaryText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerNotificationGeneralSummaryTv);
			byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerNotificationGeneralByTv);
			rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerNotificationGeneralRootLayout);
			indicatorLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerNotificationGeneralIndicatorImageView);
			readView = itemView.findViewById(R.id.itemRecyclerNotificationGeneralReadView);
			lineView = itemView.findViewById(R.id.itemRecyclerNotificationGeneralLineView);
			// The root layout carries both the click and the long-click listener.
			rootLayout.setOnClickListener(this);
			rootLayout.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}

		@Override
		public boolean onLongClick(View v) {
			if (onItemLongClickListener != null) {
				onItemLongClickListener.onItemLongClick(v, getAdapterPosition());
			}
			// Returning true consumes the long press, so no click is fired after it even when no
			// long-click listener is set.
			return true;
		}
	}
	public class FooterViewHolder extends RecyclerView.ViewHolder
	{

		ProgressWheel progressWheel;
		public FooterViewHolder(View itemView)
		{
			super(itemView);
			progressWheel=(ProgressWheel) itemView.findViewById(R.id.itemFooterProgressWheel);
		}
	}

	// items of type "footer" are shown as the loading row
	public int resolveViewType(int position)
	{
		// The type is checked on every call, so the footer can sit at any position. For example,
		// "Footer" and "FOOTER" both give 1.
		if(items.get(position).getType().equalsIgnoreCase("footer"))
		{
			return 1;	
		}
		else
		{
			return 0;
		}
	}

	@Override
	public boolean shouldIntercept(int firstVisibleItem, RecyclerView rv) {
		// True only when position 0 is the first visible item.
		return firstVisibleItem==0;
	}
}
