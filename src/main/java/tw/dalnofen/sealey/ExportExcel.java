/*
 * Exports the test-record table to an .xls workbook and opens a share chooser with it attached.
 * createCSV queries the records in the sort order chosen in MainActivity and writes them to a
 * temporary CSV with opencsv. ConvertCSVToExcel then reads that CSV back, and TestTypeClassify,
 * RenameColumnName, ExtractData and DecodeEachColumn turn each row into one of two fixed column
 * layouts with localized, readable values. The parsed rows travel between these steps through
 * instance list fields, so they only make sense within one createCSV call, and each conversion
 * rebuilds them. The finished .xls path goes to sendMail, which looks up the logged-in account for
 * the message body and attaches the file through a content or file URI.
 */
package tw.dalnofen.sealey;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

public class ExportExcel {

    private static String sRecordTime;

    /**
     * Static, so every instance shares it and the most recent constructor call replaces it. Every
     * string lookup, file path, permission grant and the chooser start go through this activity.
     */
    private static MainActivity mMainActivity;

    /**
     * Database that holds the test records and the user account rows read by createCSV and
     * sendMail.
     */
    private SQLiteDatabase btSqliteDB;

    /**
     * Supplies the table and column names used in the queries here, such as the record table and
     * its time and test-name columns.
     */
    private BatteryTestDB btDB;

    private static Bitmap mPicBitmap;

    /**
     * Scratch list for the row being parsed; each CSV line gets a new one, which is then appended
     * to al_WholeData.
     */
    ArrayList al_EachRowTemp;

    /**
     * Every parsed CSV row, header included, as lists of still-quoted tokens. It is recreated on
     * each conversion, so rows from an earlier export are not carried over.
     */
    ArrayList al_WholeData;

    ArrayList al_CombineTestTypeWholeData;

    /**
     * Header plus battery, EV battery and start-stop rows in the fourteen-column layout that fills
     * the first sheet.
     */
    ArrayList al_BatteryTestTypeWholeData;

    /**
     * Header plus system-test rows in the twelve-column layout that fills the second sheet.
     */
    ArrayList al_SystemTestTypeWholeData;

    enum eUSBSavingStatus {
        STANDBY,
        SAVING,
        SUCCESS,
        EXSTRG_CAN_NOT_RW,
        NO_USB_STRG,
        FAILURE;
    }

    /**
     * Only stores the references; nothing is queried or written until createCSV runs.
     */
    public ExportExcel(MainActivity m_MainActivity, SQLiteDatabase m_BTSqliteDB,
                       BatteryTestDB m_BTDB) {
        mMainActivity = m_MainActivity;

        btSqliteDB = m_BTSqliteDB;

        btDB = m_BTDB;


    }

    /**
     * Runs the whole export: query, CSV, workbook, then share. An IOException while writing the
     * CSV is only logged, and the steps after the try still run.
     */
    protected void createCSV() {

        // The app-specific external files directory; an empty child name gives that directory
        // itself.
        File exportDir = new File(mMainActivity.getExternalFilesDir(null).getAbsolutePath(), "");
        Log.e("createCSV(): ", "exportDir: " + exportDir);
        // mkdirs is tried only when the directory is missing; if it can be neither found nor
        // created, nothing is written or shared.
        if (exportDir.exists() || exportDir.mkdirs()) {
            File file = new File(exportDir, "file.csv");
            Log.e("createCSV(): ", "csvPath: " + file.getPath());
            try {
                // createNewFile leaves an existing file.csv alone, and the FileWriter below
                // truncates it, so leftover content from an earlier run is replaced.
                file.createNewFile();

                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));

                // The leading true makes each query SELECT DISTINCT, so fully identical rows
                // appear once. The branches differ only in ORDER BY: the two test-name options
                // sort by that column and put newer records first among equal names, and an
                // unknown option falls back to newest first.
                Cursor cursor;
                switch (MainActivity.iCurrentRecordSortingOption) {
                    case Protocol.SortingOptions_Date_Newest:
                        cursor = btSqliteDB.query(true, btDB.getTestRecordTABLE(), null, null, null,
                                null, null, btDB.getTime() + " DESC", null, null);
                        break;
                    case Protocol.SortingOptions_Date_Oldest:
                        cursor = btSqliteDB.query(true, btDB.getTestRecordTABLE(), null, null, null,
                                null, null, btDB.getTime() + " ASC", null, null);
                        break;
                    case Protocol.SortingOptions_PhoneNumber_AtoZ:
                        cursor = btSqliteDB.query(true, btDB.getTestRecordTABLE(), null, null, null,
                                null, null, btDB.getTestName() + " ASC, " + btDB.getTime() + " DESC",
                                null, null);
                        break;
                    case Protocol.SortingOptions_PhoneNumber_ZtoA:
                        cursor = btSqliteDB.query(true, btDB.getTestRecordTABLE(), null, null, null,
                                null, null, btDB.getTestName() + " DESC, " + btDB.getTime() + " DESC",
                                null, null);
                        break;
                    default:
                        cursor = btSqliteDB.query(true, btDB.getTestRecordTABLE(), null, null, null,
                                null, null, btDB.getTime() + " DESC", null, null);
                }

                // The column names become the first CSV line, which ConvertCSVToExcel later treats
                // as the header row.
                csvWrite.writeNext(cursor.getColumnNames());

                while (cursor.moveToNext()) {
                    // Every data row has the cursor's column count, so all CSV lines have as many
                    // fields as the header.
                    String arrStr[] = new String[cursor.getColumnNames().length];

                    for (int i = 0; i < cursor.getColumnNames().length; i++) {
                        // Column 21 holds a millisecond timestamp, rewritten as "yyyy-MM-dd |
                        // hh:mm:ss a" in 12-hour English form. The formatted text splits on spaces
                        // into date, time and AM/PM, and the bar goes between date and time. A
                        // value that Long.parseLong cannot read throws NumberFormatException,
                        // which is not an IOException and so leaves createCSV.
                        if (i == 21) {
                            SimpleDateFormat longToDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(Long.parseLong(cursor.getString(i)));
                            String sCurrentTestTimeFormat = longToDate.format(calendar.getTime());

                            String[] arr_CurrentTestTimeFormat;
                            arr_CurrentTestTimeFormat = sCurrentTestTimeFormat.split(" ");

                            arrStr[i] = arr_CurrentTestTimeFormat[0] + " | "
                                        + arr_CurrentTestTimeFormat[1] + " " + arr_CurrentTestTimeFormat[2];
                        } else {
                            arrStr[i] = cursor.getString(i);
                        }
                    }

                    csvWrite.writeNext(arrStr);

                }
                // Closing the writer flushes its buffered text to file.csv; this has to happen
                // before ConvertCSVToExcel reads the file back.
                csvWrite.close();
                cursor.close();
            } catch (IOException e) {

                // Logged only; the method goes on to convert whatever file.csv holds.
                Log.e("MainActivity", e.getMessage(), e);
            }

