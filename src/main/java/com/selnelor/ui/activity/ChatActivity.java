/*
 * Hosts a single chat screen by placing FragmentChat, built from the code, id, name and head
 * intent extras, into a frame layout. A static reference keeps at most one live instance:
 * launching again finishes the current one first. Each instance is also registered with ChatHelper
 * while it lives.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentChat;
import com.selnelor.wmchat.chat.ChatHelper;

public class ChatActivity extends BaseActivity implements IBaseView.InitUI {
    private static ChatActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so a startActivity call made during creation already
        // sees this instance.
        instance = this;
        super.onCreate(savedInstanceState);
        showContentView(R.layout.activity_frame_layout, this);
        FragmentChat chatFragment = FragmentChat.newInstance(getIntent().getStringExtra("code"),
                getIntent().getStringExtra("id"),  getIntent().getStringExtra("name"),
                getIntent().getStringExtra("head"));
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, chatFragment).commit();
        ChatHelper.getInstance().pushActivity(this);
    }
    public static void startActivity(Context context, String code, String name, String id, String head){
        // Finishes the existing chat screen before the new one is started, so two chats are never
        // stacked.
        if(instance != null){
            instance.finish();
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("head", head);
        context.startActivity(intent);
    }
    @Override
    protected void configBar(){redStatus();
    }

    @Override
    protected void onDestroy() {
        // The new instance's onCreate can run before the old one's onDestroy. This check stops the
        // old one from clearing the newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
        ChatHelper.getInstance().popActivity(this);
    }

    @Override
    public void initUi() {

    }

}
