/*
 * Provides the device-picking screen: a fragment that scans for Bluetooth LE devices, lists those
 * whose advertised name equals one of two names held by Protocol, and connects to the one the user
 * taps. On resume it finds its views, rescales them by the host's portrait or landscape factor
 * using a freshly inflated copy of the layout, and then runs ScanDevice. ScanDevice either lists
 * the device that is already connected or starts a scan that is stopped after fifteen seconds.
 * Scan results pass through the scan callback onto the UI thread, take a name from a saved-name
 * table in the local database, and are appended to two parallel lists behind the list view's
 * adapter. Taps hand the chosen address to the host activity through CallbackInterface and
 * MainActivity, and the public setConnected_BG and setDisconnect methods update the list after a
 * connection change.
 */
package tw.dalnofen.sealey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for choosing a tester. Its host activity must implement CallbackInterface, and several
 * fields are static so the static list adapters below can read them.
 */
public class ScanDevice extends Fragment {
    private final String TAG = "ScanDevice";
    private BluetoothAdapter btAdapt;
    private String sDeviceAddress;
    /**
     * Set true when the user taps a different device while one is already connected.
     * setConnected_BG then resets the old connected row's background before it highlights the new
     * one.
     */
    public boolean IsDisconnectForChangeDevice = false;
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    private LinearLayout LL_UpperArea, LL_DeviceList, LL_BottomArea;
    private ImageButton ib_BackArrow;
    private ScanDevice.CallbackInterface mCallback;
    private ArrayAdapter<String> mDeviceArrayAdapter;
    /**
     * Left padding of a list row as declared in the portrait or landscape row layout.
     * ScreenAutoScale_* records it and the unconnected adapter multiplies it by the scale factor.
     */
    private static int iDeviceItemTextLeftPaddingLand, iDeviceItemTextLeftPaddingPort;
    public ImageButton ibtnScan, ibtnConnectedContinue;
    private ProgressBar scanDevice_ProgreesBar;
    private ImageView scanDevice_ProgreesBar_iOS_Type;
    /**
     * Static so that the static adapter classes can reach the window manager, the configuration
     * and the scale factors. It is set in onResume.
     */
    private static MainActivity mMainActivity;
    static boolean DrawerListInitialed = false;
    /**
     * List positions of the row last marked as connected and of the row just tapped.
     * Integer.MAX_VALUE means no row is selected, because no real position can equal it.
     */
    private static int tempPriviousSelectedDevicePosition, tempSelectedDevicePosition;
    /**
     * Row views for the connected and the tapped device. setConnected_BG reads their
     * tx_device_name text views, so they must be set by an item click before it runs.
     */
    private static View TempConnectedDeviceView, tempSelectedDeviceView;
    /**
     * Row height in pixels last computed by the unconnected adapter. It is compared against each
     * row's current height so that padding and text size are applied again only when the height
     * changes.
     */
    static int DeviceListHeight;
    private TextView tv_MyDevices;
    private ListView deviceListView;
    /**
     * Stops the scan when SCAN_PERIOD runs out. ScanDevice removes it before posting it again, so
     * only one timeout is pending at a time.
     */
    Runnable ScanDeviceTimePeriod = new ScanTimePeriod();
    /**
     * permission caches the result of the first permission check, and askPermission records that
     * the check was made. ScanDevice asks only once per fragment instance, while the scan button
     * asks again on every press.
     */
    private boolean permission = false;
    private boolean askPermission = false;
    /**
     * Time of the last accepted list tap, in elapsedRealtime milliseconds, used to ignore taps
     * that come within two seconds of it.
     */
    private long mLastTimeClick = 0;
    /**
     * Display names, kept index-for-index with mdeviceList: an entry is always added to both lists
     * together and both are cleared together, so position n in the list view names
     * mdeviceList.get(n). Both adapters wrap this same list.
     */
    ArrayList<String> listDeviceName = new ArrayList<String>();
    private SimpleAdapter listSimpAdt;
    ArrayList<BluetoothDevice> mdeviceList = new ArrayList<BluetoothDevice>();
    private Handler mHandler = new Handler();
    /**
     * Carries the delayed retry that scanLeDevice posts when a scan was started less than six
     * seconds ago. Its messages are cleared before each new retry and in onDestroy.
     */
    private Handler m6secsHandler = new Handler();
    private boolean mScanning = false;
    private UnconnectDeviceListAdapter DeviceAdapter;
    private ConncetedDeviceListAdapter ConnectedDeviceAdapter;
    private Bitmap bitmapBg;
    private View ProtView, LandView;


