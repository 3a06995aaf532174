/*
 * Shows a two-button confirm dialog with content, cancel and OK texts and click handlers, set
 * through chained setters that each return the dialog. Each setter stores its value and, once the
 * view exists, also puts it straight onto the matching TextView. onViewCreated applies whatever
 * was stored earlier, so the setters work before or after the dialog is shown. The default button
 * handlers close the dialog through dismiss(int), which records the button in flag; onDismiss then
 * passes the event to the listener given to onDis, which can read getFlag.
 */
package com.selnelor.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.utils.S;

public class OkDialogIOS extends DialogFragment {
    private String cancel;
    private String ok;
    private String content;
    private TextView content_tv;
    private TextView cancel_tv;
    private TextView ok_tv;
    private TextView label_tv;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Default handler. onCancel replaces it, and a replacement sets no flag unless it calls
     * dismiss(int) itself.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss(FLAG_CANCEL);
        }
    };
    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss(FLAG_OK);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog has lost its caller's texts and callbacks, so it is closed.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireActivity(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ok_ios, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Texts set before the view existed are applied here. When S.isNotEmpty rejects a stored
        // value, the layout's own text is kept.
        content_tv = (TextView) view.findViewById(R.id.dialog_content);
        if (S.isNotEmpty(content))
            content_tv.setText(content);
        cancel_tv = (TextView) view.findViewById(R.id.dialog_cancel);
        if (S.isNotEmpty(cancel))
            cancel_tv.setText(cancel);
        // Listeners are attached here too, so ones passed to onOk or onCancel before showing take
        // effect.
        cancel_tv.setOnClickListener(cancelListener);
        ok_tv = (TextView) view.findViewById(R.id.dialog_ok);
        if (S.isNotEmpty(ok))
            ok_tv.setText(ok);
        ok_tv.setOnClickListener(okListener);
    }

    /**
     * 标记，指明dialog最终显示的是哪个按钮或取消弹窗
     */
    private int flag = FLAG_DEFAULT;
    public static final int FLAG_DEFAULT = 0;
    public static final int FLAG_OK = 1;
    public static final int FLAG_CANCEL = 2;

    /**
     * Records the closing button before dismissing. For example, dismiss(FLAG_OK) leaves getFlag()
     * at 1 when the dismiss listener runs.
     */
    public void dismiss(int flag) {
        this.flag = flag;
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // A plain dismiss() resets the flag, so code that closes the dialog this way is seen as
        // FLAG_DEFAULT.
        flag = FLAG_DEFAULT;
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs however the dialog closes, including ways that never touch flag, so the listener
        // reads whatever value was last stored.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public OkDialogIOS content(String content) {
        this.content = content;
        // Before onViewCreated the TextView is null, so the value is only stored and applied there
        // later.
        if (content_tv != null)
            content_tv.setText(this.content);
        return this;
    }

    public OkDialogIOS cancel(String cancel) {
        this.cancel = cancel;
        if (cancel_tv != null)
            cancel_tv.setText(this.cancel);
        return this;

    }

    public OkDialogIOS ok(String ok) {
        this.ok = ok;
        if (ok_tv != null)
            ok_tv.setText(this.ok);
        return this;

    }

    public OkDialogIOS onOk(View.OnClickListener okListener) {
        this.okListener = okListener;
        if (ok_tv != null)
            ok_tv.setOnClickListener(this.okListener);
        return this;

    }

    public OkDialogIOS onCancel(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        if (cancel_tv != null)
            cancel_tv.setOnClickListener(this.cancelListener);
        return this;
    }

    public int getFlag() {
        return flag;
    }

    public OkDialogIOS onDis(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }
}
