/*
 * Wraps each method marked with BatchTransactional. It initialises the batch context before the
 * call, and after a normal return it hands off to JphBatchTransactionService so that the batch
 * executes inside a Spring transaction.
 */
package com.evlenor.tools.starter.transaction.config;

import com.evlenor.tools.batch.core.BatchContextUtil;
import com.evlenor.tools.starter.transaction.service.JphBatchTransactionService;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class TransactionAopConfig {
    private static final Logger log = LoggerFactory.getLogger(TransactionAopConfig.class);
    @Resource
    private JphBatchTransactionService jphBatchTransactionService;

    @Pointcut("@annotation(com.evlenor.tools.starter.transaction.annotation.BatchTransactional)")
    public void transactionAroundAnnotation() {
        log.info("事务AOP增强");
    }

    /**
     * 初始化批次上下文，执行目标方法后在事务中提交批次
     */
    @Around("transactionAroundAnnotation()")
    public Object aroundAdvice(ProceedingJoinPoint pjp) throws Throwable {
        // Runs before proceed, so anything the target does with BatchContextUtil happens after
        // init.
        BatchContextUtil.init();
        Object rtValue;
        try {
            rtValue = pjp.proceed(pjp.getArgs());
        } catch (Throwable e) {
            // The target threw: its frame is dropped, so none of its writes run and later calls on
            // this thread start clean; the exception propagates.
            BatchContextUtil.exception();
            throw e;
        }
        // Reached only on a normal return. The call goes through the injected bean rather than
        // this class, so the @Transactional proxy applies. A failure here propagates to the caller
        // and rtValue is not returned.
        jphBatchTransactionService.executeBatch();
        return rtValue;
    }
}
