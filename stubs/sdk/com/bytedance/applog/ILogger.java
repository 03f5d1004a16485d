/* Stand-in for the ad-attribution SDK's logger type. */
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
