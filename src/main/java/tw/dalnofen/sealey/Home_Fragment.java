/*
 * Runs the home screen, which shows the device list and a website button, and starts automatic
 * connection through the hosting MainActivity. Each onResume reopens the writable database and
 * resets the activity's toolbar through the callback. It then finds the views in the inflated home
 * layout and copies layout params from a freshly inflated portrait or landscape layout onto them.
 * Each onResume and orientation change also installs a new HomeAdapter. Once permission is
 * granted, auto-connection reads stored device addresses and passes them to the activity. onStop
 * cancels pending auto-connect work and sets MainActivity's static interrupt flags when a
 * connection is in progress.
 */
package tw.dalnofen.sealey;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Home_Fragment extends Fragment{

	private static final String TAG = "Home_Fragment";
	
	/**
	 * Set in onAttach and used from onResume onward, so the host must implement CallbackInterface
	 * before any lifecycle call that touches the activity.
	 */
	private CallbackInterface mCallback;
	
	private MainActivity mMainActivity;
	
	/**
	 * Inflated only to borrow layout params for the live views; these views are never attached to
	 * the screen.
	 */
	private View PortView, LandView;
	
	//綁定螢幕Element
	private LinearLayout LL_DeviceList, LL_WebsiteLink;
	private ListView deviceListView;
	private ImageButton ibtnVisitWebSite;//直接連至官網之按鈕
	
	private int ScreenDisplayHeight;
	private int mWidthPixels, mHeightPixels;	
	
	//螢幕偵測
	private boolean IsLandscape = false;
	
	//LayoutParams
	LinearLayout.LayoutParams LL_Params;
	RelativeLayout.LayoutParams RL_Params;
	
	//ListView Adapter
	private HomeAdapter mAdapter; 
	
	float getDP;
	
	private int mNavigationBarHeight;
	
	//檢查權限
	boolean permission = false;
	/**
	 * Ensures checkPermission(2) is asked only once per fragment instance; after that,
	 * `permission` keeps its first result for every later onResume.
	 */
	boolean askPermission = false;
	
	//資料儲存
	private BatteryTestDB btDB;
	/**
	 * Reacquired on every onResume; both auto-connect queries read through it.
	 */
	private SQLiteDatabase btSqliteDB;

	
	//Implemented by the hosting activity
 	public interface CallbackInterface{
 		void ShowActionBar_DrawerList();
		void SetDrawerListBG(MainActivity.DrawerListItem item);
		MainActivity getMainActivity();
 	}
	@Override
	public void onAttach(Activity activity){
		 super.onAttach(activity);
		 
		 // A host that does not implement the interface fails here, with the activity's text
		 // prepended to the message.
		 try{
			 mCallback=(CallbackInterface) activity;
			
		 }catch(ClassCastException e){	                 
			 throw new ClassCastException( activity.toString()
					 + "implement Home_Fragment.CallbackInterface");
		 }
	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 		
		// Always inflates the portrait layout; landscape is handled later by swapping layout
		// params, not by inflating a different root.
		View v = inflater.inflate(R.layout.home, null);
		   
        return v;
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState){	
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		//Show ActionBar and Fragment on Top
		//Open DB
		btDB = BatteryTestDB.getInstance(getActivity());
		// Must be open before StartAutoConnection below, because both connect paths query this
		// database.
		btSqliteDB = btDB.getWritableDatabase();
		mCallback.ShowActionBar_DrawerList();
		mMainActivity = mCallback.getMainActivity();
		mMainActivity.IsScanClick = false;
		// Same branch as onConfigurationChanged. GetEveryElement has to run first, since the
		// ScreenAutoScale methods set params on the views it finds.
		if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){  
			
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
		
		Log.i(TAG, "askPermission:" + askPermission);
		if(!askPermission){
			askPermission = true;
			permission = mMainActivity.checkPermission(2);
		}
		
		Log.i(TAG, "permission:" + permission);
		// Runs on every resume while permission is true, but StartAutoConnection itself skips work
		// when already connected.
		if(permission){
			Log.i(TAG, "StartAutoConnection()");
			StartAutoConnection();
		}
		
		//Thread決策超時處理
		MainActivity.interruptThread = false;
		MainActivity.interruptBroadcast = false;
	
		MainActivity.interruptThread = false;
		MainActivity.interruptBroadcast = false;
	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		
		//接收螢幕方向改變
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
		
	}
	
	@Override
	public void onStop() {
		
		Log.i(TAG, "onStop()-IsAutoScanning" + mMainActivity.IsAutoScanning);
		try{
			// The handler may not exist yet; the NullPointerException is caught so onStop still
			// closes the scan below.
			mMainActivity.mAutoConnHandler.removeCallbacksAndMessages(null);
		}catch(NullPointerException e){
			Log.i(TAG, "mAutoConnHandler is null");
		}
		
		mMainActivity.CloseAutoConnectionLeSCAN();

		// Only an active auto-connection has a dialog thread to stop and threads to interrupt
		// through the static flags.
		if (mMainActivity.IsAutoConnecting) {
			mMainActivity.deviceConnectingDialog.stopThread();
			
			//Thread決策超時處理
			MainActivity.interruptThread = true;
			MainActivity.interruptBroadcast = true;
			
			Log.i(TAG, "IsAutoConnecting - interrupted()");
						
		}
		super.onStop();
	}
	
	@Override
	public void onDestroyView(){	

			Log.i(TAG, "onDestroyView");

			super.onDestroyView();

	}


	private void GetEveryElement(){
		//Get element in .xml
		LL_DeviceList = (LinearLayout) getView().findViewById(R.id.ll_device_listview);
		LL_WebsiteLink = (LinearLayout) getView().findViewById(R.id.ll_website_link);
		deviceListView = (ListView) getView().findViewById(R.id.device_listview);
		ibtnVisitWebSite = (ImageButton) getView().findViewById(R.id.ibtn_visit_website_link);
	}

	/**
	 * Each call inflates a new home layout and moves the params of its three matching views onto
	 * the live views, then switches the button image to the portrait drawable.
	 */
	private void ScreenAutoScale_Port(){
		
		//Take the layout params from the portrait layout
		PortView = getActivity().getLayoutInflater().inflate(R.layout.home, null);
		
		LL_Params=(LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_device_listview)).getLayoutParams();
		LL_DeviceList.setLayoutParams(LL_Params);	
		
		LL_Params=(LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_website_link)).getLayoutParams();
		LL_WebsiteLink.setLayoutParams(LL_Params);	
		
		//ibtn
		LL_Params=(LinearLayout.LayoutParams) PortView.findViewById(R.id.ibtn_visit_website_link).getLayoutParams();
		ibtnVisitWebSite.setLayoutParams(LL_Params);	
		
		//改變DrawableResource of ImageButton
		ibtnVisitWebSite.setImageResource(R.drawable.schumacher_link);
		
	}

	/**
	 * Mirror of ScreenAutoScale_Port, taking params from home_land and using the landscape
	 * drawable.
	 */
	private void ScreenAutoScale_Land(){

		//Take the layout params from the landscape layout
		LandView = getActivity().getLayoutInflater().inflate(R.layout.home_land, null);
		
		LL_Params=(LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_device_listview)).getLayoutParams();
		LL_DeviceList.setLayoutParams(LL_Params);	
		
		LL_Params=(LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_website_link)).getLayoutParams();
		LL_WebsiteLink.setLayoutParams(LL_Params);	
		
		//ibtn
		LL_Params=(LinearLayout.LayoutParams) LandView.findViewById(R.id.ibtn_visit_website_link).getLayoutParams();
		ibtnVisitWebSite.setLayoutParams(LL_Params);	
		
		//改變DrawableResource of ImageButton
		ibtnVisitWebSite.setImageResource(R.drawable.schumacher_link_land);

	}

	/**
	 * Marks HOME in the drawer, sets which toolbar controls the activity shows, and builds a new
	 * adapter sized by the current screen width in pixels.
	 */
	private void SetView(){
		
		mCallback.SetDrawerListBG(MainActivity.DrawerListItem.HOME);
		
		//可操作之Button設定
		mMainActivity.tv_OpenDrawer.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_AddTester.setVisibility(View.VISIBLE);
		mMainActivity.tv_ScanText.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_BackArrow.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_GoToHome.setVisibility(View.INVISIBLE);
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
		mMainActivity.ibtn_OpenMenu.setVisibility(View.GONE);
		
		ibtnVisitWebSite.setOnClickListener(VisitWebsite_OCL);
		
		//螢幕解析度
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
	    mAdapter = new HomeAdapter(getActivity(), metrics.widthPixels, mCallback.getMainActivity());
		deviceListView.setAdapter(mAdapter);
		
	}
	
	/**
	 * Rebuilds only the list adapter without touching layout params. deviceListView must already
	 * be found, so this works only after onResume.
	 */
	public void reSetUI(){		
		//螢幕解析度
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
	    mAdapter = new HomeAdapter(getActivity(), metrics.widthPixels, mCallback.getMainActivity());
		deviceListView.setAdapter(mAdapter);
	}
	
	private View.OnClickListener VisitWebsite_OCL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Rect rectgle= new Rect();
			Window window= mMainActivity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			int statusBarHeight = Math.abs(rectgle.top-window.findViewById(Window.ID_ANDROID_CONTENT).getTop());
			
			// Hands a fixed web address to whichever activity handles ACTION_VIEW.
			Uri uri = Uri.parse("http://www.vendor-site.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};
	
	/**
	 * 自動連線處理
	 */
	public void StartAutoConnection(){
		
		//頁面初始時,自動連線功能開啟時變數控制
		if(MainActivity.IsAutoConnectionAvaiable ==true){
			
			// Type 1 reconnects the most recently used device and type 2 the first stored device
			// found; any other value does nothing. Both act only while not connected.
			switch(mMainActivity.AutoConnectType){
			
			case 1:
							//自動連線選項為直接連線最近使用之裝置
							if(mMainActivity.getConnectStatus()==false){
								AutoConnectLatestUsedDevice();//自動連線最近頻繁使用裝置
							}
							break;
							
			case 2:
							//自動連線選項為直接連線找到之第一個裝置
							if(mMainActivity.getConnectStatus()==false){
								AutoConnectToTheFirstFindedDevice();
							}
							break;
			}
		}
	}
	
	private void AutoConnectLatestUsedDevice(){
		
		String _Address = null;
		
		Cursor Cursor_LastUsedTimeNewestFirst = null;
		
		// Sorts by the last-use-time column, newest first. For example, rows with times 100 and
		// 200 come back as 200 then 100, so the first row is the latest device.
		String orderBy_DESC = btDB.getUsedBleDeviceLastUseTime() + " DESC";
		
		try{
			//Most recently used device first
			Cursor_LastUsedTimeNewestFirst = btSqliteDB.query(true, 
					   										  btDB.getUsedBleDeviceTABLE(), 
					   										  null, 
					   										  null, 
					   										  null, 
					   										  null, 
					   										  null, 
					   										  orderBy_DESC, 
					   										  null, 
					   										  null);
		}catch(Exception e){
			Log.d("Sqlite", "Get all scaned device failure to query,", e);
		}
		
		// With an empty table the address stays null, and null is what gets passed to
		// SetAutoConnectAddress. Column 1 is read as the device address.
		if (Cursor_LastUsedTimeNewestFirst.getCount() != 0){//資料庫有資料
			
			Cursor_LastUsedTimeNewestFirst.moveToFirst();//移動至首筆資料
			_Address = Cursor_LastUsedTimeNewestFirst.getString(1);
		}
		Cursor_LastUsedTimeNewestFirst.close();
		
		mMainActivity.SetAutoConnectAddress(_Address);
		mMainActivity.SearchingLastUsedDeviceForAutoConnect();
	}
	
	/**
	 * Reads column 1 of every distinct row, in the table's own order with no sort. An empty table
	 * yields an empty list.
	 */
	private void AutoConnectToTheFirstFindedDevice(){
		
		ArrayList<String> addressArray = new ArrayList<String>();
		
		Cursor cursor = btSqliteDB.query(true,btDB.getUsedBleDeviceTABLE(), null, null, null, null, null, null, null, null);
		
		if (cursor.getCount() != 0){
			cursor.moveToFirst();
			
			// do-while is valid here because the count is non-zero and moveToFirst has positioned
			// the cursor on a row.
			do{

				addressArray.add(cursor.getString(1));
				
			}while(cursor.moveToNext());
		}
		
		cursor.close();
				
		// Cleared before the address list is handed to the activity's search.
		mMainActivity.IsAutoConnecting = false;
		
		mMainActivity.SearchingFirstFindedDeviceForAutoConnect(addressArray);
		
	}
	
}
