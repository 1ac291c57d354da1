/*
 * HashMap whose put replaces a null key or value with an empty string before storing it.
 */
package com.talvetra.medialog.api;

import java.util.HashMap;

public class ParamsMap extends HashMap<String, String> {

    public String put(String key,String value) {
        if(null == key){
            key = "";
        }
        if(null == value){
            value = "";
        }
        return super.put(key,value);
    }
}
