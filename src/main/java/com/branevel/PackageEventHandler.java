/*
 * Records package added, replaced and removed broadcasts as PackageEvent entries in a NodeList
 * kept in a NamedFileStore. Each of the three ResultCallback fields passes a successful Intent to
 * its handler and ignores failures. Each handler takes the package name from the Intent data,
 * stamps an event with the current time and hands it to appendEvent, which reads the stored list,
 * adds the event and writes the list back. The static decodeStep and decodeCounter are shared by
 * all instances and are set by decodeString and appendEvent.
 */
package com.branevel;

import android.content.Intent;

import com.a.a.a.ErrorLogger;
import com.a.a.request.ResultCallback;
import com.shared.core.screen.ScreenState;
import com.app.core.storage.NamedFileStore;

import java.io.FileNotFoundException;
import java.io.IOException;

final class PackageEventHandler extends BaseRequest<NodeList> {
	/**
	 * Set inside decodeString's loop from decodeCounter, so its value after a call depends only on
	 * decodeCounter.
	 */
	private static int decodeStep = 1;
	private static int decodeCounter = 0;
	/**
	 * Holds the deltas that decodeString sums, and is also indexed by the handlers for their
	 * arguments, so editing any entry changes both.
	 */
	private static final byte[] encodedTable = new byte[]{104, 124, 36, 80, 6, 3, -24, 40, 8, 4, -16, 14, 3, -36, 52, -14, 12, 9, -73, 4, -6,
			16, -10, 20, 2, 3, 8, 6, 3, -24, 40, 8, 4, -16, 14, 3, -36, 52, -14, 12, 9, -73, 4, -6, 16, -10, 20, 2, 3,
			8, -18, 83, -12, 5, 11, -7, 9, 1, -40, -23, 8, 81, 6, 3, -12, 30, -9, 0, 22, -12, -29, 52, -14, 12, 9, -73,
			4, -6, 16, -10, 20, 2, 3, 8, 6, 3, -12, 30, -9, 0, 22, -12, -29, 52, -14, 12, 9, -73, 4, -6, 16, -10, 20, 2,
			3, 8, -18, 83, -12, 5, 11, -7, 9, 1, -40, -23, 8, 81, 50, 3, -36, 40, -5, 12, -40, 40, 0, 3, -32, 47, 0, 3,
			-4, 1, 20, -2, 6, -65, 37, 20, 5, 11, -7, 9, 1, -16, 22, 11, 5, 10, -14, 2, 6, 3, -24, 40, 8, 4, -16, 14, 3,
			-36, 52, -14, 12, 9, -73, 4, -6, 16, -10, 72, 20, -14, 12, 9, -81, 81, 4, 8, -81, 70, 18, -10, -1, 22, -12,
			2, -65, 16, -10, 20, 2, 3, 8, -4, 7, -10, 5, 5, 13, 4, -12, 16, -32, 22, 20, -11, 16, 7, -14, 16, 4, -72, 4,
			-10, 5, 5, 13, 4, -12, 16, -32, 22, 20, -11, 16, 7, -14, 16, 4, -72, 4, 50, 3, -36, 40, -5, 12, -40, 40, 0,
			3, -32, 47, 0, 3, -4, 1, 20, -2, 6, -65, 37, 20, 5, 11, -7, 9, 1, -13, 30, -9, 0, 22, -12, 2, 6, 3, -12, 28,
			-2, 8, 8, 4, -16, 14, 3, -36, 52, -14, 12, 9, -73, 4, -6, 16, -10, 20, 2, 3, 8, 6, 3, -12, 28, -2, 8, 8, 4,
			-16, 14, 3, -36, 52, -14, 12, 9, -73, 4, -6, 16, -10, 20, 2, 3, 8, -18, 83, -12, 5, 11, -7, 9, 1, -40, -23,
			8, 81, 50, 3, -36, 40, -5, 12, -40, 40, 0, 3, -32, 47, 0, 3, -4, 1, 20, -2, 6, -65, 37, 20, 5, 11, -7, 9, 1,
			-25, 40, 8, 4, -16, 14, 3, -4, 2, -10, 5, 5, 13, 4, -12, 16, -32, 22, 20, -11, 16, 7, -14, 16, 4, -72, 4,
			-6, 16, -10, 20, 2, 3, 8, 6, 3, -24, 40, 8, 4, -16, 14, 3, -36, 52, -14, 12, 9, -73, 4, -6, 16, -10, 81, -6,
			21, -84, 79, 0, 13, 4, -81, 16, -10, 20, 2, 3, 8, 6, 3, -24, 40, 8, 4, -16, 14, 3, -36, 52, -14, 12, 9, -81,
			16, -10, 20, 2, 3, 8, -4, 7, -10, 5, 5, 13, 4, -12, 16, -32, 22, 20, -11, 16, 7, -14, 16, 4, -72, 4, -6, 16,
			-10, 20, 2, 3, 8};
	/**
	 * Used only by handleAdded: 57 | 384 gives an offset of 441, and 57 & 0x57 gives a length byte
	 * of 17.
	 */
	private static int baseOffset = 57;

	PackageEventHandler(NamedFileStore store, ScreenState activeScreen) {
		super(store, activeScreen);
	}

