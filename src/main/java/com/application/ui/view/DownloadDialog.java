package com.application.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.sanofi.in.mobcast.R;

/**
 * Progress dialog shown while a file downloads: title, file icon and name, a NumberProgressBar,
 * a "done / total" label and a cancel button that closes the dialog. The download task fills
 * the views through the getters.
 */
public class DownloadDialog extends AppCompatDialog {
    private AppCompatTextView titleView;
    private AppCompatTextView nameView;
    private AppCompatTextView progressView;
    private ImageView iconView;
    private NumberProgressBar progressBar;
    private AppCompatButton cancelButton;

    public DownloadDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        setCancelable(false);

        titleView = (AppCompatTextView) findViewById(R.id.dialogDownloadTitleTv);
        nameView = (AppCompatTextView) findViewById(R.id.dialogDownloadNameTv);
        progressView = (AppCompatTextView) findViewById(R.id.dialogDownloadProgressTv);
        iconView = (ImageView) findViewById(R.id.dialogDownloadIconIv);
        progressBar = (NumberProgressBar) findViewById(R.id.dialogDownloadProgressBar);
        cancelButton = (AppCompatButton) findViewById(R.id.dialogDownloadCancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public AppCompatTextView getTitleView() {
        return titleView;
    }

    public AppCompatTextView getNameView() {
        return nameView;
    }

    public AppCompatTextView getProgressView() {
        return progressView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public NumberProgressBar getProgressBar() {
        return progressBar;
    }

    public AppCompatButton getCancelButton() {
        return cancelButton;
    }
}
