/*
 * Holds the battery tester app's shared constants and has no methods: index values for UI choices,
 * seven-byte command frames, byte codes that pair a battery type with a rating standard, reference
 * tables of battery models and ratings, and assorted limits, delays and sizes. Only the int index
 * constants near the top are final; every other field is a plain public static, so any class can
 * reassign it and all readers see the change. The command arrays are filled from blank once, when
 * the class is initialized.
 */
package tw.dalnofen.sealey;

public class Protocol {

    /**
     * Starts true; nothing in this class reads or changes it.
     */
    public static boolean RestartBLEFlag = true;

    /***************Order_Number***************/

    public static final int BatteryType_AGM_SPIRAL_Index = 0;
    public static final int BatteryType_FLOODED_Index = 1;
    public static final int BatteryType_AGM_FLAT_PLATE_Index = 2;
    public static final int BatteryType_VRLA_GEL_Index = 3;
    public static final int BatteryType_POWERSPORTS_AGM = 4;
    public static final int BatteryType_POWERSPORTS_FLOODED = 5;

    /**
     * Declaration order differs from value order: EV battery test is 2 and start-stop is 3, so the
     * values run 0 to 4 without gaps. These are UI indices and do not match the TestType byte
     * codes below, for example SystemTest_Index is 1 while TestType_SystemTest is 3.
     */
    public static final int BatteryTest_Index = 0;
    public static final int SystemTest_Index = 1;
    public static final int StartStopTest_Index = 3;
    public static final int EVBatteryTest_Index = 2;
    public static final int QuickTest_Index = 4;

    /**
     * Rating indices run 0 to 5 in the order EN, DIN, SAE, IEC, CA, JIS. The type_rating bytes use
     * a different order, SAE first, so the two sets cannot be swapped.
     */
    public static final int Rating_EN_Index = 0;
    public static final int Rating_DIN_Index = 1;
    public static final int Rating_SAE_Index = 2;
    public static final int Rating_IEC_Index = 3;
    public static final int Rating_CA_Index = 4;
    public static final int Rating_JIS_Index = 5;

    public static final int StartStopTest_AGM_Index = 0;
    public static final int StartStopTest_EFB_Index = 1;
    /**
     * 5 equals Rating_JIS_Index, and 6 extends past the end of the rating list for the EFB
     * variant.
     */
    public static final int StartStopTest_Rating_JIS_AGM_Index = 5;
    public static final int StartStopTest_Rating_JIS_EFB_Index = 6;

    public static final int SystemTest_Low_Index = 0;
    public static final int SystemTest_Pass_Index = 1;
    public static final int SystemTest_High_Index = 2;
    public static final int SystemTest_Fail_Index = 3;

    public static final int SortingOptions_Date_Newest = 0;
    public static final int SortingOptions_Date_Oldest = 1;
    public static final int SortingOptions_PhoneNumber_AtoZ = 2;
    public static final int SortingOptions_PhoneNumber_ZtoA = 3;

    /****************Command*****************/

    public static byte TestType_BatteryTest = 1;
    public static byte TestType_StartStopTest = 2;
    public static byte TestType_EV_BatteryTest = 5;
    public static byte TestType_SystemTest = 3;

    // Filler byte for unused command positions
    public static byte blank = -1;
    /**
     * Both bytes are -1, which is 0xFF when read as unsigned.
     */
    public static byte endSignal = -1;

    /**
     * Every command frame is seven bytes, with unused trailing positions set to blank. Because
     * blank is copied into each array when the class is initialized, reassigning blank later does
     * not change these frames. The arrays are shared instances, so writing into one alters it for
     * every later sender.
     */
    public static byte[] get_battery_voltage = {4, 1, blank, blank,
            blank, blank, blank};
    public static byte[] check_clamp = {4, 4, blank, blank, blank,
            blank, blank};
    public static byte[] get_FirmwareVersion = {9, blank, blank,
            blank, blank, blank, blank};

