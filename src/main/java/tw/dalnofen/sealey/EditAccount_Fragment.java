/*
 * Shows and saves the logged-in user's account details (store user name, address, email and phone)
 * in a fragment whose layout is rebuilt for portrait or landscape. onAttach takes the host
 * activity as a CallbackInterface. onActivityCreated opens the account database, swaps in a
 * freshly inflated layout, then runs GetEveryElement, the orientation's ScreenAutoScale method and
 * SetView in that order. onConfigurationChanged first copies the typed text into the Insert*_Temp
 * fields and then runs the same sequence. The save button runs check_data_content, which validates
 * the fields, updates or inserts the row whose email column matches
 * MainActivity.sCurrentLoginAccount, and returns to Home_Fragment.
 */
package tw.dalnofen.sealey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.dalnofen.sealey.MainActivity.DrawerListItem;

/**
 * Needs a host activity that implements CallbackInterface and gives access to MainActivity's
 * shared widgets and dialog builder.
 */
public class EditAccount_Fragment extends Fragment{
	
	/**
	 * These view references point into the layout tree built most recently; GetEveryElement must
	 * refresh them after every rebuild, or later calls would change old, detached views.
	 */
	private EditText etxt_StoreUserName,etxt_StoreUserAddress,
					 etxt_EmailAddress,etxt_PhoneNumber;
	private Button btn_save;
	private LinearLayout ll_WholeArea,ll_edit_account,ll_RegistrationContent;
	private TextView tv_RegistrationText;
	private ImageButton ibtn_Back,ibtn_Continue;
	private View ProtView, LandView;
	private MainActivity mMainActivity;
	/**
	 * Text carried across a rotation. Only InsertPhone_Temp starts as an empty string; the other
	 * three start null, and SetView treats a null InsertEmail_Temp as meaning no rotation has
	 * happened yet, so it loads the stored account.
	 */
	private String InsertFirstName_Temp,InsertLastName_Temp,
				   InsertEmail_Temp,InsertPhone_Temp = "";	
	
	/**
	 * Snapshot of the four fields taken by check_data_content; these are the values written to the
	 * database.
	 */
	private String sStoreUserName, sStoreUserAddress,
		   		   sEmail_Address,sPhone_Number;
	
	//////////////// SQLite DB ////////////////////
	private SQLiteDatabase btSqliteDB;
	/**
	 * Opened in onActivityCreated; SetView reads the account through it and check_data_content
	 * writes to it.
	 */
	private BatteryTestDB btDB;

	/**
	 * Starts true, so the terms check in check_data_content passes unless something sets it false.
	 */
	boolean bl_IsTermsChecked = true;
	
	// Container Activity must implement this interface
    private CallbackInterface mCallback;
    
    // Callback Interface
    public interface CallbackInterface {
		void ShowActionBar();
		void HideActionBar_DrawerList();
		void HideDrawerList();
		MainActivity getMainActivity();
		void SetDrawerListBG(DrawerListItem DrawListItemTemp);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails for any host that does not implement CallbackInterface; the rethrown
            // exception carries activity.toString() in its message.
            mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "implement StartTest_frg.CallbackInterface");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Runs each time onCreateView is called, including the direct calls from onActivityCreated
		// and onConfigurationChanged, so the action bar and drawer state are reapplied after every
		// rebuild.
		mCallback.ShowActionBar();
		mCallback.HideDrawerList();
		mMainActivity = mCallback.getMainActivity();	
		// The layout is chosen from the current configuration, so a call made after a rotation
		// inflates the other layout. Inflating with a null parent means the root's own layout_
		// attributes from XML are not applied.
		int orientation = getResources().getConfiguration().orientation;
        if( orientation == Configuration.ORIENTATION_LANDSCAPE) 
            return inflater.inflate(R.layout.edit_account_land, null);
        else 
        	return inflater.inflate(R.layout.edit_account, null);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
		//////////////////////// Create / Get ////////////////////////////
		btDB = new BatteryTestDB(getActivity());		
		// The database must be open before SetView runs, because SetView queries the account
		// through it.
		btSqliteDB = btDB.getWritableDatabase();	
		
        // The root returned by onCreateView is emptied and a second, freshly inflated copy is
        // placed inside it, so every id lookup afterwards finds views in the new copy.
        ViewGroup ll_main_layout = (ViewGroup)getView();
        ll_main_layout.removeAllViewsInLayout();
        ll_main_layout.addView(onCreateView(getActivity().getLayoutInflater(), ll_main_layout, null));
        
