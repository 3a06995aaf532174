// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served): a local chat client with no
// network. Accounts and every account's conversations are kept in memory for the life of the
// process and shared by its clients (getInstance() is the first; each keeps its logged-in user);
// a message sent to another account of this process lands in its store. An account logs in on one
// client at a time: logging it in on another logs the first out and tells its connection listeners.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_ALREADY_EXIST = 203;
    static final int USER_NOT_FOUND = 204;

    private static final List<EMClient> clients = new ArrayList<>();
    private static final Map<String, String> accounts = new HashMap<>();
    private static final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private String currentUser;

    private EMClient() {
        clients.add(this);
    }

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (TextUtils.isEmpty(username)) {
            throw new HyphenateException(INVALID_USER_NAME, "Username is invalid");
        }
        if (TextUtils.isEmpty(password)) {
            throw new HyphenateException(INVALID_PASSWORD, "Password is invalid");
        }
        synchronized (instance) {
            if (accounts.containsKey(username)) {
                throw new HyphenateException(USER_ALREADY_EXIST, "User already exist");
            }
            accounts.put(username, password);
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        int code;
        String error;
        EMClient loggedOut = null;
        synchronized (instance) {
            if (TextUtils.isEmpty(username)) {
                code = INVALID_USER_NAME;
                error = "Username is invalid";
            } else if (currentUser != null) {
                code = USER_ALREADY_LOGIN;
                error = "User is already login";
            } else if (!accounts.containsKey(username)) {
                code = USER_NOT_FOUND;
                error = "User dosn't exist";
            } else if (!accounts.get(username).equals(password)) {
                code = USER_AUTHENTICATION_FAILED;
                error = "Username or password is wrong";
            } else {
                currentUser = username;
                code = 0;
                error = null;
                for (EMClient other : clients) {
                    if (other != this && username.equals(other.currentUser)) {
                        other.currentUser = null;
                        loggedOut = other;
                    }
                }
            }
        }
        if (loggedOut != null) {
            for (EMConnectionListener listener : loggedOut.connectionListeners) {
                listener.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
            }
        }
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onError(code, error);
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (instance) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return getCurrentUser() != null;
    }

    public String getCurrentUser() {
        synchronized (instance) {
            return currentUser;
        }
    }

    /**
     * The conversations of the given account, made on first use; null for no account.
     */
    Map<String, EMConversation> conversationsOf(String username) {
        synchronized (instance) {
            if (username == null || !accounts.containsKey(username)) {
                return null;
            }
            Map<String, EMConversation> store = stores.get(username);
            if (store == null) {
                store = new LinkedHashMap<>();
                stores.put(username, store);
            }
            return store;
        }
    }
}
