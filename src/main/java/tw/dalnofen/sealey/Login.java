/*
 * Shows a login screen with an account field, a "remember account" checkbox, a login image button
 * and a new-user button, and checks the entered account against the local database. onAttach binds
 * the host activity as CallbackInterface. onResume opens the database, hides the action bar and
 * drawer, looks up the views, resizes them for the current orientation, wires the listeners and
 * prefills a remembered account. A login click checks the field, looks the account up, updates the
 * remembered-account row, passes the account to the host and replaces the content frame with
 * Home_Fragment; a failure shows a warning dialog instead. bl_IsRmbPWChecked carries the checkbox
 * state between the checkbox listener, the scaling methods and setRememberAccount.
 */
package tw.dalnofen.sealey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Login extends Fragment{
	/** Interface Of Main Activity */
	private CallbackInterface mCallback;
	/**
	 * Contract the host activity must meet; onAttach enforces it with a cast, and onResume and the
	 * login listener call through it.
	 */
	public interface CallbackInterface {
		public void HideActionBar_DrawerList();
		public SQLiteDatabase getSQLiteDataBase();
		public BatteryTestDB getBatteryTestDataBase();
		public MainActivity getMainActivity();
		public void SetLoginAccount(String Account);
	}
	
	/** User Defined Parameters */
	private MainActivity mMainActivity;
	
	/** View */
	private View ProtView;
	/**
	 * Both are inflated fresh in the scaling methods only as templates to read LayoutParams and
	 * text sizes from; neither is ever added to the screen.
	 */
	private View LandView;
	
	/** UI Parameters */
	private LinearLayout LL_MainLayout;
	private LinearLayout LL_EditText;
	private LinearLayout LL_LoginButtonArea;
	private LinearLayout LL_BottomSpaceArea;
	private EditText edtx_Account;
	private CheckBox ckbx_RememberAccount;
	private ImageButton ibtn_Login;
	private Button btn_New_User;
	
	/** Database */
	private BatteryTestDB btDB;
	/**
	 * Writable handle opened in onResume; every query, insert and update in this fragment is
	 * passed this handle.
	 */
	private SQLiteDatabase btSqliteDB;
	
	/** Flags */
	private boolean bl_IsRmbPWChecked = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// onAttach runs before onResume, so mCallback is set by the time onResume calls it.
			mCallback = (CallbackInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "implement StartTest_frg.CallbackInterface");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The portrait layout is always inflated here whatever the orientation; landscape sizing
		// is applied later by copying parameters from log_in_land. The returned view becomes
		// getView(), which GetEveryElement searches.
		View rootView = inflater.inflate(R.layout.log_in, null);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Database objects are fetched on every resume, before presetRememberPassword and the
		// click listeners use them.
		btDB = BatteryTestDB.getInstance(getActivity());
		btSqliteDB = btDB.getWritableDatabase();
		// Must be set before the scaling methods run, since they read its pixel sizes and pass it
		// to pxToDp.
		mMainActivity = mCallback.getMainActivity();
		
		// 锁住DrawerLayout使用户无法用手势拉出，同时将标题栏隐藏
		mCallback.HideActionBar_DrawerList();
		
		// Both branches run the same three steps and differ only in the scaling method;
		// GetEveryElement has to come first because scaling and SetView write to the fields it
		// fills.
		if (mMainActivity.getResources().getConfiguration().orientation ==
					Configuration.ORIENTATION_LANDSCAPE)
		{
			// 找尋版面需要調整的參數
			GetEveryElement();
			
			// 初始化字型大小、元件位置
			ScreenAutoScale_Land();
					
			// 初始化
			SetView();
		}
		else
		{
			// 找尋版面需要調整的參數
			GetEveryElement();
			
			// 初始化字型大小、元件位置
			ScreenAutoScale_Port();
					
			// 初始化
			SetView();
		}
		
		// 檢查是否已記住此帳號
		presetRememberPassword();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Only the sizes are redone here; the fields and listeners found and set in onResume are
		// reused as they are.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			ScreenAutoScale_Land();
			Log.e("On Config Change", "LANDSCAPE");
		}
		else
		{
			ScreenAutoScale_Port();
			Log.e("On Config Change", "PORTRAIT");
		}
	}
	
	/**
	 * Relies on getView(), which exists only after onCreateView has returned; called earlier,
	 * every lookup would fail.
	 */
	private void GetEveryElement()
	{
		LL_MainLayout = (LinearLayout) getView().findViewById(R.id.registration_screen);
		LL_EditText = (LinearLayout) getView().findViewById(R.id.ll_login_edtx);
		LL_LoginButtonArea = (LinearLayout) getView().findViewById(R.id.ll_login_screen_button_area);
		LL_BottomSpaceArea = (LinearLayout) getView().findViewById(R.id.ll_login_screen_bottom_space);
		edtx_Account = (EditText) getView().findViewById(R.id.edtx_login_account);
		ckbx_RememberAccount = (CheckBox) getView().findViewById(R.id.cbx_remember_account);
		ibtn_Login = (ImageButton) getView().findViewById(R.id.ibtn_login);
		btn_New_User = (Button) getView().findViewById(R.id.btn_new_user);
	}
	
	/**
	 * The three container areas take the template's parameters unchanged, while the field height,
	 * button size and text sizes are multiplied by mAutoScalePCT_Width_Port. Each text size is
	 * read from the template, passed through MainActivity.pxToDp and set in DIP units, so a
	 * template size of 18 with a factor of 1.2 becomes 21.6.
	 */
	private void ScreenAutoScale_Port()
	{
		LinearLayout.LayoutParams LP;
		double Temp_double;
		float Temp_Float;
		int Temp_int;
		ProtView = getActivity().getLayoutInflater().inflate(R.layout.log_in, null);
		
		//********** 調整Email Api之長、寬及位置 **********//
		LP = (LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_login_edtx)).getLayoutParams();
		LL_EditText.setLayoutParams(LP);
		
		//********** 調整Login ButtonArea之長、寬及位置 **********//
		LP = (LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_login_screen_button_area)).getLayoutParams();
		LL_LoginButtonArea.setLayoutParams(LP);
		
		//********** 調整Bottom Space之長、寬及位置 **********//
		LP = (LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_login_screen_bottom_space)).getLayoutParams();
		LL_BottomSpaceArea.setLayoutParams(LP);
		
		//********** 調整使用者的帳號(E-mail Address)輸入欄之長、寬及位置 **********//
		LP = (LinearLayout.LayoutParams) ((EditText) ProtView.findViewById(R.id.edtx_login_account)).getLayoutParams();
		Temp_double = LP.height;
		// Example: a template height of 100 px with a factor of 1.5 gives 150 px.
		LP.height = (int) (Temp_double * MainActivity.mAutoScalePCT_Width_Port);
		
		// The field width ignores the template and is 80% of the screen width, e.g. 1080 px gives
		// 864 px.
		Temp_int = (int) (0.8 * MainActivity.mWidthPixels);
		LP.width = Temp_int;
		edtx_Account.setLayoutParams(LP);
		
		Temp_Float = ((TextView) ProtView.findViewById(R.id.edtx_login_account)).getTextSize();
		Temp_Float = MainActivity.pxToDp(Temp_Float, mMainActivity);
		Temp_double = Temp_Float;
		edtx_Account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Temp_double * MainActivity.mAutoScalePCT_Width_Port));
		
		//********** 調整"記住帳號"的字型大小及位置 **********//
		ckbx_RememberAccount.setChecked(bl_IsRmbPWChecked);
		// The checkbox state is reapplied from the flag first, so a resize keeps what the user
		// ticked.
		Temp_Float = ((TextView) ProtView.findViewById(R.id.cbx_remember_account)).getTextSize();
		Temp_Float = MainActivity.pxToDp(Temp_Float, mMainActivity);
		Temp_double = Temp_Float;
		ckbx_RememberAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Temp_double * MainActivity.mAutoScalePCT_Width_Port));
		
		//********** 調整Login使用者使用的ImageButton之長、寬及位置 **********//
		LP = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ibtn_login).getLayoutParams();
		// Height and width use the same factor, so the button keeps its proportions: 120×80 with
		// 1.5 becomes 180×120.
		Temp_double = LP.height;
		LP.height = (int) (Temp_double * MainActivity.mAutoScalePCT_Width_Port);
		
		Temp_double = LP.width;
		LP.width = (int) (Temp_double * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_Login.setLayoutParams(LP);
		
		//********** 調整New User使用者使用的Button字型大小及位置 **********//
		Temp_Float = ((TextView) ProtView.findViewById(R.id.btn_new_user)).getTextSize();
		Temp_Float = MainActivity.pxToDp(Temp_Float, mMainActivity);
		Temp_double = Temp_Float;
		btn_New_User.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Temp_double * MainActivity.mAutoScalePCT_Width_Port));
	}
	
	/**
	 * Mirrors ScreenAutoScale_Port but uses the log_in_land template and the landscape factor, and
	 * sizes the field from the screen height.
	 */
	private void ScreenAutoScale_Land()
	{
		LinearLayout.LayoutParams LP;
		double Temp_double;
		float Temp_Float;
		LandView = getActivity().getLayoutInflater().inflate(R.layout.log_in_land, null);
		
		//********** 調整Email Api之長、寬及位置 **********//
		LP = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_login_edtx)).getLayoutParams();
		LL_EditText.setLayoutParams(LP);
		
		//********** 調整Login ButtonArea之長、寬及位置 **********//
		LP = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_login_screen_button_area)).getLayoutParams();
		LL_LoginButtonArea.setLayoutParams(LP);
		
		//********** 調整Bottom Space之長、寬及位置 **********//
		LP = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_login_screen_bottom_space)).getLayoutParams();
		LL_BottomSpaceArea.setLayoutParams(LP);
		
		//********** 調整使用者的帳號(E-mail Address)輸入欄之長、寬及位置 **********//
		LP = (LinearLayout.LayoutParams) ((EditText) LandView.findViewById(R.id.edtx_login_account)).getLayoutParams();
		Temp_double = LP.height;
		LP.height = (int) (Temp_double * MainActivity.mAutoScalePCT_Width_Land);
		
		Temp_double = mMainActivity.mHeightPixels;
		// 70% of the height in pixels, e.g. 1080 px gives 756 px.
		LP.width = (int) (0.7 * Temp_double);
		edtx_Account.setLayoutParams(LP);
		
		Temp_Float = ((TextView) LandView.findViewById(R.id.edtx_login_account)).getTextSize();
		Temp_Float = MainActivity.pxToDp(Temp_Float, mMainActivity);
		Temp_double = Temp_Float;
		edtx_Account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Temp_double * MainActivity.mAutoScalePCT_Width_Land));
		
		//********** 調整"記住帳號"的字型大小及位置 **********//
		ckbx_RememberAccount.setChecked(bl_IsRmbPWChecked);
		Temp_Float = ((TextView) LandView.findViewById(R.id.cbx_remember_account)).getTextSize();
		Temp_Float = MainActivity.pxToDp(Temp_Float, mMainActivity);
		Temp_double = Temp_Float;
		ckbx_RememberAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Temp_double * MainActivity.mAutoScalePCT_Width_Land));
		
		//********** 調整Login使用者使用的ImageButton之長、寬及位置 **********//
		LP = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ibtn_login).getLayoutParams();
		Temp_double = LP.height;
		LP.height = (int) (Temp_double * MainActivity.mAutoScalePCT_Width_Land);
		
		Temp_double = LP.width;
		LP.width = (int) (Temp_double * MainActivity.mAutoScalePCT_Width_Land);
		ibtn_Login.setLayoutParams(LP);
		
		//********** 調整New User使用者使用的Button字型大小及位置 **********//
		Temp_Float = ((TextView) LandView.findViewById(R.id.btn_new_user)).getTextSize();
		Temp_Float = MainActivity.pxToDp(Temp_Float, mMainActivity);
		Temp_double = Temp_Float;
		btn_New_User.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Temp_double * MainActivity.mAutoScalePCT_Width_Land));
		
	}
	
	/**
	 * Runs on every resume; setFilters and the set…Listener calls replace earlier values rather
	 * than adding to them, so repeated resumes do not stack handlers.
	 */
	private void SetView()
	{
		// 設定輸入電子郵件帳號的輸入空格最長位元
		InputFilter[] Email_FilterArray = new InputFilter[1];
		// Caps the account input at Protocol.EmailAddressLimitLenght characters; longer typed or
		// pasted text is cut off by the filter.
		Email_FilterArray[0] = new InputFilter.LengthFilter(Protocol.EmailAddressLimitLenght);
		edtx_Account.setFilters(Email_FilterArray);
		
		edtx_Account.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		// 設定"記住帳號底下"的checkbox
		ckbx_RememberAccount.setOnCheckedChangeListener(rmbPW_Check);
		ckbx_RememberAccount.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		// 設定登入ImageButton
		ibtn_Login.setOnClickListener(login_OCL);
		
		// 設定新使用者Button
		btn_New_User.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_New_User.setOnClickListener(new_user_OCL);
		
		
		// 取得Status Bar的高度
		Display display = mMainActivity.getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    int screenWidth = size.x;	// 螢幕待顯示區域的長度
	    int screenHeight = size.y;	// 螢幕待顯示區域的高度

        Rect rectangle = new Rect();
        Window window = mMainActivity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = Math.abs(rectangle.top - window.findViewById(Window.ID_ANDROID_CONTENT).getTop());
	
	}
	
	/**
	 * Returns true only when the field is non-empty; text made only of spaces passes. On empty
	 * input it shows a warning dialog and returns false, so the caller goes no further.
	 */
	private boolean checkUserEntered()
	{
		String ErrorString = null;
		// 檢查帳號是否為空
		if (edtx_Account.getText().toString() == null ||
				edtx_Account.getText().toString().isEmpty())
			ErrorString = getString(R.string.enter_email_address);
		
		if (ErrorString == null)
			return true;
		else
		{
			// 產生警告對話框
			mMainActivity.SetCustomAlertDialog();
	
			// The dialog is built from views and a builder held by MainActivity; the positive
			// button's listener is empty, so pressing it only closes the dialog.
			mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
			mMainActivity.tv_CustomDialogContent.setText(ErrorString);
			mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
			// AlertDialog creates its buttons only when shown, so the font and size of the OK
			// button are set in onShow rather than right after create.
			mMainActivity.LogInErrorDialog.setOnShowListener( new DialogInterface.OnShowListener() {
					    
				    @Override
				    public void onShow(DialogInterface dialog) {
	
				        Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				        b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
				        b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
				    }
			});
	
			mMainActivity.LogInErrorDialog.setCancelable(true);
			mMainActivity.LogInErrorDialog.show();
		}
			
		return false;
	}
	
	/**
	 * With no remembered row, a new one is inserted only if the box is ticked. With a row, it is
	 * updated to the entered account when ticked or to an empty string when not, so unticking
	 * clears the stored account.
	 */
	private void setRememberAccount() {
		String RememberAccount = "";
		String[] remeber_userdata = btDB.queryRememberUserAll(btSqliteDB);
		if (remeber_userdata == null) {
			if (bl_IsRmbPWChecked) {
				btDB.saveRememberuser(btSqliteDB, edtx_Account.getText().toString());
			}
		} else {
			String UserId = remeber_userdata[0];// 員工使用者編號
			if (bl_IsRmbPWChecked) {
				RememberAccount = edtx_Account.getText().toString();
			}
			
			ContentValues cv = new ContentValues();
			cv.put(btDB.getRmbUserEmailAddress(), RememberAccount);
			
			// Builds the clause from the row's id, e.g. "_ID=3", which limits the update to that
			// row.
			String where = "_ID=" + UserId;
			btSqliteDB.update(btDB.getRememberUserTABLE(), cv, where, null);
		}
		
	}
	
	/** 設定記住使用者帳號密碼 */
	private void presetRememberPassword() {
		// 此為紀錄是否記住使用者帳號
		String[] remeber_userdata = btDB.queryRememberUserAll(btSqliteDB);// 查詢是否有存取記住使用者帳號

		if (remeber_userdata != null) {
			if (!remeber_userdata[1].equals("") && !remeber_userdata[1].equals(""))
			{
				edtx_Account.setText(remeber_userdata[1]);
				// Runs after SetView has attached rmbPW_Check, so ticking the box here also sets
				// bl_IsRmbPWChecked to true and a later login keeps the account stored.
				ckbx_RememberAccount.setChecked(true);
			}
		}
	}
	
	/** Events */
	// 電子郵件帳號輸入與否
	private View.OnClickListener login_OCL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Login goes ahead only if the field is filled and queryUserAccountAll finds the
			// account; the remembered row is saved before the account is passed to the host and
			// the screen changes.
			if (checkUserEntered())
			{
				if (btDB.queryUserAccountAll(btSqliteDB, edtx_Account.getText()
						.toString()) != null) {
					
					setRememberAccount();
					// 寫入登入的E-mail帳號
					mCallback.SetLoginAccount(edtx_Account.getText().toString());
					// 隱藏螢幕鍵盤
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtx_Account.getWindowToken(), 0);
					
					// 呼叫Home Fragment
					Fragment fragment = new Home_Fragment();
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					// Replaced without adding to the back stack, so Back from the home screen does
					// not return to this login screen.
					fragmentTransaction.replace(R.id.content_frame, fragment);
					fragmentTransaction.commit();
				} else {
					// Shown when the account is not in the database; built the same way as the
					// empty-field warning.
					mMainActivity.SetCustomAlertDialog();

					mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
					mMainActivity.tv_CustomDialogContent.setText(R.string.this_accoount_not_exit);
					mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					
					mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
					mMainActivity.LogInErrorDialog.setOnShowListener( new DialogInterface.OnShowListener() {
							    
						    @Override
						    public void onShow(DialogInterface dialog) {

						        Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
						        b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
						        b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
						    }
					});

					mMainActivity.LogInErrorDialog.setCancelable(true);
					mMainActivity.LogInErrorDialog.show();
					
				}
			}
		}
	};
	
	// 呼叫註冊用的Fragment
	private View.OnClickListener new_user_OCL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Fragment fragment = new Registration_Fragment();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			// Added to the back stack so Back returns here, and onResume then sets the screen up
			// again.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	};
	
	// 記住此筆帳號密碼
	private CompoundButton.OnCheckedChangeListener rmbPW_Check = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The only writer of the flag; setRememberAccount reads it at login and the scaling
			// methods restore the checkbox from it.
			bl_IsRmbPWChecked = isChecked;
		}
	};
}
