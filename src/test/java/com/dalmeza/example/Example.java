/*
 * Plays a whole game session against the SDK on Robolectric and prints what happens instead of
 * asserting it. The host part marks the app debuggable, gives it YYW_APPID 10086 and a signed-in
 * user. GameActivity then starts the keyboard watcher and the anti-addiction reports. The test
 * advances the main looper's clock one report period at a time until a dialog appears, presses its
 * button and reports and stops once more. Last, it raises and lowers the keyboard. Reports go to
 * ViewConstants.online_v2 as left by default, so a server must be listening there for the replies
 * to arrive.
 */
package com.dalmeza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dalmeza.main.YYWMain;
import com.dalmeza.main.YYWUser;
import com.dalmeza.sdk.utils.AntiAddictionUtils;
import com.dalmeza.sdk.webview.AndroidBug5497Workaround;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The SDK in a game on Robolectric; run as the README says. */
@RunWith(RobolectricTestRunner.class)
public class Example {
	public static class GameActivity extends Activity {
		/** px the soft keyboard covers: the device's part, played by the game's view. */
		int keyboard;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new FrameLayout(this) {
				@Override
				public void getWindowVisibleDisplayFrame(Rect r) {
					// The visible frame ends keyboard px above the root's bottom, which is how the
					// watcher sees a keyboard of that height.
					r.set(0, 0, 0, getRootView().getHeight() - keyboard);
				}
			});
			AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnKeyboardListener() {
				@Override
				public void onKeyboardup(int keyboardheight) {
					System.out.println("键盘弹出，高度 " + keyboardheight);
				}

				@Override
				public void onKeyboarddown() {
					System.out.println("键盘收起");
				}
			});
			AntiAddictionUtils.StartUpMessage(this);
		}

		void keyboard(int px) {
			keyboard = px;
			// Dispatching a global layout makes listeners on this tree observer measure the frame
			// again straight away.
			findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
		}
	}

	/**
	 * Posted and delayed main-looper tasks run here only when the test idles the looper or moves
	 * its clock.
	 */
	private final ShadowLooper main = shadowOf(Looper.getMainLooper());

	/** Runs the answer to the report in flight. */
	private void answer() throws InterruptedException {
		// Waits up to about 5 s (500 × 10 ms) for the HTTP thread to post its reply onto the main
		// looper. The idle call then runs that reply.
		for (int i = 0; i < 500 && main.isIdle(); i++)
			Thread.sleep(10);
		main.idle();
	}

	@Test
	public void play() throws Exception {
		// the host app's part
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		// With the debuggable flag, DeviceUtil.isDebug returns true, which lets Yayalog's lines
		// reach System.out through ShadowLog.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		Bundle meta = new Bundle();
		meta.putInt("YYW_APPID", 10086);
		// Meta-data put on the shadow package info is what getApplicationInfo with GET_META_DATA
		// returns.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = meta;
		YYWMain.mUser = new YYWUser();
		YYWMain.mUser.uid = "player1";
		YYWMain.mUser.token = "token1";
		YYWMain.mUser.yywtoken = "yywtoken1";

		// setup() runs onCreate, which stores this activity and schedules the first report.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The first report is due 5 s after StartUpMessage, as AntiAddictionUtilsTest checks.
		main.idleFor(Duration.ofSeconds(5));
		answer();
		// Caps the session at 10 periods in case the server never refuses.
		for (int tick = 0; tick < 10 && ShadowAlertDialog.getLatestAlertDialog() == null; tick++) {
			System.out.println("已保存 liveid：" + AntiAddictionUtils.mliveid);
			main.idleFor(Duration.ofMillis(AntiAddictionUtils.upmsgtime));
			answer();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("对话框：" + shadowOf(dialog).getMessage());
		// The positive button finishes the game, so the next line prints true.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		main.idle();
		System.out.println("游戏结束：" + game.isFinishing());

		// upmsgone sends only because StartUpMessage stored an activity.
		AntiAddictionUtils.upmsgone(game, AntiAddictionUtils.mliveid);
		answer();
		AntiAddictionUtils.StopAntiAddiction();
		answer();

		game.keyboard(200);
		// The second zero is a layout with no change, so "键盘收起" prints once.
		game.keyboard(0);
		game.keyboard(0);
	}
}
