/*
 * Names this runner "Demo演示" for log messages; all execution comes from AbstractRunner.
 */
package com.evlenor.tools.jph.test.runner.demo;

import com.evlenor.tools.jph.test.runner.AbstractRunner;

public class DemoRunner extends AbstractRunner {
    @Override
    public String getName() {
        return "Demo演示";
    }
}
