package com.soltevan.speech2textpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

    @Test
    public void relaunchStartsTheAppAgainAndCloses() {
        MainActivity main = MainActivityTest.startMain();
        // Starts the launcher activity afresh and finishes the current one.
        LicenseManager.instance.relaunchApp();
        Intent launched = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchesAnInstalledPackageElseOpensItsStorePage() {
        MainActivity main = MainActivityTest.startMain();
        // Registers a launcher activity for the package, so launching the package resolves to it.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.installed";
        launcher.activityInfo.name = "com.example.installed.Start";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.installed"), launcher);

        LicenseManager.instance.launchOrOpenStore(main, "com.example.installed");
        assertEquals("com.example.installed", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(main.isFinishing());

        // A new activity is needed because the first one is finishing after the launch.
        MainActivity other = MainActivityTest.startMain();
        // A package that resolves to nothing falls back to its store page, and the caller finishes
        // either way.
        LicenseManager.instance.launchOrOpenStore(other, "com.example.missing");
        Intent store = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.missing", store.getDataString());
        assertTrue(other.isFinishing());
    }
}
