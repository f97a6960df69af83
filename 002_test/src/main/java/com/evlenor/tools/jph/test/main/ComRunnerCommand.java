package com.evlenor.tools.jph.test.main;

import com.evlenor.tools.jph.test.runner.RunCommand;
import com.evlenor.tools.jph.test.runner.Runner;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @Description 执行器及其命令
 */
@Data
@Accessors(chain = true)
public class ComRunnerCommand {
    // 执行器
    private Runner runner;
    // 执行器命令
    private RunCommand command;
}
