package com.selnelor.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selnelor.R;

/**
 * Header of the send-message list: the customer's picture, names and the message text box with
 * its counter, inflated from view_send_mess_head.
 */
public class SendMessHeadView extends LinearLayout {

    public SendMessHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_send_mess_head, this, true);
    }

    public View find(int id) {
        return findViewById(id);
    }
}
