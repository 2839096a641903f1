package com.sylavik.o4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavik.o4all.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/**
 * The app in its host: Robolectric starts the launcher (Splash) against the backend at the setting o4all.app_url
 * (a stand-in of its own when the setting is not given) and prints what the first screen shows. Google's web APIs
 * go to the same stand-in unless o4all.maps_url is given.
 * {@code mvn -B test -Dtest=AppHost -Do4all.app_url=http://127.0.0.1:8181/}
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void startsTheAppAndPrintsTheFirstScreen() throws Exception {
        String url = System.getProperty("o4all.app_url");
        Backend own = url == null ? TestSupport.startBackend() : null;
        if (url != null) AppUtils.APP_URL = url;
        if (url != null) AppUtils.MAPS_URL = System.getProperty("o4all.maps_url", url);
        try {
            Intent next = TestSupport.nextStarted(TestSupport.launch(Splash.class, null).get());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity screen = TestSupport.launch(type, next).get();
            List<String> texts = new ArrayList<>();
            visibleTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("O4All at " + AppUtils.APP_URL + " - first screen " + type.getSimpleName() + ": " + texts);
            assertEquals(LoginRegister.class, type);
            assertTrue(texts.contains("LOGIN"));
        } finally {
            if (own != null) own.stop();
        }
    }

    static void visibleTexts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!shown.trim().isEmpty() && !shown.equals("null")) out.add(shown.trim());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), out);
    }
}
