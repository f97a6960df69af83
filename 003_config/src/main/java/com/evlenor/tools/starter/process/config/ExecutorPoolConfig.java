/*
 * Registers a ForkJoinPool bean named processTaskExecutor, sized at twice the processor count, and
 * a SpringContextUtil bean, with Spring async support enabled.
 */
package com.evlenor.tools.starter.process.config;

import com.evlenor.tools.starter.process.util.SpringContextUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@EnableAsync
public class ExecutorPoolConfig {
    @Bean(name = "processTaskExecutor")
    public Executor processTaskExecutor() {
        // On a machine with 4 processors the pool's parallelism is 8.
        return new ForkJoinPool(Runtime.getRuntime().availableProcessors() * 2);

    }


    @Bean
    public SpringContextUtil springContextUtil() {
        return new SpringContextUtil();
    }
}
