package com.evlenor.tools.example;

import com.evlenor.tools.batch.core.BatchContextUtil;
import com.evlenor.tools.starter.transaction.annotation.BatchTransactional;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ItemService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Queues one insert per item; they run after the method returns, in one transaction.
     */
    @BatchTransactional
    public void saveItems(List<String> names) {
        // Without an open batch frame the queued inserts never run, as BatchContextUtilTest shows;
        // call this through the Spring bean.
        names.forEach(name -> BatchContextUtil.addBatch(
                n -> jdbcTemplate.update("INSERT INTO item (name) VALUES (?)", n), name));
    }
}
