/*
 * Robolectric tests of the QR button on the Solutions and Products screens. A press starts the
 * ZXing scanner for a result, and the code at the end of the scanned link is looked up as a
 * product. A known code opens Product, while an unknown or non-numeric one shows a not-found
 * toast. When no app handles the scan intent, a dialog offers the scanner's market page instead.
 */
package de.cyvivel.m.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.cyvivel.m.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    /** Presses the QR button and answers the scanner's request with the scanned text. */
    private static void scan(Activity activity, String text) {
        activity.findViewById(R.id.btn_qr_code).performClick();
        // The press must start the scanner in QR mode and ask for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        assertEquals("QR_CODE_MODE", request.getStringExtra("SCAN_MODE"));
        // Answers with RESULT_OK and the scanned text in SCAN_RESULT, as the scanner does.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    @Test
    public void aScannedProductLinkOpensThatProduct() {
        Solutions solutions = Robolectric.buildActivity(Solutions.class).setup().get();
        scan(solutions, "http://go.vendor.example/7003");
        Intent open = shadowOf(solutions).getNextStartedActivity();
        assertEquals(Product.class.getName(), open.getComponent().getClassName());
        // Code 7003 must open product 103 with the source flag set.
        assertEquals(103, open.getIntExtra("EXTRA_PRODUCT_ID", -1));
        assertTrue(open.getBooleanExtra("EXTRA_PRODUCT_SOURCE", false));
    }

    @Test
    public void anUnknownOrNonNumericCodeShowsProductNotFound() {
        // Products is opened through its own intent builder with the value 20.
        Products products = Robolectric.buildActivity(Products.class, Products.getOpenIntent(
                RuntimeEnvironment.getApplication(), 20)).setup().get();
        scan(products, "http://go.vendor.example/9999");
        scan(products, "http://go.vendor.example/terra");
        // Each of the two scans shows the not-found toast once.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(products.getString(R.string.product_not_found), ShadowToast.getTextOfLatestToast());
        // Drains the remaining started intents; each must be a scan request, so neither code
        // opened a screen.
        for (Intent started; (started = shadowOf(products).getNextStartedActivity()) != null; ) {
            assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
        }
    }

    @Test
    public void withoutAScannerTheInstallationIsOffered() {
        Solutions solutions = Robolectric.buildActivity(Solutions.class).setup().get();
        // With activity checking on, the scan intent finds no handler, so the press offers the
        // installation.
        shadowOf(solutions.getApplication()).checkActivities(true);
        solutions.findViewById(R.id.btn_qr_code).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());

        // Checking is turned off so the market intent can start without a registered handler.
        shadowOf(solutions.getApplication()).checkActivities(false);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("market://details?id=com.google.zxing.client.android"),
                shadowOf(solutions).getNextStartedActivity().getData());
    }
}
