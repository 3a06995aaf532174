/*
 * Robolectric tests of the post composer, driven screen by screen: next builds each child activity
 * from the intent its parent started, and back hands the child's result to the parent by hand.
 * galleryImage writes a real PNG to external storage and registers the Gallery provider under the
 * media-store authority, so the image picker finds it. The first test walks the path from the main
 * screen's fab through gallery, image editor, tag, topic, mention, location and submit, then reads
 * the post back through the community endpoints. The second test checks the order of the
 * validation toasts and the draft kept on leaving. setUp's permissions and mounted storage are
 * what the gallery steps rely on.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** Write a post with a gallery image, an image tag, a topic and a mention. */
@RunWith(RobolectricTestRunner.class)
public class AddPostsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.freshApp();
        // Both tests post as the demo phone, and the read-back in the first test queries by that
        // phone.
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        // Granting the permissions up front keeps the gallery and camera steps from stopping at a
        // runtime permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Without a mounted state the external storage directory would be unusable for the PNG
        // that galleryImage writes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A photo in the gallery: a PNG on the card, and its row in the media store. */
    static File galleryImage(String name) throws Exception {
        // The file goes under DCIM of external storage; mkdirs is needed because the folder does
        // not exist in a fresh environment.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // A fixed seed of 1 makes every run write the same noisy 64×64 picture.
        Random random = new Random(1);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        // The PNG is written with the JVM's ImageIO, because the test itself runs on the JVM
        // rather than on a device.
        ImageIO.write(image, "png", file);
        // Only the DATA column, the absolute path, is offered; a reader asking for other columns
        // will not find them in this cursor.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{file.getAbsolutePath()});
        // From here on, queries on MediaStore.AUTHORITY through the shadowed resolver reach this
        // provider and receive this one-row cursor.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(cursor));
        return file;
    }

    /** The media store as the gallery reads it: the rows of the photos put there. */
    static class Gallery extends ContentProvider {
        /**
         * One cursor, set at construction and returned by every query.
         */
        private final Cursor rows;

        Gallery(Cursor rows) {
            this.rows = rows;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and sort order, so every media query sees the
            // same rows.
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update below report 0
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Takes the next intent from the parent's queue of started intents, checks that it targets the
     * expected class and builds that activity through setup. Each call consumes one intent, so
     * calls must follow the order in which the parent started activities.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished child's result back to the activity that started it. */
    static void back(Activity parent, Activity child) {
        // A result only exists once the child has called finish; this fails fast if it has not.
        assertTrue(child.isFinishing());
        // Robolectric matches the child's starting intent to the parent's pending
        // startActivityForResult request to recover its request code, then calls onActivityResult
        // with the child's code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * index is a child index among the laid-out rows, not an adapter position. The wait's outcome
     * is not asserted; the lookup below does the finding.
     */
    static View row(Activity activity, int listId, int index, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        StandIn.idleUntil(() -> list.getChildCount() > index && list.getChildAt(index).findViewById(viewId) != null);
        return list.getChildAt(index).findViewById(viewId);
    }

    static List<String> shown(Activity activity) {
        // Texts in the order the helper walks the decor view; the tests use this order to check
        // what follows what.
        return StandIn.texts(activity.getWindow().getDecorView());
    }

    /**
     * The shadow from DiscoveryFragmentTest supplies the place names that the location step
     * resolves.
     */
    @Test
    @Config(shadows = com.selnelor.ui.fragment.DiscoveryFragmentTest.NanjingGeocoder.class) // the located place's names
    public void writePostFromTheDiscoveryFab() throws Exception {
        // The photo must exist before the gallery opens, because the picker reads the media store
        // when it loads.
        File photo = galleryImage("spring.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        AddPostsActivity add = next(main, AddPostsActivity.class);

        // the add tile (its plus, not a full square) opens the gallery; one photo is ticked and chosen
        ImageView addTile = (ImageView) row(add, R.id.recyclerView, 0, R.id.imageView);
        // A transparent corner pixel shows that the tile is the plus drawing and not a filled
        // square image.
        assertEquals(0, Color.alpha(((BitmapDrawable) addTile.getDrawable()).getBitmap().getPixel(0, 0)));
        addTile.performClick();
        SelectImageActivity gallery = next(add, SelectImageActivity.class);
        // Child 1 is the first photo, because child 0 is the camera tile, as the [拍照] check below
        // confirms.
        View tick = row(gallery, R.id.recyclerView, 1, R.id.checkbox);
        gallery.findViewById(R.id.id_choose_dir).performClick(); // the albums on their own panel, over the dimmed photos
        android.widget.PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // An opaque panel background keeps the dimmed photos from showing through the album list.
        assertEquals(android.graphics.PixelFormat.OPAQUE, albums.getContentView().getBackground().getOpacity());
        albums.dismiss();
        assertEquals("[拍照]", StandIn.texts(((RecyclerView) gallery.findViewById(R.id.recyclerView)).getChildAt(0)).toString());
        ((CheckBox) tick).setChecked(true);
        // Ticking one photo updates the button to count 1 out of the limit of 9.
        assertEquals("选择(1/9)", ((TextView) gallery.findViewById(R.id.send)).getText().toString());
        gallery.findViewById(R.id.send).performClick();
        // The editor is started only after the gallery's result reaches the composer, so back must
        // come before the next call below.
        back(add, gallery);

        // the editor puts a recommended tag on the photo
        EditImageActivity edit = next(add, EditImageActivity.class);
        int[] backAt = new int[2], doneAt = new int[2]; // back, the count and 完成 stand on one row
        edit.findViewById(R.id.backIv).getLocationInWindow(backAt);
        edit.findViewById(R.id.send).getLocationInWindow(doneAt);
        // Same row: the done button's top is above the back icon's bottom, and it lies to the
        // right of the icon.
        assertTrue(doneAt[1] < backAt[1] + edit.findViewById(R.id.backIv).getHeight() && doneAt[0] > backAt[0]);
        edit.findViewById(R.id.tagView).performClick();
        SelectPostsImageTagActivity tags = next(edit, SelectPostsImageTagActivity.class);
        View tag = row(tags, R.id.recyclerView, 0, R.id.cardView);
        // The tag's name is read from the row's parent, because the card itself holds the group
        // heading first.
        String tagName = ((TextView) ((View) tag.getParent()).findViewById(R.id.name)).getText().toString();
        // the group's heading, then the tag; no idle clear square
        assertTrue(StandIn.texts(tag).toString(), tagName.equals(StandIn.texts(tag).get(1)) && !tag.findViewById(R.id.imageClear).isShown());
        tag.performClick();
        back(edit, tags);
        // Checked after the tag screen has finished; its views keep the layout they had.
        assertTrue(tags.findViewById(R.id.searchInput).getBottom() <= tags.findViewById(R.id.tabLayout).getTop()); // the search box above the lists
        assertTrue(StandIn.click(edit.getWindow().getDecorView(), "完成"));
        back(add, edit);
        // Two items: the chosen photo and the add tile after it.
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // the picture's delete control shows its worded picture
        assertEquals(R.drawable.word_delete, shadowOf(((ImageView) row(add, R.id.recyclerView, 0, R.id.imageClear)).getDrawable()).getCreatedFromResId());

        // a topic of the first category, and a fan to mention
        StandIn.idleUntil(() -> shown(add).contains("护肤"));
        java.util.ArrayList<View> chosen = new java.util.ArrayList<>(); // the chosen category reads white on red
        add.findViewById(R.id.tagLayout).findViewsWithText(chosen, "护肤", View.FIND_VIEWS_WITH_TEXT);
        // getCurrent returns the state-list member for the chip's current state, so this reads the
        // selected background's red.
        assertEquals(0xFFD43C33, ((android.graphics.drawable.GradientDrawable) chosen.get(0).getBackground().getCurrent()).getColor().getDefaultColor());
        add.findViewById(R.id.typeView).performClick();
        SelectPostsThemeActivity themes = next(add, SelectPostsThemeActivity.class);
        row(themes, R.id.recyclerView, 0, R.id.body).performClick();
        back(add, themes);
        // A strictly greater left edge means a gap between the type label and the chosen topic.
        assertTrue(add.findViewById(R.id.typeTitle).getLeft() > add.findViewById(R.id.typeView).getRight()); // a gap after 类型
        add.findViewById(R.id.atView).performClick();
        SelectAtActivity at = next(add, SelectAtActivity.class);
        assertTrue(row(at, R.id.recyclerView, 0, R.id.checkBox).isShown());
        row(at, R.id.recyclerView, 0, R.id.body).performClick();
        at.findViewById(R.id.tv_right_text).performClick();
        back(add, at);
        assertEquals("Lily", ((TextView) add.findViewById(R.id.at)).getText().toString());

        // the place located, then taken off again: the post goes without it
        StandIn.locatedAt(32.06, 118.79);
        add.findViewById(R.id.addressView).performClick();
        assertTrue(StandIn.idleUntil(() -> "江苏省南京市".equals(((TextView) add.findViewById(R.id.address)).getText().toString())));
        // Clearing the place before submitting makes the saved post carry null latitude and
        // longitude, which is checked after the read-back.
        add.findViewById(R.id.addressClear).performClick();
        ((TextView) add.findViewById(R.id.titleInput)).setText("我的护肤日记");
        ((TextView) add.findViewById(R.id.contentInput)).setText("坚持补水一个月");
        List<String> form = shown(add); // the mention just after @; the fields, then 提交 last
        // The fields end with 提交, so that label must be the last text in the walk.
        assertTrue(form.toString(), "Lily".equals(form.get(form.indexOf("@") + 1)) && "提交".equals(form.get(form.size() - 1)));
        add.findViewById(R.id.submit).performClick();
        // The screen finishes once the post is accepted, and the toast is read only after that.
        StandIn.idleUntil(add::isFinishing);
        assertEquals("已发布", ShadowToast.getTextOfLatestToast());

        // my post, under review, shows its uploaded picture with the tag on it
        String uuid = new JSONObject(StandIn.post("/csapp/communityCustomer/getMyPostList", "{\"phone\":\"" + StandIn.DEMO_PHONE
                + "\",\"myType\":1,\"keyWord\":\"我的护肤日记\"}", null)).getJSONArray("data").getJSONObject(0).getString("uuid");
        JSONObject kept = new JSONObject(StandIn.post("/csapp/communityCustomer/getMyPostDetails", "{\"phone\":\"" + StandIn.DEMO_PHONE
                + "\",\"myType\":1,\"postUuid\":\"" + uuid + "\",\"loadFirst\":1}", null)).getJSONArray("data").getJSONObject(0);
        assertTrue(kept.toString(), kept.isNull("latitude") && kept.isNull("longitude")); // no place taken off
        // Opens the single post with status 0, the under-review state, to see its picture and tag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsInfoListActivity.class)
                .putExtra("uuid", uuid).putExtra("singleMode", true).putExtra("status", 0);
        PostsInfoListActivity info = Robolectric.buildActivity(PostsInfoListActivity.class, intent).setup().get();
        StandIn.idleUntil(() -> shown(info).contains("我的护肤日记") && shown(info).contains(tagName));
        assertTrue(tagName + " not in " + shown(info), shown(info).contains(tagName));
        View onPhoto = StoreMessages.textView(info.getWindow().getDecorView(), tagName);
        // Climbs from the matched text view up to the draggable tag view, the element whose click
        // opens the goods.
        while (!(onPhoto instanceof com.selnelor.widget.RandomDragTagLayout.TagView)) {
            onPhoto = (View) onPhoto.getParent();
        }
        onPhoto.performClick(); // the tagged goods
        // The tag chosen in the editor links to goods 504.
        assertEquals("504", ((com.selnelor.entity.DetailEntity) StandIn.started(StoreCardDetailActivity.class).getParcelableExtra("data")).getPid());
    }

    /** The posting rules in order (image, title, content, topic), and the draft kept on leaving. */
    @Test
    public void postingRulesAndTheDraftKeptOnLeaving() throws Exception {
        AddPostsActivity add = Robolectric.buildActivity(AddPostsActivity.class).setup().get();
        // An empty form fails first on the image rule.
        add.findViewById(R.id.submit).performClick();
        assertEquals("请至少添加一张图片", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.addressView).performClick(); // the location request's explanation reads 取消 and 确定
        // The dialog is posted to the main looper, so the looper is idled before the latest dialog
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(java.util.Arrays.asList("取消", "确定")));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();

        // an image and a title, then leave keeping the draft
        galleryImage("draft.png");
        // Child 0 is the add tile while no image has been chosen.
        row(add, R.id.recyclerView, 0, R.id.imageView).performClick();
        SelectImageActivity gallery = next(add, SelectImageActivity.class);
        ((CheckBox) row(gallery, R.id.recyclerView, 1, R.id.checkbox)).setChecked(true);
        gallery.findViewById(R.id.send).performClick();
        back(add, gallery);
        EditImageActivity edit = next(add, EditImageActivity.class);
        // Finishing the editor unchanged still adds the image.
        edit.findViewById(R.id.send).performClick();
        back(add, edit);
        // The image rule now passes, so the title rule is next; each setText below moves one rule
        // further, ending at the topic rule.
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.titleInput)).setText("草稿标题");
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.contentInput)).setText("草稿内容");
        add.findViewById(R.id.submit).performClick();
        assertEquals("请选择一个话题", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.page_back_arrow).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The ok button in the leave dialog keeps the draft and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());

        // A brand-new composer reloads the kept draft: its title and the image plus add tile.
        AddPostsActivity again = Robolectric.buildActivity(AddPostsActivity.class).setup().get();
        assertEquals("草稿标题", ((TextView) again.findViewById(R.id.titleInput)).getText().toString());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
