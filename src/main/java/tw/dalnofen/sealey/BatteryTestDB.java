/*
 * Stores battery test results, Bluetooth device names and last-use times, user accounts, one
 * remembered email, and per-address tester settings in one SQLite file through Android's
 * SQLiteOpenHelper. Table and column names live in instance fields. Those fields build the CREATE
 * TABLE strings that onCreate runs, and they also serve as the ContentValues keys in the save
 * methods and as return values of the getters. Callers get the shared helper from getInstance,
 * open a SQLiteDatabase themselves and pass it into each save, query and delete method; only
 * getProfilesCount opens its own readable database. Save methods always append a new row, while
 * query methods filter on one column and copy the first row the cursor yields into a String array
 * indexed by column position.
 */
package tw.dalnofen.sealey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper opens or creates the file named by BatteryDB on the first getReadableDatabase
 * or getWritableDatabase call, and runs onCreate only when that file does not exist yet. Because
 * the DDL, the insert keys and the getters all read the same name fields, renaming a field's
 * string renames the column everywhere in code, but a database file created earlier keeps its old
 * columns since onCreate is not run for it again.
 */
public class BatteryTestDB extends SQLiteOpenHelper {	
	/**
	 * Helper handed out by getInstance; null until the first call, then kept for the rest of the
	 * process.
	 */
	private static BatteryTestDB mInstance = null;
	/**
	 * Passed to SQLiteOpenHelper; if an existing file stores a lower version, the framework calls
	 * onUpgrade rather than onCreate.
	 */
	private static final int DATABASE_VERSION = 1;
    /**
     * File name given to the framework, which keeps it in the app's database directory; getDB_Name
     * returns the same string.
     */
    private static final String BatteryDB = "battery.btw300.sealey.db";  // Database Name
    
    //創建測試記錄表的資料庫格式
    private String id = "_id";                       						// 0.資料表流水號ID
    /**
     * Every one of the nine tables uses the id field's name as an INTEGER PRIMARY KEY
     * AUTOINCREMENT column; with AUTOINCREMENT SQLite never hands out an id twice, so after
     * deldetALLRecord empties a table new rows continue from the last id used rather than from 1.
     */
    private String TestRecordTABLE = "TEST_RECORD_TEBLE";					// 1.測試記錄表
    private String TestType = "test_type";                   				// 2.測試類型
    private String TestResult = "result";                    				// 3.測試結果
    private String BatteryType = "battery_type";          					// 4.電池型式
    private String BatteryModelNum = "battery_model_num";    				// 5.測試電池型號
    private String SetCapacity = "set_capacity";            				// 6.設定電池容量
    private String Measure = "measure";									// 7.設定檢測法
    private String Rating = "rating";									// 8.設定額定或JIS
    private String SOH = "soh";											// 9.電池健康成度
    private String SOC = "soc";											// 10.電量
    private String SOC_Voltage = "soc_voltage";									// 11.電壓
    private String CrankingVolt = "crnaking_volt";              			// 12.啟動電壓
    private String CrankingHighLow = "crnaking_high_low";           		// 13.啟動電壓是否為異常值
    private String AltIdleVolt = "alt_idle_volt";                   		// 14.怠速電壓
    private String AltIdleHighLow = "alt_idle_high_low";                	// 15.怠速電壓是否為異常值
    private String RippleVolt_Load = "load_ripple_volt";				 	// 16.負載上漣波電壓
    private String RippleHighLow_Load = "load_ripple_high_low";             // 17.負載上漣波電壓是否為異常值
    private String AltLoadVolt = "alt_load_volt";                  	 		// 18.負載上充電電壓
    private String AltLoadHighLow = "alt_load_high_low";					// 19.負載上充電電壓是否為異常值
    private String VoltageCategory = "v_category";     						// 20.電壓分類
    private String TestName = "test_name";                  				// 21.檢測名稱
    private String Time = "test_time";                          			// 22.檢測時間
    private String TesterName = "tester_name";              				// 23.檢測人員
    private String TestAccount = "test_account";             				// 24.檢測人員帳號
    private String RippleVolt_NoLoad = "no_load_ripple_volt";              	// 25.無負載上漣波電壓
    private String RippleHighLow_NoLoad = "no_load_ripple_high_low";       	// 26.無負載上漣波電壓是否為異常值
    private String IR_Value = "ir_value";									// 27.內阻值

