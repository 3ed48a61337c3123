/*
 * Checks that one facade comes up: Facades.start, Facades.with and the binder of a FacadeKeeper
 * created separately all return the same instance. Facades.start clears FacadeKeeper's static
 * field facade before it begins, so the facade found here is the one made in this test. With no
 * stored credentials the user is not logged in, and the online stream matches
 * NetworkChangeReceiver.isOnline.
 */
package com.dortevan.trp.service;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacadeKeeperTest {

    @Test
    public void oneFacadeComesUpWithAnAnonymousUserWhenNothingIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        AppFacade facade = Facades.start();

        assertSame(facade, Facades.with(app));
        Intent intent = new Intent(app, FacadeKeeper.class);
        // A second FacadeKeeper created here still hands out the same facade, since the facade is
        // held in a static field rather than per service instance.
        assertSame(facade, FacadeKeeper.ServiceBinder.getAppFacade(
                Robolectric.buildService(FacadeKeeper.class, intent).create().get().onBind(intent)));
        assertFalse(facade.getUserService().user().timeout(5, SECONDS).blockingFirst().isLogged());
        // The first online value must equal the connectivity that NetworkChangeReceiver reads for
        // the application.
        assertEquals(NetworkChangeReceiver.isOnline(app), facade.online().blockingFirst());
    }
}
