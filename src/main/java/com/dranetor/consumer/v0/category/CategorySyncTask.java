/*
 * A database task that reads and writes categories in the SQLite "category" table. insert, which
 * update also uses, turns each CategoryItem into ContentValues and writes them through replaceAll.
 * fetch reads every row back into CategoryItems. Both report through the inherited handler, where
 * code 33 carries a list or a row count and 34 means nothing was saved. delete does nothing.
 */
package com.dranetor.consumer.v0.category;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Message;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.database.DatabaseTask;
import com.dranetor.consumer.database.SqliteStore;
import com.dranetor.consumer.database.ValueHolder;
import com.dranetor.consumer.social.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategorySyncTask extends DatabaseTask
{

    @Override
    public void delete(ValueHolder v) {

    }

    @Override
    public void update(ValueHolder r) {
        // An update goes through the same replaceAll write as an insert.
        insert(r);
    }

    @Override
    public void fetch(ValueHolder v) {
        // A new store is opened with the application context on each call.
        SqliteStore mSqliteStore = new SqliteStore(HSApplication.getInstance());
        // The column names read here (id, name, image) must match the keys written in insert.
        Cursor cursor = mSqliteStore.query("select * from category");
        List<CategoryItem> category = new ArrayList<>();
        try
        {
            while (cursor.moveToNext())
            {
                CategoryItem service = new CategoryItem();
                service.id = cursor.getString(cursor.getColumnIndex("id"));
                service.name = cursor.getString(cursor.getColumnIndex("name"));
                service.categoryImage = cursor.getString(cursor.getColumnIndex("image"));
                category.add(service);
            }
        }
        finally
        {
            // Closing in finally releases the cursor even if reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty table still reports 33, with an empty list. Because insert also reports 33
        // (with an Integer), the handler must tell the two apart by the type of obj.
        Message message = new Message();
        message.what = 33;
        message.obj = category;
        // handleMessage is called directly, so the handler runs on the calling thread before fetch
        // returns.
        handler.handleMessage(message);

    }

    @Override
    public void insert(ValueHolder v)
    {
        // The holder's value must be a List of CategoryItem, or the cast fails. An empty list
        // leads to a write with no rows.
        List<CategoryItem> categories = (List<CategoryItem>) v.value;
        List<ContentValues> insertList = new ArrayList<>();
        for (CategoryItem category : categories)
        {
            ContentValues values = new ContentValues();
            values.put("id", category.id);
            values.put("name", category.name);
            values.put("image", category.categoryImage);
            insertList.add(values);
        }
        SqliteStore mSqliteStore = new SqliteStore(HSApplication.getInstance());
        // The returned count decides which code is reported below.
        int mResponse = mSqliteStore.replaceAll("category", insertList);

        // 33 reports success, 34 reports that nothing was saved
        Message message = new Message();
        // For example, 5 rows written report 33 with obj 5, while 0 reports 34 with no obj.
        if (mResponse > 0)
        {
            message.what = 33;
            message.obj = mResponse;
        } else
        {
            message.what = 34;
        }

        handler.handleMessage(message);
    }
}
