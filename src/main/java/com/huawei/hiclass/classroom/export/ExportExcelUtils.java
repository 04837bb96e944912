/*
 * Writes the user's personal data as UTF-8 CSV files into a fixed folder on external storage, one
 * file per export type, each on a pool thread. exportCsv chooses a timestamped file name and a
 * writer by type. Each writer gathers rows from preferences or databases, masks phone numbers and
 * IDs, and passes them to writeCsvRows, which writes the header and rows and advances a shared
 * counter. When four tables have counted, the listener's onSuccess fires once. So callers set the
 * listener and create the folder before starting the four exports.
 */
package com.huawei.hiclass.classroom.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.common.crypto.PrivacyMasker;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.TimeFormatUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.persist.dao.DbManagerOfCallLog;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.hiclass.videocallshare.util.AppUtils;
import com.huawei.secure.android.common.util.IOUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Export data to Excel.
 */
public class ExportExcelUtils {
    /**
     * Counts tables written since the last notification. It returns to zero after every fourth
     * table.
     */
    private static int successCount = 0;

    /**
     * Receives onSuccess for each completed batch of four tables. It is set through
     * setExportListener and shared by every export.
     */
    private static ExportListener exportListener;

    /**
     * Lets a task that writes no table still count, so the batch of four can complete.
     */
    static void onTaskFinished() {
        // Uses the same synchronized counter as writeCsvRows, so a task that fails before writing
        // advances the same batch as a written table.
        incrementCompletedCount();
    }

