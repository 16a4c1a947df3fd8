/*
 * Holds a CarDbHelper and a Context supplied at construction in private fields.
 */
package com.fenronor.util;

import android.content.Context;

import com.fenronor.database.CarDbHelper;

public class ApiHolder {

    private CarDbHelper apiService;
    private Context context;

    public ApiHolder(CarDbHelper dbHelper, Context context) {
        this.apiService = dbHelper;
        this.context = context;
    }
}
