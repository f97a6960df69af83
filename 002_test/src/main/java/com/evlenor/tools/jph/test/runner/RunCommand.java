package com.evlenor.tools.jph.test.runner;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @Description 执行器命令
 */
@Data
@Accessors(chain = true)
public class RunCommand {
    // 命令函数所在类
    private Class<?> targetClass;
    // 调用命令函数的对象，静态函数为空
    private Object target;
    // 命令函数名
    private String methodName;
    // 每次执行的入参
    private Object[] params;
    // 额外入参，每次执行依次使用一组，设置后替代params
    private List<Object[]> extraParams;
}