    /**
     * The pair with not_6V_Battery differs only in the third byte, 1 versus 2, after the same
     * two-byte prefix as get_battery_voltage.
     */
    public static byte[] is_6V_Battery = {4, 1, 1, blank, blank,
            blank, blank};
    public static byte[] not_6V_Battery = {4, 1, 2, blank, blank,
            blank, blank};

    /**
     * The yes and no pairs here and below follow the same rule: the last meaningful byte is 1 for
     * yes and 2 for no.
     */
    public static byte[] Battery_Is_Charged = {4, 7, 1, blank,
            blank, blank, blank};
    public static byte[] Battery_Not_Charged = {4, 7, 2, blank,
            blank, blank, blank};
    public static byte[] Test_Is_In_Vehicle = {4, 1, 4, 1, blank,
            blank, blank};
    public static byte[] Not_Test_In_Vehicle = {4, 1, 4, 2, blank,
            blank, blank};

    public static byte[] QuickTestCommand = {6, 1, blank, blank,
            blank, blank, blank};
    /**
     * The four request frames share first byte 3, and the second byte runs from 1 to 4.
     */
    public static byte[] requestCrankingVolt = {3, 1, blank, blank,
            blank, blank, blank};
    public static byte[] requestAltIdleVolt = {3, 2, blank, blank,
            blank, blank, blank};
    public static byte[] requestRippleVolt = {3, 3, blank, blank,
            blank, blank, blank};
    public static byte[] requestAltLoadVolt = {3, 4, blank, blank,
            blank, blank, blank};
    public static byte[] requestCloseTest = {(byte) 0x55, (byte) 0x56, blank, blank,
            blank, blank, blank};

    public static byte[] GetSuggestToChargeMSG = {4, 5, 1, 1, blank, blank, blank};

    /**
     * The codes come in blocks of five by battery type (Flooded, EFB, VRLA, AGM_F, AGM_S). Within
     * each block the ratings run SAE, EN, DIN, IEC, CA. The value is 5 × typeBlock +
     * ratingPosition + 1. For example, VRLA is block 2 and EN is position 1, so 5 × 2 + 1 + 1 =
     * 12.
     */
    public static byte type_rating_Flooded_SAE = 1;
    public static byte type_rating_Flooded_EN = 2;
    public static byte type_rating_Flooded_DIN = 3;
    public static byte type_rating_Flooded_IEC = 4;
    public static byte type_rating_Flooded_CA = 5;
    public static byte type_rating_EFB_SAE = 6;
    public static byte type_rating_EFB_EN = 7;
    public static byte type_rating_EFB_DIN = 8;
    public static byte type_rating_EFB_IEC = 9;
    public static byte type_rating_EFB_CA = 10;
    public static byte type_rating_VRLA_SAE = 11;
    public static byte type_rating_VRLA_EN = 12;
    public static byte type_rating_VRLA_DIN = 13;
    public static byte type_rating_VRLA_IEC = 14;
    public static byte type_rating_VRLA_CA = 15;
    public static byte type_rating_AGM_F_SAE = 16;
    public static byte type_rating_AGM_F_EN = 17;
    public static byte type_rating_AGM_F_DIN = 18;
    public static byte type_rating_AGM_F_IEC = 19;
    public static byte type_rating_AGM_F_CA = 20;
    public static byte type_rating_AGM_S_SAE = 21;
    public static byte type_rating_AGM_S_EN = 22;
    public static byte type_rating_AGM_S_DIN = 23;
    public static byte type_rating_AGM_S_IEC = 24;
    public static byte type_rating_AGM_S_CA = 25;

    public static String reportType_BatteryTest = "Battery Test";
    public static String reportType_SystemTest = "System Test";
    public static String reportType_QuickTest = "Quick Test";

    public static String is12V_System = "12V System";
    public static String is24V_System = "24V System";

    /**
     * The five brand names are in the same order as the five GCB_ tables below, so the position in
     * this array can select the matching table.
     */
    public static String[] GCB_Brand = {"DEKA", "EXIDE", "JCI",
            "TROJAN", "US BATTERY"};

