package tw.dalnofen.sealey;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The only activity. It hosts every screen in content_frame, owns the action bar controls, the
 * drawer and the shared custom dialog, keeps the login account, and talks to the tester over
 * Bluetooth LE: it scans, connects, writes the commands the screens hand it, parses the tester's
 * answers, asks the user the tester's questions, saves each result and opens its report.
 *
 * Replies and questions come from the tester as notifications. The first byte is the opcode of
 * the command they answer; numbers are big-endian, voltages in hundredths of a volt:
 * - battery, start-stop and EV results: {1|2|5, result code, SOH %, SOC %, volt hi, volt lo,
 *   measured hi, measured lo}, the measured value in the rating that was sent;
 * - system test steps: {3, 1, volt hi, volt lo, status, 12|24} (cranking and system voltage),
 *   {3, 2, volt hi, volt lo, status} (alternator idle), {3, 3, ripple hi, ripple lo, status,
 *   no-load ripple hi, no-load ripple lo, status} (ripple in millivolts), {3, 4, volt hi, volt lo,
 *   status} (alternator under load); a status is a Protocol.SystemTest_*_Index;
 * - quick test: {6, 1, volt hi, volt lo, IR hi, IR lo}, the internal resistance in micro-ohms;
 * - firmware version: {9, ASCII characters...};
 * - questions, answered by the Protocol command of the same opcodes: {4, 1, 0} 6 V battery?,
 *   {4, 1, 4, 0} tested in the vehicle?, {4, 7, 0} battery just charged?, {4, 4, 0} check the
 *   clamps, {4, 3, 0} remove the surface charge (answered by get_battery_voltage), and
 *   {4, 5, minutes hi, minutes lo}, the charging time that GetSuggestToChargeMSG asks for.
 */
