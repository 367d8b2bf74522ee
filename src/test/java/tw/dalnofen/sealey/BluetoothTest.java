package tw.dalnofen.sealey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.dalnofen.sealey.AppStart.answerDialog;
import static tw.dalnofen.sealey.AppStart.click;
import static tw.dalnofen.sealey.AppStart.idle;
import static tw.dalnofen.sealey.AppStart.logIn;
import static tw.dalnofen.sealey.AppStart.screen;
import static tw.dalnofen.sealey.AppStart.start;
import static tw.dalnofen.sealey.AppStart.type;

import android.Manifest;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scanning, connecting, switching and auto-connecting to testers; renaming and deleting them */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	private static final String SECOND_ADDRESS = "00:11:22:33:44:66";

	private final TesterStandIn tester = new TesterStandIn(AppStart.TESTER_ADDRESS, Protocol.availableDeviceName_2);
	private final TesterStandIn second = new TesterStandIn(SECOND_ADDRESS, Protocol.availableDeviceName);

	/** Runs the main thread until the condition holds, for the app's own threads to finish */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Runs up to 200 rounds. Each round runs due main-thread work without moving the clock,
		// then sleeps 20 ms of real time so other threads can progress, for about four seconds in
		// all. The final assert turns a timeout into a test failure.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle(0);
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Opens the scan screen from Home and lets a scan run */
	static ListView scan(MainActivity activity) {
		// Advancing the looper clock 7 s lets delayed scan work run before the list is read.
		click(activity.ibtn_AddTester);
		idle(7);
		return (ListView) screen(activity).getView().findViewById(R.id.lv_deviceList);
	}

	/** Taps a row of the scan list as drawn on the screen */
	static void tapRow(ListView list, int position) {
		// getChildAt counts from the first visible row, so the position is shifted by it. This way
		// the click gets the row the list actually shows, whose background is checked later.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, position);
		idle(0);
	}

	/** The home list's row of a tester */
	static View homeRow(MainActivity activity, int position) {
		// The row is newly built from the adapter, so it reflects current data rather than the
		// last layout.
		ListView list = (ListView) screen(activity).getView().findViewById(R.id.device_listview);
		return list.getAdapter().getView(position, null, list);
	}

	/** Logs in and connects to the first tester listed on the scan screen; returns the list */
	static ListView connectFromScan(MainActivity activity) throws InterruptedException {
		logIn(activity, "owner@garage.example");
		ListView list = scan(activity);
		tapRow(list, 0);
		waitFor(() -> activity.getConnectStatus());
		return list;
	}

	/** Logs in and connects to the tester from the scan screen, back on Home */
	static MainActivity connected(TesterStandIn... testers) throws InterruptedException {
		MainActivity activity = start(testers);
		connectFromScan(activity);
		assertTrue(testers[0].isConnected());
		click(((ScanDevice) screen(activity)).ibtnConnectedContinue);
		return activity;
	}

	@Test
	public void scanListsOnlyTestersUnderTheirNames() {
		// Two testers, one device with no name and one with an unrelated name. Only the two
		// testers may be listed.
		MainActivity activity = start(tester, second, new TesterStandIn("00:11:22:33:44:77", null),
				new TesterStandIn("00:11:22:33:44:88", "Headphones"));
		BatteryTestDB db = BatteryTestDB.getInstance(activity);
		// Only the second tester has a saved name, so the first is shown under the default tester
		// string.
		db.saveBleDeviceName(db.getWritableDatabase(), SECOND_ADDRESS, "Bay 2");
		logIn(activity, "owner@garage.example");

		ListView list = scan(activity);

		assertEquals(2, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.tester), list.getAdapter().getItem(0));
		assertEquals("Bay 2", list.getAdapter().getItem(1));
	}

	@Test
	public void scanWaitsForThePermission() {
		MainActivity activity = start(tester);
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
		logIn(activity, "owner@garage.example");

		ListView list = scan(activity);

		// With the permission denied after start, the scan screen sets no adapter and registers no
		// LE scan callback. It requests the scan permission instead.
		assertNull(list.getAdapter());
		assertTrue(shadowOf(activity.getBluetoothAdapter()).getLeScanCallbacks().isEmpty());
		assertEquals(Manifest.permission.BLUETOOTH_SCAN, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void connectFromTheListHighlightsTheRowAndEnablesTesting() throws InterruptedException {
		MainActivity activity = start(tester);
		ListView list = connectFromScan(activity);

		ScanDevice scanScreen = (ScanDevice) screen(activity);
		assertEquals(View.VISIBLE, scanScreen.ibtnConnectedContinue.getVisibility());
		assertEquals(View.GONE, scanScreen.ibtnScan.getVisibility());
		assertEquals(AppStart.TESTER_ADDRESS, activity.CurrentConnectedDevice.getAddress());
		// The connected row's background is made from the connected-state drawable.
		assertEquals(R.drawable.device_list_connected_bg, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());

		click(scanScreen.ibtnConnectedContinue);
		assertTrue(screen(activity) instanceof Home_Fragment);
		assertTrue(homeRow(activity, 0).findViewById(R.id.ibtn_tester_test).isEnabled());
	}

	@Test
	public void disconnectFromTheTestersDialog() throws InterruptedException {
		MainActivity activity = start(tester);
		ListView list = connectFromScan(activity);

		// After the clock moves 3 s, tapping the connected row again shows HomeErrorDialog. Its
		// positive button disconnects.
		idle(3);
		tapRow(list, 0);
		click(activity.HomeErrorDialog.getButton(AlertDialog.BUTTON_POSITIVE));

		assertFalse(activity.getConnectStatus());
		assertFalse(tester.isConnected());
		assertNull(activity.CurrentConnectedDevice);
		// Once disconnected, the scan button shows again.
		assertEquals(View.VISIBLE, ((ScanDevice) screen(activity)).ibtnScan.getVisibility());

		// Back on Home, the dropped tester stays dropped while it advertises.
		click(screen(activity).getView().findViewById(R.id.ib_scanpage_back_arrow));
		idle(5);
		assertFalse(tester.isConnected());
		assertFalse(homeRow(activity, 0).findViewById(R.id.ibtn_tester_test).isEnabled());
	}

	@Test
	public void switchToASecondTester() throws InterruptedException {
		MainActivity activity = start(tester, second);
		ListView list = connectFromScan(activity);

		idle(3);
		tapRow(list, 1);
		waitFor(() -> second.isConnected() && activity.getConnectStatus());

		assertFalse(tester.isConnected());
		assertEquals(SECOND_ADDRESS, activity.CurrentConnectedDevice.getAddress());
		click(((ScanDevice) screen(activity)).ibtnConnectedContinue);
		// Both testers are listed once, the second one connected.
		assertEquals(2, ((ListView) screen(activity).getView().findViewById(R.id.device_listview)).getAdapter().getCount());
		// The enabled test button is on row 0 while the second tester is the connected one, so
		// Home lists the connected tester first.
		assertTrue(homeRow(activity, 0).findViewById(R.id.ibtn_tester_test).isEnabled());
		assertFalse(homeRow(activity, 1).findViewById(R.id.ibtn_tester_test).isEnabled());
	}

	@Test
	public void homeConnectsToTheLastUsedTester() throws InterruptedException {
		MainActivity first = start(second);
		BatteryTestDB db = BatteryTestDB.getInstance(first);
		db.saveUsedBleDeviceName(db.getWritableDatabase(), AppStart.TESTER_ADDRESS, "1700000000000");
		db.saveUsedBleDeviceName(db.getWritableDatabase(), SECOND_ADDRESS, "1700000500000");
		MainActivity activity = start(tester);

		logIn(activity, "owner@garage.example");
		idle(2);
		waitFor(() -> activity.getConnectStatus());

		assertEquals(SECOND_ADDRESS, activity.CurrentConnectedDevice.getAddress());
		assertFalse(tester.isConnected());
	}

	/**
	 * Returns null when the rename succeeds. On a refusal it returns the dialog text, dismisses
	 * the dialog, and taps back so the next call starts from Home again.
	 */
	private String rename(MainActivity activity, String name) {
		click(homeRow(activity, 0).findViewById(R.id.ibtn_tester_edit));
		type(activity, R.id.etx_new_tester_name, name);
		click(screen(activity).getView().findViewById(R.id.ibtn_save_tester_name));
		if (activity.RenameErrorDialog == null || !activity.RenameErrorDialog.isShowing()) {
			return null;
		}
		String text = answerDialog(activity, activity.RenameErrorDialog, AlertDialog.BUTTON_POSITIVE);
		click(screen(activity).getView().findViewById(R.id.ibtn_save_tester_back));
		return text;
	}

	@Test
	public void renameSavesTheNameAndRefusesEmptyOrTakenNames() throws InterruptedException {
		MainActivity activity = connected(tester);
		BatteryTestDB db = BatteryTestDB.getInstance(activity);
		db.saveBleDeviceName(db.getWritableDatabase(), SECOND_ADDRESS, "Bay 2");

		assertEquals(activity.getString(R.string.please_enter_tester_screen_name), rename(activity, ""));
		// A name already saved for another address is refused.
		assertEquals(activity.getString(R.string.this_name_is_already_registered), rename(activity, "Bay 2"));
		assertNull(rename(activity, "Bay 1"));

		assertTrue(screen(activity) instanceof Home_Fragment);
		assertEquals("Bay 1", ((TextView) homeRow(activity, 0).findViewById(R.id.tv_tester_name)).getText().toString());
		// The saved name and the last use are found by the tester's address.
		assertEquals("Bay 1", db.queryBleDeviceAddressAll(db.getWritableDatabase(), AppStart.TESTER_ADDRESS)[2]);
		// In the name row, index 2 is the name. In this last-use row, index 1 is the address.
		assertEquals(AppStart.TESTER_ADDRESS, db.queryUsedBleDeviceAddressAll(db.getWritableDatabase(), AppStart.TESTER_ADDRESS)[1]);
	}

	/**
	 * Counts a table's rows for TESTER_ADDRESS. The address is bound as an argument, the table
	 * name is joined into the SQL, and the cursor is closed before returning.
	 */
	private static int rows(SQLiteDatabase sql, String table) {
		Cursor cursor = sql.rawQuery("SELECT * FROM " + table + " WHERE test_address = ?", new String[] {AppStart.TESTER_ADDRESS});
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void deleteDisconnectsTheTesterAndRemovesItsRows() throws InterruptedException {
		MainActivity activity = connected(tester);
		BatteryTestDB db = BatteryTestDB.getInstance(activity);
		SQLiteDatabase sql = db.getWritableDatabase();
		// Seeds a name and a row in each of the four parameter tables, so the delete has rows to
		// remove.
		db.saveBleDeviceName(sql, AppStart.TESTER_ADDRESS, "Bay 1");
		db.saveTesterParameter(sql, AppStart.TESTER_ADDRESS, "0", "Van", "1", "2", "92");
		db.saveBT_TestParameter(sql, AppStart.TESTER_ADDRESS, "1", "2", "92");
		db.saveSST_TestParameter(sql, AppStart.TESTER_ADDRESS, "0", "2", "92");
		db.saveEV_TestParameter(sql, AppStart.TESTER_ADDRESS, "3", "0", "1");

		click(homeRow(activity, 0).findViewById(R.id.ibtn_tester_delete));
		// The delete is confirmed through HomeErrorDialog. Its positive button disconnects the
		// tester and removes its rows.
		click(activity.HomeErrorDialog.getButton(AlertDialog.BUTTON_POSITIVE));

		assertFalse(tester.isConnected());
		assertFalse(activity.getConnectStatus());
		// Each table is checked only for this address, and the table name is used as the failure
		// message.
		for (String table : new String[] {db.getSetParameterTABLE(), db.getBT_SetParameterTABLE(), db.getSST_SetParameterTABLE(), db.getEV_SetParameterTABLE()}) {
			assertEquals(table, 0, rows(sql, table));
		}
		// These two tables are counted whole, so a row for any address would fail the check.
		assertEquals(0, db.getProfilesCount(db.getUsedBleDeviceTABLE()));
		assertEquals(0, db.getProfilesCount(db.getSaveDeviceNameTABLE()));
		assertEquals(0, ((ListView) screen(activity).getView().findViewById(R.id.device_listview)).getAdapter().getCount());
	}
}
