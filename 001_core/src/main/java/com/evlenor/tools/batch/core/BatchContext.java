/*
 * Collects commands in a list created on first use and later runs them in insertion order.
 * Consumer-type commands receive their stored reference data, supplier-type commands are invoked
 * and their result is dropped, and any other type value is skipped. addContext appends another
 * context's commands, and clear empties the list so the context can be reused.
 */
package com.evlenor.tools.batch.core;

import cn.hutool.core.collection.CollectionUtil;

import com.evlenor.tools.batch.core.command.BaseCommand;
import com.evlenor.tools.batch.core.command.BatchCommandType;
import com.evlenor.tools.batch.core.command.ConsumerCommand;
import com.evlenor.tools.batch.core.command.SupplierCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Getter;

/**
 * BatchContext
 *
 *
 */
@Getter
public class BatchContext {

    /**
     * 批量执行命令集合
     */
    private List<BaseCommand> tranCommands;

    /**
     * 添加批量命令
     *
     * @param baseCommand 批量命令
     */
    public void add(final BaseCommand baseCommand) {
        // The list is created before the null check, so add(null) still leaves an empty list
        // rather than null.
        if (Objects.isNull(tranCommands)) {
            tranCommands = new ArrayList<>();
        }
        if (Objects.isNull(baseCommand)) {
            return;
        }
        tranCommands.add(baseCommand);
    }

    /**
     * 添加批量上下文命令
     *
     * @param context 批量上下文命令
     */
    public void addContext(final BatchContext context) {
        if (Objects.isNull(context) || CollectionUtil.isEmpty(context.getTranCommands())) {
            return;
        }
        if (Objects.isNull(tranCommands)) {
            tranCommands = new ArrayList<>();
        }
        // Only the other context's entries are appended; its own list is left as it was.
        tranCommands.addAll(context.getTranCommands());
    }

    /**
     * 执行批量命令
     */
    public void execute() {
        if (Objects.isNull(tranCommands)) {
            return;
        }
        // Commands run in order, and an exception from one propagates out of forEach, so the
        // commands after it do not run.
        tranCommands.stream().forEach(c -> {
            if (Objects.equals(BatchCommandType.CONSUMER_TYPE, c.getType())) {
                final ConsumerCommand command = (ConsumerCommand) c;
                command.getCommand().accept(c.getRefData());
            } else if (Objects.equals(BatchCommandType.SUPPLIER_TYPE, c.getType())) {
                final SupplierCommand command = (SupplierCommand) c;
                command.getCommand().get();
            }
        });
    }

    /**
     * 清除命令集合
     */
    public void clear() {
        if (Objects.isNull(tranCommands)) {
            return;
        }
        tranCommands.clear();
    }
}
