/*
 * Collects counters for one runner across concurrent worker threads. record times each call,
 * counts every attempt and each failure, and keeps only the most recent failures in a bounded
 * queue. The counters are atomics so workers need no lock; only queue trimming and insertion are
 * synchronized. The getters derive average time, TPS, success count and accuracy from the counters
 * once the run is over.
 */
package com.evlenor.tools.jph.test.record;

import cn.hutool.core.util.NumberUtil;

import com.evlenor.tools.jph.test.config.RunnerConfig;
import com.evlenor.tools.jph.test.runner.RunCommand;
import com.evlenor.tools.jph.test.runner.Runner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 结果记录器
 */
public class TestRecorder {
    private static final Logger log = LoggerFactory.getLogger(TestRecorder.class);

    private RunnerConfig runnerConfig;

    private AtomicLong totalRun = new AtomicLong(0);
    private AtomicLong runException = new AtomicLong(0);
    /**
     * Summed only over calls that returned normally; failing calls add nothing here.
     */
    private AtomicLong totalRunMs = new AtomicLong(0);

    private LinkedBlockingQueue<Throwable> exceptions;

    private String runnerName;

    public String getRunnerName() {
        return runnerName;
    }

    public void setRunnerName(String runnerName) {
        this.runnerName = runnerName;
    }

    public LinkedBlockingQueue<Throwable> getExceptions() {
        return exceptions;
    }

    private TestRecorder(){

    }
    public TestRecorder(RunnerConfig runnerConfig){
        this.runnerConfig=runnerConfig;
        exceptions = new LinkedBlockingQueue<>(runnerConfig.getSaveExceptionNum());
    }
    private synchronized void addThrowable(Throwable e) {
        // Drops the oldest entries until one slot is free. With a limit of 10 and 10 kept, one
        // entry is polled before the new one goes in.
        if (exceptions.size() >= runnerConfig.getSaveExceptionNum()) {
            for (int i = 0; i < exceptions.size() - runnerConfig.getSaveExceptionNum() + 1; i++) {
                exceptions.poll();
            }
        }
        try {
            exceptions.put(e);
        }catch (InterruptedException interrupted){
            // room was made above, so offer keeps the exception; the interrupt is restored for the caller
            exceptions.offer(e);
            Thread.currentThread().interrupt();
        }
    }


    public void record(Runner runner, RunCommand cmd) {
        try {
            log.info("执行[{}]命令...", runner.getName());
            long startTime = System.currentTimeMillis();
            // Set before run, so the name is present even when run throws; every call writes the
            // same runner's name.
            setRunnerName(runner.getName());
            runner.run(cmd);
            totalRunMs.addAndGet(System.currentTimeMillis() - startTime);
        } catch (Exception e) {
            addThrowable(e);
            runException.incrementAndGet();
        } finally {
            // Counted in finally so that totalRun includes both successes and failures.
            totalRun.incrementAndGet();
        }
    }

    public long getTotalRun() {
        return totalRun.get();
    }

    public long getRunExceptionNum() {
        return runException.get();
    }

    public Long getEvalMsTime(){
        if(totalRun.get()==0){
            return null;
        }
        // Integer division: 1050 ms over 4 calls gives 262.
        return totalRunMs.get() / totalRun.get();
    }

    public Long getTps(){
        if(totalRunMs.get()==0){
            return null;
        }
        // 400 calls over 2000 ms of summed call time gives 200; this uses summed per-call time,
        // not wall-clock time.
        return totalRun.get() * 1000/ totalRunMs.get();
    }

    public Long getCorrectRun(){
        return getTotalRun()-getRunExceptionNum();
    }

    public String getAccuracy() {
        if(getTotalRun()==0){
            return null;
        }
        // The ratio is rounded to four decimals, then shown as a percent: 397 of 400 gives 0.9925,
        // printed as 99.25%.
        return NumberUtil.decimalFormat("#.##%", new BigDecimal(getCorrectRun()).divide(new BigDecimal(getTotalRun()), 4, RoundingMode.HALF_UP).doubleValue());
    }
}
