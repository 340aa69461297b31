/*
 * Robolectric test of StaticWebPage. The intent from getOpenIntent gives the URL the WebView
 * loads, the title shown and the tab selected. The page's WebViewClient turns tel: links into a
 * call intent and mailto: links into a send-to intent, and lets http links load in place.
 */
package de.cyvivel.m.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.cyvivel.m.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticWebPageTest {

    @Test
    public void loadsItsUrlAndHandsPhoneAndMailLinksOn() {
        String url = "http://www.vendor.example/tipps/pflege.html";
        StaticWebPage page = Robolectric.buildActivity(StaticWebPage.class, StaticWebPage.getOpenIntent(
                RuntimeEnvironment.getApplication(), url, "Pflege", 4)).setup().get();
        WebView web = page.findViewById(R.id.web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Pflege", ((TextView) page.findViewById(R.id.txt_activity_title)).getText().toString());
        // Tab index 4 selects the tips button.
        assertTrue(page.findViewById(R.id.btn_tab_tips).isSelected());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true keeps the WebView from loading the link itself; the call intent is
        // started instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:02211234"));
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:02211234"), call.getData());

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:koeln@vendor.example"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:koeln@vendor.example"), mail.getData());

        // An http link returns false and starts nothing, so it loads in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://www.vendor.example/tipps/mehr.html"));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
