/*
 * Shows a list of InviteActivity.Contact entries as selectable rows, each row inflated from
 * item_recycler_invite. bindInvite picks the row text: a first name when present, otherwise the
 * first phone number, otherwise the email, and places whatever remains on a second line that hides
 * when empty. The checkbox mirrors each contact's selected flag. Taps on the row, the WhatsApp
 * icon and the checkbox all go to one OnItemClickListener, which gets the tapped view and the
 * adapter position.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.ui.activity.InviteActivity;
import com.application.ui.view.CircleImageView;
import com.application.ui.view.DontPressWithParentImageView;
import com.application.ui.view.ListHeaderSource;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

/**
 * As a HeaderAwareAdapter, this class answers false from shouldIntercept for every position.
 */
public class InviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListHeaderSource.HeaderAwareAdapter {

    private static final String TAG = InviteAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, so the caller's later changes show up once the
     * RecyclerView is notified.
     */
    private ArrayList<InviteActivity.Contact> items;
    /**
     * Package-private and null until setOnItemClickListener runs; taps before that are ignored.
     */
    OnItemClickListener onItemClickListener;

    public InviteAdapter(Context _context, ArrayList<InviteActivity.Contact> _items) {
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
        // viewType is ignored, so every row gets the same holder and layout.
        return new InviteViewHolder(inflater.inflate(R.layout.item_recycler_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever creates InviteViewHolder, so this guard passes for every
        // holder this adapter makes.
        if(holder instanceof  InviteViewHolder){
            bindInvite(holder,position);

        }

    }

    private void bindInvite(RecyclerView.ViewHolder holder, int position) {
        // Any exception is logged and swallowed. A recycled row then keeps whatever its views
        // showed for the item bound before.
        try {
            InviteActivity.Contact inviteIem = items.get(position);
            // A null first name and an empty one both become "", so the checks below only need to
            // test for emptiness.
            String inviteText = TextUtils.isEmpty(inviteIem.firstName) ? "" : inviteIem.firstName;
            String inviteEmail = TextUtils.isEmpty(inviteIem.email) ? "" :  inviteIem.email;


            String invitePhone = "";
            // Only the first phone number is shown. A null or empty list counts as no phone.
            boolean hasPhone = inviteIem.phoneNumbers != null && inviteIem.phoneNumbers.size() > 0;
            if (hasPhone){
                invitePhone = inviteIem.phoneNumbers.get(0);
            }
            // the name line falls back to the phone, then the email; the second line shows what is left
            if (!TextUtils.isEmpty(inviteText)) {

                ((InviteViewHolder) holder).nameText.setText(inviteText);
                // With a name, a phone and an email all present, the second line reads phone + ";
                // " + email. With only one of the two, it shows that one alone. With neither, it
                // is hidden.
                if (!TextUtils.isEmpty(invitePhone) && !TextUtils.isEmpty(inviteEmail)) {
                    ((InviteViewHolder) holder).phoneText.setText(invitePhone + "; " + inviteEmail);
                    ((InviteViewHolder) holder).phoneText.setVisibility(View.VISIBLE);
                }
                else if (!TextUtils.isEmpty(invitePhone)) {
                    ((InviteViewHolder) holder).phoneText.setText(invitePhone);
                    ((InviteViewHolder) holder).phoneText.setVisibility(View.VISIBLE);
                }
                else if (!TextUtils.isEmpty(inviteEmail)) {
                    ((InviteViewHolder) holder).phoneText.setText(inviteEmail);
                    ((InviteViewHolder) holder).phoneText.setVisibility(View.VISIBLE);
                }
                else {
                    ((InviteViewHolder) holder).phoneText.setVisibility(View.GONE);
                }
            }
            else {
                // Without a name, the phone moves up to the name line and the email shows below
                // it. If only an email exists, it becomes the name line and the second line hides.
                // If nothing exists, the name line is set to "" so a recycled row shows no stale
                // text.
                if (!TextUtils.isEmpty(invitePhone)) {
                    ((InviteViewHolder) holder).nameText.setText(invitePhone);
                    if (!TextUtils.isEmpty(inviteEmail)) {
                        ((InviteViewHolder) holder).phoneText.setText(inviteEmail);
                        ((InviteViewHolder) holder).phoneText.setVisibility(View.VISIBLE);
                    }
                    else {
                        ((InviteViewHolder) holder).phoneText.setVisibility(View.GONE);
                    }
                }
                else if (!TextUtils.isEmpty(inviteEmail)) {
                    ((InviteViewHolder) holder).nameText.setText(inviteEmail);
                    ((InviteViewHolder) holder).phoneText.setVisibility(View.GONE);
                }
                else {
                    ((InviteViewHolder) holder).nameText.setText("");
                    ((InviteViewHolder) holder).phoneText.setVisibility(View.GONE);
                }
            }
            // The checked state is set in both branches because a recycled checkbox would
            // otherwise keep the previous contact's state.
            if (inviteIem.selected) {
                ((InviteViewHolder) holder).checkBox.setChecked(true);
            } else {
                ((InviteViewHolder) holder).checkBox.setChecked(false);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops taps from being reported.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class InviteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView nameText;
        AppCompatTextView phoneText;
        AppCompatCheckBox checkBox;
        CircleImageView avatarImage;
        DontPressWithParentImageView whatsappImage;
        FrameLayout rootLayout;
        public InviteViewHolder(View itemView) {
            super(itemView);

            nameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerInviteName);
            phoneText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerInvitePhone);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.itemRecyclerInviteCheckBox);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.itemRecyclerInviteIv);
            whatsappImage = (DontPressWithParentImageView) itemView.findViewById(R.id.itemRecyclerInviteWhatsappIv);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerInviteRootLayout);

            // All three targets share one handler, so the listener tells them apart by the view
            // argument.
            rootLayout.setOnClickListener(this);
            whatsappImage.setOnClickListener(this);
            checkBox.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {

            if (onItemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout is
                // pending or the row is being removed, and that value is passed on unchanged.
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public boolean shouldIntercept(int first, RecyclerView recyclerView) {
        // Returns false whatever the first visible position is.
        return false;
    }
}
