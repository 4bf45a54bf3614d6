package com.dalmeza.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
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
	/** The keyboard's stand-in: the content view's visible frame, shortened by keyboard px. */
	static class KeyboardView extends FrameLayout {
		int keyboard;

		KeyboardView(Context context) {
			super(context);
		}

		@Override
		public void getWindowVisibleDisplayFrame(Rect r) {
			r.set(0, 0, getRootView().getWidth(), getRootView().getHeight() - keyboard);
		}
	}

	private final List<String> calls = new ArrayList<>();
	private KeyboardView view;

	@Before
	public void setUp() {
		AndroidBug5497Workaround.softkeyboarisshow = false;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new KeyboardView(activity);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(470, view.getRootView().getHeight());
	}

	private void keyboard(int px) {
		view.keyboard = px;
		view.getViewTreeObserver().dispatchOnGlobalLayout();
	}

	private void assistWithListener() {
		AndroidBug5497Workaround.assistActivity((Activity) view.getContext(),
				new AndroidBug5497Workaround.OnKeyboardListener() {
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
		assertEquals(List.of("up 200", "down"), calls);
	}

	@Test
	public void withoutListenerTracksShownState() {
		AndroidBug5497Workaround.assistActivity((Activity) view.getContext());
		keyboard(200);
		assertTrue(AndroidBug5497Workaround.softkeyboarisshow);
		keyboard(0);
		assertFalse(AndroidBug5497Workaround.softkeyboarisshow);
	}

	@Test
	public void shrinkOfAFifthOrLessCountsAsHidden() {
		assistWithListener();
		keyboard(94);
		assertEquals(List.of(), calls);
		keyboard(200);
		keyboard(94);
		assertEquals(List.of("up 200", "down"), calls);
		assertFalse(AndroidBug5497Workaround.softkeyboarisshow);
	}
}
