/*
 * Order-flow step that stores the current number of rows in item under "stock" in the request.
 */
package com.evlenor.tools.example.step;

import com.evlenor.jph.process.core.pojo.FilterRequest;
import com.evlenor.jph.process.factory.ProcessFactory;
import com.evlenor.tools.starter.process.config.ProcessFactoryConfig;
import com.evlenor.tools.starter.process.util.SpringContextUtil;

import java.util.function.Consumer;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Second step of the order flow: counts the items, through a JdbcTemplate got from SPRING_CONTEXT.
 */
public class StockStep implements Consumer<FilterRequest> {
    @Override
    public void accept(FilterRequest request) {
        // getContextInfo returns null when nothing was added under SPRING_CONTEXT, and getBean
        // would then throw a NullPointerException.
        SpringContextUtil context = (SpringContextUtil) ProcessFactory.getContextInfo(ProcessFactoryConfig.SPRING_CONTEXT);
        // COUNT(*) always yields one row, so queryForObject returns a single Integer.
        request.put("stock", context.getBean(JdbcTemplate.class)
                .queryForObject("SELECT COUNT(*) FROM item", Integer.class));
    }
}
