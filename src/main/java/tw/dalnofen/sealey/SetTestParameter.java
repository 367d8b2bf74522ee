/*
 * Lets the user pick a battery test type and its parameters on three scroll wheels, stores the
 * choice per tester address in SQLite and hands a start command to the host activity. On each
 * onResume the database is opened, GetEveryElement finds the views, a ScreenAutoScale method
 * rescales them for the orientation, and SetView builds the label and capacity lists, wires the
 * listeners and clicks the icon for the device's test type. Each icon listener swaps the wheel
 * adapters and restores the saved wheel positions through SetEachTestParameter and then
 * updateCapacity or updateEVBatteryModel. Scroll listeners keep the rating and capacity wheels and
 * the shared fields CapacityMinValue, CapacityMaxValue and CurrentSetCapacityValue in step. The
 * start button saves the selections and builds a byte command with
 * setBatteryTest_StartStopTest_TransData or setGCB_Test_TransData, which it passes to
 * SetStartTestInfo.
 */
package tw.dalnofen.sealey;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * State sits in instance fields that the anonymous listeners both read and write, so a listener's
 * result depends on what ran before it. CurrentTestTypeTemp picks the table and wheel lists that
 * apply. IsPowerSportsType picks the rating and capacity list family. CapacityMinValue,
 * CapacityMaxValue and CurrentSetCapacityValue carry the chosen capacity from one rating list to
 * the next.
 */
public class SetTestParameter extends Fragment {
	/**
	 * Tells the host which command the byte array given to SetStartTestInfo carries. The start
	 * button listener passes BATTERY_TEST_START_TEST, START_STOP_TEST_START_TEST,
	 * SYSTEM_TEST_START_TEST, EV_BATTERY_START_TEST or QUICK_TEST, according to the decoded test
	 * type.
	 */
	enum StartTestType {
		BATTERY_TEST_START_TEST, START_STOP_TEST_START_TEST, SYSTEM_TEST_START_TEST,
		EV_BATTERY_START_TEST, QUICK_TEST, SURFACE_CHARGE,
		IS_6V_BATTERY, CHAEK_CLAMP, IS_BATTERY_CHARGED,
		GET_SUGGEST_TO_CHARGE_MSG, GET_FIRMWARE_VERSION
	}
	/**
	 * Host activity, cast in onAttach. onCreateView, SetView and the start button all call through
	 * it, so it has to be set before the view is created.
	 */
	private CallbackInterface mCallback;
	
	private boolean scrolling = false;
	
	/**
	 * Inflated copies of the portrait and landscape layouts that are never attached to the screen.
	 * They are only read for template layout parameters and text sizes.
	 */
	private View LandView, ProtView;
	private LinearLayout LL_BottomArea, LL_TestTypeAndName;
	private LinearLayout layout_Wheel, layout_WheelTitle, LL_TestTypeArea, LL_TestNameArea, LL_TestName;
	private ImageView iv_DeviceIcon;
	private TextView tvDeviceName, tvTestName, tvSelectBattery, tvSelectRating, tvSetCapacity, tvDeviceParameter;
	private EditText edtxTestName;
	/**
	 * Test name text saved in onPause and onConfigurationChanged. ScreenAutoScale_Port and
	 * ScreenAutoScale_Land write it back into edtxTestName, so the name survives the view rebuild
	 * in onResume.
	 */
	private String InsertTestName_Temp;
	private ImageButton ibtnStartTest, ib_BatteryTestIcon, ib_StartStopTestIcon, ib_SystemTestIcon, ib_EV_BatteryTestIcon, ib_QuickTestIcon;
	private WheelView wvBatteryType, wvRating, wvSetCapacity;
	/**
	 * True right after GetEveryElement. It lets the first icon click run its setup even when
	 * CurrentTestTypeTemp already equals that icon's type. Each icon listener clears it, so later
	 * clicks on the current type do nothing.
	 */
	private boolean b_IsInitial = true;
	
	private ArrayWheelAdapter<String> adapterBatteryType;
	/**
	 * Static so that the static MySpinnerAdapter can read it. The base spinner text size is
	 * captured once, from the first view any adapter renders, and then shared by every adapter
	 * instance.
	 */
	private static float TestTypeSpinnerDP;
	private static boolean TextTypeSpinnerInitialed;
	/**
	 * Holds a Protocol test-type index. Only SetTestTypeIconChange and the device-picture switch
	 * at the end of SetView change it.
	 */
	private int CurrentTestTypeTemp = Protocol.BatteryTest_Index;	// 預設電池測試
	
	/**
	 * Database helper and its writable database. Both are fetched again on each onResume, and
	 * every query, update and insert in this class goes through them.
	 */
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;
	
	/**
	 * Wheel label arrays, filled in SetView. The position of each label is what the Decode methods
	 * translate, so reordering an array changes which Protocol value a wheel item sends.
	 */
	public String[] BatteryType_BT;
	public String[] BatteryType_SST;
	public String[] Rating_GCB;
	public String[] Rating_BT;
	public String[] Rating_SST;
	public String[] Rating_PS;
	/**
	 * Capacity choices held as text. SetCapacityContent builds each one in steps of 5 from its
	 * rating's minimum to its maximum, and the start command later parses the chosen text back to
	 * an int.
	 */
	private ArrayList<String> SAE_RANGE;
	private ArrayList<String> EN_RANGE;
	private ArrayList<String> DIN_RANGE;
	private ArrayList<String> IEC_RANGE;
	private ArrayList<String> CA_MCA_RANGE;
	private ArrayList<String> POWERSPORTS_SAE_RANGE;
	private ArrayList<String> POWERSPORTS_EN_RANGE;
	private ArrayList<String> POWERSPORTS_DIN_RANGE;
	private ArrayList<String> POWERSPORTS_IEC_RANGE;
	private ArrayList<String> POWERSPORTS_CA_MCA_RANGE;
	private ArrayList<String> DEKA;
	private ArrayList<String> EXIDE;
	private ArrayList<String> JCI;
	private ArrayList<String> TROJAN;
	private ArrayList<String> US_BATTERY;
	/**
	 * Capacity lists are indexed like the rating wheel. BT_CapicityList and SST_CapicityList
	 * follow EN, DIN, SAE, IEC, CA and then JIS; SST has AGM JIS at 5 and EFB JIS at 6.
	 * powersportsCapicityList uses SAE, EN, DIN, IEC, CA. EV_BateryList holds one model-name list
	 * per brand wheel item.
	 */
	private ArrayList<ArrayList<String>> BT_CapicityList;
	private ArrayList<ArrayList<String>> SST_CapicityList;
	private ArrayList<ArrayList<String>> powersportsCapicityList;
	private ArrayList<ArrayList<String>> EV_BateryList;
	
	/**
	 * Raw wheel positions restored from the per-type tables by SetEachTestParameter. They are item
	 * indexes, not decoded Protocol values.
	 */
	private int BatteryTypeIndex;
	private int SetRatingIndex;
	private int SetCapacityIndex;
	
	/**
	 * Bounds of the capacity list currently on wvSetCapacity. With the step of 5, item i stands
	 * for CapacityMinValue + 5 * i, so a minimum of 100 with item 80 means 500.
	 */
	private int CapacityMinValue;
	private int CapacityMaxValue;
	
	/**
	 * Outputs of the command builders that the start listener passes to Send_BT_SST_Info. Rating
	 * is a decoded rating index as text, and inputCapacityValue is the capacity or, for EV, the
	 * BCI value.
	 */
	private String Rating;
	private String sBatteryType;
	private String sBatteryModelNum;
	private int inputCapacityValue = 0;
	
	/**
	 * Bytes of the last start command built. setBatteryTest_StartStopTest_TransData and
	 * setGCB_Test_TransData overwrite them before each send.
	 */
	private byte TestType;
	private byte BatteryTypeAndRating = 0;
	private byte CCA_Value_thousands;	// 千位數
	private byte CCA_Value_hundreds;	// 百位數
	private byte CCA_Value_tens;		// 十位數
	private byte CCA_Value_ones;		// 個位數
	private byte End;
	
	/**
	 * Clicking a visible wheel item scrolls that wheel to the item with animation.
	 */
	private OnWheelClickedListener Wheel_OCL = new OnWheelClickedListener() {
		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};
	
	/**
	 * Capacity value kept across rating list changes. The update methods clamp it into the new
	 * list's range and turn it back into a wheel item, so switching EN to SAE keeps the nearest
	 * number the new range allows.
	 */
	private int CurrentSetCapacityValue = 0;
	/**
	 * Wheel item chosen in a JIS list, or -1 when none is known. With -1, updateCapacity centres
	 * the JIS wheel instead of restoring a position.
	 */
	private int CurrentJISSetCapacity = -1;
	private String LastTestType;
	/**
	 * Set by SetEachTestParameter: true when the table for the current type already has a row for
	 * this tester. That makes the icon listeners restore the saved wheel positions instead of the
	 * defaults.
	 */
	private boolean IsDeviceGetParameterData = false;
	/**
	 * True while a powersports battery type is chosen. It decides between Rating_BT and Rating_PS,
	 * and between the standard and powersports capacity lists.
	 */
	private boolean IsPowerSportsType = false;
	/**
	 * Static copies read by the static MySpinnerAdapter. mAutoScalePCT_Width_Temp also scales the
	 * text size of every wheel adapter built here.
	 */
	private static double mAutoScalePCT_Width_Temp;
	private static MainActivity mMainActivity;
	
