package com.sohu.compass.event;

import com.sohu.compass.database.DbConstants;
import com.sohu.compass.database.DbHelper;
import com.sohu.compass.log.LogPrint;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Once a minute, moves the fast HTTP records kept in temp_event into event. Records of the same
 * request (schema, domain, url, method, code) become one, whose requestinfo_count is the number
 * merged.
 */
public class MoveEventTask implements Runnable {
    private static final String TAG = "MoveEventTask";
    private static final int EXECUTE_INTERVAL_SECONDS = 60;

    private static MoveEventTask instance = null;

    private ScheduledExecutorService mScheduledExecutorService = null;

    private MoveEventTask() {
    }

    public static MoveEventTask getInstance() {
        if (null == instance) {
            synchronized (MoveEventTask.class) {
                if (null == instance) {
                    instance = new MoveEventTask();
                }
            }
        }
        return instance;
    }

    public void init() {
        mScheduledExecutorService = Executors.newScheduledThreadPool(1);
        mScheduledExecutorService.scheduleAtFixedRate(this, 1, EXECUTE_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public synchronized void run() {
        try {
            DbHelper dbHelper = DbHelper.getInstance();
            List<String> events = dbHelper.getAllEvents(DbConstants.TABLE_TEMP_NAME_EVENT);
            if (events.isEmpty()) {
                return;
            }
            // Rows are merged as JSON, so every field that a record carries, booleans included,
            // is moved unchanged.
            Map<String, JSONObject> merged = new LinkedHashMap<>();
            for (String event : events) {
                try {
                    JSONObject item = new JSONObject(event);
                    String key = item.optString("requestinfo_schema") + "|" + item.optString("requestinfo_domain")
                            + "|" + item.optString("requestinfo_url") + "|" + item.optString("requestinfo_method")
                            + "|" + item.optInt("requestinfo_code");
                    JSONObject first = merged.get(key);
                    if (first == null) {
                        merged.put(key, item);
                    } else {
                        first.put("requestinfo_count", first.optInt("requestinfo_count") + item.optInt("requestinfo_count"));
                    }
                } catch (JSONException e) {
                    LogPrint.Error_Print(TAG, "JSONException : " + e);
                }
            }
            for (JSONObject item : merged.values()) {
                dbHelper.insertEvent(DbConstants.TABLE_NAME_EVENT, item.toString());
            }
            // Rows added meanwhile have higher ids, so only the rows read here are deleted.
            dbHelper.deleteOldEvent(DbConstants.TABLE_TEMP_NAME_EVENT, events.size());
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "Exception : " + e);
        }
    }
}
