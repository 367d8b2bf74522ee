/*
 * Shows an About screen with the app version, the firmware version reported by the device, and a
 * privacy-policy page read from an HTML asset. The host activity must implement CallbackInterface,
 * which onAttach checks. onCreateView inflates the portrait layout, and onResume (or a rotation)
 * then looks up the child views, copies sizes and margins from a fresh copy of the layout for that
 * orientation, scales them by MainActivity's width factor, and fills the content. SetView ends by
 * asking the host to read the firmware version; the answer only appears once SetFirmwareVersion is
 * called.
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

/**
 * Reads and changes MainActivity's public header views, its static scale factor and its
 * IsRequiringFirmwareVersion flag, so it must be hosted by that activity.
 */
public class AboutFragment extends Fragment {

    /**
     * Contract the host activity must implement; onAttach throws ClassCastException if it does
     * not.
     */
    public interface CallbackInterface {
        void ShowActionBar();

        void HideDrawerList();

        MainActivity getMainActivity();

        void SetStartTestInfo(SetTestParameter.StartTestType RetunrType, byte[] SendCommand);

        void SetDrawerListBG(MainActivity.DrawerListItem EnumDrawerItem);
    }

    /**
     * Taken from the callback in onCreateView and used afterwards for resources, assets and the
     * shared header controls.
     */
    private MainActivity mMainActivity;
    private CallbackInterface mCallback;

    /**
     * Scratch value holding the text size of the current template TextView in dp, reused for each
     * view in turn.
     */
    float getDP;
    private LinearLayout ll_WholeArea;
    private LinearLayout ll_TitleArea;
    private LinearLayout ll_VersionArea;
    private LinearLayout ll_PrivacyPolicyArea;
    private LinearLayout ll_BottomArea;

    private TextView tv_AboutTitle;
    private TextView tv_AppVersionTitle;
    private TextView tv_AppVersionValue;
    private TextView tv_FW_VersionTitle;
    private TextView tv_FW_VersionValue;

    private WebView wv_PravityPolicy;