    //Brand, Model, Catagory , Amperage, Amp Time(Hours), Voltage
    public static String[][] GCB_DEKA = {
            {"DEKA", "GC-10", "1", "585", "3", "6"},
            {"DEKA", "GC-15", "1", "670", "3", "6"},
            {"DEKA", "GC-25", "1", "635", "3", "6"},
            {"DEKA", "GC-25G", "1", "588", "3", "6"},
            {"DEKA", "GC-8V", "1", "1055", "3", "8"},
            {"DEKA", "GC-45", "1", "805", "3", "6"},
            {"DEKA", "GC-12", "1", "550", "3", "12"}
    };

    /**
     * All cells are strings, so numeric columns must be parsed before use, for example
     * Integer.parseInt(row[3]) for amperage. In every shown row the category is "1" and the amp
     * time is "3". The trailing comma after the last row is legal in a Java array initializer.
     */
    public static String[][] GCB_EXIDE = {
            {"EXIDE", "GC8V110", "1", "1038", "3", "8"},
            {"EXIDE", "GC145", "1", "670", "3", "6"},
            {"EXIDE", "GC110", "1", "648", "3", "6"},
            {"EXIDE", "GC135", "1", "653", "3", "6"},
            {"EXIDE", "GC110Z", "1", "655", "3", "6"},
    };

    public static String[][] GCB_JCI = {
            {"JCI", "EGC8", "1", "920", "3", "8"},
            {"JCI", "EGC2", "1", "710", "3", "6"},
            {"JCI", "GC2-122", "1", "646", "3", "6"}
    };

    public static String[][] GCB_TROJAN = {
            {"TROJAN", "T-860", "1", "770", "3", "8"},
            {"TROJAN", "T-305P", "1", "550", "3", "6"},
            {"TROJAN", "T-105", "1", "530", "3", "6"},
            {"TROJAN", "T-1275-P", "1", "614", "3", "12"},
            {"TROJAN", "J185E-AC", "1", "416", "3", "12"},
            {"TROJAN", "L16EAC", "1", "535", "3", "6"},
            {"TROJAN", "J305E-AC", "1", "556", "3", "6"},
            {"TROJAN", "L-16G", "1", "530", "3", "6"},
            {"TROJAN", "T-125P", "1", "620", "3", "6"},
            {"TROJAN", "T-890", "1", "940", "3", "8"},
            {"TROJAN", "J305H", "1", "620", "3", "6"},
            {"TROJAN", "T-145P", "1", "665", "3", "6"},
            {"TROJAN", "T-605", "1", "530", "3", "6"},
            {"TROJAN", "T-875", "1", "910", "3", "8"},
            {"TROJAN", "T-1275", "1", "680", "3", "12"},
            {"TROJAN", "T-105P", "1", "530", "3", "6"}
    };

    public static String[][] GCB_US_BATTERY = {
            {"US BATTERY", "US2200XC", "1", "664", "3", "6"},
            {"US BATTERY", "US250E", "1", "595", "3", "6"},
            {"US BATTERY", "8VGCXC", "1", "1040", "3", "8"}
    };

    /**
     * The second column carries a " SAE" suffix, for example "380 SAE". The AGM and EFB lists
     * below hold bare numbers, so code that parses this list must strip the suffix first. The
     * C-style name[][] declaration is the same as String[][] name.
     */
    public static String JIS_StartStopTest_List[][] = {
            {"K-42-F", "380 SAE",},
            {"M-42-P", "365 SAE",},
            {"M-42-H", "285 SAE",},
            {"M-42-G", "355 SAE",},
            {"M-42-F", "360 SAE",},
            {"N-55-P", "420 SAE",},
            {"N-55-H", "370 SAE",},
            {"N-55-G", "435 SAE",},
            {"N-55-F", "440 SAE",},
            {"Q-55-P", "480 SAE",},
            {"Q-85-P", "550 SAE",},
            {"Q-85-H", "530 SAE",},
            {"Q-85-G", "560 SAE",},
            {"Q-85-F", "560 SAE",},
            {"S-85-G", "560 SAE",},
            {"S-95-P", "580 SAE",},
            {"S-95-H", "550 SAE",},
            {"S-95-G", "570 SAE",},
            {"S-95-F", "650 SAE",},
            {"T-105-H", "655 SAE",},
            {"T-110-H", "695 SAE",},
            {"T-110-G", "715 SAE",}
    };

