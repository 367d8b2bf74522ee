/*
 * Shows a registration form for a store user's name, address, email and phone plus a terms
 * checkbox, sizes it for the current orientation, checks the input and stores the account. When
 * the host activity is ready, a writable database is opened and a freshly inflated layout for the
 * current orientation is placed under the fragment's root view. The widgets are then looked up,
 * scaled by MainActivity's static portrait or landscape factors and given filters, fonts and
 * listeners. A rotation repeats that rebuild after copying the typed text into fields, and the
 * checkbox state lives in a flag kept by its listener. Continue runs the checks in a fixed order
 * and either shows one warning dialog through MainActivity's shared builder, or saves the account
 * and moves on to a completion screen.
 */
package tw.dalnofen.sealey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.res.Configuration;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Registration_Fragment extends Fragment {
	
	/**
	 * Host activity cast to the callback interface in onAttach; onActivityCreated uses it to hide
	 * the action bar and drawer and to fetch the MainActivity instance.
	 */
	private CallbackInterface mCallback;
	/**
	 * Supplies the resources, the context for pxToDp, and the shared dialog builder, title and
	 * content views used by every warning dialog.
	 */
	private MainActivity mMainActivity;
	
	// create DB object
	private BatteryTestDB btDB;
	/**
	 * Writable handle taken from btDB in onActivityCreated; it is passed to every account query
	 * and save in this class.
	 */
	private SQLiteDatabase btSqliteDB;
	
	/**
	 * Layouts inflated only inside the scale methods, where they are read once to get the back
	 * button's top padding.
	 */
	private View ProtView;
	private View LandView;
	
	private TextView tv_RegistrationText;
	private LinearLayout ll_RegistrationContent;
	private EditText etxt_StoreUserName;
	private EditText etxt_StoreUserAddress;
	private EditText etxt_EmailAddress;
	private EditText etxt_PhoneNumber;
	private CheckBox ckbx_TermsAndCondition;
	private ImageButton ibtn_OpenTerms;
	private Button ibtn_Continue;
	private ImageButton ibtn_Back;
	
	/**
	 * Filled from the four text boxes each time Continue is pressed; checkEmailUsed reads
	 * sEmail_Address from here instead of from a parameter.
	 */
	private String sStoreUserName;
	private String sStoreUserAddress;
	private String sEmail_Address;
	private String sPhone_Number;
	
	/**
	 * Copies of the typed text taken in onConfigurationChanged and written back by the scale
	 * methods. Before any rotation the first three are null and the phone copy is empty, and
	 * setText(null) leaves the box empty.
	 */
	private String InsertFirstName_Temp;
	private String InsertLastName_Temp;
	private String InsertEmail_Temp;
	private String InsertPhone_Temp = "";
	
	/**
	 * Mirrors the checkbox through terms_Check, so the state survives the views being thrown away;
	 * the scale methods write it back and check_data_content tests it.
	 */
	boolean bl_IsTermsChecked = false;

	/**
	 * The host activity must implement this; onAttach fails otherwise.
	 */
	public interface CallbackInterface {
		public void HideActionBar_DrawerList();
		public BatteryTestDB getBatteryTestDataBase();
		public SQLiteDatabase getSQLiteDataBase();
		public MainActivity getMainActivity();
	}
	
	//將MainActivity導入此fragment
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Rethrows the cast failure with the host's name so a host that lacks the interface fails
		// at attach time instead of later.
		try {
			mCallback = (CallbackInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "implement StartTest_frg.CallbackInterface");
		}
	}
	
	//Fragment初始化
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Picks the layout from the fragment's resources; both this and onActivityCreated call it,
		// so the choice always matches the configuration at the time of the call.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return inflater.inflate(R.layout.registration_screen_land, null);
		} else {
			return inflater.inflate(R.layout.registration_screen, null);
		}
	}
	
	//建立Layout Intance及MainActivity實體
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

		// Runs before any view work so the bars are hidden whenever the form is shown.
		mCallback.HideActionBar_DrawerList();
		
		// The fragment opens its own helper and database here, so btDB and btSqliteDB are null
		// until this point and every save or query must come later.
		btDB = new BatteryTestDB(getActivity());
		btSqliteDB = btDB.getWritableDatabase();
		mMainActivity = mCallback.getMainActivity();

		// The root view is emptied and a newly inflated layout is added as its child; every later
		// findViewById call then resolves to widgets in that child.
		ViewGroup view = (ViewGroup) getView();
		view.removeAllViewsInLayout();
		view.addView(onCreateView(getActivity().getLayoutInflater(), view, null));
		// Must run after addView, otherwise the fields would point at widgets that were just
		// removed.
		GetEveryElement();

		/********    自動縮放比例 (1/2)    ********/
		if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {		//Landscape
			ScreenAutoScale_Land();
			SetView();
		} else {		//Portrait
			ScreenAutoScale_Port();
			SetView();
		}
		/********    自動縮放比例 (1/2)    ********/
	}
	
	/**
	 * Runs only when the host activity handles the configuration change itself instead of being
	 * recreated; the fragment instance and its fields stay the same.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		/********    在旋轉螢幕之前，先將EditText內容寫入字串    ********/
		InsertFirstName_Temp = etxt_StoreUserName.getText().toString();
		InsertLastName_Temp = etxt_StoreUserAddress.getText().toString();
		InsertEmail_Temp = etxt_EmailAddress.getText().toString();
		InsertPhone_Temp = etxt_PhoneNumber.getText().toString();
		/********    在旋轉螢幕之前，先將EditText內容寫入字串    ********/
		
		ViewGroup view = (ViewGroup) getView();
		// The old widgets are dropped here, which is why their text had to be copied first; the
		// checkbox needs no copy because bl_IsTermsChecked already tracks it.
		view.removeAllViewsInLayout();
		view.addView(onCreateView(getActivity().getLayoutInflater(), view, null));
		
		/********    自動縮放比例 (2/2)    ********/
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {		//Landscape
			// Looks the widgets up again in the new layout before scaling; the order of lookup,
			// scale and setup matches onActivityCreated.
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView();
			Log.e("On Config Change", "LANDSCAPE");
		} else {																//Portrait
			GetEveryElement();
			ScreenAutoScale_Port();
			SetView();
			Log.e("On Config Change", "PORTRAIT");
		}
		/********    自動縮放比例 (2/2)    ********/
	}
	
	/********    自動縮放比例    ********/
	
	private void GetEveryElement() {
		
		// Retrieve resources from layouts
		tv_RegistrationText = (TextView) getView().findViewById(R.id.tv_registration_text);
		// Each lookup goes through getView(), so these fields are only valid after the orientation
		// layout has been added to the root.
		ll_RegistrationContent = (LinearLayout) getView().findViewById(R.id.ll_registration_content);
		etxt_StoreUserName = (EditText) getView().findViewById(R.id.edtx_first_name);
		etxt_StoreUserAddress = (EditText) getView().findViewById(R.id.edtx_last_name);
		etxt_EmailAddress = (EditText) getView().findViewById(R.id.edtx_email_adreess);
		etxt_PhoneNumber = (EditText) getView().findViewById(R.id.edtx_phone_number);
		ckbx_TermsAndCondition = (CheckBox) getView().findViewById(R.id.ckbx_agree);
		ibtn_OpenTerms = (ImageButton) getView().findViewById(R.id.ibtn_open_terms);
		ibtn_Continue = (Button) getView().findViewById(R.id.ibtn_continue);
		ibtn_Back = (ImageButton) getView().findViewById(R.id.ibtn_Regist_page_back);
	}
	
	/**
	 * Multiplies heights, widths, margins, left padding and text sizes of the freshly inflated
	 * portrait widgets by MainActivity.mAutoScalePCT_Width_Port and restores the saved text and
	 * checkbox state. Values are truncated by the int cast; for example a 15 px margin with a
	 * factor of 0.75 gives 11.25, stored as 11.
	 */
	private void ScreenAutoScale_Port() {
		
		ProtView = getActivity().getLayoutInflater().inflate(R.layout.registration_screen, null);
		
		float txtfont_size;
		
		// getTextSize returns pixels; the value goes through pxToDp and is set back as a DIP size
		// times the factor. For example a 20 dp title with a factor of 1.5 becomes 30 dp.
		txtfont_size = MainActivity.pxToDp(tv_RegistrationText.getTextSize(), mMainActivity);
		tv_RegistrationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Port));
		
		LinearLayout.LayoutParams llCntnt_params = (LinearLayout.LayoutParams) ll_RegistrationContent.getLayoutParams();
		// Scales the content column's width the same way; for example 600 px with a factor of 1.5
		// becomes 900 px. A new LayoutParams is not created, so the object is changed in place and
		// set again to trigger a new layout.
		llCntnt_params.width	= (int) (llCntnt_params.width	* MainActivity.mAutoScalePCT_Width_Port);
		ll_RegistrationContent.setLayoutParams(llCntnt_params);
		
		// Restores text saved before a rotation, or null and thus empty on the first build.
		etxt_StoreUserName.setText(InsertFirstName_Temp);
		LinearLayout.LayoutParams etxt_sName_params = (LinearLayout.LayoutParams) etxt_StoreUserName.getLayoutParams();
		etxt_sName_params.height	= (int) (etxt_sName_params.height * MainActivity.mAutoScalePCT_Width_Port);
		etxt_sName_params.bottomMargin	= (int) (etxt_sName_params.bottomMargin * MainActivity.mAutoScalePCT_Width_Port);
		etxt_StoreUserName.setLayoutParams(etxt_sName_params);
		// Only the left padding is scaled; top, right and bottom padding are set to 0.
		etxt_StoreUserName.setPadding((int) (etxt_StoreUserName.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		txtfont_size = MainActivity.pxToDp(etxt_StoreUserName.getTextSize(), mMainActivity);
		etxt_StoreUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Port));
		
		etxt_StoreUserAddress.setText(InsertLastName_Temp);
		LinearLayout.LayoutParams etxt_sAddress_params = (LinearLayout.LayoutParams) etxt_StoreUserAddress.getLayoutParams();
		etxt_sAddress_params.height	= (int) (etxt_sAddress_params.height * MainActivity.mAutoScalePCT_Width_Port);
		etxt_sAddress_params.bottomMargin	= (int) (etxt_sAddress_params.bottomMargin * MainActivity.mAutoScalePCT_Width_Port);
		etxt_StoreUserAddress.setLayoutParams(etxt_sAddress_params);
		etxt_StoreUserAddress.setPadding((int) (etxt_StoreUserAddress.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		txtfont_size = MainActivity.pxToDp(etxt_StoreUserAddress.getTextSize(), mMainActivity);
		etxt_StoreUserAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Port));
		
		etxt_EmailAddress.setText(InsertEmail_Temp);
		LinearLayout.LayoutParams etxt_sEmail_params = (LinearLayout.LayoutParams) etxt_EmailAddress.getLayoutParams();
		etxt_sEmail_params.height	= (int) (etxt_sEmail_params.height * MainActivity.mAutoScalePCT_Width_Port);
		etxt_sEmail_params.bottomMargin	= (int) (etxt_sEmail_params.bottomMargin * MainActivity.mAutoScalePCT_Width_Port);
		etxt_EmailAddress.setLayoutParams(etxt_sEmail_params);
		etxt_EmailAddress.setPadding((int) (etxt_EmailAddress.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		txtfont_size = MainActivity.pxToDp(etxt_EmailAddress.getTextSize(), mMainActivity);
		etxt_EmailAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Port));
		
		etxt_PhoneNumber.setText(InsertPhone_Temp);
		LinearLayout.LayoutParams etxt_sPhone_params = (LinearLayout.LayoutParams) etxt_PhoneNumber.getLayoutParams();
		etxt_sPhone_params.height	= (int) (etxt_sPhone_params.height * MainActivity.mAutoScalePCT_Width_Port);
		etxt_sPhone_params.bottomMargin	= (int) (etxt_sPhone_params.bottomMargin * MainActivity.mAutoScalePCT_Width_Port);
		etxt_PhoneNumber.setLayoutParams(etxt_sPhone_params);
		etxt_PhoneNumber.setPadding((int) (etxt_PhoneNumber.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
		txtfont_size = MainActivity.pxToDp(etxt_PhoneNumber.getTextSize(), mMainActivity);
		etxt_PhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Port));
		
		ckbx_TermsAndCondition.setChecked(bl_IsTermsChecked);		//checkbox在移動View時要事先存其狀態，否則版面切換回來一律為false
		txtfont_size = MainActivity.pxToDp(ckbx_TermsAndCondition.getTextSize(), mMainActivity);
		ckbx_TermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Port));
		
		LinearLayout.LayoutParams params_Terms = (LinearLayout.LayoutParams) ibtn_OpenTerms.getLayoutParams();
		params_Terms.width	= (int) (params_Terms.width * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_OpenTerms.setLayoutParams(params_Terms);
		
		LinearLayout.LayoutParams params_Continue = (LinearLayout.LayoutParams) ibtn_Continue.getLayoutParams();
		params_Continue.height	= (int) (params_Continue.height * MainActivity.mAutoScalePCT_Width_Port);
		params_Continue.width	= (int) (params_Continue.width * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_Continue.setLayoutParams(params_Continue);
		txtfont_size = MainActivity.pxToDp(ibtn_Continue.getTextSize(), mMainActivity);
		ibtn_Continue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Port));
		
		LinearLayout.LayoutParams params_Back = (LinearLayout.LayoutParams) ibtn_Back.getLayoutParams();
		params_Back.height	= (int) (params_Back.height * MainActivity.mAutoScalePCT_Width_Port);
		params_Back.width	= (int) (params_Back.width * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_Back.setLayoutParams(params_Back);
		// top padding is read from a freshly inflated layout
		ibtn_Back.setPadding(0, (int) (ProtView.findViewById(R.id.ibtn_Regist_page_back).getPaddingTop()	* MainActivity.mAutoScalePCT_Width_Port), 0, 0);
	}
	
	/**
	 * Same steps as the portrait version, but on the landscape layout and with
	 * MainActivity.mAutoScalePCT_Width_Land as the factor.
	 */
	private void ScreenAutoScale_Land() {
		
		LandView = getActivity().getLayoutInflater().inflate(R.layout.registration_screen_land, null);
		
		float txtfont_size;
		
		txtfont_size = MainActivity.pxToDp(tv_RegistrationText.getTextSize(), mMainActivity);
		tv_RegistrationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Land));
		
		LinearLayout.LayoutParams llCntnt_params = (LinearLayout.LayoutParams) ll_RegistrationContent.getLayoutParams();
		llCntnt_params.width	= (int) (llCntnt_params.width	* MainActivity.mAutoScalePCT_Width_Land);
		ll_RegistrationContent.setLayoutParams(llCntnt_params);
		
		etxt_StoreUserName.setText(InsertFirstName_Temp);
		LinearLayout.LayoutParams etxt_sName_params = (LinearLayout.LayoutParams) etxt_StoreUserName.getLayoutParams();
		etxt_sName_params.height	= (int) (etxt_sName_params.height * MainActivity.mAutoScalePCT_Width_Land);
		etxt_sName_params.bottomMargin	= (int) (etxt_sName_params.bottomMargin * MainActivity.mAutoScalePCT_Width_Land);
		etxt_StoreUserName.setLayoutParams(etxt_sName_params);
		etxt_StoreUserName.setPadding((int) (etxt_StoreUserName.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		txtfont_size = MainActivity.pxToDp(etxt_StoreUserName.getTextSize(), mMainActivity);
		etxt_StoreUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Land));
		
		etxt_StoreUserAddress.setText(InsertLastName_Temp);
		LinearLayout.LayoutParams etxt_sAddress_params = (LinearLayout.LayoutParams) etxt_StoreUserAddress.getLayoutParams();
		etxt_sAddress_params.height	= (int) (etxt_sAddress_params.height * MainActivity.mAutoScalePCT_Width_Land);
		etxt_sAddress_params.bottomMargin	= (int) (etxt_sAddress_params.bottomMargin * MainActivity.mAutoScalePCT_Width_Land);
		etxt_StoreUserAddress.setLayoutParams(etxt_sAddress_params);
		etxt_StoreUserAddress.setPadding((int) (etxt_StoreUserAddress.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		txtfont_size = MainActivity.pxToDp(etxt_StoreUserAddress.getTextSize(), mMainActivity);
		etxt_StoreUserAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Land));
		
		etxt_EmailAddress.setText(InsertEmail_Temp);
		LinearLayout.LayoutParams etxt_sEmail_params = (LinearLayout.LayoutParams) etxt_EmailAddress.getLayoutParams();
		etxt_sEmail_params.height	= (int) (etxt_sEmail_params.height * MainActivity.mAutoScalePCT_Width_Land);
		etxt_sEmail_params.bottomMargin	= (int) (etxt_sEmail_params.bottomMargin * MainActivity.mAutoScalePCT_Width_Land);
		etxt_EmailAddress.setLayoutParams(etxt_sEmail_params);
		etxt_EmailAddress.setPadding((int) (etxt_EmailAddress.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		txtfont_size = MainActivity.pxToDp(etxt_EmailAddress.getTextSize(), mMainActivity);
		etxt_EmailAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Land));
		
		etxt_PhoneNumber.setText(InsertPhone_Temp);
		LinearLayout.LayoutParams etxt_sPhone_params = (LinearLayout.LayoutParams) etxt_PhoneNumber.getLayoutParams();
		etxt_sPhone_params.height	= (int) (etxt_sPhone_params.height * MainActivity.mAutoScalePCT_Width_Land);
		etxt_sPhone_params.bottomMargin	= (int) (etxt_sPhone_params.bottomMargin * MainActivity.mAutoScalePCT_Width_Land);
		etxt_PhoneNumber.setLayoutParams(etxt_sPhone_params);
		etxt_PhoneNumber.setPadding((int) (etxt_PhoneNumber.getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
		txtfont_size = MainActivity.pxToDp(etxt_PhoneNumber.getTextSize(), mMainActivity);
		etxt_PhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Land));
		
		ckbx_TermsAndCondition.setChecked(bl_IsTermsChecked);
		txtfont_size = MainActivity.pxToDp(ckbx_TermsAndCondition.getTextSize(), mMainActivity);
		ckbx_TermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Land));
		
		LinearLayout.LayoutParams params_Terms = (LinearLayout.LayoutParams) ibtn_OpenTerms.getLayoutParams();
		params_Terms.width	= (int) (params_Terms.width * MainActivity.mAutoScalePCT_Width_Land);
		ibtn_OpenTerms.setLayoutParams(params_Terms);
		
		LinearLayout.LayoutParams params_Continue = (LinearLayout.LayoutParams) ibtn_Continue.getLayoutParams();
		params_Continue.height	= (int) (params_Continue.height * MainActivity.mAutoScalePCT_Width_Land);
		params_Continue.width	= (int) (params_Continue.width * MainActivity.mAutoScalePCT_Width_Land);
		ibtn_Continue.setLayoutParams(params_Continue);
		txtfont_size = MainActivity.pxToDp(ibtn_Continue.getTextSize(), mMainActivity);
		ibtn_Continue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (txtfont_size * MainActivity.mAutoScalePCT_Width_Land));
		
		LinearLayout.LayoutParams params_Back = (LinearLayout.LayoutParams) ibtn_Back.getLayoutParams();
		params_Back.height	= (int) (params_Back.height * MainActivity.mAutoScalePCT_Width_Land);
		params_Back.width	= (int) (params_Back.width * MainActivity.mAutoScalePCT_Width_Land);
		ibtn_Back.setLayoutParams(params_Back);
		// Left, right and bottom padding become 0; the top padding comes from the unscaled
		// landscape layout times the landscape factor.
		ibtn_Back.setPadding(0, (int) (LandView.findViewById(R.id.ibtn_Regist_page_back).getPaddingTop()	* MainActivity.mAutoScalePCT_Width_Land), 0, 0);
	}
	/********    自動縮放比例    ********/
	
	private void SetView() {

		// 限制input text長度

		InputFilter[] fArrayA = new InputFilter[1];
		// Each box gets its own one-element array holding a length filter whose limit comes from
		// Protocol.
		InputFilter[] fArrayB = new InputFilter[1];
		InputFilter[] fArrayC = new InputFilter[1];
		InputFilter[] fArrayD = new InputFilter[1];

		fArrayA[0] = new InputFilter.LengthFilter(Protocol.UserNameLimitLenght);
		// setFilters replaces any filters set before, including a maxLength from the layout, so
		// these limits are the only ones on the four boxes.
		etxt_StoreUserName.setFilters(fArrayA);
		fArrayB[0] = new InputFilter.LengthFilter(Protocol.UserAddressLimitLenght);
		etxt_StoreUserAddress.setFilters(fArrayB);
		fArrayC[0] = new InputFilter.LengthFilter(Protocol.EmailAddressLimitLenght);
		etxt_EmailAddress.setFilters(fArrayC);
		fArrayD[0] = new InputFilter.LengthFilter(Protocol.PhoneNumberLimitLenght);
		etxt_PhoneNumber.setFilters(fArrayD);

		// 設定字體

		tv_RegistrationText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		// Each call loads the font from the app's assets again; the four text boxes and the title
		// use one face, and the checkbox uses another.
		etxt_StoreUserName
				.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		etxt_StoreUserAddress.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		etxt_EmailAddress.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		etxt_PhoneNumber
				.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		ckbx_TermsAndCondition.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Neue Helvetica 77 Bold Condensed.ttf"));

		// 設定監聽器 (1/2)
		ckbx_TermsAndCondition.setOnCheckedChangeListener(terms_Check);

		// 設定Button

		ibtn_Continue.setOnClickListener(continue_OCL);
		// Listeners are attached again after every rebuild because the widgets are new objects
		// each time.
		ibtn_OpenTerms.setOnClickListener(OpenTerms_OCL);
		ibtn_Back.setOnClickListener(back_OCL);
	}
	
	/**
	 * Continue does nothing but run the form checks; navigation happens only when they all pass.
	 */
	private OnClickListener continue_OCL = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			check_data_content();
		}
	};
	
	private OnClickListener OpenTerms_OCL = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Replaces the content frame with the terms screen and adds the change to the back
			// stack, so Back returns here and a new view for this form is built again through
			// onActivityCreated.
			Fragment frg = null;
			frg = new TermsAndConditions();
			FragmentManager frgManager = getFragmentManager();
			FragmentTransaction ft = frgManager.beginTransaction();
			ft.replace(R.id.content_frame, frg);
			ft.addToBackStack(null);
			ft.commit();
		}
	};
	
	private OnClickListener back_OCL = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Pops the most recent back-stack entry, which leaves this form when it was shown
			// through a back-stack transaction.
			getFragmentManager().popBackStack();
		}
	};
	
	// 設定監聽器 (2/2)
	private CheckBox.OnCheckedChangeListener terms_Check = new CheckBox.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Keeps the flag in step with the box so the state survives view rebuilds and can be
			// read by check_data_content.
			bl_IsTermsChecked = isChecked;
		}
	};
	
	/**
	 * Reads all four boxes into the s* fields, then stops at the first problem found. Empty fields
	 * are checked in form order (name, address, email, phone) and the terms box last, so with name
	 * filled and address empty only the address warning is shown.
	 */
	private void check_data_content() {
		
		String warningStr = null;
		
		sStoreUserName = etxt_StoreUserName.getText().toString();
		sStoreUserAddress = etxt_StoreUserAddress.getText().toString();
		sEmail_Address = etxt_EmailAddress.getText().toString();
		sPhone_Number = etxt_PhoneNumber.getText().toString();
		
		if (sStoreUserName == null || sStoreUserName.isEmpty()) {
			warningStr = getString(R.string.please_enter_store_user_name);
		} else if (sStoreUserAddress == null || sStoreUserAddress.isEmpty()) {
			warningStr = getString(R.string.please_enter_store_user_address);
		} else if (sEmail_Address == null || sEmail_Address.isEmpty()) {
			warningStr = getString(R.string.please_enter_store_user_email_address);
		} else if (sPhone_Number == null || sPhone_Number.isEmpty()) {
			warningStr = getString(R.string.please_enter_store_user_phone_number);
		} else if (bl_IsTermsChecked == false) {
			warningStr = getString(R.string.please_agree_to_terms_and_contiditions);
		}
		
		// Any empty-field or terms warning is shown in MainActivity's shared custom dialog.
		// SetCustomAlertDialog is called first, then the title and content views of MainActivity
		// are filled.
		if (warningStr != null) {
			
			// 自訂Alert Dialog
			mMainActivity.SetCustomAlertDialog();
			mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
			mMainActivity.tv_CustomDialogContent.setText(warningStr);

			// The OK button has an empty handler; a click still closes the dialog, as AlertDialog
			// buttons do.
			mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			// Each new dialog replaces the one stored in MainActivity.RegistrationErrorDialog.
			mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
			// The positive button can only be fetched once the dialog is showing, so its font and
			// size are set in onShow instead of after create.
			mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
					button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
							"fonts/Neue Helvetica 97 Black Condensed.ttf"));
					button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
				}
			});

			mMainActivity.RegistrationErrorDialog.setCancelable(true);
			mMainActivity.RegistrationErrorDialog.show();
		} else if (isValidEmail(sEmail_Address) && isValidPhoneNumber(sPhone_Number) && checkEmailUsed()) {
			// Reached only with all fields filled, terms accepted, valid email and phone formats
			// and an email not found in the database.
			btDB.saveUserAccount(btSqliteDB, sStoreUserName, sStoreUserAddress, sEmail_Address, sPhone_Number);
			
			Fragment frg = null;
			frg = new RegistrationComplete();
			FragmentManager frgManager = getFragmentManager();
			FragmentTransaction ft = frgManager.beginTransaction();
			ft.replace(R.id.content_frame, frg);
			// The pop is queued before the commit, so the most recent back-stack entry is removed
			// first and then the completion screen is added as its own entry.
			getFragmentManager().popBackStack();
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	
	// validating email id
	public boolean isValidEmail(CharSequence target) {
		// Returns false for null without a dialog; for a non-matching address it shows the format
		// warning and returns false.
		if (target == null) {
			return false;
		} else {
			if (!Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
				
				// 自訂Alert Dialog
				mMainActivity.SetCustomAlertDialog();
				mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
				mMainActivity.tv_CustomDialogContent.setText(getString(R.string.email_format_not_correct));

				mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});

				mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
				mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
						button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
								"fonts/Neue Helvetica 97 Black Condensed.ttf"));
						button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
					}
				});

				mMainActivity.RegistrationErrorDialog.setCancelable(true);
				mMainActivity.RegistrationErrorDialog.show();

				return false;
			} else {
				// Reached only when the match above succeeded, so this always returns true.
				return Patterns.EMAIL_ADDRESS.matcher(target).matches();
			}
		}
	}
	
	/**
	 * Returns false and shows the already-registered dialog when the lookup by sEmail_Address
	 * returns an array whose fourth element equals that email; a null result or a different value
	 * returns true.
	 */
	private boolean checkEmailUsed() {
		
		// sEmail_Address must already be set by check_data_content before this runs.
		String[] returnStr = btDB.queryUserAccountAll(btSqliteDB, sEmail_Address);
		
		// Email has been registered
		if (returnStr != null) {
			// Compared with equals, so the match is case-sensitive; the lookup result must have at
			// least four elements.
			if (returnStr[3].equals(sEmail_Address)) {
				
				// 自訂Alert Dialog
				mMainActivity.SetCustomAlertDialog();
				mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
				mMainActivity.tv_CustomDialogContent.setText(getString(R.string.email_already_registered));

				mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});

				mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
				mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
						button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
								"fonts/Neue Helvetica 97 Black Condensed.ttf"));
						button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
					}
				});

				mMainActivity.RegistrationErrorDialog.setCancelable(true);
				mMainActivity.RegistrationErrorDialog.show();
				return false;
			}
		}
		
		// Reached when no matching account was found, so registration can go on.
		return true;
	}
	
	// validating phone number id
	public boolean isValidPhoneNumber(CharSequence target) {
		// Same pattern as isValidEmail but with the platform's phone pattern: null returns false
		// without a dialog, and a non-matching number shows the phone warning and returns false.
		if (target == null) {
			return false;
		} else {
			if (!Patterns.PHONE.matcher(target).matches()) {
				
				// 自訂Alert Dialog
				mMainActivity.SetCustomAlertDialog();
				mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
				mMainActivity.tv_CustomDialogContent.setText(getString(R.string.phone_number_format_not_correct));

				mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});

				mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
				mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
						button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
								"fonts/Neue Helvetica 97 Black Condensed.ttf"));
						button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
					}
				});

				mMainActivity.RegistrationErrorDialog.setCancelable(true);
				mMainActivity.RegistrationErrorDialog.show();

				return false;
			} else {
				// Reached only after a successful match, so this always returns true.
				return Patterns.PHONE.matcher(target).matches();
			}
		}
	}
}
