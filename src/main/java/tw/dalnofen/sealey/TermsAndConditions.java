/*
 * Shows a terms-of-service page inside a fragment. It shows the action bar and hides the drawer
 * through the host callback. On each resume or orientation change it looks up its views and copies
 * title, bottom and margin layout from a newly inflated portrait or landscape reference layout. It
 * then loads an HTML asset into a WebView. The host must implement CallbackInterface, which
 * onAttach checks. Each pass runs GetEveryElement, then a ScreenAutoScale method, then SetView,
 * because the later steps use the view fields the first one fills.
 */
package tw.dalnofen.sealey;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TermsAndConditions extends Fragment
{
	// Action Bar title
	private TextView tTermsAndCondition;
	
	// Layout areas
	private LinearLayout ll_WholeArea;
	private LinearLayout ll_TitleArea;
	private LinearLayout ll_TermsArea;
	private LinearLayout ll_BottomArea;
	
	// Landscape and Portrait View
	private View LandView;
	private View PortView;
	
	// Screen auto-scaling parm
	LinearLayout.LayoutParams LL_Params;
	/**
	 * Title text size of the reference layout converted from pixels to dp; it is overwritten on
	 * every scale pass.
	 */
	float getDP;
	private LinearLayout ll_DisplayTermsContent;
	
	// display all terms records
	private WebView wTermsAndCondition;
	
	/**
	 * Set in onAttach and used in onCreateView, so a host that does not implement the interface
	 * fails before any view is built.
	 */
	private CallbackInterface mCallback;
	private MainActivity mMainActivity;
	
	public interface CallbackInterface
	{
		public MainActivity getMainActivity();
		public void ShowActionBar();
		public void HideDrawerList();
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
			// Rethrows with the activity's description in the message; the exception type stays
			// the same.
			throw new ClassCastException(activity.toString() + "implement ScanDevice.CallbackInterface");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mCallback.ShowActionBar();
		mCallback.HideDrawerList();
		
		// Cached because onResume and SetView read resources and action bar widgets through this
		// field, so it must be set before the fragment resumes.
		mMainActivity = mCallback.getMainActivity();
		
		// Inflated with no parent, so the root's XML layout params are not resolved against a
		// container here.
		View view = inflater.inflate(R.layout.terms_and_conditions_layout, null);
		
		return view;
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
		
		// View lookups need getView(), which is non-null only after onCreateView has returned, so
		// they run here.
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
		
		// Repeats the resume sequence but picks the reference layout from newConfig rather than
		// the current resources.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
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
	
	/* GET EVERY ELEMENT */
	private void GetEveryElement()
	{
		// Layout areas
		ll_WholeArea = (LinearLayout) getView().findViewById(R.id.ll_terms_whole_area);
		ll_TitleArea = (LinearLayout) getView().findViewById(R.id.ll_terms_title_area);
		// Same id as ll_DisplayTermsContent below, so both fields hold the same LinearLayout; the
		// margin scaling goes through the other field.
		ll_TermsArea = (LinearLayout) getView().findViewById(R.id.ll_display_terms_area);
		ll_BottomArea = (LinearLayout) getView().findViewById(R.id.ll_terms_bottom_area);
		
		// Action Bar title
		tTermsAndCondition = (TextView) getView().findViewById(R.id.tv_terms_and_condition);
		
		// display all terms records
		ll_DisplayTermsContent = (LinearLayout) getView().findViewById(R.id.ll_display_terms_area);
		wTermsAndCondition = (WebView) getView().findViewById(R.id.wv_terms_and_condition);
	}
	
	/* SCREEN AUTO SCALE */
	private void ScreenAutoScale_Port()
	{
		// This inflation serves only as a source of XML-defined layout params and text size; it is
		// not added to the screen here.
		PortView = getActivity().getLayoutInflater().inflate(R.layout.terms_and_conditions_layout, null);
		
		ll_WholeArea.setBackgroundResource(R.drawable.app_simple_bg_color);
		
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_terms_title_area)).getLayoutParams();
		// The params object from the reference view is handed to the live view, which then uses it
		// as its own.
		ll_TitleArea.setLayoutParams(LL_Params);
		
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_terms_bottom_area)).getLayoutParams();
		ll_BottomArea.setLayoutParams(LL_Params);
		
		// getTextSize returns pixels, so the size is converted to dp and set with COMPLEX_UNIT_DIP
		// before scaling.
		getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_terms_and_condition)).getTextSize(), mMainActivity);
		// For example, a 16 dp base times a factor of 1.25 gives 20 dp.
		tTermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
		
		// display all terms records
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_display_terms_area)).getLayoutParams();
		// Only the horizontal margins are scaled, and the int cast truncates: a 25 px margin at
		// factor 1.3 gives 32.5, stored as 32.
		LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		LL_Params.rightMargin = (int) (LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
		ll_DisplayTermsContent.setLayoutParams(LL_Params);
	}
	
	private void ScreenAutoScale_Land()
	{
		// Same steps as the portrait pass, taking its reference values from the landscape layout.
		LandView = getActivity().getLayoutInflater().inflate(R.layout.terms_and_conditions_layout_land, null);
		
		ll_WholeArea.setBackgroundResource(R.drawable.app_simple_bg_color);
		
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_terms_title_area)).getLayoutParams();
		ll_TitleArea.setLayoutParams(LL_Params);
		
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_terms_bottom_area)).getLayoutParams();
		ll_BottomArea.setLayoutParams(LL_Params);
		
		getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_terms_and_condition)).getTextSize(), mMainActivity);
		// Scales by the same width factor as the portrait pass.
		tTermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
		
		// display all terms records
		LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_display_terms_area)).getLayoutParams();
		LL_Params.leftMargin = (int) (LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		LL_Params.rightMargin = (int) (LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
		ll_DisplayTermsContent.setLayoutParams(LL_Params);
	}
	
	/* SET VIEW */
	private void SetView()
	{
		// These action bar widgets live on MainActivity and are shared, so the page resets every
		// one of them and leaves only the back arrow visible; GONE frees the space, while
		// INVISIBLE keeps it.
		mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_AddTester.setVisibility(View.INVISIBLE);
		mMainActivity.tv_ScanText.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_GoToHome.setVisibility(View.INVISIBLE);
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
		mMainActivity.ibtn_OpenMenu.setVisibility(View.GONE);
				
		// createFromAsset builds a new Typeface on each call and throws at runtime if the font
		// asset is missing.
		tTermsAndCondition.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		// display all terms records
		wTermsAndCondition.setBackgroundColor(Color.TRANSPARENT);					// set transparent
		// Set after the transparent colour, so this drawable becomes the background.
		wTermsAndCondition.setBackgroundResource(R.drawable.terms_box);				// background
		
		try
		{
			// A missing asset raises an IOException, caught below, which leaves the WebView
			// without content.
			InputStream htmlStream = getActivity().getAssets().open("DHC BluetoothBatteryTester-TermsofService 06242016.htm");
			
			// Read the HTML from the assets
			BufferedReader br = new BufferedReader(new InputStreamReader(htmlStream));
			StringBuilder _sb = new StringBuilder();
			String line;
			// readLine drops line breaks, so each line gets its own back, and a line ending with
			// a word stays apart from the next line's first word.
			while ((line = br.readLine()) != null)
			{
				_sb.append(line).append('\n');
			}
			br.close();
			String htmlData = _sb.toString();
			
			// With a null base URL, relative links in the HTML resolve against about:blank.
			wTermsAndCondition.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
		}
		
		catch (IOException e)
		{
			// The failure is only printed, and the page stays empty.
			e.printStackTrace();
		}
			
	}
}
