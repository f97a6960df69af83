/*
 * Checks how the static BatchContextUtil moves queued commands between nested frames opened by
 * init. addBatch only queues into the newest frame, execBatch runs the commands or passes them
 * outward, and exception discards them. Each test reads the ran list to see which commands ran and
 * in what order.
 */
package com.evlenor.tools.batch.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evlenor.tools.batch.core.trans.TransType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BatchContextUtilTest {

    private final List<String> ran = new ArrayList<>();

    @AfterEach
    void clear() {
        BatchContextUtil.clear();
    }

    @Test
    void commandsRunOnceInOrderOnExecBatch() {
        BatchContextUtil.init();
        BatchContextUtil.addBatch(ran::add, "consumer");
        BatchContextUtil.addBatch(() -> ran.add("supplier"));
        assertEquals(Collections.emptyList(), ran);

        BatchContextUtil.execBatch();
        assertEquals(Arrays.asList("consumer", "supplier"), ran);

        // A fresh frame with nothing queued runs nothing here, which shows the earlier execBatch
        // emptied its frame rather than keeping the commands.
        BatchContextUtil.init();
        BatchContextUtil.execBatch();
        assertEquals(Arrays.asList("consumer", "supplier"), ran);
    }

    @Test
    void passHandsInnerCommandsToOutermostFrame() {
        BatchContextUtil.init();
        BatchContextUtil.addBatch(ran::add, "outer");
        BatchContextUtil.init();
        BatchContextUtil.addBatch(ran::add, "inner");
        // The default execBatch on the inner frame runs nothing. Its command joins the outer frame
        // and runs after the outer frame's own command.
        BatchContextUtil.execBatch();
        assertEquals(Collections.emptyList(), ran);

        BatchContextUtil.execBatch();
        assertEquals(Arrays.asList("outer", "inner"), ran);
    }

    @Test
    void aloneRunsOnlyTheTopFrameAtOnce() {
        BatchContextUtil.init();
        BatchContextUtil.addBatch(ran::add, "outer");
        BatchContextUtil.init();
        BatchContextUtil.addBatch(ran::add, "inner");
        BatchContextUtil.execBatch(TransType.ALONE);
        assertEquals(Collections.singletonList("inner"), ran);

        // The outer frame now runs only its own command, since ALONE already consumed the inner
        // one.
        BatchContextUtil.execBatch();
        assertEquals(Arrays.asList("inner", "outer"), ran);
    }

    @Test
    void exceptionDropsOnlyTheTopFrame() {
        BatchContextUtil.init();
        BatchContextUtil.addBatch(ran::add, "outer");
        BatchContextUtil.init();
        BatchContextUtil.addBatch(ran::add, "inner");
        BatchContextUtil.exception();

        BatchContextUtil.execBatch();
        assertEquals(Collections.singletonList("outer"), ran);
    }

    @Test
    void addBatchWithoutInitRunsNothing() {
        // With no open frame the command is dropped, not kept for the next init.
        BatchContextUtil.addBatch(ran::add, "orphan");
        BatchContextUtil.init();
        BatchContextUtil.execBatch();
        assertEquals(Collections.emptyList(), ran);
    }
}
