/*
 * Keeps, per thread, a stack of transaction scopes in a TransmittableThreadLocal map keyed by
 * thread id. init pushes a new scope, addBatch queues commands into the top scope, exception
 * discards the top scope, and execBatch pops the top scope. execBatch then either runs the popped
 * scope or merges its commands into the bottom scope, so that they run when the outermost scope
 * finishes. Each init must be matched by execBatch or exception, and clear drops the whole map at
 * the end of a request.
 */
package com.evlenor.tools.batch.core;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.evlenor.tools.batch.core.command.BaseCommand;
import com.evlenor.tools.batch.core.command.ConsumerCommand;
import com.evlenor.tools.batch.core.command.SupplierCommand;
import com.evlenor.tools.batch.core.trans.TransBatchContext;
import com.evlenor.tools.batch.core.trans.TransType;

import java.util.Map;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

/**
 * BatchContextUtil 批量执行上下文命令封装
 *
 *
 */
@Data
@Slf4j
public class BatchContextUtil {

    /**
     * 事务上下文
     */
    private static TransmittableThreadLocal<Map<Long, Stack<TransBatchContext>>> CONTEXT_HOLDER = new TransmittableThreadLocal<>();

    /**
     * <p>清除事务上下文，在请求结束后清除
     */
    public static void clear() {
        CONTEXT_HOLDER.remove();
    }

    /**
     * <p>初始化当前线程事务上下文，在逻辑开始执行时初始化
     * <p>无论是否选择了事务类型，执行后一定要调用execBatch()/exception()
     */
    public static void init() {
        Map<Long, Stack<TransBatchContext>> threadStackMap = CONTEXT_HOLDER.get();
        // An empty map is also replaced, so a fresh ConcurrentHashMap is set whenever no thread
        // has a stack.
        if (Objects.isNull(threadStackMap) || threadStackMap.isEmpty()) {
            threadStackMap = new ConcurrentHashMap<>(10);
        }
        // The map value can be passed on to other threads by TransmittableThreadLocal, so each
        // thread keeps its own stack under its own id.
        final long tid = Thread.currentThread().getId();
        Stack<TransBatchContext> transBatchContexts = threadStackMap.get(tid);
        if (Objects.isNull(transBatchContexts)) {
            transBatchContexts = new Stack<>();
        }
        transBatchContexts.push(new TransBatchContext());
        threadStackMap.put(tid, transBatchContexts);
        CONTEXT_HOLDER.set(threadStackMap);
    }

    /**
     * 将BatchCommand加入当前事务上下文
     *
     * @param command BatchCommand
     */
    public static void addBatch(BaseCommand command) {
        final Map<Long, Stack<TransBatchContext>> threadStackMap = CONTEXT_HOLDER.get();
        // Without a prior init on this thread the command is silently dropped and never runs.
        if (Objects.isNull(threadStackMap)) {
            return;
        }
        final long tid = Thread.currentThread().getId();
        final Stack<TransBatchContext> transBatchContexts = threadStackMap.get(tid);
        if (Objects.isNull(transBatchContexts) || transBatchContexts.isEmpty()) {
            return;
        }
        transBatchContexts.peek().getContext().add(command);
    }

    /**
     * 将Consumer加入当前事务上下文
     *
     * @param command Consumer
     * @param param   方法参数
     */
    public static <P> void addBatch(Consumer<P> command, P param) {
        addBatch(new ConsumerCommand<>(command, param));
    }

    /**
     * 将无参方法Supplier加入当前事务上下文
     *
     * @param command Supplier
     */
    public static <P> void addBatch(Supplier<P> command) {
        addBatch(new SupplierCommand<>(command));
    }

    /**
     * 异常时执行当前事务的上下文将被清除
     */
    public static void exception() {
        final Map<Long, Stack<TransBatchContext>> threadStackMap = CONTEXT_HOLDER.get();
        if (Objects.isNull(threadStackMap)) {
            return;
        }
        final long tid = Thread.currentThread().getId();
        final Stack<TransBatchContext> transBatchContexts = threadStackMap.get(tid);
        if (Objects.isNull(transBatchContexts) || transBatchContexts.isEmpty()) {
            return;
        }
        // The popped scope's commands are discarded unrun; the scopes below it keep theirs.
        transBatchContexts.pop();
    }

    /**
     * 执行当前事务上下文中的所有命令
     */
    public static void execBatch() {
        // PASS is the default, so nested scopes defer their work to the outermost scope.
        execBatch(TransType.PASS);
    }

    /**
     * 执行当前事务上下文
     *
     * @param type 是否强制执行
     */
    public static void execBatch(final TransType type) {
        final Map<Long, Stack<TransBatchContext>> threadStackMap = CONTEXT_HOLDER.get();
        if (Objects.isNull(threadStackMap)) {
            return;
        }
        final long tid = Thread.currentThread().getId();
        final Stack<TransBatchContext> transBatchContexts = threadStackMap.get(tid);
        if (Objects.isNull(transBatchContexts) || transBatchContexts.isEmpty()) {
            return;
        }
        // ALONE runs the top scope at once, whatever its nesting depth.
        if (Objects.equals(TransType.ALONE, type)) {
            popExecute(transBatchContexts.pop());
        } else {
            // Example: init twice gives stack [A, B]. execBatch pops B, whose id differs from A's,
            // so B's commands are appended to A. The next execBatch pops A, which is also
            // firstElement, so A runs with both sets of commands.
            final TransBatchContext firstContext = transBatchContexts.firstElement();
            final TransBatchContext currentContext = transBatchContexts.pop();
            if (Objects.nonNull(currentContext) && !Objects.equals(firstContext.getTransId(), currentContext.getTransId())) {
                firstContext.getContext().addContext(currentContext.getContext());
            } else {
                // Here the popped scope is the bottom one itself, so the stack is now empty.
                popExecute(firstContext);
            }
        }
    }

    /**
     * Clearing after execution keeps a rerun from repeating commands, but if a command throws,
     * clear is not reached.
     */
    private static void popExecute(TransBatchContext transBatchContext) {
        transBatchContext.getContext().execute();
        transBatchContext.getContext().clear();
    }
}
