/*
 * Wraps a Consumer and the argument it will later be applied to as one batch command tagged
 * CONSUMER_TYPE.
 */
package com.evlenor.tools.batch.core.command;

import java.util.function.Consumer;

import lombok.Getter;

/**
 * ConsumerCommand 消费函数命令
 *
 *
 */
@Getter
public class ConsumerCommand<P> extends BaseCommand {

    /**
     * 消费函数
     */
    private final Consumer<P> command;

    public ConsumerCommand(final Consumer<P> command, final P param) {
        // The parameter travels as refData, so a runner can read it back through the base getter.
        super(BatchCommandType.CONSUMER_TYPE, param);
        this.command = command;
    }
}
