/*
 * ShareDialog variant that supplies the dialog_invite layout. In initView it wires
 * btn_share_we_chart and btn_share_qq to the dialog's own click handler.
 */
package com.selnelor.ui.widget.dialog;

import android.app.Activity;

import com.selnelor.R;
import com.selnelor.entity.ShareEntity;
import com.selnelor.interfaces.ShareInterface;

public class InviteDialog extends ShareDialog {

    private final static String TAG = "InviteDialog";

    public InviteDialog(Activity context, ShareEntity entity, ShareInterface listener) {
        super(context, entity, listener);
    }

    @Override
    protected void initView() {
        // These ids differ from InviteAndFinishDialog's and must exist in dialog_invite.
        findViewById(R.id.btn_share_we_chart).setOnClickListener(this);
        findViewById(R.id.btn_share_qq).setOnClickListener(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_invite;
    }
}
