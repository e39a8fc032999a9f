/*
 * RecyclerView adapter that draws each Capture of a caller's list as one row and passes
 * delete-icon taps to an optional listener. The list is held by reference, so the owner changes it
 * and then notifies the adapter, and getItemCount reads its live size. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder.
 */
package com.application.competition;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.application.beans.Capture;
import com.sanofi.in.mobcast.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos attached to a tracker section: thumbnail, file name and size, and a delete icon.
 * Clicks on the delete icon go to the ItemClickListener with the row's position.
 */
public class CaptureListAdapter extends RecyclerView.Adapter<CaptureListAdapter.CaptureViewHolder> {

	private Context context;
	private ArrayList<Capture> captures;
	private ItemClickListener itemClickListener;

	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	public CaptureListAdapter(Context context, ArrayList<Capture> captures) {

		this.context = context;
		this.captures = captures;
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {

		this.itemClickListener = itemClickListener;
	}

	public class CaptureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ImageView thumbnailIv;
		AppCompatTextView nameTv;
		AppCompatTextView sizeTv;
		ImageView deleteIv;

		public CaptureViewHolder(View view) {

			super(view);
			thumbnailIv = (ImageView) view.findViewById(R.id.itemRecyclerCompTrackerOtherFileIv);
			nameTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerCompTrackerOtherFileNameTv);
			sizeTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerCompTrackerOtherFileSizeTv);
			deleteIv = (ImageView) view.findViewById(R.id.itemRecyclerCompTrackerOtherFileDeleteIv);
			// Only the delete icon gets this listener, so taps elsewhere on the row do nothing
			// here.
			deleteIv.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {

			// With no listener set, delete taps are ignored.
			if(itemClickListener != null){

				// getAdapterPosition gives the row's current position, which can be
				// RecyclerView.NO_POSITION (-1) while an update is pending, so the listener should
				// check it before indexing the list.
				itemClickListener.onItemClick(view, getAdapterPosition());
			}
		}
	}

	@Override
	public CaptureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_comptracker_other_file, parent, false);
		return new CaptureViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CaptureViewHolder holder, int position) {

		Capture capture = captures.get(position);
		// The name shown is the last path segment: a path ending in /photos/a.jpg shows a.jpg. The
		// size text is shown as stored.
		File file = new File(capture.getFilePath());

		holder.nameTv.setText(file.getName());
		holder.sizeTv.setText(capture.getFileSize());
		// Picasso loads the file off the main thread, and fit().centerCrop() scales it to fill the
		// thumbnail, which waits for the view to be measured.
		Picasso.with(context).load(file).fit().centerCrop().into(holder.thumbnailIv);
	}

	@Override
	public int getItemCount() {

		return captures.size();
	}
}
