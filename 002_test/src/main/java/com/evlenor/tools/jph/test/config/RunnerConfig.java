/*
 * Holds the load-test settings (thread count, loops per thread, how many exceptions to keep), with
 * getters that turn unset values into defaults so callers can loop and size queues without null
 * checks.
 */
package com.evlenor.tools.jph.test.config;

import java.util.Objects;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @Description 压测执行配置
 */
@Data
@Accessors(chain = true)
public class RunnerConfig {
    // 并发
    private Integer concurrentNum;
    // 各线程循环执行次数
    private Integer runTime;
    // 保存异常数
    private Integer saveExceptionNum;


    public Integer getConcurrentNum(){
        if(Objects.isNull(concurrentNum)){
            return 0;
        }
        return concurrentNum;
    }

    public Integer getRunTime(){
        if(Objects.isNull(runTime)){
            return 0;
        }
        return runTime;
    }

    /**
     * The default of 10 also sets the capacity of the TestRecorder exception queue built from this
     * config.
     */
    public Integer getSaveExceptionNum(){
        if(Objects.isNull(saveExceptionNum)){
            return 10;
        }
        return saveExceptionNum;
    }

}
