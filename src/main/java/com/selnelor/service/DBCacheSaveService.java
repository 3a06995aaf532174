/*
 * Receives entity data through intents and, one intent at a time on the IntentService worker
 * thread, hands it to a save routine chosen by EXTRA_CMD. The refresh commands pass true as the
 * second argument to the list savers, while adding activities and loading stores pass false. User
 * info arrives as a single parcelable rather than a list.
 */
package com.selnelor.service;

import android.app.IntentService;
import android.content.Intent;

import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.user.UserInfoEntity;

import java.util.ArrayList;

public class DBCacheSaveService extends IntentService {

    WMHEvent event;

    public static final int CMD_REFRESH_ACTIVITY = 1000;
    public static final int CMD_REFRESH_STORE = 1001;
    public static final int CMD_ADD_ACTIVITY = 1002;
    public static final int CMD_UPDATE_USER_INFO = 1003;
    public static final int CMD_LOAD_STORE = 1004;

    public static final String EXTRA_CMD = "command";
    public static final String EXTRA_DATA = "save_data";

    public DBCacheSaveService() {
        super("DBCacheSaveService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A new WMHEvent is created for every intent, even a null one or one with an unknown
        // command.
        event = new WMHEvent();
        if (intent!=null){
            int command = intent.getIntExtra(EXTRA_CMD, -1);
            // Unknown command values, including the -1 default, match no case and do nothing.
            switch (command){
                case CMD_REFRESH_ACTIVITY:
                    // The list is null when EXTRA_DATA is missing, and it is passed on unchanged.
                    saveActivity(intent.<ActivityEntity>getParcelableArrayListExtra(EXTRA_DATA),true);
                    break;
                case CMD_REFRESH_STORE:
                    saveStore(intent.<StoreEntity>getParcelableArrayListExtra(EXTRA_DATA),true);
                    break;
                case CMD_ADD_ACTIVITY:
                    saveActivity(intent.<ActivityEntity>getParcelableArrayListExtra(EXTRA_DATA),false);
                    break;
                case CMD_UPDATE_USER_INFO:
                    saveUserInfo(intent.<UserInfoEntity>getParcelableExtra(EXTRA_DATA));
                    break;
                case CMD_LOAD_STORE:
                    saveStore(intent.<StoreEntity>getParcelableArrayListExtra(EXTRA_DATA),false);
                    break;
            }
        }
    }

    private void saveActivity(ArrayList<ActivityEntity> activities, boolean refreshAll){
    }

    private void saveStore(ArrayList<StoreEntity> stores, boolean refreshActivity){
    }

    private void saveUserInfo(UserInfoEntity loginInfo){
    }

}
