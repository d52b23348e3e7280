/*
 * Drives ImageCropModule through the example's EngineActivity and its gallery, camera and crop
 * screen helpers, and checks the answers the page receives. Each test gets a new page and a
 * 400x300 JPEG in a temporary folder. A call that opens another app is followed by the matching
 * helper, which pairs its answer with the request just started, so successes and errors fill in
 * call order.
 */
package com.pelvolix.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The module's jobs as a page calls them through the engine's activity of the example. */
@RunWith(RobolectricTestRunner.class)
public class ImageCropModuleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private EngineActivity page;
    private File photo;

    @Before
    public void setUp() throws Exception {
        page = ImageModuleExample.page();
        photo = folder.newFile("photo.jpg");
        // Larger than the 100x100 cap used below, so the clip tests see a scaled output.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void getPhotoAnswersThePathOfThePickedImage() throws Exception {
        page.call("getPhoto", "{}");
        ImageModuleExample.pick(page, photo.getPath());

        assertEquals(photo.getPath(), page.successes.get(0).getString("imgPath"));
    }

    @Test
    public void getPhotoAnswersThePathOfAFileUriOrAPlainPath() throws Exception {
        page.call("getPhoto", "{}");
        ImageModuleExample.answer(page, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        page.call("getPhoto", "{}");
        ImageModuleExample.answer(page, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo.getPath())));

        assertEquals(photo.getPath(), page.successes.get(0).getString("imgPath"));
        assertEquals(photo.getPath(), page.successes.get(1).getString("imgPath"));
    }

    @Test
    public void cancelledPickAnswersNothing() throws Exception {
        page.call("getPhoto", "{}");
        // A cancelled pick must fire neither callback, so the page never hears back.
        ImageModuleExample.answer(page, Activity.RESULT_CANCELED, null);

        assertTrue(page.successes.isEmpty());
        assertTrue(page.errors.isEmpty());
    }

    @Test
    public void takePhotoAnswersThePathTheCameraWrote() throws Exception {
        page.call("takePhoto", "{}");
        ImageModuleExample.shoot(page, photo.getPath());

        File taken = new File(page.successes.get(0).getString("imgPath"));
        // The camera's file goes in the external cache dir with a .jpg name; a length equal to the
        // source's shows that shoot's copy went through the module's Uri whole.
        assertEquals(page.getExternalCacheDir(), taken.getParentFile());
        assertTrue(taken.getName().endsWith(".jpg"));
        assertEquals(photo.length(), taken.length());
    }

    @Test
    public void clipPhotoWritesAThumbOfTheGivenAspectOrElseSquareOfAtMostTheGivenSize() throws Exception {
        // width and height cap the output and aspectX:aspectY fixes its ratio: a 4:3 crop capped
        // at 100x100 comes out 100x75.
        page.call("clipPhoto", "{\"imgPath\": \"" + photo.getPath() + "\", \"width\": 100, \"height\": 100, \"aspectX\": 4, \"aspectY\": 3}");
        ImageModuleExample.pressDone(page);

        String thumb = page.successes.get(0).getString("imgPath");
        // thumb_ plus the source's file name, in the internal cache dir, not the external one the
        // camera uses.
        assertEquals(new File(page.getCacheDir(), "thumb_photo.jpg").getPath(), thumb);
        Bitmap cropped = BitmapFactory.decodeFile(thumb);
        assertNotNull(cropped);
        assertEquals(100, cropped.getWidth());
        assertEquals(75, cropped.getHeight());

        // With no aspect given the crop is square, so the same cap gives 100x100.
        page.call("clipPhoto", "{\"imgPath\": \"" + photo.getPath() + "\", \"width\": 100, \"height\": 100}");
        ImageModuleExample.pressDone(page);

        // Index 1 is the second clip's answer.
        Bitmap square = BitmapFactory.decodeFile(page.successes.get(1).getString("imgPath"));
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
    }

    @Test
    public void clipPhotoOfAMissingImageAnswersAnError() throws Exception {
        // The screen can't load the image and finishes before Done, so pressDone only passes its
        // result on; the page must get an error, not a success.
        page.call("clipPhoto", "{\"imgPath\": \"" + new File(folder.getRoot(), "missing.jpg") + "\", \"width\": 100, \"height\": 100}");
        ImageModuleExample.pressDone(page);

        assertTrue(page.successes.isEmpty());
        assertTrue(page.errors.get(0).has("error"));
    }

    @Test
    public void deletePicDeletesTheFileAndAnEmptyPathNothing() throws Exception {
        // An empty imgPath must delete nothing, which the photo's survival shows.
        page.call("deletePic", "{\"imgPath\": \"\"}");
        assertTrue(photo.exists());

        page.call("deletePic", "{\"imgPath\": \"" + photo.getPath() + "\"}");
        assertFalse(photo.exists());
    }
}
