/*
 * Extends MyInstanceIDListenerService, returning GcmRegisterService from getRegisterClass as the
 * register class it asks for.
 */
package tw.com.melmerio.anr;

import awssns.MyInstanceIDListenerService;

import tw.com.GcmRegisterService;

public class InstanceIDListener extends MyInstanceIDListenerService {

    @Override
    protected Class getRegisterClass() {
        return GcmRegisterService.class;
    }
}
