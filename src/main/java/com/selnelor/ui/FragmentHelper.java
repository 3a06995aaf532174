/*
 * Maps fragment flags to the tags returned by each login fragment's tag(). The three flags are
 * consecutive integers starting at 1000.
 */
package com.selnelor.ui;

import com.selnelor.ui.fragment.LoginBindFragment;
import com.selnelor.ui.fragment.LoginFragment;
import com.selnelor.ui.fragment.LoginResetPasswordFragment;

public class FragmentHelper {
    //Fragment flags
    public static final int FRAG_LOGIN = 1000;
    public static final int FRAG_BIND  = FRAG_LOGIN + 1;
    public static final int FRAG_RESET_PASSWORD = FRAG_BIND + 1;


    /**
     * Returns null for any flag other than the three constants above.
     */
    public static String getTag(int frag_flag){
        String tag = null;
        switch (frag_flag){
            case FRAG_LOGIN:
                tag = LoginFragment.tag();
                break;

            case FRAG_BIND:
                tag = LoginBindFragment.tag();
                break;

            case FRAG_RESET_PASSWORD:
                tag = LoginResetPasswordFragment.tag();
                break;
        }

        return tag;
    }
}
