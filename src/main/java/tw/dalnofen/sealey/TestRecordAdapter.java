/*
 * Shows the stored test records of the logged-in account as a swipeable list. SetView runs once in
 * the constructor, reads every matching row from SQLite newest first, and keeps two parallel
 * lists: the row values and their column-21 keys. getView inflates and scales a fresh row for each
 * position and attaches a ViewHolder that the touch and click listeners later read back from the
 * row's tag. A row scrolled sideways reveals a delete button that removes the record from the
 * database and from both lists. A tap on a closed row opens a battery or system report fragment.
 */
package tw.dalnofen.sealey;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * List adapter backed by in-memory copies of the test record rows; it reads the database again
 * only to delete.
 */
public class TestRecordAdapter extends BaseAdapter implements Filterable
{
	/**
	 * Each entry holds 24 column values as strings, in query column order; index i matches index i
	 * of RecordList.
	 */
	ArrayList<String[]> RecordInfo;
	private Context mContext;
	private MainActivity mMainActivity;
	/**
	 * Column 21 of each row parsed as a long; it is the key used to find a row's index when
	 * deleting, so it must stay in step with RecordInfo.
	 */
	private List<Long> RecordList;
	private SQLiteDatabase btSqliteDB;
	private BatteryTestDB btDB;
	private int mScreentWidth;
	/**
	 * Factor applied to pixel sizes and margins in ScreenAutoScale; getView sets it before each
	 * call.
	 */
	private double ScalePercentageTemp;
	/**
	 * Read once from the activity's orientation at construction; it picks which row layout getView
	 * inflates.
	 */
	private boolean IsLandscape = false;
	
	/**
	 * The database handle is opened here and SetView runs at once, so the lists are full before
	 * the list view first asks for a count.
	 */
	public TestRecordAdapter(Context context, int ScreenWidth, MainActivity Activity){
		mContext = context;
		mScreentWidth = ScreenWidth;
		mMainActivity = Activity;
		
		btDB = BatteryTestDB.getInstance(context);
		btSqliteDB = btDB.getWritableDatabase();
		if(mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			IsLandscape = true;
		}else{
			IsLandscape = false;
		}
		SetView();
	}
	
	/**
	 * Rebuilds both lists from scratch, so calling it again drops any earlier contents.
	 */
	private void SetView(){
		RecordInfo = new ArrayList<String[]>();
		RecordList = new ArrayList<Long>();
		
		// query TestRecordTABLE's all data
		Cursor Record = null;
		
		try
		{			
			// Distinct query on the record table, limited to rows whose account column equals the
			// current login account and ordered by the time column, descending.
			Record = btSqliteDB.query(true, btDB.getTestRecordTABLE(), null, btDB.getTestAccount() + "=?", new String[]{String.valueOf(mMainActivity.sCurrentLoginAccount)}, null, null, btDB.getTime() + " DESC", null, null);
		}
		catch (Exception e)
		{
			Log.d("Sqlite", "Get all Test Record failure to query,", e);
		}
		// With no matching rows both lists stay empty and getCount returns 0.
		if(Record.getCount() != 0){
			Record.moveToFirst();
			do {
				// Integer columns are turned into strings so every column fits one String array;
				// later code parses indices 1, 3, 5 and 7 back with Integer.valueOf.
				String[] temp = {String.valueOf(Record.getInt(0)), Record.getString(1),
						Record.getString(2), Record.getString(3),
						Record.getString(4), String.valueOf(Record.getInt(5)),
						Record.getString(6), Record.getString(7),
						Record.getString(8), Record.getString(9),
						Record.getString(10), String.valueOf(Record.getInt(11)),
						Record.getString(12), String.valueOf(Record.getInt(13)),
						Record.getString(14), String.valueOf(Record.getInt(15)),
						Record.getString(16), String.valueOf(Record.getInt(17)),
						Record.getString(18), Record.getString(19),
						Record.getString(20), Record.getString(21),
						Record.getString(22), Record.getString(23)};
				RecordInfo.add(temp);
				// A column-21 value that is not a whole number makes Long.parseLong throw here.
				RecordList.add(Long.parseLong(Record.getString(21)));
			} while(Record.moveToNext());
		}
		// The cursor is handed to the activity to close after all rows are copied; the adapter
		// keeps no reference to it.
		mMainActivity.closeCursor(Record);
	}