    /**
     * create export local directory.
     */
    public static void createExportDirectory() {
        // exportCsv builds the same path separately. Changing one without the other sends files to
        // a folder that may not exist.
        final File localFile = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "com.huawei.hiclass/personalData");
        if (!localFile.exists()) {
            // mkdirs also creates missing parent folders. After a failure, the second log records
            // whether the folder exists anyway.
            boolean result = localFile.mkdirs();
            Logger.debug("ExportExcelUtils", "mkdir: {0} start", result);
            if (!result) {
                Logger.debug("ExportExcelUtils", "mkdir: {0} end", localFile.exists());
            }
        }
    }

    /**
     * Being static and synchronized, tasks on different pool threads can't lose an increment or
     * fire onSuccess twice for one batch. It shares the class lock with exportCsv.
     */
    private static synchronized void incrementCompletedCount() {
        successCount++;
        // Notify once all four export tables have been written
        if (successCount == 4) {
            // exportListener must be set before the fourth table completes, or this throws
            // NullPointerException.
            exportListener.onSuccess();
            // The reset lets the next batch of four count from zero.
            successCount = 0;
        }
    }

    /**
     * write data to csv.
     *
     * @param fileWriter file output stream.
     * @param context Context
     */
    private static void writeExportDevices(BufferedWriter fileWriter, Context context) {
        Logger.debug("ExportExcelUtils", "writeExportDevices start");
        final List<List<String>> exportData = new ArrayList<>();
        // Only devices stored for the bound phone number from preferences are exported.
        final String bindPhoneNumber = SharedPreferencesUtil.getBindPhoneNumber(context);
        final List<CallDevice> callDevices =
                VideoDeviceDbManager.getInstance().queryByPhoneNumber(bindPhoneNumber);
        for (CallDevice callDevice : callDevices) {
            final List<String> writeCsvDataList = new ArrayList<>();
            writeCsvDataList.add(callDevice.getDeviceComId());
            // The numeric type is written as text, for example 2 becomes "2". Each device gives
            // one row of ID, type, model and notes.
            writeCsvDataList.add(String.valueOf(callDevice.getDeviceType()));
            writeCsvDataList.add(callDevice.getDeviceModel());
            writeCsvDataList.add(callDevice.getDeviceNotes());
            exportData.add(writeCsvDataList);
        }

        // Header labels are in the same order as the cells added above.
        writeCsvRows(
                fileWriter, exportData, new String[] {
                        context.getResources().getString(R.string.personal_center_export_label_devices_device_id),
                        context.getResources().getString(R.string.personal_center_export_label_devices_device_type),
                        context.getResources().getString(R.string.personal_center_export_label_devices_model),
                        context.getResources().getString(R.string.personal_center_export_label_devices_nick_name)});
    }

    /**
     * set export data result.
     *
     * @param listener export data result.
     */
    public static void setExportListener(ExportListener listener) {
        // Static and never cleared, so the last listener set receives every later batch.
        exportListener = listener;
    }

    /**
     * export personal data to local path.
     *
     * @param type export data type
     * @param context Context
     */
    public static synchronized void exportCsv(Context context, String type) {
        // The synchronized keyword covers only handing the task to the pool. The file is written
        // later on a pool thread, so this returns before any file exists, and several exports may
        // finish in any order.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                OutputStreamWriter osw = null;
                BufferedWriter fileWriter = null;
                try {
                    // Without a context no file name or labels can be built. The task still
                    // counts, so the batch of four can finish.
                    if (context == null) {
                        Logger.debug("ExportExcelUtils", "context is null");
                        onTaskFinished();
                        return;
                    }
                    final File localFile = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator + "com.huawei.hiclass/personalData");
                    // Define the file path
                    final File csv = new File(localFile, getExportFileName(type, context).toString());
                    // An existing file of the same name is truncated. If the folder is missing
                    // this throws FileNotFoundException, an IOException handled below.
                    fos = new FileOutputStream(csv);
                    // UTF-8 keeps non-ASCII names and labels intact.
                    osw = new OutputStreamWriter(fos,"UTF-8");
                    fileWriter = new BufferedWriter(osw);
                    writeExportData(fileWriter, type, context);
                } catch (IOException e) {
                    // Only opening the file reaches here, because writeCsvRows catches its own
                    // write errors and counts them itself. So each task counts once.
                    Logger.error("ExportExcelUtils", "exportCsv filed");
                    onTaskFinished();
                } finally {
                    // The buffered writer is closed first so its pending rows are flushed through
                    // the lower streams before they close.
                    IOUtil.closeSecure(fileWriter); // Close the file to ensure the insertion
                    IOUtil.closeSecure(osw); // close the file output stream
                    IOUtil.closeSecure(fos); // close the output stream
                }
            }
        });
    }

    /**
     * write data to csv.
     *
     * @param fileWriter file output stream.
     * @param context Context
     */
    private static void writeExportContact(BufferedWriter fileWriter, Context context) {
        Logger.debug("ExportExcelUtils", "writeExportContact start");
        final List<List<String>> exportData = new ArrayList<>();
        for (EnContactInfo enContactInfo : EnContactInfoUtil.copyContactInfos()) {
            // Null entries are skipped without a row.
            if (enContactInfo == null) {
                Logger.error("ExportExcelUtils", "enContactInfo is null");
                continue;
            }
            final List<CallDevice> callDevices =
                RemoteAssistantCallHelper.getInstance().getCallDevices(enContactInfo.getPhoneNumber());
            for (CallDevice callDevice : callDevices) {
                final List<String> writeCsvDataList = new ArrayList<>();
                writeCsvDataList.add(enContactInfo.getNickName());
                // Only the last four characters of the phone number stay readable.
                writeCsvDataList.add(PrivacyMasker.maskAllButLast4(enContactInfo.getPhoneNumber()));
                writeCsvDataList.add(callDevice.getDeviceComId());
                writeCsvDataList.add(callDevice.getDeviceNotes());
                exportData.add(writeCsvDataList);
            }
        }

        writeCsvRows(
                fileWriter, exportData, new String[] {
                        context.getResources().getString(R.string.personal_center_export_label_contact_nick_name),
                        context.getResources().getString(R.string.personal_center_export_label_contact_phone_number),
                        context.getResources().getString(R.string.personal_center_export_label_contact_device_id),
                        context.getResources().getString(R.string.personal_center_export_label_contact_nick_device)});
        Logger.debug("ExportExcelUtils", "writeExportContact end");
    }

    /**
     * write data to csv.
     *
     * @param fileWriter file output stream.
     * @param context Context
     */
    private static void writeCallDevice(BufferedWriter fileWriter, Context context) {
        Logger.debug("ExportExcelUtils", "writeCallDevice start");
        final List<String> writeCsvDataList = new ArrayList<>();
        // Blank values become a tab before masking, so the masker receives a tab and not a blank
        // string.
        writeCsvDataList.add(emptyToTab(SharedPreferencesUtil.getDeviceComId(context)));
        writeCsvDataList.add(
                PrivacyMasker.maskAllButLast4(emptyToTab(SharedPreferencesUtil.getBindPhoneNumber(context))));
        writeCsvDataList.add(
                PrivacyMasker.maskAllButLast4(emptyToTab(SharedPreferencesUtil.getBindPhoneNumber(context))));
        // The export time is written, not a stored time.
        writeCsvDataList.add(emptyToTab(TimeFormatUtils.formatDateTime(System.currentTimeMillis())));
        // Only the last five characters of the Android ID stay readable.
        writeCsvDataList.add(PrivacyMasker.maskAllButLast5(emptyToTab(DeviceUtil.getAndroidId())));
        // The sixth column is always written as a blank tab cell.
        writeCsvDataList.add("\t");
        writeCsvDataList.add(emptyToTab(DeviceUtil.getProductModel()));
        writeCsvDataList.add(emptyToTab(AppUtils.getUnifiedDeviceName()));
        final List<List<String>> exportData = new ArrayList<>();
        // This table always has exactly one data row.
        exportData.add(writeCsvDataList);
        writeCsvRows(
                fileWriter, exportData, new String[] {
                        context.getResources().getString(R.string.personal_center_export_label_call_device_phone_number),
                        context.getResources().getString(R.string.personal_center_export_label_set_call_number_title),
                        context.getResources().getString(R.string.personal_center_export_label_subscription_title),
                        context.getResources().getString(R.string.personal_center_export_label_extension),
                        context.getResources().getString(R.string.personal_center_export_label_sn_number),
                        context.getResources().getString(R.string.personal_center_export_label_bind_account_phone_number),
                        context.getResources().getString(R.string.personal_center_export_label_device_model),
                        context.getResources().getString(R.string.personal_center_export_label_house_keeper_device_mane)});
        Logger.debug("ExportExcelUtils", "writeCallDevice end");
    }

    @SuppressLint("StringFormatMatches")
    private static StringBuilder getExportFileName(String type, Context context) {
        Logger.debug("ExportExcelUtils", "getExportFileName start");
        String fileNameString = "";
        // These type strings must match those in writeExportData. Any other type gives a file
        // named only ".csv".
        if ("exportCallDevice".equals(type)) {
            fileNameString = context.getResources().getString(
                    R.string.personal_center_export_call_device_file_name, System.currentTimeMillis());
        } else if ("exportContact".equals(type)) {
            fileNameString = context.getResources().getString(
                    R.string.personal_center_export_contact_file_name, System.currentTimeMillis());
        } else if ("exportCallLog".equals(type)) {
            fileNameString = context.getResources().getString(
                    R.string.personal_center_export_call_log_file_name, System.currentTimeMillis());
        } else if ("exportDevices".equals(type)) {
            fileNameString = context.getResources().getString(
                    R.string.personal_center_export_devices_file_name, System.currentTimeMillis());
        } else {
            Logger.debug("ExportExcelUtils", "type error");
        }
        // The caller turns this into a String with toString when building the File.
        StringBuilder fileName = new StringBuilder(fileNameString);
        fileName.append(".csv");
        Logger.debug("ExportExcelUtils", "getExportFileName end");
        return fileName;
    }

    private static void writeExportData(BufferedWriter fileWriter, String type,
            Context context) {
        Logger.debug("ExportExcelUtils", "writeExportData start");
        // Each branch writes exactly one table through writeCsvRows, and that table advances the
        // batch counter.
        if ("exportCallDevice".equals(type)) {
            writeCallDevice(fileWriter, context);
        } else if ("exportContact".equals(type)) {
            writeExportContact(fileWriter, context);
        } else if ("exportCallLog".equals(type)) {
            writeExportCallLog(fileWriter, context);
        } else if ("exportDevices".equals(type)) {
            writeExportDevices(fileWriter, context);
        } else {
            Logger.debug("ExportExcelUtils", "type error");
        }
        Logger.debug("ExportExcelUtils", "writeExportData end");
    }

    private static String emptyToTab(String source) {
        // A blank value, including null, becomes a single tab, so the cell is never empty.
        return StringUtils.isBlankString(source) ? "\t" : source;
    }

    /**
     * Every cell, including the last one, is followed by a comma, and every line ends with CRLF. A
     * header with no rows still counts as one completed table. An IOException is logged and still
     * counts, so the batch completes.
     */
    private static void writeCsvRows(BufferedWriter fileWriter, List<List<String>> dataList,
            String[] header) {
        // For example, header {"A","B"} with row {"x","y,z"} writes A,B, then CRLF, then x,"y,z",
        // then CRLF.
        try {
            for (String cell : header) {
                fileWriter.append(escapeCsvField(cell));
                fileWriter.append(",");
            }
            fileWriter.write("\r\n");
            // A null or empty list writes the header line only.
            if (dataList == null || dataList.isEmpty()) {
                incrementCompletedCount();
                return;
            }
            for (List<String> dataRow : dataList) {
                for (String cell : dataRow) {
                    fileWriter.append(escapeCsvField(cell)).append(",");
                }
                fileWriter.write("\r\n");
            }
            incrementCompletedCount();
        } catch (IOException e) {
            Logger.error("ExportExcelUtils", "writeCallDevice filed");
            incrementCompletedCount();
        }
    }

    /**
     * write data to csv.
     *
     * @param fileWriter file output stream.
     * @param context Context
     */
    private static void writeExportCallLog(BufferedWriter fileWriter, Context context) {
        Logger.debug("ExportExcelUtils", "writeExportCallLog start");
        final List<List<String>> exportData = new ArrayList<>();
        // The remark holds the phone number. It is used for both the display-name lookup and the
        // masked number column.
        final List<PhoneBookRecord> phoneBookRecords = DbManagerOfCallLog.getInstance().queryAllCallLogs();
        for (PhoneBookRecord phoneBookRecord : phoneBookRecords) {
            final List<String> writeCsvDataList = new ArrayList<>();
            writeCsvDataList.add(EnContactInfoUtil.getDisplayName(phoneBookRecord.getRemark()));
            writeCsvDataList.add(PrivacyMasker.maskAllButLast4(phoneBookRecord.getRemark()));
            // Cells are name, masked number, formatted delete time, call device number and
            // formatted add time, in header order.
            writeCsvDataList.add(TimeFormatUtils.formatDateTime(phoneBookRecord.getDeleteTime()));
            writeCsvDataList.add(String.valueOf(phoneBookRecord.getCallDeviceNumber()));
            writeCsvDataList.add(TimeFormatUtils.formatDateTime(phoneBookRecord.getAddTime()));
            exportData.add(writeCsvDataList);
        }

        writeCsvRows(
                fileWriter, exportData, new String[] {
                        context.getResources().getString(R.string.personal_center_export_label_contact_nick_name),
                        context.getResources().getString(R.string.personal_center_export_label_contact_phone_number),
                        context.getResources().getString(R.string.personal_center_export_label_call_log_deleted),
                        context.getResources().getString(R.string.personal_center_export_label_call_log_status),
                        context.getResources().getString(R.string.personal_center_export_label_call_log_call_time)});
        Logger.debug("ExportExcelUtils", "writeExportCallLog end");
    }

    /**
     * Only fields that contain a comma are quoted. For example, a"b,c becomes "a""b,c". A field
     * with quotes but no comma is written unchanged.
     */
    private static String escapeCsvField(String field) {
        // Blank fields are written as a tab
        if (StringUtils.isBlankString(field)) {
            return "\t";
        } else if (field.contains(",")) {
            // If there is English comma, need to to double quote
            if (field.contains("\"")) {
                // If double quotes already exist, escape quotes
                field = field.replace("\"", "\"\"");
            }
            field = "\"" + field + "\"";
        }
        return field;
    }

    /**
     * ExportListener
     */
    public interface ExportListener {
        /**
         * export data files successfully.
         */
        void onSuccess();
    }
}
