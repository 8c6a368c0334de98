/*
 * Ordered thresholds for RenLog; Never sits above every level RenLog prints.
 */
package com.solnetia.renkol;

public class LogLevel {
    public static final int Info = 0;
    public static final int Warning = 1;
    public static final int Error = 2;
    public static final int Never = 3;
}
