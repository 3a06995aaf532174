/*
 * Shows one message string in a text view and shows it again as a short toast when the text is
 * tapped. newInstance stores the message both in a field and in the fragment arguments.
 * onViewCreated reads it back from the arguments, so the text is still there when the system
 * recreates the fragment through its no-argument constructor.
 */
package com.selnelor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;

public class FragmentScrollMessage extends Fragment implements View.OnClickListener{

    private String message;

    public static Fragment newInstance(String message){
        FragmentScrollMessage fragment = new FragmentScrollMessage();
        fragment.message = message;
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout attributes are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_scroll_message,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The arguments win over the field, which is empty after the system recreates the
            // fragment.
            message = getArguments().getString("message");
        }
        TextView text = (TextView) view.findViewById(R.id.textView);
        text.setText(message);
        text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Toasts the same string that is shown in the text view.
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }
}
