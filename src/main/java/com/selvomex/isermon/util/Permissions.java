/*
 * Collects Android permission name strings as constants, so code can refer to a permission by a
 * field instead of repeating its literal.
 */
package com.selvomex.isermon.util;

/**
 * Interface fields are implicitly public, static and final, so these constants can be used as
 * Permissions.CAMERA or unqualified in an implementing class.
 */
public interface Permissions {
    String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    /**
     * Unlike the other values, this name uses the com.android.voicemail prefix, so it cannot be
     * built from the android.permission prefix.
     */
    String ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
    String BODY_SENSORS = "android.permission.BODY_SENSORS";
    String CALL_PHONE = "android.permission.CALL_PHONE";
    String CAMERA = "android.permission.CAMERA";
    String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
    String MODIFY_AUDIO_SETTINGS = "android.permission.MODIFY_AUDIO_SETTINGS";
    String PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
    String READ_CALENDAR = "android.permission.READ_CALENDAR";
    String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    String READ_CONTACTS = "android.permission.READ_CONTACTS";
    /**
     * The read and write storage names are separate constants, so code that needs both must list
     * both.
     */
    String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    String READ_SMS = "android.permission.READ_SMS";
    String RECEIVE_MMS = "android.permission.RECEIVE_MMS";
    String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
    String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
    String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    String SEND_SMS = "android.permission.SEND_SMS";
    String USE_SIP = "android.permission.USE_SIP";
    String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
    String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
    String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
}