	/**
	 * Does a read, add, write cycle on the whole list. If reading or writing throws an
	 * IOException, it logs the error and the event is not saved.
	 */
	private void appendEvent(PackageEvent event) {
		try {
			NodeList packageEvents = store.read();
			// A null read means nothing is stored yet, so a new empty list is started.
			if (packageEvents == null) {
				byte tmpVal = encodedTable[21];
				byte secKey = encodedTable[128];
				secKey = (byte) -secKey;
				decodeString(tmpVal, (short) (tmpVal | 39), secKey);
				packageEvents = new NodeList();
				int step = decodeStep + 7;
				decodeCounter = step % 128;
			}
			// Writes the whole list back each time, so the stored file grows with every event.
			packageEvents.addItem(event);
			this.store.write(packageEvents);
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so it must be caught first; both
			// branches do the same thing.
			ErrorLogger.log(e);
			byte secKey = encodedTable[128];
			secKey = (byte) -secKey;
			decodeString(encodedTable[5], encodedTable[411], secKey);
		} catch (IOException e) {
			ErrorLogger.log(e);
			byte secKey = encodedTable[128];
			secKey = (byte) -secKey;
			decodeString(encodedTable[5], encodedTable[411], secKey);
		}
	}

	/**
	 * Forwards added-package Intents to handleAdded; onFailure does nothing.
	 */
	final ResultCallback<Intent> addedCallback = new ResultCallback<Intent>() {
		@Override
		public final void onSuccess(Intent result) {
			handleAdded(result);
		}

		@Override
		public final void onFailure(Throwable th) {
		}
	};

	final void handleAdded(Intent intent) {
		byte tmpVal = (byte) (encodedTable[53]);
		final short secOffset = (short) 384;
		short secKeyLength = (short) (baseOffset | secOffset);
		byte secKey = encodedTable[128];
		secKey = (byte) -secKey;
		decodeString(tmpVal, secKeyLength, secKey);
		// Needs getData() to be non-null; for a package URI such as package:com.x, the
		// scheme-specific part is the bare package name.
		final String packageName = intent.getData().getEncodedSchemeSpecificPart();
		tmpVal = (byte) (baseOffset & 0x57);
		secKey = encodedTable[128];
		secKey = (byte) -secKey;
		decodeString(tmpVal, 418, secKey);
		final AppInfo packageInfo = PackageInfos.loadAppInfo(context, packageName);
		// Stores the AppInfo looked up for the new package with the event.
		appendEvent(new PackageEvent(packageName, PackageEvent.PackageAction.ADDED, System.currentTimeMillis(), packageInfo));
	}

	/**
	 * Forwards replaced-package Intents to handleReplaced; failures are dropped.
	 */
	final ResultCallback<Intent> replacedCallback = new ResultCallback<Intent>() {
		@Override
		public final void onSuccess(Intent result) {
			handleReplaced(result);
		}

		@Override
		public final void onFailure(Throwable th) {
		}
	};

	/**
	 * Handles removal the same way as handleAdded but tags the event REMOVED, and it still looks
	 * up AppInfo for the package.
	 */
	final void handleRemoved(Intent intent) {
		final short secLength = (short) 361;
		byte tmpVal = encodedTable[9];
		short secKeyLength = (short) (tmpVal | 0x17b);
		byte secKey = encodedTable[128];
		secKey = (byte) -secKey;
		decodeString(tmpVal, secKeyLength, secKey);
		final String packageName = intent.getData().getEncodedSchemeSpecificPart();
		tmpVal = (byte) encodedTable[21];
		secKey = encodedTable[128];
		secKey = (byte) -secKey;
		decodeString(tmpVal, secLength, secKey);
		final AppInfo packageInfo = PackageInfos.loadAppInfo(context, packageName);
		appendEvent(new PackageEvent(packageName, PackageEvent.PackageAction.REMOVED, System.currentTimeMillis(), packageInfo));
	}

	/**
	 * Forwards removed-package Intents to handleRemoved.
	 */
	final ResultCallback<Intent> removedCallback = new ResultCallback<Intent>() {
		@Override
		public final void onSuccess(Intent result) {
			handleRemoved(result);
		}

		@Override
		public final void onFailure(Throwable th) {
		}
	};

	/**
	 * Unlike the other handlers, it stores a null AppInfo with the event.
	 */
	final void handleReplaced(Intent intent) {
		byte tmpVal = (byte) encodedTable[196];
		final short secOffset = (short) 178;
		byte secKey = encodedTable[128];
		secKey = (byte) -secKey;
		decodeString(tmpVal, secOffset, secKey);
		final String packageName = intent.getData().getEncodedSchemeSpecificPart();
		tmpVal = (byte) (encodedTable[23] - 1);
		secKey = encodedTable[128];
		secKey = (byte) -secKey;
		decodeString(tmpVal, 153, secKey);
		appendEvent(new PackageEvent(packageName, PackageEvent.PackageAction.REPLACED, System.currentTimeMillis(),
				null));
	}

	// Builds a string from running sums over encodedTable, starting at 444 - offset.
	private static String decodeString(byte secLength, int offset, short key) {
		// Output length is secLength + 19; for example, appendEvent passes encodedTable[21] = 16,
		// which gives 35 bytes.
		byte[] encodedArray = new byte[secLength + 19];
		// Because j is incremented before each read, the first delta is taken from 445 - offset,
		// and exactly length - 1 deltas are read.
		int j = 444 - offset;
		int seedKey = key + 65;
		int k = 0;
		while (true) {
			encodedArray[k] = (byte) seedKey;
			j++;
			if (++k == encodedArray.length) {
				break;
			}
			byte delta = encodedTable[j];
			decodeStep = (decodeCounter + 1) % 128;
			seedKey = seedKey + delta - 3;
			// Overwrites the line two above, so only (decodeCounter + 29) % 128 remains.
			decodeStep = (decodeCounter + 29) % 128;
		}
		// The hibyte constructor with 0 maps each byte b to the char b & 0xff, and intern returns
		// the canonical shared instance.
		return new String(encodedArray, 0).intern();
	}
}
