/*
 * Shows one remote image in a zoomable view and lets the user tap it to retry after a failed load.
 * The URL arrives through the arguments that getInstance sets, and onCreate reads it back.
 * onCreateView then requests it through the shared image loader with this fragment as the
 * listener. onResponse and onErrorResponse set the image and record mLoadState, which onClick
 * reads to decide whether to request again.
 */
package com.selnelor.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.view.imagebrowser.TouchImageView;
import com.selnelor.utils.UrlUtils;

/**
 * Acts as both image listener and click listener, so load results and taps meet in mLoadState.
 */
public class ImageGalleryFragment extends Fragment implements ImageLoader.ImageListener, View.OnClickListener {
    
    private String mImageUrl;
    private TouchImageView mImageView;
    /**
     * Load state: 0 while loading or showing the placeholder, 1 once a bitmap has arrived, -1
     * after an error; only -1 makes a tap retry.
     */
    private int mLoadState = 0;
    
    /**
     * Stores the URL under "image_url" in the arguments bundle so it survives re-creation of the
     * fragment; onCreate reads the same key.
     */
    public static ImageGalleryFragment getInstance(String imageUrl) {
        ImageGalleryFragment instance = new ImageGalleryFragment();
        Bundle params= new Bundle();
        params.putString("image_url", imageUrl);
        instance.setArguments(params);
        return instance;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments().getString("image_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery_image, null);
        mImageView= (TouchImageView)v.findViewById(R.id.gallery_image);
        mImageView.setOnClickListener(this);
        // Caps zoom at three times the fitted size.
        mImageView.setMaxScale(3.0f);
        // The stored URL goes through UrlUtils.getImageUrl before the request; the result arrives
        // in onResponse or onErrorResponse.
        WMHImageLoader.getInstance(getActivity()).getImageLoader().get(UrlUtils.getImageUrl(mImageUrl), this);      
        return v;
    }  
    
    @Override
    public void onErrorResponse(VolleyError error) {
        // Skips the update when the fragment has no host activity, since getResources needs one.
        if (getActivity()!=null) {
            Drawable bitmap = getResources().getDrawable(R.drawable.main_page_adv_fail);
            mImageView.setImageDrawable(bitmap);
            mLoadState = -1; 
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley's ImageLoader can call onResponse at once with a null bitmap while the request is
        // still pending; that case shows the default placeholder and keeps state 0 until a later
        // call brings the bitmap.
        if (response.getBitmap() != null) {
            mLoadState = 1;
            mImageView.setImageBitmap(response.getBitmap());
        } else if (getActivity()!=null){
            mLoadState = 0; 
            Drawable bitmap = getResources().getDrawable(R.drawable.main_page_adv_default);
            mImageView.setImageDrawable(bitmap);  
        }
    }

    @Override
    public void onClick(View v) {
        // Retry loading only after a failed attempt
        if (-1 == mLoadState) {
            // Re-issues the same request; the error drawable stays until onResponse replaces it.
            WMHImageLoader.getInstance(getActivity()).getImageLoader().get(UrlUtils.getImageUrl(mImageUrl), this);   
        }
    }
}