    /**
     * Model codes can repeat across lists, for example LN2 here is "680" but "560" in the EFB
     * list. Always look a code up in the list for the chosen battery kind.
     */
    public static String JIS_StartStopTest_AGM_List[][] = {
            {"S34B20", "320",},
            {"S46B24", "360",},
            {"S55D23", "390",},
            {"S65D26", "450",},
            {"LN1", "560",},
            {"LN2", "680",},
            {"LN3", "760",},
            {"LN4", "800",},
            {"LN5", "850",}
    };

    public static String JIS_StartStopTest_EFB_List[][] = {
            {"M-42", "340",},
            {"N-55", "460",},
            {"Q-85", "550",},
            {"S-85", "600",},
            {"S-98", "680",},
            {"T-110", "780",},
            {"LN2", "560",},
            {"LN3", "680",},
            {"LN4", "730",},
            {"LN5", "850",}
    };

    /**
     * Lists device model names to compare against. The entry must match exactly whatever string it
     * is compared with.
     */
    public static String[] NeedToRestartDevices = {
            "Asus Nexus 7"
    };

    public static double Nexus7WidthInInches = 3.75;
    public static double Nexus7HeightInInches = 6.0;

    /**
     * Each value is the second count in its name times 1000, so the delays are in milliseconds.
     */
    public static int Delay_5_Second = 5000;
    public static int Delay_10_Second = 10000;
    public static int Delay_20_Second = 20000;
    public static int Delay_30_Second = 30000;
    public static int Delay_35_Second = 35000;

    /**
     * Rows are grouped by the letter inside the code, A through H, and then by the digits after
     * it. There is no index, so finding a code means a linear scan over the rows. Codes are unique
     * here, so the first match is the only one.
     */
    public static String[][] JIS_Battery_List = {
            {"26A17", "225",},
            {"28A17", "240",},
            {"26A19", "200",},
            {"28A19", "245",},
            {"30A19", "265",},
            {"32A19", "295",},
            {"34A19", "325",},
            {"26B17", "225",},
            {"28B17", "240",},
            {"34B17", "280",},
            {"28B19", "245",},
            {"34B19", "270",},
            {"38B19", "300",},
            {"40B19", "305",},
            {"42B19", "330",},
            {"44B19", "340",},
            {"46B19", "370",},
            {"55B19", "415",},
            {"60B19", "440",},
            {"32B20", "255",},
            {"36B20", "275",},
            {"38B20", "300",},
            {"40B20", "330",},
            {"42B20", "350",},
            {"44B20", "370",},
            {"32B24", "240",},
            {"46B24", "325",},
            {"50B24", "355",},
            {"55B24", "390",},
            {"60B24", "430",},
            {"65B24", "465",},
            {"70B24", "470",},
            {"75B24", "510",},
            {"80B24", "515",},
            {"75B25", "515",},
            {"32C24", "235",},
            {"44C24", "235",},
            {"50D20", "305",},
            {"55D23", "355",},
            {"60D23", "400",},
            {"65D23", "420",},
            {"70D23", "490",},
            {"75D23", "520",},
            {"80D23", "550",},
            {"85D23", "590",},
            {"100D23", "615",},
            {"48D26", "275",},
            {"55D26", "345",},
            {"65D26", "410",},
            {"75D26", "490",},
            {"80D26", "580",},
            {"85D26", "600",},
            {"90D26", "625",},
            {"110D26", "710",},
            {"115D26", "735",},
            {"125D26", "755",},
            {"65D31", "390",},
            {"75D31", "445",},
            {"85D31", "530",},
            {"95D31", "620",},
            {"105D31", "665",},
            {"115D31", "780",},
            {"125D31", "820",},
            {"135D31", "835",},
            {"145D31", "850",},
            {"95E41", "510",},
            {"100E41", "540",},
            {"105E41", "575",},
            {"110E41", "580",},
            {"115E41", "650",},
            {"120E41", "685",},
            {"130E41", "800",},
            {"140E41", "845",},
            {"115F51", "635",},
            {"130F51", "705",},
            {"145F51", "780",},
            {"150F51", "915",},
            {"160F51", "1005",},
            {"170F51", "1045",},
            {"145G51", "755",},
            {"155G51", "915",},
            {"160G51", "950",},
            {"165G51", "950",},
            {"180G51", "1090",},
            {"195G51", "1145",},
            {"190H52", "925",},
            {"210H52", "1100",},
            {"225H52", "1300",},
            {"245H52", "1530",},
    };