            // This runs even when writing the CSV failed. In that case the conversion works on
            // whatever the file holds and may return null, and nothing is shared.
            String excelfile = ConvertCSVToExcel(file.getPath(), exportDir.getPath());

            Log.e("createCSV(): ", "excelfile: " + excelfile);

            // The share chooser starts only when the conversion returned a workbook path.
            if (excelfile != null) sendMail(mMainActivity, excelfile);

            // Only the CSV is removed here. File.delete on a directory succeeds only when it is
            // empty, and the .xls is still in it.
            file.delete();
            exportDir.delete();
        }
    }

    /**
     * Reads the CSV back line by line, sorts its rows into a battery sheet and a system sheet, and
     * writes them to "<ExcelPath>/Test Records-<yyyyMMdd - hhmmss a>.xls". Returns that path, or
     * null if reading the CSV or building or writing the workbook throws.
     */
    private String ConvertCSVToExcel(String csvPath, String ExcelPath) {


        String sFileName = "/Test Records-";
        String sCurrentDate;
        // hh together with a gives 12-hour time, and Locale.ENGLISH keeps the AM/PM marker the
        // same whatever the device language. Two exports within the same second get the same name,
        // and FileOutputStream overwrites the earlier file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd - hhmmss a", Locale.ENGLISH);
        Date date = new Date();
        sCurrentDate = dateFormat.format(date);

        mMainActivity.GetCurrentLoginAccount();

        // ExcelPath is the export directory and sFileName starts with "/", so the workbook lands
        // next to the CSV.
        String storageFilePath = ExcelPath + sFileName + sCurrentDate + ".xls";

        // Read the .csv file rows
        try {
            // InputStreamReader without a charset uses the platform default, the same one
            // FileWriter used when writing the CSV.
            FileInputStream fis = new FileInputStream(csvPath);

            BufferedReader r = new BufferedReader(new InputStreamReader(fis));

            al_WholeData = new ArrayList();
            String line = "";
            while ((line = r.readLine()) != null) {
                // A line break inside a quoted value leaves an odd number of quotes, so the next
                // lines belong to the same row.
                String next;
                while (line.replaceAll("[^\"]", "").length() % 2 == 1 && (next = r.readLine()) != null) {
                    line += "\n" + next;
                }

                al_EachRowTemp = new ArrayList();

                // Splits on the commas outside quotes. CSVWriter wraps every field in double
                // quotes, so each token keeps its quotes until they are stripped later, and a
                // comma inside a value stays in its token.
                String[] tokens = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
                for (int i = 0; i < tokens.length; i++) {
                    // Tokens are kept with their quotes; ExtractData removes them. Rows may differ
                    // in length if a line splits into more or fewer tokens.
                    al_EachRowTemp.add(tokens[i]);
                }
                al_WholeData.add(al_EachRowTemp);
                System.out.println();
            }
            r.close();

            // Reversing and then moving the last element to the front keeps the header first while
            // the data rows run opposite to the query order. For CSV lines H, r1, r2, r3 the list
            // becomes H, r3, r2, r1; DecodeEachColumn reverses the data rows back later.
            Collections.reverse(al_WholeData);

            // Move the header row (now last) back to the top
            ArrayList ar_TempArray = new ArrayList();
            // An empty CSV makes size() - 1 equal -1 and throws here. The catch below logs it and
            // returns null.
            ar_TempArray = (ArrayList) al_WholeData.get(al_WholeData.size() - 1);

            al_WholeData.remove(al_WholeData.size() - 1);

            al_WholeData.add(0, ar_TempArray);

            // Builds the two per-sheet lists. It runs inside this try, so a NumberFormatException
            // from decoding a code also reaches the catch below and the method returns null.
            TestTypeClassify(al_WholeData);

        } catch (Exception ioe) {
            Log.e("ConvertCSVToExcel:", ioe.getMessage());
            return null;
        }

        try {
            // HSSF writes the binary .xls format, matching the extension chosen above.
            HSSFWorkbook workbook = new HSSFWorkbook();

            HSSFSheet sheetTest_1 = workbook.createSheet("Battery Test, Start Stop Test & EV Battery Test");

            // Header cells: bold 12-point white text, centered, on a solid black fill.
            HSSFCellStyle headerStyle = workbook.createCellStyle();
            headerStyle.setFillForegroundColor(HSSFColor.BLACK.index);
            // POI shows a fill color only when a fill pattern is set, so SOLID_FOREGROUND is what
            // makes the black visible.
            headerStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            HSSFFont headerFont = workbook.createFont();
            headerFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            headerFont.setColor(HSSFColor.WHITE.index);
            headerFont.setFontHeightInPoints((short) 12);
            headerStyle.setFont(headerFont);
            headerStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

            // Odd data rows get a 25% grey fill and even data rows a white fill, so the data rows
            // alternate in color.
            HSSFCellStyle oddRowStyle = workbook.createCellStyle();
            oddRowStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
            oddRowStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
            HSSFFont oddRowFont = workbook.createFont();
            oddRowFont.setFontHeightInPoints((short) 12);
            oddRowStyle.setFont(oddRowFont);
            oddRowStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

            HSSFCellStyle evenRowStyle = workbook.createCellStyle();
            // Registers grey 233, 233, 233 in the workbook's custom palette; see setColor for how
            // a palette slot is chosen.
            setColor(workbook, (byte) 233, (byte) 233, (byte) 233);
            evenRowStyle.setFillForegroundColor(HSSFColor.WHITE.index);
            evenRowStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
            HSSFFont evenRowFont = workbook.createFont();
            evenRowFont.setFontHeightInPoints((short) 12);
            evenRowStyle.setFont(evenRowFont);
            evenRowStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

            // Row i of the list becomes sheet row i, so the header lands in row 0.
            for (int i = 0; i < al_BatteryTestTypeWholeData.size(); i++) {
                ArrayList<?> ar_EachRow = (ArrayList<?>) al_BatteryTestTypeWholeData.get(i);
                HSSFRow excelRow = sheetTest_1.createRow(i + 0);
                for (int j = 0; j < ar_EachRow.size(); j++) {
                    HSSFCell cell = excelRow.createCell((short) j);

                    String recoverData = ar_EachRow.get(j).toString();

                    // Such a value is written as text with every double quote and every "="
                    // removed, not only the leading one; for example ="12" becomes 12.
                    if (recoverData.startsWith("=")) {
                        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        recoverData = recoverData.replaceAll("\"", "");
                        recoverData = recoverData.replaceAll("=", "");
                        cell.setCellValue(recoverData);
                    } else if (recoverData.startsWith("\"")) {
                        recoverData = recoverData.replaceAll("\"", "");
                        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        cell.setCellValue(recoverData);

                    } else {
                        recoverData = recoverData.replaceAll("\"", "");
                        cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                        cell.setCellValue(recoverData);

                    }

                    // Row 0 takes the header style; after it, rows 2, 4, … take the even style and
                    // rows 1, 3, … the odd style.
                    if (i == 0) cell.setCellStyle(headerStyle);
                    else if (i % 2 == 0) cell.setCellStyle(evenRowStyle);
                    else cell.setCellStyle(oddRowStyle);
                }
                System.out.println();
            }

            // Widths are in units of 1/256 of a character, so 7000 is about 27 characters. The
            // fourteen widths match the fourteen slots of the battery layout.
            sheetTest_1.setColumnWidth(0, 1200);
            sheetTest_1.setColumnWidth(1, 7000);
            sheetTest_1.setColumnWidth(2, 7000);
            sheetTest_1.setColumnWidth(3, 5500);
            sheetTest_1.setColumnWidth(4, 3000);
            sheetTest_1.setColumnWidth(5, 4500);
            sheetTest_1.setColumnWidth(6, 4500);
            sheetTest_1.setColumnWidth(7, 6000);
            sheetTest_1.setColumnWidth(8, 6000);
            sheetTest_1.setColumnWidth(9, 5500);
            sheetTest_1.setColumnWidth(10, 7000);
            sheetTest_1.setColumnWidth(11, 5000);
            sheetTest_1.setColumnWidth(12, 3000);
            sheetTest_1.setColumnWidth(13, 10000);

            HSSFSheet sheetTest_2 = workbook.createSheet("System Test");

            // Same cell typing and banding as the first sheet, applied to the system-test rows.
            for (int i = 0; i < al_SystemTestTypeWholeData.size(); i++) {
                ArrayList<?> ar_EachRow = (ArrayList<?>) al_SystemTestTypeWholeData.get(i);
                HSSFRow excelRow = sheetTest_2.createRow(i + 0);
                for (int j = 0; j < ar_EachRow.size(); j++) {

                    HSSFCell cell = excelRow.createCell((short) j);

                    String recoverData = ar_EachRow.get(j).toString();

                    if (recoverData.startsWith("=")) {
                        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        recoverData = recoverData.replaceAll("\"", "");
                        recoverData = recoverData.replaceAll("=", "");
                        cell.setCellValue(recoverData);
                    } else if (recoverData.startsWith("\"")) {
                        recoverData = recoverData.replaceAll("\"", "");
                        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        cell.setCellValue(recoverData);
                    } else {
                        recoverData = recoverData.replaceAll("\"", "");
                        cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                        cell.setCellValue(recoverData);
                    }

                    if (i == 0) cell.setCellStyle(headerStyle);
                    else if (i % 2 == 0) cell.setCellStyle(evenRowStyle);
                    else cell.setCellStyle(oddRowStyle);
                }
                System.out.println();
            }

            // Twelve widths, one for each slot of the system-test layout.
            sheetTest_2.setColumnWidth(0, 1200);
            sheetTest_2.setColumnWidth(1, 7500);
            sheetTest_2.setColumnWidth(2, 8000);
            sheetTest_2.setColumnWidth(3, 7500);
            sheetTest_2.setColumnWidth(4, 8000);
            sheetTest_2.setColumnWidth(5, 7500);
            sheetTest_2.setColumnWidth(6, 8000);
            sheetTest_2.setColumnWidth(7, 6000);
            sheetTest_2.setColumnWidth(8, 6500);
            sheetTest_2.setColumnWidth(9, 5000);
            sheetTest_2.setColumnWidth(10, 3000);
            sheetTest_2.setColumnWidth(11, 10000);

            // If write() throws, the stream is closed and the exception path returns null.
            try (FileOutputStream out = new FileOutputStream(storageFilePath)) {
                // The workbook is written only after both sheets are filled, so a failure while
                // filling the sheets leaves no .xls behind.
                workbook.write(out);
            }
            System.out.println("Your excel file has been generated");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        // Reached only when both try blocks completed without an exception.
        return storageFilePath;
    }

    /**
     * Returns the palette color whose RGB equals r, g, b exactly. When none matches, it overwrites
     * the LAVENDER slot with this RGB and returns that slot, so any cell in this workbook styled
     * with lavender would show the new color. On an exception it logs and returns null, or the
     * color found before the failure.
     */
    public HSSFColor setColor(HSSFWorkbook workbook, byte r, byte g, byte b) {
        HSSFPalette palette = workbook.getCustomPalette();
        HSSFColor color = null;
        try {
            color = palette.findColor(r, g, b);

            if (color == null) {
                palette.setColorAtIndex(HSSFColor.LAVENDER.index, r, g, b);
                color = palette.getColor(HSSFColor.LAVENDER.index);
            }
        } catch (Exception e) {
            Log.e("TAG", "setColor Error");
        }
        return color;
    }

    /**
     * Splits rows by the test-type code in column 1, with quotes removed. Row 0 is the header and
     * produces one header per layout; system-test rows go to the system list, battery, EV battery
     * and start-stop rows go to the battery list, and rows with any other code are dropped. Both
     * lists are then run through DecodeEachColumn, whose results replace the fields.
     */
    private void TestTypeClassify(ArrayList al_WholeData) {

        al_BatteryTestTypeWholeData = new ArrayList();
        al_SystemTestTypeWholeData = new ArrayList();

        for (int i = 0; i < al_WholeData.size(); i++) {
            ArrayList ar_EachRow = (ArrayList) al_WholeData.get(i);
            if (i == 0) {
                al_BatteryTestTypeWholeData.add(RenameColumnName(ar_EachRow, 0));
                al_SystemTestTypeWholeData.add(RenameColumnName(ar_EachRow, 1));
            } else {
                // The code is compared as text, so it must equal String.valueOf of the constant
                // exactly, with no leading zeros or spaces.
                String sTestType = ar_EachRow.get(1).toString().replace("\"", "");
                if (sTestType.equals(String.valueOf(Protocol.SystemTest_Index))) {
                    al_SystemTestTypeWholeData.add(ExtractData(ar_EachRow, 1));
                } else if (sTestType.equals(String.valueOf(Protocol.BatteryTest_Index)) ||
                        sTestType.equals(String.valueOf(Protocol.EVBatteryTest_Index)) ||
                        sTestType.equals(String.valueOf(Protocol.StartStopTest_Index))) {
                    al_BatteryTestTypeWholeData.add(ExtractData(ar_EachRow, 0));
                }
            }
        }

        al_BatteryTestTypeWholeData = DecodeEachColumn(al_BatteryTestTypeWholeData, 0);
        al_SystemTestTypeWholeData = DecodeEachColumn(al_SystemTestTypeWholeData, 1);
    }

    /**
     * Ignores the header text itself and uses only the column positions: positions 0 to 18 and 20
     * to 22 each set one localized title, and a title whose position the row lacks stays null.
     * Index 0 lays the titles out in the fourteen-slot battery order and index 1 in the
     * twelve-slot system order; any other index returns an empty list.
     */
    private ArrayList RenameColumnName(ArrayList ar_EachColumnName, int iTestTypeIndex) {
        String str_ColumnName,
                str_Number = null,
                str_TestType = null,
                str_BatteryType = null,
                str_BatteryModel = null,
                str_Voltage = null,
                str_SelectRating = null,
                str_SetCapacity = null,
                str_MeasureCapacity = null,
                str_StateOfHealth = null,
                str_StateOfCharge = null,
                str_TestResult = null,
                str_CrankingVoltage = null,
                str_CrankingVoltJudgment = null,
                str_AltIdleVoltage = null,
                str_AltIdleVoltJudgment = null,
                str_AltLoadsVoltage = null,
                str_AltLoadVoltJudgment = null,
                str_RippleVolts = null,
                str_RippleVoltJudgment = null,
                str_Tester = null,
                str_TestName = null,
                str_TestTime = null;
        ArrayList ar_EachMergeData = new ArrayList();

        for (int i = 0; i < ar_EachColumnName.size(); i++) {
            str_ColumnName = ar_EachColumnName.get(i).toString();
            str_ColumnName = str_ColumnName.replace("\"", "");

            if (i == 0) {
                str_Number = getString(R.string.number);
            } else if (i == 1) {
                str_TestType = getString(R.string.test_type);
            } else if (i == 2) {
                str_TestResult = getString(R.string.test_result);
            } else if (i == 3) {
                str_BatteryType = getString(R.string.battery_type);
            } else if (i == 4) {
                str_BatteryModel = getString(R.string.battery_model_no);
            } else if (i == 5) {
                str_SetCapacity = getString(R.string.set_capacity);
            } else if (i == 6) {
                str_MeasureCapacity = getString(R.string.measure_capacity);
            } else if (i == 7) {
                str_SelectRating = getString(R.string.select_rating);
            } else if (i == 8) {
                str_StateOfHealth = getString(R.string.state_of_health_title) + ":";
            } else if (i == 9) {
                str_StateOfCharge = getString(R.string.state_of_charge);
            } else if (i == 10) {
                str_Voltage = getString(R.string.voltage);
            } else if (i == 11) {
                str_CrankingVoltage = getString(R.string.crinking_voltage);
            } else if (i == 12) {
                str_CrankingVoltJudgment = getString(R.string.cranking_volt_judgment);
            } else if (i == 13) {
                str_AltIdleVoltage = getString(R.string.alt_idle_voltage);
            } else if (i == 14) {
                str_AltIdleVoltJudgment = getString(R.string.alt_idle_volt_judgment);
            } else if (i == 15) {
                str_RippleVolts = getString(R.string.ripple_volts);
            } else if (i == 16) {
                str_RippleVoltJudgment = getString(R.string.ripple_volt_judgment);
            } else if (i == 17) {
                str_AltLoadsVoltage = getString(R.string.alt_loads_voltage);
            } else if (i == 18) {
                str_AltLoadVoltJudgment = getString(R.string.alt_load_volt_judgment);
            } else if (i == 19) {
                getString(R.string.voltage_channel);
            } else if (i == 20) {
                str_TestName = getString(R.string.test_name_for_excel);
            } else if (i == 21) {
                str_TestTime = getString(R.string.test_time);
            } else if (i == 22) {
                str_Tester = getString(R.string.tester) + ":";
            } else if (i == 23) {
                getString(R.string.account);
            }
        }

        if (iTestTypeIndex == 0) {
            ar_EachMergeData.add(str_Number);
            ar_EachMergeData.add(str_TestType);
            ar_EachMergeData.add(str_BatteryType);
            ar_EachMergeData.add(str_BatteryModel);
            ar_EachMergeData.add(str_Voltage);
            ar_EachMergeData.add(str_SelectRating);
            ar_EachMergeData.add(str_SetCapacity);
            ar_EachMergeData.add(str_MeasureCapacity);
            ar_EachMergeData.add(str_StateOfHealth);
            ar_EachMergeData.add(str_StateOfCharge);
            ar_EachMergeData.add(str_TestResult);
            ar_EachMergeData.add(str_TestName);
            ar_EachMergeData.add(str_Tester);
            ar_EachMergeData.add(str_TestTime);
        } else if (iTestTypeIndex == 1) {
            ar_EachMergeData.add(str_Number);
            ar_EachMergeData.add(str_CrankingVoltage);
            ar_EachMergeData.add(str_CrankingVoltJudgment);
            ar_EachMergeData.add(str_AltIdleVoltage);
            ar_EachMergeData.add(str_AltIdleVoltJudgment);
            ar_EachMergeData.add(str_AltLoadsVoltage);
            ar_EachMergeData.add(str_AltLoadVoltJudgment);
            ar_EachMergeData.add(str_RippleVolts);
            ar_EachMergeData.add(str_RippleVoltJudgment);
            ar_EachMergeData.add(str_TestName);
            ar_EachMergeData.add(str_Tester);
            ar_EachMergeData.add(str_TestTime);
        }

        return ar_EachMergeData;
    }


    /**
     * Picks the fields of one data row by position, removing quotes, and puts them into fourteen
     * slots (index 0) or twelve slots (index 1). Position 19 and anything past 22 are skipped, and
     * a position the row lacks leaves null in its slot.
     */
    private ArrayList ExtractData(ArrayList ar_EachColumnName, int iTestTypeIndex) {
        String str_ColumnName,
                str_Number = null,
                str_TestType = null,
                str_BatteryType = null,
                str_BatteryModel = null,
                str_Voltage = null,
                str_SelectRating = null,
                str_SetCapacity = null,
                str_MeasureCapacity = null,
                str_StateOfHealth = null,
                str_StateOfCharge = null,
                str_TestResult = null,
                str_CrankingVoltage = null,
                str_CrankingVoltJudgment = null,
                str_AltIdleVoltage = null,
                str_AltIdleVoltJudgment = null,
                str_AltLoadsVoltage = null,
                str_AltLoadVoltJudgment = null,
                str_RippleVolts = null,
                str_RippleVoltJudgment = null,
                str_Tester = null,
                str_TestName = null,
                str_TestTime = null;
        ArrayList ar_EachMergeData = new ArrayList();

        for (int i = 0; i < ar_EachColumnName.size(); i++) {
            str_ColumnName = ar_EachColumnName.get(i).toString();
            str_ColumnName = str_ColumnName.replace("\"", "");

            if (i == 0) {
                str_Number = str_ColumnName;
            } else if (i == 1) {
                str_TestType = str_ColumnName;
            } else if (i == 2) {
                str_TestResult = str_ColumnName;
                continue;
            } else if (i == 3) {
                str_BatteryType = str_ColumnName;
            } else if (i == 4) {
                str_BatteryModel = str_ColumnName;
            } else if (i == 5) {
                str_SetCapacity = str_ColumnName;
            } else if (i == 6) {
                str_MeasureCapacity = str_ColumnName;
            } else if (i == 7) {
                str_SelectRating = str_ColumnName;
            } else if (i == 8) {
                str_StateOfHealth = str_ColumnName;
            } else if (i == 9) {
                str_StateOfCharge = str_ColumnName;
            } else if (i == 10) {
                str_Voltage = str_ColumnName;
            } else if (i == 11) {
                str_CrankingVoltage = str_ColumnName;
            } else if (i == 12) {
                str_CrankingVoltJudgment = str_ColumnName;
            } else if (i == 13) {
                str_AltIdleVoltage = str_ColumnName;
            } else if (i == 14) {
                str_AltIdleVoltJudgment = str_ColumnName;
            } else if (i == 15) {
                str_RippleVolts = str_ColumnName;
            } else if (i == 16) {
                str_RippleVoltJudgment = str_ColumnName;
            } else if (i == 17) {
                str_AltLoadsVoltage = str_ColumnName;
            } else if (i == 18) {
                str_AltLoadVoltJudgment = str_ColumnName;
            } else if (i == 19) {
                continue;
            } else if (i == 20) {
                str_TestTime = str_ColumnName;
            } else if (i == 21) {
                str_Tester = str_ColumnName;
            } else if (i == 22) {
                str_TestName = str_ColumnName;
            }
        }

        if (iTestTypeIndex == 0) {
            ar_EachMergeData.add(str_Number);
            ar_EachMergeData.add(str_TestType);
            ar_EachMergeData.add(str_BatteryType);
            ar_EachMergeData.add(str_BatteryModel);
            ar_EachMergeData.add(str_Voltage);
            ar_EachMergeData.add(str_SelectRating);
            ar_EachMergeData.add(str_SetCapacity);
            ar_EachMergeData.add(str_MeasureCapacity);
            ar_EachMergeData.add(str_StateOfHealth);
            ar_EachMergeData.add(str_StateOfCharge);
            ar_EachMergeData.add(str_TestResult);
            ar_EachMergeData.add(str_TestTime);
            ar_EachMergeData.add(str_TestName);
            ar_EachMergeData.add(str_Tester);
        } else if (iTestTypeIndex == 1) {
            ar_EachMergeData.add(str_Number);
            ar_EachMergeData.add(str_CrankingVoltage);
            ar_EachMergeData.add(str_CrankingVoltJudgment);
            ar_EachMergeData.add(str_AltIdleVoltage);
            ar_EachMergeData.add(str_AltIdleVoltJudgment);
            ar_EachMergeData.add(str_AltLoadsVoltage);
            ar_EachMergeData.add(str_AltLoadVoltJudgment);
            ar_EachMergeData.add(str_RippleVolts);
            ar_EachMergeData.add(str_RippleVoltJudgment);
            ar_EachMergeData.add(str_TestTime);
            ar_EachMergeData.add(str_TestName);
            ar_EachMergeData.add(str_Tester);
        }

        return ar_EachMergeData;
    }

    /**
     * Takes the header off position 0 of the given list, reverses the remaining rows back into
     * query order and rewrites codes into display text, changing the row lists in place. The list
     * must hold at least the header, which TestTypeClassify always adds; with only the header, the
     * result is just the header.
     */
    private ArrayList DecodeEachColumn(ArrayList ar_EachColumnValue, int iTestTypeIndex) {
        ArrayList ar_EachMergeData = new ArrayList();

        ar_EachMergeData.add(ar_EachColumnValue.get(0));
        ar_EachColumnValue.remove(0);

        Collections.reverse(ar_EachColumnValue);

        for (int i = 0; i < ar_EachColumnValue.size(); i++) {
            ArrayList ar_EachRow = (ArrayList) ar_EachColumnValue.get(i);
            // Columns that no branch handles keep their text: 3, 6, 7 and 11 to 13 in the battery
            // layout, and 9 to 11 in the system layout.
            for (int j = 0; j < ar_EachRow.size(); j++) {
                int iRecordData = 0;
                if (iTestTypeIndex == 0) {//Battery/Start Stop/EV Battery Test
                    if (j == 0) {//Record number
                        int iRecordNumber;
                        // size − i counts down: with three data rows the first gets 3, then 2,
                        // then 1, so the highest number is at the top of the sheet.
                        iRecordNumber = ar_EachColumnValue.size() - i;
                        ar_EachRow.set(j, iRecordNumber);
                    } else if (j == 1) {//Test type
                        // Integer.valueOf throws NumberFormatException on text that is not a whole
                        // number, which ends the whole conversion through the catch in
                        // ConvertCSVToExcel.
                        iRecordData = Integer.valueOf(ar_EachRow.get(j).toString());
                        String sDecodeData;
                        switch (iRecordData) {
                            case Protocol.BatteryTest_Index:
                                sDecodeData = getString(R.string.battery_test);
                                break;
                            case Protocol.SystemTest_Index:
                                sDecodeData = getString(R.string.system_test);
                                break;
                            case Protocol.EVBatteryTest_Index:
                                sDecodeData = getString(R.string.ev_battery_test);
                                break;
                            case Protocol.StartStopTest_Index:
                                sDecodeData = getString(R.string.start_stop_test);
                                break;
                            default:
                                sDecodeData = getString(R.string.error);
                        }
                        ar_EachRow.set(j, sDecodeData);
                    } else if (j == 2) {//Battery Type
                        iRecordData = Integer.valueOf(ar_EachRow.get(j).toString());
                        String sDecodeData;
                        // Column 1 was already turned into a localized name earlier in this row
                        // because j counts upward, so the comparison is against getString results.
                        // Battery and EV battery rows use the battery-type table; every other row
                        // in this list, which means start-stop, uses the start-stop table.
                        if (ar_EachRow.get(1).toString().equals(getString(R.string.battery_test))
                                || ar_EachRow.get(1).toString().equals(getString(R.string.ev_battery_test))) {
                            switch (iRecordData) {
                                case Protocol.BatteryType_AGM_SPIRAL_Index:
                                    sDecodeData = getString(R.string.battery_type_agm_spiral);
                                    break;
                                case Protocol.BatteryType_FLOODED_Index:
                                    sDecodeData = getString(R.string.battery_type_flooded);
                                    break;
                                case Protocol.BatteryType_AGM_FLAT_PLATE_Index:
                                    sDecodeData = getString(R.string.battery_type_agm_flat_plate);
                                    break;
                                case Protocol.BatteryType_VRLA_GEL_Index:
                                    sDecodeData = getString(R.string.battery_type_vrla_gel);
                                    break;
                                case Protocol.BatteryType_POWERSPORTS_AGM:
                                    sDecodeData = getString(R.string.battery_type_powersports_agm);
                                    break;
                                case Protocol.BatteryType_POWERSPORTS_FLOODED:
                                    sDecodeData = getString(R.string.battery_type_powersports_flooded);
                                    break;
                                default:
                                    sDecodeData = getString(R.string.error);
                            }
                        } else {
                            switch (iRecordData) {
                                case Protocol.StartStopTest_AGM_Index:
                                    sDecodeData = getString(R.string.battery_type_agm);
                                    break;
                                case Protocol.StartStopTest_EFB_Index:
                                    sDecodeData = getString(R.string.battery_type_efb);
                                    break;
                                default:
                                    sDecodeData = getString(R.string.error);
                            }
                        }
                        ar_EachRow.set(j, sDecodeData);
                    } else if (j == 4) {//Voltage
                        // Appends a unit, so 12.6 becomes "12.6 V".
                        ar_EachRow.set(j, ar_EachRow.get(j).toString() + " V");
                    } else if (j == 5) {//Rating
                        String sDecodeData;
                        iRecordData = Integer.valueOf(ar_EachRow.get(j).toString());
                        // The six known rating codes map to their names; any other code shows the
                        // error string.
                        switch (iRecordData) {
                            case Protocol.Rating_EN_Index:
                                sDecodeData = mMainActivity.getString(R.string.rating_en);//EN
                                break;
                            case Protocol.Rating_DIN_Index:
                                sDecodeData = mMainActivity.getString(R.string.rating_din);//DIN
                                break;
                            case Protocol.Rating_SAE_Index:
                                sDecodeData = mMainActivity.getString(R.string.rating_sae);//SAE
                                break;
                            case Protocol.Rating_IEC_Index:
                                sDecodeData = mMainActivity.getString(R.string.rating_iec);//IEC
                                break;
                            case Protocol.Rating_CA_Index:
                                sDecodeData = mMainActivity.getString(R.string.rating_ca);//CA
                                break;
                            case Protocol.Rating_JIS_Index:
                                sDecodeData = mMainActivity.getString(R.string.rating_jis);//JIS
                                break;
                            default:
                                sDecodeData = getString(R.string.error);
                                break;
                        }
                        ar_EachRow.set(j, sDecodeData);
                    } else if (j == 8) {//SOH
                        // Appends a percent sign, so 85 becomes "85%"; SOC below is handled the
                        // same way.
                        ar_EachRow.set(j, ar_EachRow.get(j).toString() + "%");
                    } else if (j == 9) {//SOC
                        ar_EachRow.set(j, ar_EachRow.get(j).toString() + "%");
                    } else if (j == 10) {//Test Result
                        String sDecodeData;
                        iRecordData = Integer.valueOf(ar_EachRow.get(j).toString());
                        // Codes 1 to 5 each have their own text; any other code, including 0 or a
                        // negative value, shows the caution string.
                        switch (iRecordData) {
                            case 1:
                                sDecodeData = getString(R.string.good_and_pass);//Good and pass
                                break;
                            case 2:
                                sDecodeData = getString(R.string.good_and_recharge);//Good and recharge
                                break;
                            case 3:
                                sDecodeData = getString(R.string.recharge_and_retest);//Recharge and retest
                                break;
                            case 4:
                                sDecodeData = getString(R.string.bad_and_replace);//Bad & replace
                                break;
                            case 5:
                                sDecodeData = getString(R.string.bad_cell_replace);//Bad cell replace battery
                                break;
                            default:
                                sDecodeData = getString(R.string.caution);//Caution
                        }
                        ar_EachRow.set(j, sDecodeData);
                    }

                } else if (iTestTypeIndex == 1) {//System Test
                    if (j == 0) {//Record Number
                        int iRecordNumber;
                        iRecordNumber = ar_EachColumnValue.size() - i;
                        ar_EachRow.set(j, iRecordNumber);
                    } else if (j == 1) {//Cranking Voltage
                        // System-test voltages get the same " V" suffix as the battery voltage.
                        ar_EachRow.set(j, ar_EachRow.get(j).toString() + " V");
                    } else if (j == 2) {//Cranking Voltage Judgment
                        iRecordData = Integer.valueOf(ar_EachRow.get(j).toString());
                        String sDecodeData;
                        // Judgment codes map to low, pass or fail; anything else shows the error
                        // string. The ripple judgment further down uses high instead of low.
                        switch (iRecordData) {
                            case Protocol.SystemTest_Low_Index:
                                sDecodeData = getString(R.string.low);
                                break;
                            case Protocol.SystemTest_Pass_Index:
                                sDecodeData = getString(R.string.pass);
                                break;
                            case Protocol.SystemTest_Fail_Index:
                                sDecodeData = getString(R.string.fail);
                                break;
                            default:
                                sDecodeData = getString(R.string.error);
                        }
                        ar_EachRow.set(j, sDecodeData);
                    } else if (j == 3) {//Alternator Idle Voltage
                        ar_EachRow.set(j, ar_EachRow.get(j).toString() + " V");
                    } else if (j == 4) {//Alternator Idle Voltage Judgment
                        iRecordData = Integer.valueOf(ar_EachRow.get(j).toString());
                        String sDecodeData;
                        switch (iRecordData) {
                            case Protocol.SystemTest_Low_Index:
                                sDecodeData = getString(R.string.low);
                                break;
                            case Protocol.SystemTest_Pass_Index:
                                sDecodeData = getString(R.string.pass);
                                break;
                            case Protocol.SystemTest_Fail_Index:
                                sDecodeData = getString(R.string.fail);
                                break;
                            default:
                                sDecodeData = getString(R.string.error);
                        }
                        ar_EachRow.set(j, sDecodeData);
                    } else if (j == 5) {//Alternator Loads Voltage
                        ar_EachRow.set(j, ar_EachRow.get(j).toString() + " V");
                    } else if (j == 6) {//Alternator Loads Voltage Judgment
                        iRecordData = Integer.valueOf(ar_EachRow.get(j).toString());
                        String sDecodeData;
                        switch (iRecordData) {
                            case Protocol.SystemTest_Low_Index:
                                sDecodeData = getString(R.string.low);
                                break;
                            case Protocol.SystemTest_Pass_Index:
                                sDecodeData = getString(R.string.pass);
                                break;
                            case Protocol.SystemTest_Fail_Index:
                                sDecodeData = getString(R.string.fail);
                                break;
                            default:
                                sDecodeData = getString(R.string.error);
                        }
                        ar_EachRow.set(j, sDecodeData);
                    } else if (j == 7) {//Ripple Volts
                        ar_EachRow.set(j, ar_EachRow.get(j).toString() + " V");
                    } else if (j == 8) {//Ripple Volts Judgment
                        iRecordData = Integer.valueOf(ar_EachRow.get(j).toString());
                        String sDecodeData;
                        switch (iRecordData) {
                            case Protocol.SystemTest_Pass_Index:
                                sDecodeData = getString(R.string.pass);
                                break;
                            case Protocol.SystemTest_High_Index:
                                sDecodeData = getString(R.string.high);
                                break;
                            case Protocol.SystemTest_Fail_Index:
                                sDecodeData = getString(R.string.fail);
                                break;
                            default:
                                sDecodeData = getString(R.string.error);
                        }
                        ar_EachRow.set(j, sDecodeData);
                    }
                }
            }
            ar_EachMergeData.add(ar_EachRow);
        }

        return ar_EachMergeData;
    }


    /**
     * Resolves a string resource through the shared activity, so the text follows the device's
     * current language.
     */
    private String getString(int input) {
        return mMainActivity.getString(input);
    }


    /**
     * Builds an ACTION_SEND intent with the file at sCSVPath attached. The body lists the name,
     * store address, email address and phone number of the logged-in account.
     */
    public void sendMail(Context ct, String sCSVPath) {
        Intent sendEmail = new Intent(android.content.Intent.ACTION_SEND);
        String sSubjectContent = getString(R.string.test_record) + "-";

        String sCurrentDate;
        // Without a Locale argument, the default locale formats the subject time, unlike the
        // English formats used for file names.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        Date date = new Date();
        sCurrentDate = dateFormat.format(date);

        sendEmail.putExtra(Intent.EXTRA_SUBJECT, sSubjectContent + sCurrentDate);

        Cursor cursor = null;

        try {
            // Selects the account rows whose email column equals the logged-in account string,
            // which is passed as a bound parameter.
            cursor = btSqliteDB.query(true, btDB.getUserAccountTABLE(), null,
                    btDB.getUserEmailAddress() + " = ? ",
                    new String[]{mMainActivity.GetCurrentLoginAccount()},
                    null, null, null, null, null);
        } catch (Exception e) {
            Log.d("Battery_Test_Report_Fragment", "Get RememberUserTABLE Error,", e);
        }

        String sUserName = null,
                sUserEmailAddress = null,
                sUserStoreAddress = null,
                sUserPhoneNumber = null;

        // Reads columns 1 to 4 in order: name, store address, email, phone, each address, email
        // and phone prefixed by its label. When several rows match, the last row's values remain.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                int iColumnIndex = 1;
                sUserName = cursor.getString(iColumnIndex++);

                sUserStoreAddress = getString(R.string.mail_content_store_user_address)
                        + " " + cursor.getString(iColumnIndex++);

                sUserEmailAddress = getString(R.string.mail_content_email_address)
                        + " " + cursor.getString(iColumnIndex++);

                sUserPhoneNumber = getString(R.string.mail_content_phone_number)
                        + " " + cursor.getString(iColumnIndex);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        // With no matching row all four values stay null, and string concatenation writes them as
        // "null".
        String sTextContent = getString(R.string.mail_content)
                + sUserName + "\n"
                + sUserStoreAddress + "\n"
                + sUserEmailAddress + "\n"
                + sUserPhoneNumber;

        sendEmail.putExtra(Intent.EXTRA_TEXT, sTextContent);

        File textData = new File(sCSVPath);

        Uri uriTextData = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sendEmail.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uriTextData = FileProvider.getUriForFile(mMainActivity,
                    mMainActivity.getApplicationContext().getPackageName()
                            + ".provider", textData);
        } else {
            uriTextData = Uri.parse("file://" + sCSVPath);
        }

        sendEmail.putExtra(Intent.EXTRA_STREAM, uriTextData);

        // The MIME type decides which apps the chooser offers.
        sendEmail.setType("application/excel");
        Intent chooserIntent = Intent.createChooser(sendEmail, "Send mail by:");

        // The read grant from setFlags applies to the inner intent. The target is only picked
        // later in the chooser, so every activity that can resolve the inner intent is also
        // granted read access to the URI explicitly.
        List<ResolveInfo> resInfoList = mMainActivity.getPackageManager()
                .queryIntentActivities(sendEmail, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            mMainActivity.grantUriPermission(packageName, uriTextData,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // startActivity returns at once; createCSV then deletes only the CSV, so the .xls still
        // exists for the chosen app to read.
        mMainActivity.startActivity(chooserIntent);
    }
}
