/*
 * Looks up views by id through one of two wrappers, around either a View or a Window, chosen by
 * the constructor; the Activity and Fragment constructors both resolve to a window. Every helper
 * goes through find and then sets text, a drawable, or a click or checked-change listener on the
 * result. A missing id makes find return null, so the setter helpers then throw
 * NullPointerException.
 */
package com.selnelor.commonlib.base.view;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通过View或Window查找控件，并提供设置文本、图片、点击和选中监听的便捷方法
 */
public class ViewFinder
{
    /**
     * Set once at construction; all lookups and string resources go through it.
     */
    private final FindWrapper wrapper;

    public ViewFinder(View view)
    {
        wrapper = new ViewWrapper(view);
    }

    public ViewFinder(Window window)
    {
        wrapper = new WindowWrapper(window);
    }

    public ViewFinder(Activity activity)
    {
        this(activity.getWindow());
    }

    public ViewFinder(Fragment fragment)
    {
        // The fragment must be attached, because getActivity supplies the window.
        this(fragment.getActivity().getWindow());
    }

    /**
     * 查找view的方法
     */
    public <V extends View> V find(int id)
    {
        // This cast is unchecked and the type comes from the caller's assignment, so a mismatch
        // fails with ClassCastException at the call site rather than here.
        return (V) wrapper.findViewById(id);
    }

    /**
     * 查找ImageView
     */
    public ImageView imageView(int id)
    {
        return find(id);
    }

    /**
     * 查找CompoundButton的具体实现子类包括CheckBox/RadioButton等
     */
    public CompoundButton compoundButton(int id)
    {
        return find(id);
    }

    /**
     * 查找TextView，也包括Button等具体实现子类
     */
    public TextView textView(int id)
    {
        return find(id);
    }

    public TextView setText(int id, CharSequence text)
    {
        TextView tv = textView(id);
        tv.setText(text);
        return tv;
    }

    public TextView setText(int id, int res)
    {
        // The string resource is resolved with the wrapper's Resources and then set like plain
        // text.
        return setText(id, wrapper.getResources().getString(res));
    }

    public View onClick(int id, OnClickListener listener)
    {
        View view = find(id);
        view.setOnClickListener(listener);
        return view;
    }

    public View onClick(int id, final Runnable action)
    {
        // The adapter ignores the clicked view and only runs the action.
        return onClick(id, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action.run();
            }
        });
    }

    public void onClick(OnClickListener listener, int... ids)
    {
        // All ids share one listener instance, and an empty ids array sets nothing.
        for (int id : ids)
        {
            View view = find(id);
            view.setOnClickListener(listener);
        }
    }

    public void onClick(final Runnable action, int... ids)
    {
        onClick(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action.run();
            }
        }, ids);
    }

    public ImageView setDrawable(int id, int res)
    {
        ImageView iv = imageView(id);
        // The drawable comes from the ImageView's own resources, not from the wrapper's.
        iv.setImageDrawable(iv.getResources().getDrawable(res));
        return iv;
    }

    public CompoundButton onCheck(int id, OnCheckedChangeListener listener)
    {
        CompoundButton cb = (CompoundButton) find(id);
        cb.setOnCheckedChangeListener(listener);
        return cb;
    }

    public CompoundButton onCheck(int id, final Runnable action)
    {
        // The action runs on every change, whether checked or unchecked, because isChecked is
        // ignored.
        return onCheck(id, new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                action.run();
            }
        });
    }

    public void onCheck(OnCheckedChangeListener listener, int... ids)
    {
        for (int id : ids)
        {
            // An id whose view is not a CompoundButton fails here with ClassCastException.
            CompoundButton cb = compoundButton(id);
            cb.setOnCheckedChangeListener(listener);
        }
    }

    public void onCheck(final Runnable action, int... ids)
    {
        onCheck(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                action.run();
            }
        }, ids);
    }

    private static interface FindWrapper
    {
        View findViewById(int id);

        Resources getResources();
    }

    private static class WindowWrapper implements FindWrapper
    {
        private final Window window;

        WindowWrapper(Window window)
        {
            this.window = window;
        }

        @Override
        public View findViewById(int id)
        {
            return window.findViewById(id);
        }

        @Override
        public Resources getResources()
        {
            // Resources come from the window's context.
            return window.getContext().getResources();
        }
    }

    private static class ViewWrapper implements FindWrapper
    {
        private final View view;

        ViewWrapper(View view)
        {
            this.view = view;
        }

        @Override
        public View findViewById(int id)
        {
            return view.findViewById(id);
        }

        @Override
        public Resources getResources()
        {
            return view.getResources();
        }
    }
}
