/*
 * Wraps a no-argument Supplier as a batch command tagged SUPPLIER_TYPE.
 */
package com.evlenor.tools.batch.core.command;

import java.util.function.Supplier;

import lombok.Getter;

/**
 * SupplierCommand 无参返回值函数命令
 *
 *
 */
@Getter
public class SupplierCommand<P> extends BaseCommand {

    /**
     * 无参返回值函数
     */
    private final Supplier<P> command;

    public SupplierCommand(final Supplier<P> command) {
        // refData stays null because a supplier takes no input.
        super(BatchCommandType.SUPPLIER_TYPE, null);
        this.command = command;
    }
}
