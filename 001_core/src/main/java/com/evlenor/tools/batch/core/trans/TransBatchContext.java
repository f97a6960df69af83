package com.evlenor.tools.batch.core.trans;

import com.evlenor.tools.batch.core.BatchContext;

import java.util.UUID;

import lombok.Data;

/**
 * 数据批量提交，事务上下文
 *
 *
 */
@Data
public class TransBatchContext {
    /**
     * 事务id
     */
    private final String transId = UUID.randomUUID().toString();
    /**
     * 批量命令上下文
     */
    private final BatchContext context = new BatchContext();
}
