/*
 * Invokes a named method by reflection: run finds every method of the command's target class with
 * that name and calls one of them on the command's target object. If the command has no extra
 * parameters, run passes its params; otherwise each call to run takes the next entry of the
 * extra-parameter list.
 */
package com.evlenor.tools.jph.test.runner;

import cn.hutool.json.JSONUtil;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.reflections.ReflectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRunner implements Runner {

    private final static Logger log = LoggerFactory.getLogger(AbstractRunner.class);

    /**
     * Index of the next extra-parameter entry. It advances only after invoke returns, so a call
     * that throws leaves the same entry for the next call.
     */
    private AtomicInteger index = new AtomicInteger(0);

    @Override
    public void run(RunCommand cmd) throws Exception {
        log.debug("开始执行[{}]命令", getName());

        if (Objects.isNull(cmd)) {
            throw new IllegalArgumentException("执行器命令不能为空");
        }

        // getAllMethods also scans superclasses and interfaces, so an inherited method with this
        // name matches too.
        Set<Method> targetMethods = ReflectionUtils.getAllMethods(cmd.getTargetClass(),
                m -> Objects.equals(m.getName(), cmd.getMethodName()));

        if (Objects.isNull(targetMethods) || targetMethods.size() == 0) {
            throw new IllegalArgumentException(String.format("执行器找不到命令函数[%s]", cmd.getMethodName()));
        }

        if (Objects.isNull(cmd.getExtraParams())) {
            log.debug("命令类：{}，函数：{}，入参：{}", cmd.getTargetClass().getName(),
                    cmd.getMethodName(), JSONUtil.toJsonStr(cmd.getParams()));
            invoke(cmd, targetMethods, cmd.getParams());
            log.debug("执行[{}]命令完成", getName());
            return;
        }

        // With three extra entries, calls one to three use indexes 0, 1 and 2; the fourth call
        // sees 3 <= 3 and throws.
        if (cmd.getExtraParams().size() <= index.get()) {
            throw new IllegalArgumentException("额外参数数量少于执行次数，执行器命令中断");
        }

        log.debug("命令类：{}，函数：{}，入参：{}", cmd.getTargetClass().getName(),
                cmd.getMethodName(), JSONUtil.toJsonStr(cmd.getExtraParams().get(index.get())));

        invoke(cmd, targetMethods, cmd.getExtraParams().get(index.get()));

        index.incrementAndGet();

        log.debug("执行[{}]命令完成第{}次", getName(), index.get());
    }

    /**
     * Calls whichever matching method the set yields first, and rethrows a returned Exception as
     * this call's failure.
     */
    private void invoke(RunCommand cmd, Set<Method> targetMethods, Object... params) throws Exception {
        Object invoke = ReflectionUtils.invoke(targetMethods.iterator().next(), cmd.getTarget(), params);
        if (Objects.nonNull(invoke) && invoke instanceof Exception) {
            throw (Exception) invoke;
        }
    }
}
