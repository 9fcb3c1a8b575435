/*
 * Loads the chipped statistics summary with a GET that needs no user, and maps the response's data
 * object onto a ChippedStatistics bean with Gson.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.ChippedStatistics;

import java.lang.reflect.Type;

public class ChippedStatisticsReader extends ReaderBase {
    public ChippedStatisticsReader() {
        super("Synopsis/ChippedStatistics");
        // An empty string is passed because the request carries no parameters.
        init("");
    }

    @Override
    public boolean hasUser() {
        return false;
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }

    public ChippedStatistics getChippedStatistics() {
        ChippedStatistics agent;
        try {
            Gson gson = new Gson();
            Type userType = new TypeToken<ChippedStatistics>() {
            }.getType();
            // Gson fills fields whose names match the JSON keys; any failure, a null data object
            // included, is printed and a fresh ChippedStatistics is returned instead of null.
            agent = gson.fromJson(data.data.toString(), userType);
        } catch (Exception e) {
            e.printStackTrace();
            agent = new ChippedStatistics();
        }
        return agent;
    }
}
