/*
 * Walks a user through the supplier application: Mine's agentClick, the agreement screen, then the
 * personal or company form and WXPayEntryActivity for the fee. The first test leaves the fee
 * unpaid and checks that the user can still apply. It then marks the order paid on the StandIn
 * server and expects supplier status 4, the review toast and the filled values on
 * AgentInfoActivity. The second test uses formLabelsEachBoxAndSlot to empty each field or picture
 * slot in turn, matching the toast to the label just before it. It then pays the company form and
 * checks where each label sits on the info screen.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** Apply as a supplier; the application goes to review only once its fee is paid. */
@RunWith(RobolectricTestRunner.class)
public class AgentQianYueActivityTest {

    /**
     * Each call builds a new MainActivity on the Mine tab and waits for the user detail, because
     * where agentClick leads depends on the supplier status held in that detail.
     */
    private static MainActivity mineTabWithProfile(String phone) {
        MainActivity main = PartnerSteps.mineTab(phone);
        StandIn.idleUntil(() -> main.getMyUserDetail() != null);
        return main;
    }

    @Test
    public void personalApplicationWithItsFeeUnpaidThenPaid() throws IOException {
        // Granted up front for the picture picking done below with pickPicture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A fresh user, so no earlier application or payment exists for this phone.
        String phone = StandIn.newUser("");
        MainActivity main = mineTabWithProfile(phone);
        main.findViewById(R.id.agentClick).performClick();
        AgentQianYueActivity agree = PartnerSteps.next(main, AgentQianYueActivity.class);
        // the choices, then the agreement's box by its link, then the submit
        List<String> shown = StandIn.texts(agree.getWindow().getDecorView());
        // Only the last five texts of the window are compared, in the order shown.
        assertEquals(Arrays.asList("个人", "企业", "选择", "同意《供应商合作协议》", "提交"), shown.subList(shown.size() - 5, shown.size()));
        ((CheckBox) agree.findViewById(R.id.checkbox)).setChecked(false);
        // With the agreement box unchecked, submit is disabled; it is checked again before the
        // choice is made.
        assertFalse(agree.findViewById(R.id.submit).isEnabled());
        ((CheckBox) agree.findViewById(R.id.checkbox)).setChecked(true);
        agree.findViewById(R.id.geren).performClick();
        agree.findViewById(R.id.submit).performClick();

        AddGeRenAgentActivity form = PartnerSteps.next(agree, AddGeRenAgentActivity.class);
        form.findViewById(R.id.submit).performClick();
        // The supplier name is the first field checked, so an untouched form names it.
        assertEquals("请填写供应商名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name)).setText("丽人供应");
        ((EditText) form.findViewById(R.id.lxrName)).setText("王五");
        // The phone field starts with the logged-in phone.
        assertEquals(phone, ((EditText) form.findViewById(R.id.phone)).getText().toString());
        // another phone as the admin's login: it needs the SMS code sent to it
        String admin = StandIn.newUser("");
        ((EditText) form.findViewById(R.id.phone)).setText(admin);
        // Once the number differs from the login phone, a code is needed; the resend control
        // turning disabled shows the send went through, and the code is then read from the server
        // for that number.
        assertTrue(StandIn.click(form.getWindow().getDecorView(), "发送验证码"));
        StandIn.idleUntil(() -> !form.findViewById(R.id.resend).isEnabled());
        ((EditText) form.findViewById(R.id.code)).setText(StandIn.server().pinFor(admin));
        PartnerSteps.pickPicture(form, R.id.card1, R.id.img01Delete);
        PartnerSteps.pickPicture(form, R.id.card2, R.id.img02Delete);
        form.findViewById(R.id.submit).performClick();

        // A complete form moves straight on to payment, carrying the fee as a GoodsEntity in
        // extra_key_good_entity.
        Intent toPay = StandIn.started(WXPayEntryActivity.class);
        GoodsEntity fee = toPay.getParcelableExtra("extra_key_good_entity");
        assertEquals("供应商入驻费+个人保证金", fee.getName());
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, toPay).setup().get();
        // Confirming here leaves the order unpaid on the server, which the next step relies on.
        pay.findViewById(R.id.btn_confirm_pay).performClick();

        // unpaid: the user may still apply
        MainActivity unpaid = mineTabWithProfile(phone);
        unpaid.findViewById(R.id.agentClick).performClick();
        StandIn.started(AgentQianYueActivity.class);

        // Only after the server marks this order number paid does the profile move on.
        StandIn.server().markPaid(fee.getOrderInfo().getOrderNo());
        MainActivity paid = mineTabWithProfile(phone);
        // Waits until the profile reports supplier status 4, which the paid application reaches in
        // this flow.
        StandIn.idleUntil(() -> paid.getMyUserDetail().getSupplierStatus() == 4);
        paid.findViewById(R.id.agentClick).performClick();
        // started gives the intent, from which the info screen is built.
        AgentInfoActivity info = Robolectric.buildActivity(AgentInfoActivity.class, StandIn.started(AgentInfoActivity.class)).setup().get();
        assertEquals("您的申请正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("个人供应商", "丽人供应", admin))));
        shown = StandIn.texts(info.getWindow().getDecorView());
        // In text order each label comes directly before its value.
        assertEquals(Arrays.asList("供应商名称", "丽人供应"), shown.subList(shown.indexOf("丽人供应") - 1, shown.indexOf("丽人供应") + 1));
        assertEquals(Arrays.asList("管理员登录手机号", admin), shown.subList(shown.indexOf(admin) - 1, shown.indexOf(admin) + 1));
        assertTrue(StandIn.click(info.getWindow().getDecorView(), "供应商合作协议"));
        // The agreement link opens WebViewActivity with the agreement address in the second_parmas
        // extra.
        assertEquals(UrlUtils.getGongYingShangXieYi(), StandIn.started(WebViewActivity.class).getStringExtra("second_parmas"));
    }

    /**
     * The company and personal application forms, on a phone, scroll to their submit; each box and
     * picture slot is labelled just before it as the form's toast names it when it is left empty,
     * and a picked picture's delete control, its picture reading 删除, stands right after its slot.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void applicationFormsLabelEachBoxAndSlot() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String phone = StandIn.newUser("");
        MainActivity main = mineTabWithProfile(phone);
        // Each row is a field id, or a picture slot id with its delete control id. Rows must
        // follow the form's own check order, because later slots are still empty when a row is
        // tested, and the toast names only the first gap.
        Activity company = formLabelsEachBoxAndSlot(main, R.id.qiye, AddQiYeAgentActivity.class, new int[][]{{R.id.name}, {R.id.lxrName},
                {R.id.phone}, {R.id.frName}, {R.id.frPhone},
                {R.id.card1, R.id.img01Delete}, {R.id.card2, R.id.img02Delete}, {R.id.card3, R.id.img03Delete}});
        formLabelsEachBoxAndSlot(main, R.id.geren, AddGeRenAgentActivity.class, new int[][]{{R.id.name}, {R.id.lxrName},
                {R.id.phone}, {R.id.card1, R.id.img01Delete}, {R.id.card2, R.id.img02Delete}});

        // the company application, paid: 我的申请 shows each value and picture after its label
        company.findViewById(R.id.submit).performClick();
        // The company form, left filled by the helper, leads to its own fee order.
        GoodsEntity fee = StandIn.started(WXPayEntryActivity.class).getParcelableExtra("extra_key_good_entity");
        StandIn.server().markPaid(fee.getOrderInfo().getOrderNo());
        MainActivity paid = mineTabWithProfile(phone);
        StandIn.idleUntil(() -> paid.getMyUserDetail().getSupplierStatus() == 4);
        paid.findViewById(R.id.agentClick).performClick();
        AgentInfoActivity info = Robolectric.buildActivity(AgentInfoActivity.class, StandIn.started(AgentInfoActivity.class)).setup().get();
        // card3 only exists on the company info screen, so its appearance shows the company
        // details have loaded.
        assertTrue(StandIn.idleUntil(() -> info.findViewById(R.id.card3) != null));
        // labels[i] is the label expected before the view values[i].
        String[] labels = {"供应商名称", "申请人名称", "法人名称", "管理员登录手机号", "法人手机号", "身份证照片（正面）", "身份证照片（反面）", "营业执照"};
        int[] values = {R.id.name, R.id.lxrName, R.id.frName, R.id.phone, R.id.frPhone, R.id.card1, R.id.card2, R.id.card3};
        for (int i = 0; i < values.length; i++) {
            View value = info.findViewById(values[i]);
            ViewGroup parent = (ViewGroup) value.getParent();
            TextView label = (TextView) parent.getChildAt(parent.indexOfChild(value) - 1);
            assertEquals(labels[i], label.getText().toString());
            // Pictures must sit below their label; text values must sit to its right.
            assertTrue(labels[i], value instanceof ImageView ? value.getTop() >= label.getBottom() : value.getLeft() > label.getRight());
        }
    }

    private static Activity formLabelsEachBoxAndSlot(MainActivity main, int choice, Class<? extends Activity> type,
                                                 int[][] slots) throws IOException {
        // The same MainActivity is reused for both forms, each starting again from the agreement
        // screen.
        main.findViewById(R.id.agentClick).performClick();
        AgentQianYueActivity agree = PartnerSteps.next(main, AgentQianYueActivity.class);
        ((CheckBox) agree.findViewById(R.id.checkbox)).setChecked(true);
        agree.findViewById(choice).performClick();
        agree.findViewById(R.id.submit).performClick();
        Activity form = PartnerSteps.next(agree, type);
        // On the 360x640 screen, submit must be reachable by scrolling.
        assertTrue(StandIn.reachable(form.findViewById(R.id.submit)));
        for (int[] slot : slots) {
            View box = form.findViewById(slot[0]);
            ViewGroup parent = (ViewGroup) box.getParent();
            TextView label = (TextView) parent.getChildAt(parent.indexOfChild(box) - 1);
            // Prefilled text, such as the phone, is kept so it can be put back after the empty
            // check.
            String kept = box instanceof EditText ? ((EditText) box).getText().toString() : "";
            if (box instanceof EditText) {
                ((EditText) box).setText("");
            }
            form.findViewById(R.id.submit).performClick();
            // The expected toast is 请填写 for a text box or 请上传 for a picture slot, followed by the
            // label's own text.
            assertEquals((box instanceof EditText ? "请填写" : "请上传") + label.getText(), ShadowToast.getTextOfLatestToast());
            assertTrue(label.getText().toString(), StandIn.reachable(label) && StandIn.reachable(box));
            if (box instanceof EditText) {
                ((EditText) box).setText(kept.isEmpty() ? "王五" : kept);
            } else {
                PartnerSteps.pickPicture(form, slot[0], slot[1]);
                // After a pick, the slot's next sibling must be the delete control, drawn from
                // word_delete.
                View next = parent.getChildAt(parent.indexOfChild(box) + 1);
                assertEquals(next, form.findViewById(slot[1]));
                assertEquals(R.drawable.word_delete, shadowOf(((ImageView) next).getDrawable()).getCreatedFromResId());
            }
        }
        // Returned with every box and slot filled, so that the caller can submit it.
        return form;
    }
}