    /**
     * Scratch holder for layout params copied from the template views; each assignment replaces
     * the one before.
     */
    LinearLayout.LayoutParams LL_Params;
    /**
     * Detached copies of the landscape and portrait layouts, inflated on every rescale only to
     * read their XML sizes and margins.
     */
    private View LandView;
    private View PortView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (CallbackInterface) activity;

        } catch (ClassCastException e) {
            // Rethrown with the activity's name in the message so a wrong host fails at attach
            // time, not at the first callback.
            throw new ClassCastException(activity.toString() + "implement ScanDevice.CallbackInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The header is set up before inflation so the About screen shows the action bar without
        // the drawer list.
        mCallback.ShowActionBar();
        mCallback.HideDrawerList();

        mMainActivity = mCallback.getMainActivity();

        // Always inflates the portrait layout; landscape sizing is applied later in onResume by
        // copying params from about_land.
        return inflater.inflate(R.layout.about, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must come before the scaling methods, which write through these fields and would throw
        // NullPointerException if they were unset.
        GetEveryElement();

        // The orientation is read from the activity's current configuration, so resuming after a
        // rotation picks the matching template.
        int orientation = mMainActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenAutoScale_Land();

            SetView();
        } else {
            ScreenAutoScale_Port();

            SetView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The views are fetched again because the scaling methods then set new params and text
        // sizes on them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
     * Uses getView(), which is null until onCreateView has returned, so this works only from
     * onResume onward.
     */
    private void GetEveryElement() {
        ll_WholeArea = (LinearLayout) getView().findViewById(R.id.ll_whole_area);
        ll_TitleArea = (LinearLayout) getView().findViewById(R.id.ll_about_screen_title_area);
        ll_VersionArea = (LinearLayout) getView().findViewById(R.id.ll_about_screen_version_area);
        ll_PrivacyPolicyArea = (LinearLayout) getView().findViewById(R.id.ll_about_screen_policy_area);
        ll_BottomArea = (LinearLayout) getView().findViewById(R.id.ll_about_screen_down_area);
        tv_AboutTitle = (TextView) getView().findViewById(R.id.tv_about_screen_title);
        tv_AppVersionTitle = (TextView) getView().findViewById(R.id.tv_about_screen_app_version_title);
        tv_AppVersionValue = (TextView) getView().findViewById(R.id.tv_about_screen_app_version_value);
        tv_FW_VersionTitle = (TextView) getView().findViewById(R.id.tv_about_screen_fw_version_title);
        tv_FW_VersionValue = (TextView) getView().findViewById(R.id.tv_about_screen_fw_version_value);
        wv_PravityPolicy = (WebView) getView().findViewById(R.id.webv_privacy_policy);
    }

    private void ScreenAutoScale_Port() {
        // Scaling always starts from the unscaled XML values in this fresh copy, so repeated
        // resumes or rotations do not compound the factor.
        PortView = getActivity().getLayoutInflater().inflate(R.layout.about, null);

        ll_WholeArea.setBackgroundResource(R.drawable.app_simple_bg_color);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_about_screen_title_area)).getLayoutParams();
        ll_TitleArea.setLayoutParams(LL_Params);
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_about_screen_version_area)).getLayoutParams();
        ll_VersionArea.setLayoutParams(LL_Params);
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_about_screen_policy_area)).getLayoutParams();
        // The int margin is multiplied and truncated by the compound assignment, e.g. 15 px with
        // factor 1.5 gives 22.5, stored as 22.
        LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        LL_Params.rightMargin *= MainActivity.mAutoScalePCT_Width_Port;
        ll_PrivacyPolicyArea.setLayoutParams(LL_Params);
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_about_screen_down_area)).getLayoutParams();
        ll_BottomArea.setLayoutParams(LL_Params);

        // getTextSize returns pixels, which are turned into dp and scaled, e.g. 20 dp with factor
        // 1.2 is set as 24 dp.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_about_screen_title)).getTextSize(), mMainActivity);
        tv_AboutTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_about_screen_app_version_title)).getTextSize(), mMainActivity);
        tv_AppVersionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_about_screen_app_version_value)).getTextSize(), mMainActivity);
        tv_AppVersionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) ((TextView) PortView.findViewById(R.id.tv_about_screen_app_version_value)).getLayoutParams();
        LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tv_AppVersionValue.setLayoutParams(LL_Params);
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_about_screen_fw_version_title)).getTextSize(), mMainActivity);
        tv_FW_VersionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_about_screen_fw_version_value)).getTextSize(), mMainActivity);
        tv_FW_VersionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) ((TextView) PortView.findViewById(R.id.tv_about_screen_fw_version_value)).getLayoutParams();
        LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tv_FW_VersionValue.setLayoutParams(LL_Params);
    }

    private void ScreenAutoScale_Land() {
        // The four area params come from the _land ids in about_land, but the text views are
        // looked up by the same ids as in portrait.
        LandView = getActivity().getLayoutInflater().inflate(R.layout.about_land, null);

        ll_WholeArea.setBackgroundResource(R.drawable.app_simple_bg_color);

        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_about_screen_title_area_land)).getLayoutParams();
        ll_TitleArea.setLayoutParams(LL_Params);
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_about_screen_version_area_land)).getLayoutParams();
        ll_VersionArea.setLayoutParams(LL_Params);
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_about_screen_policy_area_land)).getLayoutParams();
        // Landscape margins are scaled by the same portrait width factor as in
        // ScreenAutoScale_Port.
        LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        LL_Params.rightMargin *= MainActivity.mAutoScalePCT_Width_Port;
        ll_PrivacyPolicyArea.setLayoutParams(LL_Params);
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_about_screen_down_area_land)).getLayoutParams();
        ll_BottomArea.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_about_screen_title)).getTextSize(), mMainActivity);
        tv_AboutTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_about_screen_app_version_title)).getTextSize(), mMainActivity);
        tv_AppVersionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_about_screen_app_version_value)).getTextSize(), mMainActivity);
        tv_AppVersionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        // Only the left margin of the value text is scaled; it widens the gap after the title in
        // proportion to the screen.
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_about_screen_app_version_value).getLayoutParams();
        LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tv_AppVersionValue.setLayoutParams(LL_Params);
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_about_screen_fw_version_title)).getTextSize(), mMainActivity);
        tv_FW_VersionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_about_screen_fw_version_value)).getTextSize(), mMainActivity);
        tv_FW_VersionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_about_screen_fw_version_value).getLayoutParams();
        LL_Params.leftMargin *= MainActivity.mAutoScalePCT_Width_Port;
        tv_FW_VersionValue.setLayoutParams(LL_Params);
    }

    private void SetView() {
        // Highlights the ABOUT entry in the drawer and hides the header controls that other
        // screens use.
        mCallback.SetDrawerListBG(MainActivity.DrawerListItem.ABOUT);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
        mMainActivity.ibtn_OpenMenu.setVisibility(View.GONE);
        mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
        mMainActivity.tv_ScanText.setVisibility(View.GONE);

        {
            // Each call loads the font again from the app's assets; a missing font file makes
            // createFromAsset throw at runtime.
            tv_AboutTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                    "fonts/Neue Helvetica 97 Black Condensed.ttf"));
            tv_AppVersionTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                    "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
            tv_AppVersionValue.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                    "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
            tv_FW_VersionTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                    "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
            tv_FW_VersionValue.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
                    "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
        }

        // INVISIBLE keeps the firmware row's space in the layout, so the page does not shift when
        // SetFirmwareVersion later reveals it.
        tv_FW_VersionTitle.setVisibility(View.INVISIBLE);
        tv_FW_VersionValue.setVisibility(View.INVISIBLE);

        // The app version is a fixed string from Protocol, unlike the firmware version, which must
        // be read from the device.
        tv_AppVersionValue.setText(Protocol.Version);

        wv_PravityPolicy.setBackgroundColor(Color.TRANSPARENT);
        // This drawable replaces the transparent colour set just before, so the box image is the
        // background that shows.
        wv_PravityPolicy.setBackgroundResource(R.drawable.terms_box);

        InputStream inStr = null;
        try {
            // The policy page is a bundled asset, so it loads with no network access.
            inStr = getActivity().getAssets().open("DHC POL_BluetoothBatteryTester-PrivacyPolicy_06242016.htm");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inStr));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips line endings, so each line gets its own back. If the asset cannot
            // be read, the exception is only printed and the WebView stays empty.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            String html = sb.toString();

            // A null base URL means relative links or images in the page have no origin to resolve
            // against.
            wv_PravityPolicy.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sends the firmware-version command through the host; this runs on every resume and
        // rotation, so the request is repeated each time.
        mCallback.SetStartTestInfo(SetTestParameter.StartTestType.GET_FIRMWARE_VERSION, Protocol.get_FirmwareVersion);
    }

    /**
     * Depends on GetEveryElement having run; before onResume these fields are null and the first
     * call throws NullPointerException.
     */
    public void SetFirmwareVersion(String FW_Version) {
        tv_FW_VersionTitle.setVisibility(View.VISIBLE);
        tv_FW_VersionValue.setVisibility(View.VISIBLE);
        tv_FW_VersionValue.setText(FW_Version);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the host's flag for a pending firmware-version request when this screen is
        // destroyed.
        mMainActivity.IsRequiringFirmwareVersion = false;
    }

}
