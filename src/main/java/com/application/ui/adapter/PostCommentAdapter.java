/*
 * Shows PostComment entries with the user name, the comment text and a 36x36 avatar that Picasso
 * loads from the user's picture address. A placeholder drawable is loaded once at construction and
 * swapped in when an avatar load fails. setComments replaces the list and redraws every row. Only
 * the avatar reports taps, and the listener gets the adapter position plus one.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.beans.PostComment;
import com.application.ui.view.CircleImageView;
import com.application.ui.view.ListHeaderSource;
import com.application.utils.ApplicationLoader;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

public class PostCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListHeaderSource.HeaderAwareAdapter {

	private static final String TAG = PostCommentAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PostComment> comments;
	public OnItemClickListener onItemClickListener;
	private int displayMode = 0;
	/**
	 * Loaded once and shared by every row whose avatar fails to load.
	 */
	private Drawable placeholderDrawable;


	public PostCommentAdapter(Context _context, ArrayList<PostComment> _comments) {
		this.inflater = LayoutInflater.from(_context);
		this.context = _context;
		this.comments = _comments;
		displayMode = ApplicationLoader.getSession().getAppTheme();

		placeholderDrawable = this.context.getResources().getDrawable(R.drawable.ic_sample_picture);
	}

	@Override
	public int getItemCount() {
		return comments.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// viewType is ignored, and every row uses item_recycler_post_comment.
			return new PostCommentViewHolder(inflater.inflate(R.layout.item_recycler_post_comment, parent, false));		
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof PostCommentViewHolder){
		bindComment(holder, position);
		}
	}

	public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.onItemClickListener = mItemClickListener;
	}

	/**
	 * Swaps the list reference and rebinds all rows. The old list is no longer read afterwards.
	 */
	public void setComments(ArrayList<PostComment> _comments) {
		this.comments = _comments;
		notifyDataSetChanged();
	}
	
	/**
	 * holder is final so the Picasso error callback can reach its avatar view after the load
	 * finishes.
	 */
	private void bindComment(final RecyclerView.ViewHolder holder, int position) {
		try {
			PostComment comment = comments.get(position);
			((PostCommentViewHolder) holder).userNameText.setText(TextUtils.isEmpty(comment.getUserName()) ? "Anonymous" : comment.getUserName());
			((PostCommentViewHolder) holder).commentText.setText(TextUtils.isEmpty(comment.getText()) ? " " : comment.getText());

			// load the avatar at 36x36, falling back to the placeholder on error
			com.squareup.picasso.Picasso.with(context).load(comment.getUserDp()).resize(36, 36).into(((PostCommentViewHolder) holder).avatarImage, new com.squareup.picasso.Callback() {
				// Nothing to do on success, because Picasso has already placed the image into the
				// avatar view.
				@Override
				public void onSuccess() {

				}

				@Override
				public void onError() {

					((PostCommentViewHolder) holder).avatarImage.setImageDrawable(placeholderDrawable);
				}
			});
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public class PostCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		AppCompatTextView commentText;
		AppCompatTextView userNameText;
		CircleImageView avatarImage;

		public PostCommentViewHolder(View itemView) {
			super(itemView);
			commentText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerPostCommentTextTv);
			userNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerPostCommentUserTv);
			avatarImage = (CircleImageView) itemView.findViewById(R.id.itemRecyclerPostCommentUserIv);
			// Only the avatar is clickable. Taps on the name or the text do nothing.
			avatarImage.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// For example, the comment at adapter index 0 is reported as 1, and NO_POSITION (-1)
			// is reported as 0.
			if (onItemClickListener != null) {
				// Both post screens read the position as one ahead of the comments list.
				onItemClickListener.onItemClick(v, getAdapterPosition() + 1);
			}
		}
	}
	@Override
	public boolean shouldIntercept(int firstVisibleItem, RecyclerView rv) {
		// True only when position 0 is the first visible item.
		return firstVisibleItem==0;
	}
}
