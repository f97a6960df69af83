/*
 * Chooses whether execBatch defers a nested scope's commands outward or runs them at once.
 */
package com.evlenor.tools.batch.core.trans;

import lombok.AllArgsConstructor;

/**
 * 事务执行类型
 *
 *
 */
@AllArgsConstructor
public enum TransType {
    /**
     * 传递式执行
     */
    PASS(0),
    /**
     * 独立式执行
     */
    ALONE(1);
    private final int value;

    public int value() {
        return value;
    }
}
