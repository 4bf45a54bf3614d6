/*
 * Checks AndroidBug5497Workaround's keyboard detection. The test's content view reports a visible
 * frame shortened by a chosen number of px, then dispatches a global layout. Listener calls and
 * the static softkeyboarisshow flag are compared with the expected shown and hidden states.
 */
package com.dalmeza.sdk.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidBug5497WorkaroundTest {
	private final List<String> calls = new ArrayList<>();
	private Activity activity;
	/** The keyboard's stand-in: px it takes off the content view's visible frame (the root is 470 px). */
	private int keyboard;
	private FrameLayout view;

	@Before
	public void setUp() {
		// The flag is static and outlives each test, so it is reset first.
		AndroidBug5497Workaround.softkeyboarisshow = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new FrameLayout(activity) {
			@Override
			public void getWindowVisibleDisplayFrame(Rect r) {
				// Bottom is the 470 px root height minus the keyboard, so keyboard(200) leaves 270
				// px visible.
				r.set(0, 0, 0, getRootView().getHeight() - keyboard);
			}
		};
		activity.setContentView(view);
		// Idling runs the layout, so the root has its height before any keyboard call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void keyboard(int px) {
		keyboard = px;
		view.getViewTreeObserver().dispatchOnGlobalLayout();
	}

	private void assistWithListener() {
		AndroidBug5497Workaround.assistActivity(activity, new AndroidBug5497Workaround.OnKeyboardListener() {
			@Override
			public void onKeyboardup(int keyboardheight) {
				calls.add("up " + keyboardheight);
			}

			@Override
			public void onKeyboarddown() {
				calls.add("down");
			}
		});
	}

	@Test
	public void listenerHearsUpWithHeightAndDownOnce() {
		assistWithListener();
		keyboard(200);
		keyboard(0);
		keyboard(0);
		// The second keyboard(0) changes nothing and brings no second "down".
		assertEquals(List.of("up 200", "down"), calls);
	}

	@Test
	public void withoutListenerTracksShownState() {
		// The one-argument form has no listener, so the shown state is read from the static flag.
		AndroidBug5497Workaround.assistActivity(activity);
		keyboard(200);
		assertTrue(AndroidBug5497Workaround.softkeyboarisshow);
		keyboard(0);
		assertFalse(AndroidBug5497Workaround.softkeyboarisshow);
	}

	@Test
	public void shrinkOfAFifthOrLessCountsAsHidden() {
		assistWithListener();
		// 94 px is exactly 470 / 5, and a shrink that small still counts as hidden. The 200 px
		// shrink counts as shown, and going back to 94 counts as down.
		keyboard(94);
		keyboard(200);
		keyboard(94);
		assertEquals(List.of("up 200", "down"), calls);
		assertFalse(AndroidBug5497Workaround.softkeyboarisshow);
	}
}
