/*
 * Checks AntiAddictionUtils' heartbeat reports against a local HttpServer whose reply and status
 * each test sets. The server thread queues each request body. next() waits for a body and then for
 * the reply posted to the main looper. The tests move Robolectric's main-looper clock to check the
 * 5 s first report, the period, the liveid carried forward, the 201 dialog, the last report on
 * stop, and that failed replies keep the old liveid.
 */
package com.dalmeza.sdk.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.dalmeza.main.YYWMain;
import com.dalmeza.main.YYWUser;
import com.dalmeza.utils.ViewConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionUtilsTest {
	/**
	 * app_id is the meta-data's 42 and token is the user's yywtoken y1, not token t1.
	 */
	private static final String REPORT = "app_id=42&uid=u1&token=y1&keeplive=1";
	private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
	/**
	 * Volatile because the server thread reads these while tests write them.
	 */
	private volatile int status = 200;
	private volatile String reply = "{\"err_code\":0,\"liveid\":\"L1\"}";
	private final ShadowLooper main = shadowOf(Looper.getMainLooper());
	private HttpServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 takes any free port, and the next lines point the SDK at it.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/online_v2", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			exchange.sendResponseHeaders(status, 0);
			exchange.getResponseBody().write(reply.getBytes(UTF_8));
			exchange.close();
		});
		server.start();
		ViewConstants.online_v2 = "http://localhost:" + server.getAddress().getPort() + "/online_v2";
		// These statics outlive each test, so each setUp resets them.
		AntiAddictionUtils.mActivity = null;
		AntiAddictionUtils.mliveid = "";
		AntiAddictionUtils.ISSTART = false;
		YYWMain.mUser = new YYWUser();
		YYWMain.mUser.uid = "u1";
		YYWMain.mUser.token = "t1";
		YYWMain.mUser.yywtoken = "y1";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle meta = new Bundle();
		meta.putInt("YYW_APPID", 42);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = meta;
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** The next request's body, once its answer has run on the main looper; null when none comes. */
	private String next(long waitMillis) throws InterruptedException {
		String body = bodies.poll(waitMillis, TimeUnit.MILLISECONDS);
		for (int i = 0; body != null && i < 500 && main.isIdle(); i++)
			Thread.sleep(10);
		main.idle();
		return body;
	}

	private void startAndAnswerFirstReport() throws InterruptedException {
		AntiAddictionUtils.StartUpMessage(activity);
		// 4999 ms passes with no request and the last 1 ms brings one, so the first report fires
		// exactly at 5 s.
		main.idleFor(Duration.ofMillis(4999));
		assertNull(next(300));
		main.idleFor(Duration.ofMillis(1));
		assertEquals(REPORT, next(5000));
	}

	@Test
	public void reportsAfterFiveSecondsThenEachPeriodWithTheReplysLiveid() throws Exception {
		startAndAnswerFirstReport();
		// Four minutes covers at least one period. The next body carries liveid L1 from the first
		// reply.
		main.idleFor(Duration.ofMinutes(4));
		assertEquals(REPORT + "&liveid=L1", next(5000));
	}

	@Test
	public void err201ShowsADialogWhoseButtonFinishesTheActivity() throws Exception {
		reply = "{\"err_code\":201,\"err_msg\":\"今日时间已用完\"}";
		startAndAnswerFirstReport();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("今日时间已用完", shadowOf(dialog).getMessage());
		// The dialog cannot be dismissed by touching outside, so its button is the only way out.
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		main.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stopSendsOneLastReportWithTheKeptLiveid() throws Exception {
		startAndAnswerFirstReport();
		AntiAddictionUtils.StopAntiAddiction();
		assertEquals(REPORT + "&liveid=L1", next(5000));
		main.idleFor(Duration.ofMinutes(4));
		// No report comes during four minutes after the stop.
		assertNull(next(300));
	}

	@Test
	public void upmsgoneSendsTokenAndTheGivenLiveidOnlyOnceAnActivityIsStored() throws Exception {
		AntiAddictionUtils.upmsgone(activity, "K9");
		// No activity is stored yet, so nothing is sent.
		assertNull(next(300));
		AntiAddictionUtils.mActivity = activity;
		AntiAddictionUtils.upmsgone(activity, "K9");
		// Unlike the periodic report, this one sends token t1.
		assertEquals("app_id=42&uid=u1&token=t1&keeplive=1&liveid=K9", next(5000));
	}

	@Test
	public void failedRepliesKeepTheOldLiveid() throws Exception {
		AntiAddictionUtils.mActivity = activity;
		AntiAddictionUtils.mliveid = "L0";
		// Three failures: success with no liveid, a body that is not JSON, and an HTTP 500 whose
		// body does hold a liveid.
		for (String body : new String[] {"{\"err_code\":0}", "not json", "{\"err_code\":0,\"liveid\":\"L9\"}"}) {
			status = body.contains("L9") ? 500 : 200;
			reply = body;
			AntiAddictionUtils.upmsg();
			next(5000);
			assertEquals("L0", AntiAddictionUtils.mliveid);
		}
	}
}
