/*
 * Lets the user enter and store a name for one device, keyed by an address the host activity
 * supplies, in a SQLite table reached through BatteryTestDB. On resume and on each orientation
 * change, the fragment clears its root view and adds a freshly inflated portrait or landscape
 * layout. It then rebinds the widgets, scales their sizes by factors held in MainActivity, and has
 * SetView load any stored name and wire the buttons. Saving rejects empty text and asks
 * CheckNameAlreadyUsed whether some row already holds the name. Otherwise it updates the rows for
 * the address or inserts a new one, hides the keyboard and asks the host to go back. Error dialogs
 * are built through shared fields on MainActivity.
 */
package tw.dalnofen.sealey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Needs btDB, btSqliteDB and mMainActivity from onResume before any click or configuration change
 * is handled.
 */
public class RenameTesterName extends Fragment {

	private ImageButton ibtn_Back;
	private TextView tv_EditTesterScreenName;
	private EditText etx_NewName;
	private ImageButton ibtn_Save;
	
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;
	/**
	 * Read back into the name field by the ScreenAutoScale methods; SetView runs after them and
	 * replaces that text with the stored name whenever the address already has a row.
	 */
	private String InsertNewName_Temp; //kept across onConfigurationChanged
	/**
	 * Filled in SetView from the callback; it is the key for the lookup, the update or insert, and
	 * the same-device check in CheckNameAlreadyUsed.
	 */
	private String sDeviceAddress;
	
	/**
	 * Set in onAttach, so every lifecycle method after attachment can call into the host.
	 */
	private CallbackInterface mCallback;
	/**
	 * The host activity must implement this, or onAttach throws.
	 */
	public interface CallbackInterface
	{
		public void setDrawerLayout ();
		public void getBackAction();
		public void HideActionBar_DrawerList();
		public void ShowActionBar_DrawerList();
		public MainActivity getMainActivity ();
		public String getNeedToChangeNameDeviceAddress ();
	}
	
	/**
	 * Scratch inflations that are never attached; they only supply the layout's unscaled top
	 * padding for the back button, so scaling starts from the layout value and not from an already
	 * scaled one.
	 */
	private View ProtView;
	private View LandView;
	
	/**
	 * Static and assigned in onResume; the scaling methods, the click listeners and the dialogs
	 * all use it, so none of them may run before the first onResume.
	 */
	private static MainActivity mMainActivity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try
		{
			// A host that does not implement the interface fails here with a ClassCastException
			// naming the activity.
			mCallback = (CallbackInterface)activity;
		}
		catch( ClassCastException e )
		{
			throw new ClassCastException( activity.toString() + "implement StartTest_frg.CallbackInterface" );
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Runs on every call, including the manual re-inflations from onResume and
		// onConfigurationChanged.
		mCallback.HideActionBar_DrawerList();
		// Picks the layout from the current orientation; it is inflated with no parent, so the
		// caller attaches it.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			return inflater.inflate(R.layout.rename_device_land, null);
		}
		else
		{
			return inflater.inflate(R.layout.rename_device, null);	
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	 
	@Override
	public void onResume()
	{
		super.onResume();
		btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();
        mMainActivity = mCallback.getMainActivity();
        
		// getView() is the layout first returned by onCreateView; its children are replaced by a
		// second inflation nested inside it, and the findViewById calls in GetEveryElement then
		// find the widgets of that nested copy.
		ViewGroup rootView = (ViewGroup) getView();
		rootView.removeAllViewsInLayout();
		
		rootView.addView(onCreateView(getActivity().getLayoutInflater(), rootView , null));
		
		
		// Must come before scaling and SetView, which dereference the widget fields.
		GetEveryElement();
		
		if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			ScreenAutoScale_Land();
			SetView(); 
		}
		else
		{
			ScreenAutoScale_Port();
			SetView(); 
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Captured before the views are removed, while etx_NewName still refers to the widget the
		// user typed into.
		InsertNewName_Temp = etx_NewName.getText().toString();
		ViewGroup rootView = (ViewGroup) getView();
		
		// Same rebuild as onResume, but it reuses the database handles and mMainActivity already
		// set there.
		rootView.removeAllViewsInLayout();
		rootView.addView(onCreateView(getActivity().getLayoutInflater(), rootView, null));	
		
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView(); 
			Log.e("On Config Change", "LANDSCAPE");
		}
		else
		{
			GetEveryElement();
			ScreenAutoScale_Port();
			SetView(); 
			Log.e("On Config Change", "PORTRAIT");
		}
	}
	
