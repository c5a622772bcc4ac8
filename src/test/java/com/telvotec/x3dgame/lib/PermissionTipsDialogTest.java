/*
 * Robolectric tests for PermissionTipsDialog: each test builds a dialog on a started Activity,
 * shows it through a helper that runs the main looper, and then checks its views, clicks, key
 * handling or window flags. A shared listener writes each callback it receives into the calls
 * buffer, so a test can compare the exact order and count of callbacks as one string.
 */
package com.telvotec.x3dgame.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotec.x3dgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionTipsDialogTest {
    /**
     * The order here must match the expected array in eachButtonCallsItsOwnMethodOnceAndDismisses,
     * because index i pairs each button with the callback text it should produce.
     */
    private static final int[] BUTTONS = {R.id.textClose, R.id.textConfirm, R.id.textNeverRemind};

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each callback adds a tag ending in a semicolon, so one confirm click gives "confirm;" and a
     * repeated call would show up as "confirm;confirm;".
     */
    private final StringBuilder calls = new StringBuilder();
    private final PermissionTipsDialog.DialogEventListener listener = new PermissionTipsDialog.DialogEventListener() {
        @Override
        public void closeTipsDialog() {
            calls.append("close;");
        }

        @Override
        public void confirmTipsDialog() {
            calls.append("confirm;");
        }

        @Override
        public void neverRemindTipsDialog() {
            calls.append("neverRemind;");
        }
    };

    /**
     * Returns the same dialog so that building and showing it fit in one expression.
     */
    private PermissionTipsDialog show(PermissionTipsDialog dialog) {
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle(); // attaches the window, as a running app's looper does
        return dialog;
    }

    private static String text(PermissionTipsDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads the resource id that Robolectric recorded when it created the drawable, so the test
     * compares ids instead of image pixels.
     */
    private static int imageResId(PermissionTipsDialog dialog) {
        return shadowOf(((ImageView) dialog.findViewById(R.id.imageTips)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheConfigOrElseTheLayoutsOwnValues() {
        PermissionTipsDialog dialog = show(new PermissionTipsDialog(activity, listener)
                .setTipsConfig("Storage", "Saves need storage.", android.R.drawable.ic_dialog_info));
        assertEquals("Storage", text(dialog, R.id.textTipsTitle));
        assertEquals("Saves need storage.", text(dialog, R.id.textTipsContent));
        assertEquals(android.R.drawable.ic_dialog_info, imageResId(dialog));

        // A null title, an empty content string and an image id of 0 are each expected to fall
        // back to the value set in the layout.
        dialog = show(new PermissionTipsDialog(activity, listener).setTipsConfig(null, "", 0));
        assertEquals(activity.getString(R.string.x3d_tips_title), text(dialog, R.id.textTipsTitle));
        assertEquals(activity.getString(R.string.x3d_tips_content), text(dialog, R.id.textTipsContent));
        assertEquals(R.drawable.x3d_tips_image, imageResId(dialog));
    }

    @Test
    public void eachButtonCallsItsOwnMethodOnceAndDismisses() {
        String[] expected = {"close;", "confirm;", "neverRemind;"};
        for (int i = 0; i < BUTTONS.length; i++) {
            // Clears the buffer on every pass so that the check for button i only sees that
            // button's click.
            calls.setLength(0);
            PermissionTipsDialog dialog = show(new PermissionTipsDialog(activity, listener));
            dialog.findViewById(BUTTONS[i]).performClick();
            assertEquals(expected[i], calls.toString());
            assertFalse(dialog.isShowing());

            // A dialog built without a listener must still close when clicked, and the click must
            // not throw.
            PermissionTipsDialog noListener = show(new PermissionTipsDialog(activity));
            noListener.findViewById(BUTTONS[i]).performClick();
            assertFalse(noListener.isShowing());
        }
    }

    @Test
    public void isModal() {
        PermissionTipsDialog dialog = show(new PermissionTipsDialog(activity, listener));
        // Sends both the down and the up Back events, plus a touch outside the dialog, and expects
        // the dialog to stay open after all of them.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void fullScreen() {
        // Calling this with null is expected to return normally before any dialog exists.
        PermissionTipsDialog.adjustFullScreen(null);
        PermissionTipsDialog dialog = show(new PermissionTipsDialog(activity, listener));
        View decor = dialog.getWindow().getDecorView();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                dialog.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());

        // Reports a visibility of 0, as if the system bars had come back, and expects the dialog
        // to apply the immersive flags again, now with the navigation bar and status bar hidden.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
    }
}
