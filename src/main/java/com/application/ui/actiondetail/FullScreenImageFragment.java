/*
 * Shows one image from a list at full screen in a zoomable view, choosing a local or remote load
 * by the path's text. newInstance keeps the list and index on the instance and also in the
 * arguments. onCreateView restores them from the arguments when the instance fields are empty
 * after recreation. On each resume the image at that index is loaded: local paths go straight to
 * the view, while web URLs go through the shared image loader, which shows a progress wheel in
 * place of the image until loading ends.
 */
package com.application.ui.actiondetail;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.ui.view.ProgressWheel;
import com.application.ui.view.TouchImageView;
import com.application.utils.ApplicationLoader;
import com.application.utils.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.List;

public class FullScreenImageFragment extends Fragment
{
    private static final String TAG = FullScreenImageFragment.class.getSimpleName();
    
    private TouchImageView imageView;
    /**
     * The whole list is held so that position can index it; only the entry at position is
     * displayed.
     */
    private List<String> imagePaths;
    private int position;
    
    private ProgressWheel progressWheel;

    private ImageLoader imageLoader;
    
    private void prepareView()
    {
    }
    
    private void loadImage()
    {
        try
        {
            if (!imagePaths.get(position).contains("http://") && !imagePaths.get(position).contains("https://"))
            {
                imageView.setImageURI(Uri.parse(imagePaths.get(position)));
            }
            else
            {
                // The loader is fetched from ApplicationLoader and only for remote paths.
                imageLoader = ApplicationLoader.getImageLoader();

                // Show the progress wheel while a remote image is loading
                imageLoader.displayImage(imagePaths.get(position), imageView, new ImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String s, View view)
                    {
                        // While loading, the wheel replaces the image. Each of the three end
                        // callbacks, for success, failure or cancel, restores the image view, so
                        // it never stays hidden.
                        progressWheel.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap)
                    {
                        progressWheel.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason)
                    {
                        progressWheel.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view)
                    {
                        progressWheel.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        catch(Exception e)
        {
            Logger.error(TAG,e.toString());
        }
    }
    
    public static FullScreenImageFragment newInstance(int position,List<String> imagePaths)
    {
        FullScreenImageFragment fragment = new FullScreenImageFragment();
        fragment.imagePaths = imagePaths;
        fragment.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        // The copy into a new ArrayList is needed because putStringArrayList accepts only an
        // ArrayList; a null list is stored as null.
        args.putStringArrayList("imagePaths", imagePaths != null ? new ArrayList<String>(imagePaths) : null);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        // Fills from the arguments only when the field is null, which is the case after the system
        // recreates the fragment without going through newInstance.
        if (imagePaths == null && args != null)
        {
            imagePaths = args.getStringArrayList("imagePaths");
            position = args.getInt("position");
        }
        View view = inflater.inflate(R.layout.fragment_imageview_fullscreen,container,false);
        imageView = (TouchImageView) view.findViewById(R.id.fragmentImageViewFullScreen);
        progressWheel = (ProgressWheel) view.findViewById(R.id.fragmentImageViewFullScreenPW);
        return view;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        prepareView();
        loadImage();
    }
}
