/*
 * Drives MainActivity under Robolectric through the account screens, using AppStart's helpers to
 * tap views, type into the fragment in content_frame, and read and dismiss the custom dialogs.
 * Each test gets a newly started activity and the database helper of that start. Results are
 * checked on screen, such as the fragment shown, dialog texts, list counts and visibility, and in
 * the stored account rows. Most tests reach Home through logIn, which first saves the account if
 * it is missing.
 */
package tw.dalnofen.sealey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.dalnofen.sealey.AppStart.answerDialog;
import static tw.dalnofen.sealey.AppStart.click;
import static tw.dalnofen.sealey.AppStart.logIn;
import static tw.dalnofen.sealey.AppStart.screen;
import static tw.dalnofen.sealey.AppStart.start;
import static tw.dalnofen.sealey.AppStart.type;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accounts, the terms, the home, about and records screens, and moving between them */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The account that is registered or logged in. registerRefusesEachFaultWithItsDialog needs it
	 * to stay unsaved.
	 */
	private static final String EMAIL = "owner@garage.example";

	/**
	 * JUnit builds a new instance for each test, so each test starts its own activity. start()
	 * also clears the database singleton, so the next line's db belongs to this start.
	 */
	private MainActivity activity = start();
	private BatteryTestDB db = BatteryTestDB.getInstance(activity);
	private SQLiteDatabase sql = db.getWritableDatabase();

	/**
	 * Taps the new-user button on the Login screen that start() leaves in content_frame.
	 */
	private void openRegistration() {
		click(screen(activity).getView().findViewById(R.id.btn_new_user));
	}

	/**
	 * Returns null if no error dialog is showing after continue is tapped. Otherwise it returns
	 * the dialog's text and dismisses the dialog with its positive button. The isShowing check
	 * matters because RegistrationErrorDialog may still hold an earlier call's dialog, which that
	 * call already dismissed.
	 */
	private String register(String name, String address, String email, String phone, boolean agree) {
		type(activity, R.id.edtx_first_name, name);
		type(activity, R.id.edtx_last_name, address);
		type(activity, R.id.edtx_email_adreess, email);
		type(activity, R.id.edtx_phone_number, phone);
		((CheckBox) screen(activity).getView().findViewById(R.id.ckbx_agree)).setChecked(agree);
		click(screen(activity).getView().findViewById(R.id.ibtn_continue));
		if (activity.RegistrationErrorDialog == null || !activity.RegistrationErrorDialog.isShowing()) {
			return null;
		}
		return answerDialog(activity, activity.RegistrationErrorDialog, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void registerSavesTheAccount() {
		openRegistration();
		assertTrue(screen(activity) instanceof Registration_Fragment);

		assertNull(register("Garage One", "1 Main Street", EMAIL, "0212345678", true));

		assertTrue(screen(activity) instanceof RegistrationComplete);
		// Index 4 of the stored account row is the phone.
		assertEquals("0212345678", db.queryUserAccountAll(sql, EMAIL)[4]);
		// RegistrationComplete pops the back stack, so Login must be the entry below it.
		click(screen(activity).getView().findViewById(R.id.btn_back_to_login));
		assertTrue(screen(activity) instanceof Login);
	}

	@Test
	public void registerRefusesEachFaultWithItsDialog() {
		// Another account already holds this address, for the duplicate-email case.
		db.saveUserAccount(sql, "Garage Two", "2 Main Street", "taken@garage.example", "0287654321");
		openRegistration();

		// Each call breaks one input of an otherwise valid set: empty name, empty phone, unticked
		// box, email with no @, letters in the phone, taken email. The form stays open, so every
		// call refills the same fields.
		assertEquals(activity.getString(R.string.please_enter_store_user_name), register("", "1 Main Street", EMAIL, "0212345678", true));
		assertEquals(activity.getString(R.string.please_enter_store_user_phone_number), register("Garage One", "1 Main Street", EMAIL, "", true));
		assertEquals(activity.getString(R.string.please_agree_to_terms_and_contiditions), register("Garage One", "1 Main Street", EMAIL, "0212345678", false));
		assertEquals(activity.getString(R.string.email_format_not_correct), register("Garage One", "1 Main Street", "owner.garage", "0212345678", true));
		assertEquals(activity.getString(R.string.phone_number_format_not_correct), register("Garage One", "1 Main Street", EMAIL, "phone", true));
		assertEquals(activity.getString(R.string.email_already_registered), register("Garage One", "1 Main Street", "taken@garage.example", "0212345678", true));

		assertNull(db.queryUserAccountAll(sql, EMAIL));
		assertTrue(screen(activity) instanceof Registration_Fragment);
	}

	@Test
	public void termsPageShowsTheTermsOfService() {
		openRegistration();
		click(screen(activity).getView().findViewById(R.id.ibtn_open_terms));

		assertTrue(screen(activity) instanceof TermsAndConditions);
		WebView page = (WebView) screen(activity).getView().findViewById(R.id.wv_terms_and_condition);
		// The terms reach the WebView through loadDataWithBaseURL, which the shadow records. The
		// second check expects the line break in that text to be kept.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Terms of Service"));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("agree\nto use"));
		// The back arrow returns to the form the terms were opened from.
		click(activity.ibtn_BackArrow);
		assertTrue(screen(activity) instanceof Registration_Fragment);
	}

	@Test
	public void knownAccountLogsInToHome() {
		logIn(activity, EMAIL);

		assertTrue(screen(activity) instanceof Home_Fragment);
		assertEquals(EMAIL, activity.GetCurrentLoginAccount());
	}

	@Test
	public void emptyAndUnknownAccountsAreRefused() {
		click(screen(activity).getView().findViewById(R.id.ibtn_login));
		assertEquals(activity.getString(R.string.enter_email_address), answerDialog(activity, activity.LogInErrorDialog, AlertDialog.BUTTON_POSITIVE));

		// Unlike with logIn, this address was never saved, so it is unknown.
		type(activity, R.id.edtx_login_account, "nobody@garage.example");
		click(screen(activity).getView().findViewById(R.id.ibtn_login));
		assertEquals(activity.getString(R.string.this_accoount_not_exit), answerDialog(activity, activity.LogInErrorDialog, AlertDialog.BUTTON_POSITIVE));

		assertTrue(screen(activity) instanceof Login);
		assertNull(activity.GetCurrentLoginAccount());
	}

	@Test
	public void rememberedAccountIsFilledInOnTheNextStart() {
		((CheckBox) screen(activity).getView().findViewById(R.id.cbx_remember_account)).setChecked(true);
		// The box is ticked before login, when the choice is expected to be stored.
		logIn(activity, EMAIL);

		// A second start() in the same test resets the cached helpers but keeps this test's data
		// folders. Whatever the first run stored must therefore come back on the new login screen.
		MainActivity next = start();
		TextView account = (TextView) screen(next).getView().findViewById(R.id.edtx_login_account);
		assertEquals(EMAIL, account.getText().toString());
		assertTrue(((CheckBox) screen(next).getView().findViewById(R.id.cbx_remember_account)).isChecked());
	}

	@Test
	public void homeListsNoTesterYetAndOpensTheWebSite() {
		logIn(activity, EMAIL);

		assertEquals(0, ((ListView) screen(activity).getView().findViewById(R.id.device_listview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.ibtn_AddTester.getVisibility());
		click(screen(activity).getView().findViewById(R.id.ibtn_visit_website_link));
		// The shadow captures the ACTION_VIEW intent instead of launching it.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.vendor-site.example", web.getDataString());
	}

	/**
	 * Clicks the drawer row at the item's ordinal, so the drawer rows must follow the
	 * DrawerListItem order. The final screen() idles the main looper so the fragment switch has
	 * run before the caller looks.
	 */
	private void openDrawerItem(MainActivity.DrawerListItem item) {
		click(activity.tv_OpenDrawer);
		ListView drawer = (ListView) activity.findViewById(R.id.lv_drawer_list);
		drawer.performItemClick(null, item.ordinal(), item.ordinal());
		screen(activity);
	}

	@Test
	public void editAccountSavesAndRefusesABadPhone() {
		logIn(activity, EMAIL);
		openDrawerItem(MainActivity.DrawerListItem.EDIT_ACCOUNT);
		assertEquals(EMAIL, ((TextView) screen(activity).getView().findViewById(R.id.edtx_email_adreess)).getText().toString());

		// The bad phone is refused through the same RegistrationErrorDialog used at registration.
		// The stored phone keeps the value logIn saved.
		type(activity, R.id.edtx_phone_number, "phone");
		click(screen(activity).getView().findViewById(R.id.btn_save));
		assertEquals(activity.getString(R.string.phone_number_format_not_correct),
				answerDialog(activity, activity.RegistrationErrorDialog, AlertDialog.BUTTON_POSITIVE));
		assertEquals("0212345678", db.queryUserAccountAll(sql, EMAIL)[4]);

		type(activity, R.id.edtx_first_name, "Garage Renamed");
		type(activity, R.id.edtx_phone_number, "0299990000");
		// Typed text that is not saved yet outlives a rotation.
		RuntimeEnvironment.setQualifiers("+land");
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		assertEquals("Garage Renamed", ((TextView) screen(activity).getView().findViewById(R.id.edtx_first_name)).getText().toString());
		// Saving after the change stores both edits, with the name at index 1, and returns to
		// Home.
		click(screen(activity).getView().findViewById(R.id.btn_save));
		String[] account = db.queryUserAccountAll(sql, EMAIL);
		assertEquals("Garage Renamed", account[1]);
		assertEquals("0299990000", account[4]);
		assertTrue(screen(activity) instanceof Home_Fragment);
	}

	@Test
	public void aboutShowsTheAppVersionAndPrivacyPolicy() {
		logIn(activity, EMAIL);
		openDrawerItem(MainActivity.DrawerListItem.ABOUT);

		View about = screen(activity).getView();
		assertEquals(Protocol.Version, ((TextView) about.findViewById(R.id.tv_about_screen_app_version_value)).getText().toString());
		// The privacy policy, like the terms, reaches its WebView through loadDataWithBaseURL.
		assertTrue(shadowOf((WebView) about.findViewById(R.id.webv_privacy_policy)).getLastLoadDataWithBaseURL().data.contains("Privacy Policy"));
	}

	@Test
	public void recordsScreenIsEmptyWithoutTests() {
		logIn(activity, EMAIL);
		openDrawerItem(MainActivity.DrawerListItem.TEST_RECORDS);

		assertTrue(screen(activity) instanceof TestRecordFragment);
		assertEquals(0, ((ListView) screen(activity).getView().findViewById(R.id.lv_test_record)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.ibtn_OpenMenu.getVisibility());
	}

	@Test
	public void drawerAndArrowsMoveBetweenScreens() {
		logIn(activity, EMAIL);
		ListView drawer = (ListView) activity.findViewById(R.id.lv_drawer_list);
		// After login the drawer marks HOME as checked, and each drawer choice moves the check.
		assertEquals(MainActivity.DrawerListItem.HOME.ordinal(), drawer.getCheckedItemPosition());

		openDrawerItem(MainActivity.DrawerListItem.TEST_RECORDS);
		assertEquals(MainActivity.DrawerListItem.TEST_RECORDS.ordinal(), drawer.getCheckedItemPosition());
		openDrawerItem(MainActivity.DrawerListItem.ABOUT);
		assertTrue(screen(activity) instanceof AboutFragment);
		// The back arrow goes to Home, not to the records screen opened just before About.
		click(activity.ibtn_BackArrow);
		assertTrue(screen(activity) instanceof Home_Fragment);

		openDrawerItem(MainActivity.DrawerListItem.EDIT_ACCOUNT);
		assertTrue(screen(activity) instanceof EditAccount_Fragment);
		click(activity.ibtn_BackArrow);
		assertTrue(screen(activity) instanceof Home_Fragment);

		// A report shows the home arrow.
		db.saveTestRecord(sql, "1", null, null, null, "0", null, null, null, null, null, "10.20", "1", "14.10", "1", "0.15", "1",
				"13.80", "1", Protocol.is12V_System, "Van", "1700000000000", "Tester", EMAIL, "0.09", "1", null);
		openDrawerItem(MainActivity.DrawerListItem.TEST_RECORDS);
		ListView records = (ListView) screen(activity).getView().findViewById(R.id.lv_test_record);
		// The row is built straight from the adapter, so the click reaches the listener the
		// adapter set on ll_record_info.
		View row = records.getAdapter().getView(0, null, records);
		click(row.findViewById(R.id.ll_record_info));
		assertTrue(screen(activity) instanceof System_Test_Report_Fragment);
		// Only the report screen is checked to show the go-to-home arrow.
		assertEquals(View.VISIBLE, activity.ibtn_GoToHome.getVisibility());
		click(activity.ibtn_GoToHome);
		assertTrue(screen(activity) instanceof Home_Fragment);
	}
}
