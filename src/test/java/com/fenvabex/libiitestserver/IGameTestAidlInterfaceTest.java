/*
 * Checks that the IGameTestAidlInterface proxy marshals each call into a Parcel transaction and
 * reads the Stub's reply back. A Binder whose queryLocalInterface returns null forces asInterface
 * to build a proxy instead of returning the Stub. Its onTransact hands every transaction to the
 * Stub's transact, so a value comes back intact only if both sides agree on transaction codes and
 * parcel layout.
 */
package com.fenvabex.libiitestserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IGameTestAidlInterfaceTest {

    @Test
    public void proxyCallsReachTheStubThroughParcels() throws RemoteException {
        // The Stub returns distinct fixed values (true, false, "600" and a prefixed echo), so each
        // proxied result can be matched to its method.
        IGameTestAidlInterface.Stub service = new IGameTestAidlInterface.Stub() {
            @Override
            public boolean enableAdmobTestId() {
                return true;
            }

            @Override
            public boolean enableHuaweiIapTest() {
                return false;
            }

            @Override
            public String getHuaweiAmount() {
                return "600";
            }

            @Override
            public String getSign(String signStr) {
                return "sign:" + signStr;
            }
        };
        // a binder from another process: no local interface, every call is parcelled
        IBinder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };

        IGameTestAidlInterface proxy = IGameTestAidlInterface.Stub.asInterface(remote);
        // Confirms that asInterface returned a proxy, so the calls below really cross through
        // parcels.
        assertFalse(proxy instanceof IGameTestAidlInterface.Stub);
        assertTrue(proxy.enableAdmobTestId());
        assertFalse(proxy.enableHuaweiIapTest());
        assertEquals("600", proxy.getHuaweiAmount());
        // The argument "abc" must travel in the request parcel, and "sign:abc" must come back in
        // the reply.
        assertEquals("sign:abc", proxy.getSign("abc"));
    }
}
