package com.evlenor.tools.example.step;

import com.evlenor.jph.process.core.pojo.FilterRequest;

import java.util.function.Consumer;

/**
 * First step of the order flow: marks whether the request names an order.
 */
public class CheckStep implements Consumer<FilterRequest> {
    @Override
    public void accept(FilterRequest request) {
        // Stores a Boolean; a key mapped to null still counts as present.
        request.put("checked", request.containsKey("order"));
    }
}
