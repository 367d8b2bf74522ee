/*
 * Shows the stored test records as a list in a fragment hosted by MainActivity. onAttach casts the
 * host to CallbackInterface, and onCreateView shows the action bar and drawer list and inflates
 * the layout. onActivityCreated finds the ListView and fills it. onResume opens the writable
 * database through BatteryTestDB, finds the view again and sets the shared action bar widgets. An
 * orientation change also rebuilds the adapter, so it receives the new screen width.
 */
package tw.dalnofen.sealey;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class TestRecordFragment extends Fragment
{
    private static final String TAG = "TestRecordFragment";// const for debug

    // landscape view
    private View LandView;

    // portrait view
    private View PortView;

    // screen auto-scaling parm
    RelativeLayout.LayoutParams RL_Params;
    LinearLayout.LayoutParams LL_Params;
    float getDP;

    private LinearLayout LL_RecordList;
    private ListView TestRecordListView;
    private TestRecordAdapter mRecordAdapter;
    private ImageButton ibtnUploadToCloud;
    private LinearLayout LL_UploadToCloud;

    ArrayList al_EachRowTemp;
    ArrayList al_WholeData;

    ArrayList al_BatteryTestTypeTemp;
    ArrayList al_BatteryTestTypeWholeData;
    ArrayList al_SystemTestTypeTemp;
    ArrayList al_SystemTestTypeWholeData;

    /**
     * Sqlite database
     */
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;

    private CallbackInterface mCallback;

    private MainActivity mMainActivity;

    private int ScreenDisplayHeight;
    private int mNavigationBarHeight;
    @SuppressWarnings("unused")
	private boolean IsLandscape = false;

    private int mWidthPixels;// getting current screen resolution
    private int mHeightPixels;// getting current screen resolution

    /**
     * The host activity must implement this contract, and onAttach enforces it by cast.
     */
    public interface CallbackInterface
    {
        public MainActivity getMainActivity();
        public void ShowActionBar_DrawerList();
        public void SetDrawerListBG(MainActivity.DrawerListItem type);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            mCallback = (CallbackInterface) activity;

        }

        catch (final ClassCastException e)
        {
            // Rethrows with the activity's description prepended; the exception type is unchanged.
            throw new ClassCastException(activity.toString() + "implement StartTest_frg.CallbackInterface");
        }

    }

    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mCallback.ShowActionBar_DrawerList();

        // Must be set here, because SetView and onResume dereference it.
        mMainActivity = mCallback.getMainActivity();

        // Inflated without a parent, so the XML layout params of the root are not applied against
        // a container.
        View view = inflater.inflate(R.layout.test_record, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The list is first filled here because RefreshRecordList needs the ListView, which needs
        // getView() to be non-null.
        GetEveryElement();
        RefreshRecordList();

    }

    @Override
    public void onResume()
    {
        super.onResume();

        btDB = BatteryTestDB.getInstance(getActivity());
        // Opened on every resume, before the view and action bar are refreshed.
        btSqliteDB = btDB.getWritableDatabase();

        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            IsLandscape = true;

            // Finds the ListView again, but onResume does not rebuild the list, so the adapter set
            // earlier stays in place.
            GetEveryElement();

            ScreenAutoScale_Land();
            SetView();
        }

        else
        {
            IsLandscape = false;

            GetEveryElement();

            ScreenAutoScale_Port();
            SetView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            IsLandscape = true;

            GetEveryElement();
            ScreenAutoScale_Land();
            // Unlike onResume, this also rebuilds the adapter so it receives the rotated screen
            // width.
            RefreshRecordList();
            SetView();
            Log.e("On Config Change", "LANDSCAPE");
        }

        else
        {
            IsLandscape = false;

            GetEveryElement();
            ScreenAutoScale_Port();
            RefreshRecordList();
            SetView();
            Log.e("On Config Change", "PORTRAIT");
        }
    }

    /* GET EVERY ELEMENT */
    private void GetEveryElement()
    {
        TestRecordListView = (ListView) getView().findViewById(R.id.lv_test_record);

    }

    /* SCREEN AUTO SCALE */
    private void ScreenAutoScale_Port()
    {
        PortView = getActivity().getLayoutInflater().inflate(R.layout.test_record, null);
    }

    private void ScreenAutoScale_Land()
    {
        LandView = getActivity().getLayoutInflater().inflate(R.layout.test_record_land, null);
    }

    /* SET VIEW */
    private void SetView()
    {
        // Tells the host which drawer entry to mark, here TEST_RECORDS.
        mCallback.SetDrawerListBG(MainActivity.DrawerListItem.TEST_RECORDS);				// Callback to MainActivity

        // On this page the drawer opener and the menu button are shown, while the back arrow, home
        // and add buttons stay hidden.
        mMainActivity.tv_OpenDrawer.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_AddTester.setVisibility(View.INVISIBLE);
        mMainActivity.tv_ScanText.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.INVISIBLE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
        mMainActivity.ibtn_OpenMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new adapter on every call and sets it on the ListView; GetEveryElement must have
     * found the ListView first.
     */
    public void RefreshRecordList()
    {
        // get screen resolution
        DisplayMetrics dm = new DisplayMetrics();
        // Reports the current display width, so after rotating to landscape the adapter gets a
        // larger width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        mRecordAdapter = new TestRecordAdapter(getActivity(), dm.widthPixels, mCallback.getMainActivity());
        TestRecordListView.setAdapter(mRecordAdapter);
    }
}
