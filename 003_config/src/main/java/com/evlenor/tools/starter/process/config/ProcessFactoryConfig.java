/*
 * Connects Spring configuration to the static ProcessFactory. Once the properties are injected,
 * afterPropertiesSet builds the factory context from the configured flow names and registers the
 * SpringContextUtil under SPRING_CONTEXT. The start and restart methods then delegate to
 * ProcessFactory, either on the calling thread or on the processTaskExecutor pool.
 */
package com.evlenor.tools.starter.process.config;

import cn.hutool.core.collection.CollectionUtil;

import com.evlenor.jph.process.core.pojo.FilterRequest;
import com.evlenor.jph.process.exception.ProcessException;
import com.evlenor.jph.process.factory.ProcessFactory;
import com.evlenor.tools.starter.process.util.SpringContextUtil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@EnableConfigurationProperties(ProcessProperties.class)
@Import(ExecutorPoolConfig.class)
public class ProcessFactoryConfig implements InitializingBean {

    /**
     * Key under which the SpringContextUtil bean is stored in the ProcessFactory context info.
     */
    public final static String SPRING_CONTEXT = "SPRING_CONTEXT";

    @Resource(name = "processTaskExecutor")
    private Executor processTaskExecutor;

    @Resource
    private ProcessProperties processProperties;

    @Resource
    private SpringContextUtil springContextUtil;


    /**
     * Runs on the calling thread, so exceptions from ProcessFactory reach the caller directly.
     */
    public void startProcess(String processName, FilterRequest request) {
        ProcessFactory.startProcess(processName, request);
    }

    public void reStartProcess(String processName, FilterRequest request, String key) {
        ProcessFactory.reStartProcess(processName, request, key);
    }

    public void startProcessAsync(String processName, FilterRequest request) {
        // The future is not returned, so the caller gets control back at once and cannot observe
        // the flow's result. Any failure is wrapped in a ProcessException that completes the
        // future exceptionally.
        CompletableFuture
                .runAsync(() -> ProcessFactory.startProcess(processName, request), processTaskExecutor)
                .exceptionally((e) -> {
                    throw new ProcessException(e);
                });
    }

    public void reStartProcessAsync(String processName, FilterRequest request, String key) {
        CompletableFuture
                .runAsync(() -> ProcessFactory.reStartProcess(processName, request, key), processTaskExecutor)
                .exceptionally((e) -> {
                    throw new ProcessException(e);
                });
    }


    @Override
    public void afterPropertiesSet() throws Exception {
        // With no flows configured, the context is not built and the SpringContextUtil is not
        // registered.
        if (CollectionUtil.isEmpty(processProperties.getFlows())) {
            return;
        }
        ProcessFactory.buildContext(processProperties.getFlows());
        ProcessFactory.addContextInfo(SPRING_CONTEXT, springContextUtil);
    }
}
