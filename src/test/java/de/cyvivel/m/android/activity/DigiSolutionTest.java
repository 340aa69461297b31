/*
 * Robolectric tests of the DigiSolution form. One test walks a filled form through a failed
 * submit, a saved submit, the terms dialog and the photo screen; the other checks each field's
 * validation rule directly. Cells are found by their view tag inside the fields table, and values
 * are written through Cell.setValue before goNextPage is called. Each check therefore reads the
 * state that the steps before it left behind.
 */
package de.cyvivel.m.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.activity.digisolution.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DigiSolutionTest {

    /**
     * Looks the cell up by tag inside tbl_fields; an unknown tag gives null, and the caller then
     * fails with a NullPointerException.
     */
    private static Cell cell(DigiSolution form, String tag) {
        return form.findViewById(R.id.tbl_fields).findViewWithTag(tag);
    }

    /**
     * Takes tag and value arguments in turn; an odd count makes the last tag read past the array
     * end and throw ArrayIndexOutOfBoundsException.
     */
    private static void fill(DigiSolution form, String... tagsAndValues) {
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            cell(form, tagsAndValues[i]).setValue(tagsAndValues[i + 1]);
        }
    }

    /**
     * The value stays in the cell, so the next call on the same cell overwrites it.
     */
    private static boolean valid(Cell cell, String value) {
        cell.setValue(value);
        return cell.isValid();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void validInputIsSavedAndTheTermsLeadToThePhotos() {
        ActivityController<DigiSolution> controller = Robolectric.buildActivity(DigiSolution.class).setup();
        DigiSolution form = controller.get();
        TextView desc = form.findViewById(R.id.digisolutions_desc);
        // The description text carries exactly one link span.
        assertEquals(1, desc.getUrls().length);
        assertEquals("PLZ", ((TextView) cell(form, "zipcode").getChildAt(0)).getText().toString());
        assertEquals("Postleitzahl", ((EditText) cell(form, "zipcode").getChildAt(1)).getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) cell(form, "zipcode").getChildAt(1)).getInputType());

        // The zipcode has only four digits here, so this first submit must fail while every other
        // field is valid.
        fill(form, "name", "Erika Muster", "address", "Hauptstraße 1", "zipcode", "5066", "city", "Köln",
                "mobile", "0170 1234", "e-mail", "erika@example.de");
        form.goNextPage(null);
        // The rejected submit shows an alert, turns the bad field's title red and saves nothing,
        // as the missing name key shows.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        TextView zipTitle = (TextView) cell(form, "zipcode").getChildAt(0);
        assertEquals(Color.RED, zipTitle.getCurrentTextColor());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(form);
        assertFalse(prefs.contains("name"));

        // Only the zipcode is corrected and the other cells keep their earlier values; this submit
        // stores them all and turns the title back to black.
        fill(form, "zipcode", "50667");
        form.goNextPage(null);
        assertEquals(Color.BLACK, zipTitle.getCurrentTextColor());
        assertEquals("erika@example.de", prefs.getString("e-mail", null));
        assertEquals("50667", prefs.getString("zipcode", null));

        // The accepted submit opens the terms dialog, whose title uses the app's default text
        // size.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals(form.getResources().getDimension(R.dimen.textSizeDefault),
                ((TextView) terms.findViewById(android.R.id.title)).getTextSize(), 0.01);
        terms.findViewById(R.id.btn_decline).performClick();
        // Runs the posted work so the decline takes effect before the dialog and the started
        // activities are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(terms.isShowing());
        assertNull(shadowOf(form).getNextStartedActivity());
        // Submitting again shows the terms once more, and accepting them opens DigiSolutionPhotos.
        form.goNextPage(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DigiSolutionPhotos.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // A field cleared without a submit is not kept: after pause and resume the cell shows the
        // last saved value again.
        fill(form, "city", "");
        controller.pause().resume();
        assertEquals("Köln", cell(form, "city").getValue());
    }

    @Test
    public void eachInputTypeHasItsRule() {
        DigiSolution form = Robolectric.buildActivity(DigiSolution.class).setup().get();
        // A name made only of spaces counts as empty.
        assertFalse(valid(cell(form, "name"), "  "));
        assertTrue(valid(cell(form, "mobile"), "0170"));
        assertFalse(valid(cell(form, "mobile"), ""));
        Cell zip = cell(form, "zipcode");
        // Zipcodes pass only with five digits from 00001 to 99998; both ends of that range and a
        // six-digit code fail.
        assertFalse(valid(zip, "00000"));
        assertTrue(valid(zip, "00001"));
        assertTrue(valid(zip, "99998"));
        assertFalse(valid(zip, "99999"));
        assertFalse(valid(zip, "123456"));
        Cell mail = cell(form, "e-mail");
        // Dots and hyphens in the local part and a one-letter local part are accepted. A missing
        // top-level domain, the six-letter one below and an empty local part are refused.
        assertTrue(valid(mail, "erika.muster@mail.example.de"));
        assertTrue(valid(mail, "anna-lena@example.de"));
        assertTrue(valid(mail, "a@example.de"));
        assertFalse(valid(mail, "erika@example"));
        assertFalse(valid(mail, "erika@example.museum"));
        assertFalse(valid(mail, "@example.de"));
    }
}