	/**
	 * Every re-inflation creates new widgets, so the fields must be looked up again or they would
	 * point at detached views.
	 */
	private void GetEveryElement()
	{

		ibtn_Back = (ImageButton)getView().findViewById(R.id.ibtn_save_tester_back);
		tv_EditTesterScreenName = (TextView)getView().findViewById(R.id.tv_edit_tester_screen_name);
		etx_NewName = (EditText)getView().findViewById(R.id.etx_new_tester_name);
		ibtn_Save = (ImageButton)getView().findViewById(R.id.ibtn_save_tester_name);
	}
	
	/**
	 * Scales sizes multiplicatively from the current layout params; e.g. a height of 45 with
	 * factor 1.5 gives 67.5, which the int cast truncates to 67. Text size is read in px, turned
	 * into dp by MainActivity.pxToDp, multiplied, and set back in dp units; e.g. 20 dp times 1.2
	 * becomes 24 dp.
	 */
	private void ScreenAutoScale_Port()
	{         
        ProtView = getActivity().getLayoutInflater().inflate(R.layout.rename_device, null);
        
        LinearLayout.LayoutParams layoutParams;
        //=========================Back button=========================================
 		layoutParams = (LinearLayout.LayoutParams)ibtn_Back.getLayoutParams();
 		layoutParams.height = (int)(layoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
 		layoutParams.width = (int)(layoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
 		ibtn_Back.setLayoutParams(layoutParams);
 		
 		//button padding modify
 		ibtn_Back.setPadding(0, (int)((ProtView.findViewById(R.id.ibtn_save_tester_back)).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port), 0,0);
		
		//=========================Title===============================================
		float titleDp = MainActivity.pxToDp(tv_EditTesterScreenName.getTextSize(), mMainActivity);
		tv_EditTesterScreenName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (titleDp * MainActivity.mAutoScalePCT_Width_Port));
		
		
		//=========================Name Entry=========================================
		etx_NewName.setText(InsertNewName_Temp); // update the previous insert
		
		float newNameDp = MainActivity.pxToDp(etx_NewName.getTextSize(), mMainActivity);
		etx_NewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (newNameDp * MainActivity.mAutoScalePCT_Width_Port));

		layoutParams = (LinearLayout.LayoutParams)etx_NewName.getLayoutParams();
		layoutParams.height = (int)(layoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
		// Not scaled: the width is 80% of the stored screen width, e.g. 1080 px gives 864 px.
		layoutParams.width = (int)(MainActivity.mWidthPixels * 0.8);
		etx_NewName.setLayoutParams(layoutParams);
		
		//=====================save button =======================================
		layoutParams = (LinearLayout.LayoutParams)ibtn_Save.getLayoutParams();
		layoutParams.height = (int)(layoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
		layoutParams.width = (int)(layoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
		// The top margin is scaled too, so the gap above the save button grows with it.
		layoutParams.topMargin = (int)(layoutParams.topMargin * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_Save.setLayoutParams(layoutParams);
	}
	
	/**
	 * Same steps as the portrait version, but the title, name field and save button use the
	 * landscape factor, while the back button's size and padding use the portrait factor.
	 */
	private void ScreenAutoScale_Land()
	{
		LandView = getActivity().getLayoutInflater().inflate(R.layout.rename_device_land, null);
        
        LinearLayout.LayoutParams layoutParams;
        //=========================Back button=========================================
 		layoutParams = (LinearLayout.LayoutParams)ibtn_Back.getLayoutParams();
 		layoutParams.height = (int)(layoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
 		layoutParams.width = (int)(layoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
 		ibtn_Back.setLayoutParams(layoutParams);
 		
 		//button padding modify
 		ibtn_Back.setPadding(0, (int)((LandView.findViewById(R.id.ibtn_save_tester_back)).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port), 0,0);
		
		//=========================Title===============================================
		float titleDp = MainActivity.pxToDp(tv_EditTesterScreenName.getTextSize(), mMainActivity);
		tv_EditTesterScreenName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (titleDp * MainActivity.mAutoScalePCT_Width_Land));
		
		
		//=========================Name Entry=========================================
		etx_NewName.setText(InsertNewName_Temp); // update the previous insert
		
		float newNameDp = MainActivity.pxToDp(etx_NewName.getTextSize(), mMainActivity);
		etx_NewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (newNameDp * MainActivity.mAutoScalePCT_Width_Land));
		

		layoutParams = (LinearLayout.LayoutParams)etx_NewName.getLayoutParams();
		layoutParams.height = (int)(layoutParams.height * MainActivity.mAutoScalePCT_Width_Land);
		// The name field width comes from the height value, e.g. 1920 px times 0.7 gives 1344 px.
		layoutParams.width = (int)(mMainActivity.mHeightPixels * 0.7);
		etx_NewName.setLayoutParams(layoutParams);
		
		//=====================save button =======================================
		layoutParams = (LinearLayout.LayoutParams)ibtn_Save.getLayoutParams();
		layoutParams.height = (int)(layoutParams.height * MainActivity.mAutoScalePCT_Width_Land);
		layoutParams.width = (int)(layoutParams.width * MainActivity.mAutoScalePCT_Width_Land);
		layoutParams.topMargin = (int)(layoutParams.topMargin * MainActivity.mAutoScalePCT_Width_Land);
		ibtn_Save.setLayoutParams(layoutParams);
	}
	
	private void SetView()
	{
		// The font is loaded from assets again on each call.
		tv_EditTesterScreenName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		InputFilter[] FilterArray2 = new InputFilter[1];
	    // setFilters replaces the whole filter array, so the length cap from Protocol is the only
	    // filter on the field.
	    FilterArray2[0] = new InputFilter.LengthFilter(Protocol.TesterNameLimitLenght); //use the global limit 
	    etx_NewName.setFilters(FilterArray2);
		etx_NewName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		ibtn_Back.setOnClickListener(back_OCL);
		ibtn_Save.setOnClickListener(SaveName_OCL);
		
		// Read on every SetView, so a rebuild picks up the callback's current address.
		sDeviceAddress = mCallback.getNeedToChangeNameDeviceAddress(); //get the device address whose name needs to change
		
		Cursor mCursor = null;
		
		try 
		{
       		// Distinct query over all columns where the address column equals the bound address.
       		mCursor = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), null,
                    btDB.getSaveDeviceNameAddress() + "=?"
                    , new String[] { String.valueOf(sDeviceAddress) }, null, null, null ,null, null);
		} 
		catch (Exception e) 
		{
			Log.d("Sqlite", "Get all scaned device failure to query,", e);
		}
	      
		// Only the first matching row is shown; its column at index 2 becomes the field's text.
		if (mCursor.getCount() != 0) //only show the name when it has been saved before
		{
        	mCursor.moveToFirst();
        	etx_NewName.setText(mCursor.getString(2));
		}
        // The cursor is closed through the MainActivity helper, even when no row matched.
        mMainActivity.closeCursor(mCursor);  
	}
	
	private OnClickListener back_OCL = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Leaves without saving; any typed text is discarded.
			getFragmentManager().popBackStack();
		}
	};
	
