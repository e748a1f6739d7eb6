/*
 * Stores and loads the rows of the language_preference SQLite table, reporting each result by
 * calling the inherited handler's handleMessage directly, so the receiver runs on the thread doing
 * the database work. fetch turns every row into a LanguagePreference and sends the list with what
 * 33. insert replaces the table contents with the given list and sends 33 with the row count, or
 * 34 when nothing was stored. update reuses insert, and delete does nothing.
 */
package com.dranetor.consumer.language.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Message;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.database.DatabaseTask;
import com.dranetor.consumer.database.SqliteStore;
import com.dranetor.consumer.database.ValueHolder;
import com.dranetor.consumer.model.LanguagePreference;

import java.util.ArrayList;
import java.util.List;

public class LanguagePreferenceHandler extends DatabaseTask {

    @Override
    public void delete(ValueHolder valueHolder) {

    }

    @Override
    public void update(ValueHolder valueHolder) {
        insert(valueHolder);
    }

    @Override
    public void fetch(ValueHolder valueHolder)
    {
        SqliteStore instance = new SqliteStore(HSApplication.getInstance());
        Cursor preferenceCursor = instance.query("select * from language_preference");

        java.util.List<LanguagePreference> languagePreferences = new ArrayList<>();
        try {
            // The profileId column of each row becomes the preference id, and its name column
            // becomes the name.
            while (preferenceCursor.moveToNext()) {
                LanguagePreference languagePreference = new LanguagePreference();
                int idIndex = preferenceCursor.getColumnIndex("profileId");
                languagePreference.id = preferenceCursor.getInt(idIndex);
                int nameIndex = preferenceCursor.getColumnIndex("name");
                languagePreference.name = preferenceCursor.getString(nameIndex);
                languagePreferences.add(languagePreference);
            }
        } finally {
            if ( preferenceCursor != null ) {
                preferenceCursor.close();
            }
        }
        Message message = new Message();
        message.what = 33;
        // Both fetch and insert send what 33, so receivers must tell a List from an Integer count
        // in obj.
        message.obj = languagePreferences;
        handler.handleMessage(message);
    }

    @Override
    public void insert(ValueHolder valueHolder)
    {
        // The value must hold a List of LanguagePreference; any other type fails at this cast or
        // inside the loop, and a null value throws before any row is written.
        java.util.List<LanguagePreference> languagePreferences = (java.util.List<LanguagePreference>) valueHolder.value;
        java.util.List<ContentValues> values = new ArrayList<>();
        for(LanguagePreference preference : languagePreferences) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("profileId", Long.valueOf(preference.id));
            contentValues.put("name", preference.name);
            values.add(contentValues);
        }
        SqliteStore instance = new SqliteStore(HSApplication.getInstance());
        // The row count decides which message follows; zero, for example from an empty list, is
        // reported as 34.
        int count = instance.replaceAll("language_preference", values);

        // 33 reports the stored rows, 34 that nothing was stored
        Message message = new Message();
        if ( count > 0) {
            message.what = 33;
            message.obj = count;
        } else {
            message.what = 34;
        }
        handler.handleMessage(message);
    }
}
