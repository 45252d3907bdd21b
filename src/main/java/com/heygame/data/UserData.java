/*
 * Holds four public fields. toString joins them with pipes and writes a null as "null".
 */
package com.heygame.data;

/**
 * What the login answers.
 */
public class UserData {
    public String uid;
    public int flag;
    public String prov;
    public String city;

    @Override
    public String toString() {
        return uid + "|" + flag + "|" + prov + "|" + city;
    }
}
