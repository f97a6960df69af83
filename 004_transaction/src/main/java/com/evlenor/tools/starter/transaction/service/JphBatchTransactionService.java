/*
 * Calls BatchContextUtil.execBatch inside a Spring transaction that rolls back on any thrown
 * exception, checked ones included.
 */
package com.evlenor.tools.starter.transaction.service;

import com.evlenor.tools.batch.core.BatchContextUtil;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class JphBatchTransactionService {
    /**
     * Spring事务
     */
    @Transactional(rollbackFor = Exception.class)
    public void executeBatch() {
        BatchContextUtil.execBatch();
    }
}
