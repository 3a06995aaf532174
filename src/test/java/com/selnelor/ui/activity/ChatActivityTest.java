/*
 * Checks chat with a store staff member end to end against the chat SDK's client. staffWrites logs
 * in as STAFF and sends to the demo user, after which the main screen's message tab, the
 * ChatActivity it starts and the stored conversation are inspected. The client holds one login at
 * a time, so setUp and staffWrites log out before switching users and finish logged out, and each
 * test then waits for the app's own login once MainActivity is built. settle steps the main looper
 * 150 ms per check so delayed posts in the chat screen run. One test sends text, emoji, a product
 * and an image; the other checks that empty or silent input sends nothing and that the unread
 * badge follows unread chats.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.push.DemoIntentServiceTest;
import com.selnelor.ui.fragment.FragmentChat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Chat with a store's staff member from the message centre. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Chat user name of the staff member: the sender in staffWrites, and the id the app passes as
     * the code extra to open the conversation.
     */
    private static final String STAFF = "staff-wang";

    @Before
    public void setUp() {
        // Each test starts from a fresh app with the demo user as the app's logged-in user.
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        EMClient client = EMClient.getInstance();
        // Logs in as the demo user only to delete any conversation with STAFF, and with the true
        // flag its messages, left by an earlier test, so the message counts below start from zero;
        // the logout leaves the app to log in on its own.
        client.logout(true, null);
        client.login(StandIn.DEMO_PHONE, "<CHAT_PASSWORD>", null);
        client.chatManager().deleteConversation(STAFF, true);
        client.logout(true, null);
        // Granted up front so the image steps do not depend on a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The staff member, on another device of the local chat client, writes to the user. */
    private static void staffWrites(String text) throws HyphenateException {
        EMClient client = EMClient.getInstance();
        client.logout(true, null);
        // createAccount throws once STAFF exists, which is expected after the first call in a run;
        // the catch lets the login below go ahead either way.
        try {
            client.createAccount(STAFF, "pw");
        } catch (HyphenateException e) {
            // made by an earlier test
        }
        client.login(STAFF, "pw", null);
        // Addressed to the demo user's phone, the same name setUp logs the client in with.
        EMMessage message = EMMessage.createTxtSendMessage(text, StandIn.DEMO_PHONE);
        message.setAttribute("1", "e7");
        // The name under this attribute is what the message list and the chat intent are later
        // expected to show, rather than STAFF itself.
        message.setAttribute("3", "美容师小王");
        message.setAttribute("2", "/img/avatar-wang.png");
        client.chatManager().sendMessage(message);
        // Logging out leaves the client free for the app's own demo-user login.
        client.logout(true, null);
    }

    /** Runs the main looper, its delayed messages included, until the condition holds. */
    private static boolean settle(BooleanSupplier done) {
        return StandIn.idleUntil(() -> {
            // Each check first moves the looper 150 ms forward so delayed runnables come due; a
            // plain idle would leave them queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            return done.getAsBoolean();
        });
    }

    private static List<String> shown(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the delete key is drawn
    public void readsTheStaffMessageAndAnswersWithTextEmojiProductAndImage() throws Exception {
        // Building MainActivity starts the app's chat login, which the next line waits for before
        // the staff writes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertTrue(StandIn.idleUntil(() -> EMClient.getInstance().isLoggedInBefore()));
        staffWrites("您好，想做什么护理？");

        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_message);
        assertTrue(StandIn.idleUntil(() -> shown(main).contains("您好，想做什么护理？")));
        assertTrue(shown(main).contains("美容师小王"));
        // Exactly one unread message before the chat opens; opening it must bring this to zero, as
        // checked further down.
        assertEquals(1, EMClient.getInstance().chatManager().getUnreadMessageCount());
        ArrayList<View> rows = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(rows, "美容师小王", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).findViewById(R.id.body).performClick();

        // The row click starts ChatActivity with STAFF under code and the display name under name.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(STAFF, intent.getStringExtra("code"));
        assertEquals("美容师小王", intent.getStringExtra("name"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertTrue(settle(() -> shown(chat).contains("您好，想做什么护理？")));
        // Child 0 is the staff message, the only row so far, so its text starting at 0 places it
        // at the left.
        View theirs = ((RecyclerView) chat.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(0, theirs.findViewById(R.id.textView).getLeft()); // the store's message at the left
        assertFalse(shown(chat).toString(), shown(chat).contains("位置") || shown(chat).contains("详情"));
        // Opening the chat marks the conversation read.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
        assertTrue(StandIn.reachable(chat.findViewById(R.id.titleBack)) && StandIn.reachable(chat.findViewById(R.id.btn_more)));
        assertTrue(chat.findViewById(R.id.title_tv).getLeft() > chat.findViewById(R.id.titleBack).getRight()); // 返回, then the name apart
        // The last three texts in the window are the input bar's controls, in this order.
        assertEquals("[语音, 表情, 更多]", shown(chat).subList(shown(chat).size() - 3, shown(chat).size()).toString()); // each control reads its word

        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText("想做补水");
        assertTrue(StandIn.reachable(chat.findViewById(R.id.btn_send)));
        // Sends 想做补水 as the second message of the conversation.
        chat.findViewById(R.id.btn_send).performClick();
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        settle(() -> true);
        GridView emoji = chat.findViewById(R.id.gridview);
        assertTrue(((ImageView) emoji.getChildAt(0)).getDrawable() != null); // the emoji show their pictures
        // The first emoji is clicked twice, and the text after one click is kept so the delete key
        // can be checked against it.
        emoji.performItemClick(emoji, 0, 0);
        String one = input.getText().toString();
        emoji.performItemClick(emoji, 0, 0);
        // The grid's last cell is the delete key rather than an emoji.
        View delete = emoji.getChildAt(emoji.getCount() - 1);
        assertTrue(StandIn.reachable(delete) && ((ImageView) delete).getDrawable() != null); // the delete key shows its picture
        Bitmap drawn = StandIn.drawn(((ImageView) delete).getDrawable()); // a backspace: a tag pointing left
        // Four sampled pixels: opaque at the left tip (3,12) and on the body (20,6), clear at the
        // corners (3,4) and (3,20) that a left-pointing tag leaves empty.
        assertTrue(android.graphics.Color.alpha(drawn.getPixel(3, 12)) > 0 && android.graphics.Color.alpha(drawn.getPixel(20, 6)) > 0
                && android.graphics.Color.alpha(drawn.getPixel(3, 4)) == 0 && android.graphics.Color.alpha(drawn.getPixel(3, 20)) == 0);
        // Delete removes the last emoji as a whole, so the text returns to the one-emoji string
        // rather than a partly cut code.
        emoji.performItemClick(delete, emoji.getCount() - 1, 0);
        assertEquals(one, input.getText().toString()); // and takes off the last emoji
        chat.findViewById(R.id.btn_send).performClick();
        // The more panel is opened through the view whose text reads 更多, so that label must exist
        // and be clickable.
        assertTrue(StandIn.click(chat.getWindow().getDecorView(), "更多"));
        settle(() -> true);
        assertTrue(StandIn.reachable(chat.findViewById(R.id.btn_take_picture)) && StandIn.reachable(chat.findViewById(R.id.btn_picture)));
        // The product button sends the fourth message, stored with a boolean attribute checked at
        // the end.
        chat.findViewById(R.id.btn_product).performClick();

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300 by 200 JPEG is written to the cache so the image message has real dimensions;
            // the 300 is read back from an attribute later.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.btn_picture).performClick();
        // The picture button starts a pick for result; answering it with the file's Uri returns
        // the photo as if chosen.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // Five rows: the staff text, 想做补水, the emoji text, the product and the image.
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 5));
        // the sent emoji shows as its picture; its text row shows no picture view, the image row does
        list.scrollToPosition(2);
        assertTrue(settle(() -> list.findViewHolderForAdapterPosition(2) != null));
        View emojiRow = list.findViewHolderForAdapterPosition(2).itemView;
        Spanned sent = (Spanned) ((TextView) emojiRow.findViewById(R.id.textView)).getText();
        // The emoji text renders as exactly one ImageSpan, though the stored text begins with a
        // bracket, as checked below.
        assertEquals(1, sent.getSpans(0, sent.length(), ImageSpan.class).length);
        assertFalse(emojiRow.findViewById(R.id.imageView_content).isShown() || emojiRow.findViewById(R.id.iv_voice).isShown());
        assertTrue(emojiRow.findViewById(R.id.imageView).getBottom() <= emojiRow.findViewById(R.id.textView).getTop()); // the avatar heads its message
        // The outgoing text ends at the list's right edge, while the staff message started at 0.
        assertEquals(list.getWidth(), emojiRow.findViewById(R.id.textView).getRight()); // mine at the right
        // No visible TextView child of the row may be empty.
        for (int i = 0; i < ((ViewGroup) emojiRow).getChildCount(); i++) { // nor any empty text
            View v = ((ViewGroup) emojiRow).getChildAt(i);
            assertFalse(v.isShown() && v instanceof TextView && ((TextView) v).length() == 0);
        }
        list.scrollToPosition(4);
        assertTrue(settle(() -> list.findViewHolderForAdapterPosition(4) != null));
        assertTrue(list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.imageView_content).isShown());

        EMConversation withStaff = EMClient.getInstance().chatManager().getConversation(STAFF);
        List<EMMessage> all = withStaff.getAllMessages();
        // The stored conversation follows the five rows in send order: index 1 the typed text, 2
        // the emoji, 3 the product and 4 the image.
        assertEquals(5, all.size());
        assertEquals("想做补水", ((EMTextMessageBody) all.get(1).getBody()).getMessage());
        assertTrue(((EMTextMessageBody) all.get(2).getBody()).getMessage().startsWith("["));
        assertTrue(all.get(3).getBooleanAttribute("10"));
        assertEquals(EMMessage.Type.IMAGE, all.get(4).getType());
        assertEquals(300, all.get(4).getIntAttribute("7"));
        assertEquals(StandIn.DEMO_PHONE, all.get(4).getStringAttribute("1"));
        // FragmentChat.isChatting is static, so its value after the chat run is read directly from
        // the class.
        assertTrue(FragmentChat.isChatting);
    }

    @Test
    public void emptyTextOrSilentVoiceSendsNothingAndTheBadgeCountsOnlyUnreadChats() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertTrue(StandIn.idleUntil(() -> EMClient.getInstance().isLoggedInBefore()));
        // Two staff messages land in one conversation, so the badge is expected to read 2.
        staffWrites("在吗？");
        staffWrites("今天有空位");
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_message);
        assertTrue(StandIn.idleUntil(() -> shown(main).contains("今天有空位")));
        // Refreshed by hand so the badge reflects the messages that just arrived.
        main.refreshUnreadMessageCount();
        assertEquals("2", DemoIntentServiceTest.badge(main.findViewById(R.id.message_iv)));

        // Opened directly with the extras the message list passes, so this test does not depend on
        // the list's row layout.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("code", STAFF).putExtra("name", "美容师小王")).setup().get();
        assertTrue(settle(() -> shown(chat).contains("今天有空位")));
        // Send is pressed with an empty input; the stored count staying at 2 shows nothing was
        // sent.
        chat.findViewById(R.id.btn_send).performClick();
        // Idles once so anything the click posted runs before the count is read.
        StandIn.idleUntil(() -> true);
        assertEquals(2, EMClient.getInstance().chatManager().getConversation(STAFF).getAllMsgCount());

        // No microphone here: the recording holds nothing, so it is too short and not sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        // Voice mode swaps the text field for the press-to-speak button, hidden until then.
        assertFalse(speak.isShown());
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        assertTrue(speak.isShown());
        assertFalse(chat.findViewById(R.id.et_sendmessage).isShown());
        // Down at time 0 and up at 900 ms, with no microphone to record from, so the screen
        // rejects the clip as too short and says so in a toast.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(chat.getString(R.string.The_recording_time_is_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(2, EMClient.getInstance().chatManager().getConversation(STAFF).getAllMsgCount());
        main.refreshUnreadMessageCount();
        // With the chat read, no unread messages remain, and the badge shows no count at all, read
        // back as null rather than 0.
        assertEquals(null, DemoIntentServiceTest.badge(main.findViewById(R.id.message_iv)));
    }
}