	/**
	 * Sets up the wheels for the battery test: battery type, rating and capacity. When a row
	 * exists for this tester, the saved positions are restored.
	 */
	private OnClickListener ibtnBatteryTestIcon_OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A click on the current type is ignored, except the first click after
			// GetEveryElement. SetView triggers that click with CurrentTestTypeTemp already set to
			// this type.
			if(CurrentTestTypeTemp != Protocol.BatteryTest_Index || b_IsInitial) {
				// Cleared before SetEachTestParameter, which sets it again only when the saved
				// battery type item is 4 or 5. A powersports flag left over from another type
				// therefore cannot pick the wrong rating list.
				IsPowerSportsType = false;
				b_IsInitial = false;
				SetTestTypeIconChange(Protocol.BatteryTest_Index);
				
				ibtnStartTest.setVisibility(ImageButton.VISIBLE);
				layout_WheelTitle.setVisibility(LinearLayout.VISIBLE);
				tvSelectBattery.setVisibility(TextView.VISIBLE);
				tvSelectRating.setVisibility(TextView.VISIBLE);
				tvSelectRating.setText(R.string.select_rating);
				tvSetCapacity.setVisibility(TextView.VISIBLE);
				tvSetCapacity.setText(R.string.set_capacity);
				layout_Wheel.setVisibility(LinearLayout.VISIBLE);
				wvBatteryType.setVisibility(WheelView.VISIBLE);
				wvRating.setVisibility(WheelView.VISIBLE);
				wvSetCapacity.setVisibility(WheelView.VISIBLE);
				
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), BatteryType_BT);
				// Wheel text size is Protocol.WHEEL_VIEW_TEXTSIZE times the scale factor, cut to
				// an int. Every wheel adapter in this class follows the same rule.
				adapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
				wvBatteryType.setViewAdapter(adapter);
				
				ArrayWheelAdapter<String> ratingadapter = new ArrayWheelAdapter<String>(getActivity(), Rating_BT);
				ratingadapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
				wvRating.setViewAdapter(ratingadapter);
				
				// Forgets a JIS choice from another type. SetEachTestParameter fills it again when
				// the saved rating item is 5, the item DecodeRatingType maps to JIS.
				CurrentJISSetCapacity = -1;
				// Runs after SetTestTypeIconChange, so CurrentTestTypeTemp already names the
				// battery test and the battery test table is the one read.
				SetEachTestParameter(CurrentTestTypeTemp);
				if(IsDeviceGetParameterData) {
					wvBatteryType.setCurrentItem(BatteryTypeIndex);
					wvRating.setCurrentItem(SetRatingIndex);
					
					// Seed values set before updateCapacity. That call clamps
					// CurrentSetCapacityValue into the bounds of the rating list it rebuilds.
					CurrentSetCapacityValue = 500;
					CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
					
					// Reads the rating item restored just above, so the wheel positions must be
					// set first. It replaces both adapters and places the capacity wheel from
					// CurrentSetCapacityValue, or from the JIS index.
					updateCapacity(wvRating, wvSetCapacity, Rating_BT, Rating_PS, BT_CapicityList, SST_CapicityList, powersportsCapicityList, wvRating.getCurrentItem(), Protocol.BatteryTest_Index);
					// The saved capacity item is applied after updateCapacity, because the adapter
					// swap there would override any earlier position.
					wvSetCapacity.setCurrentItem(SetCapacityIndex);
					// Derives CurrentSetCapacityValue from the restored position; for example,
					// item 80 on a list starting at 100 gives 500. A later rating change then
					// keeps this capacity.
					SaveSetCapacityTemp(wvRating.getCurrentItem());
					
				} else {
					// With no saved row, the defaults are battery type item 1 and rating item 2:
					// flooded and SAE in the order of BatteryType_BT and Rating_BT. updateCapacity
					// then places the value 500 on the capacity wheel.
					wvBatteryType.setCurrentItem(1);
					wvRating.setCurrentItem(2);
					
					CurrentSetCapacityValue = 500;
					updateCapacity(wvRating, wvSetCapacity, Rating_BT, Rating_PS, BT_CapicityList, SST_CapicityList, powersportsCapicityList, wvRating.getCurrentItem(), Protocol.BatteryTest_Index);
				}
			}
		}
	};
	
	/**
	 * Follows the battery test listener's flow, using the start-stop labels. Because the test type
	 * is not the battery test, updateCapacity always shows Rating_SST, and a JIS rating takes the
	 * AGM or EFB list according to the battery type item.
	 */
	private OnClickListener ibtnStartStopTestIcon_OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(CurrentTestTypeTemp != Protocol.StartStopTest_Index || b_IsInitial) {
				IsPowerSportsType = false;
				b_IsInitial = false;
				SetTestTypeIconChange(Protocol.StartStopTest_Index);
				
				ibtnStartTest.setVisibility(ImageButton.VISIBLE);
				layout_WheelTitle.setVisibility(LinearLayout.VISIBLE);
				tvSelectBattery.setVisibility(TextView.VISIBLE);
				tvSelectRating.setVisibility(TextView.VISIBLE);
				tvSelectRating.setText(R.string.select_rating);
				tvSetCapacity.setVisibility(TextView.VISIBLE);
				tvSetCapacity.setText(R.string.set_capacity);
				layout_Wheel.setVisibility(LinearLayout.VISIBLE);
				wvBatteryType.setVisibility(WheelView.VISIBLE);
				wvRating.setVisibility(WheelView.VISIBLE);
				wvSetCapacity.setVisibility(WheelView.VISIBLE);
				
				// Set 電池型別
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), BatteryType_SST);
				adapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
				wvBatteryType.setViewAdapter(adapter);
				
				// Set 額定電壓
				ArrayWheelAdapter<String> ratingadapter = new ArrayWheelAdapter<String>(getActivity(), Rating_SST);
				ratingadapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
				wvRating.setViewAdapter(ratingadapter);
				
				CurrentJISSetCapacity = -1;
				SetEachTestParameter(CurrentTestTypeTemp);
				if(IsDeviceGetParameterData) {
					wvBatteryType.setCurrentItem(BatteryTypeIndex);
					wvRating.setCurrentItem(SetRatingIndex);
					
					CurrentSetCapacityValue = 500;
					CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
					
					updateCapacity(wvRating, wvSetCapacity, Rating_BT, Rating_SST, BT_CapicityList, SST_CapicityList, powersportsCapicityList, wvRating.getCurrentItem(), Protocol.StartStopTest_Index);
					wvSetCapacity.setCurrentItem(SetCapacityIndex);
					SaveSetCapacityTemp(wvRating.getCurrentItem());
					
				} else {
					// With no saved row, the defaults are battery type item 0 and rating item 2:
					// AGM and SAE in the order of BatteryType_SST and Rating_SST.
					wvBatteryType.setCurrentItem(0);
					wvRating.setCurrentItem(2);
					
					CurrentSetCapacityValue = 500;
					updateCapacity(wvRating, wvSetCapacity, Rating_BT, Rating_SST, BT_CapicityList, SST_CapicityList, powersportsCapicityList, wvRating.getCurrentItem(), Protocol.StartStopTest_Index);
				}
			}
		}
	};
	
	/**
	 * The system test needs no battery parameters, so the wheel area is hidden and only the start
	 * button stays.
	 */
	private OnClickListener ibtnSystemTestIcon_OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(CurrentTestTypeTemp != Protocol.SystemTest_Index || b_IsInitial) {
				IsPowerSportsType = false;
				b_IsInitial = false;
				SetTestTypeIconChange(Protocol.SystemTest_Index);
				
				ibtnStartTest.setVisibility(ImageButton.VISIBLE);
				// INVISIBLE keeps the hidden views' layout space, so the rest of the screen does
				// not reflow when switching between test types.
				layout_WheelTitle.setVisibility(LinearLayout.INVISIBLE);
				layout_Wheel.setVisibility(LinearLayout.INVISIBLE);				
				tvSelectBattery.setVisibility(TextView.INVISIBLE);
				tvSelectRating.setVisibility(TextView.INVISIBLE);
				tvSetCapacity.setVisibility(TextView.INVISIBLE);
				wvBatteryType.setVisibility(WheelView.INVISIBLE);
				wvRating.setVisibility(WheelView.INVISIBLE);
				wvSetCapacity.setVisibility(WheelView.INVISIBLE);
			}
		}
	};
	
	/**
	 * For the EV test, the battery type wheel is removed with GONE. The rating wheel shows brands,
	 * and the capacity wheel shows the models of the chosen brand.
	 */
	private OnClickListener ibtnEV_BatteryTestIcon_OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(CurrentTestTypeTemp != Protocol.EVBatteryTest_Index || b_IsInitial) {
				IsPowerSportsType = false;
				b_IsInitial = false;
				SetTestTypeIconChange(Protocol.EVBatteryTest_Index);
				
				ibtnStartTest.setVisibility(ImageButton.VISIBLE);
				layout_WheelTitle.setVisibility(LinearLayout.VISIBLE);
				tvSelectBattery.setVisibility(TextView.GONE);
				wvBatteryType.setVisibility(WheelView.GONE);
				
				tvSelectRating.setVisibility(TextView.VISIBLE);
				tvSelectRating.setText(R.string.select_battery_brand);
				tvSetCapacity.setVisibility(TextView.VISIBLE);
				tvSetCapacity.setText(R.string.select_battery_model);
				
				layout_Wheel.setVisibility(LinearLayout.VISIBLE);
				wvRating.setVisibility(WheelView.VISIBLE);
				wvSetCapacity.setVisibility(WheelView.VISIBLE);
				
				// Brand item i has to line up with EV_BateryList entry i and with the case i
				// tables in setGCB_Test_TransData, getGCB_BatteryType and getEV_BatteryBrand.
				// Protocol.GCB_Brand order and those lists must therefore agree.
				ArrayWheelAdapter<String> GCB_adapter = new ArrayWheelAdapter<String>(getActivity(), Protocol.GCB_Brand);
				GCB_adapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
				wvRating.setViewAdapter(GCB_adapter);
				
				SetEachTestParameter(CurrentTestTypeTemp);
				// With a saved row, the brand item is restored first so that updateEVBatteryModel
				// loads that brand's models. That call resets the model wheel to item 0, so the
				// saved model item is applied afterwards.
				if(IsDeviceGetParameterData) {
					wvRating.setCurrentItem(SetRatingIndex);
					
					updateEVBatteryModel(wvSetCapacity, EV_BateryList, wvRating.getCurrentItem());
					wvSetCapacity.setCurrentItem(SetCapacityIndex);
					
				} else {
					wvRating.setCurrentItem(0);
					
					updateEVBatteryModel(wvSetCapacity, EV_BateryList, wvRating.getCurrentItem());
				}
			}
		}
	};
	
	/**
	 * The quick test hides the wheels like the system test does. It leaves IsPowerSportsType as it
	 * was.
	 */
	private OnClickListener ibtnQuickTestIcon_OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(CurrentTestTypeTemp != Protocol.QuickTest_Index || b_IsInitial) {
				b_IsInitial = false;
				SetTestTypeIconChange(Protocol.QuickTest_Index);
				
				ibtnStartTest.setVisibility(ImageButton.VISIBLE);
				layout_WheelTitle.setVisibility(LinearLayout.INVISIBLE);
				layout_Wheel.setVisibility(LinearLayout.INVISIBLE);				
				tvSelectBattery.setVisibility(TextView.INVISIBLE);
				tvSelectRating.setVisibility(TextView.INVISIBLE);
				tvSetCapacity.setVisibility(TextView.INVISIBLE);
				wvBatteryType.setVisibility(WheelView.INVISIBLE);
				wvRating.setVisibility(WheelView.INVISIBLE);
				wvSetCapacity.setVisibility(WheelView.INVISIBLE);
				
			}
		}
	};
	
	/**
	 * Start button. It saves the current choice for this tester, builds the command for the
	 * selected type and hands the command to the host. The button then stays disabled until
	 * SetStartTestButtonEnable is called.
	 */
	private OnClickListener ibtnStartTest_OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resets the host's high-voltage and 6 V status fields to NO_DETERMINE and clears its
			// pop-out dialog parameters before a new start command.
			mMainActivity.HighVolt_BR_Status = MainActivity.eHighVolt_BR_Status.NO_DETERMINE;
			mMainActivity.The_6V_BatteryStatus = MainActivity.eThe_6V_BatteryStatus.NO_DETERMINE;
			mMainActivity.ResetTestParameterForPopOutDialog();
			mMainActivity.getDatabasePath(btDB.getDB_Name()).length();
			btSqliteDB.getMaximumSize();
			btDB.getProfilesCount(btDB.getTestRecordTABLE());
			// The decoded type steers both what goes into the shared table and which command is
			// built below.
			int sCurrentTestType = DecodeTestType(CurrentTestTypeTemp);
			String sTestName = edtxTestName.getText().toString();
			// Line breaks become spaces, so the stored and displayed test name stays on one line.
			sTestName = sTestName.replace("\n", " ");
			mCallback.setTestName(sTestName);
			
			// Integer.MAX_VALUE marks "no battery type" for test types without a battery type
			// wheel. DecodeBatteryType returns the same marker for items it does not map.
			int iBatteryType = Integer.MAX_VALUE;
			if(sCurrentTestType == Protocol.BatteryTest_Index) {
				iBatteryType = DecodeBatteryType(wvBatteryType.getCurrentItem());
			} else if(sCurrentTestType == Protocol.StartStopTest_Index) {
				iBatteryType = DecodeBatteryType_SST(wvBatteryType.getCurrentItem());
			}
			
			int sRatingType = Integer.MAX_VALUE;
			// Stores the capacity wheel item index as text, not the capacity value.
			// SaveEachTestParameter stores positions the same way.
			String sCCA = String.valueOf(wvSetCapacity.getCurrentItem());
			// For EV the rating wheel holds brands, so its raw item is stored. Other types store
			// the decoded rating index.
			if(sCurrentTestType == Protocol.EVBatteryTest_Index) {
				sRatingType = wvRating.getCurrentItem();
			} else {
				sRatingType = DecodeRatingType(wvRating.getCurrentItem());
			}
			
			Cursor mCursor = null;
			try {
				// Looks up every set-parameter row for the tester address held by the host
				// activity.
				mCursor = btSqliteDB.query(true, btDB.getSetParameterTABLE(), null, btDB.getTesterAddress() + "=?", new String[]{mCallback.getMainActivity().sTestingDeviceAddress}, null, null, null, null);
			} catch (Exception e) {
				Log.d("Sqlite", "Get all scaned device failure to query,", e);
			}
			// Each matching row is updated by the _ID taken from its first column. When no row
			// exists, saveTesterParameter inserts one.
			if(0 != mCursor.getCount()) {
				mCursor.moveToFirst();
				do {
					long id = mCursor.getInt(0); // first column of the column list
					ContentValues values = new ContentValues();
					values.put(btDB.getSetTestType(), sCurrentTestType);
					values.put(btDB.getSetTestName(), sTestName);
					values.put(btDB.getSetParameterBTType(), iBatteryType);
					values.put(btDB.getSetParameterRating(), sRatingType);
					values.put(btDB.getSetParameterCCA(), sCCA);
					
					btSqliteDB.update(btDB.getSetParameterTABLE(), values, "_ID="+id, null);
					
				} while(mCursor.moveToNext());
			} else {
				btDB.saveTesterParameter(btSqliteDB, mCallback.getMainActivity().sTestingDeviceAddress, "" + sCurrentTestType, sTestName, "" + iBatteryType, "" + sRatingType, sCCA);
			}
			mMainActivity.closeCursor(mCursor);
			
			// Refreshes the host's parameter summary from the rows just written; tvDeviceParameter
			// shows it below.
			mMainActivity.sTestingDeviceParameter = mMainActivity.SetParameterContent(mCallback.getMainActivity().sTestingDeviceAddress)[0];
			
			// Also stores the raw wheel positions in the per-type table, which
			// SetEachTestParameter reads to restore this screen next time.
			SaveEachTestParameter(CurrentTestTypeTemp);
			ibtnStartTest.setEnabled(false);
			mMainActivity.cancelReportShowing();
			
			tvDeviceParameter.setText(mCallback.getMainActivity().sTestingDeviceParameter);
			iv_DeviceIcon.setImageResource(mMainActivity.dTestingDevicePic);
			
			// Each command builder runs before Send_BT_SST_Info, because it sets the Rating and
			// inputCapacityValue fields that call passes on.
			switch (DecodeTestType(CurrentTestTypeTemp)) {
			case Protocol.BatteryTest_Index:
				{
					// Battery type code as text, taken from the battery type wheel. The start-stop
					// case uses the SST decoder instead.
					sBatteryType = String.valueOf(DecodeBatteryType(wvBatteryType.getCurrentItem()));
					byte[] trans_data = setBatteryTest_StartStopTest_TransData();
					mCallback.Send_BT_SST_Info(sBatteryType, null, Rating, inputCapacityValue);
					mCallback.SetStartTestInfo(StartTestType.BATTERY_TEST_START_TEST, trans_data);
				}
				break;

			case Protocol.StartStopTest_Index:
				{
					sBatteryType = String.valueOf(DecodeBatteryType_SST(wvBatteryType.getCurrentItem()));
					byte[] trans_data = setBatteryTest_StartStopTest_TransData();
					mCallback.Send_BT_SST_Info(sBatteryType, null, Rating, inputCapacityValue);
					mCallback.SetStartTestInfo(StartTestType.START_STOP_TEST_START_TEST, trans_data);
				}
				break;

			case Protocol.SystemTest_Index:
				{
					// The system and quick tests send a fixed Protocol command and skip
					// Send_BT_SST_Info, so Rating and inputCapacityValue keep their last values.
					byte[] sSendData = Protocol.requestCrankingVolt;
					mCallback.SetStartTestInfo(StartTestType.SYSTEM_TEST_START_TEST, sSendData);
				}
				break;
				
			case Protocol.EVBatteryTest_Index:
				{
					// EV sends the battery type derived from the model's type column and the model
					// text, alongside the brand and model command bytes.
					sBatteryType = getGCB_BatteryType();
					sBatteryModelNum = getGCB_BatteryModelNum();
					byte[] trans_data = setGCB_Test_TransData();
					mCallback.Send_BT_SST_Info(sBatteryType, sBatteryModelNum, Rating, inputCapacityValue);
					mCallback.SetStartTestInfo(StartTestType.EV_BATTERY_START_TEST, trans_data);
				}
				break;
				
			case Protocol.QuickTest_Index:
				{
					byte[] sSendData = Protocol.QuickTestCommand;
					mCallback.SetStartTestInfo(StartTestType.QUICK_TEST, sSendData);
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	/***
	 * Implemented by the hosting activity to receive the selected test settings.
	 */
	public interface CallbackInterface {
		/***
		 * Hides the drawer list.
		 */
		public void HideDrawerList();
		public void HideActionBar_DrawerList();
		public void ShowActionBar();
		public MainActivity getMainActivity();
		/**
		 * Receives the battery type code as text, the model text (null except for EV), the decoded
		 * rating index as text, and the capacity or BCI value.
		 */
		public void Send_BT_SST_Info(String BatteryType, String ModelNum, String Rating, int CCA);
		/**
		 * Receives the command kind and its bytes; the host decides when and how to send them.
		 */
		public void SetStartTestInfo(StartTestType sTestType, byte[] sSendData);
		public void setTestName(String TestName);
	}
	
	/**
	 * Binds the host. A host that does not implement CallbackInterface fails here, with a
	 * ClassCastException carrying a message, rather than later at the first callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "implement StartTest_frg.CallbackInterface");
        }
	}
	
	/**
	 * Shows the action bar, hides the drawer, and keeps the host in the static mMainActivity that
	 * later code and MySpinnerAdapter read. The layout is inflated without a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCallback.ShowActionBar();
		mCallback.HideDrawerList();
		mMainActivity = mCallback.getMainActivity();
		View v = inflater.inflate(R.layout.set_test_parameter, null);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Rebuilds the whole screen on every resume. Views are looked up, rescaled for the current
	 * orientation, and then SetView fills them and clicks the icon for the device's test type.
	 * SetView needs the views GetEveryElement finds, so this order is required.
	 */
	@Override
	public void onResume() {
		super.onResume();
		btDB = BatteryTestDB.getInstance(getActivity());
		btSqliteDB = btDB.getWritableDatabase();
		// Both orientation branches use the portrait scale factor for wheel text; only the layout
		// template they copy differs.
		if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView();
		} else {
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();
			ScreenAutoScale_Port();
			SetView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Kept for onResume, which puts it back in the test name field.
		InsertTestName_Temp = edtxTestName.getText().toString();
	}

	/**
	 * Runs only when the host handles the configuration change itself instead of being recreated.
	 * The existing views are then only rescaled, not looked up again or refilled.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen

		InsertTestName_Temp = edtxTestName.getText().toString();
				
		// The name was saved just above because each rescale method writes InsertTestName_Temp
		// back into the test name field.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			ScreenAutoScale_Land();
			Log.e("On Config Change", "LANDSCAPE");
		} else {
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			ScreenAutoScale_Port();
			Log.e("On Config Change", "PORTRAIT");
		}
	}
	
	/**
	 * Finds every live view this class uses. It also resets b_IsInitial, so the icon click in
	 * SetView runs its setup.
	 */
	private void GetEveryElement() {
		b_IsInitial = true;
		
		LL_TestTypeAndName = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_TestNameAndType);
		layout_WheelTitle = (LinearLayout) getView().findViewById(R.id.ll_wheeltitle);
		layout_Wheel = (LinearLayout) getView().findViewById(R.id.ll_wheel);
		LL_BottomArea = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_bottom_area);
		iv_DeviceIcon = (ImageView) getView().findViewById(R.id.iv_setup_screen_device_icon);
		
		tvDeviceParameter = (TextView) getView().findViewById(R.id.tv_tester_set_parameter);
		
		LL_TestTypeArea = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_testtype_area);
		LL_TestNameArea = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_test_name_area);
		LL_TestName = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_test_name);
		
		tvDeviceName = (TextView) getView().findViewById(R.id.tv_testing_tester_name);
		tvTestName = (TextView) getView().findViewById(R.id.tv_setup_screen_test_name_tittle);
		edtxTestName = (EditText) getView().findViewById(R.id.edtx_test_name);
		
		tvSelectBattery = (TextView) getView().findViewById(R.id.tv_select_battery_type);
		tvSelectRating = (TextView) getView().findViewById(R.id.tv_select_rating);
		tvSetCapacity = (TextView) getView().findViewById(R.id.tv_set_capacity);
		
		ibtnStartTest = (ImageButton) getView().findViewById(R.id.ibtn_start_test);
		ib_BatteryTestIcon = (ImageButton) getView().findViewById(R.id.ib_battery_test_type);
		ib_StartStopTestIcon = (ImageButton) getView().findViewById(R.id.ib_start_stop_test_type);
		ib_SystemTestIcon = (ImageButton) getView().findViewById(R.id.ib_system_test_type);
		ib_EV_BatteryTestIcon = (ImageButton) getView().findViewById(R.id.ib_ev_battery_test_type);
		ib_QuickTestIcon = (ImageButton) getView().findViewById(R.id.ib_quick_test_type);
		
		wvBatteryType = (WheelView) getView().findViewById(R.id.hv_battery_type);
		wvRating = (WheelView) getView().findViewById(R.id.hv_select_rating);
		wvSetCapacity = (WheelView) getView().findViewById(R.id.hv_set_capacity);
	}
	
	/**
	 * Copies layout parameters and text sizes from a fresh inflate of the portrait layout onto the
	 * live views, scaling sizes by mAutoScalePCT_Width_Port; a 20 px margin with factor 1.5
	 * becomes 30, with fractions truncated. It also puts the saved test name back into the field.
	 */
	private void ScreenAutoScale_Port() {
		// Port - Get layout ID
		ProtView = getActivity().getLayoutInflater().inflate(
				R.layout.set_test_parameter,
				null);
		// Port - EditText, each textview
		LinearLayout selectTestTypeArea_ll = (LinearLayout) ProtView.findViewById(R.id.ll_setup_screen_TestNameAndType);
		// The template's params object is placed on the live view as is, so the live view takes
		// every value it holds.
		LinearLayout.LayoutParams selectTestTypeArea_ll_params = (LinearLayout.LayoutParams) selectTestTypeArea_ll.getLayoutParams();
		LL_TestTypeAndName.setLayoutParams(selectTestTypeArea_ll_params);
		LL_TestTypeAndName.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout set_parameter_test_type_area_Port = (LinearLayout) ProtView.findViewById(R.id.ll_setup_screen_testtype_area);
		LinearLayout.LayoutParams set_parameter_test_type_area_PortlayoutParams = (LinearLayout.LayoutParams) set_parameter_test_type_area_Port.getLayoutParams();
		LL_TestTypeArea.setLayoutParams(set_parameter_test_type_area_PortlayoutParams);
		
		LinearLayout set_parameter_test_name_area_Port = (LinearLayout) ProtView.findViewById(R.id.ll_setup_screen_test_name_area);
		LinearLayout.LayoutParams set_parameter_test_name_area_PortlayoutParams = (LinearLayout.LayoutParams) set_parameter_test_name_area_Port.getLayoutParams();
		LL_TestNameArea.setLayoutParams(set_parameter_test_name_area_PortlayoutParams);
		
		LinearLayout bset_test_parameter_wheel_title_Port = (LinearLayout) ProtView.findViewById(R.id.ll_wheeltitle);
		// Here only the template weight is copied onto the live view's own params, which keep
		// their other values.
		LinearLayout.LayoutParams bset_test_parameter_wheel_title_PortlayoutParams = (LinearLayout.LayoutParams) layout_WheelTitle.getLayoutParams();
		bset_test_parameter_wheel_title_PortlayoutParams.weight = ((LinearLayout.LayoutParams) bset_test_parameter_wheel_title_Port.getLayoutParams()).weight;
		layout_WheelTitle.setLayoutParams(bset_test_parameter_wheel_title_PortlayoutParams);
		
		LinearLayout bset_test_parameter_wheel_Port = (LinearLayout) ProtView.findViewById(R.id.ll_wheel);
		LinearLayout.LayoutParams bset_test_parameter_wheel_PortlayoutParams = (LinearLayout.LayoutParams) layout_Wheel.getLayoutParams();
		bset_test_parameter_wheel_PortlayoutParams.weight = ((LinearLayout.LayoutParams) bset_test_parameter_wheel_Port.getLayoutParams()).weight;
		layout_Wheel.setLayoutParams(bset_test_parameter_wheel_PortlayoutParams);
		
		LinearLayout battery_type_start_test_ll_Port = (LinearLayout) ProtView.findViewById(R.id.ll_setup_screen_bottom_area);
		LinearLayout.LayoutParams battery_type_start_test_ll_PortlayoutParams = (LinearLayout.LayoutParams) LL_BottomArea.getLayoutParams();
		battery_type_start_test_ll_PortlayoutParams.weight = ((LinearLayout.LayoutParams) battery_type_start_test_ll_Port.getLayoutParams()).weight;
		LL_BottomArea.setLayoutParams(battery_type_start_test_ll_PortlayoutParams);
		
		//iv_setup_screen_device_icon, device icon
		ImageView TestingTesterIcon_iv_Port = (ImageView) ProtView.findViewById(R.id.iv_setup_screen_device_icon);
		LinearLayout.LayoutParams TestingTesterIcon_iv_PortlayoutParams = (LinearLayout.LayoutParams) TestingTesterIcon_iv_Port.getLayoutParams();
		
		// Icon size is scaled from the template's values, not the live ones, so repeated rotations
		// do not compound the factor.
		TestingTesterIcon_iv_PortlayoutParams.height = (int) (TestingTesterIcon_iv_PortlayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
		TestingTesterIcon_iv_PortlayoutParams.width = (int) (TestingTesterIcon_iv_PortlayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
		iv_DeviceIcon.setLayoutParams(TestingTesterIcon_iv_PortlayoutParams);
		
		//tv_tester_set_parameter
		TextView tester_set_parameter_tv_Port = (TextView) ProtView.findViewById(R.id.tv_tester_set_parameter);
		LinearLayout.LayoutParams tester_set_parameter_tv_PortlayoutParams = (LinearLayout.LayoutParams) tester_set_parameter_tv_Port.getLayoutParams();
		tester_set_parameter_tv_PortlayoutParams.leftMargin = (int) (tester_set_parameter_tv_PortlayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvDeviceParameter.setLayoutParams(tester_set_parameter_tv_PortlayoutParams);
		// Text sizes come in pixels, go through MainActivity.pxToDp, and are set back in dip
		// multiplied by the scale factor.
		float pixels = tester_set_parameter_tv_Port.getTextSize();
		float dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvDeviceParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));
		
		//ll_setup_screen_test_name
		LinearLayout set_parameter_test_name_ll_Port = (LinearLayout) ProtView.findViewById(R.id.ll_setup_screen_test_name);
		LinearLayout.LayoutParams set_parameter_test_name_ll_PortlayoutParams = (LinearLayout.LayoutParams) set_parameter_test_name_ll_Port.getLayoutParams();
		set_parameter_test_name_ll_PortlayoutParams.topMargin = (int) (set_parameter_test_name_ll_PortlayoutParams.topMargin * MainActivity.mAutoScalePCT_Width_Port);
		set_parameter_test_name_ll_PortlayoutParams.rightMargin = (int) (set_parameter_test_name_ll_PortlayoutParams.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
		set_parameter_test_name_ll_PortlayoutParams.leftMargin = (int) (set_parameter_test_name_ll_PortlayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		set_parameter_test_name_ll_PortlayoutParams.bottomMargin = (int) (set_parameter_test_name_ll_PortlayoutParams.bottomMargin * MainActivity.mAutoScalePCT_Width_Port);
		LL_TestName.setLayoutParams(set_parameter_test_name_ll_PortlayoutParams);
		
		//tv_testing_tester_name
		TextView device_name_tv_Port = (TextView) ProtView.findViewById(R.id.tv_testing_tester_name);
		pixels = device_name_tv_Port.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams device_name_tv_PortlayoutParams = (LinearLayout.LayoutParams) device_name_tv_Port.getLayoutParams();
		device_name_tv_PortlayoutParams.leftMargin = (int) (device_name_tv_PortlayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvDeviceName.setLayoutParams(device_name_tv_PortlayoutParams);
		
		//tv_setup_screen_test_name_tittle
		TextView testName_tv_Port = (TextView) ProtView.findViewById(R.id.tv_setup_screen_test_name_tittle);
		pixels = testName_tv_Port.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));
		tvTestName.setPadding((int) (testName_tv_Port.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);	

		//edtx_test_name
		edtxTestName.setText(InsertTestName_Temp);
		EditText edtext_testName_tv_Port = (EditText) ProtView.findViewById(R.id.edtx_test_name);
		pixels = edtext_testName_tv_Port.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		edtxTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));
		edtxTestName.setPadding((int) (edtext_testName_tv_Port.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);	
		
		LinearLayout.LayoutParams edtext_testName_tv_PortlayoutParams = (LinearLayout.LayoutParams) edtext_testName_tv_Port.getLayoutParams();
		edtext_testName_tv_PortlayoutParams.height = (int) (edtext_testName_tv_PortlayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
		edtext_testName_tv_PortlayoutParams.topMargin = (int) (edtext_testName_tv_PortlayoutParams.topMargin * MainActivity.mAutoScalePCT_Width_Port);
		edtext_testName_tv_PortlayoutParams.leftMargin = (int) (edtext_testName_tv_PortlayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		edtxTestName.setLayoutParams(edtext_testName_tv_PortlayoutParams);
		
		//tv_select_battery_type
		TextView battery_type_set_test_parame_tv_Port = (TextView) ProtView.findViewById(R.id.tv_select_battery_type);
		pixels = battery_type_set_test_parame_tv_Port.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvSelectBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));	
		
		//tv_select_rating
		TextView tv_select_rating_tv_Port = (TextView) ProtView.findViewById(R.id.tv_select_rating);
		pixels = tv_select_rating_tv_Port.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvSelectRating.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));	

		//tv_set_capacity
		TextView tv_set_capacity_tv_Port = (TextView) ProtView.findViewById(R.id.tv_set_capacity);
		pixels = tv_set_capacity_tv_Port.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));	

		// ibtn_start_test
		ImageButton StartTest_ibtn_Port = (ImageButton) ProtView.findViewById(R.id.ibtn_start_test);
		LinearLayout.LayoutParams StartTest_ibtn_PortlayoutParams = (LinearLayout.LayoutParams) StartTest_ibtn_Port.getLayoutParams();
		
		// Only the start button width is scaled; its height stays as in the template.
		StartTest_ibtn_PortlayoutParams.width = (int) (StartTest_ibtn_PortlayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
		ibtnStartTest.setLayoutParams(StartTest_ibtn_PortlayoutParams);
		
	}
	
	/**
	 * Landscape counterpart of ScreenAutoScale_Port, reading the landscape layout. The
	 * name-and-type row turns horizontal, and the test type area also gets scaled margins and
	 * width.
	 */
	private void ScreenAutoScale_Land() {
		// Land - Get Layout ID
		LandView = getActivity().getLayoutInflater().inflate(R.layout.set_test_parameter_land, null);
		
		// Land - EditText, each textview
		LinearLayout selectTestTypeArea_ll_Land = (LinearLayout) LandView.findViewById(R.id.ll_setup_screen_TestNameAndType);
		LinearLayout.LayoutParams selectTestTypeArea_ll_params_Land = (LinearLayout.LayoutParams) LL_TestTypeAndName.getLayoutParams();
		selectTestTypeArea_ll_params_Land.weight = ((LinearLayout.LayoutParams) selectTestTypeArea_ll_Land.getLayoutParams()).weight;
		LL_TestTypeAndName.setLayoutParams(selectTestTypeArea_ll_params_Land);
		LL_TestTypeAndName.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout set_parameter_type_area_Land = (LinearLayout) LandView.findViewById(R.id.ll_setup_screen_testtype_area);
		LinearLayout.LayoutParams set_parameter_test_type_area_LandlayoutParams = (LinearLayout.LayoutParams) set_parameter_type_area_Land.getLayoutParams();
		set_parameter_test_type_area_LandlayoutParams.leftMargin = (int) (set_parameter_test_type_area_LandlayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		set_parameter_test_type_area_LandlayoutParams.rightMargin = (int) (set_parameter_test_type_area_LandlayoutParams.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
		set_parameter_test_type_area_LandlayoutParams.width = (int) (set_parameter_test_type_area_LandlayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
		LL_TestTypeArea.setLayoutParams(set_parameter_test_type_area_LandlayoutParams);
		
		LinearLayout set_parameter_test_name_area_Land = (LinearLayout) LandView.findViewById(R.id.ll_setup_screen_test_name_area);
		LinearLayout.LayoutParams set_parameter_test_name_area_LandlayoutParams = (LinearLayout.LayoutParams) set_parameter_test_name_area_Land.getLayoutParams();
		LL_TestNameArea.setLayoutParams(set_parameter_test_name_area_LandlayoutParams);
		
		LinearLayout bset_test_parameter_wheel_title_Land = (LinearLayout) LandView.findViewById(R.id.ll_wheeltitle);
		LinearLayout.LayoutParams bset_test_parameter_wheel_title_LandlayoutParams = (LinearLayout.LayoutParams) layout_WheelTitle.getLayoutParams();
		bset_test_parameter_wheel_title_LandlayoutParams.weight = ((LinearLayout.LayoutParams) bset_test_parameter_wheel_title_Land.getLayoutParams()).weight;
		layout_WheelTitle.setLayoutParams(bset_test_parameter_wheel_title_LandlayoutParams);
		
		LinearLayout bset_test_parameter_wheel_Land = (LinearLayout) LandView.findViewById(R.id.ll_wheel);
		LinearLayout.LayoutParams b_set_test_parameter_wheel_LandlayoutParams = (LinearLayout.LayoutParams) layout_Wheel.getLayoutParams();
		b_set_test_parameter_wheel_LandlayoutParams.weight = ((LinearLayout.LayoutParams) bset_test_parameter_wheel_Land.getLayoutParams()).weight;
		layout_Wheel.setLayoutParams(b_set_test_parameter_wheel_LandlayoutParams);
		
		LinearLayout battery_type_start_test_ll_Land = (LinearLayout) LandView.findViewById(R.id.ll_setup_screen_bottom_area);
		LinearLayout.LayoutParams battery_type_start_test_ll_LandlayoutParams = (LinearLayout.LayoutParams) LL_BottomArea.getLayoutParams();
		battery_type_start_test_ll_LandlayoutParams.weight = ((LinearLayout.LayoutParams) battery_type_start_test_ll_Land.getLayoutParams()).weight;
		LL_BottomArea.setLayoutParams(battery_type_start_test_ll_LandlayoutParams);
		
		//iv_setup_screen_device_icon, device icon
		ImageView TestingTesterIcon_iv_Land = (ImageView) LandView.findViewById(R.id.iv_setup_screen_device_icon);
		LinearLayout.LayoutParams TestingTesterIcon_iv_LandlayoutParams = (LinearLayout.LayoutParams) TestingTesterIcon_iv_Land.getLayoutParams();
		
		TestingTesterIcon_iv_LandlayoutParams.height = (int) (TestingTesterIcon_iv_LandlayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
		TestingTesterIcon_iv_LandlayoutParams.width = (int) (TestingTesterIcon_iv_LandlayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
		iv_DeviceIcon.setLayoutParams(TestingTesterIcon_iv_LandlayoutParams);
		
		//tv_tester_set_parameter
		TextView tester_set_parameter_tv_Land = (TextView) LandView.findViewById(R.id.tv_tester_set_parameter);
		LinearLayout.LayoutParams tester_set_parameter_tv_LandlayoutParams = (LinearLayout.LayoutParams) tester_set_parameter_tv_Land.getLayoutParams();
		tester_set_parameter_tv_LandlayoutParams.leftMargin = (int) (tester_set_parameter_tv_LandlayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvDeviceParameter.setLayoutParams(tester_set_parameter_tv_LandlayoutParams);
		float pixels = tester_set_parameter_tv_Land.getTextSize();
		float dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvDeviceParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));
		
		//ll_setup_screen_test_name
		LinearLayout set_parameter_test_name_ll_Land = (LinearLayout) LandView.findViewById(R.id.ll_setup_screen_test_name);
		LinearLayout.LayoutParams set_parameter_test_name_ll_LandlayoutParams = (LinearLayout.LayoutParams) set_parameter_test_name_ll_Land.getLayoutParams();
		
		// Unlike the portrait version, the test name row's height is scaled here too.
		set_parameter_test_name_ll_LandlayoutParams.height = (int) (set_parameter_test_name_ll_LandlayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
		set_parameter_test_name_ll_LandlayoutParams.topMargin = (int) (set_parameter_test_name_ll_LandlayoutParams.topMargin * MainActivity.mAutoScalePCT_Width_Port);
		set_parameter_test_name_ll_LandlayoutParams.rightMargin = (int) (set_parameter_test_name_ll_LandlayoutParams.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
		set_parameter_test_name_ll_LandlayoutParams.leftMargin = (int) (set_parameter_test_name_ll_LandlayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		set_parameter_test_name_ll_LandlayoutParams.bottomMargin = (int) (set_parameter_test_name_ll_LandlayoutParams.bottomMargin * MainActivity.mAutoScalePCT_Width_Port);
		LL_TestName.setLayoutParams(set_parameter_test_name_ll_LandlayoutParams);
		
		//tv_testing_tester_name
		TextView device_name_tv_Land = (TextView) LandView.findViewById(R.id.tv_testing_tester_name);
		pixels = device_name_tv_Land.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams device_name_tv_LandlayoutParams = (LinearLayout.LayoutParams) device_name_tv_Land.getLayoutParams();
		device_name_tv_LandlayoutParams.leftMargin = (int) (device_name_tv_LandlayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvDeviceName.setLayoutParams(device_name_tv_LandlayoutParams);
		
		//tv_setup_screen_test_name_tittle
		TextView testName_tv_Land = (TextView) LandView.findViewById(R.id.tv_setup_screen_test_name_tittle);
		pixels = testName_tv_Land.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));

		tvTestName.setPadding((int) (testName_tv_Land.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);	
		
		//edtx_test_name
		edtxTestName.setText(InsertTestName_Temp);
		EditText edtext_testName_tv_Land = (EditText) LandView.findViewById(R.id.edtx_test_name);
		pixels = edtext_testName_tv_Land.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		edtxTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));

		edtxTestName.setPadding((int) (edtext_testName_tv_Land.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);	
		
		//tv_select_battery_type
		TextView battery_type_set_test_parame_tv_Land = (TextView) LandView.findViewById(R.id.tv_select_battery_type);
		pixels = battery_type_set_test_parame_tv_Land.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvSelectBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));	
		
		//tv_select_rating
		TextView tv_select_rating_tv_Land = (TextView) LandView.findViewById(R.id.tv_select_rating);
		pixels = tv_select_rating_tv_Land.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvSelectRating.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));	

		//tv_set_capacity
		TextView tv_set_capacity_tv_Land = (TextView) LandView.findViewById(R.id.tv_set_capacity);
		pixels = tv_set_capacity_tv_Land.getTextSize();
		dp = MainActivity.pxToDp(pixels, mMainActivity);
		tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (dp * MainActivity.mAutoScalePCT_Width_Port));	

		// ibtn_start_test
		ImageButton StartTest_ibtn_Land = (ImageButton) LandView.findViewById(R.id.ibtn_start_test);
		LinearLayout.LayoutParams StartTest_ibtn_LandlayoutParams = (LinearLayout.LayoutParams) StartTest_ibtn_Land.getLayoutParams();
		
		StartTest_ibtn_LandlayoutParams.width = (int) (StartTest_ibtn_LandlayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
		ibtnStartTest.setLayoutParams(StartTest_ibtn_LandlayoutParams);
		
	}
	
	/**
	 * Builds the wheel labels and value lists, styles the action bar and texts, and wires every
	 * listener. It finally clicks the icon for the device's test type, which loads the saved or
	 * default wheel positions.
	 */
	private void SetView() {
		// Order must match DecodeBatteryType: item 0 AGM spiral, 1 flooded, 2 AGM flat plate, 3
		// VRLA gel, 4 powersports AGM, 5 powersports flooded. Items 4 and 5 are what
		// SetEachTestParameter treats as powersports.
		BatteryType_BT = new String[]{
				mMainActivity.getString(R.string.battery_type_agm_spiral),
				mMainActivity.getString(R.string.battery_type_flooded),
				mMainActivity.getString(R.string.battery_type_agm_flat_plate),
				mMainActivity.getString(R.string.battery_type_vrla_gel),
				mMainActivity.getString(R.string.battery_type_powersports_agm),
				mMainActivity.getString(R.string.battery_type_powersports_flooded)
			};
		
		BatteryType_SST = new String[]{
				mMainActivity.getString(R.string.battery_type_agm),
				mMainActivity.getString(R.string.battery_type_efb)
			};
		
		// Rating order must match DecodeRatingType and BT_CapicityList: EN, DIN, SAE, IEC, CA,
		// JIS. Rating_PS drops JIS, which is why a JIS choice moves to item 4 when switching to
		// powersports.
		Rating_BT = new String[]{mMainActivity.getString(R.string.rating_en), mMainActivity.getString(R.string.rating_din), mMainActivity.getString(R.string.rating_sae),
								mMainActivity.getString(R.string.rating_iec), mMainActivity.getString(R.string.rating_ca), mMainActivity.getString(R.string.rating_jis)};
		
		Rating_SST = new String[]{mMainActivity.getString(R.string.rating_en), mMainActivity.getString(R.string.rating_din), mMainActivity.getString(R.string.rating_sae),
				mMainActivity.getString(R.string.rating_iec), mMainActivity.getString(R.string.rating_ca), mMainActivity.getString(R.string.rating_jis)};
		
		Rating_PS = new String[]{mMainActivity.getString(R.string.rating_en), mMainActivity.getString(R.string.rating_din), 
								mMainActivity.getString(R.string.rating_sae), mMainActivity.getString(R.string.rating_iec),
								mMainActivity.getString(R.string.rating_ca)};
		
		Rating_GCB = new String[]{mMainActivity.getString(R.string.rating_en), mMainActivity.getString(R.string.rating_sae), 
								mMainActivity.getString(R.string.rating_iec), mMainActivity.getString(R.string.rating_din)};
		
		//=========================Action Bar=========================
		mMainActivity.tv_OpenDrawer.setVisibility(TextView.INVISIBLE);
		// Hides the host's action bar controls this screen does not use and shows the back arrow.
		mMainActivity.ibtn_AddTester.setVisibility(ImageButton.INVISIBLE);
		mMainActivity.tv_ScanText.setVisibility(TextView.INVISIBLE);
		mMainActivity.ibtn_BackArrow.setVisibility(ImageButton.VISIBLE);
		mMainActivity.ibtn_GoToHome.setVisibility(ImageButton.INVISIBLE);
		mMainActivity.tv_DeleteAll.setVisibility(TextView.GONE);
		mMainActivity.ibtn_OpenMenu.setVisibility(ImageButton.GONE);
		//=========================Action Bar=========================
		
		//=========================Set all the different type Font=========================
		
		Typeface myFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf");
		tvSelectBattery.setTypeface(myFont);
		tvSelectRating.setTypeface(myFont);
		tvSetCapacity.setTypeface(myFont);
		
		tvDeviceParameter.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed Oblique.ttf"));
		tvDeviceParameter.setText(mCallback.getMainActivity().sTestingDeviceParameter);
		
		tvDeviceName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed Oblique.ttf"));
		tvDeviceName.setText(mCallback.getMainActivity().sTestingDeviceName);
		
		tvTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		
		edtxTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		// Keeps the test name to at most three lines, dropping one character each time the text
		// grows past that.
		edtxTestName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Limit the test name to three lines
				if(edtxTestName.getLineCount() > 3) {
					String text = s.toString();
					int currentPos = edtxTestName.getSelectionStart();
					// With a plain cursor inside the text, the character just before the cursor is
					// removed; for example, cursor 10 in a 40-character name drops character 9.
					// With a selection, or with the cursor at either end, the last character goes.
					if(currentPos == edtxTestName.getSelectionEnd() && currentPos < text.length()&& currentPos >=1) {
						text = text.substring(0, currentPos - 1) + text.substring(currentPos);
					} else {
						text = text.substring(0, s.length() - 1);
					}
					
					// setText fires this watcher again, so characters keep being dropped until the
					// line count is three or less.
					edtxTestName.setText(text);
					// The cursor moves to the end because setText resets its position.
					edtxTestName.setSelection(edtxTestName.getText().length());
				}
			}
		});
		//=========================Set all the different type Font=========================
						
		ibtnStartTest.setOnClickListener(ibtnStartTest_OCL);
		
		Arrays.asList(getResources().getStringArray(R.array.test_type_array));
		
		// Initial adapters, so the wheels have content before the icon click at the end of this
		// method reconfigures them.
		adapterBatteryType = new ArrayWheelAdapter<String>(getActivity(), BatteryType_BT);
		adapterBatteryType.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
		wvBatteryType.setViewAdapter(adapterBatteryType);
		wvBatteryType.addClickingListener(Wheel_OCL);
		
		wvRating.addClickingListener(Wheel_OCL);
		ArrayWheelAdapter<String> adapterRating = new ArrayWheelAdapter<String>(getActivity(), Rating_BT);
		adapterRating.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
		wvRating.setViewAdapter(adapterRating);
		
		wvSetCapacity.addClickingListener(Wheel_OCL);
		// Each range list runs from the Protocol minimum to the maximum in steps of 5. The same
		// list objects are shared by BT_CapicityList and SST_CapicityList.
		SAE_RANGE = new ArrayList<String>();
		SAE_RANGE = SetCapacityContent(SAE_RANGE, Protocol.SAE_MAX_CAPACITY_VALUE, Protocol.SAE_MIN_CAPACITY_VALUE);
		
		EN_RANGE = new ArrayList<String>();
		EN_RANGE = SetCapacityContent(EN_RANGE, Protocol.EN_MAX_CAPACITY_VALUE, Protocol.EN_MIN_CAPACITY_VALUE);
		
		DIN_RANGE = new ArrayList<String>();
		DIN_RANGE = SetCapacityContent(DIN_RANGE, Protocol.DIN_MAX_CAPACITY_VALUE, Protocol.DIN_MIN_CAPACITY_VALUE);
		
		IEC_RANGE = new ArrayList<String>();
		IEC_RANGE = SetCapacityContent(IEC_RANGE, Protocol.IEC_MAX_CAPACITY_VALUE, Protocol.IEC_MIN_CAPACITY_VALUE);
		
		CA_MCA_RANGE = new ArrayList<String>();
		CA_MCA_RANGE = SetCapacityContent(CA_MCA_RANGE, Protocol.CA_MCA_MAX_CAPACITY_VALUE, Protocol.CA_MCA_MIN_CAPACITY_VALUE);
		
		// The JIS wheels show column 0 of each JIS table; the command builder later reads column 1
		// of the same row.
		String[] JIS_Battery_Column_0 = new String[Protocol.JIS_Battery_List.length];
		for (int i = 0; i < Protocol.JIS_Battery_List.length; i++) {
			JIS_Battery_Column_0[i] = Protocol.JIS_Battery_List[i][0];
		}
		
		// Positions 0 to 5 follow the rating wheel order, so CapacityList.get(i) serves rating
		// item i.
		BT_CapicityList = new ArrayList<ArrayList<String>>();
		BT_CapicityList.add(EN_RANGE);
		BT_CapicityList.add(DIN_RANGE);
		BT_CapicityList.add(SAE_RANGE);
		BT_CapicityList.add(IEC_RANGE);
		BT_CapicityList.add(CA_MCA_RANGE);
		BT_CapicityList.add(new ArrayList<String>(Arrays.asList(JIS_Battery_Column_0)));
		
		String[] JIS_StartStopTest_AGM_Column_0 = new String[Protocol.JIS_StartStopTest_AGM_List.length];
		for (int i = 0; i < Protocol.JIS_StartStopTest_AGM_List.length; i++) {
			JIS_StartStopTest_AGM_Column_0[i] = Protocol.JIS_StartStopTest_AGM_List[i][0];
		}
		
		String[] JIS_StartStopTest_EFB_Column_0 = new String[Protocol.JIS_StartStopTest_EFB_List.length];
		for (int i = 0; i < Protocol.JIS_StartStopTest_EFB_List.length; i++) {
			JIS_StartStopTest_EFB_Column_0[i] = Protocol.JIS_StartStopTest_EFB_List[i][0];
		}
		
		// Start-stop has two JIS lists, which the update methods choose by battery type item: 0
		// for AGM at position 5, 1 for EFB at position 6.
		SST_CapicityList = new ArrayList<ArrayList<String>>();
		SST_CapicityList.add(EN_RANGE);
		SST_CapicityList.add(DIN_RANGE);
		SST_CapicityList.add(SAE_RANGE);
		SST_CapicityList.add(IEC_RANGE);
		SST_CapicityList.add(CA_MCA_RANGE);
		SST_CapicityList.add(new ArrayList<String>(Arrays.asList(JIS_StartStopTest_AGM_Column_0)));
		SST_CapicityList.add(new ArrayList<String>(Arrays.asList(JIS_StartStopTest_EFB_Column_0)));
		
		POWERSPORTS_SAE_RANGE = new ArrayList<String>();
		POWERSPORTS_SAE_RANGE = SetCapacityContent(POWERSPORTS_SAE_RANGE, Protocol.PS_SAE_MAX_CAPACITY_VALUE, Protocol.PS_SAE_MIN_CAPACITY_VALUE);
				
		POWERSPORTS_EN_RANGE = new ArrayList<String>();
		POWERSPORTS_EN_RANGE = SetCapacityContent(POWERSPORTS_EN_RANGE, Protocol.PS_EN_MAX_CAPACITY_VALUE, Protocol.PS_EN_MIN_CAPACITY_VALUE);
		
		POWERSPORTS_DIN_RANGE = new ArrayList<String>();
		POWERSPORTS_DIN_RANGE = SetCapacityContent(POWERSPORTS_DIN_RANGE, Protocol.PS_DIN_MAX_CAPACITY_VALUE, Protocol.PS_DIN_MIN_CAPACITY_VALUE);
		
		POWERSPORTS_IEC_RANGE = new ArrayList<String>();
		POWERSPORTS_IEC_RANGE = SetCapacityContent(POWERSPORTS_IEC_RANGE, Protocol.PS_IEC_MAX_CAPACITY_VALUE, Protocol.PS_IEC_MIN_CAPACITY_VALUE);
		
		POWERSPORTS_CA_MCA_RANGE = new ArrayList<String>();
		POWERSPORTS_CA_MCA_RANGE = SetCapacityContent(POWERSPORTS_CA_MCA_RANGE, Protocol.PS_CA_MCA_MAX_CAPACITY_VALUE, Protocol.PS_CA_MCA_MIN_CAPACITY_VALUE);
		
		// Powersports lists are in SAE, EN, DIN, IEC, CA order, unlike the rating wheel. The
		// update methods map each rating to its position here by hand.
		powersportsCapicityList = new ArrayList<ArrayList<String>>();
		powersportsCapicityList.add(POWERSPORTS_SAE_RANGE);
		powersportsCapicityList.add(POWERSPORTS_EN_RANGE);
		powersportsCapicityList.add(POWERSPORTS_DIN_RANGE);
		powersportsCapicityList.add(POWERSPORTS_IEC_RANGE);
		powersportsCapicityList.add(POWERSPORTS_CA_MCA_RANGE);
		
		// Model names come from column 1 of each brand table, giving one list per brand wheel
		// item.
		DEKA = new ArrayList<String>();
		for (int i = 0; i < Protocol.GCB_DEKA.length; i++) {
			DEKA.add(Protocol.GCB_DEKA[i][1]);
		}
		
		EXIDE = new ArrayList<String>();
		for (int i = 0; i < Protocol.GCB_EXIDE.length; i++) {
			EXIDE.add(Protocol.GCB_EXIDE[i][1]);
		}
		
		JCI = new ArrayList<String>();
		for (int i = 0; i < Protocol.GCB_JCI.length; i++) {
			JCI.add(Protocol.GCB_JCI[i][1]);
		}
		
		TROJAN = new ArrayList<String>();
		for (int i = 0; i < Protocol.GCB_TROJAN.length; i++) {
			TROJAN.add(Protocol.GCB_TROJAN[i][1]);
		}
		
		US_BATTERY = new ArrayList<String>();
		for (int i = 0; i < Protocol.GCB_US_BATTERY.length; i++) {
			US_BATTERY.add(Protocol.GCB_US_BATTERY[i][1]);
		}
		
		EV_BateryList = new ArrayList<ArrayList<String>>();
		EV_BateryList.add(DEKA);
		EV_BateryList.add(EXIDE);
		EV_BateryList.add(JCI);
		EV_BateryList.add(TROJAN);
		EV_BateryList.add(US_BATTERY);
		
		// The capacity wheel starts on the EN list at item 92, while the bounds below are set to
		// SAE. CurrentSetCapacityValue therefore becomes the SAE minimum plus 460 until a test
		// type setup replaces it.
		String[] Display_Capicity = new String[BT_CapicityList.get(0).size()];
		Display_Capicity = BT_CapicityList.get(0).toArray(Display_Capicity);
		ArrayWheelAdapter<String> setCapacityAdapt = new ArrayWheelAdapter<String>(getActivity(), Display_Capicity);
		setCapacityAdapt.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
		wvSetCapacity.setViewAdapter(setCapacityAdapt);
		wvSetCapacity.setCurrentItem(92);
		
		/***
		 * Initial capacity range and the value matching the wheel position.
		 */
		CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
		CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
		CurrentSetCapacityValue = CapacityMinValue + (wvSetCapacity.getCurrentItem()*5);
		
		// When the battery type wheel stops, the rating and capacity wheels are rebuilt if needed.
		// This applies to the battery and start-stop tests; other test types do nothing.
		wvBatteryType.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				switch (DecodeTestType(CurrentTestTypeTemp)) {
				case Protocol.BatteryTest_Index:
					UpdateRatingWheelAndSetCapacityWheel(wvRating, wvSetCapacity, Rating_BT, Rating_PS, BT_CapicityList, powersportsCapicityList, wvBatteryType.getCurrentItem(), wvRating.getCurrentItem());
					break;

				case Protocol.StartStopTest_Index:
					UpdateRatingWheelAndSetCapacityWheel(wvRating, wvSetCapacity, Rating_BT, Rating_SST, SST_CapicityList, powersportsCapicityList, wvBatteryType.getCurrentItem(), wvRating.getCurrentItem());
					break;
					
				default:
					break;
				}
			}
		});
		
		// When the rating or brand wheel stops, EV reloads the models for the brand. Other types
		// rebuild the capacity list, with Rating_SST for start-stop and Rating_PS as the
		// alternative list otherwise.
		wvRating.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// This local TestType shadows the command byte field of the same name.
				int TestType = DecodeTestType(CurrentTestTypeTemp);
				if(TestType == Protocol.EVBatteryTest_Index) {
					updateEVBatteryModel(wvSetCapacity, EV_BateryList, wvRating.getCurrentItem());
				} else if(TestType == Protocol.StartStopTest_Index) {
					updateCapacity(wvRating, wvSetCapacity, Rating_BT, Rating_SST, BT_CapicityList, SST_CapicityList, powersportsCapicityList, wvRating.getCurrentItem(), TestType);
				} else {
					updateCapacity(wvRating, wvSetCapacity, Rating_BT, Rating_PS, BT_CapicityList, SST_CapicityList, powersportsCapicityList, wvRating.getCurrentItem(), TestType);
				}
			}
		});
		
		// When the capacity wheel stops, the bounds for the current rating are reloaded from the
		// standard ranges. The choice is then stored as a value or, for JIS, as a list item.
		wvSetCapacity.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				int CurrentRating = DecodeRatingType(wvRating.getCurrentItem());
				switch (CurrentRating) {
				case Protocol.Rating_EN_Index:
					CapacityMinValue = Protocol.EN_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.EN_MAX_CAPACITY_VALUE;
					break;
				case Protocol.Rating_DIN_Index:
					CapacityMinValue = Protocol.DIN_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.DIN_MAX_CAPACITY_VALUE;
					break;
				case Protocol.Rating_SAE_Index:
					CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
					break;
				case Protocol.Rating_IEC_Index:
					CapacityMinValue = Protocol.IEC_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.IEC_MAX_CAPACITY_VALUE;
					break;
				case Protocol.Rating_CA_Index:
					CapacityMinValue = Protocol.CA_MCA_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.CA_MCA_MAX_CAPACITY_VALUE;
					break;
				}
				
				// JIS (5) keeps the selected list index instead of a capacity value
				if(CurrentRating != Protocol.Rating_JIS_Index) {
					// For example, item 80 on a list whose minimum is 100 stores 500.
					CurrentSetCapacityValue = CapacityMinValue + (wvSetCapacity.getCurrentItem()*5);
				} else {
					CurrentJISSetCapacity = wvSetCapacity.getCurrentItem();
				}
			}
		});
		
		iv_DeviceIcon.setImageResource(mMainActivity.dTestingDevicePic);
		
		ib_BatteryTestIcon.setOnClickListener(ibtnBatteryTestIcon_OCL);
		ib_StartStopTestIcon.setOnClickListener(ibtnStartStopTestIcon_OCL);
		ib_SystemTestIcon.setOnClickListener(ibtnSystemTestIcon_OCL);
		ib_EV_BatteryTestIcon.setOnClickListener(ibtnEV_BatteryTestIcon_OCL);
		ib_QuickTestIcon.setOnClickListener(ibtnQuickTestIcon_OCL);
		
		// Preselects the test type matching the device picture. CurrentTestTypeTemp is set first,
		// and the click still runs because GetEveryElement set b_IsInitial. No click happens for
		// any other picture.
		switch(mMainActivity.dTestingDevicePic) {
		case R.drawable.battery_test_icon:
			CurrentTestTypeTemp = Protocol.BatteryTest_Index;
			ib_BatteryTestIcon.setImageResource(R.drawable.battery_test_icon);
			ib_BatteryTestIcon.performClick();
			break;
			
		case R.drawable.system_test_icon:
			CurrentTestTypeTemp = Protocol.SystemTest_Index;
			ib_SystemTestIcon.setImageResource(R.drawable.system_test_icon);
			ib_SystemTestIcon.performClick();
			break;
			
		case R.drawable.start_stop_test_icon:
			CurrentTestTypeTemp = Protocol.StartStopTest_Index;
			ib_StartStopTestIcon.setImageResource(R.drawable.start_stop_test_icon);
			ib_StartStopTestIcon.performClick();
			break;
			
		case R.drawable.ev_battery_test_icon:
			CurrentTestTypeTemp = Protocol.EVBatteryTest_Index;
			ib_EV_BatteryTestIcon.setImageResource(R.drawable.ev_battery_test_icon);
			ib_EV_BatteryTestIcon.performClick();
			break;
			
		case R.drawable.quick_test_icon:
			CurrentTestTypeTemp = Protocol.QuickTest_Index;
			ib_QuickTestIcon.setImageResource(R.drawable.quick_test_icon);
			ib_QuickTestIcon.performClick();
			break;
		}
	}
	
	/**
	 * Turns the current type's icon to its unselected image, then the new type's icon to its
	 * selected image, and records the new type in CurrentTestTypeTemp. The order matters, since
	 * the first switch reads the old type.
	 */
	private void SetTestTypeIconChange(int NeesToChangeTestTypeIndex) {
		switch(CurrentTestTypeTemp) {
		case Protocol.BatteryTest_Index:
			ib_BatteryTestIcon.setImageResource(R.drawable.battery_test_unselect_icon);
			break;
			
		case Protocol.StartStopTest_Index:
			ib_StartStopTestIcon.setImageResource(R.drawable.start_stop_test_unselect_icon);
			break;
			
		case Protocol.SystemTest_Index:
			ib_SystemTestIcon.setImageResource(R.drawable.system_test_unselect_icon);
			break;
			
		case Protocol.EVBatteryTest_Index:
			ib_EV_BatteryTestIcon.setImageResource(R.drawable.ev_battery_test_unselect_icon);
			break;
			
		case Protocol.QuickTest_Index:
			ib_QuickTestIcon.setImageResource(R.drawable.quick_test_unselect_icon);
			break;
		}
		
		switch(NeesToChangeTestTypeIndex) {
		case Protocol.BatteryTest_Index:
			ib_BatteryTestIcon.setImageResource(R.drawable.battery_test_icon);
			CurrentTestTypeTemp = Protocol.BatteryTest_Index;
			break;
			
		case Protocol.StartStopTest_Index:
			ib_StartStopTestIcon.setImageResource(R.drawable.start_stop_test_icon);
			CurrentTestTypeTemp = Protocol.StartStopTest_Index;
			break;
			
		case Protocol.SystemTest_Index:
			ib_SystemTestIcon.setImageResource(R.drawable.system_test_icon);
			CurrentTestTypeTemp = Protocol.SystemTest_Index;
			break;
			
		case Protocol.EVBatteryTest_Index:
			ib_EV_BatteryTestIcon.setImageResource(R.drawable.ev_battery_test_icon);
			CurrentTestTypeTemp = Protocol.EVBatteryTest_Index;
			break;
			
		case Protocol.QuickTest_Index:
			ib_QuickTestIcon.setImageResource(R.drawable.quick_test_icon);
			CurrentTestTypeTemp = Protocol.QuickTest_Index;
			break;
		}
	}
	
	/**
	 * Reloads the standard bounds for the rating wheel item and recomputes CurrentSetCapacityValue
	 * from the capacity wheel position. For JIS, or an unmapped item, the value is left unchanged.
	 */
	private void SaveSetCapacityTemp(int CurrentRating) {
		int CurrentRatingIndex = DecodeRatingType(CurrentRating);
		switch (CurrentRatingIndex) {
		case Protocol.Rating_EN_Index:
			CapacityMinValue = Protocol.EN_MIN_CAPACITY_VALUE;
			CapacityMaxValue = Protocol.EN_MAX_CAPACITY_VALUE;
			break;
		case Protocol.Rating_DIN_Index:
			CapacityMinValue = Protocol.DIN_MIN_CAPACITY_VALUE;
			CapacityMaxValue = Protocol.DIN_MAX_CAPACITY_VALUE;
			break;
		case Protocol.Rating_SAE_Index:
			CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
			CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
			break;
		case Protocol.Rating_IEC_Index:
			CapacityMinValue = Protocol.IEC_MIN_CAPACITY_VALUE;
			CapacityMaxValue = Protocol.IEC_MAX_CAPACITY_VALUE;
			break;
		case Protocol.Rating_CA_Index:
			CapacityMinValue = Protocol.CA_MCA_MIN_CAPACITY_VALUE;
			CapacityMaxValue = Protocol.CA_MCA_MAX_CAPACITY_VALUE;
			break;
		}
		
		if(CurrentRatingIndex != Protocol.Rating_JIS_Index) {
			CurrentSetCapacityValue = CapacityMinValue + (wvSetCapacity.getCurrentItem()*5);
		}
	}
	
	/**
	 * Stores the raw battery type, rating and capacity wheel items for this tester in the table of
	 * the given type, updating every matching row or inserting one. Other test types store
	 * nothing, and the switch compares CurrentTestTypeTemp directly with the Protocol indices.
	 */
	private void SaveEachTestParameter(int CurrentTestType) {
		switch (CurrentTestType) {
		case Protocol.BatteryTest_Index:
			Cursor mCursor = null;
			try {
				mCursor = btSqliteDB.query(true, btDB.getBT_SetParameterTABLE(), null, btDB.getBT_TesterAddress() + "=?", new String[]{mCallback.getMainActivity().sTestingDeviceAddress}, null, null, null, null);
			} catch (Exception e) {
				Log.d("Sqlite", "Get all scaned device failure to query,", e);
			}
			if(0 != mCursor.getCount()) {
				mCursor.moveToFirst();
				do {
					long id = mCursor.getInt(0); // first column of the column list
					ContentValues values = new ContentValues();
					values.put(btDB.getBT_SetBatteryType(), wvBatteryType.getCurrentItem());
					values.put(btDB.getBT_SetRating(), wvRating.getCurrentItem());
					values.put(btDB.getBT_SetCapacity(), wvSetCapacity.getCurrentItem());
					
					// Rows are matched on the id read from column 0.
					btSqliteDB.update(btDB.getBT_SetParameterTABLE(), values, "_ID="+id, null);
					
				} while(mCursor.moveToNext());
			} else {
				btDB.saveBT_TestParameter(btSqliteDB, mCallback.getMainActivity().sTestingDeviceAddress, "" + wvBatteryType.getCurrentItem(), "" + wvRating.getCurrentItem(), "" + wvSetCapacity.getCurrentItem());
			}
			mMainActivity.closeCursor(mCursor);
			break;

		case Protocol.StartStopTest_Index:
			Cursor mCursor1 = null;
			try {
				mCursor1 = btSqliteDB.query(true, btDB.getSST_SetParameterTABLE(), null, btDB.getSST_TesterAddress() + "=?", new String[]{mCallback.getMainActivity().sTestingDeviceAddress}, null, null, null, null);
			} catch (Exception e) {
				Log.d("Sqlite", "Get all scaned device failure to query,", e);
			}
			if(0 != mCursor1.getCount()) {
				mCursor1.moveToFirst();
				do {
					long id = mCursor1.getInt(0); // first column of the column list
					ContentValues values = new ContentValues();
					values.put(btDB.getSST_SetBatteryType(), wvBatteryType.getCurrentItem());
					values.put(btDB.getSST_SetRating(), wvRating.getCurrentItem());
					values.put(btDB.getSST_SetCapacity(), wvSetCapacity.getCurrentItem());
					
					btSqliteDB.update(btDB.getSST_SetParameterTABLE(), values, "_ID="+id, null);
					
				} while(mCursor1.moveToNext());
			} else {
				btDB.saveSST_TestParameter(btSqliteDB, mCallback.getMainActivity().sTestingDeviceAddress, "" + wvBatteryType.getCurrentItem(), "" + wvRating.getCurrentItem(), "" + wvSetCapacity.getCurrentItem());
			}
			mMainActivity.closeCursor(mCursor1);
			break;
			
		case Protocol.EVBatteryTest_Index:
			Cursor mCursor2 = null;
			try {
				mCursor2 = btSqliteDB.query(true, btDB.getEV_SetParameterTABLE(), null, btDB.getEV_TesterAddress() + "=?", new String[]{mCallback.getMainActivity().sTestingDeviceAddress}, null, null, null, null);
			} catch (Exception e) {
				Log.d("Sqlite", "Get all scaned device failure to query,", e);
			}
			if(0 != mCursor2.getCount()) {
				mCursor2.moveToFirst();
				do {
					long id = mCursor2.getInt(0); // first column of the column list
					ContentValues values = new ContentValues();
					values.put(btDB.getEV_SetBatteryType(), wvBatteryType.getCurrentItem());
					values.put(btDB.getEV_SetRating(), wvRating.getCurrentItem());
					values.put(btDB.getEV_SetCapacity(), wvSetCapacity.getCurrentItem());
			
					btSqliteDB.update(btDB.getEV_SetParameterTABLE(), values, "_ID="+id, null);
					
				} while(mCursor2.moveToNext());
			} else {
				btDB.saveEV_TestParameter(btSqliteDB, mCallback.getMainActivity().sTestingDeviceAddress, "" + wvBatteryType.getCurrentItem(), "" + wvRating.getCurrentItem(), "" + wvSetCapacity.getCurrentItem());
			}
			mMainActivity.closeCursor(mCursor2);
			break;
		}
	}
	
	/**
	 * Reads the first saved row for this tester from the given type's table into BatteryTypeIndex,
	 * SetRatingIndex and SetCapacityIndex. IsDeviceGetParameterData is set to whether such a row
	 * exists. Other types leave all of these fields untouched.
	 */
	private void SetEachTestParameter(int CurrentTestType) {
		Cursor mCursor = null;
		switch (CurrentTestType) {
		case Protocol.BatteryTest_Index:
			try {
				mCursor = btSqliteDB.query(true, btDB.getBT_SetParameterTABLE(), null, btDB.getBT_TesterAddress() + "=?", new String[]{mCallback.getMainActivity().sTestingDeviceAddress}, null, null, null, null);
			} catch (Exception e) {
				Log.d("Sqlite", "Get all scaned device failure to query,", e);
			}
			// Means this device had set parameter that before.
			if(0 != mCursor.getCount()) {
				mCursor.moveToFirst();
				IsDeviceGetParameterData = true;
				
				// Columns 2, 3 and 4 hold the battery type, rating and capacity wheel items as
				// integer text; Integer.valueOf throws on anything else.
				BatteryTypeIndex = Integer.valueOf(mCursor.getString(2));
				SetRatingIndex= Integer.valueOf(mCursor.getString(3));
				SetCapacityIndex= Integer.valueOf(mCursor.getString(4));
				// Rating item 5 is JIS, whose capacity wheel item is a position in a JIS list, so
				// it is kept for updateCapacity to restore.
				if(SetRatingIndex == 5) {
					CurrentJISSetCapacity = SetCapacityIndex;
				}
				
				// Powersports AGM / flooded
				if(BatteryTypeIndex == 4 || BatteryTypeIndex == 5) {
					IsPowerSportsType = true;
				}
			} else {
				IsDeviceGetParameterData = false;
			}
			break;
			
		case Protocol.StartStopTest_Index:
			try {
				mCursor = btSqliteDB.query(true, btDB.getSST_SetParameterTABLE(), null, btDB.getSST_TesterAddress() + "=?", new String[]{mCallback.getMainActivity().sTestingDeviceAddress}, null, null, null, null);
			} catch (Exception e) {
				Log.d("Sqlite", "Get all scaned device failure to query,", e);
			}
			// Means this device had set parameter that before.
			if(0 != mCursor.getCount()) {
				mCursor.moveToFirst();
				IsDeviceGetParameterData = true;
				
				BatteryTypeIndex = Integer.valueOf(mCursor.getString(2));
				SetRatingIndex= Integer.valueOf(mCursor.getString(3));
				SetCapacityIndex= Integer.valueOf(mCursor.getString(4));
				
			} else {
				IsDeviceGetParameterData = false;
			}
			break;
			
		case Protocol.EVBatteryTest_Index:
			try {
				mCursor = btSqliteDB.query(true, btDB.getEV_SetParameterTABLE(), null, btDB.getEV_TesterAddress() + "=?", new String[]{mCallback.getMainActivity().sTestingDeviceAddress}, null, null, null, null);
			} catch (Exception e) {
				Log.d("Sqlite", "Get all scaned device failure to query,", e);
			}
			// Means this device had set parameter that before.
			if(0 != mCursor.getCount()) {
				mCursor.moveToFirst();
				IsDeviceGetParameterData = true;
				
				BatteryTypeIndex = Integer.valueOf(mCursor.getString(2));
				SetRatingIndex= Integer.valueOf(mCursor.getString(3));
				SetCapacityIndex= Integer.valueOf(mCursor.getString(4));
				
			} else {
				IsDeviceGetParameterData = false;
			}
			break;
		}
		// One close covers whichever query ran.
		mMainActivity.closeCursor(mCursor);
	}
	
	/**
	 * Builds the seven-byte start command for the battery and start-stop tests: test type, a
	 * combined battery type and rating code, four ASCII digits of the capacity, and the end byte.
	 * It also sets Rating and inputCapacityValue for the host.
	 */
	private byte[] setBatteryTest_StartStopTest_TransData() {
		int sCurrentTestType = DecodeTestType(CurrentTestTypeTemp);
		boolean NeedToJudge_JIS = false;
		// Starts as the decoded rating. Each JIS branch replaces it with SAE or DIN text and sends
		// the matching SAE or DIN type code together with the JIS row's value.
		Rating = String.valueOf(DecodeRatingType(wvRating.getCurrentItem()));
		int CurrentRating = DecodeRatingType(wvRating.getCurrentItem());
		
		// Any decoded type other than the battery test is built as a start-stop command.
		switch (sCurrentTestType) {
		case Protocol.BatteryTest_Index:
			TestType = Protocol.TestType_BatteryTest;
			switch (DecodeBatteryType(wvBatteryType.getCurrentItem())) {
			case Protocol.BatteryType_AGM_SPIRAL_Index:
				if(CurrentRating == Protocol.Rating_EN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_S_EN;
				} else if(CurrentRating == Protocol.Rating_DIN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_S_DIN;
				} else if(CurrentRating == Protocol.Rating_SAE_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_S_SAE;
				} else if(CurrentRating == Protocol.Rating_IEC_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_S_IEC;
				} else if(CurrentRating == Protocol.Rating_CA_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_S_CA;
				} else if(CurrentRating == Protocol.Rating_JIS_Index) {
					NeedToJudge_JIS = true;
					// The capacity wheel item is clamped to the last JIS row, then column 1 of
					// that row is parsed as the capacity.
					int WheelIndex = wvSetCapacity.getCurrentItem();
					if(WheelIndex >= Protocol.JIS_Battery_List.length) { WheelIndex = Protocol.JIS_Battery_List.length - 1; }
					
					inputCapacityValue = Integer.valueOf(Protocol.JIS_Battery_List[WheelIndex][1]);
					Rating = String.valueOf(Protocol.Rating_SAE_Index);
					BatteryTypeAndRating = Protocol.type_rating_AGM_S_SAE;
				}
				break;
	
			case Protocol.BatteryType_AGM_FLAT_PLATE_Index:
				if(CurrentRating == Protocol.Rating_EN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_EN;
				} else if(CurrentRating == Protocol.Rating_DIN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_DIN;
				} else if(CurrentRating == Protocol.Rating_SAE_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
				} else if(CurrentRating == Protocol.Rating_IEC_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_IEC;
				} else if(CurrentRating == Protocol.Rating_CA_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_CA;
				} else if(CurrentRating == Protocol.Rating_JIS_Index) {
					NeedToJudge_JIS = true;
					int WheelIndex = wvSetCapacity.getCurrentItem();
					if(WheelIndex >= Protocol.JIS_Battery_List.length) { WheelIndex = Protocol.JIS_Battery_List.length - 1; }
					
					inputCapacityValue = Integer.valueOf(Protocol.JIS_Battery_List[WheelIndex][1]);
					Rating = String.valueOf(Protocol.Rating_SAE_Index);
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
				}
				break;
	
			case Protocol.BatteryType_VRLA_GEL_Index:
				if(CurrentRating == Protocol.Rating_EN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_VRLA_EN;
				} else if(CurrentRating == Protocol.Rating_DIN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_VRLA_DIN;
				} else if(CurrentRating == Protocol.Rating_SAE_Index) {
					BatteryTypeAndRating = Protocol.type_rating_VRLA_SAE;
				} else if(CurrentRating == Protocol.Rating_IEC_Index) {
					BatteryTypeAndRating = Protocol.type_rating_VRLA_IEC;
				} else if(CurrentRating == Protocol.Rating_CA_Index) {
					BatteryTypeAndRating = Protocol.type_rating_VRLA_CA;
				} else if(CurrentRating == Protocol.Rating_JIS_Index) {
					NeedToJudge_JIS = true;
					int WheelIndex = wvSetCapacity.getCurrentItem();
					if(WheelIndex >= Protocol.JIS_Battery_List.length) { WheelIndex = Protocol.JIS_Battery_List.length - 1; }
					
					inputCapacityValue = Integer.valueOf(Protocol.JIS_Battery_List[WheelIndex][1]);
					Rating = String.valueOf(Protocol.Rating_SAE_Index);
					BatteryTypeAndRating = Protocol.type_rating_VRLA_SAE;
				}
				break;
	
			case Protocol.BatteryType_FLOODED_Index:
				if(CurrentRating == Protocol.Rating_EN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_Flooded_EN;
				} else if(CurrentRating == Protocol.Rating_DIN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_Flooded_DIN;
				} else if(CurrentRating == Protocol.Rating_SAE_Index) {
					BatteryTypeAndRating = Protocol.type_rating_Flooded_SAE;
				} else if(CurrentRating == Protocol.Rating_IEC_Index) {
					BatteryTypeAndRating = Protocol.type_rating_Flooded_IEC;
				} else if(CurrentRating == Protocol.Rating_CA_Index) {
					BatteryTypeAndRating = Protocol.type_rating_Flooded_CA;
				} else if(CurrentRating == Protocol.Rating_JIS_Index) {
					NeedToJudge_JIS = true;
					int WheelIndex = wvSetCapacity.getCurrentItem();
					if(WheelIndex >= Protocol.JIS_Battery_List.length) { WheelIndex = Protocol.JIS_Battery_List.length - 1; }

					inputCapacityValue = Integer.valueOf(Protocol.JIS_Battery_List[WheelIndex][1]);
					Rating = String.valueOf(Protocol.Rating_SAE_Index);
					BatteryTypeAndRating = Protocol.type_rating_Flooded_SAE;
				}
				break;
				
			case Protocol.BatteryType_POWERSPORTS_AGM:
				if(CurrentRating == Protocol.Rating_EN_Index) {
					// Powersports AGM is sent with the flat-plate AGM codes.
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_EN;
				} else if(CurrentRating == Protocol.Rating_DIN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_DIN;
				} else if(CurrentRating == Protocol.Rating_SAE_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
				} else if(CurrentRating == Protocol.Rating_IEC_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_IEC;
				} else if(CurrentRating == Protocol.Rating_CA_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_CA;
				} else if(CurrentRating == Protocol.Rating_JIS_Index) {
					NeedToJudge_JIS = true;
					int WheelIndex = wvSetCapacity.getCurrentItem();
					if(WheelIndex >= Protocol.JIS_Battery_List.length) { WheelIndex = Protocol.JIS_Battery_List.length - 1; }

					// Entry text ends with "<capacity> <rating>"
					String[] Display_Position1_List = Protocol.JIS_Battery_List[WheelIndex][1].split("\\s");
					// The second-to-last token is parsed as the capacity. A last token other than
					// SAE selects the DIN rating and code.
					inputCapacityValue = Integer.valueOf(Display_Position1_List[Display_Position1_List.length - 2]);
					if(Display_Position1_List[Display_Position1_List.length - 1].equals("SAE")) {
						Rating = String.valueOf(Protocol.Rating_SAE_Index);
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
					} else {
						Rating = String.valueOf(Protocol.Rating_DIN_Index);
						BatteryTypeAndRating = Protocol.type_rating_AGM_F_DIN;
					}
				}
				break;
				
			case Protocol.BatteryType_POWERSPORTS_FLOODED:
				if(CurrentRating == Protocol.Rating_EN_Index) {
					// Powersports flooded is sent with the flooded codes.
					BatteryTypeAndRating = Protocol.type_rating_Flooded_EN;
				} else if(CurrentRating == Protocol.Rating_DIN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_Flooded_DIN;
				} else if(CurrentRating == Protocol.Rating_SAE_Index) {
					BatteryTypeAndRating = Protocol.type_rating_Flooded_SAE;
				} else if(CurrentRating == Protocol.Rating_IEC_Index) {
					BatteryTypeAndRating = Protocol.type_rating_Flooded_IEC;
				} else if(CurrentRating == Protocol.Rating_CA_Index) {
					BatteryTypeAndRating = Protocol.type_rating_Flooded_CA;
				} else if(CurrentRating == Protocol.Rating_JIS_Index) {
					NeedToJudge_JIS = true;
					int WheelIndex = wvSetCapacity.getCurrentItem();
					if(WheelIndex >= Protocol.JIS_Battery_List.length) { WheelIndex = Protocol.JIS_Battery_List.length - 1; }

					String[] Display_Position1_List = Protocol.JIS_Battery_List[WheelIndex][1].split("\\s");
					inputCapacityValue = Integer.valueOf(Display_Position1_List[Display_Position1_List.length - 2]);
					if(Display_Position1_List[Display_Position1_List.length - 1].equals("SAE")) {
						Rating = String.valueOf(Protocol.Rating_SAE_Index);
						BatteryTypeAndRating = Protocol.type_rating_Flooded_SAE;
					} else {
						Rating = String.valueOf(Protocol.Rating_DIN_Index);
						BatteryTypeAndRating = Protocol.type_rating_Flooded_DIN;
					}
				}
				break;
				
			}
			break;

		default:
			TestType = Protocol.TestType_StartStopTest;
			switch (DecodeBatteryType_SST(wvBatteryType.getCurrentItem())) {
			// Start-stop AGM uses the flat-plate AGM codes, with JIS the flat-plate AGM SAE code.
			case Protocol.StartStopTest_AGM_Index:
		
				if(CurrentRating == Protocol.Rating_EN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_EN;
				} else if(CurrentRating == Protocol.Rating_DIN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_DIN;
				} else if(CurrentRating == Protocol.Rating_SAE_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
				} else if(CurrentRating == Protocol.Rating_IEC_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_IEC;
				} else if(CurrentRating == Protocol.Rating_CA_Index) {
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_CA;
				} else if(CurrentRating == Protocol.Rating_JIS_Index) {
					NeedToJudge_JIS = true;
					int WheelIndex = wvSetCapacity.getCurrentItem();
					if(WheelIndex >= Protocol.JIS_StartStopTest_AGM_List.length) { WheelIndex = Protocol.JIS_StartStopTest_AGM_List.length - 1; }

					inputCapacityValue = Integer.valueOf(Protocol.JIS_StartStopTest_AGM_List[WheelIndex][1]);
					Rating = String.valueOf(Protocol.Rating_SAE_Index);
					BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
				}
				break;
				
			case Protocol.StartStopTest_EFB_Index:
				if(CurrentRating == Protocol.Rating_EN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_EFB_EN;
				} else if(CurrentRating == Protocol.Rating_DIN_Index) {
					BatteryTypeAndRating = Protocol.type_rating_EFB_DIN;
				} else if(CurrentRating == Protocol.Rating_SAE_Index) {
					BatteryTypeAndRating = Protocol.type_rating_EFB_SAE;
				} else if(CurrentRating == Protocol.Rating_IEC_Index) {
					BatteryTypeAndRating = Protocol.type_rating_EFB_IEC;
				} else if(CurrentRating == Protocol.Rating_CA_Index) {
					BatteryTypeAndRating = Protocol.type_rating_EFB_CA;
				} else if(CurrentRating == Protocol.Rating_JIS_Index) {
					NeedToJudge_JIS = true;
					int WheelIndex = wvSetCapacity.getCurrentItem();
					if(WheelIndex >= Protocol.JIS_StartStopTest_EFB_List.length) { WheelIndex = Protocol.JIS_StartStopTest_EFB_List.length - 1; }

					inputCapacityValue = Integer.valueOf(Protocol.JIS_StartStopTest_EFB_List[WheelIndex][1]);
					Rating = String.valueOf(Protocol.Rating_SAE_Index);
					BatteryTypeAndRating = Protocol.type_rating_EFB_SAE;
				}
				break;
			}
			break;
		}
		
		// Non-JIS ratings read the capacity from the standard range list at the wheel item,
		// clamped to the list's last entry. An unmapped rating leaves inputCapacityValue from the
		// previous command.
		if(!NeedToJudge_JIS) {
			int WheelIndex = wvSetCapacity.getCurrentItem();
			switch (CurrentRating) {
			case Protocol.Rating_EN_Index:
				if(WheelIndex >= EN_RANGE.size()) { WheelIndex = EN_RANGE.size() - 1; }
				inputCapacityValue = Integer.valueOf(EN_RANGE.get(WheelIndex));
				break;
			case Protocol.Rating_DIN_Index:
				if(WheelIndex >= DIN_RANGE.size()) { WheelIndex = DIN_RANGE.size() - 1; }
				inputCapacityValue = Integer.valueOf(DIN_RANGE.get(WheelIndex));
				break;
			case Protocol.Rating_SAE_Index:
				if(WheelIndex >= SAE_RANGE.size()) { WheelIndex = SAE_RANGE.size() - 1; }
				inputCapacityValue = Integer.valueOf(SAE_RANGE.get(WheelIndex));
				break;
			case Protocol.Rating_IEC_Index:
				if(WheelIndex >= IEC_RANGE.size()) { WheelIndex = IEC_RANGE.size() - 1; }
				inputCapacityValue = Integer.valueOf(IEC_RANGE.get(WheelIndex));
				break;
			case Protocol.Rating_CA_Index:
				if(WheelIndex >= CA_MCA_RANGE.size()) { WheelIndex = CA_MCA_RANGE.size() - 1; }
				inputCapacityValue = Integer.valueOf(CA_MCA_RANGE.get(WheelIndex));
				break;
			}
		}
		
		// Splits the capacity into four decimal digits and adds 0x30 to each; 540 gives digits 0,
		// 5, 4, 0 and bytes 0x30, 0x35, 0x34, 0x30. Four digits hold values from 0 to 9999.
		int int_MSB_Position = inputCapacityValue;
		int int_Thousands = int_MSB_Position/1000;
		int_MSB_Position = int_MSB_Position - (int_Thousands*1000);
		int int_Hundreds = int_MSB_Position/100;
		int_MSB_Position = int_MSB_Position - (int_Hundreds*100);
		int int_Tens = int_MSB_Position/10;
		int int_Ones = int_MSB_Position - (int_Tens*10);
		CCA_Value_thousands = (byte) (int_Thousands + 0x30);
		CCA_Value_hundreds = (byte) (int_Hundreds + 0x30);
		CCA_Value_tens = (byte) (int_Tens + 0x30);
		CCA_Value_ones = (byte) (int_Ones + 0x30);
		
		// 至此,CCA測試值已轉成 ASCII value at 0x30 ~ 0x39 (0~9).
		End = Protocol.endSignal;

		// Byte order of the command: type, type-and-rating code, thousands, hundreds, tens, ones,
		// end.
		byte[] Battery_Test_StartTest = {
				TestType, BatteryTypeAndRating, CCA_Value_thousands, CCA_Value_hundreds, CCA_Value_tens, CCA_Value_ones, End
		};
		
		return Battery_Test_StartTest;
	}
	
	
	/***
	 * Builds the start command for the EV battery test from the selected brand and model.
	 */
	private byte[] setGCB_Test_TransData() {
		TestType = Protocol.TestType_EV_BatteryTest;
		String[][] EVBatteryInfo = null;
		int WheelIndex;
		// Brand item 0 to 4 picks the matching brand table, and the model wheel item then picks
		// its row.
		switch (wvRating.getCurrentItem()) {
		case 0:
			EVBatteryInfo = Protocol.GCB_DEKA;
			break;

		case 1:
			EVBatteryInfo = Protocol.GCB_EXIDE;
			break;

		case 2:
			EVBatteryInfo = Protocol.GCB_JCI;
			break;

		case 3:
			EVBatteryInfo = Protocol.GCB_TROJAN;
			break;
		
		case 4:
			EVBatteryInfo = Protocol.GCB_US_BATTERY;
			break;
		}
		WheelIndex = wvSetCapacity.getCurrentItem();
		// Clamped to the last row in case the model wheel still points past a shorter brand list.
		if(WheelIndex >= EVBatteryInfo.length) { WheelIndex = EVBatteryInfo.length - 1; }
		// Column 5 is sent as the brand byte and column 4 as the type byte, each kept to its low 8
		// bits.
		int EVBattery_Brand = Integer.valueOf(EVBatteryInfo[WheelIndex][5]);
		EVBattery_Brand = EVBattery_Brand & 0x0FF;
		byte EVBatteryBrand = (byte) EVBattery_Brand;
		
		int EVBattery_Type = Integer.valueOf(EVBatteryInfo[WheelIndex][4]);
		EVBattery_Type = EVBattery_Type & 0xFF;
		byte EVBatteryType = (byte) EVBattery_Type;	
		
		// Column 2 goes out as one byte. It also picks the displayed rating below: 0 EN, 1 SAE, 2
		// IEC, 3 DIN, anything else Integer.MAX_VALUE.
		int EVBattery_CCA = Integer.valueOf(EVBatteryInfo[WheelIndex][2]);
		byte EVBatteryCCA = (byte) (EVBattery_CCA & 0xFF);
		
		int EVBattery_BCI = Integer.valueOf(EVBatteryInfo[WheelIndex][3]);
		// Column 3 is sent high byte first in two bytes; for example, 300 gives 0x01 then 0x2C.
		byte EVBatteryBCIhighByte = (byte) ((EVBattery_BCI >> 8) & 0x0FF);
		byte EVBatteryBCIlowByte = (byte) (EVBattery_BCI & 0x0FF);
		End = Protocol.endSignal;

		byte[] EV_Battery_Test_StartTest = {
				TestType, EVBatteryBrand, EVBatteryType, EVBatteryCCA, EVBatteryBCIhighByte, EVBatteryBCIlowByte, End
		};
		
		// 以下是為了顯示額定值的
		// GCB rating order (EN, SAE, IEC, DIN) to rating wheel index
		switch (EVBattery_CCA) {
		case 0:
			Rating = String.valueOf(Protocol.Rating_EN_Index);
			break;
		case 1:
			Rating = String.valueOf(Protocol.Rating_SAE_Index);
			break;
		case 2:
			Rating = String.valueOf(Protocol.Rating_IEC_Index);
			break;
		case 3:
			Rating = String.valueOf(Protocol.Rating_DIN_Index);
			break;
		default:
			Rating = String.valueOf(Integer.MAX_VALUE);
			break;
		}
		// For EV the host receives the BCI value in the capacity slot.
		inputCapacityValue = EVBattery_BCI;

		return EV_Battery_Test_StartTest;
	}
	
	/**
	 * Called when the battery type wheel stops. It decides whether the rating list has to change,
	 * and if so swaps the rating adapter, picks the capacity list for the current rating and
	 * places the capacity wheel. When nothing changes, the wheels are left alone.
	 */
	private void UpdateRatingWheelAndSetCapacityWheel(WheelView wh_Rating, WheelView wh_Capacity, String[] RatingContent, String[] RatingContent2, ArrayList<ArrayList<String>> CapacityList, ArrayList<ArrayList<String>> powersportsCapacityList, int iWhichBatteryTypeOrTestTypeIndex, final int CurrentRating) {
		// The battery type wheel item goes through DecodeRatingType before the literal cases below
		// compare it.
		int iBatteryTypeIndex = DecodeRatingType(iWhichBatteryTypeOrTestTypeIndex);
		
		String[] Content = null;
		boolean NeedToSet = false;
		
		switch (CurrentTestTypeTemp) {
		// For the battery test, the rating list only changes when the type crosses between
		// standard and powersports, which IsPowerSportsType tracks; flooded to powersports AGM,
		// for example, swaps Rating_BT for Rating_PS.
		case Protocol.BatteryTest_Index:
			switch (iBatteryTypeIndex) {
			case 0:
			case 1:
			case 2:
			case 3:
				if(IsPowerSportsType) {
					Content = RatingContent;
					NeedToSet = true;
					IsPowerSportsType = false;
				}
				break;
				
			// Powersports battery types
			case 4:
			case 5:
				if(!IsPowerSportsType) {
					Content = RatingContent2;
					NeedToSet = true;
					IsPowerSportsType = true;
				}
				break;
			}
			break;
			
		// For start-stop, both battery types rebuild the lists every time, since the JIS list
		// depends on the type.
		case Protocol.StartStopTest_Index:
			switch (iBatteryTypeIndex) {
			case 0:
			case 1:
				Content = RatingContent2;
				NeedToSet = true;
				break;
			}
			break;
		}
		
		if(NeedToSet) {
			ArrayWheelAdapter<String> adapterRating = new ArrayWheelAdapter<String>(getActivity(), Content);
			adapterRating.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
			wh_Rating.setViewAdapter(adapterRating);
			
			String[] Display_Capicity = null;
			int iRatingIndex = DecodeRatingType(CurrentRating);
			
			// JIS falls back to CA/MCA on a powersports type, which has no JIS
			if(iRatingIndex == Protocol.Rating_JIS_Index && IsPowerSportsType) {
				// The capacity label drops its JIS wording, and rating item 4, CA in Rating_PS, is
				// selected.
				tvSetCapacity.setText(getActivity().getString(R.string.set_capacity));
				wh_Rating.setCurrentItem(4);
				iRatingIndex = DecodeRatingType(4);
			}

			// Picks the list and bounds for the rating, with the powersports lists read in their
			// own SAE, EN, DIN, IEC, CA order.
			switch (iRatingIndex) {
			case Protocol.Rating_SAE_Index:
				if(IsPowerSportsType) {
					Display_Capicity = new String[powersportsCapacityList.get(0).size()];
					Display_Capicity = powersportsCapacityList.get(0).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.PS_SAE_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.PS_SAE_MAX_CAPACITY_VALUE;
				} else {
					Display_Capicity = new String[CapacityList.get(2).size()];
					Display_Capicity = CapacityList.get(2).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
				}
				break;
				
			case Protocol.Rating_EN_Index:
				if(IsPowerSportsType) {
					Display_Capicity = new String[powersportsCapacityList.get(1).size()];
					Display_Capicity = powersportsCapacityList.get(1).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.PS_EN_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.PS_EN_MAX_CAPACITY_VALUE;
				} else {
					Display_Capicity = new String[CapacityList.get(0).size()];
					Display_Capicity = CapacityList.get(0).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.EN_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.EN_MAX_CAPACITY_VALUE;
				}
				break;
				
			case Protocol.Rating_DIN_Index:
				if(IsPowerSportsType) {
					Display_Capicity = new String[powersportsCapacityList.get(2).size()];
					Display_Capicity = powersportsCapacityList.get(2).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.PS_DIN_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.PS_DIN_MAX_CAPACITY_VALUE;
				} else {
					Display_Capicity = new String[CapacityList.get(1).size()];
					Display_Capicity = CapacityList.get(1).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.DIN_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.DIN_MAX_CAPACITY_VALUE;
				}
				break;
				
			case Protocol.Rating_IEC_Index:
				if(IsPowerSportsType) {
					Display_Capicity = new String[powersportsCapacityList.get(3).size()];
					Display_Capicity = powersportsCapacityList.get(3).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.PS_IEC_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.PS_IEC_MAX_CAPACITY_VALUE;
				} else {
					Display_Capicity = new String[CapacityList.get(3).size()];
					Display_Capicity = CapacityList.get(3).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.IEC_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.IEC_MAX_CAPACITY_VALUE;
				}
				break;
				
			case Protocol.Rating_CA_Index:
				if(IsPowerSportsType) {
					Display_Capicity = new String[powersportsCapacityList.get(4).size()];
					Display_Capicity = powersportsCapacityList.get(4).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.PS_CA_MCA_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.PS_CA_MCA_MAX_CAPACITY_VALUE;
				} else {
					Display_Capicity = new String[CapacityList.get(4).size()];
					Display_Capicity = CapacityList.get(4).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.CA_MCA_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.CA_MCA_MAX_CAPACITY_VALUE;
				}
				break;
				
			// A standard type reaches JIS here with the start-stop lists: item 0 takes the AGM
			// list at 5, item 1 the EFB list at 6.
			case Protocol.Rating_JIS_Index:
				if(!IsPowerSportsType) {
					switch (iBatteryTypeIndex) {
					case 0:
						Display_Capicity = new String[CapacityList.get(5).size()];
						Display_Capicity = CapacityList.get(5).toArray(Display_Capicity);
						break;
					case 1:
						Display_Capicity = new String[CapacityList.get(6).size()];
						Display_Capicity = CapacityList.get(6).toArray(Display_Capicity);
						break;
					}
				}
				// if IsPowerSportsType = true, then Display_Capicity = null, just for default.
				break;
				
			}
			ArrayWheelAdapter<String> adapterCapacity = new ArrayWheelAdapter<String>(getActivity(), Display_Capicity);
			adapterCapacity.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
			wh_Capacity.setViewAdapter(adapterCapacity);
			
			// Clamps the kept capacity into the new bounds. Below the minimum selects the first
			// item, above the maximum the last, and otherwise item (value - min) / 5; for example,
			// 500 with a minimum of 100 gives item 80.
			if(CurrentSetCapacityValue < CapacityMinValue) {
				wh_Capacity.setCurrentItem(0);
				CurrentSetCapacityValue = CapacityMinValue;
				
			} else if (CurrentSetCapacityValue > CapacityMaxValue) {
				wh_Capacity.setCurrentItem(Display_Capicity.length - 1);
				CurrentSetCapacityValue = CapacityMaxValue;
				
			} else {
				wh_Capacity.setCurrentItem((CurrentSetCapacityValue - CapacityMinValue)/5);
			}
		}
	}
	
	/**
	 * Rebuilds the rating wheel adapter and the capacity list for the given rating wheel item,
	 * sets the capacity label and places the capacity wheel; the caller keeps the rating wheel's
	 * position. Any exception ends the method quietly, leaving whatever was set so far.
	 */
	private void updateCapacity(WheelView wh_Rating, WheelView wh_Capacity, String[] RatingContent, String[] RatingContent2, ArrayList<ArrayList<String>> BT_CapicityList, ArrayList<ArrayList<String>> SST_CapacityList, ArrayList<ArrayList<String>> powersportsCapacityList, int iRatingWheelItem, int iTestTypeIndex) {
		try {
			String[] RatingContent_Temp = null;
			// The first rating list is used only for the battery test with a standard type;
			// powersports and other test types take the second list.
			if(iTestTypeIndex == Protocol.BatteryTest_Index && !IsPowerSportsType) {
				RatingContent_Temp = RatingContent;
			} else {
				RatingContent_Temp = RatingContent2;
			}
			
			ArrayWheelAdapter<String> adapterRating = new ArrayWheelAdapter<String>(getActivity(), RatingContent_Temp);
			adapterRating.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
			wh_Rating.setViewAdapter(adapterRating);
					
			String[] Display_Capicity = null;
			int iRatingIndex = DecodeRatingType(iRatingWheelItem);
			// JIS lists battery sizes rather than a number range, so the label changes. The
			// default label comes back only if the JIS label was showing.
			if(iRatingIndex == Protocol.Rating_JIS_Index) {
				tvSetCapacity.setText(getActivity().getString(R.string.select_jis_battery));
			} else {
				if(tvSetCapacity.getText().equals(getActivity().getString(R.string.select_jis_battery))) {
					tvSetCapacity.setText(getActivity().getString(R.string.set_capacity));
				}
			}

			switch (iRatingIndex) {
			case Protocol.Rating_SAE_Index:
				if(IsPowerSportsType) {
					Display_Capicity = new String[powersportsCapacityList.get(0).size()];
					Display_Capicity = powersportsCapacityList.get(0).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.PS_SAE_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.PS_SAE_MAX_CAPACITY_VALUE;
				} else {
					Display_Capicity = new String[BT_CapicityList.get(2).size()];
					Display_Capicity = BT_CapicityList.get(2).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
				}
				break;
				
			case Protocol.Rating_EN_Index:
				if(IsPowerSportsType) {
					Display_Capicity = new String[powersportsCapacityList.get(1).size()];
					Display_Capicity = powersportsCapacityList.get(1).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.PS_EN_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.PS_EN_MAX_CAPACITY_VALUE;
				} else {
					Display_Capicity = new String[BT_CapicityList.get(0).size()];
					Display_Capicity = BT_CapicityList.get(0).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.EN_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.EN_MAX_CAPACITY_VALUE;
				}
				break;
				
			case Protocol.Rating_DIN_Index:
				if(IsPowerSportsType) {
					Display_Capicity = new String[powersportsCapacityList.get(2).size()];
					Display_Capicity = powersportsCapacityList.get(2).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.PS_DIN_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.PS_DIN_MAX_CAPACITY_VALUE;
				} else {
					Display_Capicity = new String[BT_CapicityList.get(1).size()];
					Display_Capicity = BT_CapicityList.get(1).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.DIN_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.DIN_MAX_CAPACITY_VALUE;
				}
				break;
				
			case Protocol.Rating_IEC_Index:
				if(IsPowerSportsType) {
					Display_Capicity = new String[powersportsCapacityList.get(3).size()];
					Display_Capicity = powersportsCapacityList.get(3).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.PS_IEC_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.PS_IEC_MAX_CAPACITY_VALUE;
				} else {
					Display_Capicity = new String[BT_CapicityList.get(3).size()];
					Display_Capicity = BT_CapicityList.get(3).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.IEC_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.IEC_MAX_CAPACITY_VALUE;
				}
				break;
				
			case Protocol.Rating_CA_Index:
				if(IsPowerSportsType) {
					Display_Capicity = new String[powersportsCapacityList.get(4).size()];
					Display_Capicity = powersportsCapacityList.get(4).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.PS_CA_MCA_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.PS_CA_MCA_MAX_CAPACITY_VALUE;
				} else {
					Display_Capicity = new String[BT_CapicityList.get(4).size()];
					Display_Capicity = BT_CapicityList.get(4).toArray(Display_Capicity);
					
					CapacityMinValue = Protocol.CA_MCA_MIN_CAPACITY_VALUE;
					CapacityMaxValue = Protocol.CA_MCA_MAX_CAPACITY_VALUE;
				}
				break;
				
			case Protocol.Rating_JIS_Index:
				// The battery test has one JIS list. Otherwise the battery type wheel item chooses
				// AGM at 5 or EFB at 6.
				switch (iTestTypeIndex) {
				case Protocol.BatteryTest_Index:
					Display_Capicity = new String[BT_CapicityList.get(5).size()];
					Display_Capicity = BT_CapicityList.get(5).toArray(Display_Capicity);
					break;
					
				default:
					switch (wvBatteryType.getCurrentItem()) {
					case 0:
						Display_Capicity = new String[SST_CapacityList.get(5).size()];
						Display_Capicity = SST_CapacityList.get(5).toArray(Display_Capicity);
						break;
						
					case 1:
						Display_Capicity = new String[SST_CapacityList.get(6).size()];
						Display_Capicity = SST_CapacityList.get(6).toArray(Display_Capicity);
						break;
					}
					break;
				}
				break;
			}
			
			ArrayWheelAdapter<String> adapterCapacity = new ArrayWheelAdapter<String>(getActivity(), Display_Capicity);
			adapterCapacity.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
			wh_Capacity.setViewAdapter(adapterCapacity);
			
			if(CurrentSetCapacityValue < CapacityMinValue) {
				wh_Capacity.setCurrentItem(0);
				CurrentSetCapacityValue = CapacityMinValue;
				
			} else if (CurrentSetCapacityValue > CapacityMaxValue) {
				wh_Capacity.setCurrentItem(Display_Capicity.length - 1);
				CurrentSetCapacityValue = CapacityMaxValue;
				
			} else {
				wh_Capacity.setCurrentItem((CurrentSetCapacityValue - CapacityMinValue)/5);
			}
			
			// For JIS, the value-based position above is replaced: the middle item when no JIS
			// choice is known (item 10 of 21, for example), otherwise the kept JIS item.
			if(iRatingIndex == Protocol.Rating_JIS_Index) {
				if(CurrentJISSetCapacity == -1) {
					wh_Capacity.setCurrentItem(Display_Capicity.length/2);
				} else {
					wh_Capacity.setCurrentItem((CurrentJISSetCapacity));
				}
			}
					
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Loads the model names of the brand at index onto the model wheel and selects the first one.
	 * An index outside EV_BateryList ends quietly with the wheel unchanged.
	 */
	private void updateEVBatteryModel(WheelView wh_EV_BatteryModel, ArrayList<ArrayList<String>> battery_model_list, int index) {		
		try {
			String[] Display_EV_Batery_Model = new String[battery_model_list.get(index).size()];
			Display_EV_Batery_Model = battery_model_list.get(index).toArray(Display_EV_Batery_Model);
			
			ArrayWheelAdapter<String> adapterEV_Battery_Model = new ArrayWheelAdapter<String>(getActivity(), Display_EV_Batery_Model);
			adapterEV_Battery_Model.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
			wh_EV_BatteryModel.setViewAdapter(adapterEV_Battery_Model);
			wh_EV_BatteryModel.setCurrentItem(0);
			
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Appends MinValue, MinValue + 5 and so on while not above MaxValue, and returns the same
	 * list. Min 100 and max 120 give 100, 105, 110, 115, 120; a max of 118 stops at 115; a max
	 * below the min adds nothing.
	 */
	private ArrayList<String> SetCapacityContent(ArrayList<String> StringArray, int MaxValue, int MinValue) {
		int RangeTemp = MinValue;
		for(; RangeTemp <= MaxValue; RangeTemp += 5) {
			StringArray.add(String.valueOf(RangeTemp));
		}
		return StringArray;
	}
	
	/**
	 * Sets a left margin given in dp by multiplying it by the display density, so 10 at density
	 * 2.0 gives 20 px. The other margins become 0.
	 */
	private void setWheelLeftMargin(WheelView hv, int left) {

		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		int px = (int) (left * metrics.density);

		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) hv.getLayoutParams();
		marginLayoutParams.setMargins(px, 0, 0, 0);
		hv.setLayoutParams(marginLayoutParams);
	}
	
	/**
	 * Returns the model text at the model wheel item for the chosen brand, clamped to the last
	 * model.
	 */
	private String getGCB_BatteryModelNum() {
		int BatteryModelIndex = wvSetCapacity.getCurrentItem();
		
		if(BatteryModelIndex >= EV_BateryList.get(wvRating.getCurrentItem()).size()) { BatteryModelIndex = EV_BateryList.get(wvRating.getCurrentItem()).size() - 1; }
		return EV_BateryList.get(wvRating.getCurrentItem()).get(BatteryModelIndex).toString();
	}
	
	/**
	 * Maps the chosen model's column 4 type code to a battery type index as text: 0 VRLA gel, 1
	 * AGM flat plate, 2 AGM spiral, 3 flooded. Any other code returns null. The model index is
	 * clamped per brand first.
	 */
	private String getGCB_BatteryType() {
		String[][] EV_BatteryBrandTemp = null;
		int BatteryModelIndex = wvSetCapacity.getCurrentItem();
		switch (wvRating.getCurrentItem()) {
		case 0:
			if(BatteryModelIndex >= Protocol.GCB_DEKA.length) { BatteryModelIndex = Protocol.GCB_DEKA.length - 1; }
			EV_BatteryBrandTemp = Protocol.GCB_DEKA;
			break;
			
		case 1:
			if(BatteryModelIndex >= Protocol.GCB_EXIDE.length) { BatteryModelIndex = Protocol.GCB_EXIDE.length - 1; }
			EV_BatteryBrandTemp = Protocol.GCB_EXIDE;
			break;
			
		case 2:
			if(BatteryModelIndex >= Protocol.GCB_JCI.length) { BatteryModelIndex = Protocol.GCB_JCI.length - 1; }
			EV_BatteryBrandTemp = Protocol.GCB_JCI;
			break;
			
		case 3:
			if(BatteryModelIndex >= Protocol.GCB_TROJAN.length) { BatteryModelIndex = Protocol.GCB_TROJAN.length - 1; }
			EV_BatteryBrandTemp = Protocol.GCB_TROJAN;
			break;
			
		case 4:
			if(BatteryModelIndex >= Protocol.GCB_US_BATTERY.length) { BatteryModelIndex = Protocol.GCB_US_BATTERY.length - 1; }
			EV_BatteryBrandTemp = Protocol.GCB_US_BATTERY;
			break;
		}

		// A brand item outside 0 to 4 leaves the table null, and code 0 is used.
		int GCB_BatteryType = EV_BatteryBrandTemp == null ? 0 : Integer.valueOf(EV_BatteryBrandTemp[BatteryModelIndex][4]);
		// GCB battery type code to battery type index
		switch (GCB_BatteryType) {
		case 0:
			return String.valueOf(Protocol.BatteryType_VRLA_GEL_Index);

		case 1:
			return String.valueOf(Protocol.BatteryType_AGM_FLAT_PLATE_Index);
			
		case 2:
			return String.valueOf(Protocol.BatteryType_AGM_SPIRAL_Index);
			
		case 3:
			return String.valueOf(Protocol.BatteryType_FLOODED_Index);
		}
		
		return null;
	}
	
	/**
	 * Returns column 0 of the first row of the chosen brand's table, or null for a brand item
	 * outside 0 to 4.
	 */
	private String getEV_BatteryBrand() {
		switch (wvRating.getCurrentItem()) {
		case 0:
			return Protocol.GCB_DEKA[0][0];

		case 1:
			return Protocol.GCB_EXIDE[0][0];
			
		case 2:
			return Protocol.GCB_JCI[0][0];
			
		case 3:
			return Protocol.GCB_TROJAN[0][0];
			
		case 4:
			return Protocol.GCB_US_BATTERY[0][0];
		}
		
		return null;
	}
	
	/**
	 * Lets the host enable the start button again after the start listener disabled it.
	 */
	public void SetStartTestButtonEnable() {
		ibtnStartTest.setEnabled(true);
	}
	
	/**
	 * Translates a BatteryType_BT wheel item into a Protocol battery type index, in the label
	 * order built in SetView. Items outside 0 to 5 return Integer.MAX_VALUE.
	 */
	private int DecodeBatteryType(int CurrentItem) {
		switch (CurrentItem) {
		case 0:
			return Protocol.BatteryType_AGM_SPIRAL_Index;
			
		case 1:
			return Protocol.BatteryType_FLOODED_Index;
			
		case 2:
			return Protocol.BatteryType_AGM_FLAT_PLATE_Index;
			
		case 3:
			return Protocol.BatteryType_VRLA_GEL_Index;
			
		case 4:
			return Protocol.BatteryType_POWERSPORTS_AGM;
			
		case 5:
			return Protocol.BatteryType_POWERSPORTS_FLOODED;
			
		default:
			return Integer.MAX_VALUE;
		}
	}
	
	/**
	 * Translates a BatteryType_SST item: 0 is AGM, 1 is EFB, and anything else gives
	 * Integer.MAX_VALUE.
	 */
	private int DecodeBatteryType_SST(int CurrentItem) {
		switch (CurrentItem) {
		case 0:
			return Protocol.StartStopTest_AGM_Index;
			
		case 1:
			return Protocol.StartStopTest_EFB_Index;
			
		default:
			return Integer.MAX_VALUE;
		}
	}
	
	/**
	 * Translates a rating wheel item into a Protocol rating index in Rating_BT order. Other items
	 * give Integer.MAX_VALUE.
	 */
	private int DecodeRatingType(int CurrentItem) {
		switch (CurrentItem) {
		case 0:
			return Protocol.Rating_EN_Index;
			
		case 1:
			return Protocol.Rating_DIN_Index;
			
		case 2:
			return Protocol.Rating_SAE_Index;
			
		case 3:
			return Protocol.Rating_IEC_Index;
			
		case 4:
			return Protocol.Rating_CA_Index;
			
		case 5:
			return Protocol.Rating_JIS_Index;
			
		default:
			return Integer.MAX_VALUE;
		}
	}
	
	/**
	 * Maps 0 to 4 to the battery, system, EV, start-stop and quick test indices, the same order as
	 * the positions test_type_spn_Item handles. Other values give Integer.MAX_VALUE.
	 */
	private int DecodeTestType(int CurrentItem) {
		switch (CurrentItem) {
		case 0:
			return Protocol.BatteryTest_Index;
			
		case 1:
			return Protocol.SystemTest_Index;
			
		case 2:
			return Protocol.EVBatteryTest_Index;
			
		case 3: 
			return Protocol.StartStopTest_Index;
			
		case 4: 
			return Protocol.QuickTest_Index;
			
		default:
			return Integer.MAX_VALUE;
		}
	}
	
	/**
	 * Spinner adapter that draws its items in an asset font and rescales their text by
	 * mAutoScalePCT_Width_Temp. Being static, it reaches fragment state only through the static
	 * fields.
	 */
	public static class MySpinnerAdapter extends ArrayAdapter<String> {
		/**
		 * This field initializer runs after the ArrayAdapter constructor, so getContext already
		 * returns the context passed in.
		 */
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");

		private MySpinnerAdapter(Context context, int resource, List<String> items) {
			super(context, resource, items);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView v  = (TextView) super.getView(position, convertView, parent);
			v.setTypeface(font);
			
			// The first view rendered by any instance fixes TestTypeSpinnerDP from its text size
			// through MainActivity.pxToDp. Later views are resized from that base times the factor
			// whenever their pixel size differs from it.
			if (!TextTypeSpinnerInitialed) {
				TextTypeSpinnerInitialed = true;
				TestTypeSpinnerDP = MainActivity.pxToDp(v.getTextSize(), mMainActivity);
			}
			if (!(v.getTextSize() == TestTypeSpinnerDP)) {
				v.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (TestTypeSpinnerDP * mAutoScalePCT_Width_Temp));
			}

			return v;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Drop-down rows get the same font and sizing as the closed view.
			TextView v = (TextView) super.getDropDownView(position, convertView, parent);
			v.setTypeface(font);
			
			if (!TextTypeSpinnerInitialed) {
				TextTypeSpinnerInitialed = true;
				TestTypeSpinnerDP = MainActivity.pxToDp(v.getTextSize(), mMainActivity);
			}
			if (!(v.getTextSize() == TestTypeSpinnerDP)) {
				v.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (TestTypeSpinnerDP * mAutoScalePCT_Width_Temp));
			}

			return v;
		}

		@Override
		public int getCount() {
			// The last item is not shown
			return super.getCount() - 1;
		}
		
		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}
		
	}

	/**
	 * Spinner-driven counterpart of the icon listeners: position 0 battery test, 1 system, 2 EV, 3
	 * start-stop, 4 quick. The spinner position is passed straight to SetEachTestParameter.
	 */
	private OnItemSelectedListener test_type_spn_Item = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			ibtnStartTest.setVisibility(ImageButton.VISIBLE);
			switch (position) {
			case 0:
				layout_WheelTitle.setVisibility(LinearLayout.VISIBLE);
				tvSelectBattery.setVisibility(TextView.VISIBLE);
				tvSelectRating.setVisibility(TextView.VISIBLE);
				tvSelectRating.setText(R.string.select_rating);
				tvSetCapacity.setVisibility(TextView.VISIBLE);
				tvSetCapacity.setText(R.string.set_capacity);
				layout_Wheel.setVisibility(LinearLayout.VISIBLE);
				wvBatteryType.setVisibility(WheelView.VISIBLE);
				wvRating.setVisibility(WheelView.VISIBLE);
				wvSetCapacity.setVisibility(WheelView.VISIBLE);
				
				// Set 電池型別
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), BatteryType_BT);
				adapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
				wvBatteryType.setViewAdapter(adapter);
				
				// Set 額定電壓
				ArrayWheelAdapter<String> ratingadapter = new ArrayWheelAdapter<String>(getActivity(), Rating_BT);
				ratingadapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
				wvRating.setViewAdapter(ratingadapter);
				
				SetEachTestParameter(position);
				if(IsDeviceGetParameterData) {
					wvBatteryType.setCurrentItem(BatteryTypeIndex);
					wvRating.setCurrentItem(SetRatingIndex);
					// Reset after SetEachTestParameter, so updateCapacity centres a JIS list
					// before the next lines apply the saved item.
					CurrentJISSetCapacity = -1;
					
					updateCapacity(wvRating, wvSetCapacity, Rating_BT, Rating_PS, BT_CapicityList, SST_CapicityList, powersportsCapicityList, wvRating.getCurrentItem(), Protocol.BatteryTest_Index);
					wvSetCapacity.setCurrentItem(SetCapacityIndex);
					SaveSetCapacityTemp(wvRating.getCurrentItem());
					
				} else {
					wvBatteryType.setCurrentItem(1);
					wvRating.setCurrentItem(2);
					
					CurrentSetCapacityValue = 500;
					updateCapacity(wvRating, wvSetCapacity, Rating_BT, Rating_PS, BT_CapicityList, SST_CapicityList, powersportsCapicityList, wvRating.getCurrentItem(), Protocol.BatteryTest_Index);
				}
				break;

			case 1:
				layout_WheelTitle.setVisibility(LinearLayout.INVISIBLE);
				layout_Wheel.setVisibility(LinearLayout.INVISIBLE);				
				tvSelectBattery.setVisibility(TextView.INVISIBLE);
				tvSelectRating.setVisibility(TextView.INVISIBLE);
				tvSetCapacity.setVisibility(TextView.INVISIBLE);
				wvBatteryType.setVisibility(WheelView.INVISIBLE);
				wvRating.setVisibility(WheelView.INVISIBLE);
				wvSetCapacity.setVisibility(WheelView.INVISIBLE);
				
				break;
				
			case 2:
				layout_WheelTitle.setVisibility(LinearLayout.VISIBLE);
				tvSelectBattery.setVisibility(TextView.GONE);
				wvBatteryType.setVisibility(WheelView.GONE);
				
				tvSelectRating.setVisibility(TextView.VISIBLE);
				tvSelectRating.setText(R.string.select_battery_brand);
				tvSetCapacity.setVisibility(TextView.VISIBLE);
				tvSetCapacity.setText(R.string.select_battery_model);
				
				layout_Wheel.setVisibility(LinearLayout.VISIBLE);
				wvRating.setVisibility(WheelView.VISIBLE);
				wvSetCapacity.setVisibility(WheelView.VISIBLE);
				
				ArrayWheelAdapter<String> GCB_adapter = new ArrayWheelAdapter<String>(getActivity(), Protocol.GCB_Brand);
				GCB_adapter.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
				wvRating.setViewAdapter(GCB_adapter);
				
				SetEachTestParameter(position);
				if(IsDeviceGetParameterData) {
					wvRating.setCurrentItem(SetRatingIndex);
					
					updateEVBatteryModel(wvSetCapacity, EV_BateryList, wvRating.getCurrentItem());
					wvSetCapacity.setCurrentItem(SetCapacityIndex);
					
				} else {
					wvRating.setCurrentItem(0);
					
					updateEVBatteryModel(wvSetCapacity, EV_BateryList, wvRating.getCurrentItem());
				}
				break;
				
			case 3:
				layout_WheelTitle.setVisibility(LinearLayout.VISIBLE);
				tvSelectBattery.setVisibility(TextView.VISIBLE);
				tvSelectRating.setVisibility(TextView.VISIBLE);
				tvSelectRating.setText(R.string.select_rating);
				tvSetCapacity.setVisibility(TextView.VISIBLE);
				tvSetCapacity.setText(R.string.set_capacity);
				layout_Wheel.setVisibility(LinearLayout.VISIBLE);
				wvBatteryType.setVisibility(WheelView.VISIBLE);
				wvRating.setVisibility(WheelView.VISIBLE);
				wvSetCapacity.setVisibility(WheelView.VISIBLE);
				
				// Set 電池型別
				ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(getActivity(), BatteryType_SST);
				adapter2.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
				wvBatteryType.setViewAdapter(adapter2);
				
				// Set 額定電壓
				ArrayWheelAdapter<String> ratingadapter2 = new ArrayWheelAdapter<String>(getActivity(), Rating_SST);
				ratingadapter2.setTextSize((int)(Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
				wvRating.setViewAdapter(ratingadapter2);
				
				SetEachTestParameter(position);
				if(IsDeviceGetParameterData) {
					wvBatteryType.setCurrentItem(BatteryTypeIndex);
					wvRating.setCurrentItem(SetRatingIndex);
					
					updateCapacity(wvRating, wvSetCapacity, Rating_BT, Rating_SST, BT_CapicityList, SST_CapicityList, powersportsCapicityList, wvRating.getCurrentItem(), Protocol.StartStopTest_Index);
					wvSetCapacity.setCurrentItem(SetCapacityIndex);
					SaveSetCapacityTemp(wvRating.getCurrentItem());
				} else {
					wvBatteryType.setCurrentItem(0);
					wvRating.setCurrentItem(2);
					
					CurrentSetCapacityValue = 500;
					updateCapacity(wvRating, wvSetCapacity, Rating_BT, Rating_SST, BT_CapicityList, SST_CapicityList, powersportsCapicityList, wvRating.getCurrentItem(), Protocol.StartStopTest_Index);
				}
				break;
				
			case 4:
				// Position 4 also hides the start button, unlike the quick test icon listener.
				ibtnStartTest.setVisibility(ImageButton.INVISIBLE);
				layout_WheelTitle.setVisibility(LinearLayout.INVISIBLE);
				layout_Wheel.setVisibility(LinearLayout.INVISIBLE);				
				tvSelectBattery.setVisibility(TextView.INVISIBLE);
				tvSelectRating.setVisibility(TextView.INVISIBLE);
				tvSetCapacity.setVisibility(TextView.INVISIBLE);
				wvBatteryType.setVisibility(WheelView.INVISIBLE);
				wvRating.setVisibility(WheelView.INVISIBLE);
				wvSetCapacity.setVisibility(WheelView.INVISIBLE);
				
				break;
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
}
