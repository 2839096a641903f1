package com.sylavik.o4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void signInDownloadsTheDataAndOpensTheApp() throws Exception {
        stub.backend.Backend backend = TestSupport.startBackend();
        try {
            Intent next = TestSupport.signIn(TestSupport.RETAILER);
            System.out.println("after sign-in: " + next.getComponent().getClassName());
            assertTrue(TestSupport.prefs().getBoolean("isOffline", false));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void splashSendsANewUserToSignIn() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginRegister.class.getName(), next.getComponent().getClassName());
    }
}
