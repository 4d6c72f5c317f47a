/*
 * Uploads stored event records from one database table to one URL. A run is skipped within ten
 * seconds of the previous call. It then drops leading records older than a day, posts the rest as
 * encrypted newline-joined JSON, and deletes them once the server answers with the OK code. Every
 * exception is caught and logged, so a failing run leaves the remaining rows for the next call.
 */
package com.sohu.compass.upload;

import android.text.TextUtils;

import com.sohu.compass.database.DbConstants;
import com.sohu.compass.database.DbHelper;
import com.sohu.compass.log.LogPrint;
import com.sohu.compass.model.CommonResp;
import com.sohu.compass.model.ErrorCode;
import com.sohu.compass.model.RecordItemElem;
import com.sohu.compass.net.NetUtils;
import com.sohu.compass.utils.EncriptUtils;

import java.util.List;

import org.json.JSONException;

public class AppEventUpload {

    private static final String TAG = "AppEventUploadTask";
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long ONE_DAYS = 24L * 60L * 60L * 1000L;
    private DbHelper mDbHelper = null;
    /**
     * Starts at 0, so the first run always passes the ten-second check.
     */
    private long mLastTime = 0;
    private String mUrl = null;

    public AppEventUpload(DbHelper dbHelper, String url) {
        mDbHelper= dbHelper;
        mUrl = url;
    }

    public synchronized void run() {
        try {
            LogPrint.Debug_Print(TAG, "EventUploader run");
            long now = System.currentTimeMillis();
            long sinceLastRun = now - mLastTime;
            // Updated before the check, so skipped calls also restart the window. Calls at 0 s, 8
            // s and 15 s run only the first one, because 15 − 8 = 7 is within ten seconds.
            mLastTime = now;

            // <= 10 seconds.
            if (sinceLastRun <= 10000) {
                return;
            }

            List<String> events = mDbHelper.getAllEvents(DbConstants.TABLE_NAME_EVENT);

            if (events == null || events.size() == 0) {
                return;
            }

            long time = System.currentTimeMillis();
            // Counts leading records whose timestamp is a day old or more, assuming oldest-first
            // order. It stops at the first fresh one. A record that fails to parse is counted
            // along with the expired ones.
            int i = 0;

            // 统计超过一天的过期事件
            for (; i < events.size(); i++) {
                try {
                    RecordItemElem recordItemElem = RecordItemElem.ParseJSON(events.get(i), false);
                    // A record stamped exactly 24 hours ago is not greater than now, so it counts
                    // as expired.
                    if ((recordItemElem.getTime_stamp() + ONE_DAYS) > time) {
                        break;
                    }
                } catch (JSONException e) {
                }
            }
            // The first i entries are trimmed from the in-memory list, and the same count is
            // passed to the table deletion.
            if (i > 0) {
                for (int k = 0; k < i; k++) {
                    events.remove(0);
                }
                mDbHelper.deleteOldEvent(DbConstants.TABLE_NAME_EVENT, i);
            }

            if (events == null || events.size() == 0) {
                return;
            }

            LogPrint.Debug_Print(TAG, "events.size() : " + events.size());
            String itemListJsonStr = getRecordItemListReq(events);
            String result = NetUtils.post(mUrl, EncriptUtils
                    .AESEncript(itemListJsonStr));
            // An empty response leaves every row stored, to be sent again on a later run.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                CommonResp commonResp = CommonResp.ParseJSON(result, false);
                // Only the OK code deletes rows, using the number of records that were just
                // posted.
                if (commonResp != null && commonResp.getCode() == ErrorCode.OK.getNumber()) {
                    mDbHelper.deleteOldEvent(DbConstants.TABLE_NAME_EVENT, events.size());
                }
            } catch (JSONException e) {
                LogPrint.Error_Print(TAG, "JSONException : " + e);
            }
        }catch (Exception e){
            LogPrint.Error_Print(TAG,"Exception : " + e);
        }
    }

    /**
     * Joins records one per line. For ["a","b"], the builder holds "a\nb\n" and the method returns
     * "a\nb".
     */
    public String getRecordItemListReq(List<String> jsonEvents) {
        StringBuilder recordItemStrBuilder = new StringBuilder();
        if (null != jsonEvents) {
            for (String recordItemElem : jsonEvents) {
                LogPrint.Debug_Print(TAG, "EventRecordItem: " + recordItemElem);
                recordItemStrBuilder.append(recordItemElem + "\n");
            }
        }
        String recordItemStr = recordItemStrBuilder.toString();
        // Requires at least one record. On an empty builder lastIndexOf gives -1 and substring
        // throws.
        recordItemStr = recordItemStr.substring(0, recordItemStr.lastIndexOf("\n"));
        return recordItemStr;
    }
}
