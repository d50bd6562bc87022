package com.soltevan.speech2textpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import io.huq.sourcekit.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {

    @Test
    public void showsTheFirstSisterAppNotInstalled() {
        // With nothing installed, the first sister app is advertised.
        FSMAdsActivity first = Robolectric.buildActivity(FSMAdsActivity.class).setup().get();
        ImageView firstImage = first.findViewById(R.id.imgPiano1);
        assertEquals(R.drawable.speech2mathcalculator, shadowOf(firstImage.getDrawable()).getCreatedFromResId());

        PackageInfo calculator = new PackageInfo();
        calculator.packageName = "com.soltevan.speech2mathcalculator";
        shadowOf(first.getPackageManager()).installPackage(calculator);
        // The ad is picked when the activity is created, so a new one is built after the install.
        FSMAdsActivity ad = Robolectric.buildActivity(FSMAdsActivity.class).setup().get();
        // adShowing is a static flag that is set while an ad is on screen and cleared by close.
        assertTrue(FSMAdsActivity.adShowing);
        ImageView image = ad.findViewById(R.id.imgPiano1);
        assertEquals(R.drawable.fxmusicplayer, shadowOf(image.getDrawable()).getCreatedFromResId());

        // A click opens the store page of the app now shown.
        image.performClick();
        Intent store = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.soltevan.fxmusicplayer", store.getDataString());
        assertTrue(c_2.a().events.contains("Speech2Text : User Clicked FSM App Ad"));

        ad.findViewById(R.id.btn_close).performClick();
        assertTrue(ad.isFinishing());
        assertFalse(FSMAdsActivity.adShowing);
    }

    @Test
    public void withEverySisterAppInstalledAClickOpensNothing() {
        // Installs all four advertised apps, which leaves none to show.
        for (String name : new String[]{"speech2mathcalculator", "fxmusicplayer", "portablepiano", "audiodroid"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = "com.soltevan." + name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        FSMAdsActivity shown = Robolectric.buildActivity(FSMAdsActivity.class).setup().get();
        shown.findViewById(R.id.imgPiano1).performClick();
        // With no app to advertise, a click starts nothing.
        assertNull(shadowOf(shown).getNextStartedActivity());
    }
}
