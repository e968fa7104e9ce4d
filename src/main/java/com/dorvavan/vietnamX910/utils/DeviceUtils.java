package com.dorvavan.vietnamX910.utils;

import android.content.Context;
import android.widget.TextView;

import com.dorvavan.vietnamX910.R;

public class DeviceUtils {
    /**
     * The cloud service of the model whose subdomain this is, for the region set at start, or null
     * for a subdomain of no model. X910 shares the X900 subdomain, and both have the same service in
     * every region.
     */
    public static String getServiceName(String subdomain) {
        // The two arrays are parallel: subdomains[i] maps to services[i]. A new model needs an
        // entry at the same position in both.
        String[] subdomains = {Constants.subdomain_x420, Constants.subdomain_x430, Constants.subdomain_x610,
                Constants.subdomain_x620, Constants.subdomain_x660, Constants.subdomain_x780,
                Constants.subdomain_x782, Constants.subdomain_x785, Constants.subdomain_x786,
                Constants.subdomain_x787, Constants.subdomain_x790, Constants.subdomain_x800,
                Constants.subdomain_x900, Constants.subdomain_x901};
        String[] services = {Constants.SERVICE_NAME_X420, Constants.SERVICE_NAME_X430, Constants.SERVICE_NAME_X610,
                Constants.SERVICE_NAME_X620, Constants.SERVICE_NAME_X660, Constants.SERVICE_NAME_X780,
                Constants.SERVICE_NAME_X782, Constants.SERVICE_NAME_X785, Constants.SERVICE_NAME_X786,
                Constants.SERVICE_NAME_X787, Constants.SERVICE_NAME_X790, Constants.SERVICE_NAME_X800,
                Constants.SERVICE_NAME_X900, Constants.SERVICE_NAME_X901};
        for (int i = 0; i < subdomains.length; i++) {
            // Calling equals on the table entry means a null subdomain just matches nothing and
            // returns null.
            if (subdomains[i].equals(subdomain)) {
                return services[i];
            }
        }
        return null;
    }

    /**
     * Shows the robot's error code.
     */
    public static void setErroeText(Context context, int errorCode, TextView textView) {
        // robot_error is a format string that takes the code as its argument.
        textView.setText(context.getString(R.string.robot_error, errorCode));
    }
}
