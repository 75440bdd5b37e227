/*
 * Deep-copies a list by turning it into JSON with Gson and reading each element back as a new
 * instance of the given class.
 */
package com.tellevan.uitls;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DeepCopyUtil {

    public static  <T> ArrayList<T> deepCopyyArrayList(ArrayList src , Class<T> dst){
        // Only what Gson serializes survives the copy; each element is expected to serialize to a
        // JSON object, which is then read back as dst.
        String json = new Gson().toJson(src);
        Type listType = new TypeToken<ArrayList<JsonObject>>(){}.getType();
        ArrayList<JsonObject> jsonObjectArrayList = new Gson().fromJson(json,listType);
        ArrayList<T> objectArrayList = new ArrayList<>();
        for (JsonObject jsonObject : jsonObjectArrayList){
            objectArrayList.add((new Gson()).fromJson(jsonObject,dst));
        }
        return objectArrayList;
    }
}
