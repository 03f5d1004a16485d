package com.lib.datareport.utils;

/**
 * Prints the data-report library's messages to standard output.
 */
public class PrintUtil {
    public static void println(String message) {
        System.out.println(message);
    }
}
