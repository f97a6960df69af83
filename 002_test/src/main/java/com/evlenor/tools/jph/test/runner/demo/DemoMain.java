/*
 * Demonstrates Tester by driving one runner against a static method with fixed params. It then
 * drives three runners under one shared config, each runner paired with its own command.
 */
package com.evlenor.tools.jph.test.runner.demo;

import com.evlenor.tools.jph.test.config.RunnerConfig;
import com.evlenor.tools.jph.test.main.ComRunnerCommand;
import com.evlenor.tools.jph.test.main.Tester;
import com.evlenor.tools.jph.test.runner.RunCommand;

import java.util.Arrays;

/**
 * Demo start: one runner on a static target, then three runners together.
 */
public class DemoMain {
    public static void main(String[] args) {
        // Two concurrent workers doing three runs each gives 2 × 3 = 6 calls per runner. Up to
        // five exceptions are kept per runner.
        RunnerConfig config = new RunnerConfig().setConcurrentNum(2).setRunTime(3).setSaveExceptionNum(5);
        Tester.test(config, new DemoRunner(), new RunCommand().setTargetClass(StaticDemo.class)
                .setMethodName("sayHello").setParams(new Object[]{"World"}));

        // The second command's four extraParams sets are used once each, so of its 6 calls 4 can
        // succeed and 2 fail. The third command names sayNothing, a method lookup that TesterTest
        // shows failing on every call.
        Tester.tests(config, Arrays.asList(
                new ComRunnerCommand().setRunner(new DemoRunnerOne()).setCommand(new RunCommand()
                        .setTargetClass(DynamicDemo.class).setTarget(new DynamicDemo())
                        .setMethodName("sayGoodbye").setParams(new Object[]{"World"})),
                new ComRunnerCommand().setRunner(new DemoRunnerTwo()).setCommand(new RunCommand()
                        .setTargetClass(StaticDemo.class).setMethodName("sayHello")
                        .setExtraParams(Arrays.asList(new Object[]{"Tom"}, new Object[]{"Jerry"},
                                new Object[]{"Spike"}, new Object[]{"Tyke"}))),
                new ComRunnerCommand().setRunner(new DemoRunner()).setCommand(new RunCommand()
                        .setTargetClass(StaticDemo.class).setMethodName("sayNothing"))));
    }
}
