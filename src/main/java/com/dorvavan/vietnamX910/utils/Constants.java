/*
 * Holds fixed per-model subdomain strings and numeric settings, plus mutable static service-name,
 * AREA and EMAIL_MODE fields that a region code fills in. setRegional_Service_Name maps a code
 * from 1 to 5 onto one of five setters, and each setter overwrites all sixteen SERVICE_NAME
 * fields, AREA and EMAIL_MODE together. Until a setter runs, those fields keep Java defaults: null
 * for the strings and 0 for EMAIL_MODE. Callers must therefore pick a region before reading them.
 * The fields are shared global state, so a later call replaces every value written by an earlier
 * one.
 */
package com.dorvavan.vietnamX910.utils;

public class Constants {
    /**
     * The generic subdomain carries the same value as subdomain_x430.
     */
    public static final String subdomain = "zhiyitest";
    public static final String subdomain_x420 = "ilifex420";
    public static final String subdomain_x430 = "zhiyitest";
    public static final String subdomain_x610 = "ilifex610";
    public static final String subdomain_x620 = "ilifex620";
    public static final String subdomain_x660 = "ilifex660";
    /**
     * Model variants can share a subdomain: the HF variant repeats the X660 value, and
     * subdomain_x910 below repeats the X900 value.
     */
    public static final String subdomain_x660HF = "ilifex660";
    public static final String subdomain_x780 = "ilifex780";
    public static final String subdomain_x782 = "ilifex782";
    public static final String subdomain_x785 = "ilifex785";
    public static final String subdomain_x786 = "ilifex786";
    public static final String subdomain_x787 = "ilifex787";
    public static final String subdomain_x790 = "ilifex790";
    public static final String subdomain_x800 = "ilifex800";
    public static final String subdomain_x900 = "ilifex900";
    public static final String subdomain_x910 =  "ilifex900";
    public static final String subdomain_x901 = "ad101";
    /**
     * Fixed numeric id kept beside MajorDomain; nothing in this class reads it.
     */
    public static final long MajorDomainId = 6940;
    public static final String MajorDomain = "YOUR_MAJOR_DOMAIN";

    /**
     * These are not final because the region setters assign them at run time; each holds null
     * until one of those setters is called.
     */
    public static String SERVICE_NAME_X420;
    public static String SERVICE_NAME_X430;
    public static String SERVICE_NAME_X610;
    public static String SERVICE_NAME_X620;
    public static String SERVICE_NAME_X660;
    public static String SERVICE_NAME_X660HF;
    public static String SERVICE_NAME_X780;
    public static String SERVICE_NAME_X782;
    public static String SERVICE_NAME_X785;
    public static String SERVICE_NAME_X786;
    public static String SERVICE_NAME_X787;
    public static String SERVICE_NAME_X790;
    public static String SERVICE_NAME_X800;
    public static String SERVICE_NAME_X900;
    public static String SERVICE_NAME_X901;
    public static String SERVICE_NAME_X910;
    /**
     * Short region tag written by each setter, for example CN, AS, US or EU, or Test for the test
     * setup.
     */
    public static String AREA;

    public static final int DEVICE_TYPE_QCLTLINK = 15;
    public static final int SERVICE_VERSION = 1;
    public static final int OTATYPE = 1;
    /**
     * Mutable, unlike its neighbours: setSoutheastAsia sets it to 1 and every other setter sets it
     * to 2, and it reads 0 before any region is chosen.
     */
    public static int EMAIL_MODE;
    public static final int CLOUD_ONLY = 2;

    /**
     * Region codes accepted by setRegional_Service_Name; the values 1 to 5 must stay distinct
     * because they serve as switch case labels.
     */
    public final static int DEMOSTIC_TEST = 1;
    public final static int DEMOSTIC_PRODUCT = 2;
    public final static int SOUTHEAST_ASIA = 3;
    public final static int AMERICA_PRODUCT = 4;
    public final static int EUROPE_PRODUCT = 5;


    /**
     * Dispatches a region code to its setter; for example, 3 runs setSoutheastAsia, which leaves
     * AREA as AS and EMAIL_MODE as 1.
     */
    public static void setRegional_Service_Name(int region){
        switch(region){
            case DEMOSTIC_TEST:{
                setDemosticTest();
                break;
            }
            case DEMOSTIC_PRODUCT:{
                setDemosticProduct();
                break;
            }
            case SOUTHEAST_ASIA:{
                setSoutheastAsia();
                break;
            }
            case AMERICA_PRODUCT:{
                setAmericaProduct();
                break;
            }
            case EUROPE_PRODUCT:{
                setEuropeProduct();
                break;
            }
            // Any other code, such as 0 or 6, changes nothing, so the fields keep their earlier
            // values or stay null.
            default:
                break;
        }
    }

