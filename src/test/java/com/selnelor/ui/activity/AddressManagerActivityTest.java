/*
 * Drives the shipping-address screens under Robolectric. Each test starts from a fresh app logged
 * in as the demo phone. The main test opens the address list from the Mine tab, then adds, edits
 * and deletes an address, reading rows back from the list's RecyclerView. The list is reloaded by
 * pausing and resuming its controller after each form closes. The second test presses save on an
 * empty add form and checks which required field the toast names first.
 */
package com.selnelor.ui.activity;

import static com.selnelor.ui.activity.StoreCardDetailActivityTest.follow;
import static com.selnelor.ui.activity.StoreCardDetailActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Shipping addresses from the Mine tab: add (with its checks), edit and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AddressManagerActivityTest {

    /**
     * Resets the app, then logs in, so that the MainActivity built later already sees a logged-in
     * user.
     */
    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    /** Fills and saves the add form; the area picker's first entries are taken. */
    static void addAddress(AddressManagerActivity list, String contact, String mobile, String street) {
        // The title bar's right text opens the add form; follow turns the intent it started into
        // the running AddAddressActivity.
        list.findViewById(R.id.tv_right_text).performClick();
        AddAddressActivity add = follow(list, AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.contact)).setText(contact);
        ((EditText) add.findViewById(R.id.mobile)).setText(mobile);
        // The area picker opens as a dialog that may not exist yet, so idleUntil polls until the
        // latest dialog is there and its 确定 control was clicked, accepting the first entries (江苏省
        // 南京市 玄武区 in the test below).
        add.findViewById(R.id.selectAddressView).performClick();
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定")));
        ((EditText) add.findViewById(R.id.address)).setText(street);
        // Saving is asynchronous; the form finishing is the sign that the save went through, and
        // the assertion fails if it never does.
        add.findViewById(R.id.tv_right_text).performClick();
        assertTrue(StandIn.idleUntil(add::isFinishing));
    }

    /** The shown row of the list that holds the text, or null. */
    static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only the attached children are scanned, so a row scrolled off screen is reported as
        // missing even if the adapter holds it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Returning null rather than failing lets callers wait for a row either to appear or to
        // vanish.
        return null;
    }


    @Test
    public void addEditAndDeleteAnAddressFromMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_mine);
        // The Mine tab's views may not be in place straight after the tab switch, so the test
        // waits for the address entry before clicking it.
        StandIn.idleUntil(() -> main.findViewById(R.id.addressClick) != null);
        main.findViewById(R.id.addressClick).performClick();
        // The click only records the started intent; the test builds the list activity from it
        // itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<AddressManagerActivity> ctl = Robolectric.buildActivity(AddressManagerActivity.class, open).setup();
        AddressManagerActivity list = ctl.get();
        assertTrue(texts(list).contains("我的收货地址"));

        addAddress(list, "张三", "13900001111", "人民路1号");
        // Pausing and resuming makes the list fetch its addresses again; without it the new row
        // need not appear.
        ctl.pause().resume();
        // A row reads as the area from the picker followed by the street, separated by spaces.
        String first = "江苏省 南京市 玄武区 人民路1号";
        assertTrue(StandIn.idleUntil(() -> row(list, first) != null));

        row(list, first).findViewById(R.id.edit).performClick();
        AddAddressActivity edit = follow(list, AddAddressActivity.class);
        // indexOfSubList finds the labels each followed by its value as one run anywhere in the
        // form's texts, and returns -1 if the order is broken.
        assertTrue(texts(edit).toString(), java.util.Collections.indexOfSubList(texts(edit), Arrays.asList("收货人", "张三",
                "手机号码", "13900001111", "所在地区", "江苏省 南京市 玄武区", "详细地址", "人民路1号")) >= 0);
        ((EditText) edit.findViewById(R.id.address)).setText("人民路2号");
        edit.findViewById(R.id.tv_right_text).performClick();
        assertTrue(StandIn.idleUntil(edit::isFinishing));
        ctl.pause().resume();
        String second = "江苏省 南京市 玄武区 人民路2号";
        // Both conditions together show that the edit replaced the address rather than adding a
        // second one.
        assertTrue(StandIn.idleUntil(() -> row(list, second) != null && row(list, first) == null));

        // Delete asks for confirmation in an AlertDialog; only the press on its button removes the
        // address.
        row(list, second).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "删除"
        // The toast comes first, then the row leaves the list once it is reloaded.
        assertTrue(StandIn.idleUntil(() -> "地址已删除".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(StandIn.idleUntil(() -> row(list, second) == null));
    }

    @Test
    public void anAddressNeedsAContactAMobileAnAreaAndAStreet() {
        // Built without an intent, so the form is blank and in add mode.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        View save = add.findViewById(R.id.tv_right_text);
        // The checks run in order contact, mobile, area, and each toast names the first empty one;
        // the street is never checked here because the area stays unset.
        save.performClick();
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.contact)).setText("张三");
        save.performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.mobile)).setText("13900001111");
        save.performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
    }
}
