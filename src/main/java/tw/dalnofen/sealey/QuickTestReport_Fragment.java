/*
 * Shows one battery test result (test name, time, voltage and IR) and reshapes its widgets for the
 * current orientation. The user can go back to the previous screen or email a screenshot of the
 * result. Both onResume and onConfigurationChanged run the same steps in order: GetEveryElement,
 * then a ScreenAutoScale method, then SetView, formatAllTextView and readyToShowReport.
 * readyToShowReport takes its data either from an in-memory list on MainActivity or from the
 * database, then hands it to showQuickTestReport. The email button runs screenShot, then
 * saveBitmap, then sendMail, and sendMail adds the logged-in account's details from the database
 * to the message body.
 */
package tw.dalnofen.sealey;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * The host activity must implement CallbackInterface. mCallback, mMainActivity and the two
 * database fields are shared by the layout, report and email paths below.
 */
public class QuickTestReport_Fragment extends Fragment {

    /**
     * Template copies of the portrait and landscape layouts, inflated only so their XML sizes can
     * be read. They are never attached to the screen.
     */
    private View PortView, LandView;

    /**
     * These fields are filled by GetEveryElement and must be set before either ScreenAutoScale
     * method or SetView touches them.
     */
    private LinearLayout LL_TestTimeAndNameArea, LL_TestNameArea, LL_TestTimeArea, LL_VoltageArea, LL_IR_Area, LL_EmailButtonArea;
    private Button btn_RetestBattery, btn_SendEmail;
    private ImageView ivClockIcon, ivBlueToothIcon;
    private TextView tv_RecordTitle, tvTestName, tvTestTime, tv_VoltageTitle, tv_VoltageValue, tv_IR_Title, tv_IR_Value;

    /**
     * Fetched again on each onResume. It supplies the table and column names used by sendMail's
     * account query.
     */
    private BatteryTestDB btDB;

    private MainActivity mMainActivity;
    private CallbackInterface mCallback;

    // Test Record Data
    private String recordsTime;
    /**
     * Writable handle opened in onResume. Both the report query and the email account query use
     * it, so neither may run before onResume.
     */
    private SQLiteDatabase btSqliteDB;

    private boolean IsLandscape = false;
    /**
     * Scratch value reused for every text view: the template's text size converted to dp, before
     * the scale factor is applied.
     */
    float getDP;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface fails here, at attach time, instead of
            // later at the first callback.
            mCallback = (CallbackInterface) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "implement System_Test_Report_Fragment.CallbackInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mCallback is already set because onAttach runs before onCreateView in the fragment
        // lifecycle.
        mCallback.ShowActionBar();
        mCallback.HideDrawerList();
        mMainActivity = mCallback.getMainActivity();

        // The portrait layout is always inflated. In landscape, ScreenAutoScale_Land reshapes
        // these same views using params taken from the landscape layout.
        return inflater.inflate(R.layout.quick_test_report, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The database is opened here rather than in onCreateView, so readyToShowReport below and
        // a later email click both have a live handle.
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();

        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;

            // The lookups must come first, because the scaling and SetView steps write into the
            // fields filled here.
            GetEveryElement();

            ScreenAutoScale_Land();

            SetView();
        } else {
            IsLandscape = false;

            GetEveryElement();

            ScreenAutoScale_Port();

            SetView();
        }

