/*
 * Holds one custom permission name as a string constant.
 */
package com.ixvenor.zcf;

public final class Manifest {
    public static final class permission {
        public static final String zcf="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.zrzb.zcf";
    }
}
