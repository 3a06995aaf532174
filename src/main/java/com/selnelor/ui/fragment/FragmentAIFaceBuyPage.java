package com.selnelor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.widget.BlurTransformation;
import com.selnelor.ui.activity.AIFaceInfoActivityV2;

public class FragmentAIFaceBuyPage extends LazyFragment implements IBaseView.InitUI {

    /**
     * Set by newInstance as a plain field. AdapterData is neither Serializable nor Parcelable, so
     * only its picType5, the picture this page shows, goes into the arguments Bundle, which a page
     * the system recreates gets back.
     */
    private AIFaceInfoActivityV2.AdapterData item;


    public static FragmentAIFaceBuyPage newInstance(AIFaceInfoActivityV2.AdapterData item) {
        FragmentAIFaceBuyPage f=new FragmentAIFaceBuyPage();
        f.item=item;
        Bundle args = new Bundle();
        args.putString("picType5", item.picType5);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_ai_face_buy_page,this);
    }

    @Override
    public void initUi() {
        ImageView imageView = (ImageView) findViewById(R.id.icon);
        // Loads picType5 centre-cropped and blurred by BlurTransformation at 100. The same default
        // shape is used for the placeholder and the error image.
        Glide.with(this)
                .load(getArguments().getString("picType5"))
                .asBitmap()
                .centerCrop()
                .error(R.drawable.shape_default_image)
                .placeholder(R.drawable.shape_default_image)
                .transform(new BlurTransformation(mContext,100))
                .into(imageView);
    }

    @Override
    protected void destroyViewAndThing() {

    }
}
