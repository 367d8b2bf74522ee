/*
 * Shows each Bluetooth tester the app has used before as a list row in a ListView-style adapter,
 * loading device addresses from a SQLite table and reading each row's saved name and last test
 * settings when the row is drawn. The constructor loads the address list through SetView, and
 * getView then builds every row from scratch. It finds child views with GetEveryElement, scales
 * them with one of the two ScreenAutoScale methods, and fills in name, parameter, icon and
 * connection state. Each row slides sideways to show Edit and Delete buttons, and button listeners
 * find their row's ViewHolder through the row's tag. Delete removes the device from the database
 * and from both parallel lists, and the test listeners hand the chosen row's data to MainActivity.
 */
package tw.dalnofen.sealey;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Device addresses in display order, index-aligned with DeviceList; position N in the list is
     * always the address at index N here.
     */
    ArrayList<String> UsedDeviceAddressList;
    private Context mContext;
    private int mScreentWidth;
    /**
     * One R.color.blue entry per device; only its size is read in this class, where it decides
     * getCount, so it must gain and lose entries together with UsedDeviceAddressList.
     */
    private List<Integer> DeviceList;
    private BluetoothAdapter btAdapt;
    private MainActivity mMainActivity;
    private BatteryTestDB btDB;
    /**
     * Writable handle used both for the row queries in SetView and getView and for the record
     * deletes in the Delete dialog.
     */
    private SQLiteDatabase btSqliteDB;
    /**
     * Set by either test listener before control passes to MainActivity, so a second tap on a test
     * button, info bar or icon cannot start another test procedure while this flag is true.
     */
    private boolean TestProcedureAlreadyRunning = false;
    /**
     * Read once in the constructor, so a change of orientation only takes effect when a new
     * adapter is built.
     */
    private boolean IsLandscape = false;


    /**
     * screenWidth becomes the width of every row's main content, which pushes the action buttons
     * just past the right edge of the screen until the row is slid.
     */
    public HomeAdapter(Context context, int screenWidth, MainActivity Activity) {
        mContext = context;
        mScreentWidth = screenWidth;
        mMainActivity = Activity;
        btDB = BatteryTestDB.getInstance(context);
        btSqliteDB = btDB.getWritableDatabase();
        btAdapt = mMainActivity.getBluetoothAdapter();
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
        } else {
            IsLandscape = false;
        }
        // Must run after btSqliteDB is set, because SetView queries through it.
        SetView();
    }

    /**
     * Rebuilds both lists from the used-device table with a distinct query ordered by id
     * descending, so the most recently added device comes first. Column 1 of each result row is
     * taken as the address. With three stored devices of ids 1, 2 and 3, the list order is the
     * device with id 3, then 2, then 1.
     */
    private void SetView() {
        UsedDeviceAddressList =  new ArrayList<String>();
        DeviceList = new ArrayList<Integer>();
        Cursor Cur = null;

        try {
            Cur = btSqliteDB.query(true, btDB.getUsedBleDeviceTABLE(), null, null, null, null, null, btDB.getId() + " DESC" , null, null);
        } catch (Exception e) {
            android.util.Log.d("Sqlite", "Get all scaned device failure to query,", e);
        }

        // An empty table leaves both lists empty, so getCount returns 0 and no rows are drawn.
        if (Cur.getCount() != 0) {
            Cur.moveToFirst();
            do {
                String dAddress = Cur.getString(1);
                UsedDeviceAddressList.add(dAddress);
                DeviceList.add(R.color.blue);
            } while (Cur.moveToNext());
        }
        Cur.close();
    }

    @Override
    public int getCount() {
        return DeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a device object; callers get the address from
        // UsedDeviceAddressList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        if (IsLandscape) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_item_list_land, parent, false);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_item_list, parent, false);
        }
        holder.itemHorizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
        GetEveryElement(holder, convertView);

        if (IsLandscape) {
            ScreenAutoScale_Land(holder, convertView);
        } else {
            ScreenAutoScale_Port(holder, convertView);
        }

        holder.tvTesterParameter.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed Oblique.ttf"));
        holder.tvTesterName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed Oblique.ttf"));
        // Every row starts out disconnected and closed; the connection check below sets
        // bConnectStatus only for the matching device.
        holder.bConnectStatus = false;
        holder.sDeviceAddress = UsedDeviceAddressList.get(position);
        holder.bSlideOpen = false;

        // The same position tag goes on every clickable child; the Delete confirmation reads it
        // back from the delete button to know which list entries to remove.
        holder.ibnt_Test.setTag(position);
        holder.ibtn_Edit.setTag(position);
        holder.ibtn_Delete.setTag(position);
        holder.iv_BluetoothIcon.setTag(position);
        holder.iv_DeviceIcon.setTag(position);
        holder.ll_DeviceInfo.setTag(position);
        holder.ll_DeviceInfoTop.setTag(position);
        holder.ll_DeviceInfoDown.setTag(position);
        holder.tvTesterName.setTag(position);
        holder.tvTesterParameter.setTag(position);
        // Only the row whose address equals the connected device's address keeps its test button
        // enabled and the layout's default icons. Every other row, and every row when nothing is
        // connected, gets the dark Bluetooth icon, the disconnected test image and a disabled test
        // button.
        if (mMainActivity.CurrentConnectedDevice != null) {
            if (!UsedDeviceAddressList.get(position).equals(mMainActivity.CurrentConnectedDevice.getAddress())) {
                holder.iv_BluetoothIcon.setImageResource(R.drawable.bluetooth_dark);
                holder.ibnt_Test.setImageResource(R.drawable.device_test_disconnect);
                holder.ibnt_Test.setEnabled(false);
            } else {
                holder.bConnectStatus = true;
            }
        } else {
            holder.iv_BluetoothIcon.setImageResource(R.drawable.bluetooth_dark);
            holder.ibnt_Test.setImageResource(R.drawable.device_test_disconnect);
            holder.ibnt_Test.setEnabled(false);
        }

        Cursor Cur = null;
        try {
            // Looks up a saved display name by address. If several rows match, the loop below
            // overwrites the text each time, so the last matching row's column 2 is shown. With no
            // match the generic tester string is used.
            Cur = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), null, btDB.getSaveDeviceNameAddress() + "=?", new String[]{holder.sDeviceAddress}, null, null, null, null, null);
        } catch (Exception e) {
            android.util.Log.d("Sqlite", "Get the Tester Address Error in MyAdapter.java,", e);
        }
        if (Cur.getCount() != 0) {
            Cur.moveToFirst();
            do {
                String Name = Cur.getString(2);
                holder.tvTesterName.setText(Name);
            } while (Cur.moveToNext());
        } else {
            holder.tvTesterName.setText(mMainActivity.getString(R.string.tester));
        }
        Cur.close();
        String BatteryInfo[];
        // SetParameterContent returns at least two strings. Index 0 is the last test's parameter
        // text shown in the row, and index 1 must parse as an integer test-type index whenever
        // index 0 is not null.
        BatteryInfo = mMainActivity.SetParameterContent(holder.sDeviceAddress);
        holder.tvTesterParameter.setText(BatteryInfo[0]);

        if (BatteryInfo[0] != null) {
            // Types 0 to 4 choose both the stored icon id and the shown icon. Any other value
            // leaves both untouched, so i_DeviceIconID stays 0 and the layout's default image
            // stays.
            switch (Integer.valueOf(BatteryInfo[1])) {

                case Protocol.BatteryTest_Index:
                    holder.i_DeviceIconID = R.drawable.battery_test_icon;
                    holder.iv_DeviceIcon.setImageResource(R.drawable.battery_test_icon);
                    break;
                case Protocol.SystemTest_Index:
                    holder.i_DeviceIconID = R.drawable.system_test_icon;
                    holder.iv_DeviceIcon.setImageResource(R.drawable.system_test_icon);
                    break;
                case Protocol.EVBatteryTest_Index:
                    holder.i_DeviceIconID = R.drawable.ev_battery_test_icon;
                    holder.iv_DeviceIcon.setImageResource(R.drawable.ev_battery_test_icon);
                    break;
                case Protocol.StartStopTest_Index:
                    holder.i_DeviceIconID = R.drawable.start_stop_test_icon;
                    holder.iv_DeviceIcon.setImageResource(R.drawable.start_stop_test_icon);
                    break;
                case Protocol.QuickTest_Index:
                    holder.i_DeviceIconID = R.drawable.quick_test_icon;
                    holder.iv_DeviceIcon.setImageResource(R.drawable.quick_test_icon);
                    break;
            }
        } else {
            // With no stored parameters the image is left as the layout default, but
            // i_DeviceIconID still gets the battery test icon, so a test started from this row
            // passes that icon to MainActivity.
            holder.i_DeviceIconID = R.drawable.battery_test_icon;
        }
        // The tag must be set before the touch listener runs, because the listener reads the
        // holder back from the touched view's tag.
        convertView.setTag(holder);
        // Snaps the sliding row to fully closed or fully open when the finger lifts, using a tenth
        // of the action area's width as the threshold. For a closed row with actionW 200, a
        // release at scrollX 15 is below 20, so the row scrolls back to 0. A release at scrollX 50
        // opens it to 200. Only the branches that change the state return true.
        convertView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        ViewHolder holder = (ViewHolder) v.getTag();
                        int scrollX = holder.itemHorizontalScrollView.getScrollX();
                        int actionW = holder.actionLayout.getWidth();
                        if (holder.bSlideOpen) {
                            // An open row stays open only if it was released within a tenth of
                            // actionW of the open position. With actionW 200, a release at 190 is
                            // 10 away, so the row stays open, while a release at 150 is 50 away
                            // and closes it.
                            if (Math.abs(scrollX - actionW) < actionW / 10) {
                                holder.bSlideOpen = true;
                                holder.itemHorizontalScrollView.smoothScrollTo(actionW, 0);
                                return false;
                            } else {
                                holder.bSlideOpen = false;
                                holder.itemHorizontalScrollView.smoothScrollTo(0, 0);
                                return true;
                            }
                        } else {
                            if (scrollX < actionW / 10) {
                                holder.bSlideOpen = false;
                                holder.itemHorizontalScrollView.smoothScrollTo(0, 0);
                                return false;
                            } else {
                                holder.bSlideOpen = true;
                                holder.itemHorizontalScrollView.smoothScrollTo(actionW, 0);
                                return true;
                            }
                        }
                    default:
                        break;
                }
                return false;
            }
        });

        // The scroll position is cleared so a new row always appears closed, matching bSlideOpen
        // false.
        if (holder.itemHorizontalScrollView.getScrollX() != 0) {
            holder.itemHorizontalScrollView.scrollTo(0, 0);
        }

        holder.ibnt_Test.setOnClickListener(ibtn_Test_OCL);
        holder.ibtn_Edit.setOnClickListener(ibtn_Edit_OCL);
        holder.ibtn_Delete.setOnClickListener(ibtn_Delete_OCL);
        // Tapping the info bar or device icon starts a test only on the connected row; rows with a
        // disabled test button get no listener on those views.
        if (holder.ibnt_Test.isEnabled()) {
            holder.ll_DeviceInfo.setOnClickListener(ibtn_InfoBarAndIcon_OCL);
            holder.iv_DeviceIcon.setOnClickListener(ibtn_InfoBarAndIcon_OCL);
        }
        return convertView;
    }

    /**
     * Per-row view references and state, stored as the row root's tag. sDeviceAddress,
     * i_DeviceIconID and the text views are what the click listeners pass on to MainActivity.
     */
    class ViewHolder {
        public TextView tvContent,
                tvTesterParameter,
                tvTesterName;
        public ImageView iv_DeviceIcon,
                iv_BluetoothIcon;
        public LinearLayout ll_DeviceInfo,
                ll_DeviceInfoTop,
                ll_DeviceInfoDown;
        public ImageButton ibnt_Test,
                ibtn_Edit,
                ibtn_Delete;
        public HorizontalScrollView itemHorizontalScrollView;
        public View normalItemContentLayout,
                actionLayout;
        public String sDeviceAddress;
        public int i_DeviceIconID;
        public boolean bConnectStatus,
                bSlideOpen;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Copies the row's parameter text, icon id, name and address into MainActivity and opens its
     * test parameter screen. The holder is found three parents up from the button, so the button
     * must stay nested exactly three levels below the inflated row root. notifyDataSetChanged runs
     * on every tap, so every row is rebuilt closed.
     */
    private OnClickListener ibtn_Test_OCL = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The isEnabled check repeats the state set in getView, where only the connected row's
            // test button is enabled.
            if (v.isEnabled() && TestProcedureAlreadyRunning == false) {
                TestProcedureAlreadyRunning = true;
                ViewHolder holder = (ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
                mMainActivity.sTestingDeviceParameter = holder.tvTesterParameter.getText().toString();
                mMainActivity.dTestingDevicePic = holder.i_DeviceIconID;
                mMainActivity.setTestparameterUI(holder.tvTesterName.getText().toString(), holder.sDeviceAddress);
            }
            notifyDataSetChanged();
        }
    };


    /**
     * Does the same handoff as the test button for taps on the info bar or device icon. It does
     * not check isEnabled because getView attaches it only to the connected row, and it relies on
     * the same three-parent path to the row root.
     */
    private OnClickListener ibtn_InfoBarAndIcon_OCL = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TestProcedureAlreadyRunning == false) {
                TestProcedureAlreadyRunning = true;
                ViewHolder holder = (ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
                mMainActivity.sTestingDeviceParameter = holder.tvTesterParameter.getText().toString();
                mMainActivity.dTestingDevicePic = holder.i_DeviceIconID;
                mMainActivity.setTestparameterUI(holder.tvTesterName.getText().toString(), holder.sDeviceAddress);
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Passes only the row's address to MainActivity and opens the rename screen; the new name is
     * shown after a later redraw reads the saved-name table again.
     */
    private OnClickListener ibtn_Edit_OCL = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
            mMainActivity.setNeedToChangeNameDeviceAddress(holder.sDeviceAddress);
            mMainActivity.setSaveTesterNewNameUI();
        }
    };


    /**
     * Asks for confirmation in the activity's shared custom dialog builder. A Yes answer removes
     * the device's records from six tables, keyed by address, and then removes the entry at the
     * button's tagged position from both lists.
     */
    private OnClickListener ibtn_Delete_OCL = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText(R.string.do_you_want_to_delete_this_device);
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    // The position comes from the delete button's tag set in getView, so it
                    // matches the index in both lists at the time this row was drawn.
                    int position = Integer.valueOf(v.getTag().toString());
                    ViewHolder holder = (ViewHolder)((View)v.getParent().getParent().getParent()).getTag();
                    // All three branches delete the same records. The only difference is that the
                    // currently connected device is first disconnected by
                    // set_BLE_ManualDisconnection.
                    if (mMainActivity.CurrentConnectedDevice != null) {
                        if (holder.sDeviceAddress.equals(mMainActivity.CurrentConnectedDevice.getAddress())) {
                            mMainActivity.set_BLE_ManualDisconnection();
                            try {
                                btDB.deldetRecord(btSqliteDB, btDB.getUsedBleDeviceTABLE(), btDB.getUsedBleDeviceAddress() , holder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getSaveDeviceNameTABLE(), btDB.getSaveDeviceNameAddress() , holder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getSetParameterTABLE(), btDB.getTesterAddress() , holder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getBT_SetParameterTABLE(), btDB.getBT_TesterAddress(), holder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getSST_SetParameterTABLE(), btDB.getSST_TesterAddress(), holder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getEV_SetParameterTABLE(), btDB.getEV_TesterAddress(), holder.sDeviceAddress);
                            } catch (Exception e) {
                                android.util.Log.d("Sqlite", "Get all scaned device failure to query,", e);
                            }
                            // Both lists lose the same index, which keeps addresses and getCount
                            // aligned. A database failure is only logged, so the row disappears
                            // from the list even if some records were not deleted.
                            DeviceList.remove(position);
                            UsedDeviceAddressList.remove(position);
                        } else {
                            try {
                                btDB.deldetRecord(btSqliteDB, btDB.getUsedBleDeviceTABLE(), btDB.getUsedBleDeviceAddress() , holder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getSaveDeviceNameTABLE(), btDB.getSaveDeviceNameAddress() , holder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getSetParameterTABLE(), btDB.getTesterAddress() , holder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getBT_SetParameterTABLE(), btDB.getBT_TesterAddress(), holder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getSST_SetParameterTABLE(), btDB.getSST_TesterAddress(), holder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getEV_SetParameterTABLE(), btDB.getEV_TesterAddress(), holder.sDeviceAddress);
                            } catch (Exception e) {
                                android.util.Log.d("Sqlite", "Get all scaned device failure to query,", e);
                            }
                            DeviceList.remove(position);
                            UsedDeviceAddressList.remove(position);
                        }
                    } else {
                        try {
                            btDB.deldetRecord(btSqliteDB, btDB.getUsedBleDeviceTABLE(), btDB.getUsedBleDeviceAddress() , holder.sDeviceAddress);
                            btDB.deldetRecord(btSqliteDB, btDB.getSaveDeviceNameTABLE(), btDB.getSaveDeviceNameAddress() , holder.sDeviceAddress);
                            btDB.deldetRecord(btSqliteDB, btDB.getSetParameterTABLE(), btDB.getTesterAddress() , holder.sDeviceAddress);
                            btDB.deldetRecord(btSqliteDB, btDB.getBT_SetParameterTABLE(), btDB.getBT_TesterAddress(), holder.sDeviceAddress);
                            btDB.deldetRecord(btSqliteDB, btDB.getSST_SetParameterTABLE(), btDB.getSST_TesterAddress(), holder.sDeviceAddress);
                            btDB.deldetRecord(btSqliteDB, btDB.getEV_SetParameterTABLE(), btDB.getEV_TesterAddress(), holder.sDeviceAddress);
                        } catch (Exception e) {
                            android.util.Log.d("Sqlite", "Get all scaned device failure to query,", e);
                        }
                        DeviceList.remove(position);
                        UsedDeviceAddressList.remove(position);
                    }
                    // Redraws the list so the removed row disappears and later rows move up one
                    // position and get new tags.
                    notifyDataSetChanged();
                }
            });

            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                // A No answer leaves the data untouched and only slides this row back to its
                // closed position.
                public void onClick(final DialogInterface dialog, int id) {
                    ViewHolder holder = (ViewHolder)((View)v.getParent().getParent().getParent()).getTag();
                    if (holder.itemHorizontalScrollView.getScrollX() != 0) {
                        holder.itemHorizontalScrollView.scrollTo(0, 0);
                    }
                }
            });

            mMainActivity.HomeErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
            // The buttons are styled in an OnShowListener because an AlertDialog creates its
            // buttons only when it is shown; before then, getButton returns null.
            mMainActivity.HomeErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AlertDialog setAlertDialog = (AlertDialog) dialog;
                    Button btnPositive = setAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btnPositive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                    Button btnNegative = setAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    btnNegative.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            mMainActivity.HomeErrorDialog.setCancelable(true);
            mMainActivity.HomeErrorDialog.show();
        }
    };

    /**
     * Fills the holder from one inflated row. Both row layouts must supply every id used here,
     * because the scaling code and getView use each field without a null check.
     */
    private void GetEveryElement(ViewHolder holder, View convertView) {
        holder.normalItemContentLayout = convertView.findViewById(R.id.ll_device_list);
        holder.iv_DeviceIcon = (ImageView) convertView.findViewById(R.id.image_view_tester);
        holder.ll_DeviceInfo = (LinearLayout) convertView.findViewById(R.id.ll_device_status);
        holder.ll_DeviceInfoTop = (LinearLayout) convertView.findViewById(R.id.ll_device_info_top);
        holder.tvTesterParameter = (TextView) convertView.findViewById(R.id.tv_last_test_parameter);
        holder.ll_DeviceInfoDown = (LinearLayout) convertView.findViewById(R.id.ll_device_info_down);
        holder.tvTesterName = (TextView) convertView.findViewById(R.id.tv_tester_name);
        holder.iv_BluetoothIcon = (ImageView) convertView.findViewById(R.id.iv_clock_icon);
        holder.ibnt_Test = (ImageButton) convertView.findViewById(R.id.ibtn_tester_test);
        holder.actionLayout = convertView.findViewById(R.id.ll_action);
        holder.ibtn_Edit = (ImageButton) convertView.findViewById(R.id.ibtn_tester_edit);
        holder.ibtn_Delete = (ImageButton) convertView.findViewById(R.id.ibtn_tester_delete);

    }

    /**
     * Scales the row's children by MainActivity.mAutoScalePCT_Width_Port, truncating to whole
     * pixels. For example, an icon 48 px tall with a factor of 1.25 becomes 60 px, and a 45 px
     * margin with 0.8 becomes 36. The row content first takes the full screen width so that the
     * action area starts off screen.
     */
    private void ScreenAutoScale_Port(ViewHolder holder, View convertView) {
        LinearLayout.LayoutParams lpTmp = (LinearLayout.LayoutParams) holder.normalItemContentLayout.getLayoutParams();
        lpTmp.width = mScreentWidth;
        holder.normalItemContentLayout.setLayoutParams(lpTmp);
        //------------------------------------------------------------// Device Icon
        RelativeLayout.LayoutParams R_Lp = (RelativeLayout.LayoutParams) holder.iv_DeviceIcon.getLayoutParams();
        R_Lp.height = (int) (R_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        R_Lp.width = (int) (R_Lp.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.iv_DeviceIcon.setLayoutParams(R_Lp);
        //------------------------------------------------------------// Device Info Top
        LinearLayout.LayoutParams L_Lp = (LinearLayout.LayoutParams) holder.ll_DeviceInfoTop.getLayoutParams();
        L_Lp.height = (int) (L_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        holder.ll_DeviceInfoTop.setLayoutParams(L_Lp);
        //------------------------------------------------------------// Device Info Top - Parameter
        L_Lp = (LinearLayout.LayoutParams) holder.tvTesterParameter.getLayoutParams();
        L_Lp.leftMargin = (int) (L_Lp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        holder.tvTesterParameter.setLayoutParams(L_Lp);
        // getTextSize reports pixels, so the size is converted to dp, scaled and set back in dip
        // units. For example, 20 dp times 1.2 gives 24 dp, whatever the screen density.
        float textSizeDp = MainActivity.pxToDp(holder.tvTesterParameter.getTextSize(), mMainActivity);
        holder.tvTesterParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (textSizeDp * MainActivity.mAutoScalePCT_Width_Port));
        //------------------------------------------------------------// Device Info Down
        L_Lp = (LinearLayout.LayoutParams) holder.ll_DeviceInfoDown.getLayoutParams();
        L_Lp.height = (int) (L_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        holder.ll_DeviceInfoDown.setLayoutParams(L_Lp);
        //------------------------------------------------------------// Device Info Down - tester name
        textSizeDp = MainActivity.pxToDp(holder.tvTesterName.getTextSize(), mMainActivity);
        holder.tvTesterName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (textSizeDp * MainActivity.mAutoScalePCT_Width_Port));
        L_Lp = (LinearLayout.LayoutParams) holder.tvTesterName.getLayoutParams();
        L_Lp.leftMargin = (int) (L_Lp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        holder.tvTesterName.setLayoutParams(L_Lp);
        //------------------------------------------------------------// Device Info Down - Connection icon
        L_Lp = (LinearLayout.LayoutParams) holder.iv_BluetoothIcon.getLayoutParams();
        // The Bluetooth icon's params are set again unchanged; its size is not scaled.
        holder.iv_BluetoothIcon.setLayoutParams(L_Lp);
        //------------------------------------------------------------// ibnt test
        R_Lp = (RelativeLayout.LayoutParams) holder.ibnt_Test.getLayoutParams();
        R_Lp.height = (int) (R_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        R_Lp.width = (int) (R_Lp.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibnt_Test.setLayoutParams(R_Lp);
        //------------------------------------------------------------// ibnt edit
        L_Lp = (LinearLayout.LayoutParams) holder.ibtn_Edit.getLayoutParams();
        L_Lp.height = (int) (L_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        L_Lp.width = (int) (L_Lp.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibtn_Edit.setLayoutParams(L_Lp);
        //------------------------------------------------------------// ibnt delete
        L_Lp = (LinearLayout.LayoutParams) holder.ibtn_Delete.getLayoutParams();
        L_Lp.height = (int) (L_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        L_Lp.width = (int) (L_Lp.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibtn_Delete.setLayoutParams(L_Lp);
    }

    /**
     * Works like the portrait version and uses the same mAutoScalePCT_Width_Port factor for every
     * size. The only difference between orientations is the layout resource chosen in getView.
     */
    private void ScreenAutoScale_Land(ViewHolder holder, View convertView) {
        LinearLayout.LayoutParams lpTmp = (LinearLayout.LayoutParams) holder.normalItemContentLayout.getLayoutParams();
        lpTmp.width = mScreentWidth;
        holder.normalItemContentLayout.setLayoutParams(lpTmp);
        //------------------------------------------------------------// Device Icon
        RelativeLayout.LayoutParams R_Lp = (RelativeLayout.LayoutParams) holder.iv_DeviceIcon.getLayoutParams();
        R_Lp.height = (int) (R_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        R_Lp.width = (int) (R_Lp.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.iv_DeviceIcon.setLayoutParams(R_Lp);
        //------------------------------------------------------------// Device Info Top
        LinearLayout.LayoutParams L_Lp = (LinearLayout.LayoutParams) holder.ll_DeviceInfoTop.getLayoutParams();
        L_Lp.height = (int) (L_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        holder.ll_DeviceInfoTop.setLayoutParams(L_Lp);
        //------------------------------------------------------------// Device Info Top - Parameter
        L_Lp = (LinearLayout.LayoutParams) holder.tvTesterParameter.getLayoutParams();
        L_Lp.leftMargin = (int) (L_Lp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        holder.tvTesterParameter.setLayoutParams(L_Lp);
        float textSizeDp = MainActivity.pxToDp(holder.tvTesterParameter.getTextSize(), mMainActivity);
        holder.tvTesterParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (textSizeDp * MainActivity.mAutoScalePCT_Width_Port));
        //------------------------------------------------------------// Device Info Down
        L_Lp = (LinearLayout.LayoutParams) holder.ll_DeviceInfoDown.getLayoutParams();
        L_Lp.height = (int) (L_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        holder.ll_DeviceInfoDown.setLayoutParams(L_Lp);
        //------------------------------------------------------------// Device Info Down - tester name
        textSizeDp = MainActivity.pxToDp(holder.tvTesterName.getTextSize(), mMainActivity);
        holder.tvTesterName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (textSizeDp * MainActivity.mAutoScalePCT_Width_Port));
        L_Lp = (LinearLayout.LayoutParams) holder.tvTesterName.getLayoutParams();
        L_Lp.leftMargin = (int) (L_Lp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        holder.tvTesterName.setLayoutParams(L_Lp);
        //------------------------------------------------------------// Device Info Down - Connection icon
        L_Lp = (LinearLayout.LayoutParams) holder.iv_BluetoothIcon.getLayoutParams();
        holder.iv_BluetoothIcon.setLayoutParams(L_Lp);
        //------------------------------------------------------------// ibnt test
        R_Lp = (RelativeLayout.LayoutParams) holder.ibnt_Test.getLayoutParams();
        R_Lp.height = (int) (R_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        R_Lp.width = (int) (R_Lp.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibnt_Test.setLayoutParams(R_Lp);
        //------------------------------------------------------------// ibnt edit
        L_Lp = (LinearLayout.LayoutParams) holder.ibtn_Edit.getLayoutParams();
        L_Lp.height = (int) (L_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        L_Lp.width = (int) (L_Lp.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibtn_Edit.setLayoutParams(L_Lp);
        //------------------------------------------------------------// ibnt delete
        L_Lp = (LinearLayout.LayoutParams) holder.ibtn_Delete.getLayoutParams();
        L_Lp.height = (int) (L_Lp.height * MainActivity.mAutoScalePCT_Width_Port);
        L_Lp.width = (int) (L_Lp.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibtn_Delete.setLayoutParams(L_Lp);
    }
}
