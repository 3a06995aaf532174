/*
 * An abstract fragment base for sharing screens. Subclasses supply the brief, image and report
 * URLs, the share title and URL, a thumbnail and a tag string. Subclasses inherit a helper that
 * shows an Alipay H5 pay result as a centered toast, and a default key handler.
 */
package com.selnelor.ui.fragment.share;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alipay.sdk.util.H5PayResultModel;
import com.selnelor.R;
import com.selnelor.commonlib.utils.BaseToast;

public abstract class BaseShareFragment extends Fragment {
    abstract String getBrief();

    abstract String getImageUrl();

    abstract String getReportUrl();

    abstract String getShareTitle();

    abstract String getShareUrl();

    abstract Bitmap getThumb();

    public abstract String tag();

    /**
     * Code "9000" shows alipay_code_9000 with the right style, and "8000" shows alipay_code_8000
     * with the worn style. Any other code, including null, shows alipay_code_other as an error.
     */
    protected void showAlipayPayResult(H5PayResultModel resultModel) {
        if (TextUtils.equals("9000", resultModel.getResultCode())) {
            BaseToast.showCenterToast(R.string.alipay_code_9000, BaseToast.ShowType.right);
        } else if (TextUtils.equals("8000", resultModel.getResultCode())) {
            BaseToast.showCenterToast(R.string.alipay_code_8000, BaseToast.ShowType.worn);
        } else {
            // 其它值判断为支付失败
            BaseToast.showCenterToast(R.string.alipay_code_other, BaseToast.ShowType.error);
        }
    }

    /**
     * Returns false for every key; subclasses can override it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
