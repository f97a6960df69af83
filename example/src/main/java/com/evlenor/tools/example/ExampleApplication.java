/*
 * Example startup that runs the order flow on one request, then saves three items as a batch. It
 * then reruns the flow from StockStep on the same request, so the stock value it stores reflects
 * the inserted rows.
 */
package com.evlenor.tools.example;

import com.evlenor.jph.process.core.pojo.FilterRequest;
import com.evlenor.tools.starter.process.config.ProcessFactoryConfig;

import java.util.Arrays;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs the order flow, a batch of inserts, then the flow again from its second step.
 */
@Slf4j
@SpringBootApplication
public class ExampleApplication implements CommandLineRunner {

    @Resource
    private ProcessFactoryConfig processFactoryConfig;

    @Resource
    private ItemService itemService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Override
    public void run(String... args) {
        FilterRequest request = new FilterRequest();
        request.put("order", "A-1");
        // The named process runs its steps in order against the request, each step writing its
        // result into the map.
        processFactoryConfig.startProcess("order", request);
        log.info("Request after the full run: {}", request);

        // The inserts are queued inside saveItems and run after it returns, so the count logged
        // next already includes them.
        itemService.saveItems(Arrays.asList("apple", "pear", "plum"));
        log.info("Rows in item after the batch: {}",
                jdbcTemplate.queryForObject("SELECT COUNT(*) FROM item", Integer.class));

        // Restarting from StockStep skips the first step and overwrites "stock" in the same
        // request with the new row count.
        processFactoryConfig.reStartProcess("order", request, "StockStep");
        log.info("Request after the restart from StockStep: {}", request);
    }
}
