/*
 * Shows the list of push messages stored for the phone number saved in preferences. A background
 * task loads the messages from the database into one shared list that the adapter displays. A load
 * starts on first create when no saved list was restored, on a new intent, on a new-message
 * broadcast while started, and on restart when the new-message flag or needReLoad is set.
 * isLoading keeps a second load from starting while one runs. Tapping a row marks it read and
 * opens a detail screen chosen by message type; some detail screens return a result that sets
 * needReLoad. Back always routes to MainActivity.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.MessageListAdapter;
import com.selnelor.ui.view.swipe.SwipeLayout;
import com.selnelor.ui.view.swipe.util.Attributes;
import com.selnelor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Collections;

public class MessageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
	AbsListView.OnScrollListener, SwipeLayout.SwipeListener, MessageListAdapter.IDeleteListener {
    
    private final static String TAG = MessageActivity.class.getSimpleName();
    private ImageButton mLeftAction;
    private ListView mMsgListview;
    private PrefManager mPrefManager;
    private DBManager mDBManager;
    private MessageListAdapter mMsgAdapter;
    private IntentFilter mFilter;
    private NewMsgReceiver mNewMsgReceiver;
    private ArrayList<PushMessage> mMessages;

    private boolean isSwiping = false;
    private boolean isLoading = false;

    private MessageLoader mMessageLoader;
    private boolean needReLoad=false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the loaded list lets onCreate skip the database load after recreation, since it
        // only starts a loader when the restored list is empty.
        outState.putParcelableArrayList("message_datas", mMessages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_message);

	mDBManager = DBManager.getInstance(getApplicationContext());
	mPrefManager = PrefManager.getInstance(getApplicationContext());

        if (savedInstanceState != null) {
            mMessages = savedInstanceState.getParcelableArrayList("message_datas");
        }
        if (mMessages == null) {
            mMessages = new ArrayList<PushMessage>();
        }

	mNewMsgReceiver = new NewMsgReceiver();
	mFilter = new IntentFilter("com.selnelor.broadcast.NewMessage");
	mLeftAction = (ImageButton) findViewById(R.id.message_left_action_btn);
	mLeftAction.setOnClickListener(this);

	mMsgListview = (ListView) findViewById(R.id.message_listview);
	mMsgListview.setOnItemClickListener(this);
	mMsgListview.setOnScrollListener(this);
	// The adapter is given mMessages itself, so the loader refreshes the screen by clearing and
	// refilling that same list and then notifying, never by replacing the reference.
	mMsgAdapter = new MessageListAdapter(this, mMessages);
        mMsgAdapter.setMode(Attributes.Mode.Single);
        mMsgAdapter.setSwipeListener(this);
        mMsgAdapter.setDeleteListener(this);
	mMsgListview.setAdapter(mMsgAdapter);

	// Opening this screen counts as seeing new messages, so the flag that onRestart checks is
	// cleared here and again in onNewIntent and goBack.
	mPrefManager.setHaveNewMsg(false);
        if (mMessages.isEmpty()) {
            mMessageLoader = new MessageLoader();
            mMessageLoader.execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPrefManager.setHaveNewMsg(false);
        // isLoading is set in onPreExecute and cleared in onPostExecute; while it is true no
        // second loader is started.
        if (!isLoading) {
            mMessageLoader = new MessageLoader();
            mMessageLoader.execute();
        }
    }

    @Override
    protected void onStart() {
	super.onStart();
	// The receiver is registered only between onStart and onStop, so broadcasts sent while stopped
	// are missed here; onRestart covers them through the stored new-message flag.
	registerReceiver(mNewMsgReceiver, mFilter);
    }

    @Override
    protected void onRestart() {
	Log.d(TAG, "========onRestart========");
	super.onRestart();
	// Both the flag and needReLoad are reset even when a load is already running and no new loader
	// is started.
	if (mPrefManager.haveNewMsg() || needReLoad) {
            if (!isLoading) {
                mMessageLoader = new MessageLoader();
                mMessageLoader.execute();
            }
            needReLoad = false;
	    mPrefManager.setHaveNewMsg(false);
	}
    }

    @Override
    protected void onStop() {
	super.onStop();
	unregisterReceiver(mNewMsgReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private void goBack() {
        mPrefManager.setHaveNewMsg(false);

        Intent intent = new Intent();
        // MainActivity is told which state to open in, and this screen finishes itself rather than
        // staying under it.
        intent.putExtra("start_main_state", SelneLor.START_MAIN_MESSAGE);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt doInBackground, and a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so the list is not touched after destruction.
        if (mMessageLoader != null && !mMessageLoader.isCancelled()) {
            mMessageLoader.cancel(true);
        }
        mMessageLoader = null;
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.message_left_action_btn:
            goBack();
	    break;
	default:
	    break;
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go to the superclass; OK results for request codes not listed, such as
        // the gift exchange record, leave needReLoad as it was.
        if (Activity.RESULT_OK == resultCode) {
            if (SelneLor.REQ_CODE_ORDER_MSG_DETAIL == requestCode) {
                // Order detail always asks for a reload; the other three follow the Need_Reload
                // extra, defaulting to false.
                needReLoad = true;
            } else if (SelneLor.REQ_CODE_BILL_DETAIL == requestCode) {
                needReLoad = data.getBooleanExtra("Need_Reload", false);
            } else if (SelneLor.REQ_CODE_RED_PACKET_DETAIL == requestCode) {
                needReLoad = data.getBooleanExtra("Need_Reload", false);
            } else if (1019 == requestCode) {
                needReLoad = data.getBooleanExtra("Need_Reload", false);
            }
            Log.d(TAG, "========onActivityResult========"+needReLoad);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	Log.d(TAG, "onItemClick : " + position);
        // While a row is swiped open, a tap only closes it instead of opening the message.
        if (mMsgAdapter.isOpen(position)) {
            mMsgAdapter.closeItem(position);
        } else {
	    PushMessage message = (PushMessage) mMsgAdapter.getItem(position);
            try {
                // The database write is made only for unread messages, and if it throws, the error
                // is printed but the message is still marked read in memory and opened.
                if (!message.isRead()) {
                    mDBManager.updateMessageReadState(message, mPrefManager.getPhone(), true);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            message.setRead(true);
            mMsgAdapter.notifyDataSetChanged();
            startMessageDetailAct(message);
	}
    }

    private void startMessageDetailAct(PushMessage message) {
	Intent intent = new Intent();
	// Types not listed fall to default and open nothing, though the caller has already marked the
	// row read.
	switch (message.getMessageType()) {
	    case ORDERMESSAGE:
		intent.setClass(this, OrderDetailActivity.class);
		intent.putExtra("message_type", SelneLor.TYPE_PUSH_MESSAGE);
		intent.putExtra("message_data", message);
		startActivityForResult(intent, SelneLor.REQ_CODE_ORDER_MSG_DETAIL);
		break;
	    // WXEntryActivity gets a different int in "data" per message type, with the message itself
	    // in "data1".
	    case PRIVATESCHEME_HASNEWMSG:
		intent.putExtra("data", 105);
		intent.putExtra("data1", message);
		intent.setClass(this, WXEntryActivity.class);
		startActivity(intent);
		break;
	    case ACTIVITY_HASNEWMSG:
            	intent.putExtra("data", 101);
	    	intent.putExtra("data1", message);
            	intent.setClass(this, WXEntryActivity.class);
            	startActivity(intent);
		break;
            // These five types share the plain text screen and ask for no result.
            case CUSTOMERMOBILECHANGED_NOSTORE:
            case CUSTOMERMOBILECHANGED_HASSTORE:
            case TEXT_MESSAGE:
            case NURSE_REMIND_MESSAGE:
            case GIFT_ARRIVE:
                intent.putExtra("message_data", message);
                intent.setClass(this, TextMessageActivity.class);
                startActivity(intent);
                break;
            case NURSE_WORK_SHEET_MESSAGE:
                intent.setClass(this, ExpenseDetailActivity.class);
                intent.putExtra("message_type", SelneLor.TYPE_PUSH_MESSAGE);
                intent.putExtra("message_data", message);
                startActivityForResult(intent, 1019);
                break;
            case REPLY_RECOMMEND_MESSAGE:
                intent.putExtra("message_type", SelneLor.TYPE_PUSH_MESSAGE);
                intent.putExtra("message_data", message);
                intent.setClass(this, RecommendDetailActivity.class);
                startActivity(intent);
                break;
            case CASH_BILL_MESSAGE:
                intent.setClass(this, BillDetailActivity.class);
                intent.putExtra("message_type", SelneLor.TYPE_PUSH_MESSAGE);
                intent.putExtra("message_data", message);
                startActivityForResult(intent, SelneLor.REQ_CODE_BILL_DETAIL);
                break;
            case RED_PACKET_MESSAGE:
                intent.setClass(this, WXEntryActivity.class);
                intent.putExtra("data", 103);
                intent.putExtra("data1", message);
                startActivityForResult(intent, SelneLor.REQ_CODE_RED_PACKET_DETAIL);
                break;
            case GIFT_MESSAGE:
                intent.setClass(this, GiftExchangeRecordDetailActivity.class);
                intent.putExtra("data", SelneLor.TYPE_PUSH_MESSAGE);
                intent.putExtra("data1", message);
                startActivityForResult(intent, SelneLor.REQ_CODE_GIFT_EXCHANGE_RECORD);
                break;
	    default:
		break;
	}
    }

    /**
     * setEmptyView makes the ListView show this view whenever the adapter has no rows; the texts
     * are set on each call.
     */
    public void showEmptyView() {
        View emptyView = findViewById(R.id.empty_view);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.nodata_notice_text);
        emptyText.setText(R.string.message_empty_text);
        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.nodata_image);
        emptyImage.setImageResource(R.drawable.nodata_message);
        mMsgListview.setEmptyView(emptyView);
    }
    
    
    /**
     * Reads the messages off the main thread and sorts them by PushMessage's natural order before
     * handing them back.
     */
    private class MessageLoader extends AsyncTask<Void, Void, ArrayList<PushMessage>> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
        }
        
        @Override
        protected ArrayList<PushMessage> doInBackground(Void... params) {
            
            String phone = mPrefManager.getPhone();
            ArrayList<PushMessage> msgs = null;
            try {
                // Any database or sort error leaves msgs null, which onPostExecute treats the same
                // as no messages.
                msgs = mDBManager.getMessages(phone);
                Collections.sort(msgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return msgs;
        }
        
        @Override
        protected void onPostExecute(ArrayList<PushMessage> msgs) {
            isLoading = false;
            // The list is emptied before either branch, so a failed or empty load also removes
            // rows shown before.
            mMessages.clear();
            if (msgs == null || msgs.isEmpty()) {
                showEmptyView();
            } else {
                synchronized(mMessages) {
                    mMessages.clear();
                    mMessages.addAll(msgs);
                }
            }
            mMsgAdapter.notifyDataSetChanged();
        }
        
    }

    /**
     * A non-static inner class, so it can read isLoading and start a loader on this activity.
     */
    class NewMsgReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    // The action is checked again, though mFilter already matches only this one.
	    if ("com.selnelor.broadcast.NewMessage".equals(intent.getAction())) {
	        if (!isLoading) {
	            mMessageLoader = new MessageLoader();
	            mMessageLoader.execute();
                }
	    }
	}
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * isSwiping is true from the start of an open or close gesture until the finger is released in
     * onHandRelease.
     */
    @Override
    public void onStartOpen(SwipeLayout layout) {
        isSwiping = true;
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onStartClose(SwipeLayout layout) {
        isSwiping = true;
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        isSwiping = false;
    }

    /**
     * The adapter reports through IDeleteListener; because it shares mMessages, this check sees
     * the list as the adapter left it.
     */
    @Override
    public void onDelete() {
        if (mMessages.isEmpty()) {
            showEmptyView();
        }
    }

}
