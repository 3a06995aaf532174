// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served): the logged-in user's conversations
// in the local chat client. Sending stores the message in the sender's conversation and, when the
// receiver is another account of this process, an unread copy in the receiver's, which that
// account sees once it logs in; listeners hear of each sent message's status change.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    private Map<String, EMConversation> currentConversations() {
        return client.conversationsOf(client.getCurrentUser());
    }

    /**
     * Null when there is no such conversation (or nobody is logged in).
     */
    public EMConversation getConversation(String id) {
        Map<String, EMConversation> conversations = currentConversations();
        if (conversations == null) {
            return null;
        }
        synchronized (EMClient.getInstance()) {
            return conversations.get(id);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id);
    }

    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> conversations = currentConversations();
        if (conversations == null) {
            return new HashMap<>();
        }
        synchronized (EMClient.getInstance()) {
            return new HashMap<>(conversations);
        }
    }

    /**
     * Like the SDK's load from its database: each conversation keeps only its newest message in
     * memory until more are loaded.
     */
    public void loadAllConversations() {
        for (EMConversation conversation : getAllConversations().values()) {
            conversation.unloadOlderMessages();
        }
    }

    public boolean deleteConversation(String username, boolean deleteMessages) {
        Map<String, EMConversation> conversations = currentConversations();
        if (conversations == null) {
            return false;
        }
        EMConversation removed;
        synchronized (EMClient.getInstance()) {
            removed = conversations.remove(username);
        }
        if (removed != null && deleteMessages) {
            removed.clearAllMessages();
        }
        return removed != null;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Stores a message in the logged-in user's conversation with it, without sending it.
     */
    public void saveMessage(EMMessage message) {
        store(currentConversations(), message);
    }

    private static void store(Map<String, EMConversation> conversations, EMMessage message) {
        if (conversations == null) {
            return;
        }
        String id = message.conversationId();
        EMConversation conversation;
        synchronized (EMClient.getInstance()) {
            conversation = conversations.get(id);
            if (conversation == null) {
                conversation = new EMConversation(id);
                conversations.put(id, conversation);
            }
        }
        conversation.insertMessage(message);
    }

    /**
     * Sends as the logged-in user. The message is stored, marked SUCCESS and its status callback
     * told; without a logged-in user it fails.
     */
    public void sendMessage(EMMessage message) {
        String sender = client.getCurrentUser();
        Map<String, EMConversation> conversations = client.conversationsOf(sender);
        if (conversations == null) {
            message.onSendFailed(EMClient.USER_NOT_LOGIN, "User is not login");
            return;
        }
        message.setFrom(sender);
        message.setStatus(EMMessage.Status.INPROGRESS);
        store(conversations, message);
        message.onSent();
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageChanged(message, message.status());
        }
        if (message.getChatType() == EMMessage.ChatType.Chat && message.getTo() != null && !message.getTo().equals(sender)) {
            store(client.conversationsOf(message.getTo()), message.copyForReceiver());
        }
    }
}
