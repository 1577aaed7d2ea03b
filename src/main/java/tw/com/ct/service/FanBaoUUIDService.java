/*
 * Supplies the app's own URL scheme constant to the inherited group UUID service by overriding
 * getAppScheme.
 */
package tw.com.ct.service;

import infotimes.groupuuid.GroupUUIDService;

import tw.com.ct.app.MyApp;

public class FanBaoUUIDService extends GroupUUIDService {
    @Override
    protected String getAppScheme() {
        return MyApp.APPURL_SCHEME_MYAPP;
    }
}
