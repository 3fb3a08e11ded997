/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.ixnelor.jh.salesperson;

public final class Manifest {

    /**
     * Custom permissions
     */
    public static final class permission {

        public static final String JPUSH_MESSAGE =
                "com.ixnelor.jh.salesperson.permission.JPUSH_MESSAGE";
    }
}
