/*
 * Registers the aspect and the batch service as beans, each only when no bean of that type already
 * exists, so an application can supply its own.
 */
package com.evlenor.tools.starter.transaction.config;

import com.evlenor.tools.starter.transaction.service.JphBatchTransactionService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description:事务配置
 */
@Configuration
public class TransactionAutoConfig {

    @Bean
    @ConditionalOnMissingBean(TransactionAopConfig.class)
    public TransactionAopConfig transactionAopConfig() {
        // Created with new, but its @Resource field is still injected by the container afterwards.
        return new TransactionAopConfig();
    }

    @Bean
    @ConditionalOnMissingBean(JphBatchTransactionService.class)
    public JphBatchTransactionService jphBatchTransactionService() {
        return new JphBatchTransactionService();
    }
}
