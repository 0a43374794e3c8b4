// Stand-in for the Umeng social SDK's UMSocialService (a sign-in/share service that cannot be had here):
// a plain service whose config has no SSO handlers registered.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }
}