    /**
     * The column order here fixes the cursor indices 0 to 26 that queryTestRecordAll reads, so
     * adding or moving a column shifts every later index there. Columns declared INTEGER get
     * integer affinity: a numeric-looking String saved into one is stored as a number, so "600" in
     * set_capacity becomes 600 and "12.50" in crnaking_volt becomes the real 12.5. Only test_type
     * is NOT NULL.
     */
    private String sCreateTableCommand = "CREATE TABLE IF NOT EXISTS " + TestRecordTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT," + TestType + " VARCHAR NOT NULL," + TestResult + " VARCHAR," + 
    																										BatteryType + " VARCHAR," + BatteryModelNum + " VARCHAR," + SetCapacity + " INTEGER," + 
    																										Measure + " VARCHAR," + Rating + " VARCHAR," + SOH + " VARCHAR," + SOC + " VARCHAR," + SOC_Voltage + " VARCHAR," +
    																										CrankingVolt + " INTEGER," + CrankingHighLow + " VARCHAR," + AltIdleVolt + " INTEGER," + AltIdleHighLow + " VARCHAR," + 
    										 								 										RippleVolt_Load + " INTEGER," + RippleHighLow_Load + " VARCHAR," + AltLoadVolt + " INTEGER," + AltLoadHighLow + " VARCHAR," + 
    										 								 										VoltageCategory + " VARCHAR," + TestName + " VARCHAR," + Time + " VARCHAR," + TesterName + " VARCHAR," + TestAccount + " VARCHAR," +
    										 								 										RippleVolt_NoLoad + " INTEGER," + RippleHighLow_NoLoad + " VARCHAR," + IR_Value + " INTEGER);";
    
    
    //創建儲存藍芽名稱表的資料庫格式
    private String SaveDeviceNameTABLE = "BLE_DEVICE_TABLE";     		 	// 0.儲存藍牙名稱
    private String SaveDeviceNameAddress = "device_address";              	// 1.藍牙名稱之位址
    private String SaveDeviceNameDeviceName = "device_name";             	// 2.藍牙名稱
    
    /**
     * Java rejects an initializer that reads a field declared below it by simple name, so each
     * command string has to stay below the name fields it concatenates. Here the device name is
     * NOT NULL while the address may be null.
     */
    private String sCreateBleDeviceTableCommand = "CREATE TABLE IF NOT EXISTS " + SaveDeviceNameTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
    																												SaveDeviceNameAddress + " VARCHAR," +
    																												SaveDeviceNameDeviceName + " VARCHAR NOT NULL);";
    
    //創建儲存使用過的藍牙表的資料庫格式
    private String usedDeviceTABLE = "USED_SCANNED_DEVICE_TABLE";		   	// 0.使用過的測試設備的藍牙名稱
    /**
     * Stored as VARCHAR, so a last-used time is kept exactly as the caller's text and compares as
     * text, not as a date.
     */
    private String usedDeviceAddress = "used_device_address";              	// 1.使用過的裝置位址
    private String laseUsedTime = "last_used_time";          		      	// 2.最後一次使用時間
    
    /**
     * No constraint beyond the key, so one address can own many rows; saveUsedBleDeviceName
     * appends one on every call.
     */
    private String usedBleDeviceTableCommand = "CREATE TABLE IF NOT EXISTS " + usedDeviceTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
    																												usedDeviceAddress + " VARCHAR," +
    																												laseUsedTime + " VARCHAR);";
    
    //創建儲存使用者帳號資訊表的資料庫格式
    private String userAcountTABLE = "USER_ACCOUNT_TABLE";		 			// 0.使用者帳號資包含使用過的經銷商名稱
    private String Store_User_Name = "store_user_name";                     // 1.經銷商或使用者帳號
    private String Store_User_Address = "store_user_address";        	    // 2.經銷商通訊地址
    private String emailAddress = "email_address";                     		// 3.經銷商或使用者電子郵件地址
    private String phoneNumber = "phone_number";      	      				// 4.經銷商或使用者電話號碼
    
    
    /**
     * All four account columns are NOT NULL, so a null argument to saveUserAccount makes the
     * insert fail; SQLiteDatabase.insert then returns -1 and does not throw.
     */
    private String sCreateUserAccountTableCommand = "CREATE TABLE IF NOT EXISTS " + userAcountTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
    																												Store_User_Name + " VARCHAR NOT NULL," +
    																												Store_User_Address + " VARCHAR NOT NULL," +
    																												emailAddress + " VARCHAR NOT NULL," +
    																												phoneNumber + " VARCHAR NOT NULL);";
    
    
    //創建記住使用者帳號表的資料庫格式
    private String rememberUserTABLE = "REMEMBER_USER_TABLE";		 		// 0.記住的使用者帳號
    private String rmbEmailAddress = "rmb_email_address";                     	// 1.要記住的使用者或經銷商電子郵件地址
    
    
    /**
     * queryRememberUserAll reads this table without any filter and returns just one row.
     */
    private String sCreateRememberUserTableCommand = "CREATE TABLE IF NOT EXISTS " + rememberUserTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
    																												rmbEmailAddress + " VARCHAR);";
     
    //創建儲存測試設備參數表的資料庫格式
    private String TesterSetParameterTABLE = "TESTER_PARAMETER_TABLE";		// 0.儲存測試設備所接收到的測試名稱與電池型式和型號及RATING、CCA
    /**
     * The BT, SST and EV query methods also filter with this field; it holds the same
     * "test_address" string as their own address fields, so the filter lands on each table's
     * address column.
     */
    private String TesterAddress = "test_address";              			// 1.測試設備的藍牙位址
    private String TesterSetTestType = "set_test_type";              	    // 2.儲存測試設備所接收到的測試類型
    private String TesterSetTestName = "set_test_name";                     // 3.儲存測試設備所接收到的測試名稱
    private String TesterSetBatteryType = "set_bt_type";        	        // 4.儲存測試設備所接收到的電池型式
    private String TesterSetRaing = "set_rating";                     		// 5.儲存測試設備所接收到的Rating
    private String TesterSetCapacity = "set_capacity";      	      		// 6.儲存測試設備所接收到的CCA
    
    
    /**
     * All six columns are VARCHAR, so rating and capacity come back as the exact text saved,
     * unlike the INTEGER set_capacity column of the test record table.
     */
    private String sCreateSetParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + TesterSetParameterTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
    																													TesterAddress + " VARCHAR," +
    																													TesterSetTestType + " VARCHAR," +
    																													TesterSetTestName + " VARCHAR," +
    																													TesterSetBatteryType + " VARCHAR," +
    																													TesterSetRaing + " VARCHAR," +
    																													TesterSetCapacity + " VARCHAR);";
    
