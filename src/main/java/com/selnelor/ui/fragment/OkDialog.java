/*
 * Shows a two-button confirmation dialog whose title, content and button texts and listeners are
 * set through chained methods. Values set before display are stored and applied in onViewCreated,
 * and values set after it are applied to the views at once. The default button listeners dismiss
 * with FLAG_CANCEL or FLAG_OK, the plain dismiss records FLAG_DEFAULT, and the onDis listener,
 * called from onDismiss, can read getFlag to tell how the dialog closed.
 */
package com.selnelor.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.utils.S;

public class OkDialog extends AppCompatDialogFragment {
    private String ok;
    private String cancel;
    private String content;
    private String label;
    private TextView label_tv;
    private TextView content_tv;
    private TextView cancel_tv;
    private TextView ok_tv;

    /**
     * Values getFlag can return, recording which dismiss path closed the dialog.
     */
    public static final int FLAG_DEFAULT=0;
    public static final int FLAG_OK=1;
    public static final int FLAG_CANCEL=2;

    private DialogInterface.OnDismissListener onDismissListener;

    private View.OnClickListener cancelListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss(FLAG_CANCEL);
        }
    };
    private View.OnClickListener okListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss(FLAG_OK);
        }
    };

    /**
     * Stays FLAG_DEFAULT if the dialog closes without any dismiss call from this class, for
     * example when the user presses back.
     */
    private int flag=FLAG_DEFAULT;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog has lost its caller's texts and callbacks, so it is closed.
        if(savedInstanceState!=null){
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ok, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        label_tv=view.findViewById(R.id.dialog_title);
        // A null or empty stored text leaves the layout's own text in place; the same holds for
        // the other three views.
        if(S.isNotEmpty(label)){
            label_tv.setText(label);
        }
        content_tv=view.findViewById(R.id.dialog_content);
        if(S.isNotEmpty(content)){
            content_tv.setText(content);
        }
        cancel_tv=view.findViewById(R.id.dialog_cancel);
        if(S.isNotEmpty(cancel)){
            cancel_tv.setText(cancel);
        }
        cancel_tv.setOnClickListener(cancelListener);
        ok_tv=view.findViewById(R.id.dialog_ok);
        if(S.isNotEmpty(ok)){
            ok_tv.setText(ok);
        }
        ok_tv.setOnClickListener(okListener);
    }

    /**
     * The flag is stored before super.dismiss, so it is already in place when onDismiss runs the
     * caller's listener.
     */
    public void dismiss(int flag) {
        this.flag=flag;
        super.dismiss();
    }

    @Override
    public void dismiss() {
        this.flag=FLAG_DEFAULT;
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The caller's listener runs after the base dismissal handling, so getFlag already holds
        // the final value.
        super.onDismiss(dialog);
        if(onDismissListener!=null){
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Chainable, and can be called before or after the dialog is shown; the three text setters
     * below follow the same rule.
     */
    public OkDialog label(String label) {
        this.label = label;
        if(label_tv!=null){
            label_tv.setText(this.label);
        }
        return this;
    }

    public OkDialog content(String content) {
        this.content = content;
        if(content_tv!=null){
            content_tv.setText(this.content);
        }
        return this;
    }

    public OkDialog cancel(String cancel) {
        this.cancel = cancel;
        if(cancel_tv!=null){
            cancel_tv.setText(this.cancel);
        }
        return this;
    }

    public OkDialog ok(String ok) {
        this.ok = ok;
        if(ok_tv!=null){
            ok_tv.setText(this.ok);
        }
        return this;
    }

    /**
     * Replaces the default listener, so the replacement must dismiss the dialog itself, and
     * getFlag reports FLAG_OK only if it calls dismiss(FLAG_OK); onCancel works the same way.
     */
    public OkDialog onOk(View.OnClickListener okListener) {
        this.okListener = okListener;
        if(ok_tv!=null){
            ok_tv.setOnClickListener(okListener);
        }
        return this;
    }

    public OkDialog onCancel(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        if(cancel_tv!=null){
            cancel_tv.setOnClickListener(cancelListener);
        }
        return this;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Stored only; onDismiss calls it each time the dialog closes.
     */
    public OkDialog onDis(DialogInterface.OnDismissListener listener) {
        this.onDismissListener=listener;
        return this;
    }
}