	private OnClickListener SaveName_OCL = new OnClickListener()
	{
		public void onClick(View v)
		{
			// An empty name only shows a notice dialog, and nothing is written.
			if((etx_NewName.getText().toString().equals("")) || (etx_NewName.getText().toString().equals(null)))
			{
				// Resets the shared builder before its title, content and button are set, since
				// the builder is reused for each dialog.
				mMainActivity.SetCustomAlertDialog();
				mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
				mMainActivity.tv_CustomDialogContent.setText(getString(R.string.please_enter_tester_screen_name));
				mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener()
				{
				   // No action beyond the dialog's own dismissal on a button press.
				   @Override
				   public void onClick(DialogInterface arg0, int arg1)
				   {
				   }
				});
				mMainActivity.RenameErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
				// The button is styled in onShow because AlertDialog.getButton only returns it
				// once the dialog is shown.
				mMainActivity.RenameErrorDialog.setOnShowListener(new DialogInterface.OnShowListener()
				{
				   @Override
				   public void onShow(DialogInterface dialog)
				   {
					   Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				       positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
				       positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);			    
				   }
				});
				mMainActivity.RenameErrorDialog.setCancelable(true);
				mMainActivity.RenameErrorDialog.show();
			}
			
			else //only insert the SQLite when the name have been put in right format
			{
				//do not insert the same name in the database
				if(!CheckNameAlreadyUsed())
				{
					// Reached only when no row already holds this name.
					Cursor mCursor = null;
					
		    		try 
		    		{
		           		mCursor = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), null,
		                        btDB.getSaveDeviceNameAddress() + "=?"
		                        , new String[] { String.valueOf(sDeviceAddress) }, null, null, null ,null, null);
		    		} 
		    		catch (Exception e) 
		    		{
		    			Log.d("Sqlite", "Get all scaned device failure to query,", e);
		    		}
		    	      
