/*
 * Runs Tester end to end and checks its summary lines, the calls made on the demo targets, and the
 * exceptions it keeps. Each test wraps the run in capture and then counts or searches the combined
 * text. The assertions therefore depend on the exact wording of Tester's log lines.
 */
package com.evlenor.tools.jph.test.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evlenor.tools.jph.test.config.RunnerConfig;
import com.evlenor.tools.jph.test.runner.RunCommand;
import com.evlenor.tools.jph.test.runner.Runner;
import com.evlenor.tools.jph.test.runner.demo.DemoRunner;
import com.evlenor.tools.jph.test.runner.demo.DemoRunnerOne;
import com.evlenor.tools.jph.test.runner.demo.DemoRunnerTwo;
import com.evlenor.tools.jph.test.runner.demo.DynamicDemo;
import com.evlenor.tools.jph.test.runner.demo.StaticDemo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * Runs Tester and reads what it logs (slf4j-simple writes to System.err) and what the targets print.
 */
class TesterTest {

    /**
     * sayHello is static, so no target object is set; only the class, method name and one fixed
     * argument are given.
     */
    private static final RunCommand HELLO = new RunCommand().setTargetClass(StaticDemo.class)
            .setMethodName("sayHello").setParams(new Object[]{"World"});

    /**
     * Both streams point at one buffer, so target output and log lines end up in a single text in
     * the order they were written. The autoflush PrintStream and the restore in finally keep the
     * real streams intact even if run throws.
     */
    private static String capture(Runnable run) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream both = new PrintStream(buffer, true);
        System.setOut(both);
        System.setErr(both);
        try {
            run.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString();
    }

    /**
     * The limit of -1 keeps trailing empty strings, so a match at the very end still counts. part
     * is a regular expression, which is why the bracket in the sayNothing message is escaped.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    void testRunsConcurrentNumTimesRunTime() {
        String log = capture(() -> Tester.test(new RunnerConfig().setConcurrentNum(3).setRunTime(4),
                new DemoRunner(), HELLO));
        // Three workers times four runs gives 3 × 4 = 12 calls, each printing one greeting.
        assertEquals(12, count(log, "Hello World"));
        assertTrue(log.contains("总共运行：12次，正确运行：12次，正确率：100%"), log);
        assertTrue(log.contains("执行器[Demo演示]无异常"), log);
    }

    @Test
    void testsLogsEachRunnerByNameAndCountsMissingMethodAsFailure() {
        RunCommand goodbye = new RunCommand().setTargetClass(DynamicDemo.class).setTarget(new DynamicDemo())
                .setMethodName("sayGoodbye").setParams(new Object[]{"World"});
        RunCommand missing = new RunCommand().setTargetClass(StaticDemo.class).setMethodName("sayNothing");
        String log = capture(() -> Tester.tests(new RunnerConfig().setConcurrentNum(2).setRunTime(2), Arrays.asList(
                new ComRunnerCommand().setRunner(new DemoRunnerOne()).setCommand(goodbye),
                new ComRunnerCommand().setRunner(new DemoRunnerTwo()).setCommand(missing))));
        // Each runner gets 2 × 2 = 4 calls. The summaries are told apart by the runner name in
        // each line.
        assertEquals(4, count(log, "Goodbye World"));
        assertTrue(log.contains("执行器：Demo演示1，总共运行：4次，正确运行：4次，正确率：100%"), log);
        // A method missing from the target class fails all four calls, giving 0 correct runs and
        // 0%, with one logged error per call.
        assertTrue(log.contains("执行器：Demo演示2，总共运行：4次，正确运行：0次，正确率：0%"), log);
        assertEquals(4, count(log, "报错：java.lang.IllegalArgumentException: 执行器找不到命令函数\\[sayNothing]"));
    }

    @Test
    void extraParamsAreUsedOnceEachThenFail() {
        RunCommand names = new RunCommand().setTargetClass(StaticDemo.class).setMethodName("sayHello")
                .setExtraParams(Arrays.asList(new Object[]{"Tom"}, new Object[]{"Jerry"}));
        String log = capture(() -> Tester.test(new RunnerConfig().setConcurrentNum(1).setRunTime(3),
                new DemoRunner(), names));
        assertEquals(1, count(log, "Hello Tom"));
        assertEquals(1, count(log, "Hello Jerry"));
        // One worker does three runs. Calls one and two take Tom and Jerry, and the third finds no
        // set left and fails, so the rate is 2 / 3 = 66.67%.
        assertTrue(log.contains("总共运行：3次，正确运行：2次，正确率：66.67%"), log);
        assertTrue(log.contains("报错：java.lang.IllegalArgumentException: 额外参数数量少于执行次数"), log);
    }

    @Test
    void keptExceptionsStopAtSaveExceptionNumWithTheNewest() {
        AtomicInteger calls = new AtomicInteger();
        Runner failing = new Runner() {
            @Override
            public String getName() {
                return "failing";
            }

            @Override
            public void run(RunCommand cmd) throws Exception {
                throw new Exception("failure " + calls.incrementAndGet());
            }
        };
        String log = capture(() -> Tester.test(new RunnerConfig().setConcurrentNum(1).setRunTime(5)
                .setSaveExceptionNum(2), failing, HELLO));
        // With a single worker the failures are numbered 1 to 5 in order. A limit of two keeps
        // only the newest, 4 and 5, and they are logged together in that order.
        assertTrue(log.contains("报错：java.lang.Exception: failure 4\n报错：java.lang.Exception: failure 5\n"), log);
        assertFalse(log.contains("failure 3"), log);
    }
}
