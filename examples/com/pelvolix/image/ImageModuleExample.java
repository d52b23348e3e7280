/*
 * The start of the image module's example, run under Robolectric (see README): a page's calls to the module,
 * in the order a page makes them. The other apps answer as a user would: the gallery and the camera with the
 * image that -Dimage names, android-crop's own crop screen with a press of Done.
 */
package com.pelvolix.image;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.soundcloud.android.crop.CropImageActivity;
import com.soundcloud.android.crop.R;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageModuleExample {

    @Test
    public void run() throws Exception {
        // There is no default: pick and shoot need -Dimage to name an existing image file.
        String image = System.getProperty("image");
        // The clip parameters as JSON; imgPath is added below from the picked image, so -Dclip
        // need not give it.
        String clip = System.getProperty("clip", "{\"width\": 300, \"height\": 300, \"aspectX\": 1, \"aspectY\": 1}");
        EngineActivity page = page();

        page.call("getPhoto", "{}");
        pick(page, image);
        // Index 0 is the getPhoto answer, as no call before it answers.
        String picked = page.successes.get(0).getString("imgPath");

        page.call("clipPhoto", new JSONObject(clip).put("imgPath", picked).toString());
        // pressDone sends the crop screen's result, success or error, back to the page, which
        // prints it through its callback.
        pressDone(page);

        page.call("takePhoto", "{}");
        shoot(page, image);
        // Read from the end: clipPhoto may or may not have added a success before it, but
        // takePhoto answered last.
        String taken = page.successes.get(page.successes.size() - 1).getString("imgPath");

        page.call("deletePic", new JSONObject().put("imgPath", taken).toString());
        // deletePic is checked on the file itself, as the printed answer alone doesn't show
        // whether the file went.
        System.out.println("deletePic: " + taken + (new File(taken).exists() ? " is still there" : " is gone"));
    }

    /** The page on a device: the engine's activity, and the media store beside it. */
    public static EngineActivity page() {
        // Registered before the activity exists, so the module's queries, inserts and file opens
        // on media store Uris reach this provider; each page gets a new, empty one.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // setup takes the activity through create, start and resume, so onCreate has made the
        // module.
        return Robolectric.buildActivity(EngineActivity.class).setup().get();
    }

    /** The gallery: the media store holds the image, and the picker answers with its content:// Uri. */
    public static void pick(EngineActivity page, String image) {
        ContentValues values = new ContentValues();
        // The provider stores the path; insert answers EXTERNAL_CONTENT_URI with the path's
        // 1-based position appended, e.g. /1 for the first image.
        values.put(MediaStore.Images.Media.DATA, image);
        Uri uri = page.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        answer(page, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The camera: writes the image where EXTRA_OUTPUT says. */
    public static void shoot(EngineActivity page, String image) throws Exception {
        Uri output = shadowOf(page).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = page.getContentResolver().openOutputStream(output)) {
            Files.copy(new File(image).toPath(), out);
        }
        // No data intent, as a camera gives when EXTRA_OUTPUT is set, so the module must go by the
        // Uri it chose.
        answer(page, Activity.RESULT_OK, null);
    }

    /** The crop screen: once its crop view is ready (its wait dialog gone) Done is pressed; its answer goes back. */
    public static void pressDone(EngineActivity page) throws Exception {
        Intent request = shadowOf(page).peekNextStartedActivityForResult().intent;
        // Built from the module's own request intent, so the screen reads the source, destination,
        // aspect and size that Crop put into it.
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        // Waits while the screen's wait dialog shows; a screen that already finished, e.g. on an
        // image it can't load, is not waited for.
        waitWhile(() -> !screen.isFinishing() && ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.btn_done).performClick();
        // Done saves the crop in background work that posts to the main looper; the screen
        // finishes once it has set its result.
        waitWhile(() -> !screen.isFinishing());
        // Whatever the screen set goes back: RESULT_OK with the output, or Crop.RESULT_ERROR with
        // its error.
        answer(page, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The activity that the module started answers, and the engine's activity receives the result. */
    public static void answer(EngineActivity page, int resultCode, Intent data) {
        // Takes the oldest started request off the queue, so each answer pairs with the requests
        // in the order the module started them.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // Robolectric matches the intent to its request code and calls the page's
        // onActivityResult.
        shadowOf(page).receiveResult(started.intent, resultCode, data);
    }

    /** Runs the main looper, where the crop screen's background work posts, for at most 10 seconds. */
    private static void waitWhile(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 seconds; the condition is tested before each round, so a
        // false one returns at once, and one still true after 10 seconds returns without failing.
        for (int i = 0; i < 200 && condition.getAsBoolean(); i++) {
            // Runs every task posted to the main looper so far.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
