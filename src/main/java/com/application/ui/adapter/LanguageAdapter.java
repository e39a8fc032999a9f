/*
 * Lists Language entries, each row showing the language name from item_language. A flag image
 * appears only on the row whose code matches the session's app language, compared ignoring case.
 * Taps on the row layout go to the OnItemClickListener with the adapter position.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.beans.Language;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

/**
 * The adapter uses the raw type, so onBindViewHolder has to cast the holder itself.
 */
public class LanguageAdapter extends RecyclerView.Adapter {

	private static final String TAG = LanguageAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Language> items;
	OnItemClickListener onItemClickListener;


	public LanguageAdapter(Context _context, ArrayList<Language> _items) {
		this.context = _context;
		this.items = _items;

		this.inflater = LayoutInflater.from(_context);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createLanguageViewHolder(parent, viewType);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createLanguageViewHolder is the only factory and it always
		// returns a LanguageViewHolder.
		bindLanguage((LanguageViewHolder)holder, position);
	}
	public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
	    this.onItemClickListener = mItemClickListener;
	}

	/**
	 * The session language is read on every bind, so a language change appears on the rows rebound
	 * after it. Visibility is set in both branches so a recycled row never keeps an earlier flag.
	 */
	public void bindLanguage(LanguageViewHolder  holder, int position) {

		
		holder.languageText.setText(items.get(position).getName());
		// mark the language currently selected in the session
		if (ApplicationLoader.getSession().getAppLanguage().equalsIgnoreCase(items.get(position).getCode())) {
			holder.flagImage.setVisibility(View.VISIBLE);
		}
		else {
			holder.flagImage.setVisibility(View.GONE);
		} 
	}

	public LanguageViewHolder createLanguageViewHolder(ViewGroup parent, int viewType) {
		return new LanguageViewHolder(inflater.inflate(R.layout.item_language, parent, false));
	}

	public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		
		AppCompatTextView languageText;
		RelativeLayout rowLayout;
		ImageView flagImage;
		
		public LanguageViewHolder (View itemView) {
			super(itemView);
			languageText = (AppCompatTextView) itemView.findViewById(R.id.itemLanguageTextView);
			rowLayout = (RelativeLayout) itemView.findViewById(R.id.itemLanugageLayout);
			flagImage = (ImageView) itemView.findViewById(R.id.itemLanguageImageView);
			// Only the row layout reports taps. The flag image and the text have no listener of
			// their own.
			rowLayout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
                // The position can be NO_POSITION (-1) if the row is tapped while being removed.
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
		}
	}

	public interface OnItemClickListener {
	    void onItemClick(View view, int position);
	}
}
