/*
 * Shows one image from a list as a page and opens the full-screen gallery when the image is
 * tapped. getInstance puts the URL list and the page index into the arguments. onCreate reads
 * them, then lets copies saved by onSaveInstanceState override them. onCreateView loads the URL at
 * that index into a NetworkImageView, and onClick hands the same list and index to
 * ImageGalleryActivity.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.ImageGalleryActivity;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class ImagePagerFragment extends Fragment implements View.OnClickListener {
    private NetworkImageView mImageView;
    /**
     * Position in mImageUrls of the image this page shows; it must be a valid index when
     * onCreateView runs.
     */
    private int mIndex;
    private ArrayList<String> mImageUrls;
    private int mLoadState = 0;
    
    /**
     * The keys "image_urls" and "image_index" must match those read in onCreate and saved in
     * onSaveInstanceState.
     */
    public static ImagePagerFragment getInstance(ArrayList<String> imageUrls, int index) {
        ImagePagerFragment instance = new ImagePagerFragment();
        Bundle params= new Bundle();
        params.putStringArrayList("image_urls", imageUrls);
        params.putInt("image_index", index);
        instance.setArguments(params);
        return instance;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys as the arguments, so onCreate can restore from either source.
        outState.putStringArrayList("image_urls", mImageUrls);
        outState.putInt("image_index", mIndex);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null!=getArguments()) {
            mIndex = getArguments().getInt("image_index");
            mImageUrls = getArguments().getStringArrayList("image_urls");
        }
        
        // Saved state is read after the arguments, so when both exist the saved values win.
        if (null!=savedInstanceState) {
            mIndex = savedInstanceState.getInt("image_index");
            mImageUrls = savedInstanceState.getStringArrayList("image_urls");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager_image, null);
        mImageView= (NetworkImageView)v.findViewById(R.id.pager_image);
        mImageView.setOnClickListener(this);
        // NetworkImageView shows the default image while loading and switches to the error image
        // if the request fails.
        mImageView.setDefaultImageResId(R.drawable.main_page_adv_default);
        mImageView.setErrorImageResId(R.drawable.main_page_adv_fail);
        // Setting the URL on the view starts the load through the shared ImageLoader; the view
        // manages the request for its own lifetime.
        mImageView.setImageUrl(UrlUtils.getImageUrl(mImageUrls.get(mIndex)), WMHImageLoader.getInstance(getActivity().getApplicationContext()).getImageLoader());    
        return v;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ImageGalleryActivity.class);
        // Sends the index and the whole list so the gallery can open at the tapped image while
        // keeping all the others.
        intent.putExtra("image_index", mIndex);
        intent.putExtra("image_urls", mImageUrls);
        getActivity().startActivity(intent);
    }
}
