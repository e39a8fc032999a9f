package com.application.ui.view;

import android.app.Activity;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a message bar at the bottom of an activity with an optional action, built with
 * {@code new SnackbarBuilder.Builder(activity).text(..).type(..).textColor(..).duration(..)
 * .actionLabel(..).actionListener(..).show()}.
 */
public class SnackbarBuilder {

    public enum SnackbarType {
        /** Plain message. */
        DEFAULT,
        /** Message whose action is shown in red. */
        ALERT
    }

    /**
     * Hears the action button. The token is the one the snackbar was built with; these
     * snackbars carry none, so it is null.
     */
    public interface ActionListener {
        void onActionClick(Parcelable token);
    }

    private static final int ALERT_ACTION_COLOR = 0xffff5252;

    public static class Builder {
        private final Activity activity;
        private String text;
        private SnackbarType type = SnackbarType.DEFAULT;
        private int textColorRes;
        private int duration = Snackbar.LENGTH_LONG;
        private String actionLabel;
        private ActionListener actionListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder type(SnackbarType type) {
            this.type = type;
            return this;
        }

        /**
         * @param colorRes colour resource for the message text
         */
        public Builder textColor(int colorRes) {
            this.textColorRes = colorRes;
            return this;
        }

        /**
         * @param duration how long the bar stays, in milliseconds
         */
        public Builder duration(short duration) {
            this.duration = duration;
            return this;
        }

        public Builder actionLabel(String actionLabel) {
            this.actionLabel = actionLabel;
            return this;
        }

        public Builder actionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public void show() {
            View root = activity.findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(root, text, Snackbar.LENGTH_LONG);
            snackbar.setDuration(duration);
            if (textColorRes != 0) {
                TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(activity.getResources().getColor(textColorRes));
            }
            if (actionLabel != null) {
                snackbar.setAction(actionLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onActionClick(null);
                        }
                    }
                });
                if (type == SnackbarType.ALERT) {
                    snackbar.setActionTextColor(ALERT_ACTION_COLOR);
                }
            }
            snackbar.show();
        }
    }
}
