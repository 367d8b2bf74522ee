/*
 * Drives the records screen of MainActivity under Robolectric. Each test writes rows straight into
 * BatteryTestDB through saveBattery or saveSystem, logs in with the account those rows carry, and
 * opens the records list from the drawer. It then opens reports by clicking rows, deletes and
 * exports through the records popup menu and the activity's confirmation dialog, and checks
 * sharing by reading the Intent wrapped inside the started chooser.
 */
package tw.dalnofen.sealey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.dalnofen.sealey.AppStart.click;
import static tw.dalnofen.sealey.AppStart.logIn;
import static tw.dalnofen.sealey.AppStart.screen;
import static tw.dalnofen.sealey.AppStart.start;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

/** The test records: opening, deleting, exporting, and sharing a report */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsTest {
	/**
	 * Passed to logIn in openRecords and written as the account argument of every row saved here,
	 * so the saved rows and the logged-in user agree.
	 */
	private static final String EMAIL = "owner@garage.example";

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own activity from
	 * start() along with the db and sql handles built from it.
	 */
	private final MainActivity activity = start();
	private final BatteryTestDB db = BatteryTestDB.getInstance(activity);
	private final SQLiteDatabase sql = db.getWritableDatabase();

	/** Saves a result as MainActivity does after a battery, start-stop or EV test */
	private void saveBattery(String type, String result, String batteryType, String model, String rating, String name, long time) {
		// queryTestRecordAll returns each of these arguments one slot later than its position
		// after sql. For example, the name is the 20th argument and is read back at index 20. The
		// time string is the key deleteOneRecord uses to look a row up again.
		db.saveTestRecord(sql, type, result, batteryType, model, "650", "600", rating, "92", "88", "12.60", null, null, null, null,
				null, null, null, null, null, name, String.valueOf(time), "Bay 1", EMAIL, null, null, null);
	}

	/** Saves a result as MainActivity does after a system test */
	private void saveSystem(String idleStatus, String name, long time) {
		// Type "1" is the kind the app saves for a system test, as TesterTest reads "1" back at
		// index 1. Export shows this row's idleStatus "0" as the low label in the system sheet's
		// column 4.
		db.saveTestRecord(sql, "1", null, null, null, "0", null, null, null, null, null, "10.20", "1", "12.90", idleStatus, "0.15",
				"1", "13.80", "1", Protocol.is12V_System, name, String.valueOf(time), "Bay 1", EMAIL, "0.09", "1", null);
	}

	/**
	 * Drawer position 1 is the entry these tests use for the records. The list comes from
	 * whichever fragment screen(activity) reports once that click has run.
	 */
	private ListView openRecords() {
		logIn(activity, EMAIL);
		click(activity.tv_OpenDrawer);
		((ListView) activity.findViewById(R.id.lv_drawer_list)).performItemClick(null, 1, 1);
		return (ListView) screen(activity).getView().findViewById(R.id.lv_test_record);
	}

	/**
	 * Asks the adapter for a new row view with no convertView, so the list need not be laid out
	 * for its buttons to be clicked.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Reads from the fragment shown now, so it is only meaningful after a report has opened.
	 */
	private String text(int id) {
		return ((TextView) screen(activity).getView().findViewById(id)).getText().toString();
	}

	@Test
	public void recordsOfEachTypeOpenInTheirReportOneAfterAnother() {
		saveBattery("0", "1", "1", null, "2", "Van", 1700000000000L);
		saveBattery("3", "4", "1", null, "0", "Bus", 1700000100000L);
		saveBattery("2", "2", "1", "GC-10", "2", "Cart", 1700000200000L);
		saveSystem("1", "Truck", 1700000300000L);
		// Rows appear newest first: row 0 is Truck (…300000), row 1 Cart, row 2 Bus and row 3 Van.
		// The clicks below rely on that order.
		ListView list = openRecords();
		assertEquals(4, list.getAdapter().getCount());

		// A system row opens System_Test_Report_Fragment, not the battery report.
		click(row(list, 0).findViewById(R.id.ll_record_info));
		assertTrue(screen(activity) instanceof System_Test_Report_Fragment);
		assertEquals("Truck", text(R.id.tv_sys_test_name));
		click(activity.ibtn_BackArrow);

		// Going back shows the records fragment again, so the ListView is looked up afresh instead
		// of reusing the old one.
		list = (ListView) screen(activity).getView().findViewById(R.id.lv_test_record);
		click(row(list, 1).findViewById(R.id.ll_record_info));
		assertTrue(screen(activity) instanceof Battery_Test_Report_Fragment);
		// Cart was saved with a model, so its report shows "GC-10" where a capacity would go.
		// Result "2" reads as good-and-recharge.
		assertEquals("GC-10", text(R.id.tv_set_capacity_value));
		assertEquals(activity.getString(R.string.good_and_recharge), text(R.id.tv_test_result));
		click(activity.ibtn_BackArrow);

		list = (ListView) screen(activity).getView().findViewById(R.id.lv_test_record);
		// The arrow button opens a report like the info area does. Bus has type "3" and battery
		// type "1", so it shows as EFB, and result "4" reads as bad-and-replace. A report opened
		// from the records hides the retest row.
		click(row(list, 2).findViewById(R.id.ibtn_arrow));
		assertEquals(activity.getString(R.string.battery_type_efb), text(R.id.tv_battery_type_value));
		assertEquals(activity.getString(R.string.bad_and_replace), text(R.id.tv_test_result));
		assertEquals(View.GONE, screen(activity).getView().findViewById(R.id.ll_bt_report_screen_retest).getVisibility());
	}

	@Test
	public void aResultCodeWithNoLabelOpensAsCaution() {
		// Result "6" has no label of its own in these tests, and the report falls back to the
		// caution text.
		saveBattery("0", "6", "1", null, "2", "Van", 1700000000000L);
		ListView list = openRecords();

		click(row(list, 0).findViewById(R.id.ll_record_info));
		assertEquals(activity.getString(R.string.caution), text(R.id.tv_test_result));
	}

	@Test
	public void deleteOneRecord() {
		saveBattery("0", "1", "1", null, "2", "Van", 1700000000000L);
		saveBattery("0", "1", "1", null, "2", "Bus", 1700000100000L);
		ListView list = openRecords();

		// The delete button only asks. The row goes once the positive button of the activity's
		// TestRecordErrorDialog is clicked.
		click(row(list, 0).findViewById(R.id.ibtn_delete_record));
		assertEquals(activity.getString(R.string.want_delete_records), activity.tv_CustomDialogContent.getText().toString());
		click(activity.TestRecordErrorDialog.getButton(AlertDialog.BUTTON_POSITIVE));

		// The adapter already held shrinks, so the list need not be reopened. Van, found again by
		// its time key, is the row that stays.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, db.getProfilesCount(db.getTestRecordTABLE()));
		assertEquals("Van", db.queryTestRecordAll(sql, "1700000000000")[20]);
	}

	/** Picks an item of the records menu */
	private void menu(int item) {
		// Calls the latest popup's listener directly with the chosen item, so the popup never has
		// to be drawn or tapped.
		click(activity.ibtn_OpenMenu);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		screen(activity);
	}

	@Test
	public void deleteAllRecords() {
		saveBattery("0", "1", "1", null, "2", "Van", 1700000000000L);
		saveSystem("1", "Truck", 1700000300000L);
		openRecords();

		menu(R.id.item_delete_all);
		// Delete-all from the menu only reveals tv_DeleteAll. Rows go after it is clicked and the
		// dialog is confirmed, and then the button hides again.
		assertEquals(View.VISIBLE, activity.tv_DeleteAll.getVisibility());
		click(activity.tv_DeleteAll);
		click(activity.TestRecordErrorDialog.getButton(AlertDialog.BUTTON_POSITIVE));

		assertEquals(0, db.getProfilesCount(db.getTestRecordTABLE()));
		assertEquals(0, ((ListView) screen(activity).getView().findViewById(R.id.lv_test_record)).getAdapter().getCount());
		assertEquals(View.GONE, activity.tv_DeleteAll.getVisibility());
	}

	/** Exports with the menu and reads the workbook that is shared */
	private HSSFWorkbook export(int item) throws IOException {
		// The started activity is a chooser whose EXTRA_INTENT is the real send. Its stream URI
		// uses the app's provider authority. The file is read from the external files directory
		// under the URI's last path segment.
		menu(item);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/excel", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("tw.dalnofen.sealey.provider", uri.getAuthority());
		File xls = new File(activity.getExternalFilesDir(null), uri.getLastPathSegment());
		// The try-with-resources block closes the stream once HSSFWorkbook has read the whole
		// file.
		try (FileInputStream in = new FileInputStream(xls)) {
			return new HSSFWorkbook(in);
		}
	}

	/**
	 * POI returns null for an absent row or cell, so a missing value fails the test here with a
	 * NullPointerException.
	 */
	private static String cell(HSSFSheet sheet, int row, int column) {
		return sheet.getRow(row).getCell(column).getStringCellValue();
	}

	@Test
	public void exportWritesBothSheetsInTheChosenOrder() throws IOException {
		// Bravo is saved before Alpha, so the oldest-first and A-to-Z orders differ. The system
		// name carries a comma and a newline to check that such text reaches the cell unchanged.
		saveBattery("0", "1", "1", null, "2", "Bravo", 1700000000000L);
		saveBattery("3", "4", "1", null, "0", "Alpha", 1700000100000L);
		saveSystem("0", "Truck, front\nbay", 1700000300000L);
		openRecords();

		HSSFWorkbook oldestFirst = export(R.id.item_export_oldest);
		HSSFSheet battery = oldestFirst.getSheetAt(0);
		// A sheet name holds 31 characters at most.
		assertEquals("Battery Test, Start Stop Test &", battery.getSheetName());
		// getLastRowNum is zero-based, so 2 means a header row plus the two battery rows. The
		// system row goes to the second sheet. Column 1 holds the test kind, 2 the battery type,
		// 10 the result and 11 the name.
		assertEquals(2, battery.getLastRowNum());
		assertEquals("Bravo", cell(battery, 1, 11));
		assertEquals(activity.getString(R.string.battery_test), cell(battery, 1, 1));
		assertEquals(activity.getString(R.string.battery_type_flooded), cell(battery, 1, 2));
		assertEquals(activity.getString(R.string.good_and_pass), cell(battery, 1, 10));
		assertEquals(activity.getString(R.string.start_stop_test), cell(battery, 2, 1));
		assertEquals(activity.getString(R.string.battery_type_efb), cell(battery, 2, 2));
		assertEquals(activity.getString(R.string.bad_and_replace), cell(battery, 2, 10));
		HSSFSheet system = oldestFirst.getSheetAt(1);
		assertEquals("System Test", system.getSheetName());
		assertEquals("Truck, front\nbay", cell(system, 1, 9));
		assertEquals(activity.getString(R.string.low), cell(system, 1, 4));
		assertEquals(activity.getString(R.string.pass), cell(system, 1, 2));

		// Each export runs the menu again and reads the newly written workbook.
		HSSFSheet byNameZtoA = export(R.id.item_export_name_z_to_a).getSheetAt(0);
		assertEquals("Bravo", cell(byNameZtoA, 1, 11));
		assertEquals("Alpha", cell(byNameZtoA, 2, 11));
		HSSFSheet byNameAtoZ = export(R.id.item_export_name_a_to_z).getSheetAt(0);
		assertEquals("Alpha", cell(byNameAtoZ, 1, 11));
	}

	/** Opens the first record's report and picks an item of its e-mail menu */
	private Intent mail(int item) {
		// Saves one battery row, opens its report, taps the e-mail button, picks the given popup
		// item and returns the send intent from inside the chooser.
		saveBattery("0", "1", "1", null, "2", "Van", 1700000000000L);
		ListView list = openRecords();
		click(row(list, 0).findViewById(R.id.ll_record_info));
		click(screen(activity).getView().findViewById(R.id.btn_email_result));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void reportIsMailedAsAnImage() {
		Intent send = mail(R.id.item_image);

		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(activity.getString(R.string.test_record) + "-"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.mail_content) + "Garage One\n"));
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		// With GraphicsMode NATIVE set on the class, Robolectric really draws the report. A
		// non-empty "Test Record.png" shows the image was written to the external files directory.
		assertTrue(new File(activity.getExternalFilesDir(null), "Test Record.png").length() > 0);
	}

	@Test
	public void reportIsMailedAsText() {
		Intent send = mail(R.id.item_text);

		assertEquals("text/plain", send.getType());
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		// The assertion message is the body itself, so a failure prints what would have been sent.
		assertTrue(body, body.contains(activity.getString(R.string.test_name) + "Van"));
		assertTrue(body, body.contains(activity.getString(R.string.good_and_pass)));
		assertTrue(body, body.contains("12.60 V"));
	}

	@Test
	public void quickReportIsMailedThroughTheFileProvider() throws InterruptedException {
		// Reuses TesterTest's helpers on a separately connected activity. The quick report's
		// e-mail button starts the chooser at once, with no popup to pick from.
		TesterStandIn tester = new TesterStandIn(AppStart.TESTER_ADDRESS, Protocol.availableDeviceName_2);
		MainActivity tested = TesterTest.setUp(tester);
		TesterTest.startTest(tested, R.id.ib_quick_test_type);

		click(screen(tested).getView().findViewById(R.id.btn_qt_screen_email_result));

		Intent send = shadowOf(tested).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		assertEquals("tw.dalnofen.sealey.provider", uri.getAuthority());
	}
}