    /**
     * Test setup: X900 and X910 both get the test-suffixed X900 name, and X430 gets a name outside
     * the per-model pattern.
     */
    public static void setDemosticTest(){
        SERVICE_NAME_X420 = "ILife-X420-CN";
        SERVICE_NAME_X430 = "zhiyiService";
        SERVICE_NAME_X610 = "ILife-X610-CN";
        SERVICE_NAME_X620 = "ILife-X620-CN";
        SERVICE_NAME_X660 = "ILife-X660-CN";
        SERVICE_NAME_X660HF = "ILife-X660-CN";
        SERVICE_NAME_X780 = "ilife-x780-CN";
        SERVICE_NAME_X782 = "ILife-X782-CN";
        SERVICE_NAME_X785 = "ILife-X785-CN";
        SERVICE_NAME_X786 = "ILife-X786-CN";
        SERVICE_NAME_X787 = "ILife-X787-CN";
        SERVICE_NAME_X790 = "ILife-X790-CN";
        SERVICE_NAME_X800 = "ILife-X800-CN";
        SERVICE_NAME_X900 = "ILife-X900-CN-Test";
        SERVICE_NAME_X901 = "ILife-X901-CN";
        SERVICE_NAME_X910 = "ILife-X900-CN-Test";
        AREA = "Test";
        EMAIL_MODE = 2;
    }
    /**
     * Here X901 and X910 reuse the X900 service name, as they also do in the US and EU setters.
     */
    public static void setDemosticProduct(){
        SERVICE_NAME_X420 = "ILife-X420-CN";
        SERVICE_NAME_X430 = "ILife-X430-CN";
        SERVICE_NAME_X610 = "ILife-X610-CN";
        SERVICE_NAME_X620 = "ILife-X620-CN";
        SERVICE_NAME_X660 = "ILife-X660-CN";
        SERVICE_NAME_X660HF = "ILife-X660-CN";
        SERVICE_NAME_X780 = "ILife-X780-CN";
        SERVICE_NAME_X782 = "ILife-X782-CN";
        SERVICE_NAME_X785 = "ILife-X785-CN";
        SERVICE_NAME_X786 = "ILife-X786-CN";
        SERVICE_NAME_X787 = "ILife-X787-CN";
        SERVICE_NAME_X790 = "ILife-X790-CN";
        SERVICE_NAME_X800 = "ILife-X800-CN";
        SERVICE_NAME_X900 = "ILife-X900-CN";
        SERVICE_NAME_X901 = "ILife-X900-CN";
        SERVICE_NAME_X910 = "ILife-X900-CN";
        AREA = "CN";
        EMAIL_MODE = 2;
    }

    /**
     * This is the only setter that gives X901 a name unlike the X900 one, and the only one that
     * sets EMAIL_MODE to 1.
     */
    public static void setSoutheastAsia(){
        SERVICE_NAME_X420 = "ILife-X420-AS";
        SERVICE_NAME_X430 = "ILife-X430-AS";
        SERVICE_NAME_X610 = "ILife-X610-AS";
        SERVICE_NAME_X620 = "ILife-X620-AS";
        SERVICE_NAME_X660 = "ILife-X660-AS";
        SERVICE_NAME_X660HF = "ILife-X660-AS";
        SERVICE_NAME_X780 = "ILife-X780-AS";
        SERVICE_NAME_X782 = "ILife-X782-AS";
        SERVICE_NAME_X785 = "ILife-X785-AS";
        SERVICE_NAME_X786 = "ILife-X786-AS";
        SERVICE_NAME_X787 = "ILife-X787-AS";
        SERVICE_NAME_X790 = "ILife-X790-AS";
        SERVICE_NAME_X800 = "ILife-X800-AS";
        SERVICE_NAME_X900 = "ILife-X900-AS";
        SERVICE_NAME_X901 = "ADREAM-AD101";
        SERVICE_NAME_X910 = "ILife-X900-AS";
        AREA = "AS";
        EMAIL_MODE = 1;
    }

    public static void setAmericaProduct(){
        SERVICE_NAME_X420 = "ILife-X420-US";
        SERVICE_NAME_X430 = "ILife-X430-US";
        SERVICE_NAME_X610 = "ILife-X610-US";
        SERVICE_NAME_X620 = "ILife-X620-US";
        SERVICE_NAME_X660 = "ILife-X660-US";
        SERVICE_NAME_X660HF = "ILife-X660-US";
        SERVICE_NAME_X780 = "ILife-X780-US";
        SERVICE_NAME_X782 = "ILife-X782-US";
        SERVICE_NAME_X785 = "ILife-X785-US";
        SERVICE_NAME_X786 = "ILife-X786-US";
        SERVICE_NAME_X787 = "ILife-X787-US";
        SERVICE_NAME_X790 = "ILife-X790-US";
        SERVICE_NAME_X800 = "ILife-X800-US";
        SERVICE_NAME_X900 = "ILife-X900-US";
        SERVICE_NAME_X901 = "ILife-X900-US";
        SERVICE_NAME_X910 = "ILife-X900-US";
        AREA = "US";
        EMAIL_MODE = 2;
    }

    /**
     * Follows the per-model EU pattern except for X430, which gets the same name as in the test
     * setup.
     */
    public static void setEuropeProduct(){
        SERVICE_NAME_X420 = "ILife-X420-EU";
        SERVICE_NAME_X430 = "zhiyiService";
        SERVICE_NAME_X610 = "ILife-X610-EU";
        SERVICE_NAME_X620 = "ILife-X620-EU";
        SERVICE_NAME_X660 = "ILife-X660-EU";
        SERVICE_NAME_X660HF = "ILife-X660-EU";
        SERVICE_NAME_X780 = "ILife-X780-EU";
        SERVICE_NAME_X782 = "ILife-X782-EU";
        SERVICE_NAME_X785 = "ILife-X785-EU";
        SERVICE_NAME_X786 = "ILife-X786-EU";
        SERVICE_NAME_X787 = "ILife-X787-EU";
        SERVICE_NAME_X790 = "ILife-X790-EU";
        SERVICE_NAME_X800 = "ILife-X800-EU";
        SERVICE_NAME_X900 = "ILife-X900-EU";
        SERVICE_NAME_X901 = "ILife-X900-EU";
        SERVICE_NAME_X910 = "ILife-X900-EU";
        AREA = "EU";
        EMAIL_MODE = 2;
    }


}
