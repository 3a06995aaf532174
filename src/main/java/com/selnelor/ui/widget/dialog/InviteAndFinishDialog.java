/*
 * ShareDialog variant that supplies the dialog_invite_andfinish layout. In initView it wires
 * btn_share_we_chart_text and btn_share_qq_text to the dialog's own click handler.
 */
package com.selnelor.ui.widget.dialog;

import android.app.Activity;

import com.selnelor.R;
import com.selnelor.entity.ShareEntity;
import com.selnelor.interfaces.ShareInterface;

public class InviteAndFinishDialog extends ShareDialog {

    private final static String TAG = "InviteDialog";

    public InviteAndFinishDialog(Activity context, ShareEntity entity, ShareInterface listener) {
        super(context, entity, listener);
    }

    @Override
    protected void initView() {
        // Both ids must exist in the layout returned by layoutId.
        findViewById(R.id.btn_share_we_chart_text).setOnClickListener(this);
        findViewById(R.id.btn_share_qq_text).setOnClickListener(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_invite_andfinish;
    }
}
