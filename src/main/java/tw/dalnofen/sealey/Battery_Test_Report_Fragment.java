package tw.dalnofen.sealey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Must be hosted by an activity implementing CallbackInterface, which onAttach checks. It extends
 * the platform android.app.Fragment, so onAttach(Activity), getFragmentManager and getView belong
 * to that API and not to the support library.
 */
public class Battery_Test_Report_Fragment extends Fragment {
    /**
     * Scratch inflations of the portrait and landscape layouts, never attached to the screen. The
     * ScreenAutoScale methods use them only as a source of unscaled sizes, margins, paddings and
     * text sizes, which they multiply and copy onto the live views.
     */
    private View PortView, LandView;
    private LinearLayout LL_TestNameAndTimeArea;
    private LinearLayout LL_AllInfoArea;
    private LinearLayout LL_TestNameArea, LL_TestTimeArea;
    private TextView tv_RecordTitle, tvTestNameTittle, tvTestName;
    private ImageView ivClockIcon;
    private TextView tvTestTime;
    private ImageView ivBlueToothIcon;
    private LinearLayout LL_TestInfoArea;
    private LinearLayout LL_RotateArea_Port;
    private LinearLayout LL_RotateArea_Land;
    private ImageView ivRotate, ivNeedelView;
    protected Button ib_comment;
    private TextView tvSOH_Percentage_Title, tvSOH_Percentage;
    private TextView tvTestResult, tvTestResultComment;
    private LinearLayout LL_SOC_Area;
    private TextView tvSOC_PercentageTitle, tvSOC_Percentage, tvSOC_Value_Title, tvSOC_Value;
    private LinearLayout LL_Voltage_Area;
    private LinearLayout LL_BatteryTypeArea;
    private TextView tvBatteryType, tvBatteryTypeTitle;
    private LinearLayout LL_SetCapacityArea;
    private TextView tvSetCapacityTitle, tvSetCapacity;
    private LinearLayout ll_MeasureRow;
    private TextView tvMeasureTittle, tvMeasure;
    private LinearLayout LL_UserInfoArea, LL_RetestButton;
    private LinearLayout LL_UserName, LL_UserPhone;
    private LinearLayout LL_UserEmail, LL_UserAddress;
    private ImageView ivUserName, ivUserPhone;
    private ImageView ivUserEmail, ivUserAddress;

    private TextView tvUserName, tvUserPhone;
    private TextView tvUserEmail, tvUserAddress;
    protected Button ibtn_RetestBattery;
    protected Button btn_EmailResult;
    private LinearLayout LL_RetestButtonArea_Port;
    private LinearLayout LL_RetestButtonArea_Land;

    /**
     * The host activity, cast in onAttach. onCreateView calls through it first thing, so it has to
     * be set by the time the view is created.
     */
    private CallbackInterface mCallback;
    /**
     * The host taken from the callback in onCreateView. Its public fields (toolbar buttons, dialog
     * builder, record flags, scale factors) are read and written directly throughout this
     * fragment.
     */
    private MainActivity mMainActivity;

    /**
     * Singleton helper and a writable handle, both fetched again in every onResume. SetView,
     * sendMail and sendText use them to read the record and the logged-in account.
     */
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;

    private String recordsResult;
    /**
     * Key of the record being shown. SetView takes it from the callback and passes it to
     * queryTestRecordAll.
     */
    private String recordsTime;
    /**
     * Comment text for the current result code. showBatteryReport sets it, and the comment dialog
     * later shows it, so the dialog relies on showBatteryReport having run first.
     */
    private String textString;
    /**
     * Parsed test type index. It is compared against Protocol constants to choose the capacity
     * label, the battery type names and whether the measure row is shown.
     */
    private int sTestType;
    /**
     * The needle rotation currently in use. SetView builds it, the handler in
     * SetCheckClampsMessageThread starts it, onConfigurationChanged cancels it, and mHandler and
     * mHandler2 replace it.
     */
    private RotateAnimation animation;
    private LinearLayout LL_TestData;

    /**
     * Needle sweep length in milliseconds for any nonzero state of health.
     */
    private static int animationDisplayTime = 1500;
    /**
     * Needle angles in degrees for 0 % and 100 %. The arc between them spans 214 + 32 = 246
     * degrees.
     */
    final int iRotateLowerBound = -32, iRotateUpperBound = 214;

    /**
     * Divisor for the count-up step. Each counter tick adds SOH / 83, so the counter reaches the
     * SOH after roughly 83 ticks whatever the SOH value is.
     */
    float fRotateFullGraduation = 83;
    /**
     * fStartValue is the running value the counter shows; SetView resets it to 0. fIncreaseValue
     * is the amount added per tick.
     */
    float fIncreaseValue, fStartValue = 0;
    /**
     * End angle of the needle for the record shown, computed and rounded in SetView.
     */
    float fThisTimeUpperBound;

    /**
     * Main-thread handler that runs the percentage counter. Clearing all its callbacks stops the
     * counter.
     */
    final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * State for the timer-driven sweep in thandler, NeedleTask, mHandler and mHandler2. maxDegree
     * sets the target (three times its value), degree holds the current start angle, and flag
     * decides whether NeedleTask may ask mHandler2 for a step.
     */
    private Timer mTimer;
    private float maxDegree = 0;
    private float degree = 0;
    private boolean flag = true;

    /**
     * Orientation of the layout currently shown. It must be set before GetEveryElement runs,
     * because that method uses it to pick landscape or portrait view ids.
     */
    private boolean IsLandscape = false;

    private static double mAutoScalePCT_Width_Temp;

    /**
     * Contract the host activity fulfils. Through it the report reaches the activity, learns which
     * record is selected and whether it was opened from saved records, and adjusts the host's bars
     * and test parameters.
     */
    public interface CallbackInterface {
        void ShowActionBar();

        void HideActionBar_DrawerList();

        void HideDrawerList();

        /**
         * Gives the login account, which sendMail and sendText match against the email column of
         * the user account table.
         */
        String GetCurrentLoginAccount();

        /**
         * True when the report is opened from saved records. In that case the record is passed in
         * BATTERY_RECORDS mode, and the retest row and one icon are hidden.
         */
        boolean getReportShowingPage();

        /**
         * Supplies the key that SetView passes to queryTestRecordAll.
         */
        String getSelectedRecordTime();

        void cancelReportShowing();

        void changeToTab2();

        void getBackAction();

        MainActivity getMainActivity();

        /**
         * Called on every onCreateView, before the layout is inflated.
         */
        void ResetTestParameterForPopOutDialog();

        void SetStartTestInfo(SetTestParameter.StartTestType mStartTestType, byte[] test_Flag);
    }

