package com.branevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.app.core.storage.NamedFileStore;
import com.shared.core.screen.ScreenState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageEventHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Intent packageIntent(String action, String packageName) {
        return new Intent(action, Uri.parse("package:" + packageName));
    }

    @Test
    public void eachPackageIntentAppendsOneEvent() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        installed.versionName = "2.1";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.notes";
        installed.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(context.getPackageManager()).installPackage(installed);

        File file = new File(context.getFilesDir(), "package-events");
        NamedFileStore<NodeList> store = new NamedFileStore<>(file.getPath(), "passphrase");
        PackageEventHandler handler = new PackageEventHandler(store, new ScreenState(context));

        handler.addedCallback.onSuccess(packageIntent(Intent.ACTION_PACKAGE_ADDED, "com.example.notes"));
        handler.replacedCallback.onSuccess(packageIntent(Intent.ACTION_PACKAGE_REPLACED, "com.example.notes"));
        shadowOf(context.getPackageManager()).deletePackage("com.example.notes");
        handler.removedCallback.onSuccess(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes"));
        handler.removedCallback.onFailure(new Exception("ignored"));

        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("com.example"));
        NodeList events = new NamedFileStore<NodeList>(file.getPath(), "passphrase").read();
        assertEquals(3, events.size());

        assertEquals(PackageEvent.PackageAction.ADDED, events.get(0).action);
        assertEquals("com.example.notes", events.get(0).packageName);
        assertEquals("Notes", events.get(0).appInfo.label);
        assertEquals("2.1", events.get(0).appInfo.version);

        assertEquals(PackageEvent.PackageAction.REPLACED, events.get(1).action);
        assertNull(events.get(1).appInfo);

        assertEquals(PackageEvent.PackageAction.REMOVED, events.get(2).action);
        assertNull(events.get(2).appInfo);
    }
}