        // Text is cleared first and then refilled, so a value from an earlier record is not left
        // on screen.
        formatAllTextView();
        readyToShowReport();
    }

    /**
     * Reached only when the orientation changes and the fragment is not recreated. It repeats
     * onResume's steps so the existing views are reshaped in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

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

    // Layout Elements
    LinearLayout.LayoutParams LL_Params;
    RelativeLayout.LayoutParams RL_Params;

    /**
     * Uses getView(), so it can only run after onCreateView has returned a view. The
     * activity-level lookups find these ids because the fragment's views sit inside the activity's
     * hierarchy by the time onResume runs.
     */
    private void GetEveryElement() {
        LL_TestTimeAndNameArea = (LinearLayout)getActivity().findViewById(R.id.ll_qt_report_screen_test_name_and_time_area);
        LL_TestNameArea = (LinearLayout)getActivity().findViewById(R.id.ll_qt_report_screen_test_name_area);
        LL_TestTimeArea = (LinearLayout)getActivity().findViewById(R.id.ll_qt_report_screen_test_time_area);
        LL_VoltageArea = (LinearLayout)getActivity().findViewById(R.id.ll_qt_voltage_area);
        LL_IR_Area = (LinearLayout)getActivity().findViewById(R.id.ll_qt_ir_area);
        LL_EmailButtonArea = (LinearLayout)getActivity().findViewById(R.id.ll_qt_report_screen_email_button_area);

        ivClockIcon = (ImageView)getView().findViewById(R.id.iv_qt_report_clock_icon);

        tv_RecordTitle = (TextView)getView().findViewById(R.id.tv_qt_record_title);

        tvTestName = (TextView)getView().findViewById(R.id.tv_qt_test_name);
        tvTestTime = (TextView)getView().findViewById(R.id.tv_qt_test_time);

        // Found through the activity, like the containers above, not through the fragment's own
        // view.
        ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.iv_qt_bluetooth_icon);

        tv_VoltageTitle = (TextView)getView().findViewById(R.id.tv_qt_screen_voltage_title);
        tv_VoltageValue = (TextView)getView().findViewById(R.id.tv_qt_screen_voltage_value);

        tv_IR_Title = (TextView)getView().findViewById(R.id.tv_qt_screen_ir_title);
        tv_IR_Value = (TextView)getView().findViewById(R.id.tv_qt_screen_ir_value);

        btn_RetestBattery = (Button)getView().findViewById(R.id.btn_qt_screen_retest_battery);
        btn_SendEmail = (Button)getView().findViewById(R.id.btn_qt_screen_email_result);
    }

    /**
     * A fresh template is inflated on every call, so each scaling starts from the XML values.
     * Scaling the live params instead would compound across rotations. For example, a 100 px
     * height with factor 1.2 would become 120, then 144.
     */
    private void ScreenAutoScale_Port() {
        PortView = getActivity().getLayoutInflater().inflate(R.layout.quick_test_report, null);
        // Test Name + Time Area
        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_qt_report_screen_test_name_and_time_area)).getLayoutParams();

        // The template is never shown, so its params object can be handed straight to the live
        // view.
        LL_TestTimeAndNameArea.setLayoutParams(LL_Params);
        // In portrait the name and time blocks stack vertically. ScreenAutoScale_Land sets them
        // side by side.
        LL_TestTimeAndNameArea.setOrientation(LinearLayout.VERTICAL);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_qt_report_screen_test_name_area)).getLayoutParams();

        LL_TestNameArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_qt_report_screen_test_time_area)).getLayoutParams();

        LL_TestTimeArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_qt_voltage_area)).getLayoutParams();
        // Only the height of the voltage and IR rows is scaled. The int cast truncates, so a 101
        // px height with factor 0.75 gives 75.
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_VoltageArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_qt_ir_area)).getLayoutParams();
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_IR_Area.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_qt_report_screen_email_button_area)).getLayoutParams();

        LL_EmailButtonArea.setLayoutParams(LL_Params);
        LL_EmailButtonArea.setOrientation(LinearLayout.VERTICAL);

        // The cast requires the icon's parent in the template to be a LinearLayout. Width and
        // height are scaled by the same factor, so the icon keeps its aspect ratio.
        LL_Params = (LinearLayout.LayoutParams)PortView.findViewById(R.id.iv_qt_report_clock_icon).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);

        ivClockIcon.setLayoutParams(LL_Params);

        TextView tv_RecordTitle_Default = (TextView)PortView.findViewById(R.id.tv_qt_record_title);
        // getTextSize returns pixels. Converting to dp lets the size be set back with
        // COMPLEX_UNIT_DIP after scaling. If pxToDp yields 16 and the factor is 1.25, the live
        // view gets 20 dp.
        getDP = MainActivity.pxToDp(tv_RecordTitle_Default.getTextSize(), mMainActivity);

        tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        LL_Params = (LinearLayout.LayoutParams)PortView.findViewById(R.id.tv_qt_record_title).getLayoutParams();
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);

        tv_RecordTitle.setLayoutParams(LL_Params);

        TextView tv_TestName_Default = (TextView)PortView.findViewById(R.id.tv_qt_test_name);
        getDP = MainActivity.pxToDp(tv_TestName_Default.getTextSize(), mMainActivity);

        tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        TextView tv_TestTime_Default = (TextView)PortView.findViewById(R.id.tv_qt_test_time);
        getDP = MainActivity.pxToDp(tv_TestTime_Default.getTextSize(), mMainActivity);

        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        LL_Params = (LinearLayout.LayoutParams)PortView.findViewById(R.id.tv_qt_test_time).getLayoutParams();
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);

        tvTestTime.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)PortView.findViewById(R.id.iv_qt_bluetooth_icon).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);

        ivBlueToothIcon.setLayoutParams(LL_Params);

        TextView tv_VoltageTitle_Default = (TextView)PortView.findViewById(R.id.tv_qt_screen_voltage_title);
        getDP = MainActivity.pxToDp(tv_VoltageTitle_Default.getTextSize(), mMainActivity);

        tv_VoltageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        // Only the left padding survives, scaled from the template. The top, right and bottom
        // padding are set to 0.
        tv_VoltageTitle.setPadding((int)(((TextView)PortView.findViewById(R.id.tv_qt_screen_voltage_title)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);

        TextView tv_VoltageValue_Default = (TextView)PortView.findViewById(R.id.tv_qt_screen_voltage_value);
        getDP = MainActivity.pxToDp(tv_VoltageValue_Default.getTextSize(), mMainActivity);

        tv_VoltageValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        // Value views keep only their right padding, scaled. Title views keep only their left
        // padding.
        tv_VoltageValue.setPadding(0, 0, (int)(((TextView)PortView.findViewById(R.id.tv_qt_screen_voltage_value)).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port), 0);

        TextView tv_IR_Title_Default = (TextView)PortView.findViewById(R.id.tv_qt_screen_ir_title);
        getDP = MainActivity.pxToDp(tv_IR_Title_Default.getTextSize(), mMainActivity);

        tv_IR_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        tv_IR_Title.setPadding((int)(((TextView)PortView.findViewById(R.id.tv_qt_screen_ir_title)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);

        TextView tv_IR_Value_Default = (TextView)PortView.findViewById(R.id.tv_qt_screen_ir_value);
        getDP = MainActivity.pxToDp(tv_IR_Value_Default.getTextSize(), mMainActivity);

        tv_IR_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        tv_IR_Value.setPadding(0, 0, (int)(((TextView)PortView.findViewById(R.id.tv_qt_screen_ir_value)).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port), 0);

        // Read as a TextView, which works because Button extends TextView and only the text size
        // is needed.
        TextView btn_RetestBattery_Default = (TextView)PortView.findViewById(R.id.btn_qt_screen_retest_battery);
        getDP = MainActivity.pxToDp(btn_RetestBattery_Default.getTextSize(), mMainActivity);

        btn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        // The retest button scales its width, height and right margin. The email button below
        // scales its width, height, left margin and top margin.
        LL_Params = (LinearLayout.LayoutParams)PortView.findViewById(R.id.btn_qt_screen_retest_battery).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);

        btn_RetestBattery.setLayoutParams(LL_Params);

        TextView btn_SendEmail_Default = (TextView)PortView.findViewById(R.id.btn_qt_screen_email_result);
        getDP = MainActivity.pxToDp(btn_SendEmail_Default.getTextSize(), mMainActivity);

        btn_SendEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        LL_Params = (LinearLayout.LayoutParams)PortView.findViewById(R.id.btn_qt_screen_email_result).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin = (int)(LL_Params.topMargin * MainActivity.mAutoScalePCT_Width_Port);

        btn_SendEmail.setLayoutParams(LL_Params);
    }

    /**
     * Mirrors ScreenAutoScale_Port, but reads its sizes from the landscape layout and lays the
     * name/time and button rows out horizontally. It applies the same mAutoScalePCT_Width_Port
     * factor as the portrait path.
     */
    private void ScreenAutoScale_Land() {
        LandView = getActivity().getLayoutInflater().inflate(R.layout.quick_test_report_land, null);
        // Test Name + Time Area
        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_qt_report_screen_test_name_and_time_area)).getLayoutParams();

        LL_TestTimeAndNameArea.setLayoutParams(LL_Params);
        // Side-by-side arrangement, replacing the vertical stacking set in portrait.
        LL_TestTimeAndNameArea.setOrientation(LinearLayout.HORIZONTAL);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_qt_report_screen_test_name_area)).getLayoutParams();

        LL_TestNameArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_qt_report_screen_test_time_area)).getLayoutParams();

        LL_TestTimeArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_qt_voltage_area)).getLayoutParams();
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_VoltageArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_qt_ir_area)).getLayoutParams();
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_IR_Area.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_qt_report_screen_email_button_area)).getLayoutParams();

        LL_EmailButtonArea.setLayoutParams(LL_Params);
        // The two buttons share one horizontal row in landscape.
        LL_EmailButtonArea.setOrientation(LinearLayout.HORIZONTAL);

        LL_Params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.iv_qt_report_clock_icon).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);

        ivClockIcon.setLayoutParams(LL_Params);

        TextView tv_RecordTitle_Default = (TextView)LandView.findViewById(R.id.tv_qt_record_title);
        getDP = MainActivity.pxToDp(tv_RecordTitle_Default.getTextSize(), mMainActivity);

        tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        LL_Params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.tv_qt_record_title).getLayoutParams();
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);

        tv_RecordTitle.setLayoutParams(LL_Params);

        TextView tv_TestName_Default = (TextView)LandView.findViewById(R.id.tv_qt_test_name);
        getDP = MainActivity.pxToDp(tv_TestName_Default.getTextSize(), mMainActivity);

        tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        TextView tv_TestTime_Default = (TextView)LandView.findViewById(R.id.tv_qt_test_time);
        getDP = MainActivity.pxToDp(tv_TestTime_Default.getTextSize(), mMainActivity);

        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        LL_Params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.tv_qt_test_time).getLayoutParams();
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);

        tvTestTime.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.iv_qt_bluetooth_icon).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);

        ivBlueToothIcon.setLayoutParams(LL_Params);

        TextView tv_VoltageTitle_Default = (TextView)LandView.findViewById(R.id.tv_qt_screen_voltage_title);
        getDP = MainActivity.pxToDp(tv_VoltageTitle_Default.getTextSize(), mMainActivity);

        tv_VoltageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        tv_VoltageTitle.setPadding((int)(((TextView)LandView.findViewById(R.id.tv_qt_screen_voltage_title)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);

        TextView tv_VoltageValue_Default = (TextView)LandView.findViewById(R.id.tv_qt_screen_voltage_value);
        getDP = MainActivity.pxToDp(tv_VoltageValue_Default.getTextSize(), mMainActivity);

        tv_VoltageValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        tv_VoltageValue.setPadding(0, 0, (int)(((TextView)LandView.findViewById(R.id.tv_qt_screen_voltage_value)).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port), 0);

        TextView tv_IR_Title_Default = (TextView)LandView.findViewById(R.id.tv_qt_screen_ir_title);
        getDP = MainActivity.pxToDp(tv_IR_Title_Default.getTextSize(), mMainActivity);

        tv_IR_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        tv_IR_Title.setPadding((int)(((TextView)LandView.findViewById(R.id.tv_qt_screen_ir_title)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);

        TextView tv_IR_Value_Default = (TextView)LandView.findViewById(R.id.tv_qt_screen_ir_value);
        getDP = MainActivity.pxToDp(tv_IR_Value_Default.getTextSize(), mMainActivity);

        tv_IR_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        tv_IR_Value.setPadding(0, 0, (int)(((TextView)LandView.findViewById(R.id.tv_qt_screen_ir_value)).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port), 0);

        TextView btn_RetestBattery_Default = (TextView)LandView.findViewById(R.id.btn_qt_screen_retest_battery);
        getDP = MainActivity.pxToDp(btn_RetestBattery_Default.getTextSize(), mMainActivity);

        btn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        LL_Params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.btn_qt_screen_retest_battery).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);

        btn_RetestBattery.setLayoutParams(LL_Params);

        TextView btn_SendEmail_Default = (TextView)LandView.findViewById(R.id.btn_qt_screen_email_result);
        getDP = MainActivity.pxToDp(btn_SendEmail_Default.getTextSize(), mMainActivity);

        btn_SendEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));

        LL_Params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.btn_qt_screen_email_result).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin = (int)(LL_Params.topMargin * MainActivity.mAutoScalePCT_Width_Port);

        btn_SendEmail.setLayoutParams(LL_Params);
    }

    /**
     * Sets the activity's toolbar controls for a report screen: back and home are shown, and the
     * scan, add, delete and menu controls are hidden. It then applies fonts and click listeners,
     * and hides the Bluetooth icon and retest button when viewing a stored record.
     */
    private void SetView() {
        mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
        mMainActivity.tv_ScanText.setVisibility(View.GONE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
        mMainActivity.ibtn_OpenMenu.setVisibility(View.GONE);

        // Each call builds a new Typeface from the asset file, and this repeats on every resume
        // and rotation.
        tv_RecordTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tvTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));

        tv_VoltageTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_VoltageValue.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tv_IR_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_IR_Value.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        btn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_SendEmail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        btn_RetestBattery.setOnClickListener(RetestBattery_OCL);
        btn_SendEmail.setOnClickListener(EmailResult_OCL);

        // True selects the stored-record view, which readyToShowReport labels with the mode
        // "SYSTEM_RECORDS". False selects the "START TEST" mode.
        if (mCallback.getReportShowingPage()) {
            ivBlueToothIcon.setVisibility(View.INVISIBLE);

            btn_RetestBattery.setVisibility(View.INVISIBLE);
        } else {
            ivBlueToothIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the data source. When IsJustShowWhenRecordFull is set, the values come from
     * MainActivity's in-memory list. Otherwise they come from the database row for the selected
     * record time. Indexes 20, 21, 10 and 26 are passed as name, time, voltage and IR, so the
     * array must hold at least 27 entries or an ArrayIndexOutOfBoundsException is thrown.
     */
    private void readyToShowReport() {
        recordsTime = mCallback.getSelectedRecordTime();
        String[] chartParameter;
        if (mMainActivity.IsJustShowWhenRecordFull) {
            // A pre-sized array lets toArray fill it in place and return that same array.
            chartParameter = new String[mMainActivity.ParameterListForNonsaveData.size()];
            chartParameter = mMainActivity.ParameterListForNonsaveData.toArray(chartParameter);
        } else {
            chartParameter = btDB.queryTestRecordAll(btSqliteDB, recordsTime);
        }
        // Both branches pass the same four fields. Only the mode string differs.
        if (!mCallback.getReportShowingPage()) {
            showQuickTestReport(chartParameter[20], chartParameter[21], chartParameter[10], chartParameter[26], "START TEST");
        } else {
            showQuickTestReport(chartParameter[20], chartParameter[21], chartParameter[10], chartParameter[26], "SYSTEM_RECORDS");
        }
    }

    /**
     * time must be a decimal epoch-millisecond string, or Long.parseLong throws
     * NumberFormatException. The pattern produces three space-separated tokens (date, clock time,
     * AM/PM marker), which are rejoined as "date | time marker".
     */
    public void showQuickTestReport(String sTestName, String time, String Voltage, String IR, final String mode) {
        tvTestName.setText(sTestName);
        // hh is the 12-hour clock, which is why the AM/PM marker from "a" is kept as the third
        // token.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String sTime;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(time));
        sTime = s.format(c.getTime());
        String[] strings = sTime.split(" ");
        tvTestTime.setText(strings[0] + " | " + strings[1] + " " + strings[2]);
        // Units are appended to the raw strings, with no numeric formatting applied.
        tv_VoltageValue.setText(Voltage + " V");
        tv_IR_Value.setText(IR + " Ω");
    }

    /**
     * Returns to whatever fragment was below this one on the back stack.
     */
    private OnClickListener RetestBattery_OCL = new OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager().popBackStack();
        }
    };

    /**
     * Both buttons are hidden while the screenshot is taken and restored afterwards. On the
     * stored-record page only the email button comes back, because SetView also keeps the retest
     * button hidden there.
     */
    private OnClickListener EmailResult_OCL = new OnClickListener() {
        @Override
        public void onClick(View v) {
            btn_SendEmail.setVisibility(View.INVISIBLE);
            btn_RetestBattery.setVisibility(View.INVISIBLE);

            // The capture and the whole email path run synchronously on the UI thread inside this
            // click.
            screenShot(getView());

            if (mCallback.getReportShowingPage()) {
                btn_SendEmail.setVisibility(View.VISIBLE);
            } else {
                btn_RetestBattery.setVisibility(View.VISIBLE);
                btn_SendEmail.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Clears the four result fields. readyToShowReport refills them straight afterwards.
     */
    private void formatAllTextView(){
        tv_VoltageValue.setText("");
        tv_IR_Value.setText("");

        tvTestName.setText("");
        tvTestTime.setText("");
    }

    // 螢幕截圖
    public boolean screenShot(View printScreen) {
        // The whole window is captured from the decor view's root, including the activity's
        // toolbar. The result is always true.
        View view = getActivity().getWindow().getDecorView().getRootView();

        // getDrawingCache returns a bitmap of the view's current drawing once caching is enabled.
        view.setDrawingCacheEnabled(true);

        saveBitmap(view.getDrawingCache());

        return true;
    }

    // 儲存圖片
    public void saveBitmap(Bitmap bitmap) {
        // A fixed file name in the app's external files directory, so each email overwrites the
        // previous image.
        String path = mMainActivity.getExternalFilesDir(null) + File.separator + "Test Record.png";
        File imageFile = new File(path);
        FileOutputStream fos = null;
        try {
            // createNewFile returns false if the file already exists, and FileOutputStream then
            // truncates it. Either way the new image replaces the old contents.
            imageFile.createNewFile();
            fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value of 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            // The email is started only after the image is fully written. An IO failure is logged
            // and no email is sent.
            sendMail(path);
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    // 寄出(主程式)
    public void sendMail(String dir) {
        // The subject is the localized test_record string, a dash, and the current time in the
        // same 12-hour pattern used for the report.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.test_record) + "-" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(new Date()));
        Cursor cursor = null;
        try {
            // A distinct query with a null projection returns all columns in table order, which
            // the getString(1) to getString(4) calls below rely on. The row is matched on the
            // email column equal to the current login account.
            cursor = btSqliteDB.query(true, btDB.getUserAccountTABLE(), null,
                    btDB.getUserEmailAddress() + " = ? "
                    , new String[]{mCallback.GetCurrentLoginAccount()}, null, null, null, null, null);
        } catch (Exception e) {
            Log.d("Battery_Test_Report_Fragment", "Get RememberUserTABLE Error,", e);
        }
        String uAddress = null, uMail = null, uPhone = null, iName = null;
        // If several rows match, each pass overwrites the four values, so the last row wins. With
        // no matching row all four stay null, and the concatenation below writes the text null for
        // each.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                iName = cursor.getString(1);
                uAddress = getString(R.string.mail_content_store_user_address) + " " + cursor.getString(2);
                uMail = getString(R.string.mail_content_email_address) + " " + cursor.getString(3);
                uPhone = getString(R.string.mail_content_phone_number) + " " + cursor.getString(4);
            } while (cursor.moveToNext());
        }
        cursor.close();
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_content) + iName + "\n" + uAddress + "\n" + uMail + "\n" + uPhone);
        // The MIME type limits the chooser to apps that accept a PNG attachment.
        intent.setType("image/png");

        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // The flag grants the receiving app temporary read access to the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mMainActivity,
                    mMainActivity.getApplicationContext().getPackageName() + ".provider", new File(dir));
        } else {
            uri = Uri.parse("file://" + dir);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // The chooser is built from intent, which still carries the extras and flags, so the
        // queryIntentActivities call below sees the same targets the chooser will list.
        Intent mailer = Intent.createChooser(intent, "Send mail by:");
        // Every activity that can resolve the mail intent is granted read access to the image URI.
        List<ResolveInfo> resInfoList = mMainActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            mMainActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // startActivity returns at once. The chooser and the mail app run after this method has
        // finished.
        startActivity(mailer);

        File file = new File(mMainActivity.getExternalFilesDir(null) + File.separator + "Test Record.png");
        if (file.isDirectory()) {
            String[] tmpF = file.list();
            for (int i = 0; i < tmpF.length; i++) {
                File f = new File(file, tmpF[i]);
                f.delete();
            }
        }
    }

    // Callback Interface
    public interface CallbackInterface {
        void getBackAction();

        /**
         * Called in onCreateView, before the layout is inflated.
         */
        void ShowActionBar();

        void HideDrawerList();

        /**
         * Supplies the activity whose public toolbar views and scale factors this fragment reads
         * and changes.
         */
        MainActivity getMainActivity();

        /**
         * Key passed to queryTestRecordAll to fetch the record shown on screen.
         */
        String getSelectedRecordTime();

        /**
         * True for a stored record, which hides the retest button and Bluetooth icon. False right
         * after a test.
         */
        boolean getReportShowingPage();

        /**
         * Matched against the user email column to find the sender details for the email body.
         */
        String GetCurrentLoginAccount();
    }
}
