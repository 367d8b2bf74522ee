/*
 * Drives MainActivity against a TesterStandIn under Robolectric. A test sets readings on
 * tester.battery, connects and opens the set-up through setUp, picks wheel rows, then starts a
 * test and answers each dialog the app shows. Every byte array the app writes is appended to
 * tester.commands, so tests compare entries with arrays built by command(...). Reports are read
 * from the fragment screen(activity) returns. setUp, startTest, answer, text and icon are static
 * and package-visible so RecordsTest can reuse them, and startTest and answer call idle(0) before
 * returning so callers assert after that.
 */
package tw.dalnofen.sealey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.dalnofen.sealey.AppStart.click;
import static tw.dalnofen.sealey.AppStart.idle;
import static tw.dalnofen.sealey.AppStart.screen;
import static tw.dalnofen.sealey.AppStart.type;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tests run on the tester: set-up, the tester's questions, results, reports and saving */
@RunWith(RobolectricTestRunner.class)
public class TesterTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own tester and its own
	 * command list. Its battery fields are set before the step that should read them.
	 */
	private final TesterStandIn tester = new TesterStandIn(AppStart.TESTER_ADDRESS, Protocol.availableDeviceName_2);

	/** Connects to the tester and opens its test set-up from the home list */
	static MainActivity setUp(TesterStandIn tester) throws InterruptedException {
		// Row 0 of the home list is the tester just connected. The assertion fails at once if its
		// test button opens anything but SetTestParameter.
		MainActivity activity = BluetoothTest.connected(tester);
		click(BluetoothTest.homeRow(activity, 0).findViewById(R.id.ibtn_tester_test));
		assertTrue(screen(activity) instanceof SetTestParameter);
		return activity;
	}

	/** Picks a wheel's row as a tap on it does */
	static void pick(MainActivity activity, int wheel, int row) {
		((WheelView) screen(activity).getView().findViewById(wheel)).setCurrentItem(row, true);
	}

	/**
	 * Selects the type with its icon before pressing start, then runs idle(0) so the first command
	 * and any resulting dialog exist when the caller checks.
	 */
	static void startTest(MainActivity activity, int testType) {
		click(screen(activity).getView().findViewById(testType));
		click(screen(activity).getView().findViewById(R.id.ibtn_start_test));
		idle(0);
	}

	/** Answers the tester's question, which must be the one given */
	static void answer(MainActivity activity, int question, int button) {
		// Fails if the dialog shows any other prompt, which pins the order of the tester's
		// questions. The text comes from the activity's tv_CustomDialogContent, while the button
		// comes from the latest AlertDialog.
		assertEquals(activity.getString(question), activity.tv_CustomDialogContent.getText().toString());
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
		idle(0);
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) screen(activity).getView().findViewById(id)).getText().toString();
	}

	/** The drawable an image shows */
	static int icon(MainActivity activity, int id) {
		// Robolectric's drawable shadow records the resource id a drawable was created from, so
		// callers compare the result with R.drawable ids.
		return shadowOf(((ImageView) screen(activity).getView().findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Each int is cast to a byte, so -1 becomes 0xFF and a char such as '6' becomes its ASCII
	 * code.
	 */
	private static byte[] command(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	@Test
	public void batteryTestAsksTheTestersQuestionsAndReportsItsResult() throws InterruptedException {
		tester.battery.volt = 13.20;
		tester.battery.cca = 600;
		tester.battery.clampsLoose = true;
		MainActivity activity = setUp(tester);
		type(activity, R.id.edtx_test_name, "Van");
		// The capacity wheel starts at the rating's minimum and steps by 5, so row (650 − SAE
		// minimum) / 5 selects 650.
		pick(activity, R.id.hv_set_capacity, (650 - Protocol.SAE_MIN_CAPACITY_VALUE) / 5);

		startTest(activity, R.id.ib_battery_test_type);
		// The first command is opcode 1, the flooded-SAE code, the capacity as the four ASCII
		// digits "0650", then 0xFF.
		assertArrayEquals(command(1, Protocol.type_rating_Flooded_SAE, '0', '6', '5', '0', -1), tester.commands.get(0));
		// Loose clamps make the app ask for a clamp check. Clearing the flag before answering lets
		// the retried measurement get past that question.
		tester.battery.clampsLoose = false;
		answer(activity, R.string.prompt_check_clamp, AlertDialog.BUTTON_POSITIVE);
		answer(activity, R.string.prompt_battery_charged, AlertDialog.BUTTON_POSITIVE);
		// A positive answer to the charged question sets HighVolt_BR_Status to BATTERY_CHARGED.
		assertEquals(MainActivity.eHighVolt_BR_Status.BATTERY_CHARGED, activity.HighVolt_BR_Status);
		answer(activity, R.string.prompt_surface_charge, AlertDialog.BUTTON_POSITIVE);
		answer(activity, R.string.prompt_in_vehicle, AlertDialog.BUTTON_POSITIVE);

		assertTrue(screen(activity) instanceof Battery_Test_Report_Fragment);
		assertEquals(activity.getString(R.string.good_and_pass), text(activity, R.id.tv_test_result));
		assertEquals("12.72 V", text(activity, R.id.tv_soc_value));
		assertEquals("100%", text(activity, R.id.tv_soc_percentage));
		assertEquals(activity.getString(R.string.battery_type_flooded), text(activity, R.id.tv_battery_type_value));
		assertEquals("650 SAE", text(activity, R.id.tv_set_capacity_value));
		assertEquals("600 SAE", text(activity, R.id.tv_measure));
		assertEquals("Van", text(activity, R.id.tv_test_name));
		// The health percentage is checked only after idle(3), because it fills in later than the
		// rest of the report.
		idle(3);
		assertEquals("92%", text(activity, R.id.tv_soh_percentage));
	}

	@Test
	public void lowVoltageAsksForASixVoltBatteryAndRetestReturnsToTheSetUp() throws InterruptedException {
		tester.battery.volt = 6.30;
		MainActivity activity = setUp(tester);
		type(activity, R.id.edtx_test_name, "Mower");

		startTest(activity, R.id.ib_battery_test_type);
		// At 6.30 V the app first asks whether this is a 6 V battery, and answering yes sets
		// The_6V_BatteryStatus.
		answer(activity, R.string.prompt_6v_battery, AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainActivity.eThe_6V_BatteryStatus.IS_6V_BATTERY, activity.The_6V_BatteryStatus);
		// Answering no to the in-vehicle question makes the app send Not_Test_In_Vehicle to the
		// tester.
		answer(activity, R.string.prompt_in_vehicle, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(tester.received(Protocol.Not_Test_In_Vehicle));
		assertEquals("89%", text(activity, R.id.tv_soc_percentage));

		// Retest returns to SetTestParameter with start enabled and the typed name kept. Answering
		// no to the 6 V question on the second run gives bad_cell_replace.
		click(screen(activity).getView().findViewById(R.id.btn_retest_battery));
		assertTrue(screen(activity) instanceof SetTestParameter);
		assertTrue(screen(activity).getView().findViewById(R.id.ibtn_start_test).isEnabled());
		assertEquals("Mower", text(activity, R.id.edtx_test_name));
		startTest(activity, R.id.ib_battery_test_type);
		answer(activity, R.string.prompt_6v_battery, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.bad_cell_replace), text(activity, R.id.tv_test_result));
	}

	@Test
	public void aBatteryToRechargeGetsTheTestersChargingTime() throws InterruptedException {
		tester.battery.volt = 12.20;
		MainActivity activity = setUp(tester);

		startTest(activity, R.id.ib_battery_test_type);
		answer(activity, R.string.prompt_in_vehicle, AlertDialog.BUTTON_POSITIVE);

		assertEquals(activity.getString(R.string.good_and_recharge), text(activity, R.id.tv_test_result));
		// After a recharge result, GetSuggestToChargeMSG is the last command. The reply fills the
		// charging dialog, which stays open over the report.
		assertArrayEquals(Protocol.GetSuggestToChargeMSG, tester.lastCommand());
		// 44 % charged: 56 % of the 500 A set capacity
		assertEquals(activity.getString(R.string.suggest_to_charge, 280), activity.tv_CustomDialogContent.getText().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void startStopTestOfAnAgmAndAJisEfbBattery() throws InterruptedException {
		MainActivity activity = setUp(tester);
		click(screen(activity).getView().findViewById(R.id.ib_start_stop_test_type));
		pick(activity, R.id.hv_select_rating, Protocol.Rating_EN_Index);
		// EN minimum plus 5 a row: row (600 − EN minimum) / 5 selects 600.
		pick(activity, R.id.hv_set_capacity, (600 - Protocol.EN_MIN_CAPACITY_VALUE) / 5);
		startTest(activity, R.id.ib_start_stop_test_type);
		answer(activity, R.string.prompt_in_vehicle, AlertDialog.BUTTON_POSITIVE);

		// The battery-type wheel is left untouched, and the command and label both come out as
		// AGM.
		assertArrayEquals(command(2, Protocol.type_rating_AGM_F_EN, '0', '6', '0', '0', -1), tester.commands.get(0));
		assertEquals(activity.getString(R.string.battery_type_agm), text(activity, R.id.tv_battery_type_value));
		assertEquals("600 EN", text(activity, R.id.tv_set_capacity_value));

		click(screen(activity).getView().findViewById(R.id.btn_retest_battery));
		// Retest keeps the start-stop type selected, so the wheels below belong to it.
		assertEquals(R.drawable.start_stop_test_icon, icon(activity, R.id.ib_start_stop_test_type));
		pick(activity, R.id.hv_battery_type, Protocol.StartStopTest_EFB_Index);
		pick(activity, R.id.hv_select_rating, Protocol.Rating_JIS_Index);
		pick(activity, R.id.hv_set_capacity, 2);
		startTest(activity, R.id.ib_start_stop_test_type);
		answer(activity, R.string.prompt_in_vehicle, AlertDialog.BUTTON_POSITIVE);

		// The first run left two commands, so index 2 is the first command of the second run. JIS
		// row 2 becomes 550 SAE in both the command and the report.
		assertArrayEquals(command(2, Protocol.type_rating_EFB_SAE, '0', '5', '5', '0', -1), tester.commands.get(2));
		assertEquals(activity.getString(R.string.battery_type_efb), text(activity, R.id.tv_battery_type_value));
		assertEquals("550 SAE", text(activity, R.id.tv_set_capacity_value));
	}

	@Test
	public void evTestOfABrandsModel() throws InterruptedException {
		tester.battery.volt = 6.35;
		tester.battery.cca = 560;
		MainActivity activity = setUp(tester);
		click(screen(activity).getView().findViewById(R.id.ib_ev_battery_test_type));
		pick(activity, R.id.hv_select_rating, 3);
		pick(activity, R.id.hv_set_capacity, 2);
		startTest(activity, R.id.ib_ev_battery_test_type);

		// TROJAN T-105: 6 V, battery type 3, category 1, 530 A
		assertArrayEquals(command(5, 6, 3, 1, 530 >> 8, 530 & 0xFF, -1), tester.commands.get(0));
		// For EV the capacity title reads as a model number and the value shows the model. The
		// measured row is INVISIBLE, so its space stays in the layout.
		assertEquals(activity.getString(R.string.battery_model_no), text(activity, R.id.tv_set_capacity_title));
		assertEquals("T-105", text(activity, R.id.tv_set_capacity_value));
		assertEquals(View.INVISIBLE, screen(activity).getView().findViewById(R.id.ll_measure_row).getVisibility());
		assertEquals(activity.getString(R.string.good_and_pass), text(activity, R.id.tv_test_result));
	}

	/** Sets the wheels, starts the test and returns to the set-up; returns the command sent */
	private byte[] sent(MainActivity activity, int testType, int batteryType, int rating, int capacityRow) {
		// A negative batteryType leaves the battery wheel as it is.
		click(screen(activity).getView().findViewById(testType));
		if (batteryType >= 0) {
			pick(activity, R.id.hv_battery_type, batteryType);
		}
		pick(activity, R.id.hv_select_rating, rating);
		pick(activity, R.id.hv_set_capacity, capacityRow);
		// The command count is taken before starting, so the returned entry is this run's first
		// command whatever earlier runs sent.
		int count = tester.commands.size();
		startTest(activity, testType);
		// The EV test asks no in-vehicle question, so answering is skipped for it.
		if (testType != R.id.ib_ev_battery_test_type) {
			answer(activity, R.string.prompt_in_vehicle, AlertDialog.BUTTON_POSITIVE);
		}
		// Retest leaves the app on the set-up, ready for the next call.
		click(screen(activity).getView().findViewById(R.id.btn_retest_battery));
		return tester.commands.get(count);
	}

	private static byte[] command(int opcode, int code, int capacity) {
		// Pads to four digits, so 40 becomes "0040" and is sent as '0','0','4','0'.
		String digits = String.format("%04d", capacity);
		return command(opcode, code, digits.charAt(0), digits.charAt(1), digits.charAt(2), digits.charAt(3), -1);
	}

	@Test
	public void commandBytesFollowTheBatteryTypeRatingAndCapacity() throws InterruptedException {
		MainActivity activity = setUp(tester);
		int battery = R.id.ib_battery_test_type, startStop = R.id.ib_start_stop_test_type;

		// Each battery type has its block of codes; the capacity is the rating's minimum plus 5 a row.
		assertArrayEquals(command(1, Protocol.type_rating_AGM_S_EN, 40), sent(activity, battery, 0, Protocol.Rating_EN_Index, 0));
		// DIN row 1 gives 30, so DIN starts at 25, which matches start-stop DIN row 0.
		assertArrayEquals(command(1, Protocol.type_rating_Flooded_DIN, 30), sent(activity, battery, 1, Protocol.Rating_DIN_Index, 1));
		assertArrayEquals(command(1, Protocol.type_rating_AGM_F_IEC, 30), sent(activity, battery, 2, Protocol.Rating_IEC_Index, 0));
		// CA row 470 gives 2400, so CA starts at 2400 − 470×5 = 50, which matches start-stop CA
		// row 0.
		assertArrayEquals(command(1, Protocol.type_rating_VRLA_CA, 2400), sent(activity, battery, 3, Protocol.Rating_CA_Index, 470));
		// Powersports batteries use the flat-plate AGM and flooded codes, within their own range.
		assertArrayEquals(command(1, Protocol.type_rating_AGM_F_SAE, 450), sent(activity, battery, 4, Protocol.Rating_SAE_Index, 500));
		assertArrayEquals(command(1, Protocol.type_rating_Flooded_EN, 40), sent(activity, battery, 5, Protocol.Rating_EN_Index, 0));
		// A JIS battery is tested as SAE with the capacity of its model.
		assertArrayEquals(command(1, Protocol.type_rating_Flooded_SAE, 245), sent(activity, battery, 1, Protocol.Rating_JIS_Index, 3));

		assertArrayEquals(command(2, Protocol.type_rating_AGM_F_DIN, 25), sent(activity, startStop, 0, Protocol.Rating_DIN_Index, 0));
		assertArrayEquals(command(2, Protocol.type_rating_AGM_F_SAE, 360), sent(activity, startStop, 0, Protocol.Rating_JIS_Index, 1));
		assertArrayEquals(command(2, Protocol.type_rating_EFB_CA, 50), sent(activity, startStop, 1, Protocol.Rating_CA_Index, 0));
		// The start-stop JIS rows give their own SAE values, 340 for row 0 and 360 for row 1.
		assertArrayEquals(command(2, Protocol.type_rating_EFB_SAE, 340), sent(activity, startStop, 1, Protocol.Rating_JIS_Index, 0));

		// JCI EGC2: 6 V, battery type 3, category 1, 710 A
		tester.battery.volt = 6.35;
		// 710 is split big-endian into 710 >> 8 = 2 and 710 & 0xFF = 198.
		assertArrayEquals(command(5, 6, 3, 1, 710 >> 8, 710 & 0xFF, -1), sent(activity, R.id.ib_ev_battery_test_type, -1, 2, 1));
	}

	@Test
	public void startStopKeepsAJisRatingWhenTheBatteryTypeChanges() throws InterruptedException {
		MainActivity activity = setUp(tester);
		click(screen(activity).getView().findViewById(R.id.ib_start_stop_test_type));
		pick(activity, R.id.hv_select_rating, Protocol.Rating_JIS_Index);
		pick(activity, R.id.hv_battery_type, Protocol.StartStopTest_EFB_Index);
		pick(activity, R.id.hv_set_capacity, 0);
		startTest(activity, R.id.ib_start_stop_test_type);

		// Picking JIS before changing the battery type still gives the same EFB_SAE 340 command as
		// row 0 in the test above, so the rating survives the type change.
		assertArrayEquals(command(2, Protocol.type_rating_EFB_SAE, 340), tester.commands.get(0));
	}

	@Test
	public void batteryIconRestoresTheSavedSetUpAfterAPowersportsTypeAndTheQuickIcon() throws InterruptedException {
		MainActivity activity = setUp(tester);
		// Flooded / JIS / 55D23 is saved by starting that test once.
		sent(activity, R.id.ib_battery_test_type, 1, Protocol.Rating_JIS_Index, 38);
		// The battery wheel is moved to type 4 and the quick icon is tapped before returning to
		// the battery test.
		pick(activity, R.id.hv_battery_type, 4);
		click(screen(activity).getView().findViewById(R.id.ib_quick_test_type));
		// Starting from the battery icon must send the saved flooded/JIS set-up as 355 SAE, not
		// the powersports type picked just before.
		int count = tester.commands.size();
		startTest(activity, R.id.ib_battery_test_type);

		assertArrayEquals(command(1, Protocol.type_rating_Flooded_SAE, 355), tester.commands.get(count));
	}

	@Test
	public void systemTestReportsItsFourReadings() throws InterruptedException {
		tester.battery.crankVolt = 9.0;
		tester.battery.idleVolt = 14.1;
		tester.battery.loadRippleMilliVolt = 700;
		tester.battery.loadVolt = 12.0;
		MainActivity activity = setUp(tester);

		startTest(activity, R.id.ib_system_test_type);

		assertTrue(tester.received(Protocol.requestCrankingVolt));
		assertTrue(tester.received(Protocol.requestAltIdleVolt));
		assertTrue(tester.received(Protocol.requestRippleVolt));
		assertTrue(tester.received(Protocol.requestAltLoadVolt));
		// requestCloseTest comes last, after all four reading requests.
		assertArrayEquals(Protocol.requestCloseTest, tester.lastCommand());
		assertTrue(screen(activity) instanceof System_Test_Report_Fragment);
		// The record's voltage columns are INTEGER, so SQLite keeps 9.00 as 9.
		assertEquals("9 V", text(activity, R.id.cranking_volt_textview));
		assertEquals(activity.getString(R.string.low), text(activity, R.id.crankling_high_low));
		// SQLite keeps 14.1 as REAL in an INTEGER-affinity column, since it cannot become an
		// integer without loss, so it keeps its decimal.
		assertEquals("14.1 V", text(activity, R.id.alt_idle_volt_textview));
		assertEquals(activity.getString(R.string.pass), text(activity, R.id.alt_idle_highlow_textview));
		// The ripple of 700 mV shows as 0.7 V, with high as its status.
		assertEquals("0.7 V", text(activity, R.id.tv_ripple_volt_value_load));
		assertEquals(activity.getString(R.string.high), text(activity, R.id.tv_ripple_highlow_value_load));
		assertEquals("12 V", text(activity, R.id.alt_load_volt_textview));
		assertEquals(activity.getString(R.string.fail), text(activity, R.id.alt_load_highlow_textview));
	}

	@Test
	public void quickTestShowsVoltageAndInternalResistanceUnsaved() throws InterruptedException {
		MainActivity activity = setUp(tester);

		startTest(activity, R.id.ib_quick_test_type);

		// The quick test sends QuickTestCommand as its only first command and saves no record.
		assertArrayEquals(Protocol.QuickTestCommand, tester.commands.get(0));
		assertTrue(screen(activity) instanceof QuickTestReport_Fragment);
		assertEquals("12.60 V", text(activity, R.id.tv_qt_screen_voltage_value));
		assertEquals("0.0045 Ω", text(activity, R.id.tv_qt_screen_ir_value));
		BatteryTestDB db = BatteryTestDB.getInstance(activity);
		assertEquals(0, db.getProfilesCount(db.getTestRecordTABLE()));

		// The tester's next set-up opens on the quick test.
		click(activity.ibtn_GoToHome);
		click(BluetoothTest.homeRow(activity, 0).findViewById(R.id.ibtn_tester_test));
		// The set-up reopened from home shows the quick-test icon.
		assertEquals(R.drawable.quick_test_icon, icon(activity, R.id.ib_quick_test_type));
	}

	@Test
	public void resultsAreSavedUntilTheStoreIsFull() throws InterruptedException {
		MainActivity activity = setUp(tester);
		BatteryTestDB db = BatteryTestDB.getInstance(activity);
		SQLiteDatabase sql = db.getWritableDatabase();

		startTest(activity, R.id.ib_system_test_type);
		assertEquals(1, db.getProfilesCount(db.getTestRecordTABLE()));
		String[] record = db.queryTestRecordAll(sql, activity.getSelectedRecordTime());
		// Index 1 holds the kind "1" for a system test, 22 the tester label and 23 the account,
		// each one slot after its saveTestRecord argument.
		assertEquals("1", record[1]);
		assertEquals("owner@garage.example", record[23]);
		assertEquals(activity.getString(R.string.tester), record[22]);

		// One transaction holds all the inserts. Times "1" up to max−1 add max−1 rows, which
		// together with the real result fill the store exactly.
		sql.beginTransaction();
		for (int i = 1; i < Protocol.TestRecordMaxStorageSize; i++) {
			db.saveTestRecord(sql, "1", null, null, null, "0", null, null, null, null, null, "10.20", "1", "14.10", "1", "0.15", "1",
					"13.80", "1", Protocol.is12V_System, "Old", String.valueOf(i), "Tester", "owner@garage.example", "0.09", "1", null);
		}
		sql.setTransactionSuccessful();
		sql.endTransaction();
		click(screen(activity).getView().findViewById(R.id.btn_sys_retest_battery));
		tester.battery.crankVolt = 11.0;
		startTest(activity, R.id.ib_system_test_type);

		// The count stays at the maximum and the full flag is set, yet the report still shows the
		// new reading. "11.00 V" keeps two decimals, unlike the "9 V" read back from a saved row.
		assertEquals(Protocol.TestRecordMaxStorageSize, db.getProfilesCount(db.getTestRecordTABLE()));
		assertTrue(activity.IsJustShowWhenRecordFull);
		assertEquals("11.00 V", text(activity, R.id.cranking_volt_textview));
	}

	@Test
	public void savedResultShowsInTheRecords() throws InterruptedException {
		MainActivity activity = setUp(tester);
		startTest(activity, R.id.ib_battery_test_type);
		answer(activity, R.string.prompt_in_vehicle, AlertDialog.BUTTON_POSITIVE);

		click(activity.ibtn_GoToHome);
		click(activity.tv_OpenDrawer);
		((ListView) activity.findViewById(R.id.lv_drawer_list)).performItemClick(null, 1, 1);
		ListView records = (ListView) screen(activity).getView().findViewById(R.id.lv_test_record);
		assertEquals(1, records.getAdapter().getCount());
		View row = records.getAdapter().getView(0, null, records);
		// The test picks nothing, and the saved row's parameter column shows flooded at 500 SAE.
		assertEquals(activity.getString(R.string.short_for_flooded) + " / 500 SAE",
				((TextView) row.findViewById(R.id.tv_record_parameter)).getText().toString());
	}

	@Test
	public void aLostLinkEndsTheRunningTest() throws InterruptedException {
		// Loose clamps keep the test waiting with the progress dialog open when the link drops.
		tester.battery.clampsLoose = true;
		MainActivity activity = setUp(tester);
		startTest(activity, R.id.ib_battery_test_type);
		assertTrue(activity.aCustomProgressDialog.isShowing());

		tester.drop();
		idle(0);

		// Losing the link clears the connected state, closes the progress dialog and enables start
		// again.
		assertFalse(activity.getConnectStatus());
		assertFalse(activity.aCustomProgressDialog.isShowing());
		assertTrue(screen(activity).getView().findViewById(R.id.ibtn_start_test).isEnabled());
	}

	@Test
	public void aboutShowsTheTestersFirmwareVersion() throws InterruptedException {
		MainActivity activity = BluetoothTest.connected(tester);
		click(activity.tv_OpenDrawer);
		((ListView) activity.findViewById(R.id.lv_drawer_list)).performItemClick(null, 3, 3);
		idle(0);

		assertArrayEquals(Protocol.get_FirmwareVersion, tester.lastCommand());
		assertEquals(tester.firmware, text(activity, R.id.tv_about_screen_fw_version_value));
		assertEquals(View.VISIBLE, screen(activity).getView().findViewById(R.id.tv_about_screen_fw_version_value).getVisibility());
	}
}
