/*
 * Tests adding photos for a DigiSolution request and sending the summary. addPhoto picks the
 * source in the dialog and answers the resulting activity request; for the camera it first copies
 * the test picture to the requested output path. summaryWithWishes fills the contact preferences
 * and the wishes fields. sent clicks send and returns the server's newest upload folder, so each
 * posted field can be compared with what arrived. The error test first blocks the next upload
 * folder and then stops the server, so the error path is seen twice.
 */
package de.cyvivel.m.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.Run;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DigiSolutionPhotosTest {

    /**
     * A picture from the stubs/www tree. It serves as camera output and as the file to send, and
     * its size is compared with the uploaded copy.
     */
    static final String PHOTO = "stubs/www/www.shop.example/bilder/slider/1600x0900/terra-1.jpg";

    /** Chooses the source in the addPhoto dialog and answers the camera or gallery app's request. */
    private static Intent addPhoto(DigiSolutionPhotos photos, int source, Intent answer) throws Exception {
        // The dialog lists the sources: item 0 starts the camera request and item 1 the gallery
        // pick, as the asserted actions show.
        photos.addPhoto(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        Intent request = shadowOf(photos).getNextStartedActivityForResult().intent;
        if (source == 0) {
            // For the camera the app chooses the output file itself, so the test writes the
            // picture there before answering; the camera's answer intent is null.
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(Paths.get(PHOTO), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        }
        // Delivers RESULT_OK for that request, as if the chosen app had returned.
        shadowOf(photos).receiveResult(request, Activity.RESULT_OK, answer);
        return request;
    }

    @Test
    public void photosFromCameraAndGalleryJoinTheGridAndGoOnToTheSummary() throws Exception {
        ActivityController<DigiSolutionPhotos> controller = Robolectric.buildActivity(DigiSolutionPhotos.class).setup();
        DigiSolutionPhotos photos = controller.get();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, addPhoto(photos, 0, null).getAction());
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/5"));
        Intent pick = addPhoto(photos, 1, picked);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        GridView grid = photos.findViewById(R.id.grd_images);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(((String) grid.getAdapter().getItem(0)).endsWith(".jpg"));
        assertTrue(((String) grid.getAdapter().getItem(1)).startsWith("content://media/external/images/media/5"));
        ImageView preview = (ImageView) grid.getAdapter().getView(0, null, grid);
        // The preview bitmap is narrower than 480 pixels, so the grid shows a scaled-down copy
        // rather than the full picture.
        assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() < 480);

        // Recreating the activity keeps both entries, so the photo list survives a configuration
        // change.
        controller.recreate();
        photos = controller.get();
        grid = photos.findViewById(R.id.grd_images);
        assertEquals(2, grid.getAdapter().getCount());

        // The long click on position 1 selects that entry for the context menu; menu item 1 then
        // removes it, leaving one picture.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        photos.onContextItemSelected(new RoboMenuItem(1));
        assertEquals(1, grid.getAdapter().getCount());

        photos.goNextPage(null);
        Intent summary = shadowOf(photos).getNextStartedActivity();
        assertEquals(DigiSolutionSummary.class.getName(), summary.getComponent().getClassName());
        // Only the remaining picture is passed on in the summary's extra.
        assertEquals(1, summary.getStringArrayListExtra("EXTRA_DIGISOLUTIONS_PICTURES").size());
    }

    private static DigiSolutionSummary summaryWithWishes() {
        return summaryWithWishes(new File(PHOTO).getAbsolutePath());
    }

    private static DigiSolutionSummary summaryWithWishes(String picture) {
        // commit writes synchronously, so the contact values are stored before the summary
        // activity is built and reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("name", "Erika Muster").putString("address", "Kölner Straße 7").putString("zipcode", "50667")
                .putString("city", "Köln").putString("mobile", "0170 1234").putString("e-mail", "erika@example.de")
                .commit();
        ArrayList<String> pictures = new ArrayList<>(List.of(picture));
        DigiSolutionSummary summary = Robolectric.buildActivity(DigiSolutionSummary.class, new Intent()
                .putStringArrayListExtra("EXTRA_DIGISOLUTIONS_PICTURES", pictures)).setup().get();
        ((android.widget.EditText) summary.findViewById(R.id.edt_wishes_area)).setText("25");
        ((android.widget.EditText) summary.findViewById(R.id.edt_wishes_slope_wall)).setText("zwei Schrägen");
        ((android.widget.EditText) summary.findViewById(R.id.edt_wishes_misc)).setText("helle Fußböden");
        return summary;
    }

    /** Sends the summary, waits for the confirmation and returns the server's new upload folder. */
    private static File sent(DigiSolutionSummary summary) throws Exception {
        ServerStandIn server = ServerStandIn.start();
        // Remembered before the click, so a different folder afterwards proves this send stored
        // something rather than an earlier one.
        File before = server.lastUpload();
        summary.findViewById(R.id.btn_send).performClick();
        Run.until(() -> summary.findViewById(R.id.txt_confirmation).getVisibility() == View.VISIBLE);

        File stored = server.lastUpload();
        assertTrue(stored != null && !stored.equals(before));
        return stored;
    }

    @Test
    public void sendPostsContactWishesAndPhotosInOneRequest() throws Exception {
        DigiSolutionSummary summary = summaryWithWishes();
        File stored = sent(summary);
        String[][] expected = {{"name", "Erika Muster"}, {"address", "Kölner Straße 7"}, {"zipcode", "50667"},
                {"city", "Köln"}, {"mobile", "0170 1234"}, {"email", "erika@example.de"}, {"wishes_area", "25"},
                {"wishes_slope_wall", "zwei Schrägen"}, {"wishes_misc", "helle Fußböden"}};
        for (String[] field : expected) {
            // Each field arrives as a file named after it in the upload folder; the e-mail
            // preference is posted as email.
            assertEquals(field[0], field[1], Files.readString(new File(stored, field[0]).toPath()));
        }
        // A file picture is sent with its exact byte length. The gallery test only checks for a
        // non-empty file, because the app writes that picture as JPEG.
        assertEquals(new File(PHOTO).length(), new File(stored, "file_0").length());
        assertEquals(View.GONE, summary.findViewById(R.id.txt_error).getVisibility());
    }

    @Test
    public void aGalleryPhotoIsStoredAsJpegAndSent() throws Exception {
        File stored = sent(summaryWithWishes("content://media/external/images/media/42"));
        assertTrue(new File(stored, "file_0").length() > 0);
    }

    private static void sendFails(DigiSolutionSummary summary) {
        Button send = summary.findViewById(R.id.btn_send);
        send.performClick();
        Run.until(() -> summary.findViewById(R.id.txt_error).getVisibility() == View.VISIBLE);
        // After a failure the send button is enabled again and no confirmation shows, so the user
        // can retry.
        assertTrue(send.isEnabled());
        assertEquals(View.GONE, summary.findViewById(R.id.txt_confirmation).getVisibility());
    }

    @Test
    public void withAServerErrorOrTheServerDownTheErrorShowsAndSendCanBeRetried() throws Exception {
        File last = ServerStandIn.start().lastUpload();
        // a file where the next upload's folder goes: the server cannot store it and answers 500
        File next = new File("target/uploads", Integer.toString(last == null ? 1 : Integer.parseInt(last.getName()) + 1));
        for (File old : next.isDirectory() ? next.listFiles() : new File[0]) {
            old.delete();
        }
        next.delete();
        next.getParentFile().mkdirs();
        next.createNewFile();
        DigiSolutionSummary summary = summaryWithWishes();
        sendFails(summary);
        // Removed again so that later uploads can use that folder number.
        next.delete();

        // With the server stopped the request cannot connect, and the same error state must
        // appear.
        ServerStandIn.stop();
        sendFails(summary);
    }
}
