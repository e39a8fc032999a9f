package com.application.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Award;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists awards: picture, receiver, award title, date and how many congratulated. A row whose type
 * is "footer" is the loading row. Row n shows awards.get(n).
 */
public class AwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AwardAdapter.class.getSimpleName();
    private static final int TYPE_AWARD = 0;
    private static final int TYPE_FOOTER = 1;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Award> awards;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private int theme;

    public AwardAdapter(Context context, ArrayList<Award> awards) {
        this.context = context;
        this.awards = awards;
        this.inflater = LayoutInflater.from(context);
        this.theme = ApplicationLoader.getSession().getAppTheme();
    }

    public void setAwards(ArrayList<Award> awards) {
        this.awards = awards;
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return awards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return "footer".equalsIgnoreCase(awards.get(position).getType()) ? TYPE_FOOTER : TYPE_AWARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(inflater.inflate(R.layout.layout_footerview, parent, false));
        }
        return new AwardViewHolder(inflater.inflate(R.layout.item_recycler_award, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AwardViewHolder) {
            bindAward((AwardViewHolder) holder, awards.get(position));
        } else {
            FileIconHelper.setWheelBarColor(theme, ((FooterViewHolder) holder).progressWheel);
        }
    }

    private void bindAward(AwardViewHolder holder, Award award) {
        try {
            holder.nameText.setText(award.getName());
            holder.titleText.setText(award.getTitle());
            holder.dateText.setText(AppUtils.formatDate(award.getReceivedDate()));
            holder.countText.setText(context.getResources().getString(R.string.i8_award_congratulated_count,
                    TextUtils.isEmpty(award.getCongratulatedCount()) ? "0" : award.getCongratulatedCount()));
            // The picture on the device if it was downloaded, else its link, else the placeholder.
            com.squareup.picasso.Picasso.with(context).cancelRequest(holder.imageView);
            if (!TextUtils.isEmpty(award.getThumbnailPath()) && new File(award.getThumbnailPath()).exists()) {
                holder.imageView.setImageURI(Uri.fromFile(new File(award.getThumbnailPath())));
            } else if (!TextUtils.isEmpty(award.getThumbnailLink())) {
                com.squareup.picasso.Picasso.with(context).load(award.getThumbnailLink())
                        .placeholder(R.drawable.ic_sample_picture).into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.ic_sample_picture);
            }
            holder.readView.setVisibility(award.isRead() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public class AwardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout rootLayout;
        ImageView imageView;
        AppCompatTextView nameText, titleText, dateText, countText;
        View readView;

        public AwardViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerAwardRootLayout);
            imageView = (ImageView) itemView.findViewById(R.id.itemRecyclerAwardIv);
            nameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerAwardNameTv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerAwardTitleTv);
            dateText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerAwardDateTv);
            countText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerAwardCongratulateTv);
            readView = itemView.findViewById(R.id.itemRecyclerAwardReadView);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(v, getAdapterPosition());
            }
            return true;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressWheel progressWheel;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.itemFooterProgressWheel);
        }
    }
}