	@Override
	public int getCount() {
		return RecordList.size();
	}

	/**
	 * Returns the position itself, not the row data; callers that need the data use RecordInfo.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Inflates a new row on every call and ignores convertView. Each row therefore gets its own
	 * ViewHolder and its own slide state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder per row means bSlideOpen and the scroll position never carry over from
		// another record.
		final ViewHolder holder = new ViewHolder();
		View rootView = null;
		if (IsLandscape) {
			rootView = LayoutInflater.from(mContext).inflate(
					R.layout.test_record_item_list_land, parent, false);
		} else {
			rootView = LayoutInflater.from(mContext).inflate(
					R.layout.test_record_item_list, parent, false);
		}
		
		holder.itemHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv_test_record);
		GetEveryElement(holder, rootView);
		
		//Auto Scale the screen.
		if(IsLandscape){//landscape mode
			// Icon sizes and margins are scaled by this factor, while text sizes in
			// ScreenAutoScale use mAutoScalePCT_Width_Port directly.
			ScalePercentageTemp = MainActivity.mAutoScalePCT_Width_Port;
		}else{//portrait mode
			ScalePercentageTemp = MainActivity.mAutoScalePCT_Width_Port;
		}

		// Scaling reads the sizes that came from the layout file, so it must run right after
		// inflation and before any size is changed elsewhere.
		ScreenAutoScale(holder, rootView);

		holder.DeleteLayout = (View) rootView.findViewById(R.id.ll_delete);
		
		// Set each Text font of records.
		holder.tvRecordParameter.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed Oblique.ttf"));		
		holder.tvRecordTestName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed Oblique.ttf"));
		holder.tvRecordTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));
		
		// Each child is tagged with its position. The listeners below find the record through the
		// row's ViewHolder instead.
		holder.ibtn_Delete.setTag(position);
		holder.ivDeviceIcon.setTag(position);
		holder.ivClock.setTag(position);
		holder.tvRecordParameter.setTag(position);
		holder.tvRecordTestName.setTag(position);
		holder.tvRecordTime.setTag(position);
		holder.ll_RecordStatus.setTag(position);
		holder.ll_RecordArrow.setTag(position);
		holder.ibtn_Arrow.setTag(position);
		// The root tag holds the holder that the touch listener reads from v and the click
		// listeners reach by walking up the parent chain.
		rootView.setTag(holder);
        
        holder.RecordTestData = RecordInfo.get(position);
        holder.bSlideOpen = false;
		
		String[] ParameterContent = SetParameterContent(holder.RecordTestData);
		holder.tvRecordParameter.setText(ParameterContent[0]);
		// ParameterContent[0] is null only when no record array was passed; otherwise ret[1] holds
		// the device type to parse.
		if(ParameterContent[0] != null){
			int iDeviceType = Integer.valueOf(ParameterContent[1]);
			switch (iDeviceType)
			{
				case Protocol.BatteryTest_Index:
					holder.ivDeviceIcon.setImageResource(R.drawable.battery_test_icon);
					break;
				case Protocol.SystemTest_Index:
					holder.ivDeviceIcon.setImageResource(R.drawable.system_test_icon);
					break;
				case Protocol.EVBatteryTest_Index:
					holder.ivDeviceIcon.setImageResource(R.drawable.ev_battery_test_icon);
					break;
				case Protocol.StartStopTest_Index:
					holder.ivDeviceIcon.setImageResource(R.drawable.start_stop_test_icon);
					break;
			}
		}
		
		holder.tvRecordTestName.setText(SetTestNameContent(holder.RecordTestData));
		holder.tvRecordTime.setText(SetRecordTime(holder.RecordTestData));
		// Kept as a string so the delete handler can match the database time column and the key in
		// RecordList.
		holder.sRecordTime = holder.RecordTestData[21];
		// On finger-up, snaps the row fully open or fully closed. Returning true consumes the
		// event, so a snap that changes state does not also count as a click.
		rootView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() ==  MotionEvent.ACTION_UP){
					ViewHolder viewHolder = (ViewHolder)v.getTag();
					int nowScrollX = viewHolder.itemHorizontalScrollView.getScrollX();
					int ll_delete_width = viewHolder.DeleteLayout.getWidth();
						if(!viewHolder.bSlideOpen){//Swipe from right to left
							// With a delete area 200 px wide the threshold is 20: a scrollX of 15
							// snaps back to 0 and returns false, while 30 snaps open to 200 and
							// returns true.
							if(nowScrollX <  ll_delete_width/10){//sliding to ll_delete less than 1/10, will scroll to 0
					    	  	      viewHolder.bSlideOpen = false;
					    	  	      viewHolder.itemHorizontalScrollView.smoothScrollTo(0, 0);
					    	  	      
					    	  	      return false;
					    	}else {//sliding to ll_delete greater than 1/10, will scroll to ll_delete's width
					    	  	      viewHolder.bSlideOpen = true;
					    	  	      viewHolder.itemHorizontalScrollView.smoothScrollTo(ll_delete_width, 0);
					    	  	      
					    	  	      return true;
					    	    }
						}else{//Swipe from left to right
							// With width 200, an open row dragged to scrollX 190 is within 20 of
							// fully open and stays open, while 150 is 50 away and closes.
							if(Math.abs(nowScrollX - ll_delete_width) < ll_delete_width/10){//sliding to ll_delete greater than 9/10, will scroll to ll_delete's width
			    	  	      viewHolder.bSlideOpen = true;
			    	  	      viewHolder.itemHorizontalScrollView.smoothScrollTo(ll_delete_width, 0);
			    	  	      
			    	  	      return false;
			    	}else {//sliding to ll_delete less than 9/10, will scroll to 0
			    	  	      viewHolder.bSlideOpen = false;
			    	  	      viewHolder.itemHorizontalScrollView.smoothScrollTo(0, 0);
			    	  	      
			    	  	      return true;
			    		}
				    }
				}
				return false;
			}
		});
		//Start with the row scrolled back to its beginning.
		if(holder.itemHorizontalScrollView.getScrollX() != 0){
   	    	   holder.itemHorizontalScrollView.scrollTo(0, 0);
		}
		
		// The same listener instances serve every row; each one finds its record from the view it
		// receives, not from the position.
		holder.ibtn_Delete.setOnClickListener(ibtn_Delete_OCL);
	    holder.ibtn_Arrow.setOnClickListener(ibtn_Arrow_OCL);
		holder.ll_RecordStatus.setOnClickListener(rl_ll_Record_OCL);
		holder.ll_RecordArrow.setOnClickListener(rl_ll_Record_OCL);
		
		return rootView;
	}
	
	/**
	 * Asks the user to confirm, then deletes the record whose row holds the pressed button.
	 */
	private OnClickListener ibtn_Delete_OCL = new OnClickListener()
	{
		
		@Override
		public void onClick(final View v)
		{
			//show message box window .
			mMainActivity.SetCustomAlertDialog();
    		// The dialog is built on builder and text fields owned by MainActivity, so
    		// SetCustomAlertDialog has to run first to prepare them.
    		mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
    		mMainActivity.tv_CustomDialogContent.setText(R.string.want_delete_records);
    		mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	int iTag = (Integer) v.getTag();
                	// The delete button sits three levels below the row root whose tag is the
                	// ViewHolder; changing the row layout's nesting breaks this cast.
                	ViewHolder holder = (ViewHolder) ((View) (v.getParent()
							.getParent().getParent())).getTag();
                	String sSelectedRecordTime = holder.sRecordTime;
                	
                	// Removes every database row whose time column equals this record's key in the
                	// record table.
                	btDB.deldetRecord(btSqliteDB, btDB.getTestRecordTABLE(), btDB.getTime(), sSelectedRecordTime);
                	// indexOf compares boxed Long values by equals and returns the first match, so
                	// duplicate keys resolve to the earliest row in the list.
                	int iPosition = RecordList.indexOf(Long.parseLong(sSelectedRecordTime));
                	RecordList.remove(iPosition);
                	RecordInfo.remove(iPosition);
                	// Both lists have lost the same index, so getCount and getView stay in step
                	// after the refresh.
                	notifyDataSetChanged();
                }
          });
    		mMainActivity.CustomAlertDialogBuilder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	// Cancel leaves the record untouched and only scrolls its row back to the
                	// start.
                	ViewHolder holder = (ViewHolder) ((View) (v.getParent()
							.getParent().getParent())).getTag();
                	if (holder.itemHorizontalScrollView.getScrollX() != 0) {
                		holder.itemHorizontalScrollView.scrollTo(0, 0);
                	}
                }
          });
                                        	
			//create the dialog from the custom builder
			mMainActivity.TestRecordErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
			
			// The dialog buttons exist only once the dialog is shown, so their font and size are
			// set in the show callback.
			mMainActivity.TestRecordErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					final Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
					positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
					positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
					final Button negative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
					negative.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
					negative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
				}
			});							
			// Not cancelable, so the dialog closes only through Yes or No.
			mMainActivity.TestRecordErrorDialog.setCancelable(false);
			mMainActivity.TestRecordErrorDialog.show();
		}
	};
	
	/**
	 * The arrow button is nested one level deeper than the status areas, so it walks four parents
	 * up to reach the row root.
	 */
	private OnClickListener ibtn_Arrow_OCL = new OnClickListener()
    {

		@Override
		public void onClick(View v)
		{
			ViewHolder holder = (ViewHolder) ((View) (v.getParent()
													.getParent().getParent())
													.getParent()).getTag();
			String[] tempData;
			String SelectedRecordTime;
			// On an open row a tap only closes it; the report opens only from a closed row.
			if (holder.bSlideOpen) {
				holder.bSlideOpen = false;
				holder.itemHorizontalScrollView.smoothScrollTo(0, 0);
			} else {
				// check whether user is doing report function.
				if (!mMainActivity.IsRecordIsShowing) {
					// The flag is set before the fragment transaction, so a second tap while it is
					// true opens nothing more.
					mMainActivity.IsRecordIsShowing = true;

					tempData = holder.RecordTestData;
					SelectedRecordTime = tempData[21];
					// The selected time and the report page are set on the activity before the
					// fragment is created, so the report can use them.
					mMainActivity.setSelectedRecordTime(SelectedRecordTime);
					mMainActivity.setReportShowingPage();
					// Every device type except system test, including EV and start-stop, opens the
					// battery report.
					if (Integer.valueOf(tempData[1]) != Protocol.SystemTest_Index) { // device type not
																// system
						Battery_Test_Report_Fragment battery_Test_Report_Fragment = new Battery_Test_Report_Fragment();
						FragmentTransaction transaction = mMainActivity
								.getFragmentManager().beginTransaction();
						transaction.replace(R.id.content_frame,
								battery_Test_Report_Fragment);
						// Added to the back stack so Back returns to this list.
						transaction.addToBackStack(null);
						transaction.commit();
					} else {
						System_Test_Report_Fragment system_Test_Report_Fragment = new System_Test_Report_Fragment();
						FragmentTransaction transaction = mMainActivity
								.getFragmentManager().beginTransaction();
						transaction.replace(R.id.content_frame,
								system_Test_Report_Fragment);
						transaction.addToBackStack(null);
						transaction.commit();
					}
				}
			}
		}
    };
    
    /**
     * Shared by the status and arrow containers, which are three levels below the row root; the
     * handling is the same as for the arrow button.
     */
    private OnClickListener rl_ll_Record_OCL = new OnClickListener()
    {
		
		@Override
		public void onClick(View v)
		{
			ViewHolder holder = (ViewHolder) ((View) (v.getParent()
							      						.getParent().getParent()))
														.getTag();
			String[] tempData;
			String SelectedRecordTime;
			if (holder.bSlideOpen) {
				holder.bSlideOpen = false;
				holder.itemHorizontalScrollView.smoothScrollTo(0, 0);
			} else {
				// check whether user is doing report function.
				if (!mMainActivity.IsRecordIsShowing) {
					mMainActivity.IsRecordIsShowing = true;

					tempData = holder.RecordTestData;
					SelectedRecordTime = tempData[21];
					mMainActivity.setSelectedRecordTime(SelectedRecordTime);
					mMainActivity.setReportShowingPage();
					if (Integer.valueOf(tempData[1]) != Protocol.SystemTest_Index) { // device type not
																// system
						Battery_Test_Report_Fragment battery_Test_Report_Fragment = new Battery_Test_Report_Fragment();
						FragmentTransaction transaction = mMainActivity
								.getFragmentManager().beginTransaction();
						transaction.replace(R.id.content_frame,
								battery_Test_Report_Fragment);
						transaction.addToBackStack(null);
						transaction.commit();
					} else {
						System_Test_Report_Fragment system_Test_Report_Fragment = new System_Test_Report_Fragment();
						FragmentTransaction transaction = mMainActivity
								.getFragmentManager().beginTransaction();
						transaction.replace(R.id.content_frame,
								system_Test_Report_Fragment);
						transaction.addToBackStack(null);
						transaction.commit();
					}
				}
			}
		}
    };

    /**
     * Looks up the row's child views by id; the resulting holder fields are used by both
     * ScreenAutoScale and getView.
     */
    private void GetEveryElement(ViewHolder holder, View view){
    	holder.normalItemContentLayout = (View) view.findViewById(R.id.rl_test_record);
    	holder.ivDeviceIcon = (ImageView) view.findViewById(R.id.iv_test_records_screen_battery_icon);
		holder.ll_RecordStatus = (LinearLayout) view.findViewById(R.id.ll_record_info);
		holder.tvRecordParameter = (TextView) view.findViewById(R.id.tv_record_parameter);
		holder.tvRecordTestName = (TextView)view.findViewById(R.id.tv_record_title);
		holder.ivClock = (ImageView) view.findViewById(R.id.iv_clock_icon);
		holder.tvRecordTime = (TextView) view.findViewById(R.id.tv_record_time);
		holder.ll_RecordArrow = (LinearLayout) view.findViewById(R.id.ll_record_arrow);
		holder.ibtn_Arrow = (ImageButton)view.findViewById(R.id.ibtn_arrow);
		holder.ibtn_Delete = (ImageButton)view.findViewById(R.id.ibtn_delete_record);
    }
    
    /**
     * Text sizes are read in pixels, converted to dp and scaled. Icon sizes and margins are scaled
     * in pixels by ScalePercentageTemp and truncated to int.
     */
    private void ScreenAutoScale(ViewHolder holder, View view){//Auto adjusting each element size & appearance.
    	LinearLayout.LayoutParams tempLayoutParams;
    	RelativeLayout.LayoutParams tempRelativeLayoutParams;
    	double tempDouble;
    	
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.normalItemContentLayout.getLayoutParams();
    	// Setting the content width to the screen width leaves the delete area outside the visible
    	// width until the row is scrolled.
    	layoutParams.width = mScreentWidth;
    	holder.normalItemContentLayout.setLayoutParams(layoutParams);
    	
		tempRelativeLayoutParams = (RelativeLayout.LayoutParams) holder.ivDeviceIcon.getLayoutParams();
		tempDouble = tempRelativeLayoutParams.height;
		// With a 45 px icon height and a factor of 0.75 the new height is 33.75, truncated to 33.
		tempRelativeLayoutParams.height = (int) (tempDouble * ScalePercentageTemp);
		tempDouble = tempRelativeLayoutParams.width;
		tempRelativeLayoutParams.width = (int) (tempDouble * ScalePercentageTemp);
		holder.ivDeviceIcon.setLayoutParams(tempRelativeLayoutParams);
		
		tempLayoutParams = (LinearLayout.LayoutParams) holder.tvRecordParameter.getLayoutParams();
		tempDouble = tempLayoutParams.leftMargin;
		tempLayoutParams.leftMargin = (int) (tempDouble * ScalePercentageTemp);
		holder.tvRecordParameter.setLayoutParams(tempLayoutParams);
		// getTextSize gives pixels; converting to dp before scaling lets setTextSize with DIP
		// reproduce the original size times the factor, for example 20 dp at 1.5 becoming 30 dp.
		tempDouble = MainActivity.pxToDp(holder.tvRecordParameter.getTextSize(), mMainActivity);
		holder.tvRecordParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tempDouble * MainActivity.mAutoScalePCT_Width_Port));
		
		tempDouble = MainActivity.pxToDp(holder.tvRecordTestName.getTextSize(), mMainActivity);
		holder.tvRecordTestName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tempDouble * MainActivity.mAutoScalePCT_Width_Port));
		tempLayoutParams = (LinearLayout.LayoutParams) holder.tvRecordTestName.getLayoutParams();
		tempDouble = tempLayoutParams.leftMargin;
		tempLayoutParams.leftMargin = (int) (tempDouble * ScalePercentageTemp);
		holder.tvRecordTestName.setLayoutParams(tempLayoutParams);
		
		tempLayoutParams = (LinearLayout.LayoutParams) holder.ivClock.getLayoutParams();
		tempDouble = tempLayoutParams.width;
		tempLayoutParams.width = (int) (tempDouble * ScalePercentageTemp);
		tempDouble = tempLayoutParams.height;
		tempLayoutParams.height = (int) (tempDouble * ScalePercentageTemp);
		tempDouble = tempLayoutParams.leftMargin;
		tempLayoutParams.leftMargin = (int) (tempDouble * ScalePercentageTemp);
		holder.ivClock.setLayoutParams(tempLayoutParams);
		tempDouble = MainActivity.pxToDp(holder.tvRecordTime.getTextSize(), mMainActivity);
		holder.tvRecordTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tempDouble * MainActivity.mAutoScalePCT_Width_Port));
		tempLayoutParams = (LinearLayout.LayoutParams) holder.tvRecordTime.getLayoutParams();
		tempDouble = tempLayoutParams.leftMargin;
		tempLayoutParams.leftMargin = (int) (tempDouble * ScalePercentageTemp);
		holder.tvRecordTime.setLayoutParams(tempLayoutParams);
		
		tempRelativeLayoutParams = (RelativeLayout.LayoutParams) holder.ll_RecordArrow.getLayoutParams();
		tempDouble = tempRelativeLayoutParams.width;
		tempRelativeLayoutParams.width = (int) (tempDouble * ScalePercentageTemp);
		holder.ll_RecordArrow.setLayoutParams(tempRelativeLayoutParams);
		tempLayoutParams = (LinearLayout.LayoutParams) holder.ibtn_Arrow.getLayoutParams();
		tempDouble = tempLayoutParams.width;
		tempLayoutParams.width = (int) (tempDouble * ScalePercentageTemp);
		tempDouble = tempLayoutParams.height;
		tempLayoutParams.height = (int) (tempDouble * ScalePercentageTemp);
		holder.ibtn_Arrow.setLayoutParams(tempLayoutParams);
		
		tempLayoutParams =(LinearLayout.LayoutParams) holder.ibtn_Delete.getLayoutParams();
		tempDouble = tempLayoutParams.width;
		tempLayoutParams.width = (int) (tempDouble * ScalePercentageTemp);
		tempDouble = tempLayoutParams.height;
		tempLayoutParams.height = (int) (tempDouble * ScalePercentageTemp);
		holder.ibtn_Delete.setLayoutParams(tempLayoutParams);
    }
	
    
	/**
	 * Returns a two-entry array: index 0 is the label shown in the parameter text and index 1 is
	 * the device type string from column 1. Both stay null when the record is null.
	 */
	private String[] SetParameterContent(String[] RecordInfo){
		String Product = null;
		
		String[] ret = new String[2];
		int iProduct;
		int PowerCondition;
		int CrankingStandard;
		
		if(RecordInfo != null){
			// Column 1 is the device type index; a non-numeric value makes Integer.valueOf throw.
			iProduct = Integer.valueOf(RecordInfo[1]);
			ret[1] = RecordInfo[1];
			
			// System test records show only the system test name, with no battery type or rating.
			if(iProduct == Protocol.SystemTest_Index){//system test
				Product = mMainActivity.getString(R.string.system_test);
			}else{//other device
				PowerCondition = Integer.valueOf(RecordInfo[3]);
				switch (iProduct)
				{
					// Any device other than start-stop uses the general battery type names taken
					// from the column-3 index.
					default://battery and ev battery
						if(PowerCondition == Protocol.BatteryType_AGM_SPIRAL_Index){
							Product = mMainActivity.getString(R.string.short_for_agm_s);
						}else if(PowerCondition == Protocol.BatteryType_FLOODED_Index){
							Product = mMainActivity.getString(R.string.short_for_flooded);
						}else if(PowerCondition == Protocol.BatteryType_AGM_FLAT_PLATE_Index){
							Product = mMainActivity.getString(R.string.short_for_agm_f);
						}else if(PowerCondition == Protocol.BatteryType_VRLA_GEL_Index){
							Product = mMainActivity.getString(R.string.short_for_vrla);
						}else if(PowerCondition == Protocol.BatteryType_POWERSPORTS_AGM){
							Product = mMainActivity.getString(R.string.battery_type_powersports_agm);
						}else if(PowerCondition == Protocol.BatteryType_POWERSPORTS_FLOODED){
							Product = mMainActivity.getString(R.string.battery_type_powersports_flooded);
						}

						break;
					case Protocol.StartStopTest_Index://start_stop
						if(PowerCondition == Protocol.StartStopTest_AGM_Index){
							Product = mMainActivity.getString(R.string.battery_type_agm);
						}else if(PowerCondition == Protocol.StartStopTest_EFB_Index){
							Product = mMainActivity.getString(R.string.short_for_efb);
						}
						break;
				}
				// Column 7 holds the rating standard index; an index with no case leaves the name
				// null.
				CrankingStandard = Integer.valueOf(RecordInfo[7]);
				String sCrankingStandard = null;
				switch (CrankingStandard)
				{
					//get rating's name from string.xml.
					case Protocol.Rating_EN_Index://en
						sCrankingStandard = mMainActivity.getString(R.string.rating_en);
						break;
					case Protocol.Rating_DIN_Index://din
						sCrankingStandard = mMainActivity.getString(R.string.rating_din);
						break;
					case Protocol.Rating_SAE_Index://sae
						sCrankingStandard = mMainActivity.getString(R.string.rating_sae);
						break;
					case Protocol.Rating_IEC_Index://iec
						sCrankingStandard = mMainActivity.getString(R.string.rating_iec);
						break;
					case Protocol.Rating_CA_Index://ca
						sCrankingStandard = mMainActivity.getString(R.string.rating_ca);
						break;
				}
				// Builds the label as battery type, slash, column 5, then the rating name, for
				// example a type name, then " / 600 " and the rating name.
				Product = Product + " / " +RecordInfo[5] + " " + sCrankingStandard;
			}
			
			// ret[0] is assigned only here, so it is non-null whenever a record array was passed.
			ret[0] = Product;
		}
		return ret;
	}
	
	/**
	 * Joins columns 20 and 22 with a slash for the title line.
	 */
	private String SetTestNameContent(String[] RecordInfo){
		return RecordInfo[20] + "/" + RecordInfo[22];
	}
	
	/**
	 * Formats the column-21 millisecond value in the device's default time zone and locale on a
	 * 12-hour clock, then puts a bar between the date and the time.
	 */
	private String SetRecordTime(String[] RecordInfo){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
		
		calendar.setTimeInMillis(Long.parseLong(RecordInfo[21]));
		// Splitting on spaces yields the date, the hh:mm:ss time and the AM/PM marker, plus any
		// further pieces if the marker text holds a space.
		String[] temp = DateFormat.format(calendar.getTime()).split(" ");
		
		// The result has the form date | hh:mm:ss followed by the marker.
		String ret = temp[0] + " | ";
		ret += temp[1];
		// Joins every piece after the time with single spaces, so a marker split into several
		// pieces is rebuilt whole.
		for(int i=2; i<temp.length; i++){
			ret += " " + temp[i];
		}
		return ret;
	}

	@Override
	public Filter getFilter()
	{
		return null;
	}
	
	/**
	 * Per-row state stored as the row root's tag; the listeners read it back to find the record
	 * and its scroll view.
	 */
	class ViewHolder
	{
		public String[] RecordTestData;
		/**
		 * True while the delete area is shown; the touch listener and both tap listeners read and
		 * update it.
		 */
		public boolean bSlideOpen;
		public HorizontalScrollView itemHorizontalScrollView;
		public TextView tvContent;
		/**
		 * Same value as RecordTestData[21]; the delete handler uses it both as the database match
		 * and as the list key.
		 */
		public String sRecordTime;
		
		public TextView tvRecordParameter;
		public TextView tvRecordTestName;
		public TextView tvRecordTime;
		public ImageView ivDeviceIcon;
		public ImageView ivClock;
		public View normalItemContentLayout;
		public View DeleteLayout;
		public LinearLayout ll_RecordStatus;
		public LinearLayout ll_RecordArrow;
		public ImageButton ibtn_Arrow;
		public ImageButton ibtn_Delete;
	}
}
