// Stand-in for SmartMaterialSpinner (com.chivorn.smartmaterialspinner), which no registry serves:
// a working spinner over a list of items, each shown by its toString(), that hands back the
// picked item through the usual OnItemSelectedListener.
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

public class SmartMaterialSpinner<T> extends AppCompatSpinner {
    private List<T> items = new ArrayList<>();

    public SmartMaterialSpinner(Context context) {
        super(context);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The items shown, in order; position n of the listener is item n. */
    public List<T> getItem() {
        return items;
    }

    /** Shows these items. */
    public void setItem(List<T> items) {
        this.items = items;
        // A plain ArrayAdapter with the platform's spinner layouts, so no hint or floating label
        // is drawn, unlike the library.
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
