package com.evlenor.tools.jph.test.runner;

/**
 * 执行器
 */
public interface Runner {

    /**
     * 获取执行器名字
     */
    String getName();

    /**
     * 执行命令
     */
    void run(RunCommand cmd) throws Exception;
}
