/*
 * Plain enum of network kinds; the constants carry no fields or behaviour.
 */
package com.solvero.appbase.util.system;

/**
 * 网络类型：无网络、WiFi、其他，以及移动(CM)、联通(CU)、电信(CT)的2G/3G/4G
 */
public enum NetWorkType {
    NONE, WIFI, OTHER, CM_2G, CM_3G, CM_4G, CU_2G, CU_3G, CU_4G, CT_2G, CT_3G, CT_4G
}
