package com.evlenor.tools.batch.core.command;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * BaseCommand 批量执行命令
 *
 *
 */
@Getter
@AllArgsConstructor
public class BaseCommand {

    /**
     * 命令类型，见BatchCommandType
     */
    private final Integer type;

    /**
     * 命令执行参数
     */
    private final Object refData;
}
