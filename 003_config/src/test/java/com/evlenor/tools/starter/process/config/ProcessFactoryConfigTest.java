/*
 * Boots the process starter through auto-configuration alone and runs the three-step flow in its
 * four forms: a full run, a restart from a named step, an async run and an unknown name. Each step
 * records itself in the shared FilterRequest, so the tests read the order and the side data from
 * that map.
 */
package com.evlenor.tools.starter.process.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evlenor.jph.process.core.pojo.FilterRequest;
import com.evlenor.jph.process.exception.ProcessException;
import com.evlenor.jph.process.factory.ProcessFactory;
import com.evlenor.tools.starter.process.util.SpringContextUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;

/**
 * The starter comes up by auto-configuration and builds flows/test.flow: First, Second, Third.
 */
@SpringBootTest(classes = ProcessFactoryConfigTest.App.class, properties = "process.flows=flows/test.flow")
class ProcessFactoryConfigTest {

    /**
     * A minimal boot configuration whose only bean is the AtomicInteger that Second looks up
     * through the Spring context.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
        @Bean
        AtomicInteger stepBean() {
            return new AtomicInteger();
        }
    }

    /**
     * Appends its simple class name to the request's "steps".
     */
    public static class First implements Consumer<FilterRequest> {
        @Override
        public void accept(FilterRequest request) {
            // The first step to run stores its own name, and later steps append theirs after a
            // comma, so First then Second gives "First,Second". getClass returns the subclass,
            // which is why Second and Third log their own names.
            request.merge("steps", getClass().getSimpleName(), (a, b) -> a + "," + b);
        }
    }

    public static class Second extends First {
        @Override
        public void accept(FilterRequest request) {
            super.accept(request);
            // The cast relies on the starter having registered a SpringContextUtil under
            // SPRING_CONTEXT. Without it, context would be null and getBean would throw.
            SpringContextUtil context = (SpringContextUtil) ProcessFactory.getContextInfo(ProcessFactoryConfig.SPRING_CONTEXT);
            request.put("bean", context.getBean(AtomicInteger.class));
        }
    }

    public static class Third extends First {
        @Override
        public void accept(FilterRequest request) {
            super.accept(request);
            request.put("thread", Thread.currentThread());
            // Only the async test puts a latch in the request. The thread is stored before
            // countDown, so the waiting test sees it.
            if (request.get("latch") != null) {
                ((CountDownLatch) request.get("latch")).countDown();
            }
        }
    }

    @Resource
    private ProcessFactoryConfig processFactoryConfig;

    @Resource
    private AtomicInteger stepBean;

    @Resource(name = "processTaskExecutor")
    private Executor processTaskExecutor;

    @Test
    void startProcessRunsTheStepsInOrderAndHandsThemTheSpringContext() {
        FilterRequest request = new FilterRequest();
        processFactoryConfig.startProcess("test", request);
        assertEquals("First,Second,Third", request.get("steps"));
        assertSame(stepBean, request.get("bean"));
    }

    @Test
    void reStartProcessRunsFromTheNamedStep() {
        FilterRequest request = new FilterRequest();
        // The restart matches steps by simple class name, so "Second" skips First and runs to the
        // end.
        processFactoryConfig.reStartProcess("test", request, "Second");
        assertEquals("Second,Third", request.get("steps"));
    }

    @Test
    void startProcessAsyncRunsOnTheProcessTaskExecutor() throws InterruptedException {
        FilterRequest request = new FilterRequest();
        CountDownLatch latch = new CountDownLatch(1);
        request.put("latch", latch);
        processFactoryConfig.startProcessAsync("test", request);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // The cast succeeding and the pool matching the named executor bean show that the async
        // run happened on that pool's worker thread.
        assertSame(processTaskExecutor, ((ForkJoinWorkerThread) request.get("thread")).getPool());
    }

    @Test
    void unknownProcessFails() {
        // ProcessFactory throws ProcessException when no flow was built under the given name.
        assertThrows(ProcessException.class, () -> processFactoryConfig.startProcess("missing", new FilterRequest()));
    }
}
