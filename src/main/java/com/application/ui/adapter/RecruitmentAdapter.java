/*
 * Shows recruitment entries in a RecyclerView, with entries marked as footers shown as a loading
 * row. getItemViewType asks resolveViewType, which reads each entry's benefits field.
 * onCreateViewHolder then inflates either a recruitment row or the footer layout. Only recruitment
 * rows are bound: four fields fill the text views, and FileIconHelper applies theme styling driven
 * by the entry's full-time flag. There is no header, so adapter positions are list indexes. Clicks
 * and long presses on a row go to the optional listeners.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.Recruitment;
import com.application.ui.view.ListHeaderSource;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

public class RecruitmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ListHeaderSource.HeaderAwareAdapter {
    private static final String TAG = RecruitmentAdapter.class.getSimpleName();
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, stored without copying. Footer entries sit in it among the real ones and
     * count toward getItemCount.
     */
    private ArrayList<Recruitment> recruitments;


    /**
     * Session app theme value, read once at construction and passed to applyRoundStyle.
     */
    private int textSize = 0;


    public RecruitmentAdapter(Context context, ArrayList<Recruitment> recruitments) {
        this.context = context;
        this.recruitments = recruitments;
        inflater = LayoutInflater.from(context);
        textSize = ApplicationLoader.getSession().getAppTheme();
    }

    /**
     * position is both the adapter position and the list index, because there is no header offset.
     * A failure is logged and the row keeps whatever it showed before.
     */
    private void bindRecruitment(final RecyclerView.ViewHolder holder, int position) {
        try {
            Recruitment recruitment = recruitments.get(position);
            ((RecruitmentViewHolder) holder).dateText.setText(recruitment.getHomepage());
            ((RecruitmentViewHolder) holder).monthText.setText(recruitment.getWorkHours());
            ((RecruitmentViewHolder) holder).titleText.setText(recruitment.getCompany());
            ((RecruitmentViewHolder) holder).summaryText.setText(recruitment.getExperience());

            // isFullTime is the last argument, so that flag selects the styling variant for this
            // row.
            FileIconHelper.applyRoundStyle(context, textSize, ((RecruitmentViewHolder) holder).readView, ((RecruitmentViewHolder) holder).lineView,
                    ((RecruitmentViewHolder) holder).indicatorImage, ((RecruitmentViewHolder) holder).rootLayout,
                    ((RecruitmentViewHolder) holder).titleText, ((RecruitmentViewHolder) holder).dateText, ((RecruitmentViewHolder) holder).monthText,
                    recruitment.isFullTime());

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // Footer entries are counted too, because they are stored in the same list.
        return recruitments.size();
    }

    /**
     * Returns 1 for a footer entry and 0 for a recruitment. The comparison ignores case.
     */
    public int resolveViewType(int position) {

        // an entry marked "footer" stands for the loading footer
        if (recruitments.get(position).getBenefits().equalsIgnoreCase("footer"))
            return 1;
        else
            return 0;
    }


    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;

        // Type 1 inflates the footer, and every other value, which is 0 here, inflates a
        // recruitment row.
        switch (i) {
            case 1:
                viewHolder = new RecruitmentFooterViewHolder(inflater.inflate(R.layout.layout_footerview, viewGroup, false));
                break;

            default:

                viewHolder = new RecruitmentViewHolder(inflater.inflate(R.layout.item_recycler_recruitment, viewGroup, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        // Footer holders are not bound at all, so this adapter never tints their wheel.
        if (viewHolder instanceof RecruitmentViewHolder) {
            bindRecruitment(viewHolder, position);
        }
    }

    /**
     * Passing null stops click events from being forwarded.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public boolean shouldIntercept(int pos, RecyclerView parent) {
        // Returns true only for position 0, which is the first list entry because this adapter has
        // no header row.
        return pos == 0;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

    public class RecruitmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        AppCompatTextView titleText, dateText, monthText, summaryText;
        FrameLayout indicatorImage;
        FrameLayout rootLayout;
        View lineView;
        View readView;

        public RecruitmentViewHolder(View view) {
            super(view);

            dateText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerRecruitmentIndicatorDateTv);
            monthText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerRecruitmentIndicatorMonthTv);
            titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerRecruitmentTitleTv);
            summaryText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerRecruitmentSummaryTv);
            rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerRecruitmentRootLayout);
            indicatorImage = (FrameLayout) view.findViewById(R.id.itemRecyclerRecruitmentIndicatorImageView);
            readView = view.findViewById(R.id.itemRecyclerRecruitmentReadView);
            lineView = view.findViewById(R.id.itemRecyclerRecruitmentLineView);
            // The whole root layout takes both clicks and long presses, unlike adapters that
            // listen only on an icon.
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // No header offset applies, so the position matches the index in recruitments. It can
            // still be NO_POSITION (-1) during a pending layout change.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (onItemLongClickListener != null)
                onItemLongClickListener.onItemLongClick(view, getAdapterPosition());
            // Returns true to consume the long press even when no listener is set.
            return true;
        }
    }

    /**
     * Holds the footer's progress wheel. Nothing in this adapter changes it after inflation.
     */
    public class RecruitmentFooterViewHolder extends RecyclerView.ViewHolder {

        ProgressWheel progressWheel;

        public RecruitmentFooterViewHolder(View itemView) {
            super(itemView);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.itemFooterProgressWheel);
        }
    }
}