		// Order matters: GetEveryElement fills the view fields, the ScreenAutoScale method then
		// scales them and restores the saved text, and SetView comes last so that its database
		// values are not overwritten when the still-null temp text is restored.
		GetEveryElement();
		
		// Orientation is read again from the host activity; both branches end in SetView, and only
		// the scaling factor differs.
		if(mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){			
			ScreenAutoScale_Land();			
			SetView();
		}			
		else{					
			ScreenAutoScale_Port();			
			SetView();			
		}		
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		// The EditTexts are about to be discarded, so their text is copied first. This also makes
		// InsertEmail_Temp non-null (at least an empty string), which keeps SetView from loading
		// the stored values over the user's edits.
		InsertFirstName_Temp = etxt_StoreUserName.getText().toString();
		InsertLastName_Temp = etxt_StoreUserAddress.getText().toString();
		InsertEmail_Temp = etxt_EmailAddress.getText().toString();
		InsertPhone_Temp = etxt_PhoneNumber.getText().toString();
		
		 ViewGroup ll_main_layout = (ViewGroup)getView();
		 ll_main_layout.removeAllViewsInLayout();
		 // Same rebuild as in onActivityCreated; onCreateView now sees the new orientation and
		 // inflates the matching layout.
		 ll_main_layout.addView(onCreateView(getActivity().getLayoutInflater(), ll_main_layout, null));
		 
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			 
			// Must run before scaling, because the old field references still point at the views
			// that were just removed.
			GetEveryElement();	
			
