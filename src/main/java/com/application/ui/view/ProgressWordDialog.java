package com.application.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sanofi.in.mobcast.R;

public class ProgressWordDialog extends android.support.v7.app.AppCompatDialog {

    private ImageView icon;
    private AppCompatTextView messageView;
    private Animation spinAnimation;

    /**
     * Constructor that creates and fully initializes (before show) a ProgressWordDialog.
     * Clears the title and makes the dialog not cancelable.
     * @param context the app's current context.
     */
    public ProgressWordDialog(Context context){
        super(context, R.style.MobcastProgressDialog);

        // Center the dialog horizontally
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wlmp);

        // Disable dialog title and set as not cancelable
        setTitle(null);
        // With the null cancel listener as well, back presses and outside touches cannot dismiss
        // the dialog; it must be dismissed in code.
        setCancelable(false);
        setOnCancelListener(null);

        // Add the view to the dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout attributes are ignored. The params below
        // supply the width and height.
        View v = inflater.inflate(R.layout.dialog_progress_word, null);

        // Bind the graphic resources to the fields
        icon = (ImageView) v.findViewById(R.id.dialogProgressWordIv);
        messageView = (AppCompatTextView) v.findViewById(R.id.dialogProgressWordTv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addContentView(v, params);

        // Set the alpha properties for the background overlay
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // dimAmount takes effect only with FLAG_DIM_BEHIND, which is added next.
        lp.dimAmount = 0.80f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        this.spinAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_infinite);
    }

    /**
     * Sets the text message to be displayed
     * @param message a String with the desired message
     */
    public void setMessage(String message){
        this.messageView.setText(message);
    }

    @Override
    public void show() {
        this.icon.setBackgroundResource(R.drawable.splash_logo);
        // Set on every show, so the spin starts each time the window appears rather than before it
        // is visible.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                icon.startAnimation(spinAnimation);
            }
        });
        super.show();
    }
}
