/*
 * Checks the BatchTransactional aspect against a real JdbcTemplate. Writes queued with addBatch
 * inside an annotated method run only after it returns, and they commit or roll back together.
 * Every test starts from an empty item table and reads the row count afterwards.
 */
package com.evlenor.tools.starter.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evlenor.tools.batch.core.BatchContextUtil;
import com.evlenor.tools.starter.transaction.annotation.BatchTransactional;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The aspect and the service come up by auto-configuration only: nothing here scans the starter.
 */
@SpringBootTest(classes = BatchTransactionalTest.App.class)
class BatchTransactionalTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
        /**
         * ItemWriter is declared as a bean so that calls reach it through Spring, where the aspect
         * can wrap save.
         */
        @Bean
        ItemWriter itemWriter(JdbcTemplate jdbcTemplate) {
            return new ItemWriter(jdbcTemplate);
        }
    }

    static class ItemWriter {
        private final JdbcTemplate jdbcTemplate;

        ItemWriter(JdbcTemplate jdbcTemplate) {
            this.jdbcTemplate = jdbcTemplate;
        }

        /**
         * Queues one insert per name, then throws when asked; returns the rows seen while it runs.
         */
        @BatchTransactional
        public int save(List<String> names, boolean fail) {
            // addBatch only queues each insert; nothing touches the table until save returns
            // through the aspect.
            names.forEach(n -> BatchContextUtil.addBatch(
                    name -> jdbcTemplate.update("INSERT INTO item (name) VALUES (?)", name), n));
            if (fail) {
                throw new IllegalStateException("save failed");
            }
            // This count is taken before any queued insert has run, so it returns 0 for a fresh
            // table.
            return count(jdbcTemplate);
        }
    }

    private static int count(JdbcTemplate jdbcTemplate) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM item", Integer.class);
    }

    @Resource
    private ItemWriter itemWriter;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @AfterEach
    void emptyTable() {
        // Committed rows would otherwise carry over into the next test's counts.
        jdbcTemplate.update("DELETE FROM item");
    }

    @Test
    void queuedWritesRunOnlyAfterTheMethodReturns() {
        assertEquals(0, itemWriter.save(Arrays.asList("a", "b", "c"), false));
        assertEquals(3, count(jdbcTemplate));
    }

    @Test
    void aFailingWriteRollsBackTheBatch() {
        // The third name repeats the first, so the third insert hits a duplicate key. The two
        // inserts already made are rolled back, leaving 0 rows.
        assertThrows(DuplicateKeyException.class, () -> itemWriter.save(Arrays.asList("a", "b", "a"), false));
        assertEquals(0, count(jdbcTemplate));
    }

    @Test
    void aThrowingMethodRunsNoWritesAndTheNextCallStillCommits() {
        // The throw comes before the queue runs, so nothing is written. The next call committing
        // one row shows that the failed call's commands did not linger.
        assertThrows(IllegalStateException.class, () -> itemWriter.save(Collections.singletonList("a"), true));
        assertEquals(0, count(jdbcTemplate));
        itemWriter.save(Collections.singletonList("b"), false);
        assertEquals(1, count(jdbcTemplate));
    }
}
