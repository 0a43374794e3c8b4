// Stand-in for the Umeng social SDK's SocializeConfig: no SSO handlers are registered, so there is none to give.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
