package com.norlezo.ots.remember;

/*
 * Stores the data while the remember checkbox is checked.
 * The listener on the remember checkbox removes the stored data if the checkbox is unchecked
 */
public interface RememberService {
    void storeData(String data);
}
