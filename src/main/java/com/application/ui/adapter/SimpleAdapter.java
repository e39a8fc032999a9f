/*
 * Shows a list of strings, one text row each, in a RecyclerView. Every view holder comes from
 * createSimpleViewHolder whatever the view type, which is why onBindViewHolder can cast without
 * checking. A tap on a row's layout reports the view and its adapter position to the optional
 * listener.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

public class SimpleAdapter extends RecyclerView.Adapter {

	private static final String TAG = SimpleAdapter.class.getSimpleName();
	
    private ArrayList<String> items;
    private Context context;
	private LayoutInflater inflater;

	/**
	 * Package-private and null until setOnItemClickListener is called. While null, taps are
	 * ignored.
	 */
	OnItemClickListener listener;
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}	
    
    public SimpleAdapter(Context context, ArrayList<String> items) {
    	this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		RecyclerView.ViewHolder viewHolder;

		// The view type i is passed on but not used, so every row has the same layout.
		viewHolder = createSimpleViewHolder(viewGroup, i);

		return viewHolder;
	} 

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {  
		// The cast holds because onCreateViewHolder creates only SimpleViewHolder instances.
		bindItem((SimpleViewHolder)viewHolder, position);
	}  
	
	public void setOnItemClickListener(OnItemClickListener listener)
	{
		this.listener = listener;
	}

	public void bindItem(SimpleViewHolder viewHolder, int position){
		viewHolder.textView.setText(items.get(position).toString());
	}

	public SimpleViewHolder createSimpleViewHolder(ViewGroup viewGroup, int i){
		return new SimpleViewHolder(inflater.inflate(R.layout.item_simple, viewGroup, false));
	}


	public class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		AppCompatTextView textView;
		RelativeLayout layout;
		public SimpleViewHolder(View view) {
			super(view);

			textView = (AppCompatTextView) view.findViewById(R.id.itemSimpleTextView);
			layout = (RelativeLayout) view.findViewById(R.id.itemSimpleLayout);
			// The listener sits on the row's RelativeLayout, so a tap anywhere inside it counts.
			layout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition can be NO_POSITION (-1) while a layout update is pending.
			if(listener!=null)
				listener.onItemClick(v, getAdapterPosition());
		}
	}
}
