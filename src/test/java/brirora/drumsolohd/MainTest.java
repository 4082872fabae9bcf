/*
 * Runs the app under Robolectric the way a user would: the activity comes from resolving the
 * manifest's launcher intent, presses are dispatched to the kit view, and menu entries are found
 * by their labels and performed. Small helpers start a loopback HTTP server, launch the main
 * screen, pick a menu entry and build the activity an entry started. Each test combines them, then
 * reads state straight from Main, the started intents, toasts, saved files and the analytics
 * tracker.
 */
package brirora.drumsolohd;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import brirora.drumsolohd.rock.op.R;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app as a user runs it: started from the launcher the manifest declares, then played, saved
 * and steered through its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** Serves body with status on loopback at port (0 picks a free one). */
	static HttpServer serve(int port, int status, String body) throws IOException {
		// Binds to loopback only; the handler ignores the request and sends the whole body with
		// its exact length, then close ends the exchange.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	static Main launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Looks the launcher activity up through the package manager, so the test fails if the
		// manifest does not declare Main as this package's launcher.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
		// setup drives the activity through create, start, resume and becoming visible, so
		// onCreate runs and starts the remote fetch.
		return (Main) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
	}

	/** Picks the options-menu entry with this label. */
	static void choose(Main main, int label) {
		Menu menu = shadowOf(main).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			// Matches by label text rather than id, then idles the main looper so dialogs and
			// toasts posted by the action exist before the caller looks for them.
			if (menu.getItem(i).getTitle().toString().equals(main.getString(label))) {
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no menu entry " + main.getString(label));
	}

	/** Opens the screen that a menu entry starts. */
	static Activity open(Main main, int label) throws Exception {
		choose(main, label);
		// Robolectric records started activities without running them, so the recorded intent is
		// used to build and set up that activity here.
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	static void press(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up at one point and time with metaState 0; the kit records only the down.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void startsFromItsLauncherAndFetchesTheRemoteSettings() throws Exception {
		// The server listens on the port of the app's own config_url, so the request made at
		// start-up reaches it; the body is read from the config file under stubs.
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.config_url)).getPort();
		HttpServer server = serve(port, 200, new String(Files.readAllBytes(Paths.get("stubs/config.txt")), UTF_8));
		try {
			Main main = launch();
			// Waits up to ten seconds for the background fetch to end before its results are read.
			main.remoteConfig.get(10, TimeUnit.SECONDS);
			assertTrue(main.remoteConfig.finished);
			assertEquals(5000, main.remoteConfig.getFirstDelay());
			assertEquals("http://www.drumapps.example", main.remoteConfig.getHomeAddress());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aPressOnAPadRecordsItsHitAndAPressOutsideNothing() throws Exception {
		Main main = launch();
		View kit = main.findViewById(R.id.kit);
		View pad = main.findViewById(R.id.pad4);
		int[] kitAt = new int[2], padAt = new int[2];
		kit.getLocationInWindow(kitAt);
		pad.getLocationInWindow(padAt);
		// Window positions of pad and kit give the pad's offset inside the kit, the coordinates
		// onLayoutChange gives the pads, so the press at the pad's centre lands on pad 4.
		float left = padAt[0] - kitAt[0], top = padAt[1] - kitAt[1];
		press(kit, left + pad.getWidth() / 2f, top + pad.getHeight() / 2f);
		// The pad's corner lies in its square but outside its round face.
		press(kit, left + 2, top + 2);
		// Only the centre press counts: one instrument, one time and a count of one.
		assertEquals(Arrays.asList(4), main.fichero.instrumentos);
		assertEquals(1, main.fichero.tiempos_grabados.size());
		assertEquals(1, main.fichero.notastotales);
	}

	@Test
	public void saveWritesTheRecordingUnderItsNameAndClearEmptiesIt() throws Exception {
		Main main = launch();
		main.fichero.instrumentos.add(2);
		// A hit is added directly so the saved file has content to check.
		main.fichero.tiempos_grabados.add(7L);
		choose(main, R.string.save);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String name = ((EditText) shadowOf(dialog).getView()).getText().toString();
		// The proposed name must be eight digits, an underscore and six digits.
		assertTrue(name, name.matches("\\d{8}_\\d{6}"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.file_saved), ShadowToast.getTextOfLatestToast());
		// The saved file must read back as a serialized Fichero holding the same instrument list.
		try (ObjectInputStream in = new ObjectInputStream(main.openFileInput(name))) {
			assertEquals(Arrays.asList(2), ((Fichero) in.readObject()).instrumentos);
		}

		choose(main, R.string.save);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("a/b");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast());

		choose(main, R.string.clear);
		assertEquals(Collections.emptyList(), main.fichero.instrumentos);
		assertEquals(Collections.emptyList(), main.fichero.tiempos_grabados);
	}

	@Test
	public void tutorialClosesOnAnyTouch() throws Exception {
		Activity tutorial = open(launch(), R.string.tutorial);
		// A press at 5,5 on the help image is enough to finish the tutorial.
		press(tutorial.findViewById(R.id.imagenHelp), 5, 5);
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void aboutOffersTheMailAppsWithTheSubjectFilledIn() throws Exception {
		Activity about = open(launch(), R.string.about);
		about.findViewById(R.id.emailbut).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		// The mail button wraps a SENDTO intent in a chooser so the user can pick a mail app; the
		// mailto data must match exactly, encoding included.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:info@drumapps.example?subject=Comments%2FSuggestions%2FBugs%20DSHDV23&body=", email.getDataString());
	}

	@Test
	public void socialButtonsOpenTheirPagesAndSendOneHitEach() throws Exception {
		Activity social = open(launch(), R.string.social);
		// Buttons and the action names their hits must carry are paired by position.
		int[] buttons = { R.id.facebook, R.id.twitter, R.id.googlep, R.id.youtube, R.id.email, R.id.brirora };
		String[] actions = { "FB", "Twitter", "GooglePlus", "Youtube", "Send Email", "Drumapps Web" };
		for (int i = 0; i < buttons.length; i++) {
			social.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(social).getNextStartedActivity();
			// Only the email button opens a chooser, and its subject differs from the about
			// screen's.
			if (buttons[i] == R.id.email) {
				assertEquals(Intent.ACTION_CHOOSER, started.getAction());
				assertEquals("mailto:info@drumapps.example?subject=Comments%2FSuggestions%2FBugs%20DSR%204&body=",
						((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
			} else {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertTrue(started.getDataString().startsWith("http"));
			}
			// The hit count must equal i + 1 after each click, so each button sends exactly one
			// hit, with the fixed category and label and an action made of its name plus
			// DrumSoloRock.
			assertEquals(i + 1, Social.tracker.hits.size());
			Map<String, String> hit = Social.tracker.hits.get(i);
			assertEquals("Social", hit.get("category"));
			assertEquals(actions[i] + " DrumSoloRock", hit.get("action"));
			assertEquals("DrumSoloRock", hit.get("label"));
		}
	}
}
