package tw.dalnofen.sealey;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.ACCESS_FINE_LOCATION);
		for (TesterStandIn tester : testers) {
			tester.inRange(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter());
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Draws the activity's window into a PNG file */
	public static void savePicture(MainActivity activity, File file) throws IOException {
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws IOException {
		MainActivity activity = start(new TesterStandIn(TESTER_ADDRESS, Protocol.availableDeviceName_2));
		savePicture(activity, new File("target/app-start.png"));
	}
}