  //創建儲存電池測試設備參數表的資料庫格式
    private String BT_SetParameterTABLE = "BT_PARAMETER_TABLE";						// 0.儲存電池測試設備參數電池型式及RATING、CCA
    /**
     * The BT, SST and EV tables reuse the same four column name strings, so their address, type,
     * rating and capacity fields are equal pairwise.
     */
    private String BT_TesterAddress = "test_address";              			// 1.測試設備的藍牙位址
    private String BT_BatteryType = "set_bt_type";        	       			 	// 2.儲存測試設備所接收到的電池型式
    private String BT_Rating = "set_rating";                     			// 3.儲存測試設備所接收到的Rating
    private String BT_SetCapacity = "set_capacity";      	      				// 4.儲存測試設備所接收到的CCA
    
    
    /**
     * Same shape as the SST and EV commands below; each becomes a separate table, so one tester
     * address can have a row in all three at once.
     */
    private String sCreateBT_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + BT_SetParameterTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
    																													BT_TesterAddress + " VARCHAR," +
    																													BT_BatteryType + " VARCHAR," +
    																													BT_Rating + " VARCHAR," +
    																													BT_SetCapacity + " VARCHAR);";
    
    //創建儲存啟停偵測器測試設備參數表的資料庫格式
    private String SST_SetParameterTABLE = "SST_PARAMETER_TABLE";		 	// 0.儲存啟停偵測器測試設備參數電池型式及RATING、CCA
    private String SST_TesterAddress = "test_address";              			// 1.測試設備的藍牙位址
    private String SST_BatteryType = "set_bt_type";        	       			// 2.儲存測試設備所接收到的電池型式
    private String SST_Rating = "set_rating";                     			// 3.儲存測試設備所接收到的Rating
    private String SST_SetCapacity = "set_capacity";      	      			// 4.儲存測試設備所接收到的CCA
    
private String sCreateSST_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + SST_SetParameterTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
    																													SST_TesterAddress + " VARCHAR," +
    																													SST_BatteryType + " VARCHAR," +
    																													SST_Rating + " VARCHAR," +
    																													SST_SetCapacity + " VARCHAR);";
    //創建儲存電動車測試設備參數表的資料庫格式
    private String EV_SetParameterTABLE = "EV_PARAMETER_TABLE";		 		// 0.儲存電動車測試設備參數電池型式及RATING、CCA
    private String EV_TesterAddress = "test_address";              			// 1.測試設備的藍牙位址
    private String EV_BatteryType = "set_bt_type";        	       			// 2.儲存測試設備所接收到的電池型式
    private String EV_Rating = "set_rating";                     			// 3.儲存測試設備所接收到的Rating
    private String EV_SetCapacity = "set_capacity";      	      			// 4.儲存測試設備所接收到的CCA
    
private String sCreateEV_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + EV_SetParameterTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
    																													EV_TesterAddress + " VARCHAR," +
    																													EV_BatteryType + " VARCHAR," +
    																													EV_Rating + " VARCHAR," +
    																													EV_SetCapacity + " VARCHAR);";
    
    /**
     * Only records the file name and version; nothing is opened until a database getter runs. A
     * direct call makes a separate helper on the same file, whereas getInstance returns one shared
     * helper.
     */
    public BatteryTestDB(Context context) {
        super(context, BatteryDB, null, DATABASE_VERSION);
    }
    