		    		// Every row for the address is updated, each one by the id read from column 0.
		    		if (mCursor.getCount() != 0) //only update the name when it have been saved before
		    		{
				    	 mCursor.moveToFirst();                
				         do
				         {        	            	  
				        	 int iRecordIndexNo = mCursor.getInt(0); //get every record's index No
					         String stem_EditTesterScreenDeviceName = etx_NewName.getText().toString();
					         
			       	        ContentValues values = new ContentValues();
			       	        values.put(btDB.getSaveDeviceNameDeviceName(), stem_EditTesterScreenDeviceName);
			       	        
			       	        // The id is joined into the where clause as an integer, so no bind
			       	        // arguments are passed.
			       	        btSqliteDB.update(btDB.getSaveDeviceNameTABLE(), values,
			                     "_ID="+iRecordIndexNo, null);   
				         }while(mCursor.moveToNext());
		    		}
		    		
		    		else //if the name has not been saved, insert this new device name to the Database
		    		{
		    			// With no row for the address, BatteryTestDB inserts a new one.
		    			btDB.saveBleDeviceName(btSqliteDB, sDeviceAddress, etx_NewName.getText().toString());
		    		}
		        	
    				mMainActivity.closeCursor(mCursor);
		        	
					// The keyboard is hidden before leaving so it does not stay open over the next
					// screen.
					final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etx_NewName.getWindowToken(), 0);
					// Navigation back is left to the host.
					mCallback.getBackAction();
				}
			}
		}
	};
	
	/**
	 * Returns true when some row already holds the typed name, and the caller then writes nothing;
	 * false when none does. If the first match belongs to this device, it hides the keyboard and
	 * goes back, because nothing would change. Otherwise it shows a warning. E.g. device A stores
	 * "Bench1": renaming B to "Bench1" warns, while renaming A to "Bench1" just returns.
	 */
	private boolean CheckNameAlreadyUsed()
	{
		Cursor mCursor = null;
		 
		try 
		{
       		mCursor = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), null,
                    btDB.getSaveDeviceNameDeviceName() + "=?"
                    , new String[] { etx_NewName.getText().toString() }, null, null, null ,null, null);
		} 
		catch (Exception e) 
		{
			Log.d("Sqlite", "Get all scaned device failure to query,", e);
		}
      
		if (mCursor.getCount() != 0) //the name is already saved for some device
		{
        	mCursor.moveToFirst();
        	// Only the first matching row's column at index 1 is compared with this device's
        	// address.
        	String AlreadyUsed_Device_Address = mCursor.getString(1);
        	// Closed here directly, since both branches below leave the method without using it
        	// again.
        	mCursor.close();
        	
    		if(sDeviceAddress.equals(AlreadyUsed_Device_Address))
    		{
				final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etx_NewName.getWindowToken(), 0);
				mCallback.getBackAction();		
				return true;
    		}
    		else
    		{

				
				mMainActivity.SetCustomAlertDialog();
				mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
				mMainActivity.tv_CustomDialogContent.setText(getString(R.string.this_name_is_already_registered));
				mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener()
				{
				   @Override
				   public void onClick(DialogInterface arg0, int arg1)
				   {
				   }
				});
				mMainActivity.RenameErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
				mMainActivity.RenameErrorDialog.setOnShowListener(new DialogInterface.OnShowListener()
				{
				   @Override
				   public void onShow(DialogInterface dialog)
				   {
					   Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				       positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
				       positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);			    
				   }
				});
				mMainActivity.RenameErrorDialog.setCancelable(true);
				mMainActivity.RenameErrorDialog.show();
				
				return true;
    		}
		}
		else
		{
			// A name that no row holds lets SaveName_OCL go on to update or insert.
			mCursor.close();
			return false;
		}
	}
}