			ScreenAutoScale_Land();						
			SetView();					
			Log.e("On Config Change", "LANDSCAPE");				
				
		} else {
			
			GetEveryElement();	
			
			ScreenAutoScale_Port();			
			SetView();			
			Log.e("On Config Change", "PORTRAIT");
		}
	}
	
	/**
	 * Resolves each view by id under the fragment's root. Both layouts must define all nine ids
	 * used here; a missing id leaves the field null and the later scaling calls fail on it.
	 */
	private void GetEveryElement(){
		
		ll_WholeArea = (LinearLayout)getView().findViewById(R.id.ll_whole_area);
		ll_edit_account = (LinearLayout)getView().findViewById(R.id.ll_edit_account);	
		tv_RegistrationText = (TextView)getView().findViewById(R.id.tv_registration_text);
		ll_RegistrationContent = (LinearLayout)getView().findViewById(R.id.ll_registration_content);	
		etxt_StoreUserName = (EditText)getView().findViewById(R.id.edtx_first_name);
		etxt_StoreUserAddress = (EditText)getView().findViewById(R.id.edtx_address);
		etxt_EmailAddress = (EditText)getView().findViewById(R.id.edtx_email_adreess);
		etxt_PhoneNumber = (EditText)getView().findViewById(R.id.edtx_phone_number);
		btn_save = (Button) getView().findViewById(R.id.btn_save);
	}
	
	/**
	 * Multiplies the sizes, bottom margins, left padding and text sizes of the portrait views by
	 * MainActivity.mAutoScalePCT_Width_Port. The factor is applied to whatever the views already
	 * hold, so this must run only once on freshly inflated views; a second call on the same views
	 * would scale them twice. Each scaled view must sit directly in a LinearLayout, or the
	 * LayoutParams casts throw.
	 */
	private void ScreenAutoScale_Port(){
		
		///////////////////////// Port Layout Size Auto Scaling Part ///////////////////////		
		ProtView = getActivity().getLayoutInflater().inflate(R.layout.edit_account, null);
		
		ll_WholeArea.setBackgroundResource(R.drawable.app_simple_bg_color);		
		
		/// LinearLayout ll_edit_account Layout Size Scale ///
		LinearLayout.LayoutParams edit_account_params = 
				(LinearLayout.LayoutParams)ll_edit_account.getLayoutParams();		
					
		// The compound assignment multiplies the int height and truncates the product back to int;
		// for example, a height of 45 px with a factor of 1.5 becomes 67.
		edit_account_params.height*=MainActivity.mAutoScalePCT_Width_Port;

		ll_edit_account.setLayoutParams(edit_account_params);
		
		/// TextView tv_RegistrationText Size Scale ///
		float fTV_DeleteAllSize = MainActivity.pxToDp(tv_RegistrationText.getTextSize(), mMainActivity);		
		// getTextSize reports pixels. The value returned by MainActivity.pxToDp is scaled and set
		// in dip units, so if that value is 20, a factor of 1.2 gives 24.
		tv_RegistrationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float)(fTV_DeleteAllSize*MainActivity.mAutoScalePCT_Width_Port));		
		
		/// LinearLayout ll_RegistrationContent Layout Size Scale ///
		LinearLayout.LayoutParams Content_params = 
				(LinearLayout.LayoutParams) ll_RegistrationContent.getLayoutParams();		
				
		Content_params.height*=MainActivity.mAutoScalePCT_Width_Port;
		Content_params.width*=MainActivity.mAutoScalePCT_Width_Port;
		ll_RegistrationContent.setLayoutParams(Content_params);
		
		/// EditText etxt_StoreUserName Layout Size Scale ///
		etxt_StoreUserName.setText(InsertFirstName_Temp);
		// The text set just above is the value saved before a rotation. On the first build it is
		// null, which leaves the field empty until SetView fills it from the database.
		LinearLayout.LayoutParams first_name_params = 
		 		(LinearLayout.LayoutParams)etxt_StoreUserName.getLayoutParams();

		first_name_params.height*=MainActivity.mAutoScalePCT_Width_Port;
		first_name_params.bottomMargin*=MainActivity.mAutoScalePCT_Width_Port;
		etxt_StoreUserName.setLayoutParams(first_name_params);		
			
		// setPadding replaces all four paddings: the left one is scaled and truncated to int,
		// while top, right and bottom become zero whatever the layout declared.
		etxt_StoreUserName.setPadding((int)(etxt_StoreUserName.getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		/// EditText etxt_StoreUserName Size Scale ///
		float fetxt_StoreUserNameSize = MainActivity.pxToDp(etxt_StoreUserName.getTextSize(), mMainActivity);
		etxt_StoreUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float)(fetxt_StoreUserNameSize*MainActivity.mAutoScalePCT_Width_Port));	

		/// EditText etxt_StoreUserAddress Layout Size Scale ///
		etxt_StoreUserAddress.setText(InsertLastName_Temp);
		LinearLayout.LayoutParams last_name_params = 
		 		(LinearLayout.LayoutParams)etxt_StoreUserAddress.getLayoutParams();

		last_name_params.height*=MainActivity.mAutoScalePCT_Width_Port;
		last_name_params.bottomMargin*=MainActivity.mAutoScalePCT_Width_Port;
		etxt_StoreUserAddress.setLayoutParams(last_name_params);		
		
		etxt_StoreUserAddress.setPadding((int)(etxt_StoreUserAddress.getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		/// EditText etxt_StoreUserAddress Size Scale ///
		float fetxt_StoreUserAddressSize = MainActivity.pxToDp(etxt_StoreUserAddress.getTextSize(), mMainActivity);
		etxt_StoreUserAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float)(fetxt_StoreUserAddressSize*MainActivity.mAutoScalePCT_Width_Port));	

		/// EditText etxt_EmailAddress Layout Size Scale ///
		etxt_EmailAddress.setText(InsertEmail_Temp);
		LinearLayout.LayoutParams email_params = 
		 		(LinearLayout.LayoutParams)etxt_EmailAddress.getLayoutParams();

		email_params.height*=MainActivity.mAutoScalePCT_Width_Port;
		email_params.bottomMargin*=MainActivity.mAutoScalePCT_Width_Port;
		etxt_EmailAddress.setLayoutParams(email_params);		
		
		etxt_EmailAddress.setPadding((int)(etxt_EmailAddress.getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		/// EditText etxt_EmailAddress Size Scale ///
		float fetxt_EmailAddressSize = MainActivity.pxToDp(etxt_EmailAddress.getTextSize(), mMainActivity);
		etxt_EmailAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float)(fetxt_EmailAddressSize*MainActivity.mAutoScalePCT_Width_Port));	

		/// EditText etxt_PhoneNumber Layout Size Scale ///
		etxt_PhoneNumber.setText(InsertPhone_Temp);
		LinearLayout.LayoutParams phone_params = 
		 		(LinearLayout.LayoutParams)etxt_PhoneNumber.getLayoutParams();

		phone_params.height*=MainActivity.mAutoScalePCT_Width_Port;
		phone_params.bottomMargin*=MainActivity.mAutoScalePCT_Width_Port;
		etxt_PhoneNumber.setLayoutParams(phone_params);		
		
		etxt_PhoneNumber.setPadding((int)(etxt_PhoneNumber.getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		
		/// EditText etxt_PhoneNumber Size Scale ///
		float fetxt_PhoneNumberSize = MainActivity.pxToDp(etxt_PhoneNumber.getTextSize(), mMainActivity);
		etxt_PhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float)(fetxt_PhoneNumberSize*MainActivity.mAutoScalePCT_Width_Port));	
				
		/// Button btn_save Layout Size Scale ///
		LinearLayout.LayoutParams btn_save_params = 
				(LinearLayout.LayoutParams) btn_save.getLayoutParams();		
					
		btn_save_params.height*=MainActivity.mAutoScalePCT_Width_Port;
		btn_save_params.width*=MainActivity.mAutoScalePCT_Width_Port;
		btn_save.setLayoutParams(btn_save_params);
		
		/// Button btn_save Text Size Scale ///
		float fbtn_saveSize = MainActivity.pxToDp(btn_save.getTextSize(), mMainActivity);		
		btn_save.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					(float)(fbtn_saveSize*MainActivity.mAutoScalePCT_Width_Port));
		///////////////////////////////////////////////////////////////////////////
		
	}
	
	/**
	 * Same scaling as ScreenAutoScale_Port but with MainActivity.mAutoScalePCT_Width_Land, plus
	 * one extra step that disables the email field.
	 */
	private void ScreenAutoScale_Land(){
		
		///////////////////////// Land Layout Size Auto Scaling Part ///////////////////////		
		LandView = getActivity().getLayoutInflater().inflate(R.layout.edit_account_land, null);
		
		ll_WholeArea.setBackgroundResource(R.drawable.app_simple_bg_color);		
		
		/// LinearLayout ll_edit_account Layout Size Scale ///
		LinearLayout.LayoutParams edit_account_params = 
				(LinearLayout.LayoutParams)ll_edit_account.getLayoutParams();		
					
		edit_account_params.height*=MainActivity.mAutoScalePCT_Width_Land;

		ll_edit_account.setLayoutParams(edit_account_params);
		
		/// TextView tv_RegistrationText Size Scale ///
		float fTV_DeleteAllSize = MainActivity.pxToDp(tv_RegistrationText.getTextSize(), mMainActivity);		
		tv_RegistrationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float)(fTV_DeleteAllSize*MainActivity.mAutoScalePCT_Width_Land));		
		
		/// LinearLayout ll_RegistrationContent Layout Size Scale ///
		LinearLayout.LayoutParams Content_params = 
				(LinearLayout.LayoutParams) ll_RegistrationContent.getLayoutParams();		
				
		Content_params.height*=MainActivity.mAutoScalePCT_Width_Land;
		Content_params.width*=MainActivity.mAutoScalePCT_Width_Land;
		ll_RegistrationContent.setLayoutParams(Content_params);
		
		/// EditText etxt_StoreUserName Layout Size Scale ///
		etxt_StoreUserName.setText(InsertFirstName_Temp);
		LinearLayout.LayoutParams first_name_params = 
		 		(LinearLayout.LayoutParams)etxt_StoreUserName.getLayoutParams();

		first_name_params.height*=MainActivity.mAutoScalePCT_Width_Land;
		first_name_params.bottomMargin*=MainActivity.mAutoScalePCT_Width_Land;
		etxt_StoreUserName.setLayoutParams(first_name_params);		
			
		etxt_StoreUserName.setPadding((int)(etxt_StoreUserName.getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		
		/// EditText etxt_StoreUserName Size Scale ///
		float fetxt_StoreUserNameSize = MainActivity.pxToDp(etxt_StoreUserName.getTextSize(), mMainActivity);
		etxt_StoreUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float)(fetxt_StoreUserNameSize*MainActivity.mAutoScalePCT_Width_Land));	

		/// EditText etxt_StoreUserAddress Layout Size Scale ///
		etxt_StoreUserAddress.setText(InsertLastName_Temp);
		LinearLayout.LayoutParams last_name_params = 
		 		(LinearLayout.LayoutParams)etxt_StoreUserAddress.getLayoutParams();

		last_name_params.height*=MainActivity.mAutoScalePCT_Width_Land;
		last_name_params.bottomMargin*=MainActivity.mAutoScalePCT_Width_Land;
		etxt_StoreUserAddress.setLayoutParams(last_name_params);		
		
		etxt_StoreUserAddress.setPadding((int)(etxt_StoreUserAddress.getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		
		/// EditText etxt_StoreUserAddress Size Scale ///
		float fetxt_StoreUserAddressSize = MainActivity.pxToDp(etxt_StoreUserAddress.getTextSize(), mMainActivity);
		etxt_StoreUserAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float)(fetxt_StoreUserAddressSize*MainActivity.mAutoScalePCT_Width_Land));	

		/// EditText etxt_EmailAddress Layout Size Scale ///
		etxt_EmailAddress.setText(InsertEmail_Temp);
		LinearLayout.LayoutParams email_params = 
		 		(LinearLayout.LayoutParams)etxt_EmailAddress.getLayoutParams();

		email_params.height*=MainActivity.mAutoScalePCT_Width_Land;
		email_params.bottomMargin*=MainActivity.mAutoScalePCT_Width_Land;
		etxt_EmailAddress.setLayoutParams(email_params);		
		
		etxt_EmailAddress.setPadding((int)(etxt_EmailAddress.getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		
		/// EditText etxt_EmailAddress Size Scale ///
		float fetxt_EmailAddressSize = MainActivity.pxToDp(etxt_EmailAddress.getTextSize(), mMainActivity);
		etxt_EmailAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float)(fetxt_EmailAddressSize*MainActivity.mAutoScalePCT_Width_Land));
		
		// Only the landscape path disables the email field. In both orientations SetView also
		// makes it unfocusable, so the address shown comes from the database and is not edited
		// here.
		etxt_EmailAddress.setEnabled(false);

		/// EditText etxt_PhoneNumber Layout Size Scale ///
		etxt_PhoneNumber.setText(InsertPhone_Temp);
		LinearLayout.LayoutParams phone_params = 
		 		(LinearLayout.LayoutParams)etxt_PhoneNumber.getLayoutParams();

		phone_params.height*=MainActivity.mAutoScalePCT_Width_Land;
		phone_params.bottomMargin*=MainActivity.mAutoScalePCT_Width_Land;
		etxt_PhoneNumber.setLayoutParams(phone_params);		
		
		etxt_PhoneNumber.setPadding((int)(etxt_PhoneNumber.getPaddingLeft()*MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		
		/// EditText etxt_PhoneNumber Size Scale ///
		float fetxt_PhoneNumberSize = MainActivity.pxToDp(etxt_PhoneNumber.getTextSize(), mMainActivity);
		etxt_PhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float)(fetxt_PhoneNumberSize*MainActivity.mAutoScalePCT_Width_Land));	
				
		/// Button btn_save Layout Size Scale ///
		LinearLayout.LayoutParams btn_save_params = 
				(LinearLayout.LayoutParams) btn_save.getLayoutParams();		
					
		btn_save_params.height*=MainActivity.mAutoScalePCT_Width_Land;
		btn_save_params.width*=MainActivity.mAutoScalePCT_Width_Land;
		btn_save.setLayoutParams(btn_save_params);
		
		/// Button btn_save Text Size Scale ///
		float fbtn_saveSize = MainActivity.pxToDp(btn_save.getTextSize(), mMainActivity);		
		btn_save.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					(float)(fbtn_saveSize*MainActivity.mAutoScalePCT_Width_Land));		
		///////////////////////////////////////////////////////////////////////////
	}
	
	
	/**
	 * Attached to btn_save in SetView; all validation, storing and navigation happen in
	 * check_data_content.
	 */
	private OnClickListener save_OCL =new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			
			check_data_content();			
			
		}
	};	
	
	private OnClickListener back_OCL =new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			getFragmentManager().popBackStack();
			
		}
	};	
	
	/**
	 * Applies the setup that does not depend on size to the views found by GetEveryElement: drawer
	 * highlight, hiding four MainActivity widgets, input length limits, typefaces, the save
	 * listener and the initial field values.
	 */
	private void SetView(){
		
		mCallback.SetDrawerListBG(DrawerListItem.EDIT_ACCOUNT);
		
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
		mMainActivity.ibtn_OpenMenu.setVisibility(View.GONE);
		mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
		mMainActivity.tv_ScanText.setVisibility(View.GONE);
		
		// 設定可輸入字串數
		InputFilter[] FilterStoreUserName = new InputFilter[1];
		InputFilter[] FilterStoreUserAddress = new InputFilter[1];		
		InputFilter[] FilterPhoneNumber = new InputFilter[1];
        
		FilterStoreUserName[0] = new InputFilter.LengthFilter(Protocol.UserNameLimitLenght);
		etxt_StoreUserName.setFilters(FilterStoreUserName); 
		
		FilterStoreUserAddress[0] = new InputFilter.LengthFilter(Protocol.UserAddressLimitLenght);
		etxt_StoreUserAddress.setFilters(FilterStoreUserAddress); 
		
		// Email gets no length filter; both focus flags are cleared so the field cannot take focus
		// by keyboard or by touch.
		etxt_EmailAddress.setFocusable(false);
		etxt_EmailAddress.setFocusableInTouchMode(false);
		
		FilterPhoneNumber[0] = new InputFilter.LengthFilter(Protocol.PhoneNumberLimitLenght);
		etxt_PhoneNumber.setFilters(FilterPhoneNumber); 		
		
		///////////////////////// 字型設定 ////////////////////////
		tv_RegistrationText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		// Each createFromAsset call in this block loads the font asset again; the path must match
		// a file under the app's assets, or the call throws.
		etxt_StoreUserName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		etxt_StoreUserAddress.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		etxt_EmailAddress.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		etxt_PhoneNumber.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_save.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));		
		//////////////////////////////////////////////////////////
		
		btn_save.setOnClickListener(save_OCL);
		
		// Reads the account for the logged-in email. Indexes 1 to 4 are taken as name, address,
		// email and phone, so the returned array needs at least five entries whenever the fields
		// are filled.
		String[] sUserAccount = btDB.queryUserAccountAll(btSqliteDB, mMainActivity.sCurrentLoginAccount);
		
		// The stored account values fill the fields when the screen opens. After a rotation the
		// ScreenAutoScale methods have already restored the text the user typed, so it stays.
		if(InsertEmail_Temp == null) {
			etxt_StoreUserName.setText(sUserAccount[1]);
			etxt_StoreUserAddress.setText(sUserAccount[2]);
			etxt_EmailAddress.setText(sUserAccount[3]);
			etxt_PhoneNumber.setText(sUserAccount[4]);
		}
	}
	
	/**
	 * Validates in a fixed order and reports only the first problem: if both name and phone are
	 * empty, only the name message appears. When all fields are non-empty the phone format is
	 * checked, and only after that is the database touched.
	 */
	private void check_data_content(){
		
		String sReminderInfo = null;
		
		// getText().toString() yields an empty string for a blank field, which the isEmpty checks
		// below catch.
		sStoreUserName = etxt_StoreUserName.getText().toString();
		sStoreUserAddress = etxt_StoreUserAddress.getText().toString();
		sEmail_Address = etxt_EmailAddress.getText().toString();
		sPhone_Number = etxt_PhoneNumber.getText().toString();
		
		///////////// 帳號資訊正確性確認 /////////////
		if(sStoreUserName == null || sStoreUserName.isEmpty()){
			sReminderInfo = getString(R.string.please_enter_store_user_name);
		}				
		else if(sStoreUserAddress == null || sStoreUserAddress.isEmpty()){
		 	sReminderInfo = getString(R.string.please_enter_store_user_address);
		}
		else if(sEmail_Address == null || sEmail_Address.isEmpty()){
			sReminderInfo = getString(R.string.please_enter_store_user_email_address);
		}
		else if(sPhone_Number == null || sPhone_Number.isEmpty()){
			sReminderInfo = getString(R.string.please_enter_store_user_phone_number);
		}
		else if(bl_IsTermsChecked == false){
			sReminderInfo = getString(R.string.please_agree_to_terms_and_contiditions);
		}
		////////////////////////////////////////////
		
		if(sReminderInfo != null){
				
            // The notice is built on MainActivity's shared builder and stored in its
            // RegistrationErrorDialog field, replacing any dialog held there.
            mMainActivity.SetCustomAlertDialog();
            
    		mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
    		mMainActivity.tv_CustomDialogContent.setText(sReminderInfo);
    		
    		// The empty listener only gives the dialog its OK button; pressing it closes the
    		// dialog through the standard AlertDialog behaviour.
    		mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
    		        new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {  
    					}
    		        });
    		
    		mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
    		
    		// Set Positive button font size
    		mMainActivity.RegistrationErrorDialog.setOnShowListener( new OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// getButton returns the button only once the dialog has been shown, which is
					// why the styling runs in onShow rather than right after create().
					Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);	 
					
					button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
					button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
				}
    		});    			
    		/////////////////////////////////////////////
    		
			// Allow the dialog to be cancelled.
    		mMainActivity.RegistrationErrorDialog.setCancelable(true);				
    		mMainActivity.RegistrationErrorDialog.show();
		}
		else if(isValidPhoneNumber(sPhone_Number)){

			// Reached only when all fields are filled and isValidPhoneNumber has accepted the
			// number; on a bad number that method has already shown its own dialog.
			Cursor cCursor = null;

			try {
				// A distinct query over all columns for the rows whose email column equals the
				// current login account.
				cCursor = btSqliteDB.query(true, btDB.getUserAccountTABLE(), null, btDB.getUserEmailAddress() + "=?",
						new String[] { String.valueOf(mMainActivity.sCurrentLoginAccount) }, null, null, null, null, null);	
			} catch (Exception e) {
				Log.d("Sqlite", "Get all scanned device failure to query,", e);
			}

			// A non-zero count means the account exists and is updated; zero means a new row is
			// inserted with all four values.
			int iTemp = cCursor.getCount();

			if(iTemp != 0){

				int columnIndex;
				int id;

				cCursor.moveToFirst();			

				do {

					columnIndex = 0;

					// Column 0 of the all-columns result is read as the row id and used in the _ID
					// condition of the update below.
					id = cCursor.getInt(columnIndex);

					ContentValues cValues = new ContentValues();
					
					// Email is not written on update, since the rows were matched by it; only
					// name, address and phone change.
					cValues.put(btDB.getStroeUserName(), sStoreUserName);
					cValues.put(btDB.getStroeUserAddress(), sStoreUserAddress);
					cValues.put(btDB.getUserPhoneNumber(), sPhone_Number);


					btSqliteDB.update(btDB.getUserAccountTABLE(), cValues, "_ID=" + id, null);
				} while (cCursor.moveToNext());
			}
			else{

				// The insert path is the only one that stores the email address.
				btDB.saveUserAccount(btSqliteDB, sStoreUserName, sStoreUserAddress, sEmail_Address, sPhone_Number);	
			}
			cCursor.close();
			
			// The back stack is popped and then Home_Fragment replaces whatever is in
			// content_frame. Both actions are queued for the main thread and run in call order,
			// and the replace is not added to the back stack.
			Home_Fragment testerSetting = new Home_Fragment(); 
			
			FragmentTransaction transaction = getFragmentManager().beginTransaction();	
			transaction.replace(R.id.content_frame, testerSetting); 	
			
			getFragmentManager().popBackStack();
			transaction.commit();
			
		}		
	}
	
	/**
	 * Returns false for null without showing a dialog. For a non-null value the whole text must
	 * match Patterns.PHONE; on a mismatch (for example "abc") a notice built like the one in
	 * check_data_content is shown and false is returned. It calls getString, so it must only run
	 * while the fragment is attached.
	 */
	public boolean isValidPhoneNumber(CharSequence target) {
		
		if (target == null) {
			return false;
		} else {
			
			if(!Patterns.PHONE.matcher(target).matches()){
				
	            mMainActivity.SetCustomAlertDialog();
	            
	    		mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
	    		mMainActivity.tv_CustomDialogContent.setText(getString(R.string.phone_number_format_not_correct));
	    		
	    		mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
	    		        new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface dialog, int id) {  
	    					}
	    		        });
	    		
	    		mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
	    		
	    		// Set Positive button font size
	    		mMainActivity.RegistrationErrorDialog.setOnShowListener( new OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);	 
						
						button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
						button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
					}
	    		});    			
	    		/////////////////////////////////////////////
	    		
				// Allow the dialog to be cancelled.
	    		mMainActivity.RegistrationErrorDialog.setCancelable(true);				
	    		mMainActivity.RegistrationErrorDialog.show();		
				
				return false;	
			}
				

			// Reached only after a successful match, so this repeats the same test and returns
			// true.
			return Patterns.PHONE.matcher(target).matches();
		}
	}

}
