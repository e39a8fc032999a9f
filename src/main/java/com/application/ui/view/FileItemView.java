package com.application.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sanofi.in.mobcast.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * One row of the file manager: an icon (or the extension on a grey square, or an image
 * thumbnail) followed by the file name and its size line.
 */
public class FileItemView extends LinearLayout {
    private ImageView iconView;
    private AppCompatTextView extView;
    private AppCompatTextView nameView;
    private AppCompatTextView sizeView;

    public FileItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(2 * padding, padding, 2 * padding, padding);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.layout_file_item, this, true);
        iconView = (ImageView) findViewById(R.id.fileItemIconIv);
        extView = (AppCompatTextView) findViewById(R.id.fileItemExtTv);
        nameView = (AppCompatTextView) findViewById(R.id.fileItemNameTv);
        sizeView = (AppCompatTextView) findViewById(R.id.fileItemSizeTv);
    }

    /**
     * @param name    file or folder name
     * @param size    the line under the name (size, or item count)
     * @param ext     short upper-case extension, shown when there is no icon
     * @param thumb   path of an image file to show as thumbnail, or null
     * @param iconRes drawable for folders and storages, or 0 for a file
     */
    public void setData(String name, String size, String ext, String thumb, int iconRes) {
        nameView.setText(name);
        sizeView.setText(size);
        Picasso.with(getContext()).cancelRequest(iconView);
        if (iconRes != 0) {
            extView.setVisibility(View.GONE);
            iconView.setScaleType(ImageView.ScaleType.CENTER);
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            extView.setText(ext);
            extView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(null);
            if (thumb != null) {
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iconView.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(new File(thumb)).fit().centerCrop().into(iconView);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }
}
