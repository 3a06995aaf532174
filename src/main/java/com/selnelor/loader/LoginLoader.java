/*
 * Runs one login-related call through LoginSession. It picks the call by an int stored under
 * "showtype" in the bundle and passes the RegisterBean stored under "register_data". Unlike most
 * loaders here, it prints any exception and then rethrows it, so failures propagate out of
 * loadData instead of becoming null.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.login.RegisterBean;
import com.selnelor.session.LoginSession;

public class LoginLoader extends AbstractAsyncNetRequestTaskLoader<String> {
    private static final String TAG = "LoginLoader";

    private final String REGISTER_DATA = "register_data";
    private final String SHOWTYPE = "showtype";
    private int showType ;
    private RegisterBean registerbean;
    public LoginLoader(Context context,Bundle bundle){
        super(context);
       // A missing "showtype" key reads as 0, which selects the pin request with false.
       showType = bundle.getInt(SHOWTYPE);
        registerbean = bundle.getParcelable(REGISTER_DATA);
    }
    @Override
    protected String loadData() throws Exception {
        LoginSession session = new LoginSession();
        try {
            // Mapping: 0 requests a pin with false, 1 registers, 2 logs in, 3 requests a pin with
            // true, 4 resets the password, 5 verifies the code. Any other value returns null.
            return  showType == 0 ? session.getPin(registerbean,false):showType == 1 ?session.register(registerbean):showType==2? session.login(registerbean):showType==3?
                    session.getPin(registerbean,true):showType == 4 ? session.resetPassword(registerbean) : showType == 5 ? session.verifyCode(registerbean) : null;
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }

    }
}
