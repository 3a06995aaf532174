/*
 * Offers the same launch contract as TakeAIFacePhotoActivity: the file goes in the "file" extra
 * and the screen is started for a result. All capture work is handed to a FragmentTakePhotoV2
 * placed in the frame layout.
 */
package com.selnelor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.selnelor.R;
import com.selnelor.ui.fragment.FragmentTakePhotoV2;

import java.io.File;

public class TakeAIFacePhotoActivityV2 extends FragmentActivity {
    public static final boolean ENABLE=false;

    public static void takePhoto(Activity activity, File targetFile, int requestCode) {
        Intent intent = new Intent(activity, TakeAIFacePhotoActivityV2.class);
        intent.putExtra("file", targetFile);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void takePhoto(Fragment fragment, File targetFile, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), TakeAIFacePhotoActivityV2.class);
        intent.putExtra("file", targetFile);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the intent on every create, including after recreation, since the launching
        // intent is kept.
        File targetFile = (File) getIntent().getSerializableExtra("file");

        setContentView(R.layout.activity_frame_layout);
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, and
        // the fragment is replaced on each onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, FragmentTakePhotoV2.newInstance(targetFile)).commitAllowingStateLoss();
    }

}
