package tw.dalnofen.sealey;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * README's start: grants the permissions a user grants at the prompt, switches the tester
 * stand-in on beside the phone, starts MainActivity and saves its window as target/app-start.png.
 * Run by name (mvn test -Dtest=AppStart); the tests start the app through start() too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	public static final String TESTER_ADDRESS = "00:11:22:33:44:55";

	public static MainActivity start(TesterStandIn... testers) {
		Application app = RuntimeEnvironment.getApplication();
		// Each test has data folders of its own, so no database helper or file root an earlier
		// test found is kept; auto-connect starts on, as in a new process.
		ReflectionHelpers.setStaticField(BatteryTestDB.class, "mInstance", null);
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
		MainActivity.IsAutoConnectionAvaiable = true;
		// Granted before the activity is built, so its start-up checks already see them.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.ACCESS_FINE_LOCATION);
		// Testers are put in range before the activity starts, so its first scan or connection
		// attempt can find them.
		for (TesterStandIn tester : testers) {
			tester.inRange(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter());
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work that start-up posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Runs what is due on the main thread, after the given seconds have passed */
	public static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
	}

	/** The screen in content_frame */
	public static Fragment screen(MainActivity activity) {
		// Runs pending main-thread work first, so a fragment transaction still queued is committed
		// before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	public static void click(View view) {
		view.performClick();
		// Runs whatever the click posted, so the screen has changed by the time click returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(MainActivity activity, int id, String text) {
		((TextView) screen(activity).getView().findViewById(id)).setText(text);
	}

	/** The text of the custom dialog last built, with its dialog dismissed by the given button */
	public static String answerDialog(MainActivity activity, AlertDialog dialog, int button) {
		// Read before the button is pressed. The text comes from the activity's shared content
		// view, not from the dialog passed in, so it belongs to the custom dialog built last.
		String text = activity.tv_CustomDialogContent.getText().toString();
		click(dialog.getButton(button));
		return text;
	}

	/** Saves an account and logs in with it, as the user does on the login screen */
	public static void logIn(MainActivity activity, String email) {
		BatteryTestDB db = BatteryTestDB.getInstance(activity);
		// Saved only when missing, so calling logIn twice with one address keeps a single account.
		if (db.queryUserAccountAll(db.getWritableDatabase(), email) == null) {
			db.saveUserAccount(db.getWritableDatabase(), "Garage One", "1 Main Street", email, "0212345678");
		}
		type(activity, R.id.edtx_login_account, email);
		click(screen(activity).getView().findViewById(R.id.ibtn_login));
	}

	/** Draws the activity's window into a PNG file */
	public static void savePicture(MainActivity activity, File file) throws IOException {
		View window = activity.getWindow().getDecorView();
		// The window has to be laid out; a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws IOException {
		MainActivity activity = start(new TesterStandIn(TESTER_ADDRESS, Protocol.availableDeviceName_2));
		// A relative path, resolved against the directory the tests run in.
		savePicture(activity, new File("target/app-start.png"));
	}
}
