/*
 * Walks a fresh account from the income centre, reached through PartnerSteps.incomeCentre, into
 * XiaoZhuActivity and then QianYueActivity, the signing form. The form is checked for the order of
 * its labels and values, then submitted three times: without pictures, without ticking the
 * agreement, and finally successfully. After signing, xiaoZhu is called again to show that the
 * same button and the 购买 control both lead to BuyPartnersActivity. Storage read permission is
 * granted before the pictures are picked.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** My channel tier and signing the part-time cooperation. */
@RunWith(RobolectricTestRunner.class)
public class XiaoZhuActivityTest {

    /**
     * Asserts the starting state, with neither other tier icon shown, opens the tier screen and
     * waits for its button text, which is set asynchronously; both the first visit and the visit
     * after signing go through here.
     */
    private static XiaoZhuActivity xiaoZhu(String phone) {
        TeamActivity team = PartnerSteps.incomeCentre(phone);
        // no partner yet: the centre shows the 小主 tier alone
        assertFalse(team.findViewById(R.id.yinpaiIcon).isShown() || team.findViewById(R.id.jinpaiIcon).isShown());
        team.findViewById(R.id.xiaozhuView).performClick();
        XiaoZhuActivity xz = PartnerSteps.next(team, XiaoZhuActivity.class);
        TextView shareOrBuy = xz.findViewById(R.id.shareOrBuy);
        StandIn.idleUntil(() -> "我也要成为小主".equals(shareOrBuy.getText().toString()));
        return xz;
    }

    @Test
    public void signTheCooperationWithBothIdPictures() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // newUser("") creates a fresh account and returns its phone, so the partner state starts
        // empty.
        String phone = StandIn.newUser("");
        XiaoZhuActivity xz = xiaoZhu(phone);
        xz.findViewById(R.id.shareOrBuy).performClick();
        QianYueActivity qy = PartnerSteps.next(xz, QianYueActivity.class);
        // The phone field fills in asynchronously from the account, so the form is read only after
        // it matches.
        StandIn.idleUntil(() -> phone.equals(((TextView) qy.findViewById(R.id.phone)).getText().toString()));
        // each value and picture slot after its label, the submit last
        List<String> shown = StandIn.texts(qy.getWindow().getDecorView());
        // The three texts starting at the 手机号 label must be that label, the phone value and the
        // next picture label.
        assertEquals(shown.toString(), Arrays.asList("手机号", phone, "身份证照片（正面）"), shown.subList(shown.indexOf("手机号"), shown.indexOf("手机号") + 3));
        assertEquals(0xFF333333, ((TextView) qy.findViewById(R.id.phone)).getCurrentTextColor()); // read-only, yet dark enough to read
        // Exactly one text, the name value, stands between the 姓名 label and the 手机号 label.
        assertEquals("姓名", shown.get(shown.indexOf("手机号") - 2));
        assertEquals("提交", shown.get(shown.size() - 1));

        qy.findViewById(R.id.submit).performClick();
        // Submit checks the pictures first, so the agreement message appears only once both are
        // picked.
        assertEquals("请上传身份证照片（正面）", ShadowToast.getTextOfLatestToast());
        // Each pick names the picture slot and its delete control.
        PartnerSteps.pickPicture(qy, R.id.card1, R.id.img01Delete);
        PartnerSteps.pickPicture(qy, R.id.card2, R.id.img02Delete);
        qy.findViewById(R.id.submit).performClick();
        assertEquals("升级需阅读并同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) qy.findViewById(R.id.checkbox)).setChecked(true);
        qy.findViewById(R.id.submit).performClick();
        // The form finishing marks the accepted submission; the toast is read only after that.
        StandIn.idleUntil(qy::isFinishing);
        assertEquals("升级成功", ShadowToast.getTextOfLatestToast());

        // signed, the user is still no 小主 until a package is paid: the button now leads to buying
        XiaoZhuActivity again = xiaoZhu(phone);
        again.findViewById(R.id.shareOrBuy).performClick();
        StandIn.started(BuyPartnersActivity.class);
        // StandIn.click returns whether a view with this text was found and clicked.
        assertTrue(StandIn.click(again.getWindow().getDecorView(), "购买"));
        StandIn.started(BuyPartnersActivity.class);
    }
}