    /**
     * The first call needs a non-null ctx, whose application context is stored in the helper;
     * later calls return the stored helper without reading ctx at all.
     */
    public static BatteryTestDB getInstance(Context ctx) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
        	mInstance = new BatteryTestDB(ctx.getApplicationContext());
        }
        return mInstance;
    }
    
    /**
     * SQLiteOpenHelper runs this once, when it creates the file, inside a transaction, so if any
     * statement throws, the whole creation is rolled back. No table refers to another, so the
     * order of the nine statements does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(sCreateTableCommand);
    	db.execSQL(sCreateBleDeviceTableCommand);
    	db.execSQL(sCreateUserAccountTableCommand);
    	db.execSQL(sCreateRememberUserTableCommand);
    	db.execSQL(usedBleDeviceTableCommand);
    	db.execSQL(sCreateSetParameterTbleCommand);
    	db.execSQL(sCreateBT_ParameterTbleCommand);
    	db.execSQL(sCreateSST_ParameterTbleCommand);
    	db.execSQL(sCreateEV_ParameterTbleCommand);
    }

    /**
     * The framework calls this when DATABASE_VERSION exceeds the stored version; with the body
     * empty, such a bump leaves every existing table and row as it was, and onCreate is not run
     * for the existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    /**
     * Appends one row on every call, even when a row with the same test_time already exists.
     * queryTestRecordAll later finds a record by that time string, so only a distinct saveTime
     * lets a caller reach one record directly. The db passed in must be writable.
     */
    public void saveTestRecord(SQLiteDatabase db, String saveTestType, String saveResult, String saveBatteryType, String saveBatteryModel, String saveSetCapacity, String saveMeasure, String saveRating, String saveSoh,
    													  String saveSoc, String saveSocVoltage, String saveCrankingVolt, String saveCrankingHighLow, String saveAltIdleVolt, String saveIdelHighLow, String saveLoadRippleVolt, 
    													  String saveLoadRippleHighLow, String saveAltLoadVolt, String saveLoadHighLow, String saveVoltageCategory, String saveTestName, String saveTime, String saveTesterName, String saveAccount, String saveNoLoadRippleVole, String saveNoLoadRippleHighLow, String saveIR_Value) {
    	
        // Each key is a column name field, so a record maps onto the table by name and the order
        // of the put calls does not matter; a null argument is stored as SQL NULL.
        ContentValues values = new ContentValues();
        values.put(TestType, saveTestType);
        values.put(TestResult, saveResult);
        values.put(BatteryType, saveBatteryType);
        values.put(BatteryModelNum, saveBatteryModel);
        values.put(SetCapacity, saveSetCapacity);
        values.put(Measure, saveMeasure);
        values.put(Rating, saveRating);
        values.put(SOH, saveSoh);
        values.put(SOC, saveSoc);
        values.put(SOC_Voltage, saveSocVoltage);
        values.put(CrankingVolt, saveCrankingVolt);
        values.put(CrankingHighLow, saveCrankingHighLow);
        values.put(AltIdleVolt, saveAltIdleVolt);
        values.put(AltIdleHighLow, saveIdelHighLow);
        values.put(RippleVolt_Load, saveLoadRippleVolt);
        values.put(RippleHighLow_Load, saveLoadRippleHighLow);
        values.put(AltLoadVolt, saveAltLoadVolt);
        values.put(AltLoadHighLow, saveLoadHighLow);
        values.put(VoltageCategory, saveVoltageCategory);
        values.put(TestName, saveTestName);
        values.put(Time, saveTime);
    	values.put(TesterName, saveTesterName);
    	values.put(TestAccount, saveAccount);
    	values.put(RippleVolt_NoLoad, saveNoLoadRippleVole);
    	values.put(RippleHighLow_NoLoad, saveNoLoadRippleHighLow);
    	values.put(IR_Value, saveIR_Value);
        
        // A null saveTestType breaks the NOT NULL on test_type; insert then returns -1 without
        // throwing, and this method returns normally either way.
        db.insert(TestRecordTABLE, null, values);
    }
    
    /**
     * No check for an existing address, so saving the same address twice leaves two rows, and
     * queryBleDeviceAddressAll then returns only the first row the cursor yields.
     */
    public void saveBleDeviceName(SQLiteDatabase db, String BleDeviceAddress, String BleDeviceName) {
    	
        ContentValues values = new ContentValues();
        values.put(SaveDeviceNameAddress, BleDeviceAddress);
        values.put(SaveDeviceNameDeviceName, BleDeviceName);
        
        db.insert(SaveDeviceNameTABLE, null, values);
    }
    
    /**
     * Appends a new row each time; to keep one row per address a caller has to remove the old one
     * first, for example with deldetRecord on the used_device_address column.
     */
    public void saveUsedBleDeviceName(SQLiteDatabase db, String BleDeviceAddress, String usedTime) {
    	
        ContentValues values = new ContentValues();
        values.put(usedDeviceAddress, BleDeviceAddress);
        values.put(laseUsedTime, usedTime);
        
        db.insert(usedDeviceTABLE, null, values);
    }
    
    /**
     * queryUserAccountAll looks accounts up by email_address, so that value is the key a caller
     * later uses to read the row back.
     */
    public void saveUserAccount(SQLiteDatabase db, String saveStoreUserName, String saveStoreUserAddress, String saveEmailAddress, String savePhoneNumber) {
    	
        ContentValues values = new ContentValues();
        values.put(Store_User_Name, saveStoreUserName);
        values.put(Store_User_Address, saveStoreUserAddress);
        values.put(emailAddress, saveEmailAddress);
        values.put(phoneNumber, savePhoneNumber);
        db.insert(userAcountTABLE, null, values);
    }
    
    /**
     * queryRememberUserAll reads the first row of the whole table, so the saved address is only
     * predictable when the table holds one row, for example after deldetALLRecord on it.
     */
    public void saveRememberuser(SQLiteDatabase db, String rmb_EmailAddress) {
    	
        ContentValues values = new ContentValues();
        values.put(rmbEmailAddress, rmb_EmailAddress);
        
        db.insert(rememberUserTABLE, null, values);
    }
    
    /**
     * sSetCCA is stored in the set_capacity column, which getSetParameterCCA names.
     */
    public void saveTesterParameter(SQLiteDatabase db, String BleDeviceAddress, String sTestType, String sTestName, String sBatteryType, String sSetRating, String sSetCCA) {
    	
        ContentValues values = new ContentValues();
        values.put(TesterAddress, BleDeviceAddress);
        values.put(TesterSetTestType, sTestType);
        values.put(TesterSetTestName, sTestName);
        values.put(TesterSetBatteryType, sBatteryType);
        values.put(TesterSetRaing, sSetRating);
        values.put(TesterSetCapacity, sSetCCA);
        
        db.insert(TesterSetParameterTABLE, null, values);
    }
    
    /**
     * Appends to the BT parameter table; queryBT_SetParameterAll returns these four values at
     * indices 1 to 4 after the id.
     */
    public void saveBT_TestParameter(SQLiteDatabase db, String BleDeviceAddress, String sBatteryType, String sSetRating, String sSetCapacity) {
    	
        ContentValues values = new ContentValues();
        values.put(BT_TesterAddress, BleDeviceAddress);
        values.put(BT_BatteryType, sBatteryType);
        values.put(BT_Rating, sSetRating);
        values.put(BT_SetCapacity, sSetCapacity);
        
        db.insert(BT_SetParameterTABLE, null, values);
    }
    
    /**
     * Same as saveBT_TestParameter but writes to the SST parameter table.
     */
    public void saveSST_TestParameter(SQLiteDatabase db, String BleDeviceAddress, String sBatteryType, String sSetRating, String sSetCapacity ) {
    	
        ContentValues values = new ContentValues();
        values.put(SST_TesterAddress, BleDeviceAddress);
        values.put(SST_BatteryType, sBatteryType);
        values.put(SST_Rating, sSetRating);
        values.put(SST_SetCapacity, sSetCapacity);
        
        db.insert(SST_SetParameterTABLE, null, values);
    }
    
    /**
     * Same as saveBT_TestParameter but writes to the EV parameter table.
     */
    public void saveEV_TestParameter(SQLiteDatabase db, String BleDeviceAddress, String sBatteryType, String sSetRating, String sSetCapacity ) {
    	
        ContentValues values = new ContentValues();
        values.put(EV_TesterAddress, BleDeviceAddress);
        values.put(EV_BatteryType, sBatteryType);
        values.put(EV_Rating, sSetRating);
        values.put(EV_SetCapacity, sSetCapacity);
        
        db.insert(EV_SetParameterTABLE, null, values);
    }
    
    /**
     * Expects at least one row whose test_time equals recordTime as text; the first row the cursor
     * yields is copied out, with each array index equal to the column's position in the CREATE
     * statement.
     */
    public String[] queryTestRecordAll(SQLiteDatabase db, String recordTime) {
    	
    	String[] ss = new String[27];//ss[0]~ss[26] = 27,表格共有26個欄位,加上id作為唯一值
    	// With distinct set and a null column list this runs SELECT DISTINCT *, which returns the
    	// columns in declaration order; since _id is unique, DISTINCT drops no rows.
    	// String.valueOf turns a null recordTime into the text "null", which only matches a row
    	// whose time is that literal text.
    	Cursor cursor = db.query(true, getTestRecordTABLE(), null, Time + "=?", new String[] { String.valueOf(recordTime) }, null, null, null, null, null);// 使用Cursor游標去查詢
    	
    	cursor.moveToFirst();
    	ss[0] = String.valueOf(cursor.getInt(0));		// 資料表流水號ID
    	ss[1] = cursor.getString(1);          			// 測試類型
    	ss[2] = cursor.getString(2);                    // 測試結果
    	ss[3] = cursor.getString(3);    				// 電池型式
    	ss[4] = cursor.getString(4);					// 測試電池型別
    	// getInt converts the stored value, so a capacity saved as "600" (held as 600) gives
    	// "600", while a NULL or non-numeric value gives 0 and so "0".
    	ss[5] = String.valueOf(cursor.getInt(5));	    // 設定電池容量
    	ss[6] = cursor.getString(6);               // 設定檢測法
    	ss[7] = cursor.getString(7);     			// 設定額定或JIS類數
    	ss[8] = cursor.getString(8);     			// 電池SOH
    	ss[9] = cursor.getString(9);         		// 電池電量
    	ss[10] = cursor.getString(10);          	// 電池電壓
    	// The INTEGER columns read with getString return the number's text form, so a voltage
    	// saved as "12.0" is stored as 12 and comes back as "12", and "12.50" comes back as
    	// "12.5".
    	ss[11] = cursor.getString(11);         		// 啟動電壓
    	ss[12] = cursor.getString(12);         		// 啟動電壓是否為異常值
    	ss[13] = cursor.getString(13);        		// 怠速電壓
    	ss[14] = cursor.getString(14);          	// 怠速電壓是否為異常值
    	ss[15] = cursor.getString(15);               // 負載上漣波電壓
    	ss[16] = cursor.getString(16);                // 負載上漣波電壓是否為異常值
    	ss[17] = cursor.getString(17);                // 充電電壓
    	ss[18] = cursor.getString(18);                // 充電電壓是否為異常值
    	ss[19] = cursor.getString(19);         		// 電壓分類
    	ss[20] = cursor.getString(20);                // 檢測名稱
    	ss[21] = cursor.getString(21);                // 檢測時間
    	ss[22] = cursor.getString(22);        		// 檢測人員名稱
    	ss[23] = cursor.getString(23);        		// 檢測人員帳號
    	ss[24] = cursor.getString(24);                 // 無負載上漣波電壓值
    	ss[25] = cursor.getString(25);        		// 無負載上漣波電壓是否異常缺陷
    	ss[26] = cursor.getString(26);                 // 內阻值

    	// The cursor is closed before returning; the array holds plain Strings, so it stays valid
    	// afterwards.
    	cursor.close();
    	return ss;
    }
    
    /**
     * address is bound without String.valueOf, so it must be non-null: Android throws
     * IllegalArgumentException when a bind argument is null.
     */
    public String[] queryBleDeviceAddressAll(SQLiteDatabase db, String address) {
    	
    	String[] ss = new String[3];//ss[0]~ss[2] = 3,表格共有2個欄位,加上id作為唯一值
    	Cursor cursor = db.query(true, getSaveDeviceNameTABLE(), null, SaveDeviceNameAddress + "=?", new String[] { address }, null, null, null, null, null);// 使用Cursor游標去查詢
    	
    	cursor.moveToFirst();
    	ss[0] = String.valueOf(cursor.getInt(0));		// 資料表流水號ID
    	ss[1] = cursor.getString(1);          			// 裝置位址
    	ss[2] = cursor.getString(2);                    // 裝置名稱
    	
    	cursor.close();
    	return ss;
    }
    
    /**
     * When one address has several rows, the first row the cursor yields is returned; there is no
     * ORDER BY on last_used_time, so it need not be the latest use.
     */
    public String[] queryUsedBleDeviceAddressAll(SQLiteDatabase db, String address) {
    	
    	String[] ss = new String[3];//ss[0]~ss[2] = 3,表格共有2個欄位,加上id作為唯一值
    	Cursor cursor = db.query(true, getUsedBleDeviceTABLE(), null, usedDeviceAddress + "=?", new String[] { address }, null, null, null, null, null);// 使用Cursor游標去查詢
    	
    	cursor.moveToFirst();
    	ss[0] = String.valueOf(cursor.getInt(0));		// 資料表流水號ID
    	ss[1] = cursor.getString(1);          		    // 最後一次使用裝置位址
    	ss[2] = cursor.getString(2);                    // 最後一次使用裝置時間
    	
    	cursor.close();
    	return ss;
    }
    
    /**
     * Looks the account up by email_address and returns null when no row matches, so callers must
     * check for null before indexing; indices 1 to 4 are name, address, email and phone.
     */
    public String[] queryUserAccountAll(SQLiteDatabase db, String userAccount) {
    	
    	String[] ss = new String[5];//ss[0]~ss[4] = 5,表格共有4個欄位,加上id作為唯一值
    	Cursor cursor = db.query(true, getUserAccountTABLE(), null, emailAddress + "=?", new String[] { String.valueOf(userAccount) }, null, null, null, null, null);// 使用Cursor游標去查詢
    	if (cursor.getCount() == 0 ) {
    		cursor.close();
    		return null;
    	}
    	else {
	    	cursor.moveToFirst();
	    	
	    	ss[0] = String.valueOf(cursor.getInt(0));		// 資料表流水號ID
	    	ss[1] = cursor.getString(1);          		    // 經銷商或使用者名稱
	    	ss[2] = cursor.getString(2);                    // 經銷商通訊地址
	    	ss[3] = cursor.getString(3);          		    // 電子郵件地址
	    	ss[4] = cursor.getString(4);                    // 電話號碼
	    	
	    	cursor.close();
	    	return ss;
    	}
    }
    
    /**
     * No selection is applied, so any row of the table can match; returns null only when the table
     * is empty, otherwise index 1 holds the email of the first row yielded.
     */
    public String[] queryRememberUserAll(SQLiteDatabase db) {
    	
    	String[] ss = new String[2];//ss[0]~ss[1] = 2,表格共有1個欄位,加上id作為唯一值
    	Cursor cursor = db.query(true, getRememberUserTABLE(), null, null, null, null, null, null, null, null);// 使用Cursor游標去查詢
    	if (cursor.getCount() == 0 ) {
    		cursor.close();
    		return null;
    	}
    	else {
	    	cursor.moveToFirst();
	    	
	    	ss[0] = String.valueOf(cursor.getInt(0));		// 資料表流水號ID
	    	ss[1] = cursor.getString(1);          		    // 記住的電子郵件地址
	    	
	    	cursor.close();
	    	return ss;
    	}
    }
    
    /**
     * Returns null for an unknown address; otherwise indices 1 to 6 are address, test type, test
     * name, battery type, rating and the set_capacity text.
     */
    public String[] querySetTesterParameterAll(SQLiteDatabase db, String sTesterAddress) {
    	
    	String[] ss = new String[7];//ss[0]~ss[6] = 7,表格共有6個欄位,加上id作為唯一值
    	Cursor cursor = db.query(true, getSetParameterTABLE(), null, TesterAddress + "=?", new String[] { String.valueOf(sTesterAddress) }, null, null, null, null, null);// 使用Cursor游標去查詢
    	if (cursor.getCount() == 0 ) {
    		cursor.close();
    		return null;
    	}
    	else {
	    	cursor.moveToFirst();
	    	
	    	ss[0] = String.valueOf(cursor.getInt(0));		// 資料表流水號ID
	    	ss[1] = cursor.getString(1);          		    // 測試設備的藍牙裝置位址
	    	ss[2] = cursor.getString(2);                    // 測試類型
	    	ss[3] = cursor.getString(3);          		    // 測試名稱
	    	ss[4] = cursor.getString(4);                    // 電池型式
	    	ss[5] = cursor.getString(5);                    // Rating
	    	ss[6] = cursor.getString(6);                    // CCA
	    	
	    	cursor.close();
	    	return ss;
    	}
    }
    
    public String[] queryBT_SetParameterAll(SQLiteDatabase db, String sTesterAddress) {
    	
    	String[] ss = new String[5];//ss[0]~ss[4] = 5,表格共有4個欄位,加上id作為唯一值
    	// TesterAddress holds the same "test_address" string as BT_TesterAddress, so this filters
    	// on the BT table's own address column.
    	Cursor cursor = db.query(true, getBT_SetParameterTABLE(), null, TesterAddress + "=?", new String[] { String.valueOf(sTesterAddress) }, null, null, null, null, null);// 使用Cursor游標去查詢
    	if (cursor.getCount() == 0 ) {
    		cursor.close();
    		return null;
    	}
    	else {
	    	cursor.moveToFirst();
	    	
	    	ss[0] = String.valueOf(cursor.getInt(0));		// 資料表流水號ID
	    	ss[1] = cursor.getString(1);          		    // 測試設備的藍牙裝置位址
	    	ss[2] = cursor.getString(2);                    // 電池型式
	    	ss[3] = cursor.getString(3);          		    // Rating
	    	ss[4] = cursor.getString(4);                    // CCA
	    	
	    	cursor.close();
	    	return ss;
    	}
    }
    
    /**
     * Same lookup as queryBT_SetParameterAll, run against the SST table; null when no row has the
     * address.
     */
    public String[] querySST_SetParameterAll(SQLiteDatabase db, String sTesterAddress) {
    	
    	String[] ss = new String[5];//ss[0]~ss[4] = 5,表格共有4個欄位,加上id作為唯一值
    	Cursor cursor = db.query(true, getSST_SetParameterTABLE(), null, TesterAddress + "=?", new String[] { String.valueOf(sTesterAddress) }, null, null, null, null, null);// 使用Cursor游標去查詢
    	if (cursor.getCount() == 0 ) {
    		cursor.close();
    		return null;
    	}
    	else {
	    	cursor.moveToFirst();
	    	
	    	ss[0] = String.valueOf(cursor.getInt(0));		// 資料表流水號ID
	    	ss[1] = cursor.getString(1);          		    // 測試設備的藍牙裝置位址
	    	ss[2] = cursor.getString(2);                    // 電池型式
	    	ss[3] = cursor.getString(3);          		    // Rating
	    	ss[4] = cursor.getString(4);                    // CCA
	    	
	    	cursor.close();
	    	return ss;
    	}
    }
    
    /**
     * Same lookup as queryBT_SetParameterAll, run against the EV table; null when no row has the
     * address.
     */
    public String[] queryEV_SetParameterAll(SQLiteDatabase db, String sTesterAddress) {
    	
    	String[] ss = new String[5];//ss[0]~ss[4] = 5,表格共有4個欄位,加上id作為唯一值
    	Cursor cursor = db.query(true, getEV_SetParameterTABLE(), null, TesterAddress + "=?", new String[] { String.valueOf(sTesterAddress) }, null, null, null, null, null);// 使用Cursor游標去查詢
    	if (cursor.getCount() == 0 ) {
    		cursor.close();
    		return null;
    	}
    	else {
	    	cursor.moveToFirst();
	    	
	    	ss[0] = String.valueOf(cursor.getInt(0));		// 資料表流水號ID
	    	ss[1] = cursor.getString(1);          		    // 測試設備的藍牙裝置位址
	    	ss[2] = cursor.getString(2);                    // 電池型式
	    	ss[3] = cursor.getString(3);          		    // Rating
	    	ss[4] = cursor.getString(4);                    // CCA
	    	
	    	cursor.close();
	    	return ss;
    	}
    }
    
    /**
     * Counts rows by running SELECT * on a database it opens itself and reading getCount, which
     * steps through every row. TABLE_NAME is concatenated into the SQL, so it must be an existing
     * table name such as getTestRecordTABLE(); an unknown name makes rawQuery throw
     * SQLiteException. After three saveTestRecord calls on an empty table it returns 3.
     */
    public int getProfilesCount(String TABLE_NAME) {

        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }
    
    public void deldetRecord(SQLiteDatabase db, String tableName, String columnName, String columnValue) {
    	
    	// Deletes every row whose column equals the value as text, not just the first; table and
    	// column names are concatenated, so pass names from the getters. A null columnValue
    	// becomes "null" and removes only rows holding that literal text.
    	db.delete(tableName, columnName + "=?" , new String[] { String.valueOf(columnValue) });
    }
    
    public void deldetALLRecord(SQLiteDatabase db, String tableName) {
    	
    	// A null where clause deletes every row but keeps the table, and the AUTOINCREMENT counter
    	// goes on from the highest id used.
    	db.delete(tableName, null , null);
    }
    
    /*---------------------------------------------------------
    						getter
    ------------------------------------------------------------*/
    
    public String getId() {return id;}  
    /**
     * The getters return the same strings used in the DDL and the insert keys, so queries built
     * outside this class name the same tables and columns.
     */
    public String getTestRecordTABLE() {return TestRecordTABLE;}
    public String getTestType() {return TestType;}
    public String getResult() {return TestResult;}
    public String getBatteryType() {return BatteryType;}
    public String getBatteryModelNum() {return BatteryModelNum;}
    public String getSetCapacity() {return SetCapacity;}
    public String getMeasure() {return Measure;}
    public String getRating() {return Rating;}
    public String getSOH() {return SOH;}
    public String getSOC() {return SOC;}
    public String getSOC_Voltage() {return SOC_Voltage;}
    public String getCrankingVolt(){return CrankingVolt;}
    public String getCrankingHighLow(){return CrankingHighLow;}
    public String getIdleVolt(){return AltIdleVolt;}
    public String getIdleHighLow(){return AltIdleHighLow;}
    public String getRippleVolt_Load(){return RippleVolt_Load;}
    public String getRippleHighLow_Load(){return RippleHighLow_Load;}
    public String getLoadVolt(){return AltLoadVolt;}
    public String getLoadHighLow(){return AltLoadHighLow;}
    public String getVoltageCategory(){return VoltageCategory;}
    public String getTestName(){return TestName;}
    public String getTime(){return Time;}
    public String getTesterName(){return TesterName;}
    public String getTestAccount(){return TestAccount;}
    public String getRippleVolt_NoLoad() {return RippleVolt_NoLoad;}
    public String getRippleHighLow_NoLoad() {return RippleHighLow_NoLoad;}
    public String getIR_Value() {return IR_Value;}
    
    public String getSaveDeviceNameTABLE() {return SaveDeviceNameTABLE;}
    public String getSaveDeviceNameAddress() {return SaveDeviceNameAddress;}
    public String getSaveDeviceNameDeviceName() {return SaveDeviceNameDeviceName;}
    /**
     * Returns the same "_id" as getId and getUsedBleRecordID; every table shares that key column
     * name.
     */
    public String getBleRecordID() {return id;}
    
    public String getUsedBleDeviceTABLE() {return usedDeviceTABLE;}
    public String getUsedBleDeviceAddress() {return usedDeviceAddress;}
    public String getUsedBleDeviceLastUseTime() {return laseUsedTime;}
    public String getUsedBleRecordID() {return id;}
    
    public String getUserAccountTABLE() {return userAcountTABLE;}
    public String getStroeUserName() {return Store_User_Name;}
    public String getStroeUserAddress() {return Store_User_Address;}
    public String getUserEmailAddress() {return emailAddress;}
    public String getUserPhoneNumber() {return phoneNumber;}
    
    public String getRememberUserTABLE() {return rememberUserTABLE;}
    public String getRmbUserEmailAddress() {return rmbEmailAddress;}
    
    /**
     * These name the TESTER_PARAMETER_TABLE columns; getSetParameterCCA returns "set_capacity",
     * the column that holds the CCA value.
     */
    public String getSetParameterTABLE() {return TesterSetParameterTABLE;}
    public String getTesterAddress() {return TesterAddress;}
    public String getSetTestType() {return TesterSetTestType;}
    public String getSetTestName() {return TesterSetTestName;}
    public String getSetParameterBTType() {return TesterSetBatteryType;}
    public String getSetParameterRating() {return TesterSetRaing;}
    public String getSetParameterCCA() {return TesterSetCapacity;}
    
    public String getBT_SetParameterTABLE() {return BT_SetParameterTABLE;}
    public String getBT_TesterAddress() {return BT_TesterAddress;}
    public String getBT_SetBatteryType() {return BT_BatteryType;}
    public String getBT_SetRating() {return BT_Rating;}
    public String getBT_SetCapacity() {return BT_SetCapacity;}
    
    public String getSST_SetParameterTABLE() {return SST_SetParameterTABLE;}
    public String getSST_TesterAddress() {return SST_TesterAddress;}
    public String getSST_SetBatteryType() {return SST_BatteryType;}
    public String getSST_SetRating() {return SST_Rating;}
    public String getSST_SetCapacity() {return SST_SetCapacity;}
    
    public String getEV_SetParameterTABLE() {return EV_SetParameterTABLE;}
    public String getEV_TesterAddress() {return EV_TesterAddress;}
    public String getEV_SetBatteryType() {return EV_BatteryType;}
    public String getEV_SetRating() {return EV_Rating;}
    public String getEV_SetCapacity() {return EV_SetCapacity;}
    /**
     * Returns the file name passed to SQLiteOpenHelper in the constructor.
     */
    public String getDB_Name() {return BatteryDB;}
}
