/*
 * Holds one process-wide AtomicInteger that any class can update without locking.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局计数器
 */
public class RequestCounter {
    public static AtomicInteger counter = new AtomicInteger();

}