    /**
     * These bounds give each rating standard an inclusive range, for example SAE 40 to 2000. There
     * are no bounds for JIS.
     */
    public static int SAE_MIN_CAPACITY_VALUE = 40;
    public static int EN_MIN_CAPACITY_VALUE = 40;
    public static int DIN_MIN_CAPACITY_VALUE = 25;
    public static int IEC_MIN_CAPACITY_VALUE = 30;
    public static int CA_MCA_MIN_CAPACITY_VALUE = 50;

    public static int SAE_MAX_CAPACITY_VALUE = 2000;
    public static int EN_MAX_CAPACITY_VALUE = 2100;
    public static int DIN_MAX_CAPACITY_VALUE = 1300;
    public static int IEC_MAX_CAPACITY_VALUE = 1500;
    public static int CA_MCA_MAX_CAPACITY_VALUE = 2400;

    /**
     * The powersports bounds keep the same minimums as the standard set but have much lower
     * maximums, for example SAE tops out at 450 instead of 2000.
     */
    public static int PS_SAE_MIN_CAPACITY_VALUE = 40;
    public static int PS_EN_MIN_CAPACITY_VALUE = 40;
    public static int PS_DIN_MIN_CAPACITY_VALUE = 25;
    public static int PS_IEC_MIN_CAPACITY_VALUE = 30;
    public static int PS_CA_MCA_MIN_CAPACITY_VALUE = 50;

    public static int PS_SAE_MAX_CAPACITY_VALUE = 450;
    public static int PS_EN_MAX_CAPACITY_VALUE = 420;
    public static int PS_DIN_MAX_CAPACITY_VALUE = 250;
    public static int PS_IEC_MAX_CAPACITY_VALUE = 295;
    public static int PS_CA_MCA_MAX_CAPACITY_VALUE = 540;

    public static String Version = "APPA_BTW300_SE_V04.A";

    public static int DrawerListPadding = 50;
    public static int WHEEL_VIEW_TEXTSIZE = 28;

    /**
     * Each limit is a maximum character count for the named text field. TestRecordMaxStorageSize
     * caps the number of stored test records at 2000.
     */
    public static int TesterNameLimitLenght = 15;
    public static int TestNameLimitLenght = 20;
    public static int UserNameLimitLenght = 70;
    public static int PhoneNumberLimitLenght = 20;
    public static int EmailAddressLimitLenght = 90;
    public static int UserAddressLimitLenght = 150;
    public static int TestRecordMaxStorageSize = 2000;

    public static float CustomDialog_TitleTextSize = 32;
    public static float CustomDialog_ButtonTextSize = 26;
    public static float CustomDialog_ContentTextSize = 30;

    public static int ST_CloseTimeLimit = 3;

    /**
     * There are two accepted advertised names to compare with a scanned device name.
     */
    public static String availableDeviceName = "DHC BLE Device";
    public static String availableDeviceName_2 = "Battery Tester";

}
