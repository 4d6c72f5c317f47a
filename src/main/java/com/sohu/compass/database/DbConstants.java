/*
 * Defines names and schema for two SQLite databases: the event database at version 2 and the crash
 * database at version 1. Each has an event table and a temp_event table with the same shape. Each
 * row pairs an integer primary key id with a text column for one serialized event.
 */
package com.sohu.compass.database;

public interface DbConstants {

    /**
     * Database device info
     */
    String DATABASE_NAME = "compass_info_new.db";
    /**
     * Version 2 adds temp_event; DbHelper.onUpgrade creates it when opening a version 1 file.
     */
    int DATABASE_VERSION = 2;

    /**
     * Event table
     */
    String TABLE_NAME_EVENT = "event";
    String EVENT_COLUMN_ID = "id";
    String EVENT_COLUMN_EVENT_INFO = "event_info";

    /**
     * Temporary event table
     */
    String TABLE_TEMP_NAME_EVENT = "temp_event";

    /**
     * Create table SQL
     */
    String CREATE_EVENT_TABLE_SQL = "CREATE TABLE " + TABLE_NAME_EVENT + " (" +
            DbConstants.EVENT_COLUMN_ID + " INTEGER PRIMARY KEY," +
            DbConstants.EVENT_COLUMN_EVENT_INFO + " TEXT);";


    String CREATE_TEMP_EVENT_TABLE_SQL = "CREATE TABLE " + TABLE_TEMP_NAME_EVENT + " (" +
            DbConstants.EVENT_COLUMN_ID + " INTEGER PRIMARY KEY," +
            DbConstants.EVENT_COLUMN_EVENT_INFO + " TEXT);";


    /**
     * Crash information
     */
    String DATABASE_CRASH_NAME = "crash_info.db";
    /**
     * The crash database is opened by the same DbHelper class, so it gets both tables too.
     */
    int DATABASE_CRASH_VERSION = 1;

}
