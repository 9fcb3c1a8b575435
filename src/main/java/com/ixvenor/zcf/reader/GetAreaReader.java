/*
 * Requests the area list under a parent key without user or token, and prints each parsed area's
 * id and name.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalronor.utils.Judge;

import java.util.List;

public class GetAreaReader extends ReaderBase {
    public GetAreaReader(String key) {
        super("Area");
        // When Judge.StringNotNull rejects the key, "0" is used, so the path part becomes "/0".
        if (!Judge.StringNotNull(key)) {
            key = "0";
        }
        init("/" + key);

    }

    @Override
    public boolean hasToken() {
        return false;
    }

    @Override
    public boolean hasUser() {
        return false;
    }

    public void getAreaList() {
        List<Test> areaTests = null;
        try {
             // Gson fills the inner Test fields by matching the JSON keys AreaId and AreaName.
             areaTests = new Gson().fromJson("" + data.datas, new TypeToken<List<Test>>() {
            }.getType());
            for(Test t : areaTests){
                // Id and name are printed with nothing between them, e.g. "3" and "North" print
                // "3North".
                System.out.println(t.AreaId+t.AreaName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one area as parsed by Gson; the public fields are named after the JSON keys.
     */
    class Test {
        public String AreaId;
        public String AreaName;
    }

}
