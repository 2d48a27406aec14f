/*
 * Holds app-wide mutable static state: one Context and sixteen boolean flags that any class can
 * read or set directly.
 */
package com.valnonor.labs.secretbook.utils;

import android.content.Context;

public class Constants {

    public static Context context;
    /**
     * Every flag starts false and lives only in memory, so its value resets when the process
     * restarts.
     */
    public static boolean bank_account_unlock;
    public static boolean upi_unlock;
    public static boolean digital_walet_unlock;
    public static boolean gas_unlock;
    public static boolean medical_report_unlock;
    public static boolean doctor_unlock;
    public static boolean life_insurance_unlock;
    public static boolean medical_insurance_unlock;
    public static boolean documents_unlock;
    public static boolean investment_unlock;
    public static boolean pf_unlock;
    public static boolean property_insurance_unlock;
    public static boolean taxation_unlock;
    public static boolean elecronincs_unlock;
    public static boolean vehicle_insurance_unlock;
    public static boolean phone_unlock;

}
