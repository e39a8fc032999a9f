/*
 * Shows one local image from a list as a preview and opens the full-screen viewer on tap, passing
 * the whole list and the current index. The list and index are read from the arguments in
 * onCreateView. On each resume the click listener is attached, and the image is loaded only if its
 * file exists. The full-screen activity receives the paths as a String array under "object" and
 * the index under "position".
 */
package com.application.ui.actiondetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.application.ui.activity.ImageFullScreenActivity;
import com.application.utils.ActivityUtils;
import com.application.utils.Logger;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewFragment extends Fragment
{
    private static final String TAG = ImagePreviewFragment.class.getSimpleName();
    
    private ArrayList<String> imagePaths;
    private ImageView imageView;
    private int position;
    
    private void initViews()
    {
        setupClickListener();
    }
    
    private void loadImage()
    { try
    {
        // Only existing files are shown; a missing or empty path leaves the image view unchanged.
        if (fileExists(imagePaths.get(position)))
        {
            imageView.setImageURI(Uri.parse(imagePaths.get(position)));
        }
    }catch(Exception e)
    {
        Logger.error(TAG,e.toString());
    }
    }
    
    private void setupClickListener()
    { try
    {
        // A view keeps one click listener, so setting it again on each resume replaces the old
        // one.
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // Navigate to image preview page
                    Intent intent = new Intent(getActivity(), ImageFullScreenActivity.class);
                    
                    // Create an Array to be sent to ImageFullScreenActivity
                    String[] arrayObject = new String[imagePaths.size()];
                    
                    // Copies the list one element at a time into an array, because the extra is
                    // sent as a String[]; with 3 paths and position 1, the viewer gets a 3-element
                    // array and the index 1.
                    for (int index = 0; index < imagePaths.size(); index++)
                    {
                        arrayObject[index] = imagePaths.get(index);
                    }
                    
                    // Put Array called object
                    intent.putExtra("object", arrayObject);
                    
                    // Put the current position and send it
                    intent.putExtra("position", position);
                    startActivity(intent);
                    ActivityUtils.applyEnterTransition(getActivity());
                }
                catch(Exception e)
                {
                    Logger.error(TAG,e.toString());
                }
            }
        });
    }catch(Exception e)
    {
        Logger.error(TAG,e.toString());
    }
    }
    
    public static ImagePreviewFragment newInstance(int position,ArrayList<String> imagePaths)
    {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.imagePaths = imagePaths;
        fragment.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putStringArrayList("imagePaths", imagePaths);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_imageview,container,false);
        imageView = (ImageView) view.findViewById(R.id.fragmentImageView);
        // Unlike the instance fields set in newInstance, the arguments survive recreation, so they
        // are read back on every view creation; a fragment without arguments keeps its fields.
        Bundle args = getArguments();
        if (args != null)
        {
            imagePaths = args.getStringArrayList("imagePaths");
            position = args.getInt("position");
        }
        return view;
    }
    
    /**
     * Returns true only for a non-empty path that names an existing file or directory; null, an
     * empty path and any exception all give false.
     */
    public boolean fileExists( final String filePath)
    {
        try
        {
            if( ! TextUtils.isEmpty( filePath))
            {
                final File file = new File( filePath);
                
                if( file.exists())
                {
                    return true;
                }
            }
        }
        catch( Exception e)
        { ; }
        
        return false;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        initViews();
        loadImage();
    }
}