    /**
     * Length of one scan in milliseconds (15 s). After it elapses ScanTimePeriod calls
     * scanLeDevice(false).
     */
    private static final long SCAN_PERIOD = 15000L;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for any activity that does not implement CallbackInterface. The
            // rethrown exception keeps the type but names the activity in its message.
            mCallback = (ScanDevice.CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "implement ScanDevice.CallbackInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the action bar and drawer, takes the adapter from the host, and clears
        // DrawerListInitialed so the first getView of the new list sets it again. The layout is
        // inflated with no parent, so its root keeps no container layout params.
        mCallback.HideActionBar_DrawerList();
        btAdapt = mCallback.getBluetoothAdapter();
        DrawerListInitialed = false;
        View root = inflater.inflate(R.layout.scan_device, null);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The writable database is opened on every resume because the saved-name lookups in
        // ShowScannedDevice and ShowCurrentConnectedDevice query btSqliteDB.
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();

        mMainActivity = mCallback.getMainActivity();
        // The order matters in both branches: GetEveryElement fills the view fields,
        // ScreenAutoScale_* reads and resizes them, and SetView wires listeners and starts
        // ScanDevice. Running either later step first would hit null fields.
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
        } else {
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
        }
        // Clears flags on the host activity so it does not treat its own threads or broadcasts as
        // interrupted, or consider itself auto-connecting, while this screen is shown.
        MainActivity.interruptThread = false;
        MainActivity.interruptBroadcast = false;
        mMainActivity.IsAutoConnecting = false;
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The background bitmap is decoded by readBitMap in ScreenAutoScale_*, so it is recycled
        // here only if it still exists and is not already recycled.
        if (bitmapBg != null && !bitmapBg.isRecycled()) {
            bitmapBg.recycle();
            bitmapBg = null;
        }
        try {
            Log.i("ScanDevice", "6sec onDestroyView將改變mScanning:" + mScanning);
            // A running scan is stopped and its 15-second timeout is removed so neither fires
            // after the fragment is gone. Any pending six-second retry on m6secsHandler is dropped
            // as well.
            if (mScanning) {
                mScanning = false;
                stopScanLeDevice();
                mHandler.removeCallbacks(ScanDeviceTimePeriod);
            }
            m6secsHandler.removeCallbacksAndMessages(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /* 偵測螢幕旋轉 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the scaling is repeated here. The view fields found in onResume are reused, and the
        // scan and list state are left as they are.
        super.onConfigurationChanged(newConfig);
        DrawerListInitialed = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenAutoScale_Land();
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            ScreenAutoScale_Port();
            Log.e("On Config Change", "PORTRAIT");
        }
    }

    /**
     * Caches the views of the inflated scan_device layout. It needs getView(), so it can only run
     * after onCreateView has returned.
     */
    private void GetEveryElement() {
        // Upper Linearlayout
        LL_UpperArea = (LinearLayout) getView().findViewById(R.id.ll_scan_screen_upper);
        LL_DeviceList = (LinearLayout) getView().findViewById(R.id.ll_scan_screen_device_list);
        LL_BottomArea = (LinearLayout) getView().findViewById(R.id.ll_scan_screen_bottom_area);

        ib_BackArrow = (ImageButton) getView().findViewById(R.id.ib_scanpage_back_arrow);
        tv_MyDevices = (TextView) getView().findViewById(R.id.tv_my_devices);
        scanDevice_ProgreesBar_iOS_Type = (ImageView) getView().findViewById(R.id.iv_setup_screen_device_icon);
        ibtnScan = (ImageButton) getView().findViewById(R.id.ibtn_scan_device);
        ibtnConnectedContinue = (ImageButton) getView().findViewById(R.id.ibtn_connected_continue);
        deviceListView = (ListView) getView().findViewById(R.id.lv_deviceList);
    }

    /*************************************************************************************/
    /************************************** Port *****************************************/
    /*************************************************************************************/

    private void ScreenAutoScale_Port() {
        // 將某圖片以inflater方式載入(此imageview本身無圖，僅供產生xml)
        ProtView = getActivity().getLayoutInflater().inflate(R.layout.scan_device, null);

        // The padding of a freshly inflated portrait row is recorded so the unconnected adapter
        // can scale it for each row.
        LayoutInflater controlInflater = getActivity().getLayoutInflater();
        View viewControl = controlInflater.inflate(R.layout.device_custom_list, null);

        iDeviceItemTextLeftPaddingPort = viewControl.getPaddingLeft();
        // The main container gets a newly decoded portrait background. The bitmap is kept in
        // bitmapBg so onDestroy can recycle it.
        LinearLayout layout = (LinearLayout) getView().findViewById(R.id.ll_scan_screen_main);
        bitmapBg = readBitMap(getActivity(), R.drawable.scan_device_bg);
        layout.setBackground(new BitmapDrawable(getResources(), bitmapBg));


        // 每個component欲設定按螢幕縮放的比例(可使用layout，也可使用imageview方式分別實體化再進行比較，畫面都是一樣，重點是parameter，每個parameter都必須進行比例調整)
        // 下面兩種layout得到的parameter(X,Y)(weight)均相同，亦即畫面在螢幕上會完全一樣大小

        // 同一個layout 產生的parameter
        LinearLayout.LayoutParams linearParam_Src_1 = (LinearLayout.LayoutParams) LL_UpperArea.getLayoutParams();
        // inflater產生的layout產生的parameter
        LinearLayout mLinearLayout = (LinearLayout) ProtView.findViewById(R.id.ll_scan_screen_upper);
        LinearLayout.LayoutParams linearParam_Src_2 = (LinearLayout.LayoutParams) mLinearLayout.getLayoutParams();
        // Weights come from the fresh copy in ProtView, not from the live views, so the three
        // areas keep the proportions declared in the portrait layout.
        linearParam_Src_1.weight = linearParam_Src_2.weight;

        // 同一個layout 產生的parameter
        LinearLayout.LayoutParams linearParam_List_1 = (LinearLayout.LayoutParams) LL_DeviceList.getLayoutParams();
        // inflater產生的layout產生的parameter
        LinearLayout mListLinearLayout = (LinearLayout) ProtView.findViewById(R.id.ll_scan_screen_device_list);
        LinearLayout.LayoutParams linearParam_List_2 = (LinearLayout.LayoutParams) mListLinearLayout.getLayoutParams();
        linearParam_List_1.weight = linearParam_List_2.weight;

        // 同一個layout 產生的parameter
        LinearLayout.LayoutParams linearParam_Bot_1 = (LinearLayout.LayoutParams) LL_BottomArea.getLayoutParams();
        // inflater產生的layout產生的parameter
        LinearLayout mBottomLinearLayout = (LinearLayout) ProtView.findViewById(R.id.ll_scan_screen_bottom_area);
        LinearLayout.LayoutParams linearParam_Bot_2 = (LinearLayout.LayoutParams) mBottomLinearLayout.getLayoutParams();
        linearParam_Bot_1.weight = linearParam_Bot_2.weight;

        // inflater產生的layout產生的parameter
        LinearLayout.LayoutParams linearParam_Back_1 = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ib_scanpage_back_arrow).getLayoutParams();
        // Sizes are read from the freshly inflated copy and multiplied by the portrait factor, so
        // calling this again never compounds an earlier scaling. For example, a 40 px height with
        // a factor of 1.5 becomes 60 px, because the int cast truncates the product.
        linearParam_Back_1.height = (int) (linearParam_Back_1.height * MainActivity.mAutoScalePCT_Width_Port);
        linearParam_Back_1.width = (int) (linearParam_Back_1.width * MainActivity.mAutoScalePCT_Width_Port);
        ib_BackArrow.setLayoutParams(linearParam_Back_1);
        ib_BackArrow.setPadding(0, (int) (ProtView.findViewById(R.id.ib_scanpage_back_arrow).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port), 0, 0);

        // The declared text size in pixels is turned into dp by pxToDp and then scaled. For
        // example, 48 px at 320 dpi is 24 dp, and with a factor of 1.25 the text is set to 30 dp.
        float fTextView_my_devices_textSize = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_my_devices)).getTextSize(), mMainActivity);
        tv_MyDevices.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextView_my_devices_textSize * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams linearParam_TextView_my_devices = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.tv_my_devices).getLayoutParams();
        linearParam_TextView_my_devices.leftMargin = (int) (linearParam_TextView_my_devices.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_MyDevices.setLayoutParams(linearParam_TextView_my_devices);

        // The scanning indicator image gets its height, width and left margin scaled by the same
        // factor as the back arrow.
        LinearLayout.LayoutParams linearParam_ProgreesBar = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.iv_setup_screen_device_icon).getLayoutParams();
        linearParam_ProgreesBar.height = (int) (linearParam_ProgreesBar.height * MainActivity.mAutoScalePCT_Width_Port);
        linearParam_ProgreesBar.width = (int) (linearParam_ProgreesBar.width * MainActivity.mAutoScalePCT_Width_Port);
        linearParam_ProgreesBar.leftMargin = (int) (linearParam_ProgreesBar.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        scanDevice_ProgreesBar_iOS_Type.setLayoutParams(linearParam_ProgreesBar);

        // Only the heights of the two bottom buttons are scaled; their widths keep the values
        // declared in the layout.
        LinearLayout.LayoutParams linearParam_Scan = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ibtn_scan_device).getLayoutParams();
        linearParam_Scan.height = (int) (linearParam_Scan.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtnScan.setLayoutParams(linearParam_Scan);

        LinearLayout.LayoutParams linearParam_Continue = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ibtn_connected_continue).getLayoutParams();
        linearParam_Continue.height = (int) (linearParam_Continue.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtnConnectedContinue.setLayoutParams(linearParam_Continue);
    }

    /*************************************************************************************/
    /************************************** Land *****************************************/
    /*************************************************************************************/

    private void ScreenAutoScale_Land() {
        // 將某圖片以inflater方式載入(此imageview本身無圖，僅供產生xml)
        LandView = getActivity().getLayoutInflater().inflate(R.layout.scan_device_land, null);

        LayoutInflater controlInflater = getActivity().getLayoutInflater();
        View viewControl = controlInflater.inflate(R.layout.device_custom_list_land, null);

        // Same as the portrait steps, but it reads the landscape row and screen layouts and uses
        // the landscape factor. Its padding goes into the separate landscape field.
        iDeviceItemTextLeftPaddingLand = viewControl.getPaddingLeft();
        LinearLayout layout = (LinearLayout) getView().findViewById(R.id.ll_scan_screen_main);
        bitmapBg = readBitMap(getActivity(), R.drawable.scan_device_bg_land);
        layout.setBackground(new BitmapDrawable(getResources(), bitmapBg));

        // 每個component欲設定按螢幕縮放的比例(可使用layout，也可使用imageview方式分別實體化再進行比較，畫面都是一樣，重點是parameter，每個parameter都必須進行比例調整)
        // 下面兩種layout得到的parameter(X,Y)(weight)均相同，亦即畫面在螢幕上會完全一樣大小

        // 同一個layout 產生的parameter
        LinearLayout.LayoutParams linearParam_Src_1 = (LinearLayout.LayoutParams) LL_UpperArea.getLayoutParams();
        // inflater產生的layout產生的parameter
        LinearLayout mLinearLayout = (LinearLayout) LandView.findViewById(R.id.ll_scan_screen_upper);
        LinearLayout.LayoutParams linearParam_Src_2 = (LinearLayout.LayoutParams) mLinearLayout.getLayoutParams();
        // Weights are copied from the landscape copy in LandView, so the live view takes the
        // landscape proportions even though it was inflated from scan_device.
        linearParam_Src_1.weight = linearParam_Src_2.weight;

        // 同一個layout 產生的parameter
        LinearLayout.LayoutParams linearParam_List_1 = (LinearLayout.LayoutParams) LL_DeviceList.getLayoutParams();
        // inflater產生的layout產生的parameter
        LinearLayout mListLinearLayout = (LinearLayout) LandView.findViewById(R.id.ll_scan_screen_device_list);
        LinearLayout.LayoutParams linearParam_List_2 = (LinearLayout.LayoutParams) mListLinearLayout.getLayoutParams();
        linearParam_List_1.weight = linearParam_List_2.weight;

        // 同一個layout 產生的parameter
        LinearLayout.LayoutParams linearParam_Bot_1 = (LinearLayout.LayoutParams) LL_BottomArea.getLayoutParams();
        // inflater產生的layout產生的parameter
        LinearLayout mBottomLinearLayout = (LinearLayout) LandView.findViewById(R.id.ll_scan_screen_bottom_area);
        LinearLayout.LayoutParams linearParam_Bot_2 = (LinearLayout.LayoutParams) mBottomLinearLayout.getLayoutParams();
        linearParam_Bot_1.weight = linearParam_Bot_2.weight;

        // inflater產生的layout產生的parameter
        LinearLayout.LayoutParams linearParam_Back_1 = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ib_scanpage_back_arrow).getLayoutParams();
        // Sizes are taken from the fresh landscape copy and multiplied once, so repeated rotations
        // do not shrink or grow the arrow cumulatively.
        linearParam_Back_1.height = (int) (linearParam_Back_1.height * MainActivity.mAutoScalePCT_Width_Land);
        linearParam_Back_1.width = (int) (linearParam_Back_1.width * MainActivity.mAutoScalePCT_Width_Land);
        ib_BackArrow.setLayoutParams(linearParam_Back_1);
        ib_BackArrow.setPadding(0, (int) (LandView.findViewById(R.id.ib_scanpage_back_arrow).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Land), 0, 0);

        // Text size follows the same steps as in portrait: the declared size is turned from pixels
        // into dp, multiplied by the landscape factor, and applied in dp.
        float fTextView_my_devices_textSize = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_my_devices)).getTextSize(), mMainActivity);
        tv_MyDevices.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextView_my_devices_textSize * MainActivity.mAutoScalePCT_Width_Land));
        LinearLayout.LayoutParams linearParam_TextView_my_devices = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_my_devices).getLayoutParams();
        linearParam_TextView_my_devices.leftMargin = (int) (linearParam_TextView_my_devices.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        tv_MyDevices.setLayoutParams(linearParam_TextView_my_devices);

        LinearLayout.LayoutParams linearParam_ProgreesBar = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_setup_screen_device_icon).getLayoutParams();
        linearParam_ProgreesBar.height = (int) (linearParam_ProgreesBar.height * MainActivity.mAutoScalePCT_Width_Land);
        linearParam_ProgreesBar.width = (int) (linearParam_ProgreesBar.width * MainActivity.mAutoScalePCT_Width_Land);
        linearParam_ProgreesBar.leftMargin = (int) (linearParam_ProgreesBar.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        scanDevice_ProgreesBar_iOS_Type.setLayoutParams(linearParam_ProgreesBar);

        LinearLayout.LayoutParams linearParam_Scan = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ibtn_scan_device).getLayoutParams();
        linearParam_Scan.height = (int) (linearParam_Scan.height * MainActivity.mAutoScalePCT_Width_Land);
        ibtnScan.setLayoutParams(linearParam_Scan);

        LinearLayout.LayoutParams linearParam_Continue = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ibtn_connected_continue).getLayoutParams();
        linearParam_Continue.height = (int) (linearParam_Continue.height * MainActivity.mAutoScalePCT_Width_Land);
        ibtnConnectedContinue.setLayoutParams(linearParam_Continue);
    }

    private void SetView() {
        // The frame animation is started while the indicator is still hidden. From then on
        // scanLeDevice and stopScanLeDevice only toggle its visibility, so it is already running
        // whenever it shows.
        scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
        AnimationDrawable frameAnimation = (AnimationDrawable) scanDevice_ProgreesBar_iOS_Type.getBackground();
        frameAnimation.start();
        ibtnScan.setOnClickListener(scan_OCL);
        ibtnConnectedContinue.setOnClickListener(connected_Continue_OCL);
        // The continue button starts hidden. ShowScanButton shows it once a device is marked
        // connected.
        ibtnConnectedContinue.setVisibility(View.GONE);

        tv_MyDevices.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        // Starts the first scan, or the listing of the connected device, as soon as the views are
        // wired.
        ScanDevice();

        ib_BackArrow.setOnClickListener(back_OCL);


        BitmapDrawable mBack = (BitmapDrawable) getResources().getDrawable(R.drawable.device_list_bg);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double x = 0, y = 0;
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // Screen diagonal in inches from pixels divided by dpi. For example, 1080 by 1920 px at
        // 480 dpi gives 2.25 and 4 inches, so the diagonal is about 4.59 inches.
        x = Math.pow((double) widthPixels / metrics.densityDpi, 2);
        y = Math.pow((double) heightPixels / metrics.densityDpi, 2);
        double screenInches = Math.sqrt(x + y);// 算出螢幕對角線英吋
        int Hpx = mBack.getBitmap().getHeight();
        int Wpx = mBack.getBitmap().getWidth();

        // Need API 13 Above
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        LayoutInflater controlInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewControl = controlInflater.inflate(R.layout.device_custom_list, null);
    }

    /**
     * Decodes a drawable resource straight from its raw stream with the purgeable and
     * input-shareable options set. The caller owns the returned bitmap and recycles it later.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 獲取資源圖片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    public void ScanDevice() {
        // When Protocol asks for a restart of BLE, Bluetooth is switched on through the host
        // before anything else is done.
        if (Protocol.RestartBLEFlag) {
            MainActivity.setBluetooth(true);
        }
        // The permission check runs only on the first call. Later calls reuse the cached answer,
        // and without permission the method returns before touching the lists or the scanner.
        if (!askPermission) {
            askPermission = true;
            permission = mMainActivity.checkPermission(2);
        }
        if (!permission) {
            return;
        }
        if (mMainActivity.mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT).size() >= 1) {
            tempSelectedDevicePosition = Integer.MAX_VALUE;
        }
        // Resets the selection to Integer.MAX_VALUE, which no row position can match, so no row is
        // drawn highlighted after the refresh.
        tempSelectedDevicePosition = Integer.MAX_VALUE;
        if (mMainActivity.getConnectStatus()) {
            ShowScanButton(true);
        } else {
            ShowScanButton(true);
        }

        // Both lists are emptied together to keep them parallel. Both adapters are then rebuilt on
        // the same listDeviceName list with the row layout for the current orientation.
        mdeviceList.clear();
        listDeviceName.clear();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ConnectedDeviceAdapter = new ConncetedDeviceListAdapter(getActivity(), R.layout.device_custom_list_land, listDeviceName);
        } else {
            ConnectedDeviceAdapter = new ConncetedDeviceListAdapter(getActivity(), R.layout.device_custom_list, listDeviceName);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DeviceAdapter = new UnconnectDeviceListAdapter(getActivity(), R.layout.device_custom_list_land, listDeviceName);
        } else {
            DeviceAdapter = new UnconnectDeviceListAdapter(getActivity(), R.layout.device_custom_list, listDeviceName);
        }
        deviceListView.setOnItemClickListener(DeviceList_OnItemClickListener);
        // While connected, the list only shows the current device, which is looked up by
        // DoShowCurrentConnectedDevice, and no scan is started.
        if (mMainActivity.getConnectStatus()) {
            deviceListView.setAdapter(ConnectedDeviceAdapter);

            DoShowCurrentConnectedDevice();
        } else {
            deviceListView.setAdapter(DeviceAdapter);
            deviceListView.setOnItemClickListener(DeviceList_OnItemClickListener);
            // Stops scanning after a pre-defined scan period.
            mHandler.removeCallbacks(ScanDeviceTimePeriod);

            // The scan timeout is posted before the scan starts. If scanLeDevice defers the start
            // by up to six seconds, the fifteen seconds still count from here.
            mHandler.postDelayed(ScanDeviceTimePeriod, SCAN_PERIOD);
            if (askPermission && permission) {
                // A running scan is stopped first so the callback is not registered twice.
                // scanLeDevice(true) may then start at once or schedule a retry.
                if (mScanning) {
                    scanLeDevice(false);
                }
                scanLeDevice(true);
            }
        }
    }

    public void DoShowCurrentConnectedDevice() {
        // The database lookup and the list update happen inside the ShowCurrentConnectedDevice
        // constructor, so they run on this calling thread before the new thread is started.
        ShowCurrentConnectedDevice updateList = new ShowCurrentConnectedDevice(mMainActivity.CurrentConnectedDevice);
        new Thread(updateList).start();
    }

    public void scanLeDevice(final boolean enable) {
        if (enable) {
            scanDevice_ProgreesBar_iOS_Type.setVisibility(View.VISIBLE);
            // Scans are spaced at least six seconds apart, counted from mLastTimeScan on the host.
            // For example, if the last scan began 2500 ms ago, ScanDevice is posted to run again
            // in 3500 ms and nothing starts now.
            float timeInterval = SystemClock.elapsedRealtime() - mMainActivity.mLastTimeScan;

            float mTimeStartScan = 6000.0F - timeInterval;

            Log.i("ScanDevice", "scanLeDevice mScanning:" + mScanning + " timeInterval:" + timeInterval);
            // Retry later if the last scan started less than 6 seconds ago
            if (timeInterval < 6000.0F) {

                // Only one retry is kept pending: any earlier one is removed before the new delay
                // is posted.
                m6secsHandler.removeCallbacksAndMessages(null);
                m6secsHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScanDevice();
                    }
                }, (long) mTimeStartScan);
            }else {

                // Any current scan is stopped first, then the callback is registered and the start
                // time is stored on the host, which the next six-second check reads.
                stopScanLeDevice();
                scanDevice_ProgreesBar_iOS_Type.setVisibility(View.VISIBLE);
                mScanning = true;
                Log.i("ScanDevice", "scanLeDevice start to scan mScanning:" + mScanning);
                btAdapt.startLeScan(mLeScanCallback);
                mMainActivity.mLastTimeScan = SystemClock.elapsedRealtime();
            }
        } else {
            // Turning scanning off hides the indicator, clears mScanning, and removes the scan
            // callback.
            scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
            mScanning = false;
            btAdapt.stopLeScan(mLeScanCallback);
        }

    }

    /**
     * Unconditionally unregisters the scan callback and hides the indicator. onDestroy,
     * scanLeDevice and the restart path all rely on it.
     */
    protected void stopScanLeDevice() {
        scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
        mScanning = false;
        Log.i("ScanDevice", "6sec stopScan 已改變mScanning:" + mScanning);
        btAdapt.stopLeScan(mLeScanCallback);
    }

    /**
     * Contract the host activity must fulfil. onAttach casts the activity to it, and the fragment
     * reads the Bluetooth adapter, the MainActivity instance and the connection state through it.
     */
    public interface CallbackInterface {
        BluetoothAdapter getBluetoothAdapter();

        void setDrawerLayout();

        void HideActionBar_DrawerList();

        void getBackAction();

        void set_BLE_ManualDisconnection();

        BluetoothGattService getBluetoothGattService();

        MainActivity getMainActivity();

        boolean getConnectStatus();

        void ConnectToDevice(String address);
    }

    /**
     * Highlights the row that was tapped as connected. When the connection replaced another
     * device, it first restores the old connected row's plain background, then remembers the new
     * row as the connected one and swaps the scan button for the continue button.
     */
    public void setConnected_BG() {
        if (IsDisconnectForChangeDevice) {
            TextView tempConnectedTextView = (TextView) TempConnectedDeviceView.findViewById(R.id.tx_device_name);
            if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                tempConnectedTextView.setBackground(getResources().getDrawable(R.drawable.device_list_bg_land));
            else {
                tempConnectedTextView.setBackground(getResources().getDrawable(R.drawable.device_list_bg));
            }
        }

        TextView tempSelectedDeviceTextView = (TextView) tempSelectedDeviceView.findViewById(R.id.tx_device_name);
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tempSelectedDeviceTextView.setBackground(getResources().getDrawable(R.drawable.device_list_connected_bg_land));
        } else {
            tempSelectedDeviceTextView.setBackground(getResources().getDrawable(R.drawable.device_list_connected_bg));
        }

        // The newly connected row becomes the reference that the next device change restores.
        tempPriviousSelectedDevicePosition = tempSelectedDevicePosition;
        TempConnectedDeviceView = tempSelectedDeviceView;

        ShowScanButton(false);
        scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
    }

    /**
     * Empties both parallel lists and both adapters, brings back the scan button, and stops
     * scanning. A new scan starts only through ScanDevice.
     */
    public void setDisconnect() {
        ShowScanButton(true);
        mdeviceList.clear();
        listDeviceName.clear();
        DeviceAdapter.clear();
        ConnectedDeviceAdapter.clear();
        scanLeDevice(false);
    }

    /**
     * Exactly one of the two bottom buttons is visible at a time: scan while choosing a device,
     * continue once a device is connected.
     */
    private void ShowScanButton(boolean IsShow) {
        if (IsShow) {
            ibtnScan.setVisibility(View.VISIBLE);
            ibtnConnectedContinue.setVisibility(View.GONE);
        } else {
            ibtnScan.setVisibility(View.GONE);
            ibtnConnectedContinue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * px --> dp
     */
    public static float pxToDp(float px, Context context) {
        // Divides by the density factor dpi/160. For example, 90 px at 480 dpi is 90 / 3 = 30 dp.
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    // 按鍵監聽(Start)  /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private OnClickListener scan_OCL = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // While a device is connected the scan button disconnects through the host instead of
            // scanning. Otherwise it checks permission again each time and rescans only if the
            // check passes.
            if (mMainActivity.getConnectStatus()) {
                mMainActivity.IsOneDviceIsClicked = false;
                mMainActivity.WaitingDisconnect();
            } else {
                permission = mMainActivity.checkPermission(2);
                if (permission) ScanDevice();
            }
        }
    };

    private OnClickListener back_OCL = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves the screen through the host's back handling.
            mCallback.getBackAction();
        }
    };

    /**
     * Posted on mHandler with SCAN_PERIOD as its delay, and removed again in ScanDevice and
     * onDestroy.
     */
    public class ScanTimePeriod implements Runnable {
        public void run() {
            /* 15秒結束後，強制停止scan */
            scanLeDevice(false);
        }
    }

    private OnClickListener connected_Continue_OCL = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns to the previous screen by popping the fragment back stack.
            mMainActivity.mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            getFragmentManager().popBackStack();
        }
    };

    // 按鍵監聽(End)    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            try {
                Log.e("mLeScanCallback", "startScan");

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only devices whose name equals one of the two names held by Protocol
                            // are listed, and a device already in mdeviceList is skipped, since
                            // BluetoothDevice equality compares addresses.
                            if (device.getName().equals(Protocol.availableDeviceName) || device.getName().equals(Protocol.availableDeviceName_2)) {
                                if (!mdeviceList.contains(device)) {
                                    ShowScannedDevice updateList = new ShowScannedDevice(device, rssi);
                                    new Thread(updateList).start();
                                }
                            }
                        } catch (NullPointerException e) {
                        }
                    }
                });
            } catch (NullPointerException e) {
            }
        }
    };


    AdapterView.OnItemClickListener DeviceList_OnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
            // Taps within 2000 ms of the last accepted tap are ignored. For example, a second tap
            // 1500 ms after the first returns here and does not update mLastTimeClick.
            if (SystemClock.elapsedRealtime() - mLastTimeClick < 2000){  // PreventDoubleClick
                return;
            }
            mLastTimeClick = SystemClock.elapsedRealtime();

            // While connected, tapping the current device asks whether to disconnect, and tapping
            // any other device starts a switch: the host disconnects, then connects to the new
            // address.
            if (mMainActivity.getConnectStatus()) {

                IsDisconnectForChangeDevice = false;
                // The current device is matched by comparing its address with the address at the
                // tapped position.
                if (mdeviceList.get(position).getAddress().equals(mMainActivity.CurrentConnectedDevice.getAddress())) { // 點選目前已連接的裝置時，詢問是否中斷連線
                    TextView tempTextView = (TextView) view;

                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(tempTextView.getText());
                    mMainActivity.LL_CustomDialogContent.setVisibility(View.GONE);

                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.disconnect), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The disconnect button clears the host's clicked flag and waits for
                            // the host to disconnect. Cancelling the dialog clears only the flag.
                            mMainActivity.IsOneDviceIsClicked = false;
                            mMainActivity.WaitingDisconnect();
                        }
                    });
                    mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    mMainActivity.CustomAlertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mMainActivity.IsOneDviceIsClicked = false;
                        }
                    });

                    mMainActivity.HomeErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    // Button fonts and sizes can only be set once the dialog is shown, because
                    // getButton returns the buttons only after the dialog has been created and
                    // shown.
                    mMainActivity.HomeErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            AlertDialog dialog_Temp = (AlertDialog) dialog;
                            // Button
                            Button positiveButton = dialog_Temp.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

                            Button negativeButton = dialog_Temp.getButton(AlertDialog.BUTTON_NEGATIVE);
                            negativeButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });

                    mMainActivity.HomeErrorDialog.setCancelable(true);
                    mMainActivity.HomeErrorDialog.show();
                    return;
                } else {
                    // Scanning stops before the switch begins. The tapped view and position are
                    // kept so setConnected_BG can highlight that row once the new connection is
                    // made.
                    IsDisconnectForChangeDevice = true;
                    btAdapt.cancelDiscovery();
                    btAdapt.stopLeScan(mLeScanCallback);
                    if (mdeviceList.size() > 0) {
                        ShowScanButton(true);
                        mMainActivity.iConnectionFrom = 2;
                        sDeviceAddress = mdeviceList.get(position).getAddress();
                        tempSelectedDeviceView = view;
                        tempSelectedDevicePosition = position;

                        mCallback.getMainActivity().bl_StartDisconnectDevice = true;
                        mCallback.getMainActivity().setChangeConnectAddress(sDeviceAddress);
                        mCallback.getMainActivity().new WaitDisconnectingAndConnect().start();
                        return;
                    }
                }
                return;
            }
            // Not connected: scanning stops, and the tapped device's address goes to the host,
            // which either connects directly or, if a connection appeared in the meantime, runs
            // the disconnect-then-connect path.
            try {
                btAdapt.cancelDiscovery();
                btAdapt.stopLeScan(mLeScanCallback);
                if (mdeviceList.size() > 0) {
                    mMainActivity.iConnectionFrom = 2;
                    sDeviceAddress = mdeviceList.get(position).getAddress();
                    tempSelectedDeviceView = view;
                    tempSelectedDevicePosition = position;

                    if (mCallback.getConnectStatus()) {
                        mCallback.getMainActivity().bl_StartDisconnectDevice = true;
                        mCallback.getMainActivity().setChangeConnectAddress(sDeviceAddress);
                        mCallback.getMainActivity().new WaitDisconnectingAndConnect().start();
                    } else {
                        mCallback.ConnectToDevice(sDeviceAddress);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // An out-of-range position is caught here and nothing is connected.
                e.toString();
            }
        }
    };

    /**
     * Gives a scanned device a display name and appends it to the parallel lists. All of this
     * happens in the constructor, so it runs on the thread that creates the object, which in the
     * scan callback is the UI thread.
     */
    public class ShowScannedDevice implements Runnable {
        private BluetoothDevice bleDevice;
        private int deviceRssi;
        private TextView.OnEditorActionListener keyboard_enter_click = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        };

        public void run() {
        }

        public ShowScannedDevice(final BluetoothDevice device, final int rssi) {
            bleDevice = device;
            deviceRssi = rssi;
            // The lookup key is the part of the address before the first '#', or the whole address
            // when it has none. For example, "AA:BB" plus "#" splits to ["AA:BB"].
            String[] addressParts = (bleDevice.getAddress() + "#").split("#");
            Cursor bCur = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(),
                    new String[]{btDB.getSaveDeviceNameAddress(), btDB.getSaveDeviceNameDeviceName()},
                    btDB.getSaveDeviceNameAddress() + " = ? ", new String[]{addressParts[0]}, null, null, null, null, null);
            // With a saved name, the device is added once with the name from the first row, since
            // the contains check skips it on later rows. Without one, it is shown under the
            // default tester name.
            if (bCur.getCount() != 0) {
                bCur.moveToFirst();

                do {
                    String sRetDeviceName = bCur.getString(1);

                    if (!mdeviceList.contains(bleDevice)) {
                        mdeviceList.add(bleDevice);
                        listDeviceName.add(sRetDeviceName);
                    }
                } while (bCur.moveToNext());
                // The adapter wraps listDeviceName, so it only needs to be told that the list
                // changed.
                DeviceAdapter.notifyDataSetChanged();

            }
            else {
                noSaveBleDeviceRecord(bleDevice, deviceRssi);   // 沒有新增裝置名稱，所以先抓相關資料，在找到裝置名稱前先顯示
                DeviceAdapter.notifyDataSetChanged();
            }
            bCur.close();
        }

        private void noSaveBleDeviceRecord(final BluetoothDevice device, int rssi) {

            // Adds the device under the default tester string, unless it is already listed.
            if (!mdeviceList.contains(bleDevice)) {
                mdeviceList.add(bleDevice);
                listDeviceName.add(getString(R.string.tester));
            }
        }
    }


    /**
     * Same lookup as ShowScannedDevice, but for the device the host reports as connected. It
     * refreshes ConnectedDeviceAdapter instead, and it also does all its work in the constructor.
     */
    public class ShowCurrentConnectedDevice implements Runnable {
        private BluetoothDevice bleDevice;

        public void run() {
        }

        public ShowCurrentConnectedDevice(BluetoothDevice device) {
            bleDevice = device;
            // Uses the same key as the scan path: the part of the address before the first '#', or
            // the whole address when it has none.
            String[] addressParts = (bleDevice.getAddress() + "#").split("#");

            Cursor bCur = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(),
                    new String[]{btDB.getSaveDeviceNameAddress(), btDB.getSaveDeviceNameDeviceName()},
                    btDB.getSaveDeviceNameAddress() + " = ? ", new String[]{addressParts[0]}, null, null, null, null, null);

            // The connected device is added once, named from the first matching row, or under the
            // default tester name when no saved name exists.
            if (bCur.getCount() != 0) {
                bCur.moveToFirst();

                do {
                    String sRetDeviceName = bCur.getString(1);

                    if (!mdeviceList.contains(bleDevice)) {
                        mdeviceList.add(bleDevice);
                        listDeviceName.add(sRetDeviceName);
                    }
                } while (bCur.moveToNext());
                ConnectedDeviceAdapter.notifyDataSetChanged();
            } else {
                noSaveBleDeviceRecord(bleDevice);  // 沒有新增裝置名稱，所以先抓相關資料，在找到裝置名稱前先顯示
                ConnectedDeviceAdapter.notifyDataSetChanged();
            }
            bCur.close();
        }

        private void noSaveBleDeviceRecord(final BluetoothDevice device) {
            // Adds the device under the default tester string, unless it is already listed.
            if (!mdeviceList.contains(bleDevice)) {
                mdeviceList.add(bleDevice);
                listDeviceName.add(getString(R.string.tester));
            }
        }
    }


    /**
     * Row adapter used while no device is connected. It is static, so it reads the fragment's
     * selection and padding values from static fields.
     */
    public static class UnconnectDeviceListAdapter extends ArrayAdapter<String> {
        /**
         * Field initializers run after the super constructor, so getContext() already returns the
         * context passed in.
         */
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");

        private UnconnectDeviceListAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DisplayMetrics metrics = new DisplayMetrics();
            mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(font); // Set custom font
            ViewGroup.LayoutParams params = view.getLayoutParams();  // pixel

            // Marks that the list has drawn at least one row since onCreateView or the last
            // rotation cleared the flag.
            DrawerListInitialed = true;

            if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The tapped row gets the connected background only when a row was tapped and its
                // position matches. With the reset value Integer.MAX_VALUE no row matches.
                if (tempSelectedDeviceView != null && tempSelectedDevicePosition == position) {
                    view.setBackgroundResource(R.drawable.device_list_connected_bg_land);
                } else {
                    view.setBackgroundResource(R.drawable.device_list_bg_land);
                }
                // Row height in pixels is the base dp times density times the scale factor. For
                // example, 55 dp at density 2.0 with a factor of 1.0 gives 110 px in landscape,
                // and 77.5 dp gives 155 px in portrait.
                DeviceListHeight = (int) (55 * metrics.density * MainActivity.mAutoScalePCT_Width_Land);
            } else {
                if (tempSelectedDeviceView != null && tempSelectedDevicePosition == position) {
                    view.setBackgroundResource(R.drawable.device_list_connected_bg);
                } else {
                    view.setBackgroundResource(R.drawable.device_list_bg);
                }
                DeviceListHeight = (int) (77.5 * metrics.density * MainActivity.mAutoScalePCT_Width_Port);
            }

            // Layout params, padding and text size are applied only when a row's height differs
            // from the target, such as a newly inflated row or one recycled across a rotation.
            // Rows already at the right height keep their settings.
            if (params.height != DeviceListHeight) {
                params.height = DeviceListHeight;
                view.setLayoutParams(params);
                // To set the margin of the text to the left of the item.
                if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (tempSelectedDeviceView != null && tempSelectedDevicePosition == position) {
                        view.setBackgroundResource(R.drawable.device_list_connected_bg_land);
                    } else {
                        view.setBackgroundResource(R.drawable.device_list_bg_land);
                    }
                    view.setPadding((int) (iDeviceItemTextLeftPaddingLand * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
                    // Text is 26 dp times the scale factor. For example, a factor of 1.5 gives 39
                    // dp.
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (MainActivity.mAutoScalePCT_Width_Land * 26));
                } else {
                    if (tempSelectedDeviceView != null && tempSelectedDevicePosition == position) {
                        view.setBackgroundResource(R.drawable.device_list_connected_bg);
                    } else {
                        view.setBackgroundResource(R.drawable.device_list_bg);
                    }
                    view.setPadding((int) (iDeviceItemTextLeftPaddingPort * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (MainActivity.mAutoScalePCT_Width_Port * 26));
                }
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            // Rows in the drop-down form only get the custom font; they are not resized.
            view.setTypeface(font); // Set custom font
            return view;
        }

    }

    /**
     * Row adapter used while a device is connected. Every row it draws gets the connected
     * background.
     */
    public static class ConncetedDeviceListAdapter extends ArrayAdapter<String> {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");

        private ConncetedDeviceListAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DisplayMetrics metrics = new DisplayMetrics();
            mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(font); // Set custom font
            ViewGroup.LayoutParams params = view.getLayoutParams();  // pixel
            // Unlike the unconnected adapter, it resizes every row on every call and uses fixed
            // left paddings of 40 dp in landscape and 10 dp in portrait, each times density and
            // the scale factor. For example, 10 dp at density 3.0 with a factor of 1.0 gives 30
            // px.
            if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view.setBackgroundResource(R.drawable.device_list_connected_bg_land);
                params.height = (int) (55 * metrics.density * MainActivity.mAutoScalePCT_Width_Land);
                view.setPadding((int) (40 * metrics.density * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (MainActivity.mAutoScalePCT_Width_Land * 26));
            } else {
                view.setBackgroundResource(R.drawable.device_list_connected_bg);
                params.height = (int) (77.5 * metrics.density * MainActivity.mAutoScalePCT_Width_Port);
                view.setPadding((int) (10 * metrics.density * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (MainActivity.mAutoScalePCT_Width_Port * 26));
            }
            view.setLayoutParams(params);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Rows in the drop-down form only get the custom font, with the default size and
            // padding.
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(font); // Set custom font
            return view;
        }

    }

}
