/*
 * Builds a loading dialog with an animated image and an optional message, and returns it unshown
 * for the caller to show and dismiss.
 */
package com.selnelor.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;

public class BaseDialog {
	
	public static Dialog showLoadingDialog(Context context,String text){
        Dialog loadingDialog = new Dialog(context,R.style.SelneLorLoadingDialog);
        loadingDialog.setContentView(R.layout.dlg_loding);
        // Both cancel paths are turned off, so neither the back key nor an outside tap closes it.
        // The caller must dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        ImageView imageView  = (ImageView) loadingDialog.findViewById(R.id.dlg_loading_image);
        imageView.setImageResource(R.drawable.loading);
        // The cast requires R.drawable.loading to be an AnimationDrawable. The animation starts
        // here, before the dialog is shown.
        AnimationDrawable animDrawable = (AnimationDrawable) imageView.getDrawable();
        animDrawable.start();
       TextView textView= (TextView) loadingDialog.findViewById(R.id.dlg_content_text);
        // Null or empty text hides the label with INVISIBLE, which keeps its space, so the dialog
        // keeps the same size with or without a message.
        if(TextUtils.isEmpty(text)){
            textView.setVisibility(View.INVISIBLE);
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
		return loadingDialog;
	}
}
