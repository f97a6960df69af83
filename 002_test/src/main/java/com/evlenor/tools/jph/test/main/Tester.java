/*
 * Runs a load test and logs the outcome. For one runner, it starts the configured number of async
 * tasks, and each task calls the shared TestRecorder the configured number of times. It then waits
 * for all tasks and hands the filled recorder to RecordPrinterUtil. test handles a single runner
 * and command; tests maps a list of runner/command pairs in order with the same config and prints
 * all recorders together.
 */
package com.evlenor.tools.jph.test.main;

import cn.hutool.core.collection.CollectionUtil;

import com.evlenor.tools.jph.test.config.RunnerConfig;
import com.evlenor.tools.jph.test.record.RecordPrinterUtil;
import com.evlenor.tools.jph.test.record.TestRecorder;
import com.evlenor.tools.jph.test.runner.RunCommand;
import com.evlenor.tools.jph.test.runner.Runner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Tester {

    private static final Logger log = LoggerFactory.getLogger(Tester.class);

    public static void test(RunnerConfig runnerConfig, Runner runner, RunCommand cmd) {
        if(Objects.isNull(runnerConfig) && Objects.isNull(runner)){
            throw new IllegalArgumentException("执行配置或执行器为空");
        }
        RecordPrinterUtil.printResult(runTestAndReturnRecord(runnerConfig,runner,cmd));
    }

    public static void tests(RunnerConfig runnerConfig, List<ComRunnerCommand> runnerCommands) {
        if(Objects.isNull(runnerConfig) && CollectionUtil.isEmpty(runnerCommands)){
            throw new IllegalArgumentException("执行配置或执行器为空");
        }
        // Each pair runs to completion before the next starts, because runTestAndReturnRecord
        // blocks on join.
        List<TestRecorder> result = runnerCommands.stream().map(r ->
                runTestAndReturnRecord(runnerConfig,r.getRunner(),r.getCommand()))
                .collect(Collectors.toList());
        RecordPrinterUtil.printResults(result);
    }

    private static TestRecorder runTestAndReturnRecord(RunnerConfig runnerConfig,
                                     Runner runner,
                                     RunCommand cmd){
        TestRecorder recorder=new TestRecorder(runnerConfig);

        //使用CompletableFuture多线程并发
        List<CompletableFuture> futureList = new ArrayList<>();
        // With concurrentNum 4 and runTime 100, this submits 4 tasks to the default async
        // executor, and they record 400 calls in total into one recorder.
        for (int i = 0; i < runnerConfig.getConcurrentNum(); i++) {
            CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                for (int j = 0; j < runnerConfig.getRunTime(); j++) {
                    recorder.record(runner, cmd);
                }
            });
            futureList.add(future);
        }
        //阻塞等待全部线程执行完成
        CompletableFuture.allOf(futureList.toArray(new CompletableFuture[0])).join();
        return recorder;
    }

}
