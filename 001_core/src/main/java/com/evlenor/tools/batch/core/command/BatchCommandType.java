package com.evlenor.tools.batch.core.command;

/**
 * BatchCommandType 批量执行命令类型
 *
 *
 */
public interface BatchCommandType {

    /**
     * 消费函数
     */
    Integer CONSUMER_TYPE = 0;

    /**
     * 无参返回值函数
     */
    Integer SUPPLIER_TYPE = 1;
}
