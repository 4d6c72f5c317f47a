package com.sohu.compass.event;

import com.sohu.compass.database.DbConstants;
import com.sohu.compass.database.DbHelper;
import com.sohu.compass.model.RecordItemElem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fills queued records through EventUtil and writes them on its own thread. Records queued while
 * a write is pending go into the same batch.
 */
public class SaveEventTask {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<RecordItemElem> mEvents = new ArrayList<>();
    private final List<RecordItemElem> mTempEvents = new ArrayList<>();

    public void putEvent(RecordItemElem item) {
        put(DbConstants.TABLE_NAME_EVENT, mEvents, item);
    }

    public void putTempEvent(RecordItemElem item) {
        put(DbConstants.TABLE_TEMP_NAME_EVENT, mTempEvents, item);
    }

    private void put(final String tableName, final List<RecordItemElem> pending, RecordItemElem item) {
        synchronized (pending) {
            pending.add(item);
            // A write is already queued for this table, and it takes this record too.
            if (pending.size() > 1) {
                return;
            }
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<RecordItemElem> batch;
                synchronized (pending) {
                    batch = new ArrayList<>(pending);
                    pending.clear();
                }
                for (RecordItemElem event : batch) {
                    EventUtil.updateEvent(event);
                }
                DbHelper.getInstance().insertEvents(tableName, batch);
            }
        });
    }
}