    /**
     * Casts the host to CallbackInterface. If the host does not implement it, a new
     * ClassCastException naming the host is thrown, so the failure happens at attach time rather
     * than at first use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "implement Battery_Test_Report_Fragment.CallbackInterface");
        }
    }

    /**
     * Shows the action bar and hides the drawer list, caches the host activity, resets the host's
     * pop-out test parameters, and closes any progress dialog still showing, then returns the
     * orientation-specific layout. mMainActivity must be assigned before inflateLayout, which
     * reads its resources.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCallback.ShowActionBar();
        mCallback.HideDrawerList();
        mMainActivity = mCallback.getMainActivity();

        mCallback.ResetTestParameterForPopOutDialog();

        if (mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing()) {
            mMainActivity.aCustomProgressDialog.dismiss();
        }
        return inflateLayout();
    }

    /**
     * Adds nothing beyond the platform call. All view work waits for onResume, when the layout is
     * attached to the activity window that GetEveryElement searches.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs the whole build sequence on every resume: open the database, record the orientation,
     * look up the views, scale them, fill them from the record, and start the needle. The order
     * matters. Scaling writes to the fields the lookup just set, and the needle start plays the
     * rotation that SetView creates.
     */
    @Override
    public void onResume() {
        super.onResume();
        btDB = BatteryTestDB.getInstance(this.getActivity());
        btSqliteDB = btDB.getWritableDatabase();

        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
        } else {
            IsLandscape = false;
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
        }
        // Comes last so that the rotation SetView just built is the one that gets started.
        StartRotateAnimationForNeedle();
    }

    /**
     * Rebuilds the screen in place when the orientation changes. The root's children are replaced
     * by a freshly inflated layout, any running needle rotation and pending counter runnables are
     * stopped, and then the same lookup, scale, fill and animate steps as onResume run for the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getView returns the FrameLayout built in onCreateView. Swapping its children keeps the
        // fragment's root while the inflated layout changes, and the new layout arrives wrapped in
        // its own FrameLayout.
        ViewGroup view = (ViewGroup) getView();
        view.removeAllViews();
        view.addView(inflateLayout());

        if (animation != null) {
            animation.cancel();
        }
        // Removes the counter runnable posted by the old animation listener. Without this it would
        // keep writing to the old percentage view every millisecond.
        mUIHandler.removeCallbacksAndMessages(null);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //橫式
            IsLandscape = true;
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Land;
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            //直式
            IsLandscape = false;
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
            Log.e("On Config Change", "PORTRAIT");
        }
        // Plays the rotation SetView has just rebuilt for the new layout's needle view.
        StartRotateAnimationForNeedle();
    }

    /**
     * Inflates the landscape or portrait report layout according to the host's current
     * orientation, and wraps it in a new FrameLayout. That FrameLayout is the container
     * onConfigurationChanged later empties and refills.
     */
    private View inflateLayout() {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final View rootView_Land = mInflater.inflate(R.layout.bt_sst_report_land, null);//横式
            frameLayout.addView(rootView_Land);
            Log.i("inflateLayout", "LANDSCAPE");
        } else {
            final View rootView_Port = mInflater.inflate(R.layout.bt_sst_report, null);//直式
            frameLayout.addView(rootView_Port);
            Log.i("inflateLayout", "PORTRAIT");
        }
        return frameLayout;
    }

    /**
     * Binds every view field to the layout that is attached now. Lookups through getActivity
     * search the whole activity window, while lookups through getView search only this fragment's
     * layout. Both need the layout to be attached, which is why this runs from onResume or after
     * the swap in onConfigurationChanged. Views whose ids differ between the two layouts are
     * chosen with IsLandscape, so that flag must be set first.
     */
    private void GetEveryElement() {
        LL_TestNameAndTimeArea = getActivity().findViewById(R.id.ll_bt_report_screen_test_name_and_time_area);
        LL_TestNameArea = getActivity().findViewById(R.id.ll_bt_report_screen_test_name_area);
        LL_TestTimeArea = getActivity().findViewById(R.id.ll_bt_report_screen_test_time_area);
        LL_RotateArea_Port = getActivity().findViewById(R.id.ll_bt_report_screen_rotate_area);
        LL_RotateArea_Land = getActivity().findViewById(R.id.ll_bt_report_screen_rotate_area_land);
        LL_SOC_Area = getActivity().findViewById(R.id.ll_bt_report_screen_soc_area);
        LL_Voltage_Area = getActivity().findViewById(R.id.ll_bt_report_screen_voltage_area);
        LL_BatteryTypeArea = getActivity().findViewById(R.id.ll_bt_report_screen_battery_type_area);
        LL_SetCapacityArea = getActivity().findViewById(R.id.ll_bt_report_screen_set_capacity_area);
        ll_MeasureRow = getActivity().findViewById(R.id.ll_measure_row);
        LL_RetestButtonArea_Port = getActivity().findViewById(R.id.ll_bt_report_screen_retest_area);
        LL_RetestButtonArea_Land = getActivity().findViewById(R.id.ll_bt_report_screen_retest_area_land);
        LL_RetestButton = getActivity().findViewById(R.id.ll_bt_report_screen_retest);
        LL_TestData = getActivity().findViewById(R.id.ll_bt_report_screen_test_data);

        LL_UserInfoArea = getActivity().findViewById(R.id.ll_bt_report_screen_user_info);
        LL_UserName = getActivity().findViewById(R.id.ll_bt_report_screen_user_name);
        LL_UserPhone = getActivity().findViewById(R.id.ll_bt_report_screen_user_phone);
        LL_UserEmail = getActivity().findViewById(R.id.ll_bt_report_screen_user_email);
        LL_UserAddress = getActivity().findViewById(R.id.ll_bt_report_screen_user_address);

        LL_TestInfoArea = getActivity().findViewById(R.id.ll_bt_report_test_info);
        LL_RotateArea_Land = getActivity().findViewById(R.id.ll_bt_report_screen_rotate_area_land);
        LL_RetestButtonArea_Land = getActivity().findViewById(R.id.ll_bt_report_screen_retest_area_land);

        // The all-info container is looked up only in landscape. ScreenAutoScale_Land writes to
        // it, so that method may only run after a landscape lookup.
        if (IsLandscape) {
            LL_AllInfoArea = getActivity().findViewById(R.id.ll_bt_report_screen_all_info);
        }

        tv_RecordTitle = getView().findViewById(R.id.tv_record_title);
        tvTestNameTittle = getView().findViewById(R.id.tv_test_name_tittle);

        tvTestName = getView().findViewById(R.id.tv_test_name);
        ivClockIcon = getView().findViewById(R.id.iv_bt_report_clock_icon);
        tvTestTime = getActivity().findViewById(R.id.tv_test_time);
        ivBlueToothIcon = getActivity().findViewById(R.id.iv_clock_icon);
        // Dial and needle have separate ids in each layout. The needle view found here is the one
        // every rotation in this class is applied to.
        if (IsLandscape) {
            ivRotate = getActivity().findViewById(R.id.iv_rotate_land);
        } else {
            ivRotate = getActivity().findViewById(R.id.iv_rotate);
        }
        if (IsLandscape) {
            ivNeedelView = getView().findViewById(R.id.iv_needle_land);
        } else {
            ivNeedelView = getView().findViewById(R.id.iv_needle);
        }
        ib_comment = getView().findViewById(R.id.ib_test_result_comment);
        if (IsLandscape) {
            tvSOH_Percentage = getActivity().findViewById(R.id.tv_soh_percentage);
        } else {
            tvSOH_Percentage = getActivity().findViewById(R.id.tv_soh_percentage);
        }
        if (IsLandscape) {
            tvSOH_Percentage_Title = getActivity().findViewById(R.id.tv_soh_title);
        } else {
            tvSOH_Percentage_Title = getActivity().findViewById(R.id.tv_soh_title);
        }

        // Result label and comment views also have separate landscape ids. showBatteryReport
        // writes the result text and colour to whichever pair is chosen here.
        if (IsLandscape) {
            tvTestResult = getActivity().findViewById(R.id.tv_test_result_land);
        } else {
            tvTestResult = getActivity().findViewById(R.id.tv_test_result);
        }
        if (IsLandscape) {
            tvTestResultComment = getActivity().findViewById(R.id.tv_battery_test_result_comment_land);
        } else {
            tvTestResultComment = getActivity().findViewById(R.id.tv_battery_test_result_comment);
        }

        tvSOC_PercentageTitle = getActivity().findViewById(R.id.tv_soc_title);
        tvSOC_Percentage = getActivity().findViewById(R.id.tv_soc_percentage);
        tvSOC_Value_Title = getActivity().findViewById(R.id.tv_soc);
        tvSOC_Value = getActivity().findViewById(R.id.tv_soc_value);

        tvBatteryTypeTitle = getActivity().findViewById(R.id.tv_battery_type_title);
        tvBatteryType = getActivity().findViewById(R.id.tv_battery_type_value);
        tvSetCapacityTitle = getActivity().findViewById(R.id.tv_set_capacity_title);
        tvSetCapacity = getActivity().findViewById(R.id.tv_set_capacity_value);
        tvMeasureTittle = getActivity().findViewById(R.id.tv_measure_title);
        tvMeasure = getActivity().findViewById(R.id.tv_measure);
        // Retest and email buttons likewise come from the orientation's own ids. The sharing code
        // hides and restores exactly these two instances.
        if (IsLandscape) {
            ibtn_RetestBattery = getView().findViewById(R.id.btn_retest_battery_land);
        } else {
            ibtn_RetestBattery = getView().findViewById(R.id.btn_retest_battery);
        }
        if (IsLandscape) {
            btn_EmailResult = getView().findViewById(R.id.btn_email_result_land);
        } else {
            btn_EmailResult = getView().findViewById(R.id.btn_email_result);
        }
        ivUserName = getView().findViewById(R.id.iv_user_name_icon);
        ivUserPhone = getView().findViewById(R.id.iv_user_phone_icon);
        ivUserEmail = getView().findViewById(R.id.iv_user_email_icon);
        ivUserAddress = getView().findViewById(R.id.iv_user_address_icon);

        tvUserName = getView().findViewById(R.id.tv_user_name);
        tvUserPhone = getView().findViewById(R.id.tv_user_phone);
        tvUserEmail = getView().findViewById(R.id.tv_user_email);
        tvUserAddress = getView().findViewById(R.id.tv_user_address);
    }

    /**
     * Scales the portrait layout to the screen. A fresh portrait inflation supplies each original
     * measurement; it is multiplied by MainActivity.mAutoScalePCT_Width_Port and applied to the
     * matching live view. Reading from the template rather than the live view keeps repeated calls
     * (resume, then a rotation back) from compounding the factor. Compound assignment on the int
     * fields truncates, so a 125 px height with a factor of 0.85 becomes 106 px, not 106.25.
     */
    private void ScreenAutoScale_Port() {
        PortView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report, null);
        LinearLayout ll_TestNameAndTimeArea = PortView.findViewById(R.id.ll_bt_report_screen_test_name_and_time_area);
        // The template's own LayoutParams object is handed to the live view. The template is never
        // attached, so that instance is not shared with any view on screen.
        LinearLayout.LayoutParams llTestNameAndTimeArea = (LinearLayout.LayoutParams) ll_TestNameAndTimeArea.getLayoutParams();
        LL_TestNameAndTimeArea.setLayoutParams(llTestNameAndTimeArea);
        // The name-and-time header is forced to vertical orientation in portrait. Its size params
        // are copied unscaled.
        LL_TestNameAndTimeArea.setOrientation(LinearLayout.VERTICAL);
        LinearLayout ll_TestNameArea = PortView.findViewById(R.id.ll_bt_report_screen_test_name_area);
        LinearLayout.LayoutParams llTestNameArea = (LinearLayout.LayoutParams) ll_TestNameArea.getLayoutParams();
        LL_TestNameArea.setLayoutParams(llTestNameArea);
        LinearLayout ll_TestTimeArea = PortView.findViewById(R.id.ll_bt_report_screen_test_time_area);
        LinearLayout.LayoutParams llTestTimeArea = (LinearLayout.LayoutParams) ll_TestTimeArea.getLayoutParams();
        LL_TestTimeArea.setLayoutParams(llTestTimeArea);
        LinearLayout ll_RotateArea = PortView.findViewById(R.id.ll_bt_report_screen_rotate_area);
        LinearLayout.LayoutParams llRotateArea = (LinearLayout.LayoutParams) ll_RotateArea.getLayoutParams();
        // Only the dial area's height is scaled; its width keeps the template value.
        llRotateArea.height *= MainActivity.mAutoScalePCT_Width_Port;
        LL_RotateArea_Port.setLayoutParams(llRotateArea);
        // The dial area's right padding is borrowed from the test name text's right padding and
        // scaled by the same factor. The other three sides become zero.
        LL_RotateArea_Port.setPadding(0, 0,
                (int) (((TextView) PortView.findViewById(R.id.tv_test_name)).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port), 0);
        LL_RotateArea_Port.setVisibility(View.VISIBLE);

        LinearLayout ll_TestData = PortView.findViewById(R.id.ll_bt_report_screen_test_data);
        LinearLayout.LayoutParams llTestData = (LinearLayout.LayoutParams) ll_TestData.getLayoutParams();
        // Only the top margin of the test data block is scaled, which moves the block relative to
        // the dial.
        llTestData.topMargin *= MainActivity.mAutoScalePCT_Width_Port;
        LL_TestData.setLayoutParams(llTestData);
        LinearLayout llSOCArea = PortView.findViewById(R.id.ll_bt_report_screen_soc_area);
        LinearLayout.LayoutParams llSOC_Area = (LinearLayout.LayoutParams) llSOCArea.getLayoutParams();
        // Each data row's height is scaled the same way. For example, a 90 px row with factor 0.85
        // becomes 76 px after truncating 76.5.
        llSOC_Area.height *= MainActivity.mAutoScalePCT_Width_Port;
        LL_SOC_Area.setLayoutParams(llSOC_Area);
        LinearLayout llVoltageArea = PortView.findViewById(R.id.ll_bt_report_screen_voltage_area);
        LinearLayout.LayoutParams llVoltage_Area = (LinearLayout.LayoutParams) llVoltageArea.getLayoutParams();
        llVoltage_Area.height *= MainActivity.mAutoScalePCT_Width_Port;
        LL_Voltage_Area.setLayoutParams(llVoltage_Area);
        LinearLayout llBatteryTypeArea = PortView.findViewById(R.id.ll_bt_report_screen_battery_type_area);
        LinearLayout.LayoutParams llBatteryType_Area = (LinearLayout.LayoutParams) llBatteryTypeArea.getLayoutParams();
        llBatteryType_Area.height *= MainActivity.mAutoScalePCT_Width_Port;
        LL_BatteryTypeArea.setLayoutParams(llBatteryType_Area);
        LinearLayout llSetCapacityArea = PortView.findViewById(R.id.ll_bt_report_screen_set_capacity_area);
        LinearLayout.LayoutParams llSetCapacity_Area = (LinearLayout.LayoutParams) llSetCapacityArea.getLayoutParams();
        llSetCapacity_Area.height *= MainActivity.mAutoScalePCT_Width_Port;
        LL_SetCapacityArea.setLayoutParams(llSetCapacity_Area);
        LinearLayout ll_MeasureRowTemp = PortView.findViewById(R.id.ll_measure_row);
        LinearLayout.LayoutParams llMeasureRowLayoutParams = (LinearLayout.LayoutParams) ll_MeasureRowTemp.getLayoutParams();
        llMeasureRowLayoutParams.height *= MainActivity.mAutoScalePCT_Width_Port;
        ll_MeasureRow.setLayoutParams(llMeasureRowLayoutParams);

        // Portrait shows the portrait retest area and hides the landscape one.
        LL_RetestButtonArea_Port.setVisibility(View.VISIBLE);
        LL_RetestButtonArea_Land.setVisibility(View.GONE);

        LinearLayout llUserInfoArea = PortView.findViewById(R.id.ll_bt_report_screen_user_info);
        LinearLayout.LayoutParams llUserInfo_Area = (LinearLayout.LayoutParams) llUserInfoArea.getLayoutParams();
        // Only the bottom margin of the user info block changes. Its four rows then have their
        // heights scaled one by one.
        llUserInfo_Area.bottomMargin *= MainActivity.mAutoScalePCT_Width_Port;
        LL_UserInfoArea.setLayoutParams(llUserInfo_Area);
        LinearLayout llUserName = PortView.findViewById(R.id.ll_bt_report_screen_user_name);
        LinearLayout.LayoutParams llUser_Name = (LinearLayout.LayoutParams) llUserName.getLayoutParams();
        llUser_Name.height *= MainActivity.mAutoScalePCT_Width_Port;
        LL_UserName.setLayoutParams(llUser_Name);
        LinearLayout llUserPhone = PortView.findViewById(R.id.ll_bt_report_screen_user_phone);
        LinearLayout.LayoutParams llUser_Phone = (LinearLayout.LayoutParams) llUserPhone.getLayoutParams();
        llUser_Phone.height *= MainActivity.mAutoScalePCT_Width_Port;
        LL_UserPhone.setLayoutParams(llUser_Phone);
        LinearLayout llUserEmail = PortView.findViewById(R.id.ll_bt_report_screen_user_email);
        LinearLayout.LayoutParams llUser_Email = (LinearLayout.LayoutParams) llUserEmail.getLayoutParams();
        llUser_Email.height *= MainActivity.mAutoScalePCT_Width_Port;
        LL_UserEmail.setLayoutParams(llUser_Email);
        LinearLayout llUserAddress = PortView.findViewById(R.id.ll_bt_report_screen_user_address);
        LinearLayout.LayoutParams llUser_Address = (LinearLayout.LayoutParams) llUserAddress.getLayoutParams();
        llUser_Address.height *= MainActivity.mAutoScalePCT_Width_Port;
        LL_UserAddress.setLayoutParams(llUser_Address);
        LinearLayout ll_RetestButton = PortView.findViewById(R.id.ll_bt_report_screen_retest_area);
        LinearLayout.LayoutParams llRetestButton = (LinearLayout.LayoutParams) ll_RetestButton.getLayoutParams();
        llRetestButton.height *= MainActivity.mAutoScalePCT_Width_Port;
        LL_RetestButtonArea_Port.setLayoutParams(llRetestButton);
        // From here on, each text view gets its template text size scaled. Some also get a margin
        // or padding scaled, which has an effect only where the template sets a nonzero value.
        LinearLayout.LayoutParams Record_Title = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_record_title).getLayoutParams();
        Record_Title.rightMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tv_RecordTitle.setLayoutParams(Record_Title);
        // The template's size in pixels goes through MainActivity.pxToDp and the scaled result is
        // applied with COMPLEX_UNIT_DIP. Each such pair must keep those units matched, or text
        // would be sized in the wrong unit.
        float fRecordTitle = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_record_title)).getTextSize(), mMainActivity);
        tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fRecordTitle * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams TestNameTittle = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_test_name_tittle).getLayoutParams();
        TestNameTittle.height *= MainActivity.mAutoScalePCT_Width_Port;
        tvTestNameTittle.setLayoutParams(TestNameTittle);
        float fTestNameTittle = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_test_name_tittle)).getTextSize(), mMainActivity);
        tvTestNameTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTestNameTittle * MainActivity.mAutoScalePCT_Width_Port));
        // Only the left padding of the test name title is scaled; the other sides become zero.
        tvTestNameTittle.setPadding((int) (((TextView) PortView.findViewById(R.id.tv_test_name_tittle)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port),
                0, 0, 0);
        LinearLayout.LayoutParams TestName = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_test_name).getLayoutParams();
        tvTestName.setLayoutParams(TestName);
        float fTestName = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_test_name)).getTextSize(), mMainActivity);
        tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTestName * MainActivity.mAutoScalePCT_Width_Port));
        // The test name keeps all four paddings, each scaled from the template.
        tvTestName.setPadding((int) (((TextView) PortView.findViewById(R.id.tv_test_name)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (((TextView) PortView.findViewById(R.id.tv_test_name)).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (((TextView) PortView.findViewById(R.id.tv_test_name)).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (((TextView) PortView.findViewById(R.id.tv_test_name)).getPaddingBottom() * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams ClockIcon = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_bt_report_clock_icon).getLayoutParams();
        // Icons scale width and height by the same factor, so they keep their aspect ratio.
        ClockIcon.width *= MainActivity.mAutoScalePCT_Width_Port;
        ClockIcon.height *= MainActivity.mAutoScalePCT_Width_Port;
        ivClockIcon.setLayoutParams(ClockIcon);
        float fClockTime = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_test_time)).getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fClockTime * MainActivity.mAutoScalePCT_Width_Port));
        tvTestTime.setPadding((int) (((TextView) PortView.findViewById(R.id.tv_test_time)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port),
                0, 0, 0);
        LinearLayout.LayoutParams lpBlueToothIcon = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_clock_icon).getLayoutParams();
        lpBlueToothIcon.width *= MainActivity.mAutoScalePCT_Width_Port;
        lpBlueToothIcon.height *= MainActivity.mAutoScalePCT_Width_Port;
        ivBlueToothIcon.setLayoutParams(lpBlueToothIcon);
        // The dial image and the needle sit in a RelativeLayout, so their params are cast to
        // RelativeLayout.LayoutParams. Scaling both dimensions of both images keeps the needle in
        // proportion to the dial it rotates over.
        RelativeLayout.LayoutParams lpImageViewBackground = (RelativeLayout.LayoutParams) PortView.findViewById(R.id.iv_rotate).getLayoutParams();
        lpImageViewBackground.width *= MainActivity.mAutoScalePCT_Width_Port;
        lpImageViewBackground.height *= MainActivity.mAutoScalePCT_Width_Port;
        ivRotate.setLayoutParams(lpImageViewBackground);
        RelativeLayout.LayoutParams lpImageView = (RelativeLayout.LayoutParams) PortView.findViewById(R.id.iv_needle).getLayoutParams();
        lpImageView.width *= MainActivity.mAutoScalePCT_Width_Port;
        lpImageView.height *= MainActivity.mAutoScalePCT_Width_Port;
        ivNeedelView.setLayoutParams(lpImageView);
        // The comment button sits in the same RelativeLayout as the dial and is scaled in both
        // dimensions.
        RelativeLayout.LayoutParams lpCommentButton = (RelativeLayout.LayoutParams) PortView.findViewById(R.id.ib_test_result_comment).getLayoutParams();
        lpCommentButton.width *= MainActivity.mAutoScalePCT_Width_Port;
        lpCommentButton.height *= MainActivity.mAutoScalePCT_Width_Port;
        ib_comment.setLayoutParams(lpCommentButton);
        float fSOH_Title = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soh_title)).getTextSize(), mMainActivity);
        tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOH_Title * MainActivity.mAutoScalePCT_Width_Port));
        float fSOH_Percentage = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soh_percentage)).getTextSize(), mMainActivity);
        tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOH_Percentage * MainActivity.mAutoScalePCT_Width_Port));
        RelativeLayout.LayoutParams SOHLayoutParams = (RelativeLayout.LayoutParams) PortView.findViewById(R.id.tv_soh_percentage).getLayoutParams();
        // Only the SOH value's top margin is scaled, which sets its distance below the title
        // within the dial.
        SOHLayoutParams.topMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tvSOH_Percentage.setLayoutParams(SOHLayoutParams);
        float fTestResult = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_test_result)).getTextSize(), mMainActivity);
        tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTestResult * MainActivity.mAutoScalePCT_Width_Port));
        float fTestResultComment = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_battery_test_result_comment)).getTextSize(), mMainActivity);
        tvTestResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTestResultComment * MainActivity.mAutoScalePCT_Width_Port));
        RelativeLayout.LayoutParams TestResultCommentLayoutParams = (RelativeLayout.LayoutParams) PortView.findViewById(R.id.tv_battery_test_result_comment).getLayoutParams();
        TestResultCommentLayoutParams.bottomMargin *= MainActivity.mAutoScalePCT_Width_Port;
        TestResultCommentLayoutParams.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tvTestResultComment.setLayoutParams(TestResultCommentLayoutParams);
        // Top padding is set to zero, while the left, right and bottom paddings are scaled from
        // the template.
        tvTestResultComment.setPadding((int) (((TextView) PortView.findViewById(R.id.tv_battery_test_result_comment)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port),
                0, (int) (((TextView) PortView.findViewById(R.id.tv_battery_test_result_comment)).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (((TextView) PortView.findViewById(R.id.tv_battery_test_result_comment)).getPaddingBottom() * MainActivity.mAutoScalePCT_Width_Port));
        float fSOC_Title = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc_title)).getTextSize(), mMainActivity);
        tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOC_Title * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams soc_title = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_soc_title).getLayoutParams();
        soc_title.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tvSOC_PercentageTitle.setLayoutParams(soc_title);
        float fSOC_Percentage = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc_percentage)).getTextSize(), mMainActivity);
        tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOC_Percentage * MainActivity.mAutoScalePCT_Width_Port));
        float fSOC_ValueTitle = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc)).getTextSize(), mMainActivity);
        tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOC_ValueTitle * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams socLayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_soc).getLayoutParams();
        // The SOC value title is the one text in this row whose height and left margin are both
        // scaled.
        socLayoutParams.height *= MainActivity.mAutoScalePCT_Width_Port;
        socLayoutParams.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tvSOC_Value_Title.setLayoutParams(socLayoutParams);

        float fSOC_Value = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc_value)).getTextSize(), mMainActivity);
        tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOC_Value * MainActivity.mAutoScalePCT_Width_Port));
        float fBatteryTypeTitle = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_battery_type_title)).getTextSize(), mMainActivity);
        tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fBatteryTypeTitle * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams batteryTypeTitleLayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_battery_type_title).getLayoutParams();
        batteryTypeTitleLayoutParams.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tvBatteryTypeTitle.setLayoutParams(batteryTypeTitleLayoutParams);
        float fBatteryType = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_battery_type_value)).getTextSize(), mMainActivity);
        tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fBatteryType * MainActivity.mAutoScalePCT_Width_Port));
        float fSetCapacityTitle = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_set_capacity_title)).getTextSize(), mMainActivity);
        tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSetCapacityTitle * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams setCapacityTitleLayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_set_capacity_title).getLayoutParams();
        setCapacityTitleLayoutParams.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tvSetCapacityTitle.setLayoutParams(setCapacityTitleLayoutParams);
        float fSetCapacity = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_set_capacity_value)).getTextSize(), mMainActivity);
        tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSetCapacity * MainActivity.mAutoScalePCT_Width_Port));
        float fMeasureTitle = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_measure_title)).getTextSize(), mMainActivity);
        tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fMeasureTitle * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams MeasureTittleLayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_measure_title).getLayoutParams();
        MeasureTittleLayoutParams.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tvMeasureTittle.setLayoutParams(MeasureTittleLayoutParams);
        float fMeasure = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_measure)).getTextSize(), mMainActivity);
        tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fMeasure * MainActivity.mAutoScalePCT_Width_Port));

        // Each user info icon scales its width, height and left margin together, so icon and gap
        // shrink or grow as one unit.
        LinearLayout.LayoutParams lpUserName = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_user_name_icon).getLayoutParams();
        lpUserName.width *= MainActivity.mAutoScalePCT_Width_Port;
        lpUserName.height *= MainActivity.mAutoScalePCT_Width_Port;
        lpUserName.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        ivUserName.setLayoutParams(lpUserName);
        LinearLayout.LayoutParams lpUserPhone = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_user_phone_icon).getLayoutParams();
        lpUserPhone.width *= MainActivity.mAutoScalePCT_Width_Port;
        lpUserPhone.height *= MainActivity.mAutoScalePCT_Width_Port;
        lpUserPhone.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        ivUserPhone.setLayoutParams(lpUserPhone);
        LinearLayout.LayoutParams lpUserEmail = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_user_email_icon).getLayoutParams();
        lpUserEmail.width *= MainActivity.mAutoScalePCT_Width_Port;
        lpUserEmail.height *= MainActivity.mAutoScalePCT_Width_Port;
        lpUserEmail.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        ivUserEmail.setLayoutParams(lpUserEmail);
        LinearLayout.LayoutParams lpUserAddress = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_user_address_icon).getLayoutParams();
        lpUserAddress.width *= MainActivity.mAutoScalePCT_Width_Port;
        lpUserAddress.height *= MainActivity.mAutoScalePCT_Width_Port;
        lpUserAddress.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        ivUserAddress.setLayoutParams(lpUserAddress);

        float fUserName = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_user_name)).getTextSize(), mMainActivity);
        tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fUserName * MainActivity.mAutoScalePCT_Width_Port));
        float fUserPhone = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_user_phone)).getTextSize(), mMainActivity);
        tvUserPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fUserPhone * MainActivity.mAutoScalePCT_Width_Port));
        float fUserEmail = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_user_email)).getTextSize(), mMainActivity);
        tvUserEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fUserEmail * MainActivity.mAutoScalePCT_Width_Port));
        float fUserAddress = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_user_address)).getTextSize(), mMainActivity);
        tvUserAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fUserAddress * MainActivity.mAutoScalePCT_Width_Port));
        // Buttons are read as TextView, their superclass, to get the template text size.
        float fRetestBattery = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_retest_battery)).getTextSize(), mMainActivity);
        ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fRetestBattery * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams lpRetestBatteryLayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_retest_battery).getLayoutParams();
        lpRetestBatteryLayoutParams.width *= MainActivity.mAutoScalePCT_Width_Port;
        lpRetestBatteryLayoutParams.height *= MainActivity.mAutoScalePCT_Width_Port;
        ibtn_RetestBattery.setLayoutParams(lpRetestBatteryLayoutParams);
        float fEmailResult = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_email_result)).getTextSize(), mMainActivity);
        btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fEmailResult * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams lpEmailResultParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_email_result).getLayoutParams();
        lpEmailResultParams.width *= MainActivity.mAutoScalePCT_Width_Port;
        lpEmailResultParams.height *= MainActivity.mAutoScalePCT_Width_Port;
        btn_EmailResult.setLayoutParams(lpEmailResultParams);
    }

    /**
     * Landscape counterpart of ScreenAutoScale_Port, using MainActivity.mAutoScalePCT_Width_Land
     * and the landscape template. Several containers (test info, test time, SOC, voltage, battery
     * type, capacity and measure rows) receive their template params unscaled. The header, the
     * all-info block, the test name area, the user info block, the dial area and the retest area
     * have a height or margins multiplied by the factor.
     */
    private void ScreenAutoScale_Land() {
        LandView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report_land, null);
        LinearLayout ll_TestNameAndTimeArea = LandView.findViewById(R.id.ll_bt_report_screen_test_name_and_time_area);
        LinearLayout.LayoutParams lpTestNameAndTimeArea = (LinearLayout.LayoutParams) ll_TestNameAndTimeArea.getLayoutParams();
        // Example: a 60 px header height with a landscape factor of 1.2 becomes 72 px.
        lpTestNameAndTimeArea.height *= MainActivity.mAutoScalePCT_Width_Land;
        LL_TestNameAndTimeArea.setLayoutParams(lpTestNameAndTimeArea);
        LinearLayout ll_AllInfo = LandView.findViewById(R.id.ll_bt_report_screen_all_info);
        LinearLayout.LayoutParams lpAllInfo = (LinearLayout.LayoutParams) ll_AllInfo.getLayoutParams();
        lpAllInfo.height *= MainActivity.mAutoScalePCT_Width_Land;
        // All four margins of the all-info block are scaled along with its height, so the gaps
        // around it grow or shrink in step with the block.
        lpAllInfo.leftMargin *= MainActivity.mAutoScalePCT_Width_Land;
        lpAllInfo.rightMargin *= MainActivity.mAutoScalePCT_Width_Land;
        lpAllInfo.topMargin *= MainActivity.mAutoScalePCT_Width_Land;
        lpAllInfo.bottomMargin *= MainActivity.mAutoScalePCT_Width_Land;
        // LL_AllInfoArea is looked up only when IsLandscape is true.
        LL_AllInfoArea.setLayoutParams(lpAllInfo);
        LinearLayout ll_TestInfo = LandView.findViewById(R.id.ll_bt_report_test_info);
        LinearLayout.LayoutParams lpTestInfo = (LinearLayout.LayoutParams) ll_TestInfo.getLayoutParams();
        LL_TestInfoArea.setLayoutParams(lpTestInfo);
        LinearLayout LL_TestNameArea_Land = LandView.findViewById(R.id.ll_bt_report_screen_test_name_area);
        LinearLayout.LayoutParams lpTestNameArea_Land = (LinearLayout.LayoutParams) LL_TestNameArea_Land.getLayoutParams();
        lpTestNameArea_Land.leftMargin *= MainActivity.mAutoScalePCT_Width_Land;
        lpTestNameArea_Land.bottomMargin *= MainActivity.mAutoScalePCT_Width_Land;
        LL_TestNameArea.setLayoutParams(lpTestNameArea_Land);
        LinearLayout ll_UserInfo = LandView.findViewById(R.id.ll_bt_report_screen_user_info);
        LinearLayout.LayoutParams lpUserInfo = (LinearLayout.LayoutParams) ll_UserInfo.getLayoutParams();
        lpUserInfo.leftMargin *= MainActivity.mAutoScalePCT_Width_Land;
        LL_UserInfoArea.setLayoutParams(lpUserInfo);
        LinearLayout LL_TestTimeArea_Land = LandView.findViewById(R.id.ll_bt_report_screen_test_time_area);
        LinearLayout.LayoutParams lpTestTimeArea = (LinearLayout.LayoutParams) LL_TestTimeArea_Land.getLayoutParams();
        LL_TestTimeArea.setLayoutParams(lpTestTimeArea);
        LinearLayout ll_RotateArea = LandView.findViewById(R.id.ll_bt_report_screen_rotate_area_land);
        LinearLayout.LayoutParams lpRotateArea = (LinearLayout.LayoutParams) ll_RotateArea.getLayoutParams();
        lpRotateArea.height *= MainActivity.mAutoScalePCT_Width_Land;
        LL_RotateArea_Land.setLayoutParams(lpRotateArea);
        LinearLayout LL_SOC_Area_Land = LandView.findViewById(R.id.ll_bt_report_screen_soc_area);
        LinearLayout.LayoutParams lpSOC_Area_Land = (LinearLayout.LayoutParams) LL_SOC_Area_Land.getLayoutParams();
        // The landscape data rows keep their template sizes. Only their text sizes are scaled
        // further down.
        LL_SOC_Area.setLayoutParams(lpSOC_Area_Land);
        LinearLayout LL_Voltage_Area_Land = LandView.findViewById(R.id.ll_bt_report_screen_voltage_area);
        LinearLayout.LayoutParams lpVoltage_Area_Land = (LinearLayout.LayoutParams) LL_Voltage_Area_Land.getLayoutParams();
        LL_Voltage_Area.setLayoutParams(lpVoltage_Area_Land);
        LinearLayout LL_BatteryType_Area_Land = LandView.findViewById(R.id.ll_bt_report_screen_battery_type_area);
        LinearLayout.LayoutParams lpBatteryType_Area_Land = (LinearLayout.LayoutParams) LL_BatteryType_Area_Land.getLayoutParams();
        LL_BatteryTypeArea.setLayoutParams(lpBatteryType_Area_Land);
        LinearLayout LL_SetCapacity_Area_Land = LandView.findViewById(R.id.ll_bt_report_screen_set_capacity_area);
        LinearLayout.LayoutParams lpSetCapacity_Area_Land = (LinearLayout.LayoutParams) LL_SetCapacity_Area_Land.getLayoutParams();
        LL_SetCapacityArea.setLayoutParams(lpSetCapacity_Area_Land);
        LinearLayout ll_MeasureRowTemp_Land = LandView.findViewById(R.id.ll_measure_row);
        LinearLayout.LayoutParams lpMeasureRowTemp_Land = (LinearLayout.LayoutParams) ll_MeasureRowTemp_Land.getLayoutParams();
        ll_MeasureRow.setLayoutParams(lpMeasureRowTemp_Land);
        LinearLayout ll_RetestButtonAreaLand = LandView.findViewById(R.id.ll_bt_report_screen_retest_area_land);
        LinearLayout.LayoutParams lpRetestButtonArea_Land = (LinearLayout.LayoutParams) ll_RetestButtonAreaLand.getLayoutParams();
        lpRetestButtonArea_Land.height *= MainActivity.mAutoScalePCT_Width_Land;
        // Only the landscape retest area is resized here. The visibility switch between the two
        // retest areas is done in ScreenAutoScale_Port only.
        LL_RetestButtonArea_Land.setLayoutParams(lpRetestButtonArea_Land);
        LinearLayout.LayoutParams Record_Title = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_record_title).getLayoutParams();
        Record_Title.rightMargin *= MainActivity.mAutoScalePCT_Width_Land;
        tv_RecordTitle.setLayoutParams(Record_Title);
        float fRecordTitle = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_record_title)).getTextSize(), mMainActivity);
        tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fRecordTitle * MainActivity.mAutoScalePCT_Width_Land));
        float fTestName = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_test_name)).getTextSize(), mMainActivity);
        tvTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTestName * MainActivity.mAutoScalePCT_Width_Land));
        // In landscape the test name's height is scaled, and only its left padding is kept
        // (scaled); the other paddings become zero.
        LinearLayout.LayoutParams TestName = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_test_name).getLayoutParams();
        TestName.height *= MainActivity.mAutoScalePCT_Width_Land;
        tvTestName.setLayoutParams(TestName);
        tvTestName.setPadding((int) (((TextView) LandView.findViewById(R.id.tv_test_name)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land),
                0, 0, 0);
        LinearLayout.LayoutParams TestNameTittle = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_test_name_tittle).getLayoutParams();
        TestNameTittle.height *= MainActivity.mAutoScalePCT_Width_Land;
        tvTestNameTittle.setLayoutParams(TestNameTittle);
        float fTestNameTittle = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_test_name_tittle)).getTextSize(), mMainActivity);
        tvTestNameTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTestNameTittle * MainActivity.mAutoScalePCT_Width_Land));
        tvTestNameTittle.setPadding((int) (((TextView) LandView.findViewById(R.id.tv_test_name_tittle)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land),
                0, 0, 0);
        LinearLayout.LayoutParams ClockIcon = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_bt_report_clock_icon).getLayoutParams();
        ClockIcon.width *= MainActivity.mAutoScalePCT_Width_Land;
        ClockIcon.height *= MainActivity.mAutoScalePCT_Width_Land;
        ivClockIcon.setLayoutParams(ClockIcon);
        float fClockTime = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_test_time)).getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fClockTime * MainActivity.mAutoScalePCT_Width_Land));
        tvTestTime.setPadding((int) (((TextView) LandView.findViewById(R.id.tv_test_time)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land),
                0, 0, 0);
        LinearLayout.LayoutParams lpBlueToothIcon = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_clock_icon).getLayoutParams();
        lpBlueToothIcon.width *= MainActivity.mAutoScalePCT_Width_Land;
        lpBlueToothIcon.height *= MainActivity.mAutoScalePCT_Width_Land;
        ivBlueToothIcon.setLayoutParams(lpBlueToothIcon);
        // Landscape uses its own dial and needle ids, matching the ones GetEveryElement picks when
        // IsLandscape is true.
        RelativeLayout.LayoutParams lpImageViewBackground = (RelativeLayout.LayoutParams) LandView.findViewById(R.id.iv_rotate_land).getLayoutParams();
        lpImageViewBackground.width *= MainActivity.mAutoScalePCT_Width_Land;
        lpImageViewBackground.height *= MainActivity.mAutoScalePCT_Width_Land;
        ivRotate.setLayoutParams(lpImageViewBackground);
        RelativeLayout.LayoutParams lpImageView = (RelativeLayout.LayoutParams) LandView.findViewById(R.id.iv_needle_land).getLayoutParams();
        lpImageView.width *= MainActivity.mAutoScalePCT_Width_Land;
        lpImageView.height *= MainActivity.mAutoScalePCT_Width_Land;
        ivNeedelView.setLayoutParams(lpImageView);
        float fSOH_Title = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_soh_title)).getTextSize(), mMainActivity);
        tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOH_Title * MainActivity.mAutoScalePCT_Width_Land));
        // In landscape the SOH title's top margin is scaled as well, not only the value's.
        RelativeLayout.LayoutParams SOH_Percentage_Title = (RelativeLayout.LayoutParams) LandView.findViewById(R.id.tv_soh_title).getLayoutParams();
        SOH_Percentage_Title.topMargin *= MainActivity.mAutoScalePCT_Width_Land;
        tvSOH_Percentage_Title.setLayoutParams(SOH_Percentage_Title);
        float fSOH_Percentage = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_soh_percentage)).getTextSize(), mMainActivity);
        tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOH_Percentage * MainActivity.mAutoScalePCT_Width_Land));
        RelativeLayout.LayoutParams SOHLayoutParams = (RelativeLayout.LayoutParams) LandView.findViewById(R.id.tv_soh_percentage).getLayoutParams();
        SOHLayoutParams.topMargin *= MainActivity.mAutoScalePCT_Width_Land;
        tvSOH_Percentage.setLayoutParams(SOHLayoutParams);
        float fTestResult = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_test_result_land)).getTextSize(), mMainActivity);
        tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTestResult * MainActivity.mAutoScalePCT_Width_Land));
        float fTestResultComment = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_battery_test_result_comment_land)).getTextSize(), mMainActivity);
        tvTestResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTestResultComment * MainActivity.mAutoScalePCT_Width_Land));
        // In the landscape layout this comment view sits in a LinearLayout, while in portrait its
        // params are RelativeLayout params. The cast has to follow the parent type in each layout.
        LinearLayout.LayoutParams TestResultCommentLayoutParams = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_battery_test_result_comment_land).getLayoutParams();
        TestResultCommentLayoutParams.rightMargin *= MainActivity.mAutoScalePCT_Width_Land;
        TestResultCommentLayoutParams.bottomMargin *= MainActivity.mAutoScalePCT_Width_Land;
        tvTestResultComment.setLayoutParams(TestResultCommentLayoutParams);
        float fSOC_Title = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_soc_title)).getTextSize(), mMainActivity);
        tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOC_Title * MainActivity.mAutoScalePCT_Width_Land));
        float fSOC_Percentage = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_soc_percentage)).getTextSize(), mMainActivity);
        tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOC_Percentage * MainActivity.mAutoScalePCT_Width_Land));
        LinearLayout.LayoutParams SOC_PercentageTittle = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_soc_percentage).getLayoutParams();
        SOC_PercentageTittle.height *= MainActivity.mAutoScalePCT_Width_Land;
        float fSOC_ValueTitle = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_soc)).getTextSize(), mMainActivity);
        tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOC_ValueTitle * MainActivity.mAutoScalePCT_Width_Land));
        float fSOC_Value = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_soc_value)).getTextSize(), mMainActivity);
        SOC_PercentageTittle.height *= MainActivity.mAutoScalePCT_Width_Land;
        tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSOC_Value * MainActivity.mAutoScalePCT_Width_Land));
        float fBatteryTypeTitle = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_battery_type_title)).getTextSize(), mMainActivity);
        tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fBatteryTypeTitle * MainActivity.mAutoScalePCT_Width_Land));
        float fBatteryType = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_battery_type_value)).getTextSize(), mMainActivity);
        SOC_PercentageTittle.height *= MainActivity.mAutoScalePCT_Width_Land;
        tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fBatteryType * MainActivity.mAutoScalePCT_Width_Land));
        float fSetCapacityTitle = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_set_capacity_title)).getTextSize(), mMainActivity);
        tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSetCapacityTitle * MainActivity.mAutoScalePCT_Width_Land));
        float fSetCapacity = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_set_capacity_value)).getTextSize(), mMainActivity);
        SOC_PercentageTittle.height *= MainActivity.mAutoScalePCT_Width_Land;
        tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSetCapacity * MainActivity.mAutoScalePCT_Width_Land));
        float fMeasureTitle = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_measure_title)).getTextSize(), mMainActivity);
        tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fMeasureTitle * MainActivity.mAutoScalePCT_Width_Land));
        float fMeasure = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_measure)).getTextSize(), mMainActivity);
        SOC_PercentageTittle.height *= MainActivity.mAutoScalePCT_Width_Land;
        tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fMeasure * MainActivity.mAutoScalePCT_Width_Land));

        // Same icon scaling as in portrait: width, height and left margin, all with the landscape
        // factor.
        LinearLayout.LayoutParams lpUserName = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_user_name_icon).getLayoutParams();
        lpUserName.width *= MainActivity.mAutoScalePCT_Width_Land;
        lpUserName.height *= MainActivity.mAutoScalePCT_Width_Land;
        lpUserName.leftMargin *= MainActivity.mAutoScalePCT_Width_Land;
        ivUserName.setLayoutParams(lpUserName);
        LinearLayout.LayoutParams lpUserPhone = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_user_phone_icon).getLayoutParams();
        lpUserPhone.width *= MainActivity.mAutoScalePCT_Width_Land;
        lpUserPhone.height *= MainActivity.mAutoScalePCT_Width_Land;
        lpUserPhone.leftMargin *= MainActivity.mAutoScalePCT_Width_Land;
        ivUserPhone.setLayoutParams(lpUserPhone);
        LinearLayout.LayoutParams lpUserEmail = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_user_email_icon).getLayoutParams();
        lpUserEmail.width *= MainActivity.mAutoScalePCT_Width_Land;
        lpUserEmail.height *= MainActivity.mAutoScalePCT_Width_Land;
        lpUserEmail.leftMargin *= MainActivity.mAutoScalePCT_Width_Land;
        ivUserEmail.setLayoutParams(lpUserEmail);
        LinearLayout.LayoutParams lpUserAddress = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_user_address_icon).getLayoutParams();
        lpUserAddress.width *= MainActivity.mAutoScalePCT_Width_Land;
        lpUserAddress.height *= MainActivity.mAutoScalePCT_Width_Land;
        lpUserAddress.leftMargin *= MainActivity.mAutoScalePCT_Width_Land;
        ivUserAddress.setLayoutParams(lpUserAddress);

        float fUserName = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_user_name)).getTextSize(), mMainActivity);
        tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fUserName * MainActivity.mAutoScalePCT_Width_Land));
        float fUserPhone = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_user_phone)).getTextSize(), mMainActivity);
        tvUserPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fUserPhone * MainActivity.mAutoScalePCT_Width_Land));
        float fUserEmail = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_user_email)).getTextSize(), mMainActivity);
        tvUserEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fUserEmail * MainActivity.mAutoScalePCT_Width_Land));
        float fUserAddress = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_user_address)).getTextSize(), mMainActivity);
        tvUserAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fUserAddress * MainActivity.mAutoScalePCT_Width_Land));
        // Retest and email button sizes come from their landscape ids, which match the instances
        // GetEveryElement bound for landscape.
        float fRetestBattery = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.btn_retest_battery_land)).getTextSize(), mMainActivity);
        ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fRetestBattery * MainActivity.mAutoScalePCT_Width_Land));
        LinearLayout.LayoutParams lpRetestBatteryLayoutParams = (LinearLayout.LayoutParams) LandView.findViewById(R.id.btn_retest_battery_land).getLayoutParams();
        lpRetestBatteryLayoutParams.width *= MainActivity.mAutoScalePCT_Width_Land;
        lpRetestBatteryLayoutParams.height *= MainActivity.mAutoScalePCT_Width_Land;
        ibtn_RetestBattery.setLayoutParams(lpRetestBatteryLayoutParams);
        float fEmailResult = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.btn_email_result_land)).getTextSize(), mMainActivity);
        btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fEmailResult * MainActivity.mAutoScalePCT_Width_Land));
        LinearLayout.LayoutParams lpEmailResultParams = (LinearLayout.LayoutParams) LandView.findViewById(R.id.btn_email_result_land).getLayoutParams();
        lpEmailResultParams.width *= MainActivity.mAutoScalePCT_Width_Land;
        lpEmailResultParams.height *= MainActivity.mAutoScalePCT_Width_Land;
        btn_EmailResult.setLayoutParams(lpEmailResultParams);
    }

    /**
     * Loads the chosen record and prepares the needle. It hides or shows the host's toolbar
     * controls for a report screen, reads the record as a string array, builds the rotation and
     * the counter for the state of health at index 8, and then passes the record's fields to
     * showBatteryReport.
     */
    private void SetView() {
        mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
        mMainActivity.tv_ScanText.setVisibility(View.GONE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
        mMainActivity.ibtn_OpenMenu.setVisibility(View.GONE);
        tv_RecordTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvTestNameTittle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        recordsTime = mCallback.getSelectedRecordTime();
        // Normally the record is read from the database by its time key. When the host flag
        // IsJustShowWhenRecordFull is set, the host's ParameterListForNonsaveData is copied into
        // an array instead. Either way the array must follow the same index layout and reach at
        // least index 21.
        String[] records = !mMainActivity.IsJustShowWhenRecordFull ? btDB.queryTestRecordAll(btSqliteDB, recordsTime)
                : mMainActivity.ParameterListForNonsaveData.toArray(new String[mMainActivity.ParameterListForNonsaveData.size()]);
        // The logged-in user's account row. Indices 1 to 4 fill the user rows shown under the
        // report.
        String[] mUserAccount = btDB.queryUserAccountAll(btSqliteDB, mMainActivity.sCurrentLoginAccount);

        tvSOH_Percentage_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvSOH_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        // The counter restarts at zero on every build, so a rebuilt screen counts up again from 0
        // %.
        fStartValue = 0;
        tvSOH_Percentage.setText(Math.round(fStartValue) + "%");
        final String sSOH = records[8];
        // The SOH text must parse as a float. Otherwise Float.valueOf throws NumberFormatException
        // and the report is not filled.
        final float fSOH = Float.valueOf(sSOH);
        // Maps SOH linearly onto the needle arc: angle = SOH / 100 × 246 − 32. For SOH 75 that is
        // 184.5 − 32 = 152.5, which Math.round turns into 153. SOH 0 gives −32 and SOH 100 gives
        // 214.
        fThisTimeUpperBound = (fSOH / 100) * (iRotateUpperBound + Math.abs(iRotateLowerBound)) - Math.abs(iRotateLowerBound);
        fThisTimeUpperBound = Math.round(fThisTimeUpperBound);
        // For SOH 75 the step is 75 / 83 ≈ 0.904 per counter tick.
        fIncreaseValue = fSOH / fRotateFullGraduation;
        // Rotates from the 0 % angle to the computed angle around the centre of the needle image
        // (pivot 0.5, 0.5 of its own size).
        animation = new RotateAnimation(iRotateLowerBound, fThisTimeUpperBound,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With SOH 0 the start and end angles are both −32. A 1 ms duration ends the animation
        // almost at once, and its end callback restores the text and the email button.
        if (fSOH == 0) {
            animation.setDuration(1);
        } else {
            animation.setDuration(animationDisplayTime);
        }
        // Keeps the needle at the end angle after the animation finishes instead of snapping back
        // to the start.
        animation.setFillAfter(true);
        // Shows the final value until the animation starts; the start callback then replaces it
        // with the counting value.
        tvSOH_Percentage.setText(sSOH + "%");

        animation.setAnimationListener(new RotateAnimation.AnimationListener() {
            // Disables email while the counter runs and posts a runnable that reposts itself every
            // millisecond. While the rounded running value is below the SOH, it shows that value
            // and adds one step; otherwise it shows the exact SOH text. It keeps reposting until
            // onAnimationEnd clears the handler.
            public void onAnimationStart(Animation arg0) {
                btn_EmailResult.setEnabled(false);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example with SOH 75 and a step of 0.904: after 82 steps the value is
                        // about 74.1 and shows 74. One more step makes it about 75, whose rounded
                        // value is no longer below 75, so from then on the exact text is shown.
                        if (Math.round(fStartValue) < fSOH) {
                            tvSOH_Percentage.setText(Math.round(fStartValue) + "%");
                            fStartValue += fIncreaseValue;
                        } else {
                            tvSOH_Percentage.setText(sSOH + "%");
                        }
                        mUIHandler.postDelayed(this, 1);
                    }
                });
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            // Shows the exact SOH, stops the counter by clearing every callback on mUIHandler, and
            // re-enables email. A screenshot or text mail taken afterwards therefore carries the
            // final value.
            public void onAnimationEnd(Animation arg0) {
                tvSOH_Percentage.setText(sSOH + "%");
                mUIHandler.removeCallbacksAndMessages(null);
                btn_EmailResult.setEnabled(true);
            }
        });

        // Both calls pass the same fields. Indices 1 to 10 go in as test type, result, battery
        // type, model number, capacity, measure, rating, SOH, SOC and SOC voltage; index 20 is the
        // test name and index 21 the time. The account fields go in as name, address, email and
        // phone from indices 1 to 4. Only the mode string differs between the two calls.
        if (!mCallback.getReportShowingPage()) {
            showBatteryReport(records[1], records[2], records[3], records[4], records[5], records[6],
                    records[7], records[8], records[9], records[10], records[20],
                    records[21], "START_TEST", mUserAccount[1], mUserAccount[2], mUserAccount[3],
                    mUserAccount[4]);
        } else {
            showBatteryReport(records[1], records[2], records[3], records[4], records[5], records[6],
                    records[7], records[8], records[9], records[10], records[20],
                    records[21], "BATTERY_RECORDS", mUserAccount[1], mUserAccount[2],
                    mUserAccount[3], mUserAccount[4]);
        }
    }

    /**
     * Fills the report views from one record's string fields and sets each view's typeface from
     * the app assets. result, ratting, testType and batteryType are parsed with Integer.valueOf,
     * and time with Long.parseLong. Each must be numeric text, or a NumberFormatException ends the
     * call part way through.
     */
    public void showBatteryReport(String testType, String result, String batteryType, String batteryModelNum,
                                  String setCapacity, String measure, String ratting, String soh,
                                  String soc, String socVoltage, String sTestName, String time,
                                  final String mode, String userName, String userAddress, String userEmail,
                                  String userPhone) {

        final String RatingName;
        String BatteryTypeName;
        String[] RecordsTime;

        tvTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvTestName.setText(sTestName);
        tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 57 Condensed.ttf"));
        // The stored time is epoch milliseconds. It is formatted in the default locale as date,
        // 12-hour time and day marker, split on spaces, and rejoined as date | time marker. For
        // example, a value at 15:07:09 in the afternoon shows as the date, a bar, then 03:07:09
        // PM.
        SimpleDateFormat TestTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        Calendar TestTimeCalendar = Calendar.getInstance();
        TestTimeCalendar.setTimeInMillis(Long.parseLong(time));
        RecordsTime = TestTimeFormat.format(TestTimeCalendar.getTime()).split(" "); //date time are separate by space

        String RecordTimeShow = RecordsTime[0] + " | " + RecordsTime[1];
        // Every piece after the time, which is the day marker and any parts it splits into, is
        // joined back with single spaces.
        for (int i = 2; i < RecordsTime.length; i++) {
            RecordTimeShow += " " + RecordsTime[i];
        }
        tvTestTime.setText(RecordTimeShow);

        // Only the portrait layout wires the comment button and sets these two typefaces here.
        if (!IsLandscape) {
            ib_comment.setOnClickListener(TestResultComment_OCL);
            tvTestResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                    "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
            tvTestResultComment.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                    "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        }

        // Result codes 1 to 5 and 7 each map to a label, a colour and a comment. Any other code
        // is shown as caution, as the export does.
        switch (Integer.valueOf(result)) {    //Battery Test Result
            case 1:
                tvTestResult.setText(R.string.good_and_pass);
                tvTestResult.setTextColor(getResources().getColor(R.color.color_green));
                textString = getString(R.string.good_and_pass_comment);
                break;

            case 2:
                tvTestResult.setText(R.string.good_and_recharge);
                tvTestResult.setTextColor(getResources().getColor(R.color.color_green));
                textString = getString(R.string.good_and_recharge_comment);
                break;

            case 3:
                tvTestResult.setText(R.string.recharge_and_retest);
                tvTestResult.setTextColor(getResources().getColor(R.color.color_orange));
                textString = getString(R.string.recharge_and_retest_comment);
                break;

            case 4:
                tvTestResult.setText(R.string.bad_and_replace);
                tvTestResult.setTextColor(getResources().getColor(R.color.color_red));
                textString = getString(R.string.bad_and_replace_comment);
                break;

            case 5:
                tvTestResult.setText(R.string.bad_cell_replace);
                tvTestResult.setTextColor(getResources().getColor(R.color.color_red));
                textString = getString(R.string.bad_cell_replace_comment);
                break;

            case 7:
            default:
                tvTestResult.setText(R.string.caution);
                tvTestResult.setTextColor(getResources().getColor(R.color.color_red));
                textString = getString(R.string.caution_comment);
                break;
        }

        // Every branch of the switch assigns textString, so the underline span always covers the
        // whole comment text.
        Spannable mSpannable = Spannable.Factory.getInstance().newSpannable(textString);
        mSpannable.setSpan(new UnderlineSpan(), 0, textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTestResultComment.setText(mSpannable);

        tvSOC_PercentageTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvSOC_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvSOC_Percentage.setText(soc + "%");
        tvSOC_Value_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvSOC_Value.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        // The voltage is shown as the stored text, a space and V, for example 12.6 V.
        tvSOC_Value.setText(socVoltage + ' ' + "V");
        tvBatteryTypeTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvBatteryType.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvSetCapacityTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvSetCapacity.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        //Show Battery Rating
        switch (Integer.valueOf(ratting)){  //Battery Rating
            // Maps the rating index to its name through the Protocol constants. An unmatched index
            // leaves RatingName null, and the string joins further down then print null after the
            // number.
            case Protocol.Rating_EN_Index:
                RatingName = getString(R.string.rating_en);
                break;
            case Protocol.Rating_DIN_Index:
                RatingName = getString(R.string.rating_din);
                break;
            case Protocol.Rating_SAE_Index:
                RatingName = getString(R.string.rating_sae);
                break;
            case Protocol.Rating_IEC_Index:
                RatingName = getString(R.string.rating_iec);
                break;
            case Protocol.Rating_CA_Index:
                RatingName = getString(R.string.rating_ca);
                break;
            default:
                RatingName = null;
                break;
        }
        // EV battery tests show the battery model number in the capacity row. Other tests show the
        // capacity followed by a space and the rating name.
        sTestType = Integer.valueOf(testType);
        if (sTestType == Protocol.EVBatteryTest_Index){
            tvSetCapacityTitle.setText(getString(R.string.battery_model_no));
            tvSetCapacity.setText(String.valueOf(batteryModelNum));
        }else {
            tvSetCapacityTitle.setText(getString(R.string.set_capacity));
            tvSetCapacity.setText(setCapacity + ' ' + RatingName);
        }

        ////Show Battery Type
        switch (Integer.valueOf(batteryType)){
            // Codes 0 and 1 name a type for every test type. Codes 2 to 5 have names only for
            // BatteryTest and EVBatteryTest. Any other pairing leaves the name null, which
            // TextView.setText shows as empty text.
            case 0:
                if(sTestType == Protocol.BatteryTest_Index || sTestType == Protocol.EVBatteryTest_Index){
                    BatteryTypeName = getString(R.string.battery_type_agm_spiral);
                }else {
                    BatteryTypeName = getString(R.string.battery_type_agm);
                }
                break;
            case 1:
                if(sTestType == Protocol.BatteryTest_Index || sTestType == Protocol.EVBatteryTest_Index){
                    BatteryTypeName = getString(R.string.battery_type_flooded);
                }else {
                    BatteryTypeName = getString(R.string.battery_type_efb);
                }
                break;
            case 2:
                if(sTestType == Protocol.BatteryTest_Index || sTestType == Protocol.EVBatteryTest_Index){
                    BatteryTypeName = getString(R.string.battery_type_agm_flat_plate);
                }else {
                    BatteryTypeName = null;
                }
                break;
            case 3:
                if(sTestType == Protocol.BatteryTest_Index || sTestType == Protocol.EVBatteryTest_Index){
                    BatteryTypeName = getString(R.string.battery_type_vrla_gel);
                }else {
                    BatteryTypeName = null;
                }
                break;
            case 4:
                if(sTestType == Protocol.BatteryTest_Index || sTestType == Protocol.EVBatteryTest_Index){
                    BatteryTypeName = getString(R.string.battery_type_powersports_agm);
                }else {
                    BatteryTypeName = null;
                }
                break;
            case 5:
                if(sTestType == Protocol.BatteryTest_Index || sTestType == Protocol.EVBatteryTest_Index){
                    BatteryTypeName = getString(R.string.battery_type_powersports_flooded);
                }else {
                    BatteryTypeName = null;
                }
                break;
            default:
                BatteryTypeName = null;
                break;
        }
        tvBatteryType.setText(BatteryTypeName);

        tvMeasureTittle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvMeasure.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        // The measured value uses the same rating name as the capacity row.
        tvMeasure.setText(measure + ' ' + RatingName);

        // An EV (golf car) battery has no measured rating to show.
        if (sTestType == Protocol.EVBatteryTest_Index) {
            // INVISIBLE still reserves the row's space, so the rows below keep their positions for
            // EV tests.
            ll_MeasureRow.setVisibility(View.INVISIBLE);
        } else {
            ll_MeasureRow.setVisibility(View.VISIBLE);
        }

        // Fills the user rows from the account fields in the order the caller supplies them: name,
        // phone, email, address.
        tvUserName.setText(userName);
        tvUserName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvUserPhone.setText(userPhone);
        tvUserPhone.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvUserEmail.setText(userEmail);
        tvUserEmail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvUserAddress.setText(userAddress);
        tvUserAddress.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        ibtn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        // When opened from saved records, the report hides the icon and removes the retest row,
        // and leaves the retest button without a listener. After a fresh test it shows both and
        // wires retest.
        if (mCallback.getReportShowingPage()) {
            ivBlueToothIcon.setVisibility(View.INVISIBLE);
            LL_RetestButton.setVisibility(View.GONE);
        } else {
            ivBlueToothIcon.setVisibility(View.VISIBLE);
            ibtn_RetestBattery.setOnClickListener(RetestBattery_OCL);
            LL_RetestButton.setVisibility(View.VISIBLE);
        }

        btn_EmailResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        // Email is offered in both modes.
        btn_EmailResult.setOnClickListener(EmailResult_OCL);
    }

    /**
     * Shows the comment for the current result in the host's custom alert dialog. It reuses the
     * host's shared builder and its title and content views, calling SetCustomAlertDialog before
     * filling them. The created dialog is stored in the host's RegistrationErrorDialog field,
     * replacing whatever that field held.
     */
    private View.OnClickListener TestResultComment_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText(textString);
            // The OK handler is empty; the dialog's default button behaviour closes it.
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
            // The positive button exists only once the dialog is shown, so its typeface and size
            // are applied in the show listener.
            mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    Button btButton = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                    btButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                            "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    btButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            // Cancelable, so a back press or an outside tap closes it as well.
            mMainActivity.RegistrationErrorDialog.setCancelable(true);
            mMainActivity.RegistrationErrorDialog.show();
        }
    };

    /**
     * Retest pops this report off the back stack, undoing the transaction that added it.
     */
    private View.OnClickListener RetestBattery_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getFragmentManager().popBackStack();
        }
    };

    /**
     * Hides both buttons, captures the fragment's view into a bitmap while they are hidden, then
     * offers a menu to send the capture as an image or the report as text. The buttons become
     * visible again right after the menu opens. In records mode only email is restored, because
     * the retest row is already gone.
     */
    private View.OnClickListener EmailResult_OCL = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            ibtn_RetestBattery.setVisibility(View.INVISIBLE);
            btn_EmailResult.setVisibility(View.INVISIBLE);
            // The capture is taken now, before the menu is shown, so neither the buttons nor the
            // menu appear in the image. The bitmap is kept for the image choice.
            final Bitmap snap = screenShot(getView());//save screen shot
            PopupMenu popup = new PopupMenu(mMainActivity, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.create_post_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.item_image:
                            // Saves and mails the image only when MainActivity.checkPermission(4)
                            // returns true; otherwise the tap does nothing further.
                            if (mMainActivity.checkPermission(4)) {
                                saveBitmap(snap);
                            }
                            break;
                        case R.id.item_text:
                            sendText();
                            break;
                    }
                    // Returning false reports the click as not consumed by this listener.
                    return false;
                }
            });
            popup.show();
            if (mCallback.getReportShowingPage()) {
                btn_EmailResult.setVisibility(View.VISIBLE);
            } else {
                ibtn_RetestBattery.setVisibility(View.VISIBLE);
                btn_EmailResult.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Starts the needle rotation from a short-lived thread that waits 15 ms and then messages a
     * main-looper handler, so the animation itself is always started on the UI thread. Each call
     * starts a new thread.
     */
    private void StartRotateAnimationForNeedle() {
        SetCheckClampsMessageThread mCheckClampsMessage = new SetCheckClampsMessageThread();
        mCheckClampsMessage.start();
    }

    /**
     * Its handler is bound to the main looper explicitly, so the message is handled on the UI
     * thread even though the worker thread sends it. It reads the animation field when the message
     * arrives, so it starts whichever rotation is current at that moment.
     */
    private class SetCheckClampsMessageThread extends Thread {
        public void run() {
            try {
                // An interrupt only logs the stack trace; the message is still sent.
                sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHeadler.sendEmptyMessage(1);
        }

        Handler mHeadler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message code 1 starts the rotation; any other code is ignored.
                if (msg.what == 1) {
                    ivNeedelView.startAnimation(animation);
                }
            }
        };
    }

    /**
     * Handler for the timer-driven sweep, created with the looper of the thread that constructs
     * the fragment. Each message sets maxDegree to 80, which makes the target 3 × 80 = 240
     * degrees, starts a new Timer that runs NeedleTask every 10 ms from now, and sets flag.
     */
    private Handler thandler = new Handler() {
        public void handleMessage(Message msg1) {
            maxDegree = Float.parseFloat(String.valueOf(80));
            mTimer = new Timer();
            // The first run happens at once and then repeats every 10 ms. Each run only posts a
            // message; the view work happens in mHandler or mHandler2.
            mTimer.schedule(new NeedleTask(), 0, 10);
            flag = true;
        }
    };

    /**
     * Sends a what = 1 message to thandler, which starts the sweep timer.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            Message m1Message = new Message();
            m1Message.what = 1;
            thandler.sendMessage(m1Message);
        }
    };

    /**
     * Runs on the Timer thread and only signals handlers. While degree is at most 240 it asks
     * mHandler for an upward step. Once degree reaches 240 with flag set, it asks mHandler2 for a
     * downward step. At exactly 240 both requests can be sent in the same tick.
     */
    private class NeedleTask extends TimerTask {
        @Override
        public void run() {
            if (degree <= (3 * maxDegree)) {
                mHandler.sendEmptyMessage(0);
            }

            if (degree >= (3 * maxDegree) && flag) {
                mHandler2.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Steps the sweep upward. Below 240 it adds 5 to degree and builds a 5 ms rotation from degree
     * to 240; at 240 or above it cancels the timer and replays the last rotation. Starting from 0,
     * reaching 240 takes 48 steps. It then clears flag, which NeedleTask checks before asking
     * mHandler2.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (degree >= (3 * maxDegree)) {
                mTimer.cancel();
            } else {
                degree += +5;
                animation = new RotateAnimation(degree, 3 * maxDegree, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }

            animation.setDuration(5);
            animation.setFillAfter(true);
            ivNeedelView.startAnimation(animation);
            flag = false;
        }
    };

    /**
     * Mirror of mHandler. Above 240 it subtracts 5 and rebuilds the rotation toward 240; at 240 or
     * below it cancels the timer. Either way it replays the rotation and sets flag again.
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            if (degree <= (3 * maxDegree)) {
                mTimer.cancel();
            } else {
                degree += -5;
                animation = new RotateAnimation(degree, 3 * maxDegree, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            animation.setDuration(5);
            animation.setFillAfter(true);
            ivNeedelView.startAnimation(animation);
            flag = true;
        }
    };

    /**
     * @return the bitmap of screen shot
     */
    public Bitmap screenShot(View view) {
        // Clearing focus and the pressed state keeps focus and press highlights out of the
        // capture.
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        if (color != Color.TRANSPARENT) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        if (cache == null) {
            return null;
        }
        Bitmap bitmap = null;
        int mNaviBarHeight = 0;
        // From API level 29 (Q) on, a strip at the bottom as tall as the system
        // navigation_bar_height dimension is cut off. When that resource id is not found (0), the
        // crop stays zero. Example: a 2340 px tall cache with a 126 px bar yields a 2214 px tall
        // bitmap.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Resources resources = mMainActivity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                mNaviBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        // The copy is made before destroyDrawingCache, after which the cache bitmap is no longer
        // usable. The filter flag only matters with a matrix, and none is passed.
        bitmap = Bitmap.createBitmap(cache, 0, 0, cache.getWidth(), cache.getHeight() - mNaviBarHeight, null, true);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG to a fixed file name in the app's external files directory,
     * replacing any earlier capture, and hands the file to sendMail. The quality value 100 is
     * ignored because PNG is lossless. If the file cannot be created or written, the error is
     * logged and no mail is offered.
     */
    public void saveBitmap(Bitmap bitmap) {
        File testRecord = mMainActivity.getExternalFilesDir(null);
        String Path = testRecord + File.separator + "Test Record.png";

        File picForegroundFile = new File(Path);
        try {
            picForegroundFile.createNewFile();
            // Opening the stream truncates an existing file, so it does not matter that
            // createNewFile returns false when the file is already there.
            FileOutputStream picForegroundOutPut = new FileOutputStream(picForegroundFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, picForegroundOutPut);
            picForegroundOutPut.flush();
            picForegroundOutPut.close();
            sendMail(picForegroundFile, Path);
        } catch (FileNotFoundException ex) {
            Log.e("GREC", ex.getMessage(), ex);
        } catch (IOException ioex) {
            Log.e("GREC", ioex.getMessage(), ioex);
        }
    }

    /**
     * Opens a chooser to send the saved image. The subject is the test record title, a hyphen and
     * the current time. The body lists the logged-in user's details, found by matching the user
     * account table's email column against the current login account. Columns 1 to 4 supply name,
     * address, email and phone, the last three each after its label string.
     */
    public void sendMail(File picForegroundFile, String Path) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        SimpleDateFormat DateTimeformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        Date date = new Date();
        String strTime = DateTimeformat.format(date);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.test_record) + '-' + strTime);

        String sStoreUser = null;
        String sStoreUserAddress = null;
        String sStoreUserEmail = null;
        String sStoreUserPhone = null;
        Cursor cursor_RememberUserTABLE = null;
        try {
            cursor_RememberUserTABLE = btSqliteDB.query(true, btDB.getUserAccountTABLE(), null,
                    btDB.getUserEmailAddress() + " = ? ", new String[]{mCallback.GetCurrentLoginAccount()}, null, null, null, null, null);
        } catch (Exception e) {
            Log.d("Battery_Test_Report_Fragment", "Get RememberUserTABLE Error,", e);
        }
        // With several matching rows the loop keeps the last row's values. With none, the four
        // values stay null and appear as null in the body.
        if (cursor_RememberUserTABLE.getCount() != 0) {
            cursor_RememberUserTABLE.moveToFirst();
            do {
                sStoreUser = cursor_RememberUserTABLE.getString(1);
                sStoreUserAddress = getString(R.string.mail_content_store_user_address) + ' '
                        + cursor_RememberUserTABLE.getString(2);
                sStoreUserEmail = getString(R.string.mail_content_email_address) + ' '
                        + cursor_RememberUserTABLE.getString(3);
                sStoreUserPhone = getString(R.string.mail_content_phone_number) + ' '
                        + cursor_RememberUserTABLE.getString(4);
            } while (cursor_RememberUserTABLE.moveToNext());
        }
        cursor_RememberUserTABLE.close();
        String mailContent = getString(R.string.mail_content)
                + sStoreUser + "\n"
                + sStoreUserAddress + "\n"
                + sStoreUserEmail + "\n"
                + sStoreUserPhone;
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailContent);
        emailIntent.setType("image/png");
        Uri sendfile;
        String packageName;
        // From API level 24 (N) on, a file URI cannot be shared with other apps, so a content URI
        // is made through FileProvider. Its authority is the package name plus .provider, which
        // must match a provider declared for this package. Older versions send the path as a file
        // URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendfile = FileProvider.getUriForFile(
                    mMainActivity, mMainActivity.getApplicationContext().getPackageName()
                            + ".provider", picForegroundFile);
        } else {
            sendfile = Uri.parse("file://" + Path);
        }
        emailIntent.putExtra(Intent.EXTRA_STREAM, sendfile);

        Intent openInChooser = Intent.createChooser(emailIntent, "Send mail by:");
        // Handlers are looked up for the mail intent itself, not the chooser, because those are
        // the apps that will actually read the stream.
        List<ResolveInfo> resInfo = mMainActivity.getPackageManager().queryIntentActivities(
                emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Grants read access to every app that could handle the mail intent, because the
        // permission flag on the intent may not reach the chosen target.
        for (ResolveInfo resolveInfo : resInfo) {
            packageName = resolveInfo.activityInfo.packageName;
            mMainActivity.grantUriPermission(packageName, sendfile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // startActivity returns at once, and the chosen app reads the file later, so the saved
        // image has to stay where it is after this call.
        startActivity(openInChooser);

        File file1 = new File(mMainActivity.getExternalFilesDir(null) + File.separator + "Test Record.png");
        if (file1.isDirectory()) {
            String[] children = file1.list();
            for (int i = 0; i < children.length; i++) {
                new File(file1, children[i]).delete();
            }
        }
    }

    /**
     * Opens a chooser to send the report as plain text. It uses the same subject and user details
     * as sendMail, followed by lines read back from the views on screen. Because email is disabled
     * while the SOH counter runs, the percentage read here is the final value.
     */
    public void sendText() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        SimpleDateFormat DateTimeformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        Date date = new Date();
        String strTime = DateTimeformat.format(date);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.test_record) + '-' + strTime);
        String sStoreUser = null;
        String sStoreUserAddress = null;
        String sStoreUserEmail = null;
        String sStoreUserPhone = null;
        Cursor cursor_RememberUserTABLE = null;
        try {
            cursor_RememberUserTABLE = btSqliteDB.query(true, btDB.getUserAccountTABLE(), null,
                    btDB.getUserEmailAddress() + " = ? ", new String[]{mCallback.GetCurrentLoginAccount()}, null, null, null, null, null);
        } catch (Exception e) {
            Log.d("Battery_Test_Report_Fragment", "Get RememberUserTABLE Error,", e);
        }
        if (cursor_RememberUserTABLE.getCount() != 0) {
            cursor_RememberUserTABLE.moveToFirst();
            do {
                sStoreUser = cursor_RememberUserTABLE.getString(1);
                sStoreUserAddress = getString(R.string.mail_content_store_user_address) + ' '
                        + cursor_RememberUserTABLE.getString(2);
                sStoreUserEmail = getString(R.string.mail_content_email_address) + ' '
                        + cursor_RememberUserTABLE.getString(3);
                sStoreUserPhone = getString(R.string.mail_content_phone_number) + ' '
                        + cursor_RememberUserTABLE.getString(4);
            } while (cursor_RememberUserTABLE.moveToNext());
        }
        cursor_RememberUserTABLE.close();
        // Each line pairs a title view with its value view as the report shows them, for example
        // the SOC title, a space and a value such as 80%.
        String tvTestContent = "\n"
                + tv_RecordTitle.getText() + "\n"
                + getString(R.string.test_name) + tvTestName.getText() + "\n"
                + tvTestResult.getText() + "\n"
                + tvTestResultComment.getText() + "\n"
                + tvSOH_Percentage_Title.getText() + ": " + tvSOH_Percentage.getText() + '\n'
                + tvSOC_PercentageTitle.getText() + ' ' + tvSOC_Percentage.getText() + "\n"
                + tvSOC_Value_Title.getText() + ' ' + tvSOC_Value.getText() + "\n"
                + tvBatteryTypeTitle.getText() + ' ' + tvBatteryType.getText() + "\n"
                + tvSetCapacityTitle.getText() + ' ' + tvSetCapacity.getText() + "\n"
                + tvMeasureTittle.getText() + ' ' + tvMeasure.getText() + "\n";
        String mailContent = getString(R.string.mail_content)
                + sStoreUser + "\n"
                + sStoreUserAddress + "\n"
                + sStoreUserEmail + "\n"
                + sStoreUserPhone + "\n"
                + tvTestContent;
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailContent);
        emailIntent.setType("text/plain");
        startActivity(Intent.createChooser(emailIntent, "Send mail by:"));
    }

    /**
     * Clears the host's IsJustShowWhenRecordFull flag, so the next report built by SetView reads
     * its record from the database again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMainActivity.IsJustShowWhenRecordFull = false;
    }
}
