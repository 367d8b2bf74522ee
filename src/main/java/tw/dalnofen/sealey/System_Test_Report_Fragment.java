/*
 * Shows the result of one system test (cranking voltage, alternator idle and load voltage, and
 * load ripple, each with a status label) together with the logged-in user's details, and lets the
 * user share it as a PNG snapshot or as plain text. The host activity must implement
 * CallbackInterface; onAttach casts it and onCreateView inflates the layout for the current
 * orientation. Each onResume and each configuration change then runs the same chain: bind views
 * with GetEveryElement, rescale them with ScreenAutoScale_Port or ScreenAutoScale_Land, style them
 * with SetView, blank them with formatAllTextView, then fill them with readyToShowReport. The
 * share button opens a popup whose two choices lead to saveBitmap then sendMail, or to sendText.
 * Both share paths read the user row through the SQLiteDatabase handle opened in onResume.
 */
package tw.dalnofen.sealey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class System_Test_Report_Fragment extends Fragment {
    /**
     * Host activity, taken from the callback in onCreateView and null before then. It supplies
     * resources, font assets, the toolbar widgets, the permission check and the in-memory
     * parameter list for unsaved results.
     */
    private MainActivity mMainActivity;
    /**
     * Writable handle opened again in every onResume. readyToShowReport, sendMail and sendText all
     * query through it, so none of them can run before the first onResume.
     */
    private SQLiteDatabase btSqliteDB;
    /**
     * Helper obtained through BatteryTestDB.getInstance in onResume. It supplies the table and
     * column names and the record and user queries.
     */
    private BatteryTestDB btDB;
    /**
     * Set in onAttach. Every lifecycle step after that relies on it being non-null.
     */
    private CallbackInterface mCallback;
    /**
     * Container rows bound by GetEveryElement. Only the email button area that belongs to the
     * current orientation is looked up, because each layout file carries only its own one.
     */
    private LinearLayout LL_TestTimeAndNameArea, LL_TestNameArea, LL_TestTimeArea, LL_ResultInfo, LL_CrankingVoltArea,
            LL_IdleVoltArea, LL_LoadVoltArea, LL_RippleArea, LL_RetestButton, LL_UserInfoArea, LL_AllInfoArea, LL_EmailButtonArea, LL_EmailButtonArea_Land;
    /**
     * Scratch holder shared by both auto-scale methods. Each block overwrites it with params taken
     * from a template view, edits them, then hands them to the live view, so no value carries over
     * from one block to the next.
     */
    LinearLayout.LayoutParams LL_Params;
	RelativeLayout.LayoutParams RL_Params;
	private LinearLayout LL_UserName, LL_UserPhone, LL_UserEmail, LL_UserAddress;
    /**
     * Detached template inflations used only to read the sizes, margins, paddings and text sizes
     * written in the layout XML. They are never added to the screen.
     */
    private View PortView, LandView;
	/**
	 * The field names differ from the ids they are bound to: ivClockIcon is bound to
	 * iv_sys_small_battery_icon and ivBlueToothIcon to iv_sys_clock_icon. Keep these pairings when
	 * renaming ids.
	 */
	private ImageView ivClockIcon, ivBlueToothIcon, ivUserName, ivUserPhone, ivUserEmail, ivUserAddress;
	private TextView tv_RecordTitle, tvTestNameTittle, tvTestName, tvTestTime;
    private TextView tvUserName, tvUserPhone, tvUserEmail, tvUserAddress;
	private TextView CrankingVoltTitle, crankingVoltTextview, setCranlingVoltHighLow;
	private TextView AltIdleVoltTitle, altIdleVoltTextview, altIdleVoltHighLow, AltLoadVoltTitle,
			altLoadVoltTextview, altLoadVoltHighLow;
	private TextView RippleVoltTitle, LoadRippleVoltTextview, LoadRippleVoltHighLow;
	protected Button btn_RetestBattery, btn_SendEmail;
	/**
	 * Assigned before GetEveryElement in both onResume and onConfigurationChanged, because
	 * GetEveryElement reads it to choose which email button area to bind.
	 */
	private boolean IsLandscape = false;
    /**
     * Key passed to queryTestRecordAll; it is refreshed from the callback every time a report is
     * filled.
     */
    private String recordsTime;
    /**
     * Scratch value reused by every text-size block: the template text size after
     * MainActivity.pxToDp and before the scale factor is applied.
     */
    float getDP;

	/**
	 * Clears the host's report-showing state, then asks the host to navigate back. getBackAction
	 * is called whichever value getReportShowingPage returns after the cancel.
	 */
	private OnClickListener closeBtn = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mCallback.cancelReportShowing();
			if(!mCallback.getReportShowingPage()){
                mCallback.getBackAction();
            }else {
                mCallback.getBackAction();
            }
		}
	};

	/**
	 * Pops the fragment back stack, returning to whatever screen pushed this report. No test data
	 * is changed here.
	 */
	private OnClickListener RetestBattery_OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
            getFragmentManager().popBackStack();
		}
	};

	/**
	 * Hides both buttons, snapshots the fragment view, then offers an image or text share. The
	 * snapshot is taken once at tap time, so the image choice sends the screen exactly as it
	 * looked then, whenever the user picks it.
	 */
	private OnClickListener EmailResult_OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			btn_SendEmail.setVisibility(View.INVISIBLE);
            btn_RetestBattery.setVisibility(View.INVISIBLE);

            // buildDrawingCache inside screenShot draws the tree straight away and skips children
            // marked INVISIBLE. That is why the buttons are hidden first: it keeps them out of the
            // shared image.
            final Bitmap snap = screenShot(getView());
            PopupMenu popup = new PopupMenu( mMainActivity, v);
            popup.getMenuInflater().inflate(R.menu.create_post_menu, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.item_image :
                            // The image path runs only when the host's checkPermission call with
                            // code 4 returns true. Otherwise nothing is written or sent on this
                            // click.
                            if (mMainActivity.checkPermission(4)){
                                saveBitmap(snap);
                            }
                            break;
                        case R.id.item_text :
                            // Text sharing needs no file, so it runs without any permission check.
                            sendText();
                            break;
                    }
                    // Returning false reports the click as not consumed. Either way, the share
                    // action has already been started above.
                    return false;
                }
            });
            // show() returns at once, without waiting for a choice, so the visibility restore
            // below runs while the popup is still open.
            popup.show();

            // When a saved record is shown, the retest button stays invisible; its row is already
            // GONE from SetView. After a fresh test, both buttons come back.
            if(mCallback.getReportShowingPage()){
                btn_SendEmail.setVisibility(View.VISIBLE);
            }else {
                btn_RetestBattery.setVisibility(View.VISIBLE);
                btn_SendEmail.setVisibility(View.VISIBLE);
            }
		}
	};

    /**
     * Contract the host activity must fulfil; onAttach rejects any other host.
     * getReportShowingPage is true when a saved record is viewed and false right after a test.
     * That flag decides retest visibility, the popup restore and the mode label.
     * getSelectedRecordTime supplies the database key for the record.
     */
    public interface CallbackInterface{
        String getSelectedRecordTime();
        boolean getReportShowingPage();
        void cancelReportShowing();
        void ShowActionBar();
        void HideDrawerList();
        void getBackAction();
        String GetCurrentLoginAccount();
        String getTestSystemStatus();
        MainActivity getMainActivity();
    }

	/**
	 * Uses the Activity-typed attach callback of the framework Fragment. A host that does not
	 * implement the interface fails here, with a ClassCastException whose message includes the
	 * host's toString.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            mCallback = (CallbackInterface)activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + "implement System_Test_Report_Fragment.CallbackInterface");
        }
	}
	
	/**
	 * Shows the action bar and hides the drawer list, then fetches MainActivity. It must be
	 * fetched before inflateLayout, because inflateLayout reads the orientation through
	 * mMainActivity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCallback.ShowActionBar();
        mCallback.HideDrawerList();

        mMainActivity = mCallback.getMainActivity();

        // No views are bound yet, since getView() is still null until this method returns. Binding
        // therefore waits for onResume.
        return inflateLayout();
	}

	/**
	 * Adds nothing to the base behaviour; all setup happens in onCreateView and onResume.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Runs on first display and after every return to the foreground. The order matters:
	 * IsLandscape before GetEveryElement, binding before scaling and styling, and clearing before
	 * filling. If a status code matches none of the known indices, its label then stays blank
	 * instead of showing a stale value.
	 */
	@Override
	public void onResume() {
		super.onResume();
        // The database handle is opened here rather than in onCreateView, so it is available again
        // after each resume, before readyToShowReport and the share actions use it.
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();

        // The orientation is read from the host's current configuration, so a resume after a
        // rotation chooses the template that matches the layout inflated in inflateLayout.
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			IsLandscape = true;
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView();
		} else {
			IsLandscape = false;
			GetEveryElement();
			ScreenAutoScale_Port();
			SetView();
		}

		formatAllTextView();
		readyToShowReport();
	}

	/**
	 * Runs when a configuration change is delivered to this living fragment instead of recreating
	 * it. The fragment instance stays, so its view tree is swapped and the whole bind, scale,
	 * style, clear and fill chain runs again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		ViewGroup parent = (ViewGroup) getView();

		// Empties the FrameLayout returned by onCreateView and adds a fresh layout. All bound
		// fields now point at detached views until GetEveryElement runs, which is why the rebind
		// follows straight away. The root object itself never changes, so getView() still returns
		// the same frame.
		parent.removeAllViewsInLayout();
		parent.addView(inflateLayout());

		// Uses the orientation in newConfig rather than the resources, matching the layout just
		// chosen inside inflateLayout.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			IsLandscape = true;
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView();
			Log.e("On Config Change", "LANDSCAPE");
		} else {
			IsLandscape = false;
			GetEveryElement();
			ScreenAutoScale_Port();
			SetView();
			Log.e("On Config Change", "PORTRAIT");
		}

		formatAllTextView();
		readyToShowReport();
	}

	/**
	 * Wraps the layout for the current orientation in a new FrameLayout, so onConfigurationChanged
	 * can replace the contents while the fragment's root view stays the same object. Inflating
	 * with a null parent drops the XML root's own layout params. The FrameLayout then gives that
	 * child its default params, which fill the frame in both directions.
	 */
	private View inflateLayout() {
		FrameLayout frameLayout = new FrameLayout(getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if(mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			frameLayout.addView(inflater.inflate(R.layout.system_test_report_land, null));
			Log.i("inflateLayout", "LANDSCAPE");
		} else {
			frameLayout.addView(inflater.inflate(R.layout.system_test_report, null));
			Log.i("inflateLayout", "PORTRAIT");
		}
		return frameLayout;
	}

	/**
	 * Binds every field to the currently attached layout. The container rows are looked up through
	 * getActivity().findViewById, which searches the whole window, so the fragment view must
	 * already be attached. The text views, icons and buttons go through getView(), which searches
	 * only this fragment's tree.
	 */
	private void GetEveryElement(){
		LL_TestTimeAndNameArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_test_name_and_time_area);
		LL_TestNameArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_test_name_area);
		LL_TestTimeArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_test_time_area);
		LL_ResultInfo = (LinearLayout) getActivity().findViewById(R.id.ll_sys_result_info_area);
		LL_CrankingVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_cranking_volt_area);
		LL_IdleVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_idle_volt_area);
		LL_LoadVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_load_volt_area);
		LL_RippleArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_ripple_area);
		LL_RetestButton = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_retest);
		LL_UserInfoArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_user_info);
		LL_UserName = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_user_name);
		LL_UserPhone = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_user_phone);
		LL_UserEmail = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_user_email);
		LL_UserAddress = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_user_address);
		LL_AllInfoArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_all_result);

		// Each layout file contains only one of the two email area ids, so the lookup follows
		// IsLandscape. The scale method for that orientation then uses the field bound here.
		if(IsLandscape){
			LL_EmailButtonArea_Land = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_email_button_area_land);
		}else {
			LL_EmailButtonArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_email_button_area);
		}

		// Every later method that uses these fields needs this call to have run first on the
		// current tree. Otherwise they would change views that are no longer shown.
		ivClockIcon = (ImageView) getView().findViewById(R.id.iv_sys_small_battery_icon);
		tv_RecordTitle = (TextView) getView().findViewById(R.id.tv_sys_record_title);
		tvTestNameTittle = (TextView) getView().findViewById(R.id.tv_test_name_tittle);
		tvTestName = (TextView) getView().findViewById(R.id.tv_sys_test_name);
		tvTestTime = (TextView) getView().findViewById(R.id.tv_sys_test_time);
		ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.iv_sys_clock_icon);

		CrankingVoltTitle = (TextView) getView().findViewById(R.id.cranking_volt_title);
		crankingVoltTextview = (TextView) getView().findViewById(R.id.cranking_volt_textview);
		setCranlingVoltHighLow = (TextView) getView().findViewById(R.id.crankling_high_low);
		AltIdleVoltTitle = (TextView) getView().findViewById(R.id.idle_volt_title);
		altIdleVoltTextview = (TextView) getView().findViewById(R.id.alt_idle_volt_textview);
		altIdleVoltHighLow = (TextView) getView().findViewById(R.id.alt_idle_highlow_textview);
		AltLoadVoltTitle = (TextView) getView().findViewById(R.id.alt_load_title);
		altLoadVoltTextview = (TextView) getView().findViewById(R.id.alt_load_volt_textview);
		altLoadVoltHighLow = (TextView) getView().findViewById(R.id.alt_load_highlow_textview);
		RippleVoltTitle = (TextView) getView().findViewById(R.id.ripple_volt_title);
		LoadRippleVoltTextview = (TextView) getView().findViewById(R.id.tv_ripple_volt_value_load);
		LoadRippleVoltHighLow = (TextView) getView().findViewById(R.id.tv_ripple_highlow_value_load);

		// Button instances are new after every re-inflation. SetView therefore attaches the click
		// listeners again after each bind.
		btn_RetestBattery = (Button) getView().findViewById(R.id.btn_sys_retest_battery);
		btn_SendEmail = (Button) getView().findViewById(R.id.btn_sys_email_result);

		ivUserName = (ImageView) getView().findViewById(R.id.iv_user_name_icon);
		ivUserPhone = (ImageView) getView().findViewById(R.id.iv_user_phone_icon);
		ivUserEmail = (ImageView) getView().findViewById(R.id.iv_user_email_icon);
		ivUserAddress = (ImageView) getView().findViewById(R.id.iv_user_address_icon);

        tvUserName = (TextView) getView().findViewById(R.id.tv_user_name);
        tvUserPhone = (TextView) getView().findViewById(R.id.tv_user_phone);
        tvUserEmail = (TextView) getView().findViewById(R.id.tv_user_email);
        tvUserAddress = (TextView) getView().findViewById(R.id.tv_user_address);
	}
	
	/**
	 * Inflates a detached copy of the portrait layout to read the design sizes from the XML, then
	 * writes scaled copies onto the live views. Scaling always starts from the XML values, so
	 * repeated calls do not compound. For example, an XML height of 100 px with a factor of 1.2
	 * gives 120 px on every call, not 144 on the second.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void ScreenAutoScale_Port(){
		// A new template is inflated on each call, so values changed on an earlier template never
		// leak into a later pass.
		PortView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report, null);

		// This row takes the template params unscaled and is forced to vertical, so in portrait
		// the test name stacks above the time.
		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_st_report_screen_test_name_and_time_area).getLayoutParams();
		LL_TestTimeAndNameArea.setLayoutParams(LL_Params);
		LL_TestTimeAndNameArea.setOrientation(LinearLayout.VERTICAL);

		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_st_report_screen_test_name_area).getLayoutParams();
		LL_TestNameArea.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_st_report_screen_test_time_area).getLayoutParams();
		LL_TestTimeArea.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_sys_result_info_area).getLayoutParams();
		// Only the height of the result area is scaled here. The cast truncates toward zero, for
		// example 45 × 1.5 = 67.5 becomes 67 px. Only fixed pixel sizes should be scaled this way,
		// because MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative constants and would be
		// multiplied too; -1 × 2.0 gives -2.
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		LL_ResultInfo.setLayoutParams(LL_Params);

		// The four measurement rows take their template params as they are, without any scaling.
		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_st_report_screen_cranking_volt_area).getLayoutParams();
		LL_CrankingVoltArea.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_st_report_screen_idle_volt_area).getLayoutParams();
		LL_IdleVoltArea.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_st_report_screen_load_volt_area).getLayoutParams();
		LL_LoadVoltArea.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_st_report_screen_ripple_area).getLayoutParams();
		LL_RippleArea.setLayoutParams(LL_Params);

		// Needs LL_EmailButtonArea to have been bound by GetEveryElement, which happens only when
		// IsLandscape is false.
		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_st_report_screen_email_button_area).getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		LL_EmailButtonArea.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_st_report_screen_user_info).getLayoutParams();
		// Only the bottom margin of the user info block grows with the factor; its size follows
		// the XML.
		LL_Params.bottomMargin = (int) (LL_Params.bottomMargin * MainActivity.mAutoScalePCT_Width_Port);
		LL_UserInfoArea.setLayoutParams(LL_Params);

		// Each of the four user detail rows scales its height alone, keeping its XML width.
		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_bt_report_screen_user_name).getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		LL_UserName.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_bt_report_screen_user_phone).getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		LL_UserPhone.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_bt_report_screen_user_email).getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		LL_UserEmail.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_bt_report_screen_user_address).getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		LL_UserAddress.setLayoutParams(LL_Params);

        // Scaling width and height by the same factor keeps the icon's aspect ratio.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_sys_small_battery_icon).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ivClockIcon.setLayoutParams(LL_Params);

        // getTextSize gives the template size in pixels. It passes through MainActivity.pxToDp and
        // is then multiplied by the factor and applied as DIP. For example, if pxToDp yields 12
        // and the factor is 1.5, the view gets 18 dip.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_sys_record_title)).getTextSize(), mMainActivity);
        tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_sys_record_title).getLayoutParams();
        // The right margin of the title is scaled with the same factor, so the spacing grows with
        // the text.
        LL_Params.rightMargin = (int) (LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_RecordTitle.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_test_name_tittle).getLayoutParams();
        // The height of the name title is scaled before its text size, so the larger text still
        // fits in its row.
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        tvTestNameTittle.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_test_name_tittle)).getTextSize(), mMainActivity);
        tvTestNameTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        // Only the left padding is scaled. The other three sides are set to 0, whatever the XML
        // gives them.
        tvTestNameTittle.setPadding((int) (((TextView)PortView.findViewById(R.id.tv_test_name_tittle)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port),0,0,0);

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_sys_test_name)).getTextSize(), mMainActivity);
        tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        // All four paddings of the test name are scaled from the template values individually, so
        // uneven XML padding keeps its proportions.
        tvTestName.setPadding((int) (((TextView)PortView.findViewById(R.id.tv_sys_test_name)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port),(int) (((TextView)PortView.findViewById(R.id.tv_sys_test_name)).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (((TextView)PortView.findViewById(R.id.tv_sys_test_name)).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port),(int) (((TextView)PortView.findViewById(R.id.tv_sys_test_name)).getPaddingBottom() * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_sys_test_name).getLayoutParams();
        tvTestName.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_sys_test_time)).getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_sys_test_time).getLayoutParams();
        // The time text and its right margin are scaled together with the portrait factor.
        LL_Params.rightMargin = (int) (LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(LL_Params);

        // The params come from the template's iv_sys_clock_icon and go to ivBlueToothIcon, the
        // field bound to that id.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_sys_clock_icon).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ivBlueToothIcon.setLayoutParams(LL_Params);

        // Only the height of the whole result block is scaled; its width stays as in the XML.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_st_report_all_result).getLayoutParams();
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_AllInfoArea.setLayoutParams(LL_Params);

        // The result titles, values and status labels change only their text size. Their row
        // params were already applied from the template above.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.cranking_volt_title)).getTextSize(), mMainActivity);
        CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.cranking_volt_textview)).getTextSize(), mMainActivity);
        crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.crankling_high_low)).getTextSize(), mMainActivity);
        setCranlingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.idle_volt_title)).getTextSize(), mMainActivity);
        AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_idle_volt_textview)).getTextSize(), mMainActivity);
        altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_idle_highlow_textview)).getTextSize(), mMainActivity);
        altIdleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_title)).getTextSize(), mMainActivity);
        AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_volt_textview)).getTextSize(), mMainActivity);
        altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_highlow_textview)).getTextSize(), mMainActivity);
        altLoadVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ripple_volt_title)).getTextSize(), mMainActivity);
        RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_ripple_volt_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_ripple_highlow_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        // Each user icon scales width, height and left margin together, so its distance from the
        // edge grows with its size.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_user_name_icon).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        ivUserName.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_user_phone_icon).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        ivUserPhone.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_user_email_icon).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        ivUserEmail.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_user_address_icon).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        ivUserAddress.setLayoutParams(LL_Params);

        // The user detail texts scale their size only, following the rows whose heights were
        // scaled above.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_user_name)).getTextSize(), mMainActivity);
        tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_user_phone)).getTextSize(), mMainActivity);
        tvUserPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_user_email)).getTextSize(), mMainActivity);
        tvUserEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_user_address)).getTextSize(), mMainActivity);
        tvUserAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        // The Button can be cast to TextView because Button extends TextView, so getTextSize works
        // the same way for buttons as for labels.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_retest_battery)).getTextSize(), mMainActivity);
        btn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        // Both button dimensions are scaled after the text, so the larger label has room.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_retest_battery).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_RetestBattery.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_email_result)).getTextSize(), mMainActivity);
        btn_SendEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_email_result).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_SendEmail.setLayoutParams(LL_Params);
	}

	/**
	 * Reads every template value from the landscape layout. Containers, the test name, user icons,
	 * user texts and buttons use mAutoScalePCT_Width_Land. The header icons, record title, test
	 * time and the measurement texts are multiplied by mAutoScalePCT_Width_Port. As in the
	 * portrait pass, values always start from a fresh template, so they never compound.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void ScreenAutoScale_Land(){
		PortView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report, null);
		// Template whose params are handed to the live views. It is inflated on every call, like
		// the portrait one.
		LandView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report_land, null);

		LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_st_report_screen_test_name_and_time_area).getLayoutParams();
		LL_TestTimeAndNameArea.setLayoutParams(LL_Params);
		// Horizontal orientation puts the test name and time side by side in landscape.
		LL_TestTimeAndNameArea.setOrientation(LinearLayout.HORIZONTAL);

        // All four margins and the height of the result block are scaled, so the space around it
        // grows with the screen.
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_st_report_all_result).getLayoutParams();
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.rightMargin = (int) (LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.topMargin = (int) (LL_Params.topMargin * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.bottomMargin = (int) (LL_Params.bottomMargin * MainActivity.mAutoScalePCT_Width_Land);
        LL_AllInfoArea.setLayoutParams(LL_Params);

        // The name area scales its left and bottom margins, shifting it in step with the block
        // around it.
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_st_report_screen_test_name_area).getLayoutParams();
        LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.bottomMargin = (int) (LL_Params.bottomMargin * MainActivity.mAutoScalePCT_Width_Land);
		LL_TestNameArea.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_st_report_screen_test_time_area).getLayoutParams();
		LL_TestTimeArea.setLayoutParams(LL_Params);

		// The user info block scales its left margin only.
		LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_st_report_screen_user_info).getLayoutParams();
		LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
		LL_UserInfoArea.setLayoutParams(LL_Params);

        // Only the height of the result info area follows the landscape factor.
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_sys_result_info_area).getLayoutParams();
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
		LL_ResultInfo.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_st_report_screen_cranking_volt_area).getLayoutParams();
		LL_CrankingVoltArea.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_st_report_screen_idle_volt_area).getLayoutParams();
		LL_IdleVoltArea.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_st_report_screen_load_volt_area).getLayoutParams();
		LL_LoadVoltArea.setLayoutParams(LL_Params);

		LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_st_report_screen_ripple_area).getLayoutParams();
		LL_RippleArea.setLayoutParams(LL_Params);

		// Needs LL_EmailButtonArea_Land to have been bound, which GetEveryElement does only when
		// IsLandscape is true.
		LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_st_report_screen_email_button_area_land).getLayoutParams();
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
		LL_EmailButtonArea_Land.setLayoutParams(LL_Params);

		// Although the template is the landscape one, this icon is multiplied by the portrait
		// factor.
		LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_sys_small_battery_icon).getLayoutParams();
		LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
		LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
		ivClockIcon.setLayoutParams(LL_Params);

        // Record title text size and right margin come from the landscape template with the
        // portrait factor.
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_sys_record_title)).getTextSize(), mMainActivity);
        tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_sys_record_title).getLayoutParams();
        LL_Params.rightMargin = (int) (LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_RecordTitle.setLayoutParams(LL_Params);

        // The name title scales its row height, text size and left padding with the landscape
        // factor. Its other paddings are set to 0.
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_test_name_tittle).getLayoutParams();
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
        tvTestNameTittle.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_test_name_tittle)).getTextSize(), mMainActivity);
        tvTestNameTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Land));
        tvTestNameTittle.setPadding((int) (((TextView)LandView.findViewById(R.id.tv_test_name_tittle)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land),0,0,0);

        // The test name uses the landscape factor for its text size and for each of its four
        // paddings.
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_sys_test_name)).getTextSize(), mMainActivity);
        tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Land));
        tvTestName.setPadding((int) (((TextView)LandView.findViewById(R.id.tv_sys_test_name)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land),(int) (((TextView)LandView.findViewById(R.id.tv_sys_test_name)).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Land),
                (int) (((TextView)LandView.findViewById(R.id.tv_sys_test_name)).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Land),(int) (((TextView)LandView.findViewById(R.id.tv_sys_test_name)).getPaddingBottom() * MainActivity.mAutoScalePCT_Width_Land));

        // The time text and its margin use the portrait factor, like the title in the same header.
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_sys_test_time)).getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_sys_test_time).getLayoutParams();
        LL_Params.rightMargin = (int) (LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(LL_Params);

        // Clock icon params go to ivBlueToothIcon, scaled on both axes with the portrait factor.
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_sys_clock_icon).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ivBlueToothIcon.setLayoutParams(LL_Params);

        // The measurement titles, values and status labels use the portrait factor in landscape
        // too, so their size matches the portrait screen.
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.cranking_volt_title)).getTextSize(), mMainActivity);
        CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.cranking_volt_textview)).getTextSize(), mMainActivity);
        crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.crankling_high_low)).getTextSize(), mMainActivity);
        setCranlingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.idle_volt_title)).getTextSize(), mMainActivity);
        AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_idle_volt_textview)).getTextSize(), mMainActivity);
        altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_idle_highlow_textview)).getTextSize(), mMainActivity);
        altIdleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_title)).getTextSize(), mMainActivity);
        AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_volt_textview)).getTextSize(), mMainActivity);
        altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_highlow_textview)).getTextSize(), mMainActivity);
        altLoadVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.ripple_volt_title)).getTextSize(), mMainActivity);
        RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_ripple_volt_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_ripple_highlow_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        // The user icons scale width, height and left margin with the landscape factor.
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_user_name_icon).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        ivUserName.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_user_phone_icon).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        ivUserPhone.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_user_email_icon).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        ivUserEmail.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_user_address_icon).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        ivUserAddress.setLayoutParams(LL_Params);

        // The user detail texts follow the landscape factor, like their icons.
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_user_name)).getTextSize(), mMainActivity);
        tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Land));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_user_phone)).getTextSize(), mMainActivity);
        tvUserPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Land));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_user_email)).getTextSize(), mMainActivity);
        tvUserEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Land));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_user_address)).getTextSize(), mMainActivity);
        tvUserAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Land));

        // Button text size and button dimensions both use the landscape factor.
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.btn_sys_retest_battery)).getTextSize(), mMainActivity);
        btn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Land));

        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.btn_sys_retest_battery).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
        btn_RetestBattery.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.btn_sys_email_result)).getTextSize(), mMainActivity);
        btn_SendEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Land));

        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.btn_sys_email_result).getLayoutParams();
        LL_Params.width = (int) (LL_Params.width * MainActivity.mAutoScalePCT_Width_Land);
        LL_Params.height = (int) (LL_Params.height * MainActivity.mAutoScalePCT_Width_Land);
        btn_SendEmail.setLayoutParams(LL_Params);
	}
	
	/**
	 * Puts the host toolbar into report state, with back and home shown and the other controls
	 * hidden or gone. It loads the fonts, attaches the button listeners and sets the mode-specific
	 * visibility. It must run after GetEveryElement, because every field it touches comes from
	 * that bind.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void SetView(){
        // INVISIBLE keeps the drawer opener's space in the toolbar layout, while GONE removes the
        // other controls entirely.
        mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
        mMainActivity.tv_ScanText.setVisibility(View.GONE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
        mMainActivity.ibtn_OpenMenu.setVisibility(View.GONE);

		// Titles, status labels and buttons use the black face and measured values the medium
		// face. Each setTypeface call loads the file from assets again.
		tv_RecordTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvTestNameTittle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		CrankingVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		crankingVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		setCranlingVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		AltIdleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		altIdleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		altIdleVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		AltLoadVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		altLoadVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		altLoadVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		RippleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		LoadRippleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		LoadRippleVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_SendEmail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		// The listeners are attached here rather than once, because a rotation re-inflates the
		// layout and creates new button instances without them.
		btn_RetestBattery.setOnClickListener(RetestBattery_OCL);
		btn_SendEmail.setOnClickListener(EmailResult_OCL);

		// When a saved record is viewed, the icon is hidden and the whole retest row is removed.
		// After a fresh test, both are shown.
		if(mCallback.getReportShowingPage()){
            ivBlueToothIcon.setVisibility(View.INVISIBLE);
            LL_RetestButton.setVisibility(View.GONE);

        }else {
            ivBlueToothIcon.setVisibility(View.VISIBLE);
            LL_RetestButton.setVisibility(View.VISIBLE);
        }
	}

    /**
     * Chooses the data source and forwards fixed array positions to showSystemReport. The
     * positions are 1 to testType, 11 to 18 to cranking, idle, load-ripple and load values with
     * their status codes, 19 to V_category, 20 to the test name, 21 to the time, and 24 and 25 to
     * the no-load ripple pair. The parameter array must therefore hold at least 26 entries, and
     * the user array at least 5.
     */
    private void readyToShowReport(){
        String[] strParameter;

        // The record key is fetched again on each fill, so a resume after another record was
        // chosen shows the new one.
        recordsTime = mCallback.getSelectedRecordTime();

        // When the host flag is set, the values come from the in-memory list on MainActivity
        // instead of the database. The flag is cleared in onDestroy, so later reports read from
        // the table again.
        if(mMainActivity.IsJustShowWhenRecordFull){
            strParameter = mMainActivity.ParameterListForNonsaveData.toArray(new String[mMainActivity.ParameterListForNonsaveData.size()]);
        }else{
			strParameter = btDB.queryTestRecordAll(btSqliteDB, recordsTime);
        }

        // The user row is looked up by the host's sCurrentLoginAccount. Its positions 1 to 4 are
        // passed in order as userName, userAddress, userEmail and userPhone.
        String [] userData = btDB.queryUserAccountAll(btSqliteDB, mMainActivity.sCurrentLoginAccount);

        // The two calls differ only in the mode label: START TEST after a fresh test,
        // SYSTEM_RECORDS for a saved record.
        if(!mCallback.getReportShowingPage()){
            showSystemReport(strParameter[1], strParameter[11], strParameter[12], strParameter[13],
                    strParameter[14], strParameter[15], strParameter[16], strParameter[17],
                    strParameter[18], strParameter[19], strParameter[20], strParameter[21],
                    strParameter[24], strParameter[25], "START TEST",
					userData[1], userData[2], userData[3], userData[4] );
        }else {
            showSystemReport(strParameter[1], strParameter[11], strParameter[12], strParameter[13],
                    strParameter[14], strParameter[15], strParameter[16], strParameter[17],
                    strParameter[18], strParameter[19], strParameter[20], strParameter[21],
                    strParameter[24], strParameter[25], "SYSTEM_RECORDS",
					userData[1], userData[2], userData[3], userData[4] );
        }
    }

    /**
     * Writes one report into the bound views. Each voltage gets a " V" suffix, and each status
     * string is parsed to an int and mapped to a text and colour. The time string is read as epoch
     * milliseconds and formatted. formatAllTextView must run first, because an unmatched status
     * code leaves its label untouched.
     */
    public void showSystemReport(String testType, String crankingVolt, String crankingHighLow, String altIdleVolt,
							 String altIdleHighLow, String LoadRippleVolt, String LoadRippleHighLow, String altLoadVolt,
							 String altLoadHighLow, String V_category, String sTestName, String time, String NoLoadRippleVolt,
							 String NoLoadRippleHighLow, final String mode,
							 String userName, String userAddress, String userEmail, String userPhone){
		// The test name is written first, before any parsing, so it shows even if a later status
		// string fails to parse.
		tvTestName.setText(sTestName);

        GetCurrentScreenDisplayWidth();

        // A null voltage is passed straight to setText, which shows empty text instead of the word
        // null followed by V.
        if(crankingVolt != null) {
            crankingVoltTextview.setText(crankingVolt + " V");
        }else {
            crankingVoltTextview.setText(crankingVolt);
        }
        // Integer.valueOf throws NumberFormatException on null or non-numeric input, which ends
        // the whole fill at this point. Comparing the result with == to an int constant unboxes
        // it, so values are compared, not Integer objects.
        if(Integer.valueOf(crankingHighLow) == Protocol.SystemTest_Pass_Index) {
            setCranlingVoltHighLow.setText(getString(R.string.pass));
            setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        }else if(Integer.valueOf(crankingHighLow) == Protocol.SystemTest_Low_Index) {
            setCranlingVoltHighLow.setText(getString(R.string.low));
            setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        }else if(Integer.valueOf(crankingHighLow) == Protocol.SystemTest_Fail_Index) {
            setCranlingVoltHighLow.setText(getString(R.string.fail));
            setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }
        // The idle voltage follows the same rules as cranking: null shows empty, and the three
        // status codes map to pass in green, low in orange and fail in red.
        if(altIdleVolt != null) {
            altIdleVoltTextview.setText(altIdleVolt + " V");
        }else {
            altIdleVoltTextview.setText(altIdleVolt);
        }
        if(Integer.valueOf(altIdleHighLow) == Protocol.SystemTest_Pass_Index){
            altIdleVoltHighLow.setText(getString(R.string.pass));
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        }else if(Integer.valueOf(altIdleHighLow) == Protocol.SystemTest_Low_Index) {
            altIdleVoltHighLow.setText(getString(R.string.low));
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        }else if(Integer.valueOf(altIdleHighLow) == Protocol.SystemTest_Fail_Index) {
            altIdleVoltHighLow.setText(getString(R.string.fail));
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }
        // The load voltage uses the same three-way mapping.
        if(altLoadVolt != null) {
            altLoadVoltTextview.setText(altLoadVolt + " V");
        }else {
            altLoadVoltTextview.setText(altLoadVolt);
        }
        if(Integer.valueOf(altLoadHighLow) == Protocol.SystemTest_Pass_Index) {
            altLoadVoltHighLow.setText(getString(R.string.pass));
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        }else if(Integer.valueOf(altLoadHighLow) == Protocol.SystemTest_Low_Index) {
            altLoadVoltHighLow.setText(getString(R.string.low));
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        }else if(Integer.valueOf(altLoadHighLow) == Protocol.SystemTest_Fail_Index) {
            altLoadVoltHighLow.setText(getString(R.string.fail));
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }
        // The ripple row maps its middle code differently from the other rows:
        // SystemTest_High_Index shows high in orange, where the others check SystemTest_Low_Index
        // and show low.
        if(LoadRippleVolt != null) {
            LoadRippleVoltTextview.setText(LoadRippleVolt + " V");
        }else {
            LoadRippleVoltTextview.setText(LoadRippleVolt);
        }
        if(Integer.valueOf(LoadRippleHighLow) == Protocol.SystemTest_Pass_Index) {
            LoadRippleVoltHighLow.setText(getString(R.string.pass));
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        }else if(Integer.valueOf(LoadRippleHighLow) == Protocol.SystemTest_High_Index) {
            LoadRippleVoltHighLow.setText(getString(R.string.high));
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        }else if(Integer.valueOf(LoadRippleHighLow) == Protocol.SystemTest_Fail_Index){
            LoadRippleVoltHighLow.setText(getString(R.string.fail));
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }

        tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));
        // The pattern gives the date, the 12-hour time and the AM/PM marker in the default locale,
        // separated by spaces. Splitting on spaces and joining the first two parts with " | "
        // turns "D T AM" into "D | T AM". The loop adds any remaining parts, such as the marker,
        // back with single spaces.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        Calendar calendar = Calendar.getInstance();
        // Long.parseLong throws NumberFormatException on a null or non-numeric time, so the time
        // field must hold epoch milliseconds.
        calendar.setTimeInMillis(Long.parseLong(time));
        String[] date = formatter.format((calendar.getTime())).split(" ");
        String result = date[0] + " | " + date[1];
        for(int i = 2; i < date.length; i++){
        	result += " " + date[i];
		}
        tvTestTime.setText(result);

        // The user fields are set as received. They are not among the views cleared by
        // formatAllTextView, so values from an earlier fill stay until this point.
        tvUserName.setText(userName);
        tvUserName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvUserPhone.setText(userPhone);
        tvUserPhone.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvUserEmail.setText(userEmail);
        tvUserEmail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvUserAddress.setText(userAddress);
        tvUserAddress.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
    }

    /**
     * Renders the view through its drawing cache and returns a cropped bitmap, or null when no
     * cache bitmap can be built. The view's caching flag and cache background colour are saved
     * first and restored afterwards, so the capture leaves its normal drawing settings as they
     * were.
     */
    public Bitmap screenShot(View view) {
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        // A transparent cache background is forced for the capture. If a different colour was set
        // before, the old cache is destroyed so the rebuild uses the transparent one.
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        if (color != Color.TRANSPARENT) {
            view.destroyDrawingCache();
        }

        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // Returning null here happens before the view settings are restored, so callers must be
        // ready for a null bitmap.
        if (cacheBitmap == null) {
            return null;
        }

        int navHeight = 0;
        // On API 29 and later, the framework's navigation_bar_height dimension is subtracted from
        // the bottom of the image. For example, a 1080×2200 cache with a 126 px bar gives a
        // 1080×2074 bitmap.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            Resources resources = mMainActivity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

            // getIdentifier returns 0 when the resource is not found. No crop is then applied, and
            // navHeight stays 0.
            if (resourceId > 0) {
                navHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        // The crop is taken while the cache bitmap is still in place. The restore below then tears
        // the cache down and puts the saved flags back.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight()- navHeight, null, true);

        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * Writes the snapshot as a PNG with a fixed name in the app's external files directory,
     * replacing any earlier file, then hands it to sendMail. PNG is lossless, so the quality value
     * 100 has no effect on the output.
     */
    public void saveBitmap(Bitmap bitmap) {
        String path = mMainActivity.getExternalFilesDir(null) + File.separator + "Test Record.png";
        File imageFile = new File(path);
        try {
            // try-with-resources closes the stream before sendMail runs, so the file is complete
            // when another app reads it.
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }

            sendMail(imageFile, path);

        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    /**
     * Builds an ACTION_SEND intent with a timestamped subject and a body with the user's details,
     * attaches the PNG and opens a chooser. The user row is found by matching the email column
     * against the login account from the callback.
     */
    public void sendMail(File imageFile, String path){
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        final Date date = new Date();
        final String time = formatter.format(date);
        // The subject is the test_record string, a dash and the current local time, in the same
        // 12-hour pattern as the report.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.test_record)+"-"+time);

        Cursor cursor = null;
        try {
            // A distinct query over all columns of the user table, filtered on the email column.
            // The selection argument is bound through "?", not pasted into the SQL.
            cursor = btSqliteDB.query(true,
                    btDB.getUserAccountTABLE(),
                    null,
                    btDB.getUserEmailAddress() + " = ? ",
                    new String[]{mCallback.GetCurrentLoginAccount()},
                    null,
                    null,
                    null,
                    null,
                    null);
        }catch (Exception e){
            Log.d("Battery_Test_Report_Fragment","Get RememberUserTABLE Error,",e);
        }

        String UserName = null;
        String UserAddress = null;
        String UserPhone = null;
        String UserEmail = null;

        // If several rows match, the loop keeps the last one. If none match, the four values stay
        // null, and string concatenation in the body renders them as the text null.
        if (cursor.getCount() != 0) {
            //position the cursor at the first row
            cursor.moveToFirst();
            do{
                // The body relies on the table's column order: positions 1 to 4 are read as name,
                // address, email and phone, each after its label string.
                UserName = cursor.getString(1);
                UserAddress = getString(R.string.mail_content_store_user_address)+" "+cursor.getString(2);
                UserEmail = getString(R.string.mail_content_email_address)+" "+cursor.getString(3);
                UserPhone = getString(R.string.mail_content_phone_number)+" "+cursor.getString(4);
            }while (cursor.moveToNext()); //move the cursor to the next row
        }
        cursor.close();

        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_content) + UserName + "\n" + UserAddress + "\n" + UserEmail + "\n" + UserPhone);
        emailIntent.setType("image/png");

        Uri uri;
        // From API 24 the file is shared through a FileProvider content URI whose authority is the
        // package name plus ".provider". Older releases use a plain file URI built from the path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // setFlags replaces all existing flags on the intent with the read grant alone.
            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mMainActivity, mMainActivity.getApplicationContext().getPackageName() + ".provider", imageFile);
        }else {
            uri = Uri.parse("file://" + path);
        }

        // The URI goes in EXTRA_STREAM, and the type was set to image/png above, so receivers
        // treat it as an image attachment.
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

        final Intent chooserIntent = Intent.createChooser(emailIntent, "Send mail by:");
        // Read permission on the URI is granted to every app that can answer the inner intent,
        // because its grant flag may not reach the app the user picks.
        List<ResolveInfo> resolvedIntentActivities = mMainActivity.getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Every activity that can handle the inner send intent receives read access to the URI by
        // package name. The picked app can then open the file whether or not the grant flag
        // reaches it through the chooser.
        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;

            mMainActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // startActivity returns at once, so the code below runs while the chooser is still open.
        startActivity(chooserIntent);

        File imageFolder = new File(mMainActivity.getExternalFilesDir(null) + File.separator + "Test Record.png");
        if(imageFolder.isDirectory()){
            String[] children = imageFolder.list();
            for(int i = 0; i < children.length; i++){
                new File(imageFolder, children[i]).delete();
            }
        }
    }

    /**
     * Shares the report as plain text. It uses the same subject and user lookup as sendMail, then
     * appends one line per measurement from the views. The views must already have been filled by
     * showSystemReport, because the text is read back from them rather than from the database.
     */
    public void sendText(){
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        final Date date = new Date();
        final String time = formatter.format(date);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.test_record)+"-"+time);

        // Same distinct query on the email column as in sendMail. Here too, a missing row leaves
        // null in all four user values.
        Cursor cursor = null;
        try {
            cursor = btSqliteDB.query(true,
                    btDB.getUserAccountTABLE(),
                    null,
                    btDB.getUserEmailAddress() + " = ? ",
                    new String[]{mCallback.GetCurrentLoginAccount()},
                    null,
                    null,
                    null,
                    null,
                    null);
        }catch (Exception e){
            Log.d("Battery_Test_Report_Fragment","Get RememberUserTABLE Error,",e);
        }

        String UserName = null;
        String UserAddress = null;
        String UserPhone = null;
        String UserEmail = null;

        if (cursor.getCount() != 0) {
            //position the cursor at the first row
            cursor.moveToFirst();
            do{
                UserName = cursor.getString(1);
                UserAddress = getString(R.string.mail_content_store_user_address)+" "+cursor.getString(2);
                UserEmail = getString(R.string.mail_content_email_address)+" "+cursor.getString(3);
                UserPhone = getString(R.string.mail_content_phone_number)+" "+cursor.getString(4);
            }while (cursor.moveToNext()); //move the cursor to the next row
        }
        cursor.close();

        // Each measurement line is its title, value and status label separated by spaces, after a
        // leading line with the record title and the test name.
        String sResult = "\n"+tv_RecordTitle.getText()+"\n"+getString(R.string.test_name)+tvTestName.getText()+"\n"+
                CrankingVoltTitle.getText()+" "+crankingVoltTextview.getText()+" "+setCranlingVoltHighLow.getText()+"\n"+
                AltIdleVoltTitle.getText()+" "+altIdleVoltTextview.getText()+" "+altIdleVoltHighLow.getText()+"\n"+
                AltLoadVoltTitle.getText()+" "+altLoadVoltTextview.getText()+" "+altLoadVoltHighLow.getText()+"\n"+
                RippleVoltTitle.getText()+" "+LoadRippleVoltTextview.getText()+" "+LoadRippleVoltHighLow.getText()+"\n";

        // The user block comes before the results, so the body starts with the mail_content text
        // and the name.
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_content) + UserName + "\n" + UserAddress + "\n" + UserEmail + "\n" + UserPhone + "\n" + sResult);

        // With text/plain and no stream extra, the chooser lists apps that accept plain text.
        emailIntent.setType("text/plain");

        startActivity(Intent.createChooser(emailIntent, "Send mail by:"));
    }
	
	/**
	 * Blanks the four measured values, their status labels and the time. The titles and user
	 * fields keep their text. showSystemReport sets status text only for known codes, so an
	 * unknown code ends up as an empty label rather than the previous record's status.
	 */
	private void formatAllTextView(){
		crankingVoltTextview.setText("");
		setCranlingVoltHighLow.setText("");
		
		altIdleVoltTextview.setText("");
		altIdleVoltHighLow.setText("");
		
		altLoadVoltTextview.setText("");
		altLoadVoltHighLow.setText("");
		
		LoadRippleVoltTextview.setText("");
		LoadRippleVoltHighLow.setText("");
		
		tvTestTime.setText("");
	}

	/**
	 * Returns the display width in pixels. It starts from DisplayMetrics.widthPixels, then tries
	 * getRawWidth on API 14 to 16 and getRealSize on API 17 and later, both through reflection. If
	 * a reflective call throws, the exception is swallowed and the earlier width is kept.
	 */
	private int GetCurrentScreenDisplayWidth(){
		Display display = mMainActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);

		int width=outMetrics.widthPixels;
		// Both branches are calls by name, so a missing or failing method only leaves the earlier
		// width in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
			} catch (Exception ignored) {
			}
		}

		// getRealSize gives the full physical width, including areas used by system decorations,
		// which widthPixels can leave out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				android.graphics.Point realSize = new android.graphics.Point();
				Display.class.getMethod("getRealSize", android.graphics.Point.class).invoke(display, realSize);
				width = realSize.x;
			} catch (Exception ignored) {
			}
		}
		return width;
	}

	/**
	 * Clears the host flag when the fragment is destroyed, so the next report reads its values
	 * from the database rather than the in-memory list.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        mMainActivity.IsJustShowWhenRecordFull = false;
	}
}