public class MainActivity extends Activity implements AboutFragment.CallbackInterface,
		Battery_Test_Report_Fragment.CallbackInterface, EditAccount_Fragment.CallbackInterface,
		Home_Fragment.CallbackInterface, Login.CallbackInterface, QuickTestReport_Fragment.CallbackInterface,
		Registration_Fragment.CallbackInterface, RenameTesterName.CallbackInterface, ScanDevice.CallbackInterface,
		SetTestParameter.CallbackInterface, System_Test_Report_Fragment.CallbackInterface,
		TermsAndConditions.CallbackInterface, TestRecordFragment.CallbackInterface {

	private static final String TAG = "MainActivity";

	/** The drawer rows, in the order of R.array.drawer_list_items */
	public enum DrawerListItem {
		HOME, TEST_RECORDS, EDIT_ACCOUNT, ABOUT
	}

	/** Answer to the tester's "battery just charged?" question */
	public enum eHighVolt_BR_Status {
		NO_DETERMINE, BATTERY_CHARGED, BATTERY_NOT_CHARGED
	}

	/** Answer to the tester's "6 V battery?" question */
	public enum eThe_6V_BatteryStatus {
		NO_DETERMINE, IS_6V_BATTERY, NOT_6V_BATTERY
	}

	/** The tester's GATT service: commands are written to one characteristic, answers notified on the other */
	public static final UUID TESTER_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID TESTER_NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID TESTER_WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** Auto scale: every screen multiplies its layout sizes by these */
	public static double mAutoScalePCT_Width_Port;
	public static double mAutoScalePCT_Width_Land;
	public static int mWidthPixels;
	public static int mHeightPixels;
	public static float fCustomDialogButtonSize;

	/** Action bar */
	public TextView tv_OpenDrawer, tv_ScanText, tv_DeleteAll;
	public ImageButton ibtn_AddTester, ibtn_BackArrow, ibtn_GoToHome, ibtn_OpenMenu;
	public boolean IsScanClick = false;

	/** Drawer */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;

	/** Custom dialog */
	public AlertDialog.Builder CustomAlertDialogBuilder;
	public TextView tv_CustomDialogTitle, tv_CustomDialogContent;
	public LinearLayout LL_CustomDialogContent;
	public AlertDialog HomeErrorDialog, LogInErrorDialog, RegistrationErrorDialog, RenameErrorDialog, TestRecordErrorDialog;
	public ProgressDialog aCustomProgressDialog;
	public DeviceConnectingDialog deviceConnectingDialog;

	/** Database */
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;

	/** Account and records */
	public String sCurrentLoginAccount;
	private String sSelectedRecordTime;
	private boolean bl_IsReportShowingPage = false;
	public boolean IsRecordIsShowing = false;
	public boolean IsJustShowWhenRecordFull = false;
	public ArrayList<String> ParameterListForNonsaveData = new ArrayList<String>();
	public static int iCurrentRecordSortingOption = Protocol.SortingOptions_Date_Newest;

	/** Tester being set up or tested */
	public String sTestingDeviceAddress, sTestingDeviceName, sTestingDeviceParameter;
	public int dTestingDevicePic;
	private String sNeedToChangeNameDeviceAddress;
	public eHighVolt_BR_Status HighVolt_BR_Status = eHighVolt_BR_Status.NO_DETERMINE;
	public eThe_6V_BatteryStatus The_6V_BatteryStatus = eThe_6V_BatteryStatus.NO_DETERMINE;
	public boolean IsRequiringFirmwareVersion = false;
	private SetTestParameter.StartTestType eRunningTest;
	private String sTestName, sBatteryType, sModelNum, sRating;
	private int iSetCapacity;
	private String[] sSystemTestValues = new String[27];
	private AlertDialog PromptDialog;

	/** Bluetooth */
	public BluetoothManager mBluetoothManager;
	public BluetoothDevice CurrentConnectedDevice;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mWriteCharacteristic;
	private volatile boolean bl_IsConnected = false;
	private Handler mBleHandler = new Handler();	// GATT events are handled on the main thread, after the call that caused them
	private String sChangeConnectAddress;
	public boolean bl_StartDisconnectDevice = false;
	public boolean IsOneDviceIsClicked = false;
	public int iConnectionFrom = 0;	// 1: auto-connect, 2: scan screen
	public long mLastTimeScan = 0;

	/** Auto-connect */
	public static boolean IsAutoConnectionAvaiable = true;
	public int AutoConnectType = 1;	// 1: the last used tester, 2: the first known tester found
	public Handler mAutoConnHandler;
	public boolean IsAutoConnecting = false;
	public boolean IsAutoScanning = false;
	private String sAutoConnectAddress;
	private List<String> AutoConnectAddressList;

	/** Thread決策超時處理: the connecting and switching threads stop when interruptThread is set,
	 * and scan results are ignored while interruptBroadcast is set */
	public static boolean interruptThread = false;
	public static boolean interruptBroadcast = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 計算版面縮放比例, before any screen resumes
		SetAutoScale();

		setContentView(R.layout.main_activity);
		SetActionBar();
		SetDrawerList();

		btDB = BatteryTestDB.getInstance(this);
		btSqliteDB = btDB.getWritableDatabase();
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mAutoConnHandler = new Handler();

		// A record opens only while no report is shown; leaving the report frees the list again.
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				Fragment frg = getFragmentManager().findFragmentById(R.id.content_frame);
				IsRecordIsShowing = frg instanceof Battery_Test_Report_Fragment || frg instanceof System_Test_Report_Fragment;
			}
		});

		// On a re-created activity the restored screens are kept.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(R.id.content_frame, new Login()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		// The auto scan is stopped and the link closed before the activity goes away.
		CloseAutoConnectionLeSCAN();
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		super.onDestroy();
	}

	/**
	 * The layouts are drawn for a 7-inch tablet whose short and long sides are
	 * Protocol.Nexus7WidthInInches and Nexus7HeightInInches. The factors are this screen's sides
	 * over those, so the same layout fills a phone and a tablet alike.
	 */
	private void SetAutoScale() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Taking the short and long sides makes the factors the same in either orientation. For
		// example, 1080 x 1920 at 480 dpi is 2.25 by 4 inches.
		mWidthPixels = Math.min(metrics.widthPixels, metrics.heightPixels);
		mHeightPixels = Math.max(metrics.widthPixels, metrics.heightPixels);
		mAutoScalePCT_Width_Port = (double) mWidthPixels / metrics.densityDpi / Protocol.Nexus7WidthInInches;
		mAutoScalePCT_Width_Land = (double) mHeightPixels / metrics.densityDpi / Protocol.Nexus7HeightInInches;
		fCustomDialogButtonSize = (float) (Protocol.CustomDialog_ButtonTextSize * mAutoScalePCT_Width_Port);
	}

	/**
	 * px --> dp
	 */
	public static float pxToDp(float px, Context context) {
		return ScanDevice.pxToDp(px, context);
	}

	/*---------------------------------------------------------
						Action bar and drawer
	------------------------------------------------------------*/

	private void SetActionBar() {
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.action_bar);
		View bar = getActionBar().getCustomView();

		tv_OpenDrawer = (TextView) bar.findViewById(R.id.tv_open_drawer);
		tv_ScanText = (TextView) bar.findViewById(R.id.tv_scan_text);
		tv_DeleteAll = (TextView) bar.findViewById(R.id.tv_delete_all);
		ibtn_AddTester = (ImageButton) bar.findViewById(R.id.ibtn_add_tester);
		ibtn_BackArrow = (ImageButton) bar.findViewById(R.id.ibtn_back_arrow);
		ibtn_GoToHome = (ImageButton) bar.findViewById(R.id.ibtn_go_to_home);
		ibtn_OpenMenu = (ImageButton) bar.findViewById(R.id.ibtn_open_menu);

		tv_OpenDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		});
		View.OnClickListener scan_OCL = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home clears IsScanClick on resume, so a double tap opens one scan screen.
				if (!IsScanClick) {
					IsScanClick = true;
					ShowFragment(new ScanDevice(), true);
				}
			}
		};
		ibtn_AddTester.setOnClickListener(scan_OCL);
		tv_ScanText.setOnClickListener(scan_OCL);
		ibtn_BackArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBackAction();
			}
		});
		ibtn_GoToHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home is the root of the back stack once the user has logged in.
				getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});
		ibtn_OpenMenu.setOnClickListener(OpenMenu_OCL);
		tv_DeleteAll.setOnClickListener(DeleteAll_OCL);
	}

	private void SetDrawerList() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.lv_drawer_list);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1,
				getResources().getStringArray(R.array.drawer_list_items)));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrawerLayout.closeDrawer(mDrawerList);
				// Every drawer screen sits right above Home, so Back returns there.
				getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				// The position is taken as the enum ordinal, so DrawerListItem must follow the
				// order of the drawer rows.
				switch (DrawerListItem.values()[position]) {
				case TEST_RECORDS:
					ShowFragment(new TestRecordFragment(), true);
					break;
				case EDIT_ACCOUNT:
					ShowFragment(new EditAccount_Fragment(), true);
					break;
				case ABOUT:
					ShowFragment(new AboutFragment(), true);
					break;
				default:
					break;
				}
			}
		});
	}

	private void ShowFragment(Fragment fragment, boolean addToBackStack) {
		android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	@Override
	public MainActivity getMainActivity() {
		return this;
	}

	/** Secondary screens: the bar shows the back arrow, the drawer's opener hides */
	@Override
	public void ShowActionBar() {
		getActionBar().show();
		tv_OpenDrawer.setVisibility(View.INVISIBLE);
		ibtn_BackArrow.setVisibility(View.VISIBLE);
		ibtn_GoToHome.setVisibility(View.INVISIBLE);
	}

	@Override
	public void ShowActionBar_DrawerList() {
		getActionBar().show();
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void HideDrawerList() {
		mDrawerLayout.closeDrawer(mDrawerList);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	public void HideActionBar_DrawerList() {
		getActionBar().hide();
		HideDrawerList();
	}

	@Override
	public void SetDrawerListBG(DrawerListItem item) {
		// The ordinal is the drawer row.
		mDrawerList.setItemChecked(item.ordinal(), true);
	}

	@Override
	public void setDrawerLayout() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void changeToTab2() {
		ShowFragment(new TestRecordFragment(), true);
	}

	@Override
	public void getBackAction() {
		getFragmentManager().popBackStack();
	}

	/**
	 * Builds a fresh custom dialog: afterwards the caller sets the title and content, adds its
	 * buttons to CustomAlertDialogBuilder and creates the dialog.
	 */
	public void SetCustomAlertDialog() {
		tv_CustomDialogTitle = new TextView(this);
		tv_CustomDialogTitle.setGravity(Gravity.CENTER);
		tv_CustomDialogTitle.setPadding(24, 24, 24, 8);
		tv_CustomDialogTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_CustomDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_TitleTextSize * mAutoScalePCT_Width_Port));

		tv_CustomDialogContent = new TextView(this);
		tv_CustomDialogContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tv_CustomDialogContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_ContentTextSize * mAutoScalePCT_Width_Port));
		LL_CustomDialogContent = new LinearLayout(this);
		LL_CustomDialogContent.setPadding(32, 16, 32, 16);
		LL_CustomDialogContent.addView(tv_CustomDialogContent);

		CustomAlertDialogBuilder = new AlertDialog.Builder(this);
		CustomAlertDialogBuilder.setCustomTitle(tv_CustomDialogTitle);
		CustomAlertDialogBuilder.setView(LL_CustomDialogContent);
	}

	/**
	 * Shows the custom dialog with a title, a text and one or two buttons, styled as the screens
	 * style theirs.
	 */
	private AlertDialog ShowCustomDialog(int Title, String Content, int Positive, DialogInterface.OnClickListener PositiveListener,
			int Negative, DialogInterface.OnClickListener NegativeListener) {
		SetCustomAlertDialog();
		tv_CustomDialogTitle.setText(Title);
		tv_CustomDialogContent.setText(Content);
		CustomAlertDialogBuilder.setPositiveButton(Positive, PositiveListener);
		if (NegativeListener != null) {
			CustomAlertDialogBuilder.setNegativeButton(Negative, NegativeListener);
		}
		AlertDialog dialog = CustomAlertDialogBuilder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
					Button b = ((AlertDialog) dialog).getButton(which);
					b.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
					b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fCustomDialogButtonSize);
				}
			}
		});
		// The dialog cannot be dismissed with Back, so the tester's question always gets an
		// answer.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Asks for the permissions a job needs. 2: Bluetooth LE scanning and connecting; 4: writing
	 * the report picture to storage. Returns whether they are already granted.
	 */
	public boolean checkPermission(int requestCode) {
		String[] permissions;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Before Android 6 permissions are granted at install.
			return true;	// granted at install
		} else if (requestCode == 2) {
			// Android 12 and later has its own Bluetooth permissions. Before that, LE scanning
			// needs fine location.
			permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
					? new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
					: new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
		} else if (requestCode == 4 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		} else {
			return true;
		}
		for (String permission : permissions) {
			// One missing permission requests the whole set. False means the job waits for the
			// user's answer.
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(permissions, requestCode);
				return false;
			}
		}
		return true;
	}

	/*---------------------------------------------------------
						Account and records
	------------------------------------------------------------*/

	@Override
	public SQLiteDatabase getSQLiteDataBase() {
		return btSqliteDB;
	}

	@Override
	public BatteryTestDB getBatteryTestDataBase() {
		return btDB;
	}

	@Override
	public void SetLoginAccount(String Account) {
		sCurrentLoginAccount = Account;
	}

	@Override
	public String GetCurrentLoginAccount() {
		return sCurrentLoginAccount;
	}

	public void setSelectedRecordTime(String time) {
		sSelectedRecordTime = time;
	}

	@Override
	public String getSelectedRecordTime() {
		return sSelectedRecordTime;
	}

	/** A report opened from the records reads the database */
	public void setReportShowingPage() {
		bl_IsReportShowingPage = true;
		IsJustShowWhenRecordFull = false;
	}

	@Override
	public boolean getReportShowingPage() {
		return bl_IsReportShowingPage;
	}

	@Override
	public void cancelReportShowing() {
		bl_IsReportShowingPage = false;
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	private View.OnClickListener OpenMenu_OCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PopupMenu popup = new PopupMenu(MainActivity.this, v);
			popup.getMenuInflater().inflate(R.menu.record_menu, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					case R.id.item_export_newest:
						iCurrentRecordSortingOption = Protocol.SortingOptions_Date_Newest;
						break;
					case R.id.item_export_oldest:
						iCurrentRecordSortingOption = Protocol.SortingOptions_Date_Oldest;
						break;
					case R.id.item_export_name_a_to_z:
						iCurrentRecordSortingOption = Protocol.SortingOptions_PhoneNumber_AtoZ;
						break;
					case R.id.item_export_name_z_to_a:
						iCurrentRecordSortingOption = Protocol.SortingOptions_PhoneNumber_ZtoA;
						break;
					// Any other item only shows Delete All and exports nothing.
					default:
						// Delete All arms the bar's Delete All control.
						tv_DeleteAll.setVisibility(View.VISIBLE);
						return true;
					}
					// The export uses the sort order just chosen.
					new ExportExcel(MainActivity.this, btSqliteDB, btDB).createCSV();
					return true;
				}
			});
			popup.show();
		}
	};

	private View.OnClickListener DeleteAll_OCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			tv_DeleteAll.setVisibility(View.GONE);
			TestRecordErrorDialog = ShowCustomDialog(R.string.Notice, getString(R.string.want_delete_all_records), R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							btDB.deldetALLRecord(btSqliteDB, btDB.getTestRecordTABLE());
							Fragment frg = getFragmentManager().findFragmentById(R.id.content_frame);
							if (frg instanceof TestRecordFragment) {
								((TestRecordFragment) frg).RefreshRecordList();
							}
						}
					}, R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	};

	/*---------------------------------------------------------
						Testers and test set-up
	------------------------------------------------------------*/

	public void setTestparameterUI(String testerName, String deviceAddress) {
		sTestingDeviceName = testerName;
		sTestingDeviceAddress = deviceAddress;
		ShowFragment(new SetTestParameter(), true);
	}

	public void setNeedToChangeNameDeviceAddress(String deviceAddress) {
		sNeedToChangeNameDeviceAddress = deviceAddress;
	}

	@Override
	public String getNeedToChangeNameDeviceAddress() {
		return sNeedToChangeNameDeviceAddress;
	}

	public void setSaveTesterNewNameUI() {
		ShowFragment(new RenameTesterName(), true);
	}

	/**
	 * Returns {summary, test type} of the parameters last set for the tester, or {null, null} when
	 * none are saved. TESTER_PARAMETER_TABLE keeps wheel rows, so the capacity is worked back from
	 * the row: minimum + 5 per row, or the JIS model.
	 */
	public String[] SetParameterContent(String deviceAddress) {
		String[] ret = new String[2];
		String[] parameter = btDB.querySetTesterParameterAll(btSqliteDB, deviceAddress);
		if (parameter == null) {
			// Nothing is saved for this tester, so the result is {null, null}.
			return ret;
		}
		// The parameter row holds the test type in 2, the battery type in 4, the rating in 5 and
		// the wheel row in 6.
		int iTestType = Integer.valueOf(parameter[2]);
		int iBatteryType = Integer.valueOf(parameter[4]);
		int iRating = Integer.valueOf(parameter[5]);
		int iRow = Integer.valueOf(parameter[6]);
		ret[1] = parameter[2];

		switch (iTestType) {
		case Protocol.SystemTest_Index:
			ret[0] = getString(R.string.system_test);
			break;

		case Protocol.QuickTest_Index:
			ret[0] = Protocol.reportType_QuickTest;
			break;

		case Protocol.EVBatteryTest_Index:
			String[][][] models = {Protocol.GCB_DEKA, Protocol.GCB_EXIDE, Protocol.GCB_JCI, Protocol.GCB_TROJAN, Protocol.GCB_US_BATTERY};
			// The rating slot holds the brand index for EV tests. A row past the end shows the
			// last model.
			ret[0] = Protocol.GCB_Brand[iRating] + " / " + models[iRating][Math.min(iRow, models[iRating].length - 1)][1];
			break;

		default:
			// The battery type indexes these names: start-stop has two types, and the battery test
			// has six.
			int[] shortNames = iTestType == Protocol.StartStopTest_Index
					? new int[] {R.string.battery_type_agm, R.string.short_for_efb}
					: new int[] {R.string.short_for_agm_s, R.string.short_for_flooded, R.string.short_for_agm_f,
							R.string.short_for_vrla, R.string.battery_type_powersports_agm, R.string.battery_type_powersports_flooded};
			int[] ratingNames = {R.string.rating_en, R.string.rating_din, R.string.rating_sae, R.string.rating_iec,
					R.string.rating_ca, R.string.rating_jis};
			int[] minimums = {Protocol.EN_MIN_CAPACITY_VALUE, Protocol.DIN_MIN_CAPACITY_VALUE, Protocol.SAE_MIN_CAPACITY_VALUE,
					Protocol.IEC_MIN_CAPACITY_VALUE, Protocol.CA_MCA_MIN_CAPACITY_VALUE};
			String sCapacity;
			if (iRating == Protocol.Rating_JIS_Index) {
				String[][] jis = iTestType == Protocol.BatteryTest_Index ? Protocol.JIS_Battery_List
						: iBatteryType == Protocol.StartStopTest_AGM_Index ? Protocol.JIS_StartStopTest_AGM_List
						: Protocol.JIS_StartStopTest_EFB_List;
				// A row past the end of the list shows the last JIS model.
				sCapacity = jis[Math.min(iRow, jis.length - 1)][0];
			} else {
				// Each row adds 5 to the rating's minimum. For example, a minimum of 100 at row 3
				// gives 115.
				sCapacity = String.valueOf(minimums[iRating] + 5 * iRow);
			}
			ret[0] = getString(shortNames[iBatteryType]) + " / " + sCapacity + " " + getString(ratingNames[iRating]);
			break;
		}
		return ret;
	}

	/*---------------------------------------------------------
						Bluetooth LE
	------------------------------------------------------------*/

	@Override
	public BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothManager.getAdapter();
	}

	@Override
	public BluetoothGattService getBluetoothGattService() {
		return mBluetoothGatt == null ? null : mBluetoothGatt.getService(TESTER_SERVICE_UUID);
	}

	/**
	 * Turns the adapter on, or off, if it is not so already.
	 */
	public static boolean setBluetooth(boolean enable) {
		// This is null on a device without Bluetooth.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return false;
		}
		if (enable && !adapter.isEnabled()) {
			return adapter.enable();
		} else if (!enable && adapter.isEnabled()) {
			return adapter.disable();
		}
		return true;
	}

	@Override
	public boolean getConnectStatus() {
		return bl_IsConnected;
	}

	@Override
	public void ConnectToDevice(String address) {
		IsAutoConnectionAvaiable = true;
		IsOneDviceIsClicked = true;
		deviceConnectingDialog = new DeviceConnectingDialog(this);
		deviceConnectingDialog.show();
		BluetoothDevice device = getBluetoothAdapter().getRemoteDevice(address);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
	}

	public void WaitingDisconnect() {
		// ConnectToDevice sets this true again, so a tester the user drops is not auto-connected
		// back until then.
		IsAutoConnectionAvaiable = false;	// a tester the user drops stays dropped until the next connect
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	/** The user drops the link on purpose, e.g. before deleting the tester */
	@Override
	public void set_BLE_ManualDisconnection() {
		IsOneDviceIsClicked = false;
		WaitingDisconnect();
	}

	public void setChangeConnectAddress(String address) {
		sChangeConnectAddress = address;
	}

	/**
	 * Drops the connected tester, waits until the link is down, then connects to the address
	 * given to setChangeConnectAddress.
	 */
	public class WaitDisconnectingAndConnect extends Thread {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WaitingDisconnect();
				}
			});
			long start = System.currentTimeMillis();
			// The worker polls the link without blocking the UI thread, for at most
			// Protocol.Delay_10_Second.
			while (bl_IsConnected && !interruptThread && System.currentTimeMillis() - start < Protocol.Delay_10_Second) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// While bl_StartDisconnectDevice is set, OnTesterDisconnected does not tell
					// the scan screen that the tester dropped.
					bl_StartDisconnectDevice = false;
					// The new address is connected only if the old link is really down and nothing
					// interrupted the switch. Otherwise the switch is dropped.
					if (!bl_IsConnected && !interruptThread) {
						ConnectToDevice(sChangeConnectAddress);
					}
				}
			});
		}
	}

	/**
	 * "Connecting" progress dialog. Its thread gives up the connection attempt after
	 * Protocol.Delay_10_Second, unless the link comes up or interruptThread is set first.
	 */
	public class DeviceConnectingDialog extends ProgressDialog {
		private volatile boolean bl_Stop = false;

		public DeviceConnectingDialog(Context context) {
			super(context);
			setMessage(getString(R.string.connecting));
			setCancelable(false);
		}

		@Override
		public void show() {
			super.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					long start = System.currentTimeMillis();
					// bl_IsConnected and bl_Stop are volatile because the main thread sets them
					// while this worker polls every 50 ms.
					while (!bl_Stop && !interruptThread && !bl_IsConnected) {
						if (System.currentTimeMillis() - start > Protocol.Delay_10_Second) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Time out: the attempt is abandoned.
									if (!bl_IsConnected && mBluetoothGatt != null) {
										mBluetoothGatt.close();
										mBluetoothGatt = null;
									}
									IsAutoConnecting = false;
									IsOneDviceIsClicked = false;
									stopThread();
								}
							});
							return;
						}
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}).start();
		}

		public void stopThread() {
			bl_Stop = true;
			if (isShowing()) {
				dismiss();
			}
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// OnTesterConnected runs only after the services are found, so bl_IsConnected true
				// means the write characteristic is set.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// GATT callbacks arrive on a Binder thread, while fragments, dialogs and fields
				// are only touched on the main thread.
				mBleHandler.post(new Runnable() {
					@Override
					public void run() {
						OnTesterDisconnected(gatt);
					}
				});
			}
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(TESTER_SERVICE_UUID);
			if (service == null) {
				// A device without the tester service is dropped, and OnTesterConnected never runs
				// for it.
				gatt.disconnect();
				return;
			}
			BluetoothGattCharacteristic notify = service.getCharacteristic(TESTER_NOTIFY_UUID);
			gatt.setCharacteristicNotification(notify, true);
			BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG_UUID);
			// Without the client configuration descriptor, notifications are only enabled on this
			// side.
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
			}
			mWriteCharacteristic = service.getCharacteristic(TESTER_WRITE_UUID);
			mBleHandler.post(new Runnable() {
				@Override
				public void run() {
					OnTesterConnected(gatt);
				}
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The value is copied here because the posted handler runs later, and by then the
			// characteristic may already hold the next notification. Every frame parsed on the
			// main thread is this copy.
			final byte[] data = characteristic.getValue().clone();
			mBleHandler.post(new Runnable() {
				@Override
				public void run() {
					ParseTesterData(data);
				}
			});
		}
	};

	private void OnTesterConnected(BluetoothGatt gatt) {
		// The handle is set again because the connecting timeout may have nulled it.
		mBluetoothGatt = gatt;
		CurrentConnectedDevice = gatt.getDevice();
		bl_IsConnected = true;
		IsAutoConnecting = false;
		IsOneDviceIsClicked = false;
		if (deviceConnectingDialog != null) {
			deviceConnectingDialog.stopThread();
		}
		SaveUsedDevice(CurrentConnectedDevice.getAddress());

		Fragment frg = getFragmentManager().findFragmentById(R.id.content_frame);
		// The scan screen shows the link only when the scan screen started it, not for an
		// auto-connect.
		if (frg instanceof ScanDevice && iConnectionFrom == 2) {
			((ScanDevice) frg).setConnected_BG();
		} else if (frg instanceof Home_Fragment) {
			((Home_Fragment) frg).reSetUI();
		}
	}

	private void OnTesterDisconnected(BluetoothGatt gatt) {
		gatt.close();
		// A handle that is no longer the current one is closed but leaves the state of the current
		// link alone. The connecting timeout nulls mBluetoothGatt for this reason, so a late
		// disconnect from an abandoned attempt cannot reset a newer link.
		if (gatt != mBluetoothGatt) {
			return;
		}
		mBluetoothGatt = null;
		mWriteCharacteristic = null;
		CurrentConnectedDevice = null;
		bl_IsConnected = false;
		if (deviceConnectingDialog != null) {
			deviceConnectingDialog.stopThread();
		}
		StopRunningTest();

		Fragment frg = getFragmentManager().findFragmentById(R.id.content_frame);
		if (frg instanceof ScanDevice && !bl_StartDisconnectDevice) {
			((ScanDevice) frg).setDisconnect();
		} else if (frg instanceof Home_Fragment) {
			((Home_Fragment) frg).reSetUI();
		}
	}

	/** One USED_SCANNED_DEVICE_TABLE row per tester: a new one, or the last use time updated */
	private void SaveUsedDevice(String address) {
		String sTime = String.valueOf(System.currentTimeMillis());
		ContentValues values = new ContentValues();
		values.put(btDB.getUsedBleDeviceLastUseTime(), sTime);
		// If no row was updated, the tester is new and gets a row. The time is in milliseconds
		// since the epoch.
		if (btSqliteDB.update(btDB.getUsedBleDeviceTABLE(), values, btDB.getUsedBleDeviceAddress() + "=?", new String[] {address}) == 0) {
			btDB.saveUsedBleDeviceName(btSqliteDB, address, sTime);
		}
	}

	public void SetAutoConnectAddress(String address) {
		sAutoConnectAddress = address;
	}

	public void SearchingLastUsedDeviceForAutoConnect() {
		if (sAutoConnectAddress != null) {
			StartAutoConnectionLeScan(Arrays.asList(sAutoConnectAddress));
		}
	}

	public void SearchingFirstFindedDeviceForAutoConnect(List<String> addresses) {
		// An empty list starts no scan.
		if (!addresses.isEmpty()) {
			StartAutoConnectionLeScan(addresses);
		}
	}

	/** Scans for one of the addresses and connects to the first found, for at most 15 seconds */
	private void StartAutoConnectionLeScan(List<String> addresses) {
		AutoConnectAddressList = addresses;
		IsAutoScanning = true;
		getBluetoothAdapter().startLeScan(mAutoConnectLeScanCallback);
		mAutoConnHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CloseAutoConnectionLeSCAN();
			}
		}, 15000L);
	}

	public void CloseAutoConnectionLeSCAN() {
		// IsAutoScanning makes this a no-op when called a second time, as the 15-second timer and
		// a found tester both call it.
		if (IsAutoScanning) {
			IsAutoScanning = false;
			getBluetoothAdapter().stopLeScan(mAutoConnectLeScanCallback);
		}
	}

	private BluetoothAdapter.LeScanCallback mAutoConnectLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The check runs on the main thread, so IsAutoConnecting set below stops a
					// second scan result for the same tester.
					if (IsAutoScanning && !interruptBroadcast && !bl_IsConnected && !IsAutoConnecting
							&& AutoConnectAddressList.contains(device.getAddress())) {
						// The scan is stopped before connecting.
						CloseAutoConnectionLeSCAN();
						IsAutoConnecting = true;
						iConnectionFrom = 1;
						ConnectToDevice(device.getAddress());
					}
				}
			});
		}
	};

	/*---------------------------------------------------------
						Tests on the tester
	------------------------------------------------------------*/

	@Override
	public void setTestName(String TestName) {
		sTestName = TestName;
	}

	@Override
	public void Send_BT_SST_Info(String BatteryType, String ModelNum, String Rating, int CCA) {
		sBatteryType = BatteryType;
		sModelNum = ModelNum;
		sRating = Rating;
		iSetCapacity = CCA;
	}

	/**
	 * Sends a command to the tester. A test start also shows the progress dialog until the report
	 * opens; the firmware request waits for AboutFragment.
	 */
	@Override
	public void SetStartTestInfo(SetTestParameter.StartTestType sTestType, byte[] sSendData) {
		switch (sTestType) {
		case BATTERY_TEST_START_TEST:
		case START_STOP_TEST_START_TEST:
		case SYSTEM_TEST_START_TEST:
		case EV_BATTERY_START_TEST:
		case QUICK_TEST:
			eRunningTest = sTestType;
			// A fresh array per test keeps the step values of an earlier system test out of this
			// one.
			sSystemTestValues = new String[27];
			// Retest comes back to the set-up of the test that ran.
			int[] testIcons = {R.drawable.battery_test_icon, R.drawable.start_stop_test_icon, R.drawable.system_test_icon,
					R.drawable.ev_battery_test_icon, R.drawable.quick_test_icon};
			// The index is the ordinal, so these five test types must stay the first five
			// constants of StartTestType, in the order of testIcons.
			dTestingDevicePic = testIcons[sTestType.ordinal()];
			// Without a link the command would be dropped and the progress dialog would never
			// close. So the test is ended at once and the start button enabled again.
			if (!bl_IsConnected) {
				StopRunningTest();
				return;
			}
			aCustomProgressDialog = ProgressDialog.show(this, null, getString(R.string.testing));
			break;

		case GET_FIRMWARE_VERSION:
			IsRequiringFirmwareVersion = true;
			break;

		case GET_SUGGEST_TO_CHARGE_MSG:
			// The test stays marked as running so that the tester's question frames are still
			// handled.
			eRunningTest = sTestType;	// until the charging time comes
			break;

		default:
			break;
		}
		WriteToTester(sSendData);
	}

	private void WriteToTester(byte[] data) {
		// Both are null until the services are found, and a command written before then is dropped
		// without notice.
		if (mBluetoothGatt == null || mWriteCharacteristic == null) {
			return;
		}
		mWriteCharacteristic.setValue(data);
		mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
	}

	@Override
	public void ResetTestParameterForPopOutDialog() {
		HighVolt_BR_Status = eHighVolt_BR_Status.NO_DETERMINE;
		The_6V_BatteryStatus = eThe_6V_BatteryStatus.NO_DETERMINE;
		if (PromptDialog != null && PromptDialog.isShowing()) {
			PromptDialog.dismiss();
		}
	}

	@Override
	public String getTestSystemStatus() {
		return sSystemTestValues[19];
	}

	/** The test ended without a report: the set-up may start another one */
	private void StopRunningTest() {
		eRunningTest = null;
		// This also dismisses a question that is still open.
		ResetTestParameterForPopOutDialog();
		if (aCustomProgressDialog != null && aCustomProgressDialog.isShowing()) {
			aCustomProgressDialog.dismiss();
		}
		Fragment frg = getFragmentManager().findFragmentById(R.id.content_frame);
		if (frg instanceof SetTestParameter) {
			((SetTestParameter) frg).SetStartTestButtonEnable();
		}
	}

	private static int Word(byte[] data, int index) {
		// This is an unsigned big-endian 16-bit word. For example, the bytes 0x04 and 0xB0 give
		// 1200, which Volt shows as "12.00".
		return ((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF);
	}

	private static String Volt(byte[] data, int index) {
		// Locale.US keeps the decimal point a '.', whatever the phone's language, because the
		// string is stored in the record.
		return String.format(Locale.US, "%.2f", Word(data, index) / 100.0);
	}

	/** Handles one notification from the tester (see the class comment for the frames) */
	private void ParseTesterData(byte[] data) {
		switch (data[0]) {
		case 1:
		case 2:
		case 5:
			if (eRunningTest != null) {
				ShowBatteryResult(data);
			}
			break;

		case 3:
			if (eRunningTest != null) {
				ParseSystemTestStep(data);
			}
			break;

		case 4:
			if (eRunningTest != null) {
				AskTesterQuestion(data);
			}
			break;

		case 6:
			if (eRunningTest != null) {
				String[] record = NewRecord(Protocol.QuickTest_Index);
				record[10] = Volt(data, 2);
				// Micro-ohms become ohms with four decimals. For example, 4500 gives "0.0045".
				record[26] = String.format(Locale.US, "%.4f", Word(data, 4) / 1000000.0);
				// No record path knows the quick test, so its result is shown and not saved.
				ShowReport(record, false, new QuickTestReport_Fragment());
			}
			break;

		case 9:
			Fragment frg = getFragmentManager().findFragmentById(R.id.content_frame);
			if (IsRequiringFirmwareVersion && frg instanceof AboutFragment) {
				int end = 1;
				// The version ends at Protocol.endSignal or at the end of the frame. An end signal
				// right after the opcode gives an empty string.
				while (end < data.length && data[end] != Protocol.endSignal) {
					end++;
				}
				((AboutFragment) frg).SetFirmwareVersion(new String(data, 1, end - 1));
			}
			break;

		default:
			break;
		}
	}

	/** A record of the running test with what the set-up screen handed over */
	private String[] NewRecord(int TestType) {
		// Slot 0 is not used. Slots 1 to 26 are the columns that saveTestRecord takes, in order.
		String[] record = new String[27];
		record[1] = String.valueOf(TestType);
		record[20] = sTestName;
		record[21] = String.valueOf(System.currentTimeMillis());
		record[22] = sTestingDeviceName;
		record[23] = sCurrentLoginAccount;
		return record;
	}

	private void ShowBatteryResult(byte[] data) {
		int[] testTypes = {0, Protocol.BatteryTest_Index, Protocol.StartStopTest_Index, 0, 0, Protocol.EVBatteryTest_Index};
		// The table is indexed by the opcode. Only 1, 2 and 5 reach this method, so the zero
		// entries are never used.
		String[] record = NewRecord(testTypes[data[0]]);
		record[2] = String.valueOf(data[1]);
		record[3] = sBatteryType;
		record[4] = sModelNum;
		record[5] = String.valueOf(iSetCapacity);
		record[6] = String.valueOf(Word(data, 6));
		record[7] = sRating;
		// The & 0xFF reads SOH and SOC as 0 to 255, not as signed bytes.
		record[8] = String.valueOf(data[2] & 0xFF);
		record[9] = String.valueOf(data[3] & 0xFF);
		record[10] = Volt(data, 4);
		ShowReport(record, true, new Battery_Test_Report_Fragment());

		// A battery that needs charging gets the tester's advice on how long.
		if (data[1] == 2 || data[1] == 3) {
			// This must come after ShowReport, which clears eRunningTest. Setting it again here
			// lets the tester's {4, 5, minutes} frame pass the check in ParseTesterData.
			SetStartTestInfo(SetTestParameter.StartTestType.GET_SUGGEST_TO_CHARGE_MSG, Protocol.GetSuggestToChargeMSG);
		}
	}

	/** The system test runs its steps one after the other, each asked when the last is answered */
	private void ParseSystemTestStep(byte[] data) {
		switch (data[1]) {
		case 1:
			sSystemTestValues[11] = Volt(data, 2);
			sSystemTestValues[12] = String.valueOf(data[4]);
			// Any value other than 24 counts as a 12 V system. getTestSystemStatus reads this
			// slot.
			sSystemTestValues[19] = data[5] == 24 ? Protocol.is24V_System : Protocol.is12V_System;
			// Each step asks for the next one. Step 4 closes the test on the tester and builds the
			// report.
			WriteToTester(Protocol.requestAltIdleVolt);
			break;

		case 2:
			sSystemTestValues[13] = Volt(data, 2);
			sSystemTestValues[14] = String.valueOf(data[4]);
			WriteToTester(Protocol.requestRippleVolt);
			break;

		case 3:
			// Millivolts become volts. For example, 350 gives "0.35".
			sSystemTestValues[15] = String.format(Locale.US, "%.2f", Word(data, 2) / 1000.0);
			sSystemTestValues[16] = String.valueOf(data[4]);
			sSystemTestValues[24] = String.format(Locale.US, "%.2f", Word(data, 5) / 1000.0);
			sSystemTestValues[25] = String.valueOf(data[7]);
			WriteToTester(Protocol.requestAltLoadVolt);
			break;

		case 4:
			sSystemTestValues[17] = Volt(data, 2);
			sSystemTestValues[18] = String.valueOf(data[4]);
			WriteToTester(Protocol.requestCloseTest);
			String[] record = NewRecord(Protocol.SystemTest_Index);
			// NewRecord already filled 20 to 23 (test name, time, tester, account), so only the
			// empty slots take the system values. Slots 20 to 23 of sSystemTestValues are never
			// written.
			for (int i = 11; i < 27; i++) {
				if (record[i] == null) {
					record[i] = sSystemTestValues[i];
				}
			}
			ShowReport(record, true, new System_Test_Report_Fragment());
			break;

		default:
			break;
		}
	}

	/**
	 * Saves the result, unless the store is full or the caller says not to, then opens its
	 * report above the set-up screen.
	 */
	private void ShowReport(String[] record, boolean Save, Fragment Report) {
		// Clearing the test first makes any late frame of this test fall through in
		// ParseTesterData.
		eRunningTest = null;
		if (aCustomProgressDialog != null && aCustomProgressDialog.isShowing()) {
			aCustomProgressDialog.dismiss();
		}
		// A result that is not to be saved, or that would overflow TestRecordMaxStorageSize, is
		// kept only in ParameterListForNonsaveData.
		IsJustShowWhenRecordFull = !Save || btDB.getProfilesCount(btDB.getTestRecordTABLE()) >= Protocol.TestRecordMaxStorageSize;
		if (IsJustShowWhenRecordFull) {
			ParameterListForNonsaveData = new ArrayList<String>(Arrays.asList(record));
		} else {
			btDB.saveTestRecord(btSqliteDB, record[1], record[2], record[3], record[4], record[5], record[6], record[7], record[8],
					record[9], record[10], record[11], record[12], record[13], record[14], record[15], record[16], record[17],
					record[18], record[19], record[20], record[21], record[22], record[23], record[24], record[25], record[26]);
		}
		// The time stamp of the new record selects it, as picking a record from the list would.
		sSelectedRecordTime = record[21];
		// False marks a fresh result, not a report opened from the records.
		bl_IsReportShowingPage = false;
		ShowFragment(Report, true);
	}

	/** Asks the user the tester's question and sends the answer */
	private void AskTesterQuestion(byte[] data) {
		switch (data[1]) {
		case 1:
			// The third byte tells the in-vehicle question {4, 1, 4, 0} from the 6 V question {4,
			// 1, 0}. The in-vehicle answer has no type, so it goes straight to the tester and
			// changes no state here.
			if (data[2] == 4) {
				PromptDialog = AskTester(R.string.prompt_in_vehicle, null, Protocol.Test_Is_In_Vehicle, Protocol.Not_Test_In_Vehicle);
			} else {
				PromptDialog = AskTester(R.string.prompt_6v_battery, SetTestParameter.StartTestType.IS_6V_BATTERY,
						Protocol.is_6V_Battery, Protocol.not_6V_Battery);
			}
			break;

		case 7:
			PromptDialog = AskTester(R.string.prompt_battery_charged, SetTestParameter.StartTestType.IS_BATTERY_CHARGED,
					Protocol.Battery_Is_Charged, Protocol.Battery_Not_Charged);
			break;

		case 4:
			PromptDialog = AskTester(R.string.prompt_check_clamp, SetTestParameter.StartTestType.CHAEK_CLAMP, Protocol.check_clamp, null);
			break;

		case 3:
			PromptDialog = AskTester(R.string.prompt_surface_charge, SetTestParameter.StartTestType.SURFACE_CHARGE,
					Protocol.get_battery_voltage, null);
			break;

		case 5:
			// The charging time ends the exchange, so later frames are ignored.
			eRunningTest = null;
			// The number of minutes fills the message. The OK button only closes the dialog.
			PromptDialog = ShowCustomDialog(R.string.Notice, getString(R.string.suggest_to_charge, Word(data, 2)), R.string.ok, null, 0, null);
			break;

		default:
			break;
		}
	}

	/**
	 * Yes sends Yes and No sends No; where there is no No, the dialog has OK, which sends Yes.
	 * Without a type the answer goes straight to the tester.
	 */
	private AlertDialog AskTester(final int Question, final SetTestParameter.StartTestType Type, final byte[] Yes, final byte[] No) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean yes = which == DialogInterface.BUTTON_POSITIVE;
				// Only the 6 V and charged questions keep the user's answer, and
				// ResetTestParameterForPopOutDialog clears it.
				if (Question == R.string.prompt_6v_battery) {
					The_6V_BatteryStatus = yes ? eThe_6V_BatteryStatus.IS_6V_BATTERY : eThe_6V_BatteryStatus.NOT_6V_BATTERY;
				} else if (Question == R.string.prompt_battery_charged) {
					HighVolt_BR_Status = yes ? eHighVolt_BR_Status.BATTERY_CHARGED : eHighVolt_BR_Status.BATTERY_NOT_CHARGED;
				}
				if (Type == null) {
					WriteToTester(yes ? Yes : No);
				} else {
					SetStartTestInfo(Type, yes ? Yes : No);
				}
			}
		};
		// With no No command the negative listener is null, so ShowCustomDialog adds no second
		// button.
		return ShowCustomDialog(R.string.Notice, getString(Question), No == null ? R.string.ok : R.string.yes, answer,
				R.string.no, No == null ? null : answer);
	}
}
